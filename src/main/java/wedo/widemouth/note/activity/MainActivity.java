/*
 * Hosts the app's fragment stack in a custom root layout that puts a floating, draggable round
 * button over the fragments, and drives that button from EventBus events. onCreateRootView builds
 * the CustomRootView and at once applies the stored Setting, so the button icon and long-press
 * target exist before any event arrives; later Setting posts update them. GloBalAction posts
 * either swap the button's icon and click listener or animate it in and out, and global_state
 * remembers the last icon id or the hide marker. Touch handling in the root view turns a move that
 * starts on the button and passes the touch slop into a drag that stays inside the root's bounds.
 */
package wedo.widemouth.note.activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentContainerView;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;
import com.qmuiteam.qmui.arch.annotation.LatestVisitRecord;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.util.QMUIViewOffsetHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wedo.widemouth.note.R;
import wedo.widemouth.note.bean.Setting;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Icon;
import wedo.widemouth.note.fragment.pager.MainFragment;
import wedo.widemouth.note.ui.blur.BlurUtil;
import wedo.widemouth.note.util.RecordUtil;

@DefaultFirstFragment(MainFragment.class)
@LatestVisitRecord
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * global_state starts at NONE; a GloBalAction whose iconRes equals BAN (-1) hides the button
     * instead of naming an icon to show.
     */
    public static int GLOBAL_ACTION_NONE = 0;
    public static int GLOBAL_ACTION_BAN = -1;
    CustomRootView rootView;
    /**
     * Id of the system wallpaper that was last blurred into the background; -1 means none has been
     * read yet.
     */
    private int mWallpaperId = -1;
    /**
     * Guards the status and navigation bar styling so it runs only on the first focus gain.
     */
    boolean isFirst = true;
    /**
     * Cached Setting values; -1 is never a valid enum index, so the first settingAction call
     * always applies both.
     */
    int addButtonIcon = -1;
    int addAction = -1;
    /**
     * Last iconRes accepted by gloBalAction, or a sentinel; equality with the incoming iconRes
     * picks between a plain refresh and a show or hide animation.
     */
    int global_state = GLOBAL_ACTION_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window and the root view built there use the saved
        // theme style.
        setTheme(RecordUtil.getSetting().getThemeStyle());
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, by which point onCreateRootView has set rootView, which
        // both subscribers dereference.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down so no Setting or GloBalAction post reaches
        // its views afterwards.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 更新毛玻璃样式背景
     */
    private void updateSearchActivityViewBlurBackground() {
        // Paints the decor view with a blurred copy of the wallpaper, falling back to BlurUtil's
        // default background whenever the wallpaper service or its bitmap can't be read.
        View decorView = getWindow().getDecorView();
        WallpaperManager wallpaperManager;
        WallpaperInfo wallpaperInfo;
        try {
            wallpaperManager = WallpaperManager.getInstance(this);
            wallpaperInfo = wallpaperManager.getWallpaperInfo();
        } catch (Exception e) {
            decorView.setBackground(BlurUtil.createDefaultBackground());
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and up, an unchanged system wallpaper id means the current background
                // already shows it, so the blur work is skipped.
                if (mWallpaperId == wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM)) {
                    return;
                }
                mWallpaperId = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
            }
            // A non-null WallpaperInfo means a live wallpaper is set, so the built-in default
            // wallpaper is blurred; otherwise the current static wallpaper is.
            if (wallpaperInfo != null) {
                Bitmap wallpaper = ((BitmapDrawable) wallpaperManager.getBuiltInDrawable()).getBitmap();
                decorView.setBackground(BlurUtil.blur(getApplicationContext(), wallpaper));
            } else {
                WallpaperManager manager = WallpaperManager.getInstance(this);
                //获取当前壁纸
                Bitmap wallpaper = ((BitmapDrawable) manager.getDrawable()).getBitmap();
                decorView.setBackground(BlurUtil.blur(getApplicationContext(), wallpaper));
            }
        } catch (Exception e) {
            // Any failure in this block, such as a drawable that is not a BitmapDrawable, ends on
            // the default background.
            decorView.setBackground(BlurUtil.createDefaultBackground());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


        // Runs once, on the first time the window gains focus, choosing dark or light system bar
        // content from the saved setting.
        if (isFirst && hasFocus) {
            if (RecordUtil.getSetting().isDarkStyle()) {
                QMUIStatusBarHelper.setStatusBarDarkMode(this);
            } else {
                QMUIStatusBarHelper.setStatusBarLightMode(this);
                // OR-ing onto the current flags keeps the ones already set while also making the
                // navigation bar icons dark to match the light status bar.
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            isFirst = false;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected QMUIFragmentActivity.RootView onCreateRootView(int fragmentContainerId) {
        // Assigned before settingAction runs, because settingAction writes to rootView.globalBtn.
        rootView = new CustomRootView(this, fragmentContainerId);

        settingAction(RecordUtil.getSetting());

        return rootView;
    }

    /**
     * Receives Setting posts on the main thread, and is also called directly from onCreateRootView
     * with the stored Setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingAction(Setting setting) {
        // The icon value indexes Icon.values(), so it must lie within that enum's range; the image
        // is reset only when the value changes.
        if (setting.getAddButtonIcon() != addButtonIcon) {
            addButtonIcon = setting.getAddButtonIcon();
            rootView.globalBtn.setImageResource(Icon.values()[addButtonIcon].resId);
        }
        if (setting.getAddAction() != addAction) {
            // Only cached here; the button's long-click listener reads addAction when it fires.
            addAction = setting.getAddAction();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gloBalAction(GloBalAction action) {
        // Same iconRes as the current state means the button already has the right visibility, so
        // only the drawable and listener are refreshed, and nothing for BAN. Example: state 0,
        // post icon A, so the else branch shows it; post A again, so this branch swaps the
        // listener; post -1, so it shrinks away.
        if (action.iconRes == global_state) { //并非改变状态
            if (action.iconRes != GLOBAL_ACTION_BAN) {
                // With a Context the id is loaded as a vector drawable through QMUIDrawableHelper;
                // without one it goes straight to setImageResource.
                if (action.context != null) {
                    Drawable vectorDrawable = QMUIDrawableHelper.getVectorDrawable(action.context, action.iconRes);
                    rootView.globalBtn.setImageDrawable(vectorDrawable);
                } else {
                    rootView.globalBtn.setImageResource(action.iconRes);
                }
                rootView.globalBtn.setOnClickListener(action.onClickListener);
            }
        } else { //改变状态，如显示box隐藏
            // Recorded before animating, so a repeat post that arrives mid-animation takes the
            // refresh branch.
            global_state = action.iconRes;
            if (action.iconRes == GLOBAL_ACTION_BAN) {
                // Shrinks to zero about the button's centre over 500 ms; GONE is set only in
                // onAnimationEnd, so the button stays laid out while it shrinks and afterwards can
                // no longer start a drag.
                ScaleAnimation disappearAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                disappearAnimation.setDuration(500);
                //隐藏动画监听
                disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rootView.globalBtn.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // 设置插值器
                disappearAnimation.setInterpolator(new AccelerateInterpolator());
                // 开始动画
                rootView.globalBtn.startAnimation(disappearAnimation);
            } else {
                // 显示Box动画效果
                rootView.globalBtn.setVisibility(View.VISIBLE);
                // Visibility is restored first because an earlier hide left the button GONE.
                if (action.context != null) {
                    Drawable vectorDrawable = QMUIDrawableHelper.getVectorDrawable(action.context, action.iconRes);
                    rootView.globalBtn.setImageDrawable(vectorDrawable);
                } else {
                    rootView.globalBtn.setImageResource(action.iconRes);
                }
                // Grows from zero to full size about the centre over 500 ms; fillAfter keeps the
                // final scale applied. A change from one icon to a different one also lands here
                // and replays the growth.
                ScaleAnimation appearAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                appearAnimation.setDuration(500);
                // 动画结束后保持最终效果
                appearAnimation.setFillAfter(true);
                // 设置插值器
                appearAnimation.setInterpolator(new DecelerateInterpolator());
                // 开始动画
                rootView.globalBtn.startAnimation(appearAnimation);
                rootView.globalBtn.setOnClickListener(action.onClickListener);
            }
        }
    }

    /**
     * Event payload in which iconRes serves both as the state compared with global_state and as
     * the drawable id; onClickListener replaces the button's listener.
     */
    public static class GloBalAction {

        /**
         * Stays null with the two-argument constructor, which makes gloBalAction use
         * setImageResource.
         */
        public Context context = null;
        public int iconRes;
        public View.OnClickListener onClickListener;

        public GloBalAction(int iconResId, View.OnClickListener onClickListener) {
            this.iconRes = iconResId;
            this.onClickListener = onClickListener;
        }

        public GloBalAction(Context context, int iconResId, View.OnClickListener onClickListener) {
            this.context = context;
            this.iconRes = iconResId;
            this.onClickListener = onClickListener;
        }
    }

    /**
     * Frame that stacks the fragment container under the floating button and moves the button by
     * offsets while a drag is in progress.
     */
    public class CustomRootView extends QMUIFragmentActivity.RootView {
        private FragmentContainerView fragmentContainer;
        private QMUIRadiusImageView2 globalBtn;
        private QMUIViewOffsetHelper globalBtnOffsetHelper;
        private final int touchSlop;
        /**
         * Gesture state shared by onInterceptTouchEvent and onTouchEvent: the down point for the
         * slop test, the previous point for per-move deltas, and whether the down landed on the
         * button.
         */
        private boolean isDragging;
        private float touchDownX = 0;
        private float touchDownY = 0;
        private float lastTouchX = 0;
        private float lastTouchY = 0;
        private int btnSize;
        private boolean isTouchDownInGlobalBtn = false;

        public CustomRootView(Context context, int fragmentContainerId) {
            super(context, fragmentContainerId);
            btnSize = QMUIDisplayHelper.dp2px(context, 56);
            fragmentContainer = new FragmentContainerView(context);
            fragmentContainer.setId(fragmentContainerId);
            LayoutParams containerLp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Added before the button, so the button is drawn above the fragments.
            addView(fragmentContainer, containerLp);
            globalBtn = new QMUIRadiusImageView2(context);
            globalBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A radius of half the 56 dp size makes the button round, with a 16 dp shadow at 0.4
            // alpha.
            globalBtn.setRadiusAndShadow(btnSize / 2, QMUIDisplayHelper.dp2px(getContext(), 16), 0.4f);
            globalBtn.setBackgroundColor(QMUIResHelper.getAttrColor(context, R.attr.qmui_skin_support_dialog_bg));
            globalBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // addAction indexes Card.Type.values() and was set by settingAction before
                    // this view was returned; a type whose state is -1 is not opened, and a toast
                    // is shown instead.
                    if (Card.Type.values()[addAction].state != -1) {
                        startFragment(Card.Type.values()[addAction].getCardFragment(Card.Type.NO_BOARD_ID));
                    } else {
                        Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnSize, btnSize);
            // Anchored bottom-right, 60 dp above the bottom edge and 24 dp in from the right;
            // drags move it by offsets from this spot.
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            lp.bottomMargin = QMUIDisplayHelper.dp2px(context, 60);
            lp.rightMargin = QMUIDisplayHelper.dp2px(context, 24);
            addView(globalBtn, lp);
            globalBtnOffsetHelper = new QMUIViewOffsetHelper(globalBtn);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Lets the offset helper record the button's newly laid-out position, so drag offsets
            // keep applying after a relayout.
            this.globalBtnOffsetHelper.onViewLayout();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            float eventX = event.getX();
            float eventY = event.getY();
            int action = event.getAction();
            // Records the down point and whether it hit the button; only a gesture that starts on
            // the button can become a drag.
            if (action == MotionEvent.ACTION_DOWN) {
                isTouchDownInGlobalBtn = isDownInGlobalBtn(eventX, eventY);
                lastTouchX = eventX;
                touchDownX = eventX;
                lastTouchY = eventY;
                touchDownY = eventY;
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (!isDragging && isTouchDownInGlobalBtn) {
                    int dx = (int) (eventX - touchDownX);
                    int dy = (int) (eventY - touchDownY);
                    // Deltas are truncated to ints before the distance test. Example: dx 6 and dy
                    // 8 give a distance of 10, which starts a drag when the slop is 8 px.
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    if (distance > touchSlop) {
                        isDragging = true;
                    }
                }
                if (isDragging) {
                    // Each move contributes its delta from the previous event, not from the down
                    // point, with each coordinate truncated separately.
                    int diffX = (int) eventX - (int) lastTouchX;
                    int diffY = (int) eventY - (int) lastTouchY;
                    int btnCurrentLeft = globalBtn.getLeft();
                    int btnCurrentTop = globalBtn.getTop();
                    int btnWidth = globalBtn.getWidth();
                    int parentWidth = getWidth();
                    int btnHeight = globalBtn.getHeight();
                    int parentHeight = getHeight();
                    // Clamps the delta so the button stays inside the root. Example: parent width
                    // 1080, button left 900, width 150, diffX 50 gives a right edge of 1100, so
                    // diffX becomes 1080 - 150 - 900 = 30 and the button ends flush with the edge.
                    if (btnCurrentLeft + diffX < 0) {
                        diffX = -btnCurrentLeft;
                    } else if (btnCurrentLeft + btnWidth + diffX > parentWidth) {
                        diffX = parentWidth - btnWidth - btnCurrentLeft;
                    }
                    if (btnCurrentTop + diffY < 0) {
                        diffY = -btnCurrentTop;
                    } else if (btnCurrentTop + btnHeight + diffY > parentHeight) {
                        diffY = parentHeight - btnHeight - btnCurrentTop;
                    }
                    // Adds the clamped delta to the offset the helper already holds, so the moves
                    // accumulate.
                    globalBtnOffsetHelper.setLeftAndRightOffset(globalBtnOffsetHelper.getLeftAndRightOffset() + diffX);
                    globalBtnOffsetHelper.setTopAndBottomOffset(globalBtnOffsetHelper.getTopAndBottomOffset() + diffY);
                }
                // Updated even before the slop is crossed, so the first drag step is measured from
                // the previous move rather than from the down point.
                lastTouchX = eventX;
                lastTouchY = eventY;
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                isDragging = false;
                isTouchDownInGlobalBtn = false;
            }
            // Returning true takes the rest of the gesture from the children, which then get
            // ACTION_CANCEL, and sends later events to onTouchEvent.
            return isDragging;
        }

        /**
         * The button is a direct child, so its bounds and the event use the same coordinates.
         * Edges count as outside, and a hidden (GONE) button, whose bounds are stale, is never hit.
         */
        private boolean isDownInGlobalBtn(float eventX, float eventY) {
            return globalBtn.getVisibility() == View.VISIBLE && globalBtn.getLeft() < eventX && globalBtn.getRight() > eventX
                    && globalBtn.getTop() < eventY && globalBtn.getBottom() > eventY;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float eventX = event.getX();
            float eventY = event.getY();
            int action = event.getAction();
            // Repeats the intercept tracking for events that reach the root itself, either after
            // interception or when no child consumed the down.
            if (action == MotionEvent.ACTION_DOWN) {
                isTouchDownInGlobalBtn = isDownInGlobalBtn(eventX, eventY);
                lastTouchX = eventX;
                touchDownX = eventX;
                lastTouchY = eventY;
                touchDownY = eventY;
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (!isDragging && isTouchDownInGlobalBtn) {
                    int dx = (int) (eventX - touchDownX);
                    int dy = (int) (eventY - touchDownY);
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    if (distance > touchSlop) {
                        isDragging = true;
                    }
                }
                if (isDragging) {
                    int diffX = (int) eventX - (int) lastTouchX;
                    int diffY = (int) eventY - (int) lastTouchY;
                    int btnCurrentLeft = globalBtn.getLeft();
                    int btnCurrentTop = globalBtn.getTop();
                    int btnWidth = globalBtn.getWidth();
                    int parentWidth = getWidth();
                    int btnHeight = globalBtn.getHeight();
                    int parentHeight = getHeight();
                    if (btnCurrentLeft + diffX < 0) {
                        diffX = -btnCurrentLeft;
                    } else if (btnCurrentLeft + btnWidth + diffX > parentWidth) {
                        diffX = parentWidth - btnWidth - btnCurrentLeft;
                    }
                    if (btnCurrentTop + diffY < 0) {
                        diffY = -btnCurrentTop;
                    } else if (btnCurrentTop + btnHeight + diffY > parentHeight) {
                        diffY = parentHeight - btnHeight - btnCurrentTop;
                    }
                    globalBtnOffsetHelper.setLeftAndRightOffset(globalBtnOffsetHelper.getLeftAndRightOffset() + diffX);
                    globalBtnOffsetHelper.setTopAndBottomOffset(globalBtnOffsetHelper.getTopAndBottomOffset() + diffY);
                }
                lastTouchX = eventX;
                lastTouchY = eventY;
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                isDragging = false;
                isTouchDownInGlobalBtn = false;
            }
            // When no drag is in progress, the event falls back to the default FrameLayout
            // handling.
            return isDragging || super.onTouchEvent(event);
        }

        @Override
        public FragmentContainerView getFragmentContainerView() {
            return fragmentContainer;
        }
    }
}
