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
public class MineTest {

    @Test
    public void a() throws Exception {
        MainActivity main = AppRun.firstStart();
        AppRun.clickText("我的");
        AppRun.settle();
        System.out.println("== mine " + AppRun.texts());
        System.out.println("== ext " + android.os.Environment.getExternalStorageDirectory());
        AppRun.screenshot(new File("/tmp/mine-shots/mine.png"));
        AppRun.clickText("备份");
        AppRun.settle();
        System.out.println("== backup " + AppRun.texts());
    }

    @Test
    public void b() throws Exception {
        MainActivity main = AppRun.firstStart();
        System.out.println("== b " + AppRun.texts());
        System.out.println("== ext " + android.os.Environment.getExternalStorageDirectory());
    }
}
