package wedo.widemouth.note;

import android.view.View;
import android.view.ViewGroup;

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
public class AccountAndLinkCardsTest {

    private static View globalButton(MainActivity main) {
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppRun.firstStart();
        globalButton(main).performClick();
        AppRun.settle();
        System.out.println("== sheet " + AppRun.texts());
        AppRun.clickText("记账");
        AppRun.settle();
        System.out.println("== account " + AppRun.texts());
        AppRun.screenshot(new File("/tmp/acct/account.png"));
        globalButton(main).performClick();
        AppRun.settle();
        System.out.println("== record sheet " + AppRun.texts());
        AppRun.screenshot(new File("/tmp/acct/record.png"));
    }
}
