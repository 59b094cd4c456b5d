/*
 * While right is on, the button drawable is taken out of the check box, kept in mRightButton and
 * painted by onDraw at the right edge. The overrides of setButtonTintList, drawableStateChanged,
 * jumpDrawablesToCurrentState and verifyDrawable give that detached drawable the tint, state
 * changes, state jumps and redraws it would get while attached. setStateColor works apart from
 * this and only replaces the background.
 */
package wedo.widemouth.note.ui.widget.focus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Check box that can draw its button at the right end (setLayoutRtl) and shows its checked state
 * on a rounded background: the fill keeps the normal colour, the stroke turns to the checked
 * colour while checked.
 */
public class WMCheckBox extends AppCompatCheckBox {

    /**
     * Changed through setLayoutRtl, which returns at once on an unchanged value, so the drawable
     * is never moved twice in a row.
     */
    boolean right = false;
    /**
     * Pixels between the button's right side and the view's right edge; read only in onDraw.
     */
    int drawableButtonPadding = 0;
    // The button drawable while it is drawn at the right end; the check box itself then holds none.
    private Drawable mRightButton;

    public WMCheckBox(Context context) {
        super(context);
    }

    public WMCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param right true 时按钮画在右端，文字从左侧 padding 开始
     */
    public void setLayoutRtl(boolean right) {
        if (this.right == right) return;
        this.right = right;
        if (right) {
            // The drawable is read before setButtonDrawable(null) clears it; in the other order it
            // would be lost.
            mRightButton = CompoundButtonCompat.getButtonDrawable(this);
            setButtonDrawable(null);
            if (mRightButton != null) {
                // With the callback set to this view, invalidateSelf calls from the drawable reach
                // this view, which verifyDrawable then accepts.
                mRightButton.setCallback(this);
                // Its state is copied now because the check box no longer holds it and would not
                // pass the current state on.
                mRightButton.setState(getDrawableState());
            }
        } else {
            Drawable button = mRightButton;
            mRightButton = null;
            if (button != null) button.setCallback(null);
            setButtonDrawable(button);
        }
        invalidate();
    }

    /**
     * 按钮在右端时距右边缘的距离
     */
    public void setDrawableButtonPadding(int drawableButtonPadding) {
        // Only the drawing position changes, so a redraw is enough and no layout is requested.
        this.drawableButtonPadding = drawableButtonPadding;
        invalidate();
    }

    /**
     * @param normalColor  背景颜色
     * @param checkedColor 选中时的描边颜色
     */
    public void setStateColor(int normalColor, int checkedColor) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(QMUIDisplayHelper.dp2px(getContext(), 5));
        background.setColor(normalColor);
        // The stroke's colour list gives the checked colour in the checked state and transparent
        // in every other, so the 1dp outline shows only while checked; the fill stays normalColor
        // in every state.
        background.setStroke(QMUIDisplayHelper.dp2px(getContext(), 1), new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, Color.TRANSPARENT}));
        setBackground(background);
    }

    @Override
    public void setButtonTintList(ColorStateList tint) {
        super.setButtonTintList(tint);
        if (mRightButton != null) {
            // Mutated so the tint changes only this drawable and not state it may share with
            // others loaded from the same resource.
            mRightButton = mRightButton.mutate();
            mRightButton.setTintList(tint);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mRightButton != null && mRightButton.isStateful()) {
            mRightButton.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mRightButton != null) mRightButton.jumpToCurrentState();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who) || who == mRightButton;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRightButton != null) {
            int width = mRightButton.getIntrinsicWidth();
            int height = mRightButton.getIntrinsicHeight();
            int top;
            // Example with a view 100 tall and a drawable 40 tall: bottom gravity gives top 60,
            // centre gives 30, and any other vertical gravity gives 0.
            switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.BOTTOM:
                    top = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - height) / 2;
                    break;
                default:
                    top = 0;
            }
            // Example: a view 300 wide, drawableButtonPadding 16 and a drawable 40 wide give left
            // 244, so the drawable spans 244 to 284.
            int left = getWidth() - drawableButtonPadding - width;
            // The canvas follows the text scroll, so the button is placed in scrolled coordinates.
            mRightButton.setBounds(getScrollX() + left, getScrollY() + top,
                    getScrollX() + left + width, getScrollY() + top + height);
            mRightButton.draw(canvas);
        }
    }
}
