/*
 * Keeps the most recently resumed activity in a static field so static code can start fragments on
 * it. onResume sets the field and onDestroy clears it.
 */
package wedo.widemouth.note.activity;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

public class BaseActivity extends QMUIFragmentActivity {

    static BaseActivity runActivity = null;

    public static BaseActivity getCurrentActivity() {
        return runActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        runActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Comparing first keeps a newer resumed activity's reference when an older one is
        // destroyed later.
        if(runActivity == this)
            runActivity = null;
        super.onDestroy();
    }

    public static int StartFragment(QMUIFragment fragment) {
        if(runActivity != null) {
            return runActivity.startFragment(fragment);
        }
        // Returns -1 when no activity is currently held.
        return -1;
    }
}
