/*
 * An AppBarLayout behavior that keeps the default nested scrolling but also reports to an optional
 * callback. Touch-driven pre-scroll distances and the end of each nested scroll are sent to the
 * callback set through setCallback. Without a callback, it behaves exactly like its parent.
 */
package wedo.widemouth.note.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    Callback callback;

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // 触摸滚动时把滚动距离通知回调
        if (callback != null && type == ViewCompat.TYPE_TOUCH) {
            // The callback runs before super, so it sees dy before the app bar has consumed any of
            // it. Flings (non-touch types) are not reported.
            callback.onPreScroll(dy);
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Passes straight through to the default acceptance rules.
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // 滚动已经停止
        if (callback != null) {
            // Called after super, and for every scroll type, including the end of a fling.
            callback.onStopScroll();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The listener that receives scroll events from this behavior.
     */
    public interface Callback {

        /**
         * 触摸滚动前回调
         */
        int onPreScroll(int dy);

        /**
         * View中的scroll过程已经结束
         */
        void onStopScroll();
    }
}
