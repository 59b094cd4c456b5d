/*
 * Vertical form container that builds icon-labelled read-only rows and editable rows and stacks
 * them, giving each row after the first a 20dp top margin. Every row comes from the
 * package-private createTextView, which also installs the LinearLayoutCompat.LayoutParams that the
 * other methods cast and change. The public create methods return detached rows, optionally
 * weighted, which addRowTextView can place side by side in a horizontal sub-row. The add methods
 * append a row straight away. Edits reach callers through TextWatcherCallBack, setEditable toggles
 * the group's WMEditText rows, and setTheme pushes a theme colour to every WMFocusLayout in the
 * subtree.
 */
package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.focus.WMEditText;
import wedo.widemouth.note.ui.widget.focus.WMFocusLayout;
import wedo.widemouth.note.ui.widget.focus.WMTextView;
import wedo.widemouth.note.util.ViewUtil;

public class EditTextGroup extends LinearLayoutCompat {

    public EditTextGroup(Context context) {
        this(context, null);
    }

    public EditTextGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation is what puts each added row, or sub-row, on a new line of the form.
        setOrientation(VERTICAL);

    }

    /**
     * Builds a read-only row without adding it. A non-zero weight becomes the layout weight.
     */
    public TextView createTextView(int weight, int gravity, @DrawableRes int drawable, String name
            , String hint, OnClickListener clickListener) {
        WMTextView textView = (WMTextView) createTextView(false, drawable, name, hint);
        // Weight only shares out space along a horizontal parent. For example, rows of weight 1
        // and 2 placed together by addRowTextView split the row's spare width 1:2. The cast holds
        // because createTextView always installs LinearLayoutCompat.LayoutParams.
        if (weight != 0) {
            LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.weight = weight;
            textView.setLayoutParams(layoutParams);
        }
        textView.setGravity(gravity);
        textView.setOnClickListener(clickListener);
        return textView;
    }

    /**
     * create TextView item
     */
    public TextView addTextView(@DrawableRes int drawable, String title, String hint, OnClickListener clickListener) {
        WMTextView textView = (WMTextView) createTextView(false, drawable, title, hint);
        textView.setOnClickListener(clickListener);
        // Only rows after the first get the 20dp top margin, so the first row sits flush with the
        // group's top. The check must run before addView, or the new row would count itself.
        if (getChildCount() != 0) {
            LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(0, QMUIDisplayHelper.dp2px(getContext(), 20), 0, 0);
            textView.setLayoutParams(layoutParams);
        }
        addView(textView);
        return textView;
    }

    /**
     * Builds a WMEditText when isEditText is true and a WMTextView otherwise, and callers
     * cast the result to match. The view is styled but not added to this group.
     */
    TextView createTextView(boolean isEditText, @DrawableRes int drawableId, String title, String hint) {
        TextView textView;
        if (isEditText) {
            textView = new WMEditText(getContext());
        } else {
            textView = new WMTextView(getContext());
        }
        textView.setOnTouchListener(ViewUtil.getRequestDisallowInterceptTouchEventIfScrollTouchListener());
        textView.setText(title);
        textView.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.title_text_color));
        // Adds 3dp between lines and keeps the normal line-height multiplier of 1.
        textView.setLineSpacing(QMUIDisplayHelper.dp2px(getContext(), 3), 1f);
        textView.setHint(hint);
        // This is a 10dp base unit: rows get 20dp left and right padding, 10dp top and bottom
        // padding, and a 20dp gap between icon and text. At density 2.0 that is 40px and 20px.
        int padding = QMUIDisplayHelper.dp2px(getContext(), 10);
        // A drawableId of 0 means no icon, and then the hint colour is left at its default as well.
        if (drawableId != 0) {
            textView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.explain_text));
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
            int size = (int) getContext().getResources().getDimension(R.dimen.menu_icon_size);
            // setCompoundDrawables draws with the drawable's current bounds, so without this
            // square menu_icon_size box the icon would not appear at the intended size.
            drawable.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(padding * 2);
        }
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The plain float overload reads 14 as sp.
        textView.setTextSize(14);
        textView.setMinimumHeight((int) getContext().getResources().getDimension(R.dimen.wm_height));
        // Every caller casts and mutates these params for weight or margins, so views passed to
        // this class's other methods must come from here.
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Editable version of createTextView: a non-zero weight is the layout weight, drawable is the
     * icon and text the initial text. It is not added to this group.
     */
    public EditText createEditText(int weight, int drawable, String text, String hint, TextWatcherCallBack textWatcherCallBack) {
        WMEditText editText = (WMEditText) createTextView(true, drawable, text, hint);
        // The watcher is added after createTextView has set the initial text, so that text never
        // reaches the callback, but later setText calls and typing do. The callback gets the
        // Editable after each change. A null callback leaves the watcher idle.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcherCallBack != null) {
                    textWatcherCallBack.onTextChanged(editable);
                }
            }
        });
        if (weight != 0) {
            LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
            layoutParams.weight = weight;
            editText.setLayoutParams(layoutParams);
        }
        return editText;
    }

    /**
     * create EditText item
     */
    public EditText addEditText(@DrawableRes int drawable, String title, String hint, TextWatcherCallBack textWatcherCallBack) {
        WMEditText editText = (WMEditText) createTextView(true, drawable, title, hint);
        // Same watcher as in createEditText. The field is styled and wired before the margin check
        // and addView.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcherCallBack != null) {
                    textWatcherCallBack.onTextChanged(editable);
                }
            }
        });
        // The 20dp gap goes only on rows after the first, and it is checked before this row is
        // added.
        if (getChildCount() != 0) {
            LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
            layoutParams.setMargins(0, QMUIDisplayHelper.dp2px(getContext(), 20), 0, 0);
            editText.setLayoutParams(layoutParams);
        }
        addView(editText);
        return editText;
    }

    /**
     * create EditText item
     */
    public EditText addEditText(@DrawableRes int drawable, String title, String hint, TextWatcherCallBack textWatcherCallBack, OnClickListener clickListener) {
        WMEditText editText = (WMEditText) createTextView(true, drawable, title, hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcherCallBack != null) {
                    textWatcherCallBack.onTextChanged(editable);
                }
            }
        });
        if (getChildCount() != 0) {
            LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
            layoutParams.setMargins(0, QMUIDisplayHelper.dp2px(getContext(), 20), 0, 0);
            editText.setLayoutParams(layoutParams);
        }
        // This overload also sets a click listener, and does so before the field is added.
        // Otherwise it matches the four-argument form.
        editText.setOnClickListener(clickListener);
        addView(editText);
        return editText;
    }

    public void addRowTextView(TextView... textView) {
        // Null or empty input adds nothing. One view is added directly as a full-width row, and
        // two or more go into a new horizontal sub-row.
        if (textView == null || textView.length == 0) return;
        if (textView.length > 1) {
            LinearLayoutCompat row = new LinearLayoutCompat(getContext());
            row.setOrientation(LinearLayoutCompat.HORIZONTAL);
            for (int i = 0; i < textView.length; i++) {
                LayoutParams layoutParams = (LayoutParams) textView[i].getLayoutParams();
                // The view's own params object is changed in place, and addView then uses it. Each
                // view shrinks to its content width, and any weight set earlier still shares out
                // the spare width. Every view after the first sits 20dp from the one before it.
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                if (i != 0) {
                    layoutParams.setMarginStart(QMUIDisplayHelper.dp2px(getContext(), 20));
                }
                row.addView(textView[i]);
            }
            // The 20dp gap goes on the sub-row itself, not on its children. A sub-row that is the
            // group's first child keeps the default params addView gives it.
            if (getChildCount() != 0) {
                LayoutParams rowLay = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLay.setMargins(0, QMUIDisplayHelper.dp2px(getContext(), 20), 0, 0);
                row.setLayoutParams(rowLay);
            }
            addView(row);
        } else if (textView.length == 1) {
            if (getChildCount() != 0) {
                LayoutParams layoutParams = (LayoutParams) textView[0].getLayoutParams();
                layoutParams.setMargins(0, QMUIDisplayHelper.dp2px(getContext(), 20), 0, 0);
                textView[0].setLayoutParams(layoutParams);
            }
            addView(textView[0]);
        }
    }

    /**
     * Shorthand for the two-argument form with clear set to true.
     */
    public void setEditable(boolean editable) {
        setEditable(editable, true);
    }

    public void setEditable(boolean editable, boolean clear) {
        for (View item : ViewUtil.findViews(EditTextGroup.this, WMEditText.class)) {
            ((WMEditText) item).setEditable(editable);
        }
    }

    /**
     * Receives the field's live Editable after each change. Editing it changes the field's text
     * and fires the watchers again.
     */
    public interface TextWatcherCallBack {
        public void onTextChanged(Editable editable);
    }

    @Override
    public boolean callOnClick() {
        return super.callOnClick();
    }

    public void setTheme(@StyleRes int style) {
        // Wrapping the context lets theme_colour be resolved from the given style instead of the
        // current theme.
        Context context = new ContextThemeWrapper(getContext(), style);
        applyTheme(this, QMUIResHelper.getAttrColor(context, R.attr.theme_colour));
    }

    /**
     * Walks depth-first from view. Both checks run, so if a WMFocusLayout is also a ViewGroup, its
     * children are themed as well.
     */
    public void applyTheme(View view, Integer color) {
        if (view instanceof WMFocusLayout) {
            ((WMFocusLayout) view).setFocusStateColor(null, color);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTheme(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }


}
