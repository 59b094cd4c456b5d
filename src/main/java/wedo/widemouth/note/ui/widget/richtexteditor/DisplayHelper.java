package wedo.widemouth.note.ui.widget.richtexteditor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;

/**
 * The editor's display helpers: dp2px comes from QMUIDisplayHelper, and the vector drawable
 * loader from QMUIDrawableHelper.
 */
public class DisplayHelper extends QMUIDisplayHelper {

    public static Drawable getVectorDrawable(Context context, int resId) {
        return QMUIDrawableHelper.getVectorDrawable(context, resId);
    }
}
