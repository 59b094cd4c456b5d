/*
 * Card screen for list-group cards. It adds a title field to the inherited editor group and makes
 * that field editable only in edit mode. Whenever the screen leaves edit mode or saves the card,
 * the items in the top recycler are cleaned up: empty items are deleted and unsaved ones are
 * saved.
 */
package wedo.widemouth.note.fragment.card;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.bean.card.ListGroupCard;
import wedo.widemouth.note.bean.card.ListItem;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.util.ViewUtil;

public class ListGroupTestFragment extends ContinuousNestedScrollCardFragment<ListGroupCard, CardAdapter.ListGroupViewHolder> {

    public ListGroupTestFragment(ListGroupCard card) {
        super(card);
    }

    public ListGroupTestFragment(ListGroupCard card, int defaultLevelBoardId) {
        super(card, defaultLevelBoardId);
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_list_group;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Each text change stores the trimmed title on the card. A click shows the full title in a
        // popup, but only outside edit mode.
        editTextGroup.addEditText(R.drawable.icon_menu_text, card.getTitle(), "请输入事件", editable -> {
            card.setTitle(editable.toString().trim());
        }, v -> {
            if (!isEditing)
                ViewUtil.showDetailTextPopup(v, card.getTitle());
        });
    }

    @Override
    protected void initHolder() {
        super.initHolder();

    }

    @Override
    protected void onEditableChange(boolean editable) {
        super.onEditableChange(editable);
        // Runs after the base class, so the title field follows the new mode after the top bar and
        // tabs are updated.
        editTextGroup.setEditable(editable, false);
        // Leaving edit mode runs the item cleanup right away; the result of onCardSave is not used
        // here.
        if (!editable)
            onCardSave(card);
    }

    @Override
    protected void onLevelChange(SystemBoard levelBoard) {
        super.onLevelChange(levelBoard);
    }

    Context getCardContext() {
        return new ContextThemeWrapper(getContext(), card.getStyle());
    }

    @Override
    protected boolean onCardSave(ListGroupCard card) {
        // Without an adapter there are no items, and the base result is returned unchanged.
        if (mTopRecyclerView.getAdapter() != null) {
            // Casts the adapter to EmptyAdapter and its data to ListItem, so the top recycler must
            // carry that adapter type.
            List<ListItem> datalist = (List<ListItem>) ((EmptyAdapter) mTopRecyclerView.getAdapter()).getDataList();
            for (ListItem item : datalist) {
                // Empty items are deleted, and non-empty items are saved only if they are not
                // already commit-saved.
                if (item.isEmpty()) item.delete();
                else {
                    if (!item.isCommitSaved()) item.save(true);
                }
            }
        }
        return super.onCardSave(card);
    }

    @Override
    protected String getEditInfo() {
        // Replaces the default subtitle with a hint that the line-break or next key adds a list
        // item.
        return "点击换行/下一步可添加列表项";
    }
}
