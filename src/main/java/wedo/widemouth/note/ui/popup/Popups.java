package wedo.widemouth.note.ui.popup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

/**
 * QMUIPopups whose list popup and quick action are the app's Popup and QMUIQuickAction.
 */
public class Popups extends QMUIPopups {

    /**
     * A list in a popup of the given width, at most maxHeight high, as QMUIPopups.listPopup.
     */
    public static Popup listPopup(Context context, int width, int maxHeight, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        QMUIWrapContentListView listView = new QMUIWrapContentListView(context, maxHeight);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setDivider(null);
        Popup popup = new Popup(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.view(listView);
        return popup;
    }

    public static QMUIQuickAction quickAction(Context context, int actionWidth, int actionHeight) {
        QMUIQuickAction quickAction = new QMUIQuickAction(context, ViewGroup.LayoutParams.WRAP_CONTENT, actionHeight);
        quickAction.actionWidth(actionWidth).actionHeight(actionHeight);
        return quickAction;
    }
}
