package wedo.widemouth.note.ui.popup;

import android.content.Context;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;

/**
 * The app's popup type: a QMUIPopup made by Popups, so the result of a fluent chain started there
 * can be kept as a Popup and shown again or dismissed.
 */
public class Popup extends QMUIPopup {

    public Popup(Context context, int width, int height) {
        super(context, width, height);
    }
}
