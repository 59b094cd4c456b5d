/*
 * Common base of the rich-text toolbar tools. It builds a tinted ImageButton that routes clicks to
 * the subclass's onClick, and keeps a selected flag that notifies a listener only on change. It
 * also holds the editor and container the tool works on. Subclasses supply the span class they
 * manage and say how to match and copy such spans; the defaults here cover tools with one button
 * and no extra behaviour.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageButton;

import com.qmuiteam.qmui.util.QMUIResHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;
import wedo.widemouth.note.ui.widget.richtexteditor.view.ToolContainer;

public abstract class BaseTool<T> implements View.OnClickListener {

    /**
     * Set by getView. Subclasses that paint or tint it need getView to have run first.
     */
    View view;
    String TAG="RichTextorTool";
    TextEditor textEditor;
    OnSelectedChangeListener onSelectedChangeListener;
    public View getView(Context context) {
        return view = getToolButton(context, getIconResId());
    }

    boolean selected;
    ToolContainer toolContainer;

    public ImageButton getToolButton(Context context, int resId) {
        ImageButton imageButton = new ImageButton(context);
        // Index 0 pairs with the not-selected state and index 1 with the selected state.
        // ColorStateList picks the first state set that matches, so the tint follows setSelected
        // on the button.
        int[] colors = {
                QMUIResHelper.getAttrColor(context,R.attr.title_text_color ),//没点击的颜色
                QMUIResHelper.getAttrColor(context,R.attr.theme_selected_color)//点击的颜色
        };
        int[][] states = new int[2][];
        states[0] = new int[]{-android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_selected};
        ColorStateList colorList = new ColorStateList(states, colors);
        imageButton.setImageTintList(colorList);
        imageButton.setImageResource(resId);
        imageButton.setOnClickListener(this);
        return imageButton;
    }

    /**
     * Toggles with user false.
     */
    public void toggle() {
        setSelected(!selected, false);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected, boolean user) {
        // Setting the same value again does nothing, so the listener sees each real change once.
        if (selected != this.selected) {
            this.selected = selected;
            if (onSelectedChangeListener != null) {
                onSelectedChangeListener.onSelectedChange(selected);
            }
        }
    }

    public OnSelectedChangeListener getOnSelectedChangeListener() {
        return onSelectedChangeListener;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.onSelectedChangeListener = onSelectedChangeListener;
    }

    public void setTextEditor(TextEditor textEditor) {
        this.textEditor = textEditor;
    }

    public void setToolContainer(ToolContainer toolContainer) {
        this.toolContainer = toolContainer;
    }

    public void applySpan() {
    }

    /**
     * Null means the tool is shown through getView's single button; multi-button tools override
     * this.
     */
    public View[] getViews(Context context) {
        return null;
    }

    /**
     * By default every found span counts as a match.
     */
    public boolean onFindSpan(T span, boolean selectionMode) {
        return true;
    }

    public abstract Class<T> getSpanTypeClass();

    /**
     * Tells whether a span matches the tool's current state, such as its colour or alignment.
     */
    public abstract boolean equalsOfSpan(T span);

    /**
     * Tells whether two spans carry the same setting.
     */
    public abstract boolean equalsOfSpan(T span1, T span2);

    /**
     * Builds a new span. The subclasses here either accept null and use the tool's current state,
     * or ignore the argument.
     */
    public abstract T getCopySpan(T span);

    public TextEditor getTextEditor() {
        return textEditor;
    }

    public ToolContainer getToolContainer() {
        return toolContainer;
    }

    public abstract int getIconResId();
    public interface OnSelectedChangeListener {
        void onSelectedChange(boolean selected);
    }

    public interface OnValueChangeListener {
        void onValueChange(int value);
    }
}
