/*
 * Shows every card from RecordUtil.getAllCardList as one two-line text row in a RecyclerView, with
 * a full-size empty view when there are none. A tap opens the fragment for that card. initData
 * builds an anonymous EmptyAdapter over the list, and getRecordText composes each row's text. The
 * list is read once, when the adapter is built, and nothing in this fragment reloads it.
 */
package wedo.widemouth.note.fragment.mine;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.BaseAdapter;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.adapter.EmptyViewHolder;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.holder.WMTextViewHolder;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.RecordUtil;

/**
 * 笔记档案: every note, in RecordUtil's order, with its type, date and boards; a tap opens the note.
 */
public class RecordFragment extends BaseFragment {

    QMUITopBarLayout topBar;
    RecyclerView recyclerView;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initView(View root) {
        topBar = root.findViewById(R.id.topBar);
        recyclerView = root.findViewById(R.id.recyclerView);
        topBar.setTitle("笔记档案");
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initData() {
        // The card list is queried here, once, and handed to the adapter.
        EmptyAdapter<Card, WMTextViewHolder> adapter = new EmptyAdapter<Card, WMTextViewHolder>(RecordUtil.getAllCardList()) {
            @Override
            protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                WMTextViewHolder holder = WMTextViewHolder.newInstance(parent.getContext());
                // The colour is read from the theme attribute of the parent's context, so rows
                // follow the theme in use.
                holder.textView.setTextColor(QMUIResHelper.getAttrColor(parent.getContext(), R.attr.title_text_color));
                return holder;
            }

            @Override
            public void onBindHolder(@NonNull WMTextViewHolder holder, int position) {
                // Each bind rebuilds the text through getRecordText, which queries the card's
                // boards again every time.
                holder.textView.setText(getRecordText(getDataList().get(position)));
            }

            @NonNull
            @Override
            protected View onCreateEmptyView(@NonNull ViewGroup parent, int viewType) {
                WMEmptyView emptyView = new WMEmptyView(parent.getContext());
                // MATCH_PARENT in both directions makes the empty view fill the list area instead
                // of wrapping its content.
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return emptyView;
            }

            @Override
            protected void onBindEmptyView(@NonNull EmptyViewHolder holder) {
                WMEmptyView emptyView = (WMEmptyView) holder.itemView;
                emptyView.init(1, ContextCompat.getDrawable(emptyView.getContext(), R.drawable.image_empty), "还没有笔记", null, null);
            }
        };
        adapter.setCallBack(new BaseAdapter.CallBack() {
            @Override
            public void onClick(List dataList, int position) {
                // The raw list is cast to Card. Card.Type.getCardFragment picks the fragment for
                // the card's type, so each kind of note opens in its own page.
                startFragment(Card.Type.getCardFragment((Card) dataList.get(position)));
            }

            // Long presses do nothing on this page.
            @Override
            public void onLongClick(List dataList, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Title on the first line; type, date and boards (system boards such as TODO, 回收站 and the
     * level included) in small grey text on the second, e.g. "便签 · 2022-01-23 10:30 · 常规 · TODO".
     */
    private CharSequence getRecordText(Card card) {
        // A card with an empty or null title shows getDefaultTitle instead. start is taken before
        // the newline, so the spans below cover the newline and the whole second line but never
        // the title.
        SpannableStringBuilder builder = new SpannableStringBuilder(TextUtils.isEmpty(card.getTitle()) ? card.getDefaultTitle() : card.getTitle());
        int start = builder.length();
        builder.append("\n").append(Card.Type.getCardName(card));
        // A card without a date skips both the date and its separator.
        if (card.getDate() != null) {
            builder.append(" · ").append(DateUtil.dateFormat(card.getDate(), "yyyy-MM-dd HH:mm"));
        }
        List<Board> boards = RecordUtil.getBoardListByCard(card);
        // A null board list adds nothing. Otherwise each board adds " · " and its name, in the
        // order RecordUtil returns them.
        if (boards != null) {
            for (Board board : boards) {
                builder.append(" · ").append(board.getName());
            }
        }
        // With dip set to true, 12 means 12dp rather than 12 pixels.
        builder.setSpan(new AbsoluteSizeSpan(12, true), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(getContext(), R.attr.sub_text_color)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public int getGlobalIconRes() {
        return MainActivity.GLOBAL_ACTION_BAN;
    }
}
