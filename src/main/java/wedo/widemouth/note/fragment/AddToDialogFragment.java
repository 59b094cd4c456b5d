/*
 * Shows a dark bottom sheet where the user ticks boards from the common board list, filters them
 * by name and confirms. The selection lives in boards, which is shared by addToBoard, addToBoards,
 * the checkbox callbacks and onBindHolder, so callers can preselect boards before the sheet opens.
 * Commit passes that list to the OnCommitListener and closes the sheet. The pager holds a single
 * page, a two-column grid built in code, and the tab layout is linked to it.
 */
package wedo.widemouth.note.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.adapter.EmptyViewHolder;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.decorator.GridSpaceItemDecoration;
import wedo.widemouth.note.holder.CheckBoxHolder;
import wedo.widemouth.note.ui.widget.BaseRecyclerView;
import wedo.widemouth.note.ui.widget.ExpandBottomSheetDialog;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.ui.widget.focus.WMEditText;
import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;
import wedo.widemouth.note.ui.widget.tablayout.indicators.DachshundIndicator;
import wedo.widemouth.note.util.ListUtil;
import wedo.widemouth.note.util.ViewUtil;

public class AddToDialogFragment extends BaseBottomDarkDialogFragment {
    @BindView(R.id.tabLayout)
    DachshundTabLayout tabLayout;
    @BindView(R.id.viewPager)
    QMUIViewPager viewPager;
    @BindView(R.id.commit)
    QMUIRoundButton commitButton;
    @BindView(R.id.searchAction)
    WMEditText searchAction;

    /**
     * Created in code in onCreateView rather than bound. getViews needs it to exist before the
     * pager asks for pages.
     */
    RecyclerView boardRecyclerView;

    OnCommitListener onCommitListener;
    /**
     * Current selection. addToBoard and the checkbox callback skip boards already present, so a
     * board appears once.
     */
    List<Board> boards = new ArrayList<>();

    @OnClick(R.id.commit)
    void commitAction() {
        if (null != onCommitListener) {
            // The listener receives the same list object this dialog keeps, not a separate copy.
            onCommitListener.OnCommit(boards);
        }
        onCancel(getDialog());
        dismiss();
    }

    public void addToBoard(Board board) {
        // Membership depends on Board.equals, which is also what the checkbox state relies on.
        if (!boards.contains(board)) {
            boards.add(board);
        }
    }

    public void addToBoards(List<Board> boardList) {
        ListUtil.addAll(boards, boardList);
    }

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    @NonNull
    @Override
    public ExpandBottomSheetDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ExpandBottomSheetDialog bottomSheetDialog = super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setHeight(0.8f, 0.8f);
        return bottomSheetDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bottom_dialog_add_to, container, false);
        ButterKnife.bind(this, root);

        boardRecyclerView = new BaseRecyclerView(getContext());
        // The unfiltered list. The search filter reads from it, and the empty view's action
        // restores it.
        List<Board> boardList = SystemBoard.getCommonBoards();
        ViewUtil.setRecyclerViewItemDecoration(boardRecyclerView,
                new GridSpaceItemDecoration(2, getResources().getDimension(R.dimen.common_edge), true));
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        boardRecyclerView.setLayoutManager(manager);

        boardRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.animate_card_enter));

        EmptyAdapter<Board, CheckBoxHolder> boardAdapter = new EmptyAdapter<Board, CheckBoxHolder>(boardList) {
            @Override
            protected CheckBoxHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
                CheckBoxHolder holder = CheckBoxHolder.newInstance(parent.getContext());
                holder.checkBox.setLayoutRtl(true);
                holder.checkBox.setTextColor(Color.WHITE);
                holder.checkBox.setButtonTintList(ColorStateList.valueOf(Color.WHITE));
                holder.checkBox.setStateColor(
                        ContextCompat.getColor(AddToDialogFragment.this.getContext(), R.color.qmui_config_color_15_white),
                        ContextCompat.getColor(AddToDialogFragment.this.getContext(), R.color.qmui_config_color_75_white));
                holder.checkBox.setDrawableButtonPadding(QMUIDisplayHelper.dp2px(AddToDialogFragment.this.getContext(), 8));
                holder.checkBox.setPadding(QMUIDisplayHelper.dp2px(AddToDialogFragment.this.getContext(), 12), 0,
                        QMUIDisplayHelper.dp2px(AddToDialogFragment.this.getContext(), 40), 0);


                // Set once per holder. The position is read when the state changes, so a recycled
                // holder always updates the board it currently shows.
                holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    Board currentBoard = getDataList().get(holder.getAdapterPosition());

                    if (isChecked) {
                        if (!boards.contains(currentBoard)) {
                            boards.add(currentBoard);
                        }
                    } else {
                        boards.remove(currentBoard);
                    }
                });

                return holder;
            }

            @Override
            public void onBindHolder(CheckBoxHolder holder, int position) {
                Board board = getDataList().get(position);

                holder.checkBox.setText(board.getName());

                // Checked state is derived from boards, so recycled or filtered rows show the
                // right tick. The listener fires on this call too, but it changes nothing because
                // the state already matches.
                holder.checkBox.setChecked(boards.contains(board));

            }

            @Override
            protected View onCreateEmptyView(@NonNull ViewGroup parent, int viewType) {
                WMEmptyView wmEmptyView = new WMEmptyView(parent.getContext());
                wmEmptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return wmEmptyView;
            }

            @Override
            protected void onBindEmptyView(EmptyViewHolder holder) {
                WMEmptyView wmEmptyView = (WMEmptyView) holder.itemView;
                // Shown when the filter matches no board; its action puts the full list back into
                // the adapter.
                wmEmptyView.init(1f, null
                        , "没有找到看板", "全部看板", view ->
                                setDataList(boardList));

            }
        };
        boardRecyclerView.setAdapter(boardAdapter);


        //======设置==============//
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSwipeable(true);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setAnimatedIndicator(new DachshundIndicator(tabLayout));

        commitButton.setChangeAlphaWhenPress(true);

        // Clearing focus in a posted task runs after the view is laid out, so the search field
        // does not open focused.
        searchAction.post(() -> {
            searchAction.clearFocus();
        });
        searchAction.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters only while the board page is shown. For example, typing "工" keeps boards
                // whose names contain it, and an empty query keeps all boards because contains("")
                // is true.
                if (viewPager.getCurrentItem() == 0) {
                    List<Board> newBoards = new ArrayList<>();
                    for (Board board : boardList) {
                        if (board.getName().contains(s)) {
                            newBoards.add(board);
                        }
                    }

                    boardAdapter.setDataList(newBoards);
                    // Replays the card enter animation on each new filter result.
                    boardRecyclerView.startLayoutAnimation();
                }
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    //=========适配器===============//
    public View[] views;

    /**
     * Builds the page array on first use. It must not run before onCreateView, or it would hold a
     * null page.
     */
    public View[] getViews() {
        if (views == null) {
            views = new View[]{boardRecyclerView};
        }
        return views;
    }

    public PagerAdapter pagerAdapter = new PagerAdapter() {
        // Two titles but one page, so only the first title is ever shown.
        String[] groups = new String[]{"看板", "标签"};

        @Override
        public int getCount() {
            return getViews().length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reads views directly, relying on getCount having already filled it through getViews.
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(views[position], layoutParams);
            return views[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return groups[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, so identity is enough.
            return view == object;
        }
    };

    public interface OnCommitListener {
        void OnCommit(List<Board> boards);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetNoDimDarkStyle;
    }

}
