/*
 * An image button that passes its focus, divider, border, corner radius, shadow and size-limit
 * settings to a WMFocusLayoutHelper and keeps almost none of that state itself. Focus changes flow
 * from onFocusChanged into the helper. Measuring and drawing also pass through it: onMeasure lets
 * the helper rewrite the measure specs before and after the superclass measures, and dispatchDraw
 * has it paint dividers and a rounded border after the button's own content. Setters that affect
 * dividers, borders, size limits or focus colours request a redraw after updating the helper,
 * while radius and shadow setters only forward their values.
 */
package wedo.widemouth.note.ui.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Implements WMFocusLayout by forwarding each interface call to mLayoutHelper. The right and
 * drawableButtonPadding fields are the only other state the class adds.
 */
public class WMImageButton extends AppCompatImageButton implements WMFocusLayout {

    /**
     * Assigned only in init, which every constructor calls after its super call, so it is non-null
     * once construction has finished.
     */
    private WMFocusLayoutHelper mLayoutHelper;

    /**
     * Package-private flag set through setRight, which also requests a redraw. It starts as false.
     */
    boolean right = false;
    /**
     * Package-private value set through setDrawableButtonPadding, which also requests a redraw. It
     * starts at 0.
     */
    int drawableButtonPadding = 0;

    public WMImageButton(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WMImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WMImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Passes the same attribute set and default style the superclass received, so the helper reads
     * from the XML that inflated this view. Passing this lets the helper act on the view it
     * decorates.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mLayoutHelper = new WMFocusLayoutHelper(
            context, attrs, defStyleAttr, this);
    }

    /**
     * The superclass runs first, so the view's own focused state is already updated when the
     * helper hears about it. The helper receives only the gain or lose flag, not the direction or
     * the previous rectangle.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mLayoutHelper.onFocusChanged(gainFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus is sampled before and after the superclass handles the event, because Android's
        // touch handling may request focus during it. In touch mode, a view that takes focus from
        // a tap does not click on that same tap, which is the case the extra performClick covers.
        boolean isFocusedBefore = isFocused();
        boolean handled = super.onTouchEvent(event);
        boolean isFocusedAfter = isFocused();
        // A touch that gives this view focus also counts as a click
        if (isFocusedAfter && !isFocusedBefore) {
            performClick();
        }
        // Returns the superclass's result unchanged, so the extra click does not alter whether the
        // event counts as consumed.
        return handled;
    }

    /**
     * 显示顶部的分割线
     *
     * @param color 分割线的颜色
     * @param topInsetLeft 分割线起点相对于本身左边的offset
     * @param topInsetRight 分割线终点相对于本身右边的offset
     * @param topLineHeight 分割线粗细
     */
    @Override
    public void updateTopDivider(int color, int topInsetLeft, int topInsetRight, int topLineHeight) {
        this.mLayoutHelper.updateTopDivider(color, topInsetLeft, topInsetRight, topLineHeight);
        // Dividers are painted in dispatchDraw, so without this invalidate a changed divider would
        // only show on the next unrelated redraw.
        invalidate();
    }

    @Override
    public void updateBottomDivider(int color, int bottomInsetLeft, int bottomInsetRight, int bottomLineHeight) {
        this.mLayoutHelper.updateBottomDivider(color, bottomInsetLeft, bottomInsetRight, bottomLineHeight);
        invalidate();
    }

    /**
     * 显示左边的分割线
     *
     * @param color 分割线颜色
     * @param leftInsetTop 分割线起点相对于顶部的offset
     * @param leftInsetBottom 分割线相对于底部的offset
     * @param leftLineHeight 分割线粗细
     */
    @Override
    public void updateLeftDivider(int color, int leftInsetTop, int leftInsetBottom, int leftLineHeight) {
        this.mLayoutHelper.updateLeftDivider(color, leftInsetTop, leftInsetBottom, leftLineHeight);
        invalidate();
    }

    @Override
    public void updateRightDivider(int color, int rightInsetTop, int rightInsetBottom, int rightLineHeight) {
        this.mLayoutHelper.updateRightDivider(color, rightInsetTop, rightInsetBottom, rightLineHeight);
        invalidate();
    }

    /**
     * Follows the same forward-then-invalidate pattern as the update methods; whatever the helper
     * does to the other sides becomes visible on that redraw.
     */
    @Override
    public void onlyShowTopDivider(int color, int topInsetLeft, int topInsetRight, int topLineHeight) {
        this.mLayoutHelper.onlyShowTopDivider(color, topInsetLeft, topInsetRight, topLineHeight);
        invalidate();
    }

    @Override
    public void onlyShowBottomDivider(int color, int bottomInsetLeft, int bottomInsetRight, int bottomLineHeight) {
        this.mLayoutHelper.onlyShowBottomDivider(color, bottomInsetLeft, bottomInsetRight, bottomLineHeight);
        invalidate();
    }

