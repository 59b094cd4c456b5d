package wedo.widemouth.note.fragment.card;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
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
import wedo.widemouth.note.ui.popup.Popup;
import wedo.widemouth.note.ui.widget.EditTextGroup;
import wedo.widemouth.note.ui.widget.focus.WMFocusLayout;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.ListUtil;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public abstract class CardFragment<C extends Card, H extends CardAdapter.CardViewHolder> extends BaseFragment {
    static String TAG = "CardFragment";
    @BindView(R.id.topBar)
    QMUITopBar topBar;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.editTextGroup)
    EditTextGroup editTextGroup;

    @BindView(R.id.actionsContainer)
    LinearLayoutCompat actionContainer;

    @BindView(R.id.bottomLayout)
    LinearLayoutCompat bottomLayout;

    @BindView(R.id.container)
    LinearLayoutCompat container;


    @BindView(R.id.appbar)
    QMUIAppBarLayout appBarLayout;
    @BindView(R.id.topAction)
    QMUIRoundFrameLayout topAction;
    @BindView(R.id.floatingActionButton)
    FloatingActionButton floatingActionButton;

    /**
     * First child of the scroll view. It holds the board strip and the card holder, both inserted
     * at index 0, above the subclass layout's own content.
     */
    ViewGroup cardContainer;
    RecyclerView boardRecyclerView;
    /**
     * Read from the arguments in onCreate; every handler mutates this instance.
     */
    C card;
    /**
     * The card's boards as last loaded by initData; the add-to-board dialog starts from this list.
     */
    List<Board> boards;
    NestedScrollView scrollView;
    SystemBoard levelBoard;
    H holder;
    Popup popup;

    boolean isEditing;
    /**
     * True when the card was unsaved when the page opened; it picks the "新建" or "更改" title prefix
     * while editing.
     */
    boolean isNew;
    /**
     * Set when the page leaves through the delete dialog or a normal back press.
     */
    boolean exit = false;
    /**
     * True until onCreateContentView finishes; while set, onLevelChange and onEditableChange leave
     * the holder alone because initHolder has just rendered it.
     */
    boolean init = true;

    public static final String CARD_KEY = "card_key";

    /**
     * Creates the subclass by reflection, so each subclass needs an accessible no-argument
     * constructor. The card is passed as a Parcelable argument, so it survives page re-creation.
     */
    public static CardFragment newInstance(Class<? extends CardFragment> cardFragmentClass, Card card) {
        CardFragment cardFragment = null;
        Bundle bundle = new Bundle();
        bundle.putParcelable(CARD_KEY, card);
        try {
            cardFragment = cardFragmentClass.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        cardFragment.setArguments(bundle);
        return cardFragment;

    }

    @Override
    protected View onCreateContentView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns the root passed in, so parentView is
        // getContainer() with the frame added to it.
        View parentView = layoutInflater.inflate(R.layout.fragment_card_frame, getContainer(), true);
        scrollView = parentView.findViewById(R.id.scrollView);
        // The subclass layout goes inside the scroll view; views are bound only after both
        // inflations, so ids from either layout resolve.
        layoutInflater.inflate(layoutResId(), scrollView, true);
        cardContainer = (ViewGroup) scrollView.getChildAt(0);
        cardContainer.setPadding(0, 0, 0, QMUIDisplayHelper.dp2px(getContext(), 100));
        ButterKnife.bind(this, parentView);
        initHolder();
        initView(parentView);
        initChange();
        init = false;
        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        card = getArguments().getParcelable(CARD_KEY);
        // An unsaved card opens in edit mode and is marked new.
        isEditing = isNew = !card.isSaved();
    }

    protected void initChange() {
        // Applies the card's stored level and the starting edit state; init is still true here, so
        // the holder is not rendered again.
        onLevelChange(card.getLevelBoard());
        onEditableChange(isEditing);
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_card_simple;
    }

    protected void initHolder() {
        // The holder type comes from the card through Card.Type; the cast to H is unchecked.
        holder = (H) Card.Type.getCardViewHolder(card, cardContainer);
        LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) holder.itemView.getLayoutParams();
        int px = QMUIDisplayHelper.dp2px(getContext(), 15);
        layoutParams.setMargins(px, px, px, px);
        cardContainer.addView(holder.itemView, 0, layoutParams);
        // Renders the card into the holder with the current edit state.
        card.initViewHolder(holder, false, true, isEditing);
    }

    @Override
    protected int themeStyleResId() {
        return card.getStyle();
    }

    @Override
    protected void initView(View rootView) {
        ViewUtil.insertMenusToTabLayout(tabLayout, new Menu[]{
                        Menu.DELETE,
                        Menu.TODO,
                        Menu.LEVEL,
                        Menu.ADD_TO,
                        Menu.EDIT},
                new ViewUtil.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(Menu menu, TabLayout.Tab tab) {
                        switch (menu) {
                            case DELETE:
                                new QMUIDialog.MessageDialogBuilder(getContext())
                                        .setTitle("删除笔记")
                                        .setMessage("删除后，该笔记会被移至回收站")
                                        .addAction("取消", (dialog, index) -> {
                                            dialog.dismiss();
                                        })
                                        .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                                            dialog.dismiss();
                                            exit = true;
                                            // Deleting moves the card to the bin by adding the bin
                                            // board's id instead of removing the card.
                                            card.addBoardId(SystemBoard.BIN.getBoard().getId());
                                            popBackStack();
                                        })
                                        .create(R.style.ThemeDialog).show();
                                break;
                            case TODO:
                                // Only flips the flag on the card and relabels tab 1; nothing is
                                // saved here.
                                card.setTodo(!card.isTodo());
                                todoAction();
                                break;
                            case LEVEL:
                                // The popup is built on the first tap and shown again on later
                                // taps.
                                if (popup == null) {
                                    //第一次点，初始化popup
                                    List<OptionAdapter.Option> options = new ArrayList<>();
                                    //初始化选项
                                    SystemBoard[] boards = SystemBoard.getLevelBoards();
                                    for (SystemBoard board : boards) {
                                        options.add(new OptionAdapter.Option(board.name, board.iconResId));
                                    }
                                    popup = ViewUtil.showOptionWithIcon((parent, itemView, position, id) -> {
                                        // The click lambda refers to popup, which is assigned only
                                        // after showOptionWithIcon returns, hence the null check.
                                        if (popup != null) {
                                            popup.dismiss();
                                        }
                                        setLevelBoard(boards[position]);
                                    }, tab.view, options);
                                } else {
                                    popup.show(tab.view);
                                }
                                break;
                            case ADD_TO:
                                AddToDialogFragment addToDialogFragment = new AddToDialogFragment();
                                // Outside the dark theme, the status bar switches to light mode
                                // and the dialog is told to set dark navigation icons when
                                // cancelled.
                                if (RecordUtil.getSetting().getTheme() != Theme.DARK.ordinal()) {
                                    QMUIStatusBarHelper.setStatusBarLightMode(getActivity());
                                    addToDialogFragment.setNavigationBarIconDarkColorWhenCancel(true);
                                }
                                addToDialogFragment.addToBoards(boards);
                                addToDialogFragment.setOnCommitListener(chosenBoards -> {
                                    // The chosen boards replace the card's board ids, and initData
                                    // redraws the board strip from them.
                                    card.setBoardIds(chosenBoards);
                                    initData();
                                });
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
                        }
                    }
                });
        todoAction();
        // Slides topAction right by its own width once the app bar has collapsed past half its
        // scroll range, and back otherwise. With a range of 200, an offset of -120 hides it (below
        // -100) and an offset of -80 shows it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            static final int ANIM_STATE_NONE = 0;
            static final int ANIM_STATE_HIDING = 1;
            static final int ANIM_STATE_SHOWING = 2;
            private int animState = ANIM_STATE_NONE;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // With no collapsible range, there is nothing to react to.
                if (appBarLayout.getTotalScrollRange() == 0) {
                    return;
                }
                if (verticalOffset < -appBarLayout.getTotalScrollRange() / 2) {
                    // animState only blocks while the same animation is running; it resets to NONE
                    // on end, so later offsets in the same zone start it again toward the same
                    // target.
                    if (animState == ANIM_STATE_HIDING) {
                        return;
                    }
                    topAction.animate()
                            .setDuration(200)
                            .translationX(topAction.getWidth())
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    animState = ANIM_STATE_HIDING;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animState = ANIM_STATE_NONE;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                } else {
                    if (animState == ANIM_STATE_SHOWING) {
                        return;
                    }
                    topAction.animate()
                            .setDuration(200)
                            .translationX(0)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    animState = ANIM_STATE_SHOWING;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animState = ANIM_STATE_NONE;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                }
            }
        });
        // Shared by topAction and the floating button. It does nothing while editing; otherwise it
        // collapses the app bar and passes View.FOCUS_DOWN to ViewUtil.scrollToTopOrBottom.
        View.OnClickListener showTopActionListener = v -> {
            if (!isEditing) {
                appBarLayout.setExpanded(false);
                ViewUtil.scrollToTopOrBottom(scrollView, View.FOCUS_DOWN);
            }
        };
        topAction.setOnClickListener(showTopActionListener);
        floatingActionButton.setOnClickListener(showTopActionListener);

    }

    @Override
    protected void initData() {
        // Reloads the card's boards. The strip view is created only once, at index 0 of
        // cardContainer, with a top margin equal to the top bar height.
        boards = RecordUtil.getBoardListByCard(card);
        if (!ListUtil.isEmpty(boards)) {
            if (boardRecyclerView == null) {
                boardRecyclerView = new RecyclerView(getContext());
                LinearLayoutCompat.LayoutParams boardLayoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                int px15 = QMUIDisplayHelper.dp2px(getContext(), 15);
                boardLayoutParams.setMargins(px15, QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_topbar_height), px15, 0);
                cardContainer.addView(boardRecyclerView, 0, boardLayoutParams);
            }
            // In a horizontal staggered grid the span count is the number of rows:
            // floor(size/10)+1, capped at 5. So 3 boards give 1 row, 25 give 3 and 60 give 5.
            boardRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(Math.min(boards.size() / 10 + 1, 5), StaggeredGridLayoutManager.HORIZONTAL));
            // A new adapter is built on each call. Each chip gets a fixed 5 dp corner radius
            // instead of one that follows its bounds.
            BoardTextAdapter boardTextAdapter = new BoardTextAdapter(boards) {
                @Override
                public TextViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                    TextViewHolder holder = super.onCreateHolder(parent, viewType);
                    QMUIRoundButtonDrawable background = (QMUIRoundButtonDrawable) holder.button.getBackground();
                    background.setIsRadiusAdjustBounds(false);
                    background.setCornerRadius(QMUIDisplayHelper.dp2px(getContext(), 5));
                    return holder;
                }
            };
            boardRecyclerView.setAdapter(boardTextAdapter);
        } else {
            // With no boards, the strip is removed and nulled, so the next non-empty load
            // recreates it.
            if (boardRecyclerView != null) {
                cardContainer.removeView(boardRecyclerView);
                boardRecyclerView = null;
            }
        }
    }

    /**
     * Ignores a reselection of the current level; otherwise it applies the new one.
     */
    public void setLevelBoard(SystemBoard systemBoard) {
        if (systemBoard == levelBoard) {
            return;
        }
        onLevelChange(systemBoard);
    }

    /**
     * Stores the level on the page and the card, re-renders the holder outside setup, and restyles
     * the group and both buttons from the card's style. It then reloads the board strip, since the
     * level can change the card's boards.
     */
    protected void onLevelChange(SystemBoard levelBoard) {
        this.levelBoard = levelBoard;
        card.setLevelBoard(levelBoard);
        if (!init) {
            if (holder != null) {
                card.initViewHolder(holder, false, true, isEditing);
            }
        }
        if (editTextGroup != null) {
            editTextGroup.setTheme(card.getStyle());
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), card.getStyle());
        topAction.setBackgroundTintList(ColorStateList.valueOf(QMUIResHelper.getAttrColor(contextThemeWrapper, R.attr.themeColorPrimary_2)));
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        floatingActionButton.setRippleColor(QMUIResHelper.getAttrColor(contextThemeWrapper, R.attr.themeColorPrimary_2));
        initData();
        // The base class returns GLOBAL_ACTION_BAN, so only subclasses that override
        // getGlobalIconRes post the themed global button.
        if (getGlobalIconRes() != MainActivity.GLOBAL_ACTION_BAN) {
            EventBus.getDefault().post(new MainActivity.GloBalAction(
                    new ContextThemeWrapper(getContext(), card.getStyle()),
                    getGlobalIconRes(),
                    v -> onGlobalButtonClick()));
        }
    }

    /**
     * Ignores a request for the current state; otherwise it switches.
     */
    public void setEditable(boolean isEditing) {
        if (isEditing == this.isEditing) {
            return;
        }
        onEditableChange(isEditing);
    }

    /**
     * 修改编辑状态
     *
     * @param isEditing
     */
    protected void onEditableChange(boolean isEditing) {
        this.isEditing = isEditing;
        // Tab 4 is EDIT in the menu order, and its label and icon alternate between EDIT and
        // DETAIL.
        TabLayout.Tab editTab = tabLayout.getTabAt(4);
        if (isEditing) {
            topBar.setTitle((isNew ? "新建" : "更改") + Card.Type.getCardName(card));
            topBar.setSubTitle(getEditInfo());
            editTab.setText(Menu.DETAIL.name);
            editTab.setIcon(Menu.DETAIL.icon);
        } else {
            topBar.setTitle(Card.Type.getCardName(card) + "详情");
            // Outside edit mode, the subtitle is the card date as yyyy-MM-dd plus
            // DateUtil.differAndFormat of now against that date.
            topBar.setSubTitle(new SimpleDateFormat("yyyy-MM-dd").format(card.getDate()) + " · " + DateUtil.differAndFormat(new Date(), card.getDate()));
            editTab.setText(Menu.EDIT.name);
            editTab.setIcon(Menu.EDIT.icon);
        }
        if (editTextGroup != null) {
            editTextGroup.setEditable(isEditing);
        }
        if (!init) {
            if (holder != null) {
                // Only holders marked editable are re-rendered; outside setup, others keep their
                // current rendering.
                if (holder.isEditable) {
                    card.initViewHolder(holder, false, true, isEditing);
                }
            }
        }
        // On entering edit mode, a focused WMFocusLayout loses focus and asks for it again.
        // Otherwise the view tagged DEFAULT_FOCUSED_TAG, if any, takes focus.
        View focused = container.findFocus();
        if (isEditing) {
            if (focused != null && focused instanceof WMFocusLayout) {
                focused.clearFocus();
                focused.requestFocus();
            } else {
                View defaultFocusedView = container.findViewWithTag(DEFAULT_FOCUSED_TAG);
                if (defaultFocusedView != null) {
                    defaultFocusedView.requestFocus();
                }
            }
        }
    }


    void todoAction() {
        tabLayout.getTabAt(1).setText(card.isTodo() ? "取消TODO" : "TODO");
    }

    /**
     * Subclass layouts can tag one view with this to receive focus when edit mode starts and no
     * WMFocusLayout is focused.
     */
    public static final String DEFAULT_FOCUSED_TAG = "default_focused_tag";


    /**
     * 保存前调用，子类可重写
     */
    protected boolean onCardSave(C card) {
        // Runs before checkAndAdapt on a normal back press, so changes made to the card here count
        // toward the save-or-delete decision.
        return true;
    }

    @Override
    public int getGlobalIconRes() {
        // GLOBAL_ACTION_BAN keeps onLevelChange from posting a global action.
        return MainActivity.GLOBAL_ACTION_BAN;
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void runSideEffectOnNormalBackPressed() {
        // If checkAndAdapt passes, the card is saved; otherwise it is deleted, and a tip saying
        // "已自动删除空笔记" shows for 1200 ms. The card is posted on EventBus in both cases so listeners
        // can update.
        exit = true;
        onCardSave(card);
        if (card.checkAndAdapt()) {
            card.save(true);
        } else {
            card.delete();
            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_NOTHING, "已自动删除空笔记", 1200);
        }
        EventBus.getDefault().post(card);
    }

    /**
     * Subtitle shown while editing; subclasses can override it.
     */
    protected String getEditInfo() {
        return "”we do it together“";
    }
}
