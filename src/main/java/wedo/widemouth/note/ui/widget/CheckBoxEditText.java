package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import wedo.widemouth.note.ui.widget.focus.WMEditText;

/**
 * Edit text with a check box drawn at one end and an optional button drawn at the other. The check
 * box toggles on a tap, also while the text is not editable (lists and detail pages tick items);
 * the button works only while editable. The listener gets this view, so it can tell from
 * hasFocus() whether the change came from the user: a tap counts as focused while it toggles.
 */
public class CheckBoxEditText extends WMEditText {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;
    private boolean editable = true;
    private Drawable checkBoxDrawable;
    private boolean checkBoxRight;
    private Drawable buttonDrawable;
    private boolean buttonRight;
    private OnCheckedChangeListener onCheckedChangeListener;
    private OnDrawableButtonClickListener onDrawableButtonClickListener;
    private boolean tapping;

    public CheckBoxEditText(Context context) {
        super(context);
    }

    public CheckBoxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param drawable 勾选框图片，按 state_checked 切换
     * @param padding  勾选框与文字的间距
     * @param right    true 时画在右端
     */
    public void setCheckBoxDrawable(Drawable drawable, int padding, boolean right) {
        checkBoxDrawable = drawable;
        checkBoxRight = right;
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setCompoundDrawablePadding(padding);
        updateDrawables();
    }

    /**
     * @param drawable 按钮图片
     * @param right    true 时画在右端
     * @param listener 点击按钮的回调
     */
    public void setButtonDrawable(Drawable drawable, boolean right, OnDrawableButtonClickListener listener) {
        buttonDrawable = drawable;
        buttonRight = right;
        onDrawableButtonClickListener = listener;
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        updateDrawables();
    }

    private void updateDrawables() {
        Drawable left = null;
        Drawable right = null;
        if (checkBoxRight) right = checkBoxDrawable;
        else left = checkBoxDrawable;
        if (buttonDrawable != null) {
            if (buttonRight) right = buttonDrawable;
            else left = buttonDrawable;
        }
        setCompoundDrawables(left, null, right, null);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Fires the listener whenever the state changes, whoever changes it.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        refreshDrawableState();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        super.setEditable(editable);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable hit = findDrawableAt(event.getX());
        if (hit == null || (!editable && hit != checkBoxDrawable)) {
            return super.onTouchEvent(event);
        }
        // A touch on the check box or the button is consumed here and does not move the cursor.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            if (hit == checkBoxDrawable) {
                tapping = true;
                toggle();
                tapping = false;
            } else if (onDrawableButtonClickListener != null) {
                onDrawableButtonClickListener.onDrawableButtonClick();
            }
        }
        return true;
    }

    /**
     * Also true while a tap toggles the check box, when the text cannot take focus.
     */
    @Override
    public boolean hasFocus() {
        return tapping || super.hasFocus();
    }

    /**
     * The check box or button whose end area (its width plus the drawable padding) holds x.
     */
    private Drawable findDrawableAt(float x) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable right = drawables[2];
        if (left != null && x < getPaddingLeft() + left.getBounds().width() + getCompoundDrawablePadding()) {
            return left;
        }
        if (right != null && x > getWidth() - getPaddingRight() - right.getBounds().width() - getCompoundDrawablePadding()) {
            return right;
        }
        return null;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckBoxEditText view, boolean isChecked);
    }

    public interface OnDrawableButtonClickListener {
        void onDrawableButtonClick();
    }
}
