/*
 * Window-inset layout that takes over all touches while interceptTouch is set. Intercepting keeps
 * events from reaching children, and consuming them in onTouchEvent keeps them from passing up to
 * the parent.
 */
package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

public class InterceptLayout extends QMUIWindowInsetLayout {

    boolean interceptTouch;

    public InterceptLayout(Context context) {
        super(context);
    }

    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so its own handling still happens. The flag only forces the result to
        // true.
        return super.onTouchEvent(event) || interceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // If the flag is raised mid-gesture, the next event is intercepted and the child that held
        // the gesture gets ACTION_CANCEL.
        return super.onInterceptTouchEvent(event) || interceptTouch;
    }

    public boolean isInterceptTouch() {
        return interceptTouch;
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }
}
