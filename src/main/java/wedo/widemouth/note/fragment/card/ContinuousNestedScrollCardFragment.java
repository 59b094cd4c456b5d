package wedo.widemouth.note.fragment.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopRecyclerView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.BaseActivity;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.BoardTextAdapter;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.OptionAdapter;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Menu;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.bean.type.Theme;
import wedo.widemouth.note.fragment.AddToDialogFragment;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.holder.TextViewHolder;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.ListUtil;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;
import wedo.widemouth.note.ui.popup.Popup;
import wedo.widemouth.note.ui.widget.EditTextGroup;

/**
 * C is the card type and H its view holder; holder stays null unless a subclass assigns it, and
 * onLevelChange skips the holder refresh while it is null.
 */
public abstract class ContinuousNestedScrollCardFragment<C extends Card, H extends CardAdapter.CardViewHolder> extends BaseFragment {

    /*成员变量*/
    @BindView(R.id.coordinator)
    QMUIContinuousNestedScrollLayout mCoordinatorLayout;
    /**
     * Built in code in initView rather than bound, together with the recycler, header and footer
     * below.
     */
    QMUIContinuousNestedTopDelegateLayout mTopDelegateLayout;
    QMUIContinuousNestedTopRecyclerView mTopRecyclerView;
    LinearLayoutCompat headerView;
    LinearLayoutCompat footerView;

    String TAG = "CardFragment";

