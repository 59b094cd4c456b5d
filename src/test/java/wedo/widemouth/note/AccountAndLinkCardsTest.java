package wedo.widemouth.note;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

    private static void tap(String text) {
        View view = AppRun.findText(text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" in " + AppRun.texts());
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                AppRun.settle();
                return;
            }
        }
        AppRun.clickText(text);
        AppRun.settle();
    }

    private static void longPress(String text) {
        View view = AppRun.findText(text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" in " + AppRun.texts());
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performLongClick();
        AppRun.settle();
    }

    private static void p(String name) {
        System.out.println("== " + name + " " + AppRun.texts());
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = AppRun.firstStart();
        globalButton(main).performClick();
        AppRun.settle();
        tap("记账");
        globalButton(main).performClick();
        AppRun.settle();
        for (String k : new String[]{"1", "2", ".", "5"}) AppRun.clickText(k);
        tap("交通");
        tap("添加备注");
        p("remark dialog");
        tap("取消");
        tap("保存");
        p("after save");
        globalButton(main).performClick();
        AppRun.settle();
        tap("收入");
        for (String k : new String[]{"3", "0", "0"}) AppRun.clickText(k);
        tap("保存");
        p("after save2");
        longPress("交通");
        p("longpress");
        AppRun.screenshot(new File("/tmp/acct/quick.png"));
        tap("添加");
        p("add dialog");
        tap("取消");
        tap("保存");
        tap("账单明细");
        p("detail");
        AppRun.screenshot(new File("/tmp/acct/detail.png"));
        tap("全部");
        p("type popup");
        tap("交通");
        p("filtered");
        tap("日期降序");
        p("sort popup");
        tap("金额降序");
        p("sorted");
        AppRun.screenshot(new File("/tmp/acct/sorted.png"));
        main.onBackPressed();
        AppRun.settle();
        tap("统计报表");
        p("chart");
        AppRun.screenshot(new File("/tmp/acct/chart.png"));
    }
}
