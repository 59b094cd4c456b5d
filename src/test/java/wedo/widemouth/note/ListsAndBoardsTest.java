package wedo.widemouth.note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import wedo.widemouth.note.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-xhdpi")
public class ListsAndBoardsTest {

    @Test
    public void explore() throws Exception {
        MainActivity main = AppRun.firstStart();
        AppRun.settle();
        System.out.println("== main " + AppRun.texts());
        AppRun.clickText("分类");
        AppRun.settle();
        System.out.println("== sort " + AppRun.texts());
        AppRun.screenshot(new File("/tmp/boards/sort.png"));
    }

    @Test
    public void explore2() throws Exception {
        MainActivity main = AppRun.firstStart();
        AppRun.settle();
        System.out.println("== main2 " + AppRun.texts());
    }
}
