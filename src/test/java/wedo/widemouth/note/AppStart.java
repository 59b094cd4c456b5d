package wedo.widemouth.note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import wedo.widemouth.note.activity.LauncherActivity;

/**
 * Starts the app under Robolectric as on a fresh install: the protocol dialog, 同意, then the main screen.
 * Prints the texts of each screen and writes PNGs of them under target/. Not a test (run it by name, see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        LauncherActivity launcher = AppRun.launch().get();
        show("launcher", new File("target/app-start-1-protocol.png"));
        AppRun.clickText("同意");
        AppRun.followToMain(launcher);
        show("main", new File("target/app-start-2-main.png"));
    }

    private static void show(String name, File png) throws Exception {
        AppRun.settle();
        System.out.println("== " + name + " screen texts: " + AppRun.texts());
        AppRun.screenshot(png);
        System.out.println("== " + name + " screen picture: " + png.getPath());
    }
}
