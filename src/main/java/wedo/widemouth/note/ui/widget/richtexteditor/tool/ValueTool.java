/*
 * Base for tools that hold an int value, such as a color or a size, with a default that means no
 * styling. Picker popups list the choices as buttons. Picking one dismisses the popup and stores
 * the value. It then applies this tool's span to a non-empty selection, or removes it there when
 * the value equals the default.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.qmuiteam.qmui.util.QMUIResHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.richtexteditor.ColorType;
import wedo.widemouth.note.ui.widget.richtexteditor.DisplayHelper;

public abstract class ValueTool<T> extends BaseTool<T> {
    /**
     * The value that means no styling; isSelected compares the current value against it.
     */
    int defaultValue;
    int value;
    /**
     * The picker popup currently shown, kept so that a button's click can dismiss it.
     */
    private PopupWindow popupView;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        if (value != this.value) {
            this.value = value;
        }
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        // Sets the value too, so the tool starts out unselected.
        this.value = this.defaultValue = defaultValue;
    }

    @Override
    public boolean isSelected() {
        // Selected means a non-default value: with default 0, a value of 16 is selected and a
        // value of 0 is not.
        return value != defaultValue;
    }

    void colorPicker(View v) {
        popupView = new PopupWindow(v.getContext());

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(v.getContext());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        LinearLayoutCompat content = new LinearLayoutCompat(v.getContext());
        horizontalScrollView.addView(content);

        // The first button carries the default value with an empty icon, so picking it clears the
        // color.
        ImageButton imageButton = getImageButton(v.getContext(), defaultValue);
        imageButton.setImageResource(R.drawable.icon_empty);
        content.addView(imageButton);

        for (ColorType colorType : ColorType.values()) {
            if (colorType.colorInt != 0) content.addView(getImageButton(v.getContext(), colorType.colorInt));
        }

        int dp45 = DisplayHelper.dp2px(v.getContext(), 45);

        popupView.setHeight(dp45);
        popupView.setContentView(horizontalScrollView);
        popupView.setFocusable(true);

        popupView.setBackgroundDrawable(new ColorDrawable(QMUIResHelper.getAttrColor(toolContainer.getContext(), R.attr.theme_card_color)));
        popupView.setOutsideTouchable(true);

        // showAsDropDown places the popup under v, so the offset shifts it up by the tool
        // container's measured height plus the popup height. With a 48px container and a 135px
        // popup, yOffset is -183.
        int yOffset = -toolContainer.getMeasuredHeight() - dp45;
        popupView.showAsDropDown(v, 0, yOffset);
    }

    ImageButton getImageButton(Context context, final int color) {
        ImageButton imageButton = new ImageButton(context);

        int size24 = DisplayHelper.dp2px(context, 24);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(size24, size24);
        int dp10 = DisplayHelper.dp2px(context, 10);
        // Each swatch is 24dp square, with 5dp side margins, 10dp top and bottom margins, and 5dp
        // padding around its icon.
        layoutParams.setMargins(dp10 / 2, dp10, dp10 / 2, dp10);
        int dp5 = DisplayHelper.dp2px(context, 5);
        imageButton.setPadding(dp5, dp5, dp5, dp5);
        imageButton.setLayoutParams(layoutParams);

        imageButton.setBackgroundColor(color);

        // The swatch that matches the current value shows the selected icon.
        if (color == this.value) {
            imageButton.setImageResource(R.drawable.icon_selected);
        }

        imageButton.setOnClickListener(v -> {
            popupView.dismiss();
            this.setValue(color);
            // Selected with the value, so moving the cursor to plain text resets the tool.
            this.setSelected(isSelected(), true);
            // With only a caret, no span is touched, though the stored value and the state still
            // change.
            final Editable editable = textEditor.getEditableText();
            int selectStart = textEditor.getSelectionStart();
            int selectEnd = textEditor.getSelectionEnd();
            if (selectStart < selectEnd) {
                if (isSelected())
                    textEditor.setSpan(editable, this, selectStart, selectEnd);
                else
                    textEditor.removeSpan(editable, this, selectStart, selectEnd);
            }
        });

        return imageButton;
    }

    void sizePicker(View v) {
        // An earlier popup is dismissed before a new one replaces the field.
        if (popupView != null) popupView.dismiss();

        popupView = new PopupWindow(v.getContext());

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(v.getContext());
        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        LinearLayoutCompat content = new LinearLayoutCompat(v.getContext());
        horizontalScrollView.addView(content);

        // Offers sizes 12 through 34 in steps of 2, which makes twelve buttons.
        for (int i = 12; i < 36; i += 2) {
            content.addView(getButton(v.getContext(), i));
        }

        int dp45 = DisplayHelper.dp2px(v.getContext(), 45);

        popupView.setHeight(dp45);
        popupView.setContentView(horizontalScrollView);

        popupView.setBackgroundDrawable(new ColorDrawable(QMUIResHelper.getAttrColor(toolContainer.getContext(), R.attr.theme_card_color)));
        popupView.setOutsideTouchable(true);

        int yOffset = -toolContainer.getMeasuredHeight() - dp45;
        popupView.showAsDropDown(v, 0, yOffset);
    }

    Button getButton(Context context, int value) {

        int dp45 = DisplayHelper.dp2px(context, 45);

        Button button = new Button(context);
        // Each size button is a 45dp square, matching the popup height.
        button.setLayoutParams(new LinearLayoutCompat.LayoutParams(dp45, dp45));
        button.setGravity(Gravity.CENTER);
        button.setText(String.valueOf(value));
        button.setTextColor(QMUIResHelper.getAttrColor(toolContainer.getContext(), R.attr.title_text_color));
        button.setBackgroundColor(Color.TRANSPARENT);

        // The current size gets a circle background, replacing the transparent color set above.
        if (value == this.value) {
            button.setBackgroundResource(R.drawable.icon_circle);
        }

        button.setOnClickListener(v -> {
            popupView.dismiss();
            setValue(value);

            final Editable editable = textEditor.getEditableText();
            int selectStart = textEditor.getSelectionStart();
            int selectEnd = textEditor.getSelectionEnd();
            // A non-default size is applied over the selection; choosing the default removes size
            // spans there instead.
            if (selectStart < selectEnd) {
                if (isSelected())
                    textEditor.setSpan(editable, this, selectStart, selectEnd);
                else
                    textEditor.removeSpan(editable, this, selectStart, selectEnd);
            }
        });

        return button;
    }

}
