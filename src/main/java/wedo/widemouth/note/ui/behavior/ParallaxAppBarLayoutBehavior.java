/*
 * An AppBarLayout behavior that stretches the app bar when it is pulled down beyond full
 * expansion. It extends the bar's bottom and the image's bottom, and moves the card and parallax
 * views in proportion to the pull, which is capped at 300 px. When a touch scroll stops,
 * resumeLayout animates everything back over 300 ms. The three views are found by tag on each
 * layout pass, and any of them may be missing.
 */
package wedo.widemouth.note.ui.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import wedo.widemouth.note.R;

/**
 * 视差一个view的behavior
 */
public class ParallaxAppBarLayoutBehavior extends AppBarLayout.Behavior {

    //随拉伸位移的卡片
    private View cardView;
    //需要拉伸的图片
    private ImageView imageView;
    //视差布局
    private View parallaxLayout;
    /**
     * The card and parallax translations captured when a release begins. They serve as the
     * starting values of the return animation.
     */
    int cardViewTranslationY = 0;
    int parallaxLayoutTranslationY = 0;

    //拉伸因子
    private float stretch;
    //拉伸偏移
    private int stretchOffset;
    //拉伸基数
    private float stretchDivisor = 3f;
    //卡片位移比例
    private float cardScaleValue = 1f / 5;
    //视差布局位移比例
    private float parallaxLayoutScaleValue = 3f / 20;
    /**
     * The image's unstretched bottom, captured on the first stretch. 0 means it has not been
     * captured yet.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int imageViewBottom;
    /**
     * The resting height of the app bar, which serves as the base for every stretch calculation.
     */
    private int mAppBarHeight;
    //累计拉伸距离
    private float mTotalDy;

    public ParallaxAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Example: with a bar height of 600 and mTotalDy at 0, a dy of -60 makes mTotalDy 60 and
     * stretch 1.2. The offset is then 600/3*0.2 = 40, so the bottom becomes 640, the card moves by
     * 12 and the parallax layout by 9. At the 300 cap, stretch is 2 and the offset is one third of
     * the height.
     */
    private void preScroll(AppBarLayout child, View target, int dy) {
        mTotalDy = Math.min(mTotalDy += -dy, 300);
        // mTotalDy has no lower bound here, but stretch is clamped at 1, so stretchOffset never
        // goes below 0.
        stretch = Math.max(1F, mTotalDy / 300F + 1F);
        stretchOffset = (int) (mAppBarHeight / stretchDivisor * (stretch - 1));
        child.setBottom(mAppBarHeight + stretchOffset);
        if (null != imageView) {
            if (imageViewBottom == 0) imageViewBottom = imageView.getBottom();
            imageView.layout(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageViewBottom + stretchOffset);
        }
        if (null != cardView) {
            //位移 = 拉伸距离 * 位移比例
            cardView.setTranslationY(mTotalDy * cardScaleValue);
        }
        if (null != parallaxLayout) {
            parallaxLayout.setTranslationY(mTotalDy * parallaxLayoutScaleValue);
        }
        // Keeps the scrolling child pinned at its top while the header stretches.
        target.setScrollY(0);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, int layoutDirection) {
        // Tags come from string resources. A view without its tag is null, and every step that
        // uses it is skipped.
        cardView = parent.findViewWithTag(parent.getContext().getString(R.string.behavior_card));
        imageView = parent.findViewWithTag(parent.getContext().getString(R.string.behavior_image_view));
        parallaxLayout = parent.findViewWithTag(parent.getContext().getString(R.string.behavior_parallax_layout));

        // Lets translated or stretched children draw beyond the bar's bounds.
        child.setClipChildren(false);
        mAppBarHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    private void resumeLayout(final AppBarLayout appBarLayout) {
        // A bar below full height is collapsing normally and is left to the parent behavior.
        if (appBarLayout.getBottom() < mAppBarHeight)
            return;
        // mTotalDy is reset before the animation starts, so the next pull accumulates from zero.
        if (mTotalDy > 0) {
            mTotalDy = 0;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            // Example: a bottom of 640 over a height of 600 gives 40, so at f = 0.5 the bottom is
            // 620, and at f = 1 it is back to 600.
            final int bottomOffset = appBarLayout.getBottom() - mAppBarHeight;
            if (cardView != null)
                cardViewTranslationY = (int) cardView.getTranslationY();
            if (parallaxLayout != null)
                parallaxLayoutTranslationY = (int) parallaxLayout.getTranslationY();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    // f runs from 0 to 1, so each offset shrinks linearly to zero and every view
                    // ends at its resting position.
                    appBarLayout.setBottom((int) (mAppBarHeight + bottomOffset * (1 - f)));
                    //还原拉伸效果
                    if (null != imageView)
                        imageView.layout(imageView.getLeft(), imageView.getTop(), imageView.getRight(), (int) (imageViewBottom + bottomOffset * (1 - f)));
                    if (null != cardView)
                        cardView.setTranslationY(cardViewTranslationY * (1 - f) + 0);
                    if (null != parallaxLayout)
                        parallaxLayout.setTranslationY(parallaxLayoutTranslationY * (1 - f) + 0);
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Covers a scroll that arrives before any layout pass has measured the height.
        if (mAppBarHeight == 0)
            mAppBarHeight = child.getHeight();

        // AppBarLayout处于拉伸范围时自行处理,否则交给父类
        if (dy < 0 && child.getBottom() >= mAppBarHeight || dy > 0 && child.getBottom() > mAppBarHeight) {
            if (type == ViewCompat.TYPE_TOUCH) {
                //处理拉伸缩放的逻辑
                preScroll(child, target, dy);
            }
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Passes straight through to the default acceptance rules.
        return super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target, int type) {
        // Only the end of a touch scroll springs the bar back. super is always called afterwards.
        if (type == ViewCompat.TYPE_TOUCH) {
            //恢复默认
            resumeLayout(abl);
        }
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }
}
