package wedo.widemouth.note.fragment.manage;

import androidx.core.content.ContextCompat;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.EmptyViewHolder;
import wedo.widemouth.note.adapter.FilterTimeAdapter;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Menu;
import wedo.widemouth.note.ui.widget.WMEmptyView;

public class TodoCardFragment extends CardListWithFilterFragment {

    @Override
    protected void initData() {
        super.initData();
        // The menu array is edited in place and then handed back to the adapter.
        Menu[] menus = cardAdapter.getMenus();
        for (int i = 0; i < menus.length; i++) {
            if (menus[i] == Menu.TODO)
                menus[i] = Menu.NO_TODO;
        }
        cardAdapter.setMenus(menus);
    }

    @Override
    protected void onBindEmptyView(EmptyViewHolder holder) {
        WMEmptyView emptyView = (WMEmptyView) holder.itemView;
        if (filterTimeAdapter.getPattern() == FilterTimeAdapter.YEAR) {
            emptyView.init(1, ContextCompat.getDrawable(getContext(), R.drawable.image_empty),
                    "没有TODO笔记", null, null);
        } else {
            int[] filters = filterTimeAdapter.getFilters();
            emptyView.init(1, ContextCompat.getDrawable(getContext(), R.drawable.image_empty),
                    "没有找到 " + filters[0] + " 年" + (filters[1] == 0 ? "" : (" " + filters[1] + " 月" + (filters[2] == 0 ? "" : (" " + filters[2] + " 日"))))
                            + " 的笔记", "全部笔记", v -> resettingSearch());
        }
    }

    @Override
    protected boolean isAdd(Card card) {
        // A card must also pass the parent's check, not be in the trash, and be marked to-do.
        return super.isAdd(card) && !card.isTrash() && card.isTodo();
    }

}
