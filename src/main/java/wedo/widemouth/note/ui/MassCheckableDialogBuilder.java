/*
 * Adds select-all and clear-all to QMUI's multi-checkable dialog builder. Both operations set each
 * menu item view's checked flag and also pass a matching bitset to setCheckedItems.
 */
package wedo.widemouth.note.ui;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import java.util.BitSet;

/**
 * 能全选和取消全选的QMUIDialog.MultiCheckableDialogBuilder
 */
public class MassCheckableDialogBuilder extends QMUIDialog.MultiCheckableDialogBuilder {
    public MassCheckableDialogBuilder(Context context) {
        super(context);
    }

    /**
     * 全选或取消全选
     */
    public void multiCheck() {
        // cardinality counts the set bits. For example, with 5 items and 5 checked, everything is
        // cleared, while 3 checked out of 5 leads to checking all. With no items, 0 equals 0, so
        // clearChecked runs.
        if (getCheckedItemRecord().cardinality() == mMenuItemViews.size()) {
            // 当前选中数=总数，则取消全选
            clearChecked();
        } else {
            // 当前选中数！=总数，则全选
            checkAll();
        }
    }

    /**
     * 全选
     */
    public void checkAll() {
        // The views are changed directly, and a fresh bitset is handed to setCheckedItems, so the
        // shown checks and the recorded selection change together.
        for (QMUIDialogMenuItemView menuItemView : mMenuItemViews) {
            menuItemView.setChecked(true);
        }
        BitSet checkedItems = new BitSet();
        // set(0, size) sets bits 0 through size-1, so 4 items give bits 0 to 3 and 0 items set
        // nothing.
        checkedItems.set(0, mMenuItemViews.size());
        setCheckedItems(checkedItems);
    }

    /**
     * 取消全选
     */
    public void clearChecked() {
        for (QMUIDialogMenuItemView menuItemView : mMenuItemViews) {
            menuItemView.setChecked(false);
        }
        BitSet checkedItems = new BitSet();
        // A new BitSet is already empty, so passing it records no item as checked.
        checkedItems.clear();
        setCheckedItems(checkedItems);
    }
}
