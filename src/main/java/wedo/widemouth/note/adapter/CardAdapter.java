/*
 * Lists cards in list or grid form, choosing a holder layout for each card type, and shows an
 * empty view with a create button when there are none. The constructor registers the adapter as
 * its own edit-menu listener. In edit mode, onMenuClick first requires a selection and then
 * confirms through a dialog, a board picker or a level popup. Every confirmed action runs the same
 * steps: each selected card is changed and saved inside Card.doActionNotAutoSave, the selected
 * list is posted on EventBus, and edit mode is left. getDataType and onCreateHolder share one
 * view-type encoding, and the nested holders cache the child views of each card layout.
 */
package wedo.widemouth.note.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import wedo.widemouth.lib.view.calendarview.CalendarLayout;
import wedo.widemouth.lib.view.calendarview.CalendarView;
import wedo.widemouth.lib.view.chart.charts.LineChart;
import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.BaseActivity;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Menu;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.fragment.AddToDialogFragment;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.ui.popup.Popup;
import wedo.widemouth.note.ui.widget.SuppressLayoutTextView;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.ui.widget.focus.WMEditText;
import wedo.widemouth.note.ui.widget.focus.WMTextView;
import wedo.widemouth.note.util.ViewUtil;

public class CardAdapter extends EditAdapter<Card, CardAdapter.CardViewHolder> implements ViewUtil.OnMenuClickListener {
    String TAG = "CardAdapter";
    /**
     * Read when creating holders, when binding cards and when computing view types, so list and
     * grid rows get different layouts.
     */
    boolean isGrid = false;
    /**
     * Board id handed to ViewUtil.addCardAction by the empty view's create button;
     * Card.Type.NO_BOARD_ID when built through the three-argument constructor.
     */
    int boardId;
    /**
     * Level popup, built on the first LEVEL click and then reused.
     */
    Popup popup;

    public CardAdapter(List<Card> cardList, BaseFragment homeFragment, boolean isGrid) {
        // The same board id is passed when creating a card from the empty view.
        this(cardList, homeFragment, Card.Type.NO_BOARD_ID, isGrid);
    }

    public CardAdapter(List<Card> dataList, BaseFragment homeFragment, int boardId, boolean isGrid) {
        super(dataList);
        this.isGrid = isGrid;
        this.boardId = boardId;
        // These are the menus offered in edit mode; onMenuClick receives them together with the
        // tab that was tapped.
        setMenus(new Menu[]{Menu.DELETE, Menu.TODO, Menu.LEVEL, Menu.ADD_TO});
        // Registering itself is what routes edit-menu taps to onMenuClick.
        addOnEditMenuClickListener(this);
    }

    /**
     * An equal card, found by equals, is replaced in place and keeps its position even if its
     * ordinal changed. A new card is inserted before the first card with a smaller ordinal, which
     * keeps the list in descending ordinal order. With ordinals [9, 5, 2], a new 6 lands at index
     * 1. A new 5 lands at index 2, after the existing 5, because the comparison is strict. If no
     * card is smaller, the new card goes at the end.
     */
    @Override
    public int addOrUpdateData(Card data) {
        int index = dataList.indexOf(data);
        if (index == -1) {
            index = dataList.size();
            for (int i = 0; i < dataList.size(); i++) {
                if (data.getOrdinal() > dataList.get(i).getOrdinal()) {
                    index = i;
                    break;
                }
            }
            addData(data, index);
        } else {
            dataList.set(index, data);
            notifyItemChanged(index);
        }
        return index;
    }

