/*
 * Shows the main board's cards in a vertical list under a header image of that board. initData
 * reads the main board, loads its image and fills a CardAdapter with that board's cards, while
 * isAdd decides which cards qualify. Two main-thread EventBus handlers keep the page current. A
 * posted Board equal to the held one reloads the header. A Setting with a different main board id
 * swaps in the new board and replaces the whole list. Tapping the header saves a new image on the
 * board and posts it, which returns through boardAction.
 */
package wedo.widemouth.note.fragment.pager;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyViewHolder;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.Setting;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.decorator.LinearSpaceItemDecoration;
import wedo.widemouth.note.fragment.card.CardListFragment;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

/**
 * Card list for the main board. Only cards that carry the current main board's id and are neither
 * in the trash nor TODO belong here. Setting events can swap the board.
 */
public class HomeFragment extends CardListFragment {
    String TAG = "HomeFragment";
    /**
     * Read again when the data is first loaded. settingAction replaces it when the main board id in
     * settings changes.
     */
    Board board = RecordUtil.getMainBoard();

    @BindView(R.id.app_bar_image) ImageView app_bar_image;
    @Override protected boolean isLoading(){
        return true;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boardAction(Board nowBoard){
        // Events for other boards are ignored; only a board equal to the held one, by
        // Board.equals, reloads the header image.
        if (nowBoard.equals(board)){
            nowBoard.loadImage(app_bar_image,false);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingAction(Setting setting){
        // Compares ids, so a Setting event that keeps the same main board id does nothing. On a
        // change the board is read again from RecordUtil rather than taken from the setting, and
        // the list is replaced wholesale.
        if (board.getId() != setting.getMainBoardId()){
            board = RecordUtil.getMainBoard();
            board.loadImage(app_bar_image,false);
            cardAdapter.setDataList(RecordUtil.getCardListByBoardId(board.getId()));
        }
    }

    @Override protected boolean isAdd(Card card) {
        // Reads the field at call time, so after settingAction swaps the board the same test
        // follows the new board.
        return card.hasBoardId(board.getId()) && !card.isTrash() && !card.isTodo();
    }

    @Override protected int layoutResId() {
        return R.layout.fragment_home;
    }

    @Override protected void initView(View rootView) {
        super.initView(rootView);
        // Tapping the header image lets the user pick a new background for the main board
        app_bar_image.setOnClickListener(v -> ViewUtil.backGroundAction(getChildFragmentManager(), uri -> {
            board.setImageUri(uri);
            board.save();
            // Posting the saved board reaches boardAction, where it equals the held board and the
            // header reloads.
            EventBus.getDefault().post(board);
        }));
    }

    @Override protected void initData() {
        board = RecordUtil.getMainBoard();
        board.loadImage(app_bar_image,false);
        cardAdapter = new CardAdapter(RecordUtil.getCardListByBoardId(board.getId()),this,false) {
            @Override protected void onBindEmptyView(EmptyViewHolder holder) {
                WMEmptyView emptyView = ((WMEmptyView) holder.itemView);
                emptyView.init(1, null, "主面板里没有笔记", "新 建", new View.OnClickListener(){
                    @Override public void onClick(View v) {
                        // The board id is read when the button is tapped, so a main board swapped
                        // in later receives the new card.
                        ViewUtil.addCardAction(board.getId(),emptyView.getContext());
                    }
                });
            }

            // Returns the field rather than a captured value, so the adapter sees a board swapped
            // in later.
            @Override protected Board bindBoard() {
                return board;
            }
        };
        final Resources res = getContext().getResources();
        // The edge dimension is cast to int before spacing the cards, which drops any fraction of
        // a pixel.
        final float edge = res.getDimension(R.dimen.card_edge);
        LinearSpaceItemDecoration decoration = new LinearSpaceItemDecoration((int)edge,true);
        cardRecyclerView.addItemDecoration(decoration);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        cardRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(),R.anim.animate_card_enter));
        cardRecyclerView.setAdapter(cardAdapter);
    }

    @Override public int getGlobalIconRes() {
        return MainActivity.GLOBAL_ACTION_NONE;
    }

}
