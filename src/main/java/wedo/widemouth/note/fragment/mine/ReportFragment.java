/*
 * Builds a top bar above a scrolling group list in code, then fills it in initData from RecordUtil
 * queries. There are three sections: overall totals, counts for each creatable card type, and
 * counts for each level board. Every row comes from createRow, so all rows share one look: a title
 * with its number beside it. The numbers are computed only when initData runs, and nothing here
 * recomputes them.
 */
package wedo.widemouth.note.fragment.mine;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.ui.grouplistview.WMGroupListView;
import wedo.widemouth.note.util.RecordUtil;

/**
 * 笔记分析: the numbers of the notes the app keeps, as rows of a group list: totals, notes per
 * type and per level. The views are built in code.
 */
public class ReportFragment extends BaseFragment {

    QMUITopBarLayout topBar;
    WMGroupListView groupListView;

    @Override
    protected int layoutResId() {
        return 0;
    }

    @Override
    protected View onCreateContentView() {
        LinearLayoutCompat root = new LinearLayoutCompat(getContext());
        root.setOrientation(LinearLayoutCompat.VERTICAL);
        topBar = new QMUITopBarLayout(getContext());
        topBar.setFitsSystemWindows(true);
        root.addView(topBar, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The group list sits in a NestedScrollView with height 0 and weight 1, so it takes the
        // space under the bar and scrolls when the sections are taller than that space.
        NestedScrollView scrollView = new NestedScrollView(getContext());
        groupListView = new WMGroupListView(getContext());
        scrollView.addView(groupListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        getContainer().addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initView is called directly once the views exist, because it reads the topBar field that
        // was just set.
        initView(root);
        return root;
    }

    @Override
    protected void initView(View root) {
        topBar.setTitle("笔记分析");
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
    }

    @Override
    protected void initData() {
        // allCards feeds the 全部笔记 total and the month count. validCards feeds the 微度笔记 total and
        // the level section.
        List<Card> allCards = RecordUtil.getAllCardList();
        List<Card> validCards = RecordUtil.getValidCardList();

        // Notes dated in the current month and year.
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        // One Calendar is reused for every card. A card counts only when both its year and its
        // month match now, so a card dated March of last year does not count this March. Cards
        // without a date are skipped.
        int thisMonth = 0;
        for (Card card : allCards) {
            if (card.getDate() != null) {
                date.setTime(card.getDate());
                if (date.get(Calendar.YEAR) == now.get(Calendar.YEAR) && date.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    thisMonth++;
                }
            }
        }

        // The 回收站 row counts the cards on the BIN system board's id, and the 看板 row counts only
        // SystemBoard.getCommonBoards.
        WMGroupListView.newSection(getContext())
                .setTitle("总览")
                .addItemView(createRow("全部笔记", allCards.size()), null)
                .addItemView(createRow("微度笔记", validCards.size()), null)
                .addItemView(createRow("TODO笔记", RecordUtil.getTODOCardList().size()), null)
                .addItemView(createRow("回收站", RecordUtil.getCardListByBoardId(SystemBoard.BIN.getBoard().getId()).size()), null)
                .addItemView(createRow("本月新增", thisMonth), null)
                .addItemView(createRow("看板", SystemBoard.getCommonBoards().size()), null)
                .addTo(groupListView);

        // Only the types the app can create; the planned ones (state -1) have no notes.
        WMGroupListView.Section typeSection = WMGroupListView.newSection(getContext()).setTitle("笔记类型");
        for (Card.Type type : Card.Type.values()) {
            if (type.state != -1) {
                // Each type is counted by passing a one-element list that holds its ordinal to
                // getValidCardList.
                typeSection.addItemView(createRow(type.name, RecordUtil.getValidCardList(Arrays.asList(type.ordinal())).size()), null);
            }
        }
        typeSection.addTo(groupListView);

        WMGroupListView.Section levelSection = WMGroupListView.newSection(getContext()).setTitle("四象限");
        for (SystemBoard level : SystemBoard.getLevelBoards()) {
            int count = 0;
            // Each level scans all valid cards again and compares getLevelBoard by identity. With
            // L levels and N cards this takes L×N checks; for example, 4 levels and 100 cards give
            // 400 checks.
            for (Card card : validCards) {
                if (card.getLevelBoard() == level) {
                    count++;
                }
            }
            levelSection.addItemView(createRow(level.name, count), null);
        }
        levelSection.addTo(groupListView);
    }

    private QMUICommonListItemView createRow(String title, int count) {
        // With a null icon and ACCESSORY_TYPE_NONE, the row is plain: its title, with the count as
        // detail text laid out horizontally beside it.
        return groupListView.createItemView(null, title, String.valueOf(count), QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
    }

    @Override
    public int getGlobalIconRes() {
        return MainActivity.GLOBAL_ACTION_BAN;
    }
}
