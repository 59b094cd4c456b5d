package wedo.widemouth.note;

import android.view.View;
import android.view.ViewGroup;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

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
public class CardPagesTest {

    @Test
    public void explore() throws Exception {
        MainActivity main = AppRun.firstStart();
        AppRun.settle();
        System.out.println("== main: " + AppRun.texts());
        globalButton(main).performClick();
        AppRun.settle();
        System.out.println("== sheet: " + AppRun.texts());
        AppRun.clickText("便签");
        AppRun.settle();
        System.out.println("== note: " + AppRun.texts() + " " + main.getCurrentFragment());
        AppRun.screenshot(new File("/tmp/cards/note.png"));
        main.onBackPressed();
        AppRun.settle();
        System.out.println("== back: " + AppRun.texts() + " " + main.getCurrentFragment());
        AppRun.clickText("New Year !");
        AppRun.settle();
        System.out.println("== day: " + AppRun.texts() + " " + main.getCurrentFragment());
        AppRun.screenshot(new File("/tmp/cards/day.png"));
    }

    private static View globalButton(MainActivity main) {
        return find(main.getWindow().getDecorView(), QMUIRadiusImageView2.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
