/*
 * A TabLayout that hides the built-in selection indicator and draws an animated indicator on top
 * of the tabs instead. The indicator is built on the first layout from the type read from XML
 * attributes. With a ViewPager, page scroll offsets set the indicator's animation play time
 * directly; without one, a tab selection starts the animation. Both paths read the left, center
 * and right x of the anchor tab and the target tab from the tab strip and pass them to the
 * indicator as start and end pairs. mCurrentPosition holds the anchor tab, and the last scroll
 * values are cached so each layout can redraw the indicator at the same point.
 */
package wedo.widemouth.note.ui.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.tablayout.indicators.AnimatedIndicatorInterface;
import wedo.widemouth.note.ui.widget.tablayout.indicators.AnimatedIndicatorType;
import wedo.widemouth.note.ui.widget.tablayout.indicators.DachshundIndicator;
import wedo.widemouth.note.ui.widget.tablayout.indicators.LineFadeIndicator;
import wedo.widemouth.note.ui.widget.tablayout.indicators.LineMoveIndicator;
import wedo.widemouth.note.ui.widget.tablayout.indicators.PointFadeIndicator;
import wedo.widemouth.note.ui.widget.tablayout.indicators.PointMoveIndicator;

public class DachshundTabLayout extends TabLayout implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * Used when the height attribute is absent, converted from dp to pixels.
     */
    private static final int DEFAULT_HEIGHT_DP = 6;

    private AnimatedIndicatorType mAnimatedIndicatorType;
    private AnimatedIndicatorInterface mAnimatedIndicator;

    private LinearLayout mTabStrip;
    private ViewPager mViewPager;
    private int mIndicatorHeight;
    private int mIndicatorColor;
    private boolean mCenterAlign;

    private int mCurrentPosition;
    /**
     * mTempPosition and the two fields after it cache the last onPageScrolled arguments so
     * onLayout can replay them after tab positions change.
     */
    private int mTempPosition;
    private float mTempPositionOffset;
    private int mTempPositionOffsetPixels;

    public DachshundTabLayout(Context context) {
        this(context, null);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Null removes the stock indicator so only the animated indicator is drawn, in draw.
        super.setSelectedTabIndicator(null);
        // The first child of the TabLayout is the strip holding one view per tab; every x lookup
        // below reads from it.
        mTabStrip = (LinearLayout) super.getChildAt(0);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DachshundTabLayout);
        mIndicatorHeight = ta.getDimensionPixelSize(R.styleable.DachshundTabLayout_ddIndicatorHeight,
                QMUIDisplayHelper.dp2px(getContext(), DEFAULT_HEIGHT_DP));
        mIndicatorColor = ta.getColor(R.styleable.DachshundTabLayout_ddIndicatorColor, Color.WHITE);
        mCenterAlign = ta.getBoolean(R.styleable.DachshundTabLayout_ddCenterAlign, false);
        // The integer attribute is an index into the enum's declared order, and the default 0
        // picks its first constant.
        mAnimatedIndicatorType = AnimatedIndicatorType.values()[ta.getInt(R.styleable.DachshundTabLayout_ddAnimatedIndicator, 0)];
        ta.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Start padding is half the layout width minus half the first tab's width, and end padding
        // the same with the last tab, so either end tab can sit centered. For example, with width
        // 1080 and a first tab 200 wide, the start padding is 540 - 100 = 440.
        if (mCenterAlign && mTabStrip.getChildCount() > 0) {
            View child0 = ((ViewGroup) getChildAt(0)).getChildAt(0);
            View childLast = ((ViewGroup) getChildAt(0)).getChildAt(((ViewGroup) getChildAt(0)).getChildCount() - 1);
            ViewCompat.setPaddingRelative(getChildAt(0), getWidth() / 2 - child0.getWidth() / 2, 0,
                    getWidth() / 2 - childLast.getWidth() / 2, 0);
        }
        // The indicator is created on the first layout, when the tab strip children exist and
        // their positions can be read.
        if (mAnimatedIndicator == null) {
            setupAnimatedIndicator();
        }
        // Replays the cached scroll so the indicator follows the new child positions; before any
        // scroll this is position 0 with offset 0.
        onPageScrolled(mTempPosition, mTempPositionOffset, mTempPositionOffsetPixels);
    }

    private void setupAnimatedIndicator() {
        switch (mAnimatedIndicatorType) {
            case DACHSHUND:
                setAnimatedIndicator(new DachshundIndicator(this));
                break;
            case POINT_MOVE:
                setAnimatedIndicator(new PointMoveIndicator(this));
                break;
            case LINE_MOVE:
                setAnimatedIndicator(new LineMoveIndicator(this));
                break;
            case POINT_FADE:
                setAnimatedIndicator(new PointFadeIndicator(this));
                break;
            case LINE_FADE:
                setAnimatedIndicator(new LineFadeIndicator(this));
                break;
        }
    }

    public void setAnimatedIndicator(AnimatedIndicatorInterface animatedIndicator) {
        mAnimatedIndicator = animatedIndicator;
        mAnimatedIndicator.setSelectedTabIndicatorColor(mIndicatorColor);
        mAnimatedIndicator.setSelectedTabIndicatorHeight(mIndicatorHeight);
        // Without a pager, tab selection is what moves the indicator, so the layout listens to
        // itself; setupWithViewPager removes this listener again.
        if (mViewPager == null) {
            addOnTabSelectedListener(this);
        }
        // Without tabs nothing is selected yet; the first tab added is selected then.
        if (getSelectedTabPosition() != Tab.INVALID_POSITION) {
            // Animates from mCurrentPosition to the selected tab so a newly set indicator starts
            // at the current selection.
            onTabSelected(getTabAt(getSelectedTabPosition()));
        }
        invalidate();
    }

    @Override
    public void setSelectedTabIndicatorColor(@ColorInt int color) {
        mIndicatorColor = color;
        if (mAnimatedIndicator != null) {
            mAnimatedIndicator.setSelectedTabIndicatorColor(color);
            invalidate();
        }
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        if (mAnimatedIndicator != null) {
            mAnimatedIndicator.setSelectedTabIndicatorHeight(height);
            invalidate();
        }
    }

    public void setCenterAlign(boolean centerAlign) {
        mCenterAlign = centerAlign;
        requestLayout();
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        this.setupWithViewPager(viewPager, true);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);
        // Once a pager is attached, its scroll callbacks drive the indicator, so tab-selection
        // animation is turned off and the two do not both move it.
        removeOnTabSelectedListener(this);
        mViewPager = viewPager;
        if (viewPager != null) {
            // Removing before adding leaves one registration if the same pager is set up twice.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing after super places the indicator over the tabs.
        super.draw(canvas);
        if (mAnimatedIndicator != null) {
            mAnimatedIndicator.draw(canvas);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mTempPosition = position;
        mTempPositionOffset = positionOffset;
        mTempPositionOffsetPixels = positionOffsetPixels;
        // The anchor moves when the reported position lies outside the pair made of the anchor and
        // the page left of it. While swiping back from page 2 to page 1, position is 1 and the
        // offset falls from 1 to 0, so the anchor stays 2.
        if (position > mCurrentPosition || position + 1 < mCurrentPosition) {
            mCurrentPosition = position;
        }
        // Backward swipe: the animation runs from the anchor to the page on the left, with play
        // time duration * (1 - offset). As the offset falls from 1 to 0, the animation advances
        // toward its end; with duration 300 and offset 0.25, the play time is 225.
        if (position != mCurrentPosition) {
            int currentLeft = (int) getChildXLeft(mCurrentPosition);
            int currentCenter = (int) getChildXCenter(mCurrentPosition);
            int currentRight = (int) getChildXRight(mCurrentPosition);
            int positionLeft = (int) getChildXLeft(position);
            int positionRight = (int) getChildXRight(position);
            int positionCenter = (int) getChildXCenter(position);
            if (mAnimatedIndicator != null) {
                mAnimatedIndicator.setIntValues(currentLeft, positionLeft, currentCenter, positionCenter, currentRight, positionRight);
                mAnimatedIndicator.setCurrentPlayTime((long) (mAnimatedIndicator.getDuration() * (1 - positionOffset)));
            }
        } else {
            int currentLeft = (int) getChildXLeft(mCurrentPosition);
            int currentCenter = (int) getChildXCenter(mCurrentPosition);
            int currentRight = (int) getChildXRight(mCurrentPosition);
            int positionLeft, positionCenter, positionRight;
            // On the last tab there is no next child, so start and end coincide and the indicator
            // stays put.
            if (mTabStrip.getChildAt(position + 1) != null) {
                positionLeft = (int) getChildXLeft(position + 1);
                positionCenter = (int) getChildXCenter(position + 1);
                positionRight = (int) getChildXRight(position + 1);
            } else {
                positionLeft = (int) getChildXLeft(position);
                positionCenter = (int) getChildXCenter(position);
                positionRight = (int) getChildXRight(position);
            }
            if (mAnimatedIndicator != null) {
                mAnimatedIndicator.setIntValues(currentLeft, positionLeft, currentCenter, positionCenter, currentRight, positionRight);
                mAnimatedIndicator.setCurrentPlayTime((long) (mAnimatedIndicator.getDuration() * positionOffset));
            }
        }
        // Offset 0 means the page has settled, so it becomes the anchor for the next swipe.
        if(positionOffset == 0){
            mCurrentPosition = position;
        }
    }

    /**
     * Left empty because onPageScrolled alone positions the indicator.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Returns the child's x within the tab strip; an index with no tab gives 0.
     */
    public float getChildXLeft(int position) {
        View child = mTabStrip.getChildAt(position);
        if (child != null) {
            return child.getX();
        }
        return 0;
    }

    public float getChildXCenter(int position) {
        View child = mTabStrip.getChildAt(position);
        if (child != null) {
            // Before the child is laid out its width is 0, so the measured width is used instead.
            // Integer halving drops the remainder, so a 201-pixel tab gives x + 100.
            int centerWidth = child.getWidth() == 0 ? child.getMeasuredWidth() : child.getWidth();
            return child.getX() + centerWidth / 2;
        }
        return 0;
    }

    public float getChildXRight(int position) {
        View child = mTabStrip.getChildAt(position);
        if (child != null) {
            int rightWidth = child.getWidth() == 0 ? child.getMeasuredWidth() : child.getWidth();
            return child.getX() + rightWidth;
        }
        return 0;
    }

    public AnimatedIndicatorInterface getAnimatedIndicator() {
        return mAnimatedIndicator;
    }

    @Override
    public void onTabSelected(Tab tab) {
        // The animation starts at the previous anchor, and only afterwards does the anchor move to
        // the new tab.
        int currentPosition = tab.getPosition();
        int currentLeft = (int) getChildXLeft(mCurrentPosition);
        int currentCenter = (int) getChildXCenter(mCurrentPosition);
        int currentRight = (int) getChildXRight(mCurrentPosition);
        int positionLeft = (int) getChildXLeft(currentPosition);
        int positionRight = (int) getChildXRight(currentPosition);
        int positionCenter = (int) getChildXCenter(currentPosition);
        if (mAnimatedIndicator != null) {
            mAnimatedIndicator.setIntValues(currentLeft, positionLeft, currentCenter, positionCenter, currentRight, positionRight);
            // start plays the whole animation over its own duration, unlike the pager path, which
            // sets the play time directly.
            mAnimatedIndicator.start();
        }
        mCurrentPosition = currentPosition;
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {

    }
}
