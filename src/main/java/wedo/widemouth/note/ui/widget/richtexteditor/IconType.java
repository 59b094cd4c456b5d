package wedo.widemouth.note.ui.widget.richtexteditor;

import wedo.widemouth.note.R;

/**
 * 列表图标
 */
public enum IconType {

    /**
     * Saved notes store these ordinals in SpanJson.value, so reordering constants changes which
     * icon a stored paragraph loads with.
     */
    CHECKED(R.drawable.icon_completed_selected),
    UNCHECKED(R.drawable.icon_completed),
    EDIT(R.drawable.icon_menu_edit),
    FLAG(R.drawable.icon_menu_flag),
    ;

    public int iconRes;

    IconType(int iconRes) {
        this.iconRes = iconRes;
    }
}