    @Override
    public void onlyShowLeftDivider(int color, int leftInsetTop, int leftInsetBottom, int leftLineHeight) {
        this.mLayoutHelper.onlyShowLeftDivider(color, leftInsetTop, leftInsetBottom, leftLineHeight);
        invalidate();
    }

    @Override
    public void onlyShowRightDivider(int color, int rightInsetTop, int rightInsetBottom, int rightLineHeight) {
        this.mLayoutHelper.onlyShowRightDivider(color, rightInsetTop, rightInsetBottom, rightLineHeight);
        invalidate();
    }

    /**
     * Alpha changes affect only how the divider is painted, so a redraw is enough here and no
     * layout is requested.
     */
    @Override
    public void setTopDividerAlpha(int alpha) {
        this.mLayoutHelper.setTopDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setBottomDividerAlpha(int alpha) {
        this.mLayoutHelper.setBottomDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setLeftDividerAlpha(int alpha) {
        this.mLayoutHelper.setLeftDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setRightDividerAlpha(int alpha) {
        this.mLayoutHelper.setRightDividerAlpha(alpha);
        invalidate();
    }

    /**
     * Runs in two stages: the helper first adjusts the incoming specs, then it checks the measured
     * result against its minimum size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec = this.mLayoutHelper.getMeasuredWidthSpec(widthMeasureSpec);
        int newHeightMeasureSpec = this.mLayoutHelper.getMeasuredHeightSpec(heightMeasureSpec);
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);

        // The sizes measured in the first pass are fed back to the helper, so the minimum check
        // works on what the superclass actually produced and not on the specs alone.
        int miniWidthMeasureSpec = this.mLayoutHelper.handleMiniWidth(newWidthMeasureSpec, getMeasuredWidth());
        int miniHeightMeasureSpec = this.mLayoutHelper.handleMiniHeight(newHeightMeasureSpec, getMeasuredHeight());

        // Measure again if the minimum size changed the specs
        if (newWidthMeasureSpec != miniWidthMeasureSpec || newHeightMeasureSpec != miniHeightMeasureSpec) {
            // When this second pass runs, its measured size replaces the first pass's result and
            // is final for this layout.
            super.onMeasure(miniWidthMeasureSpec, miniHeightMeasureSpec);
        }
    }

    /**
     * 设置圆角和灰色阴影
     *
     * @param radius 圆角
     * @param shadowElevation 阴影
     * @param shadowAlpha 阴影透明度
     */
    @Override
    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        // No invalidate is issued here or in the other radius and shadow setters, so any redraw
        // they need does not come from this class.
        this.mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha);
    }

    /**
     * 设置圆角和颜色阴影
     *
     * @param radius 圆角
     * @param shadowElevation 阴影
     * @param shadowAlpha 阴影透明度
     * @param shadowColor 阴影颜色
     */
    @Override
    public void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, float shadowAlpha) {
        this.mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowColor, shadowAlpha);
    }

    /**
     * 设置圆角和阴影，减去指定一边绘制圆角
     *
     * @param radius 圆角
     * @param shadowElevation 阴影
     * @param shadowAlpha 阴影透明度
     * @param shadowColor 阴影颜色
     * @param hideRadiusSide 不显示圆角一边
     */
    @Override
    public void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, int hideRadiusSide, float shadowAlpha) {
        this.mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowColor, hideRadiusSide, shadowAlpha);
    }

    /**
     * 设置圆角
     *
     * @param radius 圆角
     */
    @Override
    public void setRadius(int radius) {
        this.mLayoutHelper.setRadius(radius);
    }

    /**
     * 设置圆角，减去指定一边绘制圆角
     *
     * @param radius 圆角
     * @param hideRadiusSide 不显示圆角一边
     */
    @Override
    public void setRadius(int radius, int hideRadiusSide) {
        this.mLayoutHelper.setRadius(radius, hideRadiusSide);
    }

    /**
     * @return 圆角
     */
    @Override
    public int getRadius() {
        return this.mLayoutHelper.getRadius();
    }

    /**
     * padding and inset for OutlineProvider
     *
     * @param paddingLeft the left padding in pixels
     * @param paddingTop the top padding in pixels
     * @param paddingRight the right padding in pixels
     * @param paddingBottom the bottom padding in pixels
     */
    @Override
    public void setOutlineInset(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Only forwarded. The view does not request layout or a redraw after the inset changes.
        this.mLayoutHelper.setOutlineInset(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 设置有边框的颜色
     *
     * @param strokeColor 颜色
     */
    @Override
    public void setBorderColor(int strokeColor) {
        this.mLayoutHelper.setBorderColor(strokeColor);
        // Border colour and width are painted by dispatchRoundBorderDraw, so the view invalidates
        // to show the new value.
        invalidate();
    }

    /**
     * 设置边框的粗细
     *
     * @param borderWidth 粗细
     */
    @Override
    public void setBorderWidth(int borderWidth) {
        this.mLayoutHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    /**
     * 设置边框只在5.0以下才显示
     */
    @Override
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        this.mLayoutHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
        invalidate();
    }

    @Override
    public void setHideRadiusSide(int side) {
        this.mLayoutHelper.setHideRadiusSide(side);
    }

    @Override
    public int getHideRadiusSide() {
        return this.mLayoutHelper.getHideRadiusSide();
    }

    /**
     * A new limit needs a fresh measure pass, which is where onMeasure consults the helper. Layout
     * and a redraw are requested only when the helper reports a change.
     */
    @Override
    public boolean setWidthLimit(int widthLimit) {
        if (this.mLayoutHelper.setWidthLimit(widthLimit)) {
            requestLayout();
            invalidate();
        }
        // Returns true whether or not the helper reported a change, so callers cannot use this
        // result to detect one.
        return true;
    }

    @Override
    public boolean setHeightLimit(int heightLimit) {
        if (this.mLayoutHelper.setHeightLimit(heightLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public void setUseThemeGeneralShadowElevation() {
        this.mLayoutHelper.setUseThemeGeneralShadowElevation();
    }

    @Override
    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        this.mLayoutHelper.setOutlineExcludePadding(outlineExcludePadding);
    }

	/**
	 * 修改分割线颜色
	 *
	 * @param color 颜色
	 */
	@Override
	public void updateBottomSeparatorColor(int color) {
		// Separator colour setters forward without invalidating, unlike the divider setters above.
		mLayoutHelper.updateBottomSeparatorColor(color);
	}

	/**
	 * 修改分割线颜色
	 *
	 * @param color 颜色
	 */
	@Override
	public void updateLeftSeparatorColor(int color) {
		mLayoutHelper.updateLeftSeparatorColor(color);
	}

	/**
	 * 修改分割线颜色
	 *
	 * @param color 颜色
	 */
	@Override
	public void updateRightSeparatorColor(int color) {
		mLayoutHelper.updateRightSeparatorColor(color);
	}

	/**
	 * 修改分割线颜色
	 *
	 * @param color 颜色
	 */
	@Override
	public void updateTopSeparatorColor(int color) {
		mLayoutHelper.updateTopSeparatorColor(color);
	}

	@Override
	public void setShadowElevation(int elevation) {
		mLayoutHelper.setShadowElevation(elevation);
	}

	@Override
	public int getShadowElevation() {
		return mLayoutHelper.getShadowElevation();
	}

	@Override
	public void setShadowAlpha(float shadowAlpha) {
		mLayoutHelper.setShadowAlpha(shadowAlpha);
	}

	@Override
	public void setShadowColor(int shadowColor) {
		mLayoutHelper.setShadowColor(shadowColor);
	}

	@Override
	public int getShadowColor() {
		return mLayoutHelper.getShadowColor();
	}

	@Override
	public void setOuterNormalColor(int color) {
		mLayoutHelper.setOuterNormalColor(color);
	}

	@Override
	public float getShadowAlpha() {
		return mLayoutHelper.getShadowAlpha();
	}

    /**
     * The superclass draws first, so dividers and then the rounded border are painted on top of
     * the button's content. The border comes last, over the dividers.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Uses the view's current size, so the dividers follow the latest layout without separate
        // bookkeeping.
        mLayoutHelper.drawDividers(canvas, getWidth(), getHeight());
        mLayoutHelper.dispatchRoundBorderDraw(canvas);
    }//dispatchDraw

    /**
     * Pure queries answered by the helper's state; nothing is cached in the view.
     */
    @Override
    public boolean hasBorder() {
        return mLayoutHelper.hasBorder();
    }

    @Override
    public boolean hasLeftSeparator() {
        return mLayoutHelper.hasLeftSeparator();
    }

    @Override
    public boolean hasTopSeparator() {
        return mLayoutHelper.hasTopSeparator();
    }

    @Override
    public boolean hasRightSeparator() {
        return mLayoutHelper.hasRightSeparator();
    }

    @Override
    public boolean hasBottomSeparator() {
        return mLayoutHelper.hasBottomSeparator();
    }

    /**
     * Stores the flag and redraws. The value is not passed to the helper.
     */
    public void setRight(boolean right) {
        this.right = right;
        invalidate();
    }

    /**
     * Stores the value and redraws. The value is not passed to the helper.
     */
    public void setDrawableButtonPadding(int drawableButtonPadding) {
        this.drawableButtonPadding = drawableButtonPadding;
        invalidate();
    }

    /**
     * The colours are boxed Integers, so null can be passed and reaches the helper as is.
     * Invalidating makes the new colours show without waiting for a focus change.
     */
    @Override
    public void setFocusStateColor(Integer normalColor, Integer focusedColor) {
        mLayoutHelper.setFocusStateColor(normalColor, focusedColor);
        invalidate();
    }
}//WMImageButton
