package wedo.widemouth.note;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.util.RecordUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-xhdpi")
public class ListsAndBoardsTest {

    @Before
    public void freshApp() throws Exception {
        RecordUtil.clear();
        Field board = SystemBoard.class.getDeclaredField("board");
        board.setAccessible(true);
        for (SystemBoard b : SystemBoard.values()) board.set(b, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppRun.firstStart();
        AppRun.settle();
        System.out.println("== main " + AppRun.texts());
        AppRun.screenshot(new File("/tmp/boards/main.png"));
        AppRun.clickText("卡片集");
        AppRun.settle();
        System.out.println("== types " + AppRun.texts());
        AppRun.clickText("TODO");
        AppRun.settle();
        System.out.println("== todo " + AppRun.texts());
        AppRun.clickText("分类");
        AppRun.settle();
        System.out.println("== sort " + AppRun.texts());
        AppRun.screenshot(new File("/tmp/boards/sort.png"));
        AppRun.clickText("四象限");
        AppRun.settle();
        System.out.println("== quad " + AppRun.texts());
        AppRun.screenshot(new File("/tmp/boards/quad.png"));
        AppRun.clickText("我的");
        AppRun.settle();
        System.out.println("== mine " + AppRun.texts());
    }

    @Test
    public void explore2() throws Exception {
        MainActivity main = AppRun.firstStart();
        AppRun.settle();
        AppRun.findText("New Year !").performLongClick();
        AppRun.settle();
        System.out.println("== edit " + AppRun.texts());
        AppRun.screenshot(new File("/tmp/boards/edit.png"));
    }
}
