package wedo.widemouth.note.ui.grouplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

/**
 * QMUICommonListItemView that can also take a custom accessory view with its own layout params.
 */
public class WMCommonListItemView extends QMUICommonListItemView {

    public WMCommonListItemView(Context context) {
        super(context);
    }

    public WMCommonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMCommonListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Like addAccessoryCustomView(View), only for ACCESSORY_TYPE_CUSTOM items.
     */
    public void addAccessoryCustomView(View view, ViewGroup.LayoutParams layoutParams) {
        if (getAccessoryType() == ACCESSORY_TYPE_CUSTOM) {
            getAccessoryContainerView().addView(view, layoutParams);
        }
    }
}