    @BindView(R.id.topAction)
    QMUIRoundFrameLayout topAction;
    @BindView(R.id.floatingActionButton)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.topBarContainer)
    FrameLayout topBarContainer;
    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.actionsContainer)
    LinearLayoutCompat actionContainer;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Level picker, created on the first LEVEL tab tap and reused by show on later taps.
     */
    Popup popup;

    /**
     * Present only while the card has boards: initData inserts it at index 0 of the header and
     * removes it again when the list becomes empty.
     */
    RecyclerView boardRecyclerView;

    /*数据*/
    boolean exit = false;
    C card;
    H holder;
    List<Board> boards;
    SystemBoard levelBoard;
    EditTextGroup editTextGroup;
    boolean isEditing;
    /**
     * 0 for a card that has not been saved yet, 1 for a saved card; only the constructor sets it.
     */
    int cardAction;

    public ContinuousNestedScrollCardFragment(C card) {
        this.card = card;
        this.cardAction = !card.isSaved() ? 0 : 1;
        isEditing = !card.isSaved() || card.isTodo();
    }

    /**
     * The default level board id is added to the card before any view exists.
     */
    public ContinuousNestedScrollCardFragment(C card, int defaultLevelBoardId) {
        this(card);
        card.addBoardId(defaultLevelBoardId);
    }

    /**
     * Compares by reference, so picking the level that is already shown does nothing.
     */
    public void setLevelBoard(SystemBoard levelBoard) {
        if (levelBoard != this.levelBoard) onLevelChange(levelBoard);
    }

    /**
     * Touches topAction and floatingActionButton directly, so it may only run after the views are
     * bound; initChange calls it after initView.
     */
    protected void onLevelChange(SystemBoard levelBoard) {
        this.levelBoard = levelBoard;
        card.setLevelBoard(levelBoard);
        if (holder != null) card.initViewHolder(holder, false, true, isEditing);
        if (editTextGroup != null) editTextGroup.setTheme(card.getStyle());
        // Wrapping the context with the card's style makes the theme colour attributes resolve
        // from the card's theme, not the fragment's.
        Context context = new ContextThemeWrapper(getContext(), card.getStyle());
        topAction.setBackgroundTintList(ColorStateList.valueOf(QMUIResHelper.getAttrColor(context, R.attr.themeColorPrimary_2)));
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        floatingActionButton.setRippleColor(QMUIResHelper.getAttrColor(context, R.attr.themeColorPrimary_2));
        // Reloads the card's boards so the header tags match the card after the level change.
        initData();
        // The default getGlobalIconRes returns the ban value, so nothing is posted unless a
        // subclass overrides it.
        if (getGlobalIconRes() != MainActivity.GLOBAL_ACTION_BAN)
            EventBus.getDefault().post(new MainActivity.GloBalAction(
                    new ContextThemeWrapper(getContext(), card.getStyle()),
                    getGlobalIconRes(),
                    view -> onGlobalButtonClick()
            ));
    }

    @Override
    protected int themeStyleResId() {
        return card.getStyle();
    }

    @Override
    protected View onCreateContentView() {
        // Cleared so the newly inflated header gets a fresh board list instead of a view that
        // belonged to the old hierarchy.
        boardRecyclerView = null;
        // With attachToRoot true, inflate returns the container itself, so binding and the
        // returned view both use the container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_card_continuous_nested_scroll, getContainer(), true);
        ButterKnife.bind(this, view);
        initHolder();
        initView(view);
        initChange();
        return view;
    }

    @Override
    protected void initView(View view) {
        float verticalMargin = getResources().getDimension(R.dimen.wm_vertical_margin);
        float horizontalMargin = getResources().getDimension(R.dimen.wm_horizontal_margin);
        mTopDelegateLayout = new QMUIContinuousNestedTopDelegateLayout(getContext());
        mTopRecyclerView = new QMUIContinuousNestedTopRecyclerView(getContext());
        mTopRecyclerView.setPadding((int) horizontalMargin, 0, (int) horizontalMargin, 0);
        headerView = new LinearLayoutCompat(getContext());
        headerView.setOrientation(LinearLayoutCompat.VERTICAL);
        headerView.setPadding(0, 0, 0, (int) verticalMargin);
        mTopDelegateLayout.setHeaderView(headerView);
        footerView = new LinearLayoutCompat(getContext());
        footerView.setOrientation(LinearLayoutCompat.VERTICAL);
        // The footer keeps 100dp of bottom padding below the editor group, so the last field can
        // scroll above the lower edge.
        footerView.setPadding((int) horizontalMargin, (int) verticalMargin, (int) horizontalMargin, QMUIDisplayHelper.dp2px(getContext(), 100));
        editTextGroup = new EditTextGroup(getContext());
        footerView.addView(editTextGroup);
        mTopDelegateLayout.setFooterView(footerView);
        mTopDelegateLayout.setDelegateView(mTopRecyclerView);
        final CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setBehavior(new QMUIContinuousNestedTopAreaBehavior(getContext()));
        mCoordinatorLayout.setTopAreaView(mTopDelegateLayout, lp);
        // Default item params are overridden so that every row fills the width and wraps its
        // height.
        mTopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        ViewUtil.insertMenusToTabLayout(tabLayout, new Menu[]{
                Menu.DELETE,
                Menu.TODO,
                Menu.LEVEL,
                Menu.ADD_TO,
                Menu.EDIT
        }, (menu, tab) -> {
            switch (menu) {
                case LEVEL:
                    if (popup == null) {
                        // The popup's position maps straight back into the same systemBoards
                        // array, so options must keep the array's order.
                        List<OptionAdapter.Option> options = new ArrayList<>();
                        SystemBoard[] systemBoards = SystemBoard.getLevelBoards();
                        for (SystemBoard systemBoard : systemBoards)
                            options.add(new OptionAdapter.Option(systemBoard.name, systemBoard.iconResId));
                        popup = ViewUtil.showOptionWithIcon((parent, itemView, position, id) -> {
                            if (popup != null) popup.dismiss();
                            setLevelBoard(systemBoards[position]);
                        }, tab.view, options);
                    } else {
                        popup.show(tab.view);
                    }
                    break;
                case ADD_TO:
                    AddToDialogFragment addToDialogFragment = new AddToDialogFragment();
                    // Outside the dark theme, the status bar is switched to light mode, and the
                    // dialog is told to use dark navigation icons when it is cancelled.
                    boolean isDark = RecordUtil.getSetting().getTheme() == Theme.DARK.ordinal();
                    if (!isDark) {
                        QMUIStatusBarHelper.setStatusBarLightMode(getActivity());
                        addToDialogFragment.setNavigationBarIconDarkColorWhenCancel(true);
                    }
                    addToDialogFragment.addToBoards(boards);
                    addToDialogFragment.setOnCommitListener(chosenBoards -> {
                        // The chosen boards replace all of the card's board ids, and the header
                        // tags are rebuilt.
                        card.setBoardIds(chosenBoards);
                        initData();
                    });
                    // The dialog is shown from a runnable posted with a 1 ms delay, after the
                    // status bar change above.
                    topBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addToDialogFragment.show(getChildFragmentManager(), null);
                        }
                    }, 1);
                    break;
                case EDIT:
                    onEditableChange(!isEditing);
                    break;
                case DELETE:
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setTitle("删除笔记")
                            .setMessage("删除后，该笔记会被移至回收站")
                            .addAction("取消", (dialog, index) -> dialog.dismiss())
                            .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                                dialog.dismiss();
                                exit = true;
                                // The card is not removed here; it gains the bin board id, which
                                // also meets the bin condition in
                                // runSideEffectOnNormalBackPressed.
                                card.addBoardId(SystemBoard.BIN.getBoard().getId());
                                popBackStack();
                            }).create(R.style.ThemeDialog).show();
                    break;
                case TODO:
                    if (card.isEmpty() && card.isTodo()) {
                        ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "笔记未完成", 1200);
                    } else {
                        card.setTodo(!card.isTodo());
                        todoAction();
                    }
                    break;
                default:
                    break;
            }
        });
        todoAction();
        editAction();
    }

    protected void initHolder() {
    }

    /**
     * Applies the edit mode first, then the level, which also triggers initData.
     */
    protected void initChange() {
        onEditableChange(isEditing);
        onLevelChange(card.getLevelBoard());
    }

    @Override
    protected void initData() {
        // Looks up the card's boards again on every call, so the header always reflects the
        // current board ids.
        boards = RecordUtil.getBoardListByCard(card);
        if (!ListUtil.isEmpty(boards)) {
            if (boardRecyclerView == null) {
                boardRecyclerView = new RecyclerView(getContext());
                LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // 0dp, so the vertical margins are currently zero.
                int p = QMUIDisplayHelper.dp2px(getContext(), 0);
                lp.setMargins(0, p, 0, p);
                headerView.addView(boardRecyclerView, 0, lp);
            }
            // Uses one row per ten boards, capped at five: 3 boards gives 1 row, 25 gives 3, 60
            // gives 5.
            boardRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(Math.min(boards.size() / 10 + 1, 5), RecyclerView.HORIZONTAL));
            // A new adapter is built on each call; each tag button gets a fixed 5dp corner radius
            // instead of a radius derived from its bounds.
            BoardTextAdapter adapter = new BoardTextAdapter(boards) {
                @Override
                public TextViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                    TextViewHolder holder = super.onCreateHolder(parent, viewType);
                    QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) holder.button.getBackground();
                    background.setIsRadiusAdjustBounds(false);
                    background.setCornerRadius(QMUIDisplayHelper.dp2px(ContinuousNestedScrollCardFragment.this.getContext(), 5));
                    return holder;
                }
            };
            boardRecyclerView.setAdapter(adapter);
        } else {
            if (boardRecyclerView != null) {
                headerView.removeView(boardRecyclerView);
                boardRecyclerView = null;
            }
        }
    }

    /**
     * Edit mode shows a "change" or "new" title with getEditInfo as the subtitle and scrolls to
     * the bottom where the editor sits. Detail mode shows the date plus how long ago it was, and
     * scrolls to the top.
     */
    protected void onEditableChange(boolean editable) {
        isEditing = editable;
        if (isEditing) {
            topBar.setTitle((card.isSaved() ? "更改" : "新建") + Card.Type.getCardName(card));
            topBar.setSubTitle(getEditInfo());
        } else {
            // Asks the top bar to take focus when leaving edit mode.
            topBar.requestFocus();
            topBar.setTitle(Card.Type.getCardName(card) + "详情");
            topBar.setSubTitle(new SimpleDateFormat("yyyy-MM-dd").format(card.getDate()) + " · " + DateUtil.differAndFormat(new Date(), card.getDate()));
        }
        editAction();
        if (isEditing) {
            mCoordinatorLayout.scrollToBottom();
        } else {
            mCoordinatorLayout.scrollToTop();
        }
    }

    /**
     * Does nothing when the requested mode is already active.
     */
    public void setEditable(boolean editable) {
        if (editable == isEditing) return;
        onEditableChange(editable);
    }

    void todoAction() {
        TabLayout.Tab todo = tabLayout.getTabAt(1);
        todo.setText(card.isTodo() ? "取消" : "TODO");
    }

    void editAction() {
        // Tab 4 shows the mode it switches to: DETAIL while editing, EDIT otherwise.
        TabLayout.Tab edit = tabLayout.getTabAt(4);
        if (isEditing) {
            edit.setText(Menu.DETAIL.name);
            edit.setIcon(Menu.DETAIL.icon);
        } else {
            edit.setText(Menu.EDIT.name);
            edit.setIcon(Menu.EDIT.icon);
        }
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void runSideEffectOnNormalBackPressed() {
        exit = true;
        if (onCardSave(card) && (card.isTodo() || !card.isEmpty() || card.hasSystemBoard(SystemBoard.BIN))) {
            card.save(true);
            EventBus.getDefault().post(card);
        } else {
            card.setTodo(true);
            new QMUIDialog.MessageDialogBuilder(BaseActivity.getCurrentActivity())
                    .setCanceledOnTouchOutside(false)
                    .setTitle("空笔记")
                    .setMessage("当前笔记不完整，添加到TODO将放置在笔记-TODO，舍弃将移至回收站")
                    .addAction("舍弃", (dialog, index) -> {
                        dialog.dismiss();
                        card.addBoardId(SystemBoard.BIN.getBoard().getId());
                        EventBus.getDefault().post(card);
                    })
                    .addAction(0, "添加到TODO", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                        dialog.dismiss();
                        EventBus.getDefault().post(card);
                    })
                    .create(R.style.ThemeDialog).show();
        }
    }

    /*******************************************可覆写方法********************************************/

    protected boolean onCardSave(C card) {
        // The default accepts every card; a subclass that returns false sends the back press into
        // the incomplete-note dialog.
        return true;
    }

    protected String getEditInfo() {
        // Shown as the top bar subtitle while editing.
        return "We do together!";
    }

    @Override
    public int getGlobalIconRes() {
        // Ban value: onLevelChange posts no global action for this class.
        return MainActivity.GLOBAL_ACTION_BAN;
    }
}
