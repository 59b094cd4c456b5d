/*
 * Base for screens that wraps each subclass layout in an InterceptLayout container and can cover
 * it with a centred loading spinner. Creating the view calls layoutResId, an optional theme and
 * initView. On its first resume the fragment runs initData, registers with EventBus when
 * isSubscribe is true, and removes the spinner unless the subclass says it will call onLoadFinish
 * itself. Every resume also posts a GloBalAction so MainActivity can show this screen's global
 * button. The back key goes to an optional listener.
 */
package wedo.widemouth.note.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import org.greenrobot.eventbus.EventBus;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.ui.widget.InterceptLayout;

public abstract class BaseFragment extends QMUIFragment {

    /**
     * Cleared after the first onResume, so initData and EventBus registration happen only once.
     */
    protected boolean mIsFirstLoad = true;
    InterceptLayout container;
    QMUILoadingView loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View onCreateView() {
        // A fresh container is made each time the view is created, and the content layout is
        // inflated into it.
        container = new InterceptLayout(getContext());
        container.setBackgroundColor(QMUIResHelper.getAttrColor(getContext(), R.attr.common_background_color));
        // Content is inflated before the loading view, so the spinner, added later, sits above it.
        onCreateContentView();
        if (isLoading()) {
            // Touch interception is switched on while loading and switched off again in
            // onLoadFinish.
            container.setInterceptTouch(true);
            loadingView = new QMUILoadingView(getContext());
            loadingView.setColor(QMUIResHelper.getAttrColor(getContext(), R.attr.themeColorPrimary_3));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            container.addView(loadingView, layoutParams);
        }
        return container;
    }

    protected boolean isLoading() {
        return false;
    }

    /**
     * When both this and isLoading return true, the subclass must call onLoadFinish itself, or the
     * spinner and touch blocking stay.
     */
    protected boolean isSelfLoading() {
        return false;
    }

    protected boolean isSubscribe() {
        return false;
    }

    /**
     * 主题id，-1表示为默认主题
     */
    protected int themeStyleResId() {
        return -1;
    }

    protected View onCreateContentView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root;
        if (themeStyleResId() != -1)
            root = inflater.cloneInContext(new ContextThemeWrapper(getContext(), themeStyleResId())).inflate(layoutResId(), container, true);
        else
            root = inflater.inflate(layoutResId(), container, true);
        ButterKnife.bind(this, root);
        initView(root);
        return root;
    }

    /**
     * Removing all views also removes any loading spinner, and it is not added back; initData runs
     * again against the new bindings.
     */
    public void reCreateContentView() {
        this.container.removeAllViews();
        onCreateContentView();
        initData();
    }

    @LayoutRes
    protected abstract int layoutResId();

    protected abstract void initView(View root);

    protected abstract void initData();

    /**
     * Removing a view that is not in the container is ignored, so a repeat call does no harm.
     */
    protected void onLoadFinish() {
        container.removeView(loadingView);
        container.setInterceptTouch(false);
    }

    /**
     * @param context   context
     * @param gravity   具体值参见 com.qmuiteam.qmui.arch.SwipeBackLayout
     * @param direction 滑动方向，上下方向滑动时不偏移
     * @return 返回视图的初始偏移量
     */
    @Override
    protected int backViewInitOffset(Context context, int gravity, int direction) {
        // Any direction other than these two gets a 100dp offset, e.g. 300px on a screen with
        // density 3.
        if (direction != 4 && direction != 8)
            return QMUIDisplayHelper.dp2px(context, 100);
        else
            return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is posted on every resume, not only the first, so the global button follows
        // whichever fragment was resumed last.
        if (getGlobalIconRes() != MainActivity.GLOBAL_ACTION_NONE) {
            MainActivity.GloBalAction gloBalAction = new MainActivity.GloBalAction(getGlobalIconRes(), view -> {
                onGlobalButtonClick();
            });
            // The themed context lets the receiver style the button with this fragment's theme.
            if (themeStyleResId() != -1)
                gloBalAction.context = new ContextThemeWrapper(getContext(), themeStyleResId());
            EventBus.getDefault().post(gloBalAction);
        }
        if (mIsFirstLoad) {
            initData();
            if (isSubscribe())
                EventBus.getDefault().register(this);
            // initData runs first, so a subclass that loads synchronously has its data in place
            // before the spinner is removed.
            if (isLoading() && !isSelfLoading()) {
                onLoadFinish();
            }
            mIsFirstLoad = false;
        }
    }

    public int getGlobalIconRes() {
        return MainActivity.GLOBAL_ACTION_NONE;
    }

    public void onGlobalButtonClick() {

    }

    @Override
    public void onDestroy() {
        // Mirrors the registration made on the first resume.
        if (isSubscribe())
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    OnBackPressListener onBackPressListener;

    public void setOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.onBackPressListener = onBackPressListener;
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the key-up of back is handled here; without a listener it returns false.
                if (onBackPressListener != null)
                    return onBackPressListener.onBackPress();
                else
                    return false;
            default:
                return super.onKeyUp(keycode, event);
        }
    }

    @Override
    protected void popBackStack() {
        super.popBackStack();
    }

    public QMUIWindowInsetLayout getContainer() {
        return container;
    }

    @Override
    public int startFragment(QMUIFragment fragment) {
        return super.startFragment(fragment);
    }

    @Override
    public Object onLastFragmentFinish() {
        return super.onLastFragmentFinish();
    }

    public interface OnBackPressListener {
        /**
         * 当用户按下返回键
         *
         * @return 作为返回键onKeyUp的返回值
         */
        boolean onBackPress();
    }
}
