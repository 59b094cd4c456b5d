/*
 * Draws a focusable text view with a rounded border and optional dividers whose look is held by a
 * WMFocusLayoutHelper made in init. The view makes itself focusable, also in touch mode, so a tap
 * moves focus to it and the helper switches the border to its focused colour; onTouchEvent then
 * turns that focusing tap into a click as well. Each layout-contract method forwards to the
 * helper, with a redraw after divider, alpha and border changes and a layout after a changed size
 * limit. onMeasure and dispatchDraw apply the helper's limits, minimum size, dividers and border.
 */
package wedo.widemouth.note.ui.widget.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Focusable text view whose border, dividers, radius and focus colours live in a
 * WMFocusLayoutHelper, as in WMLinearLayout. A touch that gives it focus also counts as a click.
 */
public class WMTextView extends AppCompatTextView implements WMFocusLayout {

    private WMFocusLayoutHelper mLayoutHelper;

    public WMTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public WMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public WMTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mLayoutHelper = new WMFocusLayoutHelper(context, attrs, defStyleAttr, this);
        // Focus in touch mode is what lets a tap move focus here; without it a touch would never
        // give the border its focused colour.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // As in WMLinearLayout: only the change from unfocused to focused adds a click.
        boolean isFocusedBefore = isFocused();
        // In touch mode a focusable view that is not yet focused uses the releasing tap to take
        // focus, and the framework skips the click for that tap; comparing focus before and after
        // brings that click back. A tap on a view that is already focused gets its click from
        // super, so no click is doubled.
        boolean handled = super.onTouchEvent(event);
        if (isFocused() && !isFocusedBefore) {
            performClick();
        }
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Runs after super so the helper sees the new state; it applies the focused or normal
        // colour when one is set and asks for a redraw.
        mLayoutHelper.onFocusChanged(focused);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same two-pass measure as WMLinearLayout: limits first, then the helper's minimum size.
        int newWidthMeasureSpec = mLayoutHelper.getMeasuredWidthSpec(widthMeasureSpec);
        int newHeightMeasureSpec = mLayoutHelper.getMeasuredHeightSpec(heightMeasureSpec);
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
        // The second measure is skipped when the helper hands back the same spec for both sides,
        // keeping the first result.
        int miniWidthMeasureSpec = mLayoutHelper.handleMiniWidth(newWidthMeasureSpec, getMeasuredWidth());
        int miniHeightMeasureSpec = mLayoutHelper.handleMiniHeight(newHeightMeasureSpec, getMeasuredHeight());
        if (newWidthMeasureSpec != miniWidthMeasureSpec || newHeightMeasureSpec != miniHeightMeasureSpec) {
            super.onMeasure(miniWidthMeasureSpec, miniHeightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The text is drawn first, then the dividers, and the border last on top.
        super.dispatchDraw(canvas);
        // The dividers are drawn over the view's full width and height as passed to the helper.
        mLayoutHelper.drawDividers(canvas, getWidth(), getHeight());
        mLayoutHelper.dispatchRoundBorderDraw(canvas);
    }

    @Override
    public void setFocusStateColor(Integer normalColor, Integer focusedColor) {
        mLayoutHelper.setFocusStateColor(normalColor, focusedColor);
    }

    @Override
    public void updateTopDivider(int color, int insetLeft, int insetRight, int lineHeight) {
        // Divider changes affect only painting, so each is followed by a redraw and none by a
        // layout.
        mLayoutHelper.updateTopDivider(color, insetLeft, insetRight, lineHeight);
        invalidate();
    }

    @Override
    public void updateBottomDivider(int color, int insetLeft, int insetRight, int lineHeight) {
        mLayoutHelper.updateBottomDivider(color, insetLeft, insetRight, lineHeight);
        invalidate();
    }

    @Override
    public void updateLeftDivider(int color, int insetTop, int insetBottom, int lineWidth) {
        mLayoutHelper.updateLeftDivider(color, insetTop, insetBottom, lineWidth);
        invalidate();
    }

    @Override
    public void updateRightDivider(int color, int insetTop, int insetBottom, int lineWidth) {
        mLayoutHelper.updateRightDivider(color, insetTop, insetBottom, lineWidth);
        invalidate();
    }

    @Override
    public void onlyShowTopDivider(int color, int insetLeft, int insetRight, int lineHeight) {
        // The onlyShow calls get the same redraw as the update calls.
        mLayoutHelper.onlyShowTopDivider(color, insetLeft, insetRight, lineHeight);
        invalidate();
    }

    @Override
    public void onlyShowBottomDivider(int color, int insetLeft, int insetRight, int lineHeight) {
        mLayoutHelper.onlyShowBottomDivider(color, insetLeft, insetRight, lineHeight);
        invalidate();
    }

    @Override
    public void onlyShowLeftDivider(int color, int insetTop, int insetBottom, int lineWidth) {
        mLayoutHelper.onlyShowLeftDivider(color, insetTop, insetBottom, lineWidth);
        invalidate();
    }

    @Override
    public void onlyShowRightDivider(int color, int insetTop, int insetBottom, int lineWidth) {
        mLayoutHelper.onlyShowRightDivider(color, insetTop, insetBottom, lineWidth);
        invalidate();
    }

    @Override
    public void setTopDividerAlpha(int alpha) {
        // Each divider alpha change is followed by a redraw as well.
        mLayoutHelper.setTopDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setBottomDividerAlpha(int alpha) {
        mLayoutHelper.setBottomDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setLeftDividerAlpha(int alpha) {
        mLayoutHelper.setLeftDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setRightDividerAlpha(int alpha) {
        mLayoutHelper.setRightDividerAlpha(alpha);
        invalidate();
    }

    @Override
    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        // No invalidate follows the radius and shadow setters here, unlike the divider and border
        // setters.
        mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowAlpha);
    }

    @Override
    public void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, float shadowAlpha) {
        mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowColor, shadowAlpha);
    }

