/*
 * Shows four quadrant tiles, each tied to one SystemBoard level, with themed colours, an icon, a
 * title and a count of that board's cards, and opens the board when a tile is tapped. The four
 * level_N views must be bound before initView() wraps them in LevelHolders, and initView() must
 * run before initData() styles them. The Card and List<Card> EventBus handlers only recount the
 * cards and rewrite each tile's count text.
 */
package wedo.widemouth.note.fragment.sort;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIResHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wedo.widemouth.note.R;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.util.RecordUtil;

public class QuadrantFragment extends BaseFragment {

    @BindView(R.id.level_1)
    View level_1;

    @BindView(R.id.level_2)
    View level_2;

    @BindView(R.id.level_3)
    View level_3;

    @BindView(R.id.level_4)
    View level_4;

    /**
     * Null until initView() runs, so initData() and the event handlers rely on initView() having
     * run first.
     */
    LevelHolder levelHolder_1, levelHolder_2, levelHolder_3, levelHolder_4;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_quadrant;
    }

    @Override
    protected void initView(View view) {
        // Each level_N must already be bound, or the LevelHolder constructor calls findViewById on
        // null.
        levelHolder_1 = new LevelHolder(level_1);
        levelHolder_2 = new LevelHolder(level_2);
        levelHolder_3 = new LevelHolder(level_3);
        levelHolder_4 = new LevelHolder(level_4);
    }

    @Override
    protected void initData() {
        bindLevelHolder(levelHolder_1, SystemBoard.Ⅰ);
        bindLevelHolder(levelHolder_2, SystemBoard.Ⅱ);
        bindLevelHolder(levelHolder_3, SystemBoard.Ⅲ);
        bindLevelHolder(levelHolder_4, SystemBoard.Ⅳ);
    }

    /**
     * Wraps the context in the board's level theme style, so the same two attribute ids give each
     * quadrant its own background and text colour. The count text is the size of the board's card
     * list plus a suffix, so a board with 3 cards shows "3" then the suffix.
     */
    void bindLevelHolder(LevelHolder holder, SystemBoard levelBoard) {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getContext(), levelBoard.getLevelThemeStyle());
        int bgColor = QMUIResHelper.getAttrColor(themeWrapper, R.attr.themeColorPrimary_2);
        int fontColor = QMUIResHelper.getAttrColor(themeWrapper, R.attr.themeColorPrimary_4);

        holder.itemView.setBackgroundColor(bgColor);

        holder.imageView.setImageResource(levelBoard.drawableResId);

        holder.title.setTextColor(fontColor);
        holder.title.setText(levelBoard.name);

        holder.info.setTextColor(fontColor);
        holder.info.setText(RecordUtil.getCardListByBoardId(levelBoard.getBoard().getId()).size() + "项笔记");

        // The lambda captures levelBoard, so each tile opens a BoardFragment for its own board.
        holder.itemView.setOnClickListener(v -> {
            startFragment(new BoardFragment(levelBoard.getBoard()));
        });
    }

    /**
     * Caches the three child views of one tile, looked up by the same ids inside each level
     * layout.
     */
    class LevelHolder {

        View itemView;
        ImageView imageView;
        TextView title;
        TextView info;

        LevelHolder(View itemView) {
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            info = itemView.findViewById(R.id.info);
        }
    }

    @Override
    protected boolean isSubscribe() {
        return true;
    }

    @Override
    protected boolean isLoading() {
        return true;
    }

    /**
     * Any single-card event, whatever the change, triggers a full recount of all four tiles on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardAction(Card card) {
        cardAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardAction(List<Card> cards) {
        cardAction();
    }

    /**
     * Rebuilds only the count text, using the same query and suffix as bindLevelHolder; colours,
     * titles and click listeners stay as first bound.
     */
    void cardAction() {
        levelHolder_1.info.setText(RecordUtil.getCardListByBoardId(SystemBoard.Ⅰ.getBoard().getId()).size() + "项笔记");
        levelHolder_2.info.setText(RecordUtil.getCardListByBoardId(SystemBoard.Ⅱ.getBoard().getId()).size() + "项笔记");
        levelHolder_3.info.setText(RecordUtil.getCardListByBoardId(SystemBoard.Ⅲ.getBoard().getId()).size() + "项笔记");
        levelHolder_4.info.setText(RecordUtil.getCardListByBoardId(SystemBoard.Ⅳ.getBoard().getId()).size() + "项笔记");
    }
}
