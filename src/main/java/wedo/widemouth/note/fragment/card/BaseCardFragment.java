package wedo.widemouth.note.fragment.card;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIAppBarLayout;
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
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import wedo.widemouth.note.ui.popup.Popup;
import wedo.widemouth.note.ui.widget.EditTextGroup;

/**
 * C is the card type shown and H is the view holder that renders it; getGlobalIconRes, getEditInfo
 * and onCardSave give subclasses defaults they can override.
 */
public abstract class BaseCardFragment<C extends Card, H extends CardAdapter.CardViewHolder> extends BaseFragment {
    @BindView(R.id.topAction)
    QMUIRoundFrameLayout topAction;
    @BindView(R.id.floatingActionButton)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.bottomLayout)
    LinearLayoutCompat bottomLayout;
    @BindView(R.id.container)
    LinearLayoutCompat container;
    @BindView(R.id.appbar)
    QMUIAppBarLayout appBarLayout;
    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.editTextGroup)
    EditTextGroup editTextGroup;
    /**
     * First child of the scroll view, taken from the subclass layout. It holds the card holder
     * and, when boards exist, the board list added at index 0 above it.
     */
    ViewGroup cardContainer;
    @BindView(R.id.actionsContainer)
    LinearLayoutCompat actionContainer;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    String TAG = "CardFragment";
    /**
     * setLevelBoard compares against this by reference, so passing the same level again does
     * nothing.
     */
    SystemBoard levelBoard;
    /**
     * Run in list order by the activity keyboard listener set up in initView, and skipped entirely
     * once exit is true.
     */
    List<QMUIKeyboardHelper.KeyboardVisibilityEventListener>
            keyboardVisibilityEventListeners = new ArrayList<>();
    /**
     * 1 for a card that was already saved and 0 for a new one; it is set only in the constructor.
     */
    int cardAction;
    boolean isEditing;
    /**
     * Boards that currently hold the card. initData reloads them, and the add-to dialog starts
     * from them.
     */
    List<Board> boards;
    HideBottomViewOnScrollBehavior bottomViewOnScrollBehavior;
    /**
     * Created only while the card has boards, and removed and set back to null once it has none;
     * onCreateContentView also resets it so a new view builds a fresh list.
     */
    RecyclerView boardRecyclerView;
    NestedScrollView scrollView;

    /**
     * Level picker built on the first LEVEL tap and reused on later taps.
     */
    Popup popup;

    boolean exit = false;  // 退场
    C card;
    H holder;

    public BaseCardFragment(C card) {
        super();
        this.card = card;
        this.cardAction = card.isSaved() ? 1 : 0;
        this.isEditing = !card.isSaved() || card.isTodo();
    }

    /**
     * Runs the main constructor first, so the edit flags come from the card before boardId is
     * added to it.
     */
    public BaseCardFragment(C card, int boardId) {
        this(card);
        card.addBoardId(boardId);
    }
    public void setLevelBoard(SystemBoard level) {
        if (level == this.levelBoard) return;
        onLevelChange(level);
    }

    /**
     * Stores the level on the card before any re-theming, because card.getStyle() then provides
     * the theme for the holder, the edit group and both tint colours. The topAction and
     * floatingActionButton fields must already be bound. The method finishes by reloading the
     * boards and, unless getGlobalIconRes returns GLOBAL_ACTION_BAN, posting a GloBalAction whose
     * click calls onGlobalButtonClick.
     */
    protected void onLevelChange(SystemBoard levelBoard) {
        this.levelBoard = levelBoard;
        card.setLevelBoard(levelBoard);
        // Rebinds the existing holder with the current edit state so it picks up the new style.
        if (holder != null)
            card.initViewHolder(holder, false, true, isEditing);
        if (editTextGroup != null)
            editTextGroup.setTheme(card.getStyle());
        // Theme attributes such as themeColorPrimary_2 resolve against this wrapper, so they take
        // the level's colours rather than the activity's.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getContext(), card.getStyle());

        topAction.setBackgroundTintList(ColorStateList.valueOf(
                QMUIResHelper.getAttrColor(themeWrapper, R.attr.themeColorPrimary_2)));

        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(
                Color.WHITE));// 一部门为FAB本身的背景色，一部分为涟漪色以及阴影色

        floatingActionButton.setRippleColor(
                QMUIResHelper.getAttrColor(themeWrapper, R.attr.themeColorPrimary_2));
        initData();
        // The default getGlobalIconRes returns the ban value, so only subclasses that override it
        // post this event.
        if (getGlobalIconRes() != MainActivity.GLOBAL_ACTION_BAN)
            EventBus.getDefault().post(
                    new MainActivity.GloBalAction(
                            new ContextThemeWrapper(getContext(), card.getStyle())
                            , getGlobalIconRes(),
                            view -> onGlobalButtonClick()));
    }

    @Override
    protected int themeStyleResId() {
        return card.getStyle();
    }

    /**
     * The order of steps matters. ButterKnife binds only after both layouts exist. The holder must
     * be added before initChange, which rebinds it and inserts the board list above it. initView
     * must create the tabs before initChange calls editAction on tab 4.
     */
    @Override
    protected View onCreateContentView() {
        boardRecyclerView = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns the container itself, so findViewById searches
        // the whole container.
        View root = inflater.inflate(R.layout.fragment_card, getContainer(), true);
        scrollView = root.findViewById(R.id.scrollView);
        inflater.inflate(layoutResId(), scrollView, true);
        cardContainer = (ViewGroup) scrollView.getChildAt(0);
        cardContainer.setPadding(0, 0, 0, QMUIDisplayHelper.dp2px(getContext(), 100));
        ButterKnife.bind(this, root);
        initHolder();
        initView(root);
        initChange();
        return root;
    }

    protected void initChange() {
        onEditableChange(isEditing);
        onLevelChange(card.getLevelBoard());
    }

    /**
     * Asks Card.Type for the holder matching this card. The layout params are cast to
     * LinearLayoutCompat params, so cardContainer must be a LinearLayoutCompat. The holder goes in
     * at index 0 with 15dp margins on every side.
     */
    protected void initHolder() {
        H holder = (H) Card.Type.getCardViewHolder(card,
                cardContainer);
        LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) holder.itemView.getLayoutParams();
        int margin = QMUIDisplayHelper.dp2px(getContext(), 15);
        params.setMargins(margin, margin, margin, margin);
        cardContainer.addView(holder.itemView, 0, params);
        this.holder = holder;
    }

    /**
     * Runs from onLevelChange and after the add-to dialog commits, so it builds the board list
     * only the first time and replaces just its layout manager and adapter afterwards. Worked
     * rows: 23 boards give 23/10+1 = 3 rows, while 60 boards give 7, which is capped to 5.
     */
    @Override
    protected void initData() {
        boards = RecordUtil.getBoardListByCard(card);
        if (!ListUtil.isEmpty(boards)) {
            if (boardRecyclerView == null) {
                boardRecyclerView = new RecyclerView(getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = QMUIDisplayHelper.dp2px(getContext(), 15);
                // The top margin equals the top bar height, so the chips start below the bar.
                params.setMargins(margin, QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_topbar_height),
                        margin, 0);
                cardContainer.addView(boardRecyclerView, 0, params);
            }
            // 每 10 个看板多一行，最多 5 行
            boardRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(
                    Math.min(boards.size() / 10 + 1, 5), StaggeredGridLayoutManager.HORIZONTAL));
            // Turning off bounds-adjusted radius lets the fixed 5dp corner apply instead of a
            // radius sized from the height.
            boardRecyclerView.setAdapter(new BoardTextAdapter(boards) {
                @Override
                public TextViewHolder onCreateHolder(ViewGroup group, int viewType) {
                    TextViewHolder textHolder = super.onCreateHolder(group, viewType);
                    QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) textHolder.button.getBackground();
                    background.setIsRadiusAdjustBounds(false);
                    background.setCornerRadius(QMUIDisplayHelper.dp2px(getContext(), 5));
                    return textHolder;
                }
            });
        } else if (boardRecyclerView != null) {
            cardContainer.removeView(boardRecyclerView);
            boardRecyclerView = null;
        }
    }

    @Override
    protected void initView(View root) {
        // This behaviour, read from actionContainer's CoordinatorLayout params, is what slides the
        // actions in and out when the keyboard shows and hides.
        bottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) ((CoordinatorLayout
                .LayoutParams) actionContainer.getLayoutParams()).getBehavior();
        ViewUtil.insertMenusToTabLayout(tabLayout
                , new Menu[]{Menu.DELETE, Menu.TODO, Menu.LEVEL, Menu.ADD_TO, Menu.EDIT}
                , new ViewUtil.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(Menu type, TabLayout.Tab tab) {
                        switch (type) {
                            case DELETE: {
                                // Confirming sets exit so that keyboard events are swallowed,
                                // files the card under the bin board id and pops the fragment.
                                new QMUIDialog.MessageDialogBuilder(getContext())
                                        .setTitle("删除笔记")
                                        .setMessage("删除后，该笔记会被移至回收站")
                                        .addAction("取消", (dialog, index) -> dialog.dismiss())
                                        .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                                            dialog.dismiss();
                                            exit = true;
                                            card.addBoardId(SystemBoard.BIN.getBoard().getId());
                                            popBackStack();
                                        }).create(R.style.ThemeDialog).show();
                                break;
                            }
                            case TODO:// 可以直接保存TODO内容, 这里我们对其作出了判定
                                if (card.isEmpty() && card.isTodo()) { //如果是空的
                                    ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "笔记未完成", 1200);
                                    return;
                                }
                                card.setTodo(!card.isTodo());
                                todoAction();
                                break;
                            case LEVEL: {// 我们选择强制选择，而不是下一个提示,
                                // The option position indexes the same getLevelBoards() array that
                                // the click handler reads back.
                                if (popup == null) {
                                    List<OptionAdapter.Option> options = new ArrayList<>();
                                    SystemBoard[] boards = SystemBoard.getLevelBoards();
                                    for (SystemBoard board : boards) {
                                        options.add(new OptionAdapter.Option(board.name, board.iconResId));
                                    }
                                    popup = ViewUtil.showOptionWithIcon((parent, view, position, id) -> {
                                        if (BaseCardFragment.this.popup != null)
                                            BaseCardFragment.this.popup.dismiss();
                                        setLevelBoard(boards[position]);
                                    }, tab.view, options);
                                } else {
                                    popup.show(tab.view);
                                }
                                break;
                            }
                            case EDIT: {
                                onEditableChange(!isEditing);
                                break;
                            }
                            case ADD_TO: {
                                // On any theme other than dark, the status bar switches to light
                                // mode, and the dialog is told to set the navigation bar icons
                                // dark when cancelled. A commit replaces the card's board ids and
                                // reloads the chips.
                                AddToDialogFragment dialogFragment = new AddToDialogFragment();
                                int theme = RecordUtil.getSetting().getTheme();
                                boolean isDarkTheme = theme == Theme.DARK.ordinal();
                                if (!isDarkTheme) {
                                    QMUIStatusBarHelper.setStatusBarLightMode(getActivity());
                                    dialogFragment.setNavigationBarIconDarkColorWhenCancel(true);
                                }
                                dialogFragment.addToBoards(boards);
                                dialogFragment.setOnCommitListener(boards -> {
                                    card.setBoardIds(boards);
                                    initData();
                                });
                                // Posted with a 1 ms delay, so the dialog is shown on a later pass
                                // of the message loop rather than inside the tab click.
                                topBar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogFragment.show(getChildFragmentManager(), null);
                                    }
                                }, 1);
                                break;
                            }
                        }
                    }
                });
        todoAction();
        editAction();
        // 鼠标滑动过nestedScroll来影响topAction 的translationX 映射 相对位置
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (appBarLayout.getTotalScrollRange() == 0) return;// 0 常见从非滑动页面进入后行为的初始化
            // verticalOffset runs from 0 down to minus the scroll range, so topAction slides right
            // from 0 up to its full width. Example: width 120, range 200 and offset -100 give
            // 100*120/200 = 60.
            topAction.setTranslationX(- verticalOffset * topAction.getWidth() /
                    appBarLayout.getTotalScrollRange() );
        });
        /*
        原先的策略是 keyboardHelper 返回是false 那么遍历执行，返回true 则跳过，
        如果都不需要在监听，那么只需要返回true 就可以了 。
         */
        QMUIKeyboardHelper.setVisibilityEventListener(getActivity(), (visibility, height) -> {
            if (exit) return true;  // 退出状态，直接接管事件
            for (QMUIKeyboardHelper.KeyboardVisibilityEventListener listener : keyboardVisibilityEventListeners) {
                listener.onVisibilityChanged(visibility, height);
            }
            return false;
        });
        // Hides the actions while the keyboard is visible and shows them again when it hides. It
        // returns false so the listeners after it still run.
        keyboardVisibilityEventListeners.add((visibility, height) -> {
            if (visibility) {
                bottomViewOnScrollBehavior.slideDown(actionContainer);
            } else bottomViewOnScrollBehavior.slideUp(actionContainer);
            return false;
        });
    }

    /**
     * Does nothing when the mode is unchanged; onEditableChange itself reapplies the mode even if
     * it is the same.
     */
    public void setEditable(boolean editable) {
        if (editable == this.isEditing) return;
        onEditableChange(editable);
    }

    /**
     * Edit mode shows "更改" for a saved card or "新建" for a new one, plus the card name, with
     * getEditInfo as the subtitle. Detail mode shows the card date plus its distance from now.
     */
    protected void onEditableChange(boolean editable) {
        isEditing = editable;
        if (isEditing) {
            topBar.setTitle((card.isSaved() ? "更改" : "新建") + Card.Type.getCardName(card));
            topBar.setSubTitle(getEditInfo());
        } else {
            topBar.requestFocus();// popup pop 键盘焦点问题
            topBar.setTitle(Card.Type.getCardName(card) + "详情");
            // This SimpleDateFormat uses the default locale and time zone.
            topBar.setSubTitle(new SimpleDateFormat("yyyy-MM-dd").format(card.getDate()) + " · "
                    + DateUtil.differAndFormat(new Date(), card.getDate()));
        }
        editAction();
    }


    void todoAction() {
        tabLayout.getTabAt(1).setText(card.isTodo() ? "取消" : "TODO");
    }

    /**
     * While editing, the tab offers DETAIL as the way out; otherwise it offers EDIT.
     */
    void editAction() {
        TabLayout.Tab editTab = tabLayout.getTabAt(4);
        if (isEditing) {
            editTab.setText(Menu.DETAIL.name);
            editTab.setIcon(Menu.DETAIL.icon);
        } else {
            editTab.setText(Menu.EDIT.name);
            editTab.setIcon(Menu.EDIT.icon);
        }
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void runSideEffectOnNormalBackPressed() {
        exit = true;
        // 可保存且为TODO、非空或在回收站内的卡片直接保存，否则询问去向
        if (onCardSave(card) && (card.isTodo()
                || !card.isEmpty()
                || card.hasSystemBoard(SystemBoard.BIN))) {
            card.save(true);
            EventBus.getDefault().post(card);
        } else {
            card.setTodo(true);
            BaseActivity currentActivity = BaseActivity.getCurrentActivity();
            // Cancelling by an outside touch is turned off, so the user must pick one of the two
            // actions.
            new QMUIDialog.MessageDialogBuilder(currentActivity)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("空笔记")
                    .setMessage("当前笔记不完整，添加到TODO将放置在笔记-TODO，舍弃将移至回收站")
                    .addAction("舍弃", (dialog, index) -> {
                        dialog.dismiss();
                        card.addBoardId(SystemBoard.BIN.getBoard().getId());
                        EventBus.getDefault().post(card);
                    }).addAction(0, "添加到TODO", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                dialog.dismiss();
                EventBus.getDefault().post(card);
            }).create(R.style.ThemeDialog).show();
        }
    }

    @Override
    public int getGlobalIconRes() {
        return MainActivity.GLOBAL_ACTION_BAN;
    }

    /**
     * Subtitle shown in edit mode.
     */
    protected String getEditInfo() {
        return "We do together!";
    }

    /**
     * Returning false sends every back press to the keep-or-discard dialog.
     */
    protected boolean onCardSave(C card) {
        return true;
    }


}
