/*
 * Shows boards as wrap-content buttons, each tinted from its board's own theme and labelled with
 * the board name and its current card count. dataAction is the single entry point for changes. It
 * puts an unseen board at the top, or replaces a known one in place, and returns the row it
 * touched.
 */
package wedo.widemouth.note.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.holder.TextViewHolder;
import wedo.widemouth.note.util.RecordUtil;

public class BoardTextAdapter extends EmptyAdapter<Board, TextViewHolder> {

    public BoardTextAdapter(List<Board> dataList) {
        super(dataList);
    }

    /**
     * Lookup goes through dataList.indexOf, so a board counts as known when it equals an element
     * by Board.equals. A miss inserts at position 0 and returns 0. A hit swaps the element in and
     * redraws only that row. For example, with [A, B] and a new copy of B, the result is 1.
     */
    public int dataAction(Board board) {
        int index = dataList.indexOf(board);
        if (index == -1) {
            index = 0;
            addData(board, 0);
        } else {
            dataList.set(index, board);
            notifyItemChanged(index);
        }
        return index;
    }

    @Override
    public TextViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        TextViewHolder holder = TextViewHolder.newInstance(parent.getContext());
        holder.button.setMaxEms(8);
        // Each button is only as large as its text, capped at 8 ems.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // The 5 dp gap is applied on every side, so two neighbouring buttons sit 10 dp apart.
        int dp5 = QMUIDisplayHelper.dp2px(parent.getContext(), 5);
        layoutParams.setMargins(dp5, dp5, dp5, dp5);
        holder.button.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindHolder(TextViewHolder holder, int position) {
        Board board = dataList.get(position);
        // Wrapping the button's context in the board's theme style makes the attribute lookups
        // below resolve to that board's colours instead of the activity theme.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(holder.button.getContext(), board.getThemeStyle());
        holder.button.setStrokeData(QMUIDisplayHelper.dp2px(themeWrapper, 1), ColorStateList.valueOf(QMUIResHelper.getAttrColor(themeWrapper, R.attr.themeColorPrimary_3)));
        holder.button.setBackgroundColor(QMUIResHelper.getAttrColor(themeWrapper, R.attr.themeColorPrimary_1));
        holder.button.setTextColor(Color.WHITE);
        // The count is queried through RecordUtil on every bind. A board named "Work" with 3 cards
        // reads "Work 3".
        holder.button.setText(board.getName() + " " + RecordUtil.getCardListByBoardId(board.getId()).size());
    }

    @Override
    public int getDataCount() {
        return super.getDataCount();
    }
}
