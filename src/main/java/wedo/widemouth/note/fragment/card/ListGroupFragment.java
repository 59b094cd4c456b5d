/*
 * Edits a checklist card whose items stay in the adapter until the card leaves edit mode. The add
 * button turns editing on and appends an empty, unchecked item for this card. Turning editing off
 * runs onCardSave: items left empty are deleted, items not yet committed are saved, and then the
 * card goes to the base save.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;

import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.bean.card.ListGroupCard;
import wedo.widemouth.note.bean.card.ListItem;
import wedo.widemouth.note.util.ViewUtil;

public class ListGroupFragment extends CardFragment<ListGroupCard, CardAdapter.ListGroupViewHolder> {

    @Override
    protected int layoutResId() {
        return R.layout.fragment_list_group;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        editTextGroup.addEditText(R.drawable.icon_menu_text, card.getTitle(), "请输入清单集标题", editable -> {
            holder.title.setText(editable);
            card.setTitle(editable.toString().trim());
        }, view -> {
            if (!isEditing) {
                ViewUtil.showDetailTextPopup(view, card.getTitle());
            }
        });
    }

    @Override
    protected void initHolder() {
        super.initHolder();
        holder.fold.setText("···添 加···");
        holder.fold.setVisibility(View.VISIBLE);
        holder.fold.setFocusable(false);
        holder.fold.setFocusableInTouchMode(false);
        // Edit mode is switched on before the empty item is added, and the item lives only in the
        // adapter until the next save.
        holder.fold.setOnClickListener(v -> {
            setEditable(true);
            ((EmptyAdapter) holder.listRecyclerView.getAdapter()).addData(new ListItem(card.getId(), "", false));
        });
    }

    @Override
    protected void onEditableChange(boolean isEditing) {
        // onCardSave runs before super, so items are cleaned up and stored before the base class
        // handles leaving edit mode.
        if (isEditing == false) onCardSave(card);
        super.onEditableChange(isEditing);
    }

    @Override
    protected boolean onCardSave(ListGroupCard card) {
        // Without an adapter only the card itself is saved. Empty items are deleted rather than
        // stored, and save(true) is called only for items whose isCommitSaved is false.
        if (holder.listRecyclerView.getAdapter() != null) {
            for (ListItem listItem : (List<ListItem>) ((EmptyAdapter) holder.listRecyclerView.getAdapter()).getDataList()) {
                if (listItem.isEmpty()) {
                    listItem.delete();
                } else if (!listItem.isCommitSaved()) {
                    listItem.save(true);
                }
            }
        }
        return super.onCardSave(card);
    }

    @Override
    protected String getEditInfo() {
        return "点击换行/下一步可添加列表项";
    }

}