    @Override
    public CardViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Undoes the offset added in getDataType. With, say, 5 types, grid type 2 arrives as 7 and
        // 7 % 5 gives 2. Whether the holder is a grid one comes from the isGrid field, not from
        // the offset.
        return Card.Type.values()[viewType % Card.Type.values().length].getCardViewHolder(parent, isGrid);
    }

    @Override
    void onClickItem(int index) {
        // A registered callback takes precedence over opening the card's own fragment.
        if (this.callBack != null) {
            this.callBack.onClick(dataList, index);
        } else {
            BaseActivity.StartFragment(Card.Type.getCardFragment(this.dataList.get(index)));
        }
    }

    @Override
    public void onBindHolder(CardViewHolder holder, int position) {
        Card card = dataList.get(position);
        // The card fills its own views first; the base class binding runs after it.
        card.initViewHolder(holder, isGrid, false, false);
        super.onBindHolder(holder, position);
    }


    @Override
    public int getDataType(int position) {
        // Adds the type count in grid mode so a list holder and a grid holder of the same card
        // type never share a view type. With 5 types, ordinal 2 gives 2 in list mode and 7 in grid
        // mode.
        return Card.Type.getCardType(dataList.get(position)).ordinal() + (isGrid ? Card.Type.values().length : 0);
    }

    @Override
    protected View onCreateEmptyView(ViewGroup parent, int viewType) {
        WMEmptyView wmEmptyView = new WMEmptyView(parent.getContext());
        // The empty view fills the whole list.
        wmEmptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return wmEmptyView;
    }

    @Override
    protected void onBindEmptyView(EmptyViewHolder holder) {
        WMEmptyView view = ((WMEmptyView) holder.itemView);
        // The texts read "No notes yet" and "New".
        view.init(1f, ContextCompat.getDrawable(view.getContext(), R.drawable.image_empty), "还没有笔记", "新 建", v -> {
            ViewUtil.addCardAction(boardId, view.getContext());
        });
    }

    public boolean isGrid() {
        return isGrid;
    }

    public void setGrid(boolean grid) {
        isGrid = grid;
    }

    @Override
    public void onMenuClick(Menu menu, TabLayout.Tab tab) {
        // Every action needs at least one selected card; otherwise an info tip is shown and no
        // dialog opens.
        if (selectedList.isEmpty()) {
            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "没有选择笔记", 1200);
            return;
        }
        switch (menu) {
            case TODO:
                final QMUIDialog.MessageDialogBuilder todoDialog = new QMUIDialog.MessageDialogBuilder(BaseActivity.getCurrentActivity())
                        .setTitle("添加TODO")
                        .setMessage("添加TODO后，笔记会被移至TODO列表");
                todoDialog.addAction("取消", (dialog, index) -> dialog.dismiss())
                        .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                            dialog.dismiss();
                            Card.doActionNotAutoSave(() -> Card.saveAll(selectedList, new Card.ForCardListener() {
                                @Override
                                public void forCard(Card card) {
                                    card.setTodo(true);
                                }
                            }));
                            EventBus.getDefault().post(selectedList);
                            setEditing(false);
                        })
                        .create(R.style.ThemeDialog).show();
                break;
            case NO_TODO:
                final QMUIDialog.MessageDialogBuilder notodoDialog = new QMUIDialog.MessageDialogBuilder(BaseActivity.getCurrentActivity())
                        .setTitle("取消TODO")
                        .setMessage("取消TODO后，完整的笔记会被移出TODO列表还原显示");
                notodoDialog.addAction("取消", (dialog, index) -> dialog.dismiss())
                        .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                            dialog.dismiss();
                            Card.doActionNotAutoSave(() -> Card.saveAll(selectedList, new Card.ForCardListener() {
                                @Override
                                public void forCard(Card card) {
                                    if (!card.isEmpty()) {
                                        card.setTodo(false);
                                    }
                                }
                            }));
                            EventBus.getDefault().post(selectedList);
                            setEditing(false);
                        })
                        .create(R.style.ThemeDialog).show();
                break;
            // The picker starts with the board from bindBoard when one is returned. On commit,
            // each card gets its own new copy of the chosen ids, replacing its previous board ids,
            // so no two cards share one list instance.
            case ADD_TO:
                AddToDialogFragment fragment = new AddToDialogFragment();
                if (bindBoard() != null) {
                    fragment.addToBoard(bindBoard());
                }
                fragment.setOnCommitListener(boards -> {
                    Card.doActionNotAutoSave(() -> Card.saveAll(selectedList, new Card.ForCardListener() {
                        @Override
                        public void forCard(Card card) {
                            card.setBoardIds(new ArrayList<>(boards));
                        }
                    }));
                    EventBus.getDefault().post(selectedList);
                    setEditing(false);
                });
                fragment.show(BaseActivity.getCurrentActivity().getSupportFragmentManager(), null);
                break;
            case DELETE:
                final QMUIDialog.MessageDialogBuilder deleteDialog = new QMUIDialog.MessageDialogBuilder(BaseActivity.getCurrentActivity())
                        .setTitle("删除笔记")
                        .setMessage("删除后，笔记会被移至回收站");
                deleteDialog.addAction("取消", (dialog, index) -> dialog.dismiss())
                        .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                            dialog.dismiss();
                            // The bin board's id is looked up once, before the loop. Each card
                            // then gets it through addBoardId; no card is removed from dataList
                            // here.
                            int binId = SystemBoard.BIN.getBoard().getId();
                            Card.doActionNotAutoSave(() -> Card.saveAll(selectedList, new Card.ForCardListener() {
                                        @Override
                                        public void forCard(Card card) {
                                            card.addBoardId(binId);
                                        }
                                    }));
                            EventBus.getDefault().post(selectedList);
                            setEditing(false);
                        })
                        .create(R.style.ThemeDialog).show();
                break;
            case LEVEL:
                // The options are built in the same order as levelBoards, so the clicked position
                // indexes levelBoards directly. Later clicks only reshow the existing popup at the
                // tapped tab, and the listener reads selectedList at the moment of the click.
                if (popup == null) {
                    List<OptionAdapter.Option> levelOptions = new ArrayList<>();
                    SystemBoard[] levelBoards = SystemBoard.getLevelBoards();
                    for (SystemBoard levelBoard : levelBoards) {
                        levelOptions.add(new OptionAdapter.Option(levelBoard.name, levelBoard.iconResId));
                    }
                    popup = ViewUtil.showOptionWithIcon((parent, view, position, id) -> {
                        // The field is assigned from showOptionWithIcon's return value, so it is
                        // checked before the popup is dismissed.
                        if (popup != null)
                            popup.dismiss();
                        Card.doActionNotAutoSave(() -> {
                            Card.saveAll(selectedList, new Card.ForCardListener() {
                                @Override
                                public void forCard(Card card) {
                                    card.setLevelBoard(levelBoards[position]);
                                }
                            });
                        });
                        EventBus.getDefault().post(selectedList);
                        setEditing(false);
                    }, tab.view, levelOptions);
                } else {
                    popup.show(tab.view);
                }
                break;
        }
    }

    /**
     * With null here, the add-to picker starts with no board preselected unless a subclass
     * overrides this method.
     */
    protected Board bindBoard() {
        return null;
    }

    /**
     * Base holder shared by every card layout; it looks up the title and info views by id.
     * isEditable stays false unless a subclass constructor sets it to true.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView title, card_info;
        public boolean isEditable = false;

        public CardViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.card_title);
            card_info = itemView.findViewById(R.id.card_info);
        }
    }

    /**
     * Adds the body text view for plain note cards.
     */
    public static class NoteViewHolder extends CardViewHolder {
        public TextView text;

        public NoteViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Holds the calendar layout and its view, the scheme button and the days and total counters.
     */
    public static class SchemeHolder extends CardViewHolder {
        public CalendarLayout calendarLayout;
        public CalendarView calendarView;
        public QMUIAlphaImageButton schemeButton;
        public SuppressLayoutTextView days;
        public TextView total;

        public SchemeHolder(@NonNull View itemView) {
            super(itemView);
            calendarLayout = itemView.findViewById(R.id.calendarLayout);
            calendarView = itemView.findViewById(R.id.calendarView);
            schemeButton = itemView.findViewById(R.id.schemeButton);
            days = itemView.findViewById(R.id.days);
            total = itemView.findViewById(R.id.total);
        }
    }

    /**
     * Holds the day number, its unit and info line, and the days counter.
     */
    public static class DayViewHolder extends CardViewHolder {
        public TextView day, day_unit, day_info;
        public SuppressLayoutTextView days;

        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.day);
            day_info = itemView.findViewById(R.id.day_info);
            days = itemView.findViewById(R.id.days);
            day_unit = itemView.findViewById(R.id.day_unit);
        }
    }

    /**
     * Holds the pay and income totals and the line chart.
     */
    public static class AccountViewHolder extends CardViewHolder {
        public TextView pay, income;
        public LineChart chart;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            chart = itemView.findViewById(R.id.chart);
            pay = itemView.findViewById(R.id.pay);
            income = itemView.findViewById(R.id.income);
        }
    }

    /**
     * Login and password are edit fields, and the holder marks itself editable.
     */
    public static class LoginIdViewHolder extends CardViewHolder {
        public WMEditText loginId, password;

        public LoginIdViewHolder(@NonNull View itemView) {
            super(itemView);
            loginId = itemView.findViewById(R.id.loginId);
            password = itemView.findViewById(R.id.password);
            isEditable = true;
        }
    }


    /**
     * Name, phone, email and address are edit fields, and the holder marks itself editable.
     */
    public static class ContactViewHolder extends CardViewHolder {
        public WMEditText name, phoneNum, email, address;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            phoneNum = itemView.findViewById(R.id.phoneNum);
            email = itemView.findViewById(R.id.email);
            address = itemView.findViewById(R.id.address);
            isEditable = true;
        }
    }

    /**
     * Wraps a nested RecyclerView for list items, with a time label and a fold toggle; marked
     * editable.
     */
    public static class ListGroupViewHolder extends CardViewHolder {
        public TextView time;
        public WMTextView fold;
        public RecyclerView listRecyclerView;

        public ListGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            fold = itemView.findViewById(R.id.fold);
            listRecyclerView = itemView.findViewById(R.id.listRecyclerView);
            isEditable = true;
        }
    }


    /**
     * Same shape as the list group holder, but with a link RecyclerView, and it is marked not
     * editable.
     */
    public static class LinkGroupViewHolder extends CardViewHolder {
        public TextView time;
        public WMTextView fold;
        public RecyclerView linkRecyclerView;

        public LinkGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            fold = itemView.findViewById(R.id.fold);
            linkRecyclerView = itemView.findViewById(R.id.linkRecyclerView);
            isEditable = false;
        }
    }
}
