/*
 * Shows one board's cards in a list under a collapsing header whose image is the board's picture.
 * The board comes from the constructor or, after re-creation, is reloaded from the database by the
 * id saved in onSaveInstanceState; the other methods all read it, so it must be set by the time
 * onCreate returns. initData builds the card adapter from the board's stored cards. When the board
 * is the system bin, it also swaps in a restore and permanent-delete edit menu. Changes made here
 * are posted on EventBus so subscribers such as BoardGroupFragment refresh.
 */
package wedo.widemouth.note.fragment.sort;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.BaseAdapter;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyViewHolder;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Menu;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.decorator.LinearSpaceItemDecoration;
import wedo.widemouth.note.fragment.card.CardListFragment;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public class BoardFragment extends CardListFragment {

    String TAG = "BoardFragment";
    /**
     * The board on display; after the no-argument constructor it stays null until onCreate
     * restores it from saved state.
     */
    Board board;

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.collapsingToolbarLayout)
    QMUICollapsingTopBarLayout collapsingTopBarLayout;
    @BindView(R.id.app_bar_image)
    ImageView app_bar_image;

    public BoardFragment(Board board) {
        this.board = board;
    }

    /**
     * The system calls this no-argument form when it re-creates the page, and onCreate then fills
     * in board.
     */
    public BoardFragment() {
    }

    /**
     * The board is kept by id, so a page the system re-creates (rotation, process restore) reads it
     * again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("boardId", board.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a re-created page has a saved bundle; a fresh page keeps the board it was given in
        // the constructor.
        if (savedInstanceState != null) {
            board = LitePal.find(Board.class, savedInstanceState.getInt("boardId"));
        }
    }

    @Override
    protected int themeStyleResId() {
        // In dark mode the base class's theme wins; otherwise the page takes the board's own
        // style.
        return RecordUtil.getSetting().isDarkStyle() ? super.themeStyleResId() : board.getThemeStyle();
    }


    @Override
    protected boolean isAdd(Card card) {
        // A card belongs here when it carries this board's id. For the bin that is enough, but any
        // other board also requires the card to be neither trashed nor a to-do. For example, a
        // trashed card tagged with board 5 shows in the bin but not on board 5.
        return card.hasBoardId(board.getId()) && (board.equals(SystemBoard.BIN.getBoard()) || !card.isTrash() && !card.isTodo());
    }

    @Override
    protected void initData() {
        board.loadImage(app_bar_image, false);
        // The adapter starts from the cards stored under this board's id. Its empty view names the
        // board, and every board except the bin also gets a create action there.
        cardAdapter = new CardAdapter(RecordUtil.getCardListByBoardId(board.getId()), this, false) {


            @Override
            protected void onBindEmptyView(EmptyViewHolder holder) {
                WMEmptyView itemView = (WMEmptyView) holder.itemView;
                itemView.init(1.0f, null, board.getName() + "里没有笔记", board.equals(SystemBoard.BIN.getBoard()) ? null : "新 建", v -> ViewUtil.addCardAction(board.getId(), itemView.getContext()));
            }

            @Override
            protected Board bindBoard() {
                return board;
            }
        };
        if (board.equals(SystemBoard.BIN.getBoard())) {
            cardAdapter.setMenus(Menu.ALL_SELECTED, Menu.NO_SELECTED, Menu.DELETE, Menu.RESTORE
                    , Menu.CANCEL);
            // Existing edit-menu listeners are cleared so this handler is the only one acting on
            // the bin's menus.
            cardAdapter.getOnEditMenuClickListener().clear();
            cardAdapter.addOnEditMenuClickListener(new ViewUtil.OnMenuClickListener() {
                @Override
                public void onMenuClick(Menu menu, TabLayout.Tab tab) {
                    List<Card> selectedList = cardAdapter.getSelectedList();
                    switch (menu) {
                        case DELETE:
                            // With nothing selected, only a short tip appears and no confirmation
                            // dialog opens.
                            if (selectedList.isEmpty()) {
                                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "没有选择笔记", 1200);
                            } else {
                                new QMUIDialog.MessageDialogBuilder(getContext()).setTitle("删除笔记").setMessage("确认永久删除笔记")
                                        .addAction("取消", (dialog, index) -> dialog.dismiss())
                                        .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                                            dialog.dismiss();
                                            // The cards leave the adapter before each is deleted
                                            // from storage, and editing mode ends afterwards.
                                            cardAdapter.removeAll(selectedList);
                                            for (Card card : selectedList)
                                                card.delete();
                                            cardAdapter.setEditing(false);
                                        }).create(R.style.ThemeDialog).show();
                            }
                            break;
                        case RESTORE:
                            if (selectedList.isEmpty())
                                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "没有选择笔记", 1200);
                            else {
                                new QMUIDialog.MessageDialogBuilder(getContext()).setTitle("还原笔记").setMessage("还原后,笔记会从回收站还原显示").addAction("取消", (dialog, index) -> dialog.dismiss()).addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                                    dialog.dismiss();
                                    // The bin's id is read once. It is then removed from each
                                    // selected card's board ids as the cards are saved together,
                                    // which takes them out of the bin.
                                    int binId = SystemBoard.BIN.getBoard().getId();
                                    Card.doActionNotAutoSave(() -> {
                                        Card.saveAll(selectedList, new Card.ForCardListener() {
                                            @Override
                                            public void forCard(Card card) {
                                                card.removeBoardId(binId);
                                            }
                                        });

                                    });
                                    // Posting the restored list reaches list subscribers such as
                                    // BoardGroupFragment.cardAction(List), which redraws its board
                                    // lists.
                                    EventBus.getDefault().post(selectedList);
                                    cardAdapter.setEditing(false);
                                }).create(R.style.ThemeDialog).show();
                            }
                            break;
                        case ALL_SELECTED:
                            cardAdapter.selectAll(true);
                            break;
                        case NO_SELECTED:
                            cardAdapter.selectAll(false);
                            break;
                        case CANCEL:
                            cardAdapter.setEditing(false);
                            break;
                    }

                }
            });
            // In the bin, a plain tap becomes a long click on the tapped item's view, so taps
            // follow the same path as long presses.
            cardAdapter.setCallBack(new BaseAdapter.CallBack() {
                @Override
                public void onClick(List list, int position) {
                    cardRecyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
                }

                @Override
                public void onLongClick(List list, int position) {

                }
            });
        }

        // The gap between cards comes from the card_edge dimension, and the card-enter animation
        // plays when items are first laid out.
        LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.card_edge), true);
        cardRecyclerView.addItemDecoration(decoration);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        cardRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.animate_card_enter));
        cardRecyclerView.setAdapter(cardAdapter);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        topBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        collapsingTopBarLayout.setTitle(board.getName());
        // Tapping the header image opens the background picker. The chosen uri is stored on the
        // board, shown, and saved, and the board is then posted so BoardGroupFragment.boardAction
        // can update its lists.
        app_bar_image.setOnClickListener(view -> {
            ViewUtil.backGroundAction(getChildFragmentManager(), uri -> {
                board.setImageUri(uri);
                board.loadImage(app_bar_image, false);
                board.save();
                EventBus.getDefault().post(board);
            });
        });
    }

    @Override
    public int getGlobalIconRes() {
        // The bin shows MainActivity's GLOBAL_ACTION_BAN where every other board shows the plus
        // icon.
        return board.isBin() ? MainActivity.GLOBAL_ACTION_BAN : R.drawable.icon_plus_sign;
    }


    @Override
    public void onGlobalButtonClick() {
        // Creates a new card that is already assigned to this board's id.
        ViewUtil.addCardAction(board.getId(), getContext());
    }

    @Override
    protected boolean isLoading() {
        return true;
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_board;
    }
}
