/*
 * Builds group list rows as WMCommonListItemView, so rows added to sections can take custom
 * accessory views with their own layout params. Both createItemView overloads are narrowed to the
 * subclass type: the five-argument one defers to the inherited one, and the six-argument one
 * constructs and fills the row.
 */
package wedo.widemouth.note.ui.grouplistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * QMUIGroupListView whose item views are WMCommonListItemViews. Sections come from the inherited
 * newSection(Context) and are added with addTo as usual.
 */
public class WMGroupListView extends QMUIGroupListView {

    public WMGroupListView(Context context) {
        super(context);
    }

    public WMGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMGroupListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The height is QMUI's list item height for the orientation, as in QMUIGroupListView.
     */
    @Override
    public WMCommonListItemView createItemView(Drawable imageDrawable, CharSequence titleText, String detailText, int orientation, int accessoryType) {
        // The cast holds only if the inherited method builds the row through the six-argument
        // override below; any other row type would throw ClassCastException here.
        return (WMCommonListItemView) super.createItemView(imageDrawable, titleText, detailText, orientation, accessoryType);
    }

    @Override
    public WMCommonListItemView createItemView(Drawable imageDrawable, CharSequence titleText, String detailText, int orientation, int accessoryType, int itemHeight) {
        WMCommonListItemView itemView = new WMCommonListItemView(getContext());
        itemView.setOrientation(orientation);
        // The row spans the full width with a fixed height of itemHeight pixels.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        itemView.setImageDrawable(imageDrawable);
        itemView.setText(titleText);
        itemView.setDetailText(detailText);
        // Only an ACCESSORY_TYPE_CUSTOM row lets WMCommonListItemView.addAccessoryCustomView add a
        // view; for other types that call does nothing.
        itemView.setAccessoryType(accessoryType);
        return itemView;
    }
}
