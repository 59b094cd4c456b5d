/*
 * EditText whose background is a QMUIRoundButtonDrawable read from the same attributes, so
 * round-button styling applies to a text field.
 */
package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import wedo.widemouth.note.R;

public class RoundEditText extends EditText {

    public RoundEditText(Context context) {
        this(context, null);
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        // QMUIButtonStyle supplies the round-button defaults when the layout sets none.
        this(context, attrs, R.attr.QMUIButtonStyle);
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        QMUIRoundButtonDrawable background = QMUIRoundButtonDrawable.fromAttributeSet(context, attrs, defStyleAttr);
        // Keeps the padding that replacing the background would otherwise reset.
        QMUIViewHelper.setBackgroundKeepingPadding(this, background);
    }

}
