/*
 * Shows the common boards in two ways: a full-width, page-snapping horizontal list of board cards,
 * and a small staggered grid of board names used to jump around in it. Tapping a name scrolls the
 * pager to the same position and, once scrolling settles, collapses the app bar. Board edits
 * (edit, delete, set as main board) go through the pager's edit menu, while the parent
 * SortFragment's top bar drives cancel and select actions. EventBus handlers keep both lists in
 * step with boards and cards changed on other screens.
 */
package wedo.widemouth.note.fragment.sort;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.BaseAdapter;
import wedo.widemouth.note.adapter.BoardAdapter;
import wedo.widemouth.note.adapter.BoardTextAdapter;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Menu;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.fragment.AddBoardFragment;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.fragment.pager.SortFragment;
import wedo.widemouth.note.fragment.pager.TabPagerFragment;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public class BoardGroupFragment extends BaseFragment {
    @BindView(R.id.boardRecyclerView)
    RecyclerView boardRecyclerView;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.throughBoardRecyclerView)
    RecyclerView throughBoardRecyclerView;

    BoardTextAdapter boardTextAdapter;
    BoardAdapter boardAdapter;

    /**
     * Only a tap in the name grid sets this, so ordinary swipes on the pager never collapse the
     * app bar.
     */
    boolean expandedRequest = false;

    @Override
    protected boolean isLoading() {
        return true;
    }

    @Override
    protected boolean isSubscribe() {
        return true;
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragmnt_sort_board;
    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    protected void initData() {
        List<Board> boardList = SystemBoard.getCommonBoards();
        boardAdapter = new BoardAdapter(boardList, this);
        // Default item params with MATCH_PARENT width make each board fill the list. Together with
        // the PagerSnapHelper below, this gives one board per page.
        boardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // Earlier edit-menu listeners are dropped so this handler alone reacts.
        boardAdapter.getOnEditMenuClickListener().clear();
        boardAdapter.addOnEditMenuClickListener(new ViewUtil.OnMenuClickListener() {
            @Override
            public void onMenuClick(Menu menu, TabLayout.Tab tab) {
                List<Board> selectedList = boardAdapter.getSelectedList();
                // Any menu action with nothing selected stops here with a tip, so the cases below
                // always have at least one board.
                if (selectedList.isEmpty()) {
                    ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "没有选择笔记", 1200);
                    return;
                }
                switch (menu) {
                    case EDIT:
                        // Editing needs exactly one board; selecting two or more only shows a tip.
                        if (selectedList.size() == 1) {
                            startFragment(new AddBoardFragment(selectedList.get(0)));
                            boardAdapter.setEditing(false);
                        } else
                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "只能选择一项笔记编辑", 1200);

                        break;

                    case DELETE:
                        new QMUIDialog.MessageDialogBuilder(getContext()).setTitle("删除看板").setMessage("删除该面板，该面板下的笔记不会删除")
                                .addAction("取消", (dialog, index) -> dialog.dismiss())
                                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                                    dialog.dismiss();
                                    // This deletes the boards themselves, and the dialog text says
                                    // their cards are kept. Both adapters' data lists are then
                                    // pruned and refreshed, and the selection is cleared before
                                    // editing ends.
                                    for (Board board : selectedList)
                                        board.delete();

                                    boardAdapter.getDataList().removeAll(selectedList);
                                    boardAdapter.notifyDataSetChanged();
                                    boardTextAdapter.getDataList().removeAll(selectedList);
                                    boardTextAdapter.notifyDataSetChanged();
                                    selectedList.clear();
                                    boardAdapter.setEditing(false);
                                }).create(R.style.ThemeDialog).show();
                        break;

                    case MAIN_BOARD:
                        if (selectedList.size() == 1) {
                            // The chosen board's id becomes the main board in settings, and the
                            // settings object is posted so subscribers can react.
                            RecordUtil.getSetting().setMainBoardId(selectedList.get(0).getId());
                            EventBus.getDefault().post(RecordUtil.getSetting());
                            boardAdapter.setEditing(false);
                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "主面板设置成功", 1200);
                        } else
                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "只能设置一个主面板", 1200);
                        break;
                }
            }
        });
        // Whenever the adapter changes edit mode, the parent's top bar is set up for that mode.
        // Its cancel, select-all and select-none actions are routed back to this adapter. The
        // parent must be a SortFragment, or the cast throws.
        boardAdapter.setOnEditChangeListener(mode -> {
            ((SortFragment) getParentFragment()).performTopBar(action -> {
                if (action == TabPagerFragment.TopBarPerformer.ACTION_CANCEL)
                    boardAdapter.setEditing(false);
                else if (action == TabPagerFragment.TopBarPerformer.ACTION_SELECT_ALL)
                    boardAdapter.selectAll(true);
                else if (action == TabPagerFragment.TopBarPerformer.ACTION_SELECT_NOTHING)
                    boardAdapter.selectAll(false);
            }, mode);
        });

        boardRecyclerView.setAdapter(boardAdapter);
        boardRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        LayoutAnimationController animationController = new LayoutAnimationController(AnimationUtils.loadAnimation(getContext(), R.anim.item_animation_slide_in_left));
        // Each item starts its slide-in after half of one item's animation duration past the
        // previous item.
        animationController.setDelay(0.5f);
        boardRecyclerView.setLayoutAnimation(animationController);
        new PagerSnapHelper().attachToRecyclerView(boardRecyclerView);
        // The row count grows by one per ten boards, capped at five. For example, 7 boards give 1
        // row, 25 give 3, and 60 would give 7 but are capped at 5. The count is computed once,
        // from the list size at setup.
        throughBoardRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(Math.min(boardList.size() / 10 + 1, 5), StaggeredGridLayoutManager.HORIZONTAL));
        boardTextAdapter = new BoardTextAdapter(SystemBoard.getCommonBoards());

        throughBoardRecyclerView.setAdapter(boardTextAdapter);
        boardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a scroll started by a name tap comes to rest, the flag resets and the app
                // bar collapses 300 ms later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && expandedRequest) {
                    expandedRequest = false;
                    appBarLayout.postDelayed(() -> appBarLayout.setExpanded(false), 300);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        boardTextAdapter.setCallBack(new BaseAdapter.CallBack() {
            @Override
            public void onClick(List list, int position) {
                // A position in the name grid is used directly as a pager position, so both lists
                // must keep their boards in the same order.
                expandedRequest = true;
                boardRecyclerView.smoothScrollToPosition(position);
            }

            @Override
            public void onLongClick(List list, int position) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boardAction(Board board) {
        // Boards posted with a nonzero flag are ignored here.
        if (board.getFlag() != 0) return;
        // Each adapter inserts or updates the board and returns a position, and its list then
        // smoothly scrolls to that position.
        boardRecyclerView.smoothScrollToPosition(boardAdapter.addOrUpdateData(board));
        throughBoardRecyclerView.smoothScrollToPosition(boardTextAdapter.dataAction(board));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardAction(Card card) {
        // Any single posted card causes a full redraw of both board lists.
        boardAdapter.notifyDataSetChanged();
        boardTextAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardAction(List<Card> cards) {
        boardAdapter.notifyDataSetChanged();
        boardTextAdapter.notifyDataSetChanged();
    }
}