    @Override
    public void setRadiusAndShadow(int radius, int shadowElevation, int shadowColor, int hideRadiusSide, float shadowAlpha) {
        mLayoutHelper.setRadiusAndShadow(radius, shadowElevation, shadowColor, hideRadiusSide, shadowAlpha);
    }

    @Override
    public void setRadius(int radius) {
        mLayoutHelper.setRadius(radius);
    }

    @Override
    public void setRadius(int radius, int hideRadiusSide) {
        mLayoutHelper.setRadius(radius, hideRadiusSide);
    }

    @Override
    public int getRadius() {
        return mLayoutHelper.getRadius();
    }

    @Override
    public void setOutlineInset(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mLayoutHelper.setOutlineInset(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void setBorderColor(int borderColor) {
        // This colour lasts only until the next focus change, when the helper sets the colour
        // stored for the new state if there is one.
        mLayoutHelper.setBorderColor(borderColor);
        invalidate();
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        // Border width and the before-L flag also trigger a redraw.
        mLayoutHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    @Override
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        mLayoutHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
        invalidate();
    }

    @Override
    public void setHideRadiusSide(int hideRadiusSide) {
        mLayoutHelper.setHideRadiusSide(hideRadiusSide);
    }

    @Override
    public int getHideRadiusSide() {
        return mLayoutHelper.getHideRadiusSide();
    }

    @Override
    public boolean setWidthLimit(int widthLimit) {
        // A changed limit alters the specs onMeasure builds, so both a layout and a redraw are
        // requested; true is returned whether or not the helper changed anything.
        if (mLayoutHelper.setWidthLimit(widthLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public boolean setHeightLimit(int heightLimit) {
        if (mLayoutHelper.setHeightLimit(heightLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public void setUseThemeGeneralShadowElevation() {
        mLayoutHelper.setUseThemeGeneralShadowElevation();
    }

    @Override
    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        mLayoutHelper.setOutlineExcludePadding(outlineExcludePadding);
    }

    @Override
    public void updateTopSeparatorColor(int color) {
        // Separator colours are forwarded with no redraw here.
        mLayoutHelper.updateTopSeparatorColor(color);
    }

    @Override
    public void updateBottomSeparatorColor(int color) {
        mLayoutHelper.updateBottomSeparatorColor(color);
    }

    @Override
    public void updateLeftSeparatorColor(int color) {
        mLayoutHelper.updateLeftSeparatorColor(color);
    }

    @Override
    public void updateRightSeparatorColor(int color) {
        mLayoutHelper.updateRightSeparatorColor(color);
    }

    @Override
    public void setShadowElevation(int elevation) {
        // Shadow elevation, alpha and colour pass straight through to the helper.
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
    public float getShadowAlpha() {
        return mLayoutHelper.getShadowAlpha();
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
    public boolean hasBorder() {
        // These queries read only the helper's state.
        return mLayoutHelper.hasBorder();
    }

    @Override
    public boolean hasTopSeparator() {
        return mLayoutHelper.hasTopSeparator();
    }

    @Override
    public boolean hasBottomSeparator() {
        return mLayoutHelper.hasBottomSeparator();
    }

    @Override
    public boolean hasLeftSeparator() {
        return mLayoutHelper.hasLeftSeparator();
    }

    @Override
    public boolean hasRightSeparator() {
        return mLayoutHelper.hasRightSeparator();
    }
}
