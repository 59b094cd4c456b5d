/*
 * Adds a multi-select edit mode on top of EmptyAdapter's list. A long press on a row calls
 * setEditing(true), which slides a bottom menu bar into the current fragment's container, then
 * toggles that row through handleData. While editing, taps toggle rows instead of calling
 * onClickItem. selectedList holds the chosen items and is cleared on leaving edit mode. Visible
 * rows get their selection look directly via setEditWithHolder, while off-screen rows are
 * refreshed by notifyItemChangedNotInRecyclerView and styled in onBindHolder. OnEditChangeListener
 * receives both selection counts and negative action codes.
 */
package wedo.widemouth.note.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.layout.IQMUILayout;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.BaseActivity;
import wedo.widemouth.note.bean.type.Menu;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.fragment.pager.MainFragment;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

//RecyclerView 配合编辑状态的抽象类
public abstract class EditAdapter<T extends LitePalSupport, V extends RecyclerView.ViewHolder> extends EmptyAdapter<T, V> {
    public EditAdapter(List<T> list) {
        super(list);
    }

    /**
     * Only the width is stretched: a 300 px row becomes about 304.5 px wide, while the height
     * stays at scale 1.0.
     */
    static final float maxScale = 1.015f;//放大倍数
    /**
     * The menu bar is built by getEditView on the first setEditing call and reused afterwards, so
     * menus and listeners set later do not reach it.
     */
    View editView;
    List<ViewUtil.OnMenuClickListener> onEditMenuClickListeners = new ArrayList<>();
    Menu[] menus;
    OnEditChangeListener onEditChangeListener;
    protected List<T> selectedList = new ArrayList<>();//被选中的list内容
    protected BaseFragment fragment;
    boolean isEditing = false;


    /**
     * Looks the item up with equals. An unknown item is inserted at the top and 0 is returned; a
     * known one is replaced in place with a change notification and its index is returned.
     */
    public int addOrUpdateData(T t) {
        int index = dataList.indexOf(t);
        if (index == -1) {
            addData(t, index = 0);//index =0
        } else {
            dataList.set(index, t);//假如含有这个项来置换
            notifyItemChanged(index);
        }
        return index;
    }

    //添加菜单或者菜单类型样式
    protected View getEditView(Context context) {
        TabLayout tabLayout = new TabLayout(context);
        tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.darkBackground));
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        tabLayout.setTabIconTint(ColorStateList.valueOf(Color.WHITE));
        tabLayout.setSelectedTabIndicator(null);//不要选中指示器
        tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.qmui_config_color_10_white)));//点击的颜色
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabLayout.setLayoutParams(layoutParams);
        // Without menus the bar is shown empty. The listener list is copied into an array at build
        // time.
        if (menus == null)
            return tabLayout;
        ViewUtil.insertMenusToTabLayout(tabLayout,menus, onEditMenuClickListeners.toArray(new ViewUtil.OnMenuClickListener[onEditMenuClickListeners.size()]));
        return tabLayout;
    }

    //点击（长按）item
    public void setEditing(boolean isEditing) {
        // Repeated calls with the same state return early, so the listener, back handler and
        // animations run once per change.
        if (isEditing == this.isEditing)
            return;
        this.isEditing = isEditing;
        if (onEditChangeListener != null)
            onEditChangeListener.onEditChange(isEditing ? OnEditChangeListener.ACTION_EDIT : OnEditChangeListener.ACTION_NO_EDIT);
        // The back handler is installed on the fragment that is current at this moment. It
        // consumes Back only while editing, and then turns editing off.
        final BaseFragment fragment = (BaseFragment) BaseActivity.getCurrentActivity().getCurrentFragment();
        fragment.setOnBackPressListener(() -> {
            if (this.isEditing) {
                setEditing(false);
                return true;
            }
            return false;
        });
        // Inside MainFragment, page swiping is locked during editing, and the navigation bar
        // callback's flag is inverted into setEditing.
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setViewPagerCanScroll(!isEditing);
            if (isEditing) {
                ((MainFragment) fragment).performNavigationBar((action) -> setEditing(!action));
            } else {
                ((MainFragment) fragment).showNavigationBar(true);
            }
        }
        if (editView == null) {
            editView = getEditView(BaseActivity.getCurrentActivity());
        }
        final Window window = BaseActivity.getCurrentActivity().getWindow();
        // Read once here so that the posted action and the exit animation listener use the same
        // theme choice.
        final boolean darkStyleSetting = RecordUtil.getSetting().isDarkStyle();//深色
        // Only rows attached to the RecyclerView are counted; the rest are handled by
        // notifyItemChangedNotInRecyclerView.
        int count = getRecyclerView().getChildCount();
        if (isEditing) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            // Kept invisible until the posted action runs after layout. By then getHeight is
            // measured, so the bar can slide up from its own height to 0 over 250 ms.
            editView.setVisibility(View.INVISIBLE);
            fragment.getContainer().addView(editView, layoutParams);
            editView.post(() -> {
                window.setNavigationBarColor(ContextCompat.getColor(BaseActivity.getCurrentActivity(), R.color.darkBackground));
                if (!darkStyleSetting)
                    QMUIStatusBarHelper.setStatusBarLightMode(BaseActivity.getCurrentActivity());
                editView.setVisibility(View.VISIBLE);
                TranslateAnimation animation = new TranslateAnimation(0, 0, editView.getHeight(), 0);
                animation.setDuration(250);
                animation.setInterpolator(new AccelerateInterpolator());
                editView.startAnimation(animation);
            });
            // Entering edit mode resets every visible row to the unselected look without
            // animation, before the off-screen rows are rebound.
            for (int i = 0; i < count; i++) {
                View childAt = getRecyclerView().getChildAt(i);
                setEditWithHolder(childAt, false, false);
            }
            notifyItemChangedNotInRecyclerView();
        } else {
            // Slides the bar down by its own height. The end listener restores the navigation bar
            // to theme_card_color and, outside the dark style, sets the light navigation bar flag.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, editView.getHeight());
            animation.setDuration(250);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BaseActivity.getCurrentActivity().getWindow().setNavigationBarColor(QMUIResHelper.getAttrColor(BaseActivity.getCurrentActivity(), R.attr.theme_card_color));
                    if (!darkStyleSetting)
                        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);//设置导航栏前景色
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setInterpolator(new AccelerateInterpolator());//其渐变的速度改变率，我们认为是由慢到快
            editView.startAnimation(animation);
            editView.setVisibility(View.INVISIBLE);
            fragment.getContainer().removeView(editView);
            // The selection is dropped on every exit, so re-entering edit mode starts with nothing
            // chosen.
            selectedList.clear();
            for (int i = 0; i < count; i++) {
                View childAt = getRecyclerView().getChildAt(i);
                setEditWithHolder(childAt, false, false);

                // After setEditWithHolder clears the border to 0, a row whose color was stored in
                // the border_color tag gets that color back.
                if (childAt instanceof IQMUILayout && childAt.getTag(R.id.border_color) != null)
                    ((IQMUILayout) childAt).setBorderColor((Integer) childAt.getTag(R.id.border_color));
            }
            notifyItemChangedNotInRecyclerView();
        }
    }


    /**
     * Either empties the selection or fills it with every data item, and reports only the new
     * count. It then restyles visible rows instantly and rebinds the others.
     */
    public void selectAll(boolean isAll) {
        selectedList.clear();
        if (isAll)
            selectedList.addAll(dataList);
        if (onEditChangeListener != null)
            onEditChangeListener.onEditChange(selectedList.size());
        int count = getRecyclerView().getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = getRecyclerView().getChildAt(i);
            if (childAt == null)
                continue;
            setEditWithHolder(childAt, isAll, false);
        }
        notifyItemChangedNotInRecyclerView();
    }

    void notifyItemChangedNotInRecyclerView() {
        // Example: with rows 5 to 12 on screen in a list of 20, this changes rows 0 to 4, and the
        // next call changes 13 to 19. The visible rows, already styled directly, are left
        // untouched.
        notifyItemRangeChanged(0, getRecyclerView().getChildAdapterPosition(getRecyclerView().getChildAt(0)));//刷新屏幕之外的的数据
        int end = getRecyclerView().getChildAdapterPosition(getRecyclerView().getChildAt(getRecyclerView().getChildCount() - 1));
        // When the last child has no adapter position, the tail range is skipped.
        if (end != RecyclerView.NO_POSITION)
            notifyItemRangeChanged(end + 1, getItemCount() - end - 1);
    }

    /**
     * isAnim chooses a 250 ms animation over an immediate change.
     */
    void setEditWithHolder(View itemView, boolean isSelected, boolean isAnim) {
        // The scaleX check skips rows already at maxScale, so a selected row is not animated
        // again.
        if (isSelected) {
            if (itemView.getScaleX() != maxScale) {
                if (isAnim) {
                    itemView.animate().scaleX(maxScale).scaleY(1.0f).setInterpolator(new AccelerateInterpolator()).setDuration(250).start();
                } else
                    itemView.setScaleX(maxScale);
            }
            if (itemView instanceof IQMUILayout) {

                ((IQMUILayout) itemView).setBorderColor(QMUIResHelper.getAttrColor(itemView.getContext(), R.attr.theme_highlight_color));
            }
        } else {
            // Deselecting restores both axes to 1.0 and removes the border by setting its color to
            // 0.
            if (itemView.getScaleX() != 1.0f || itemView.getScaleY() != 1.0f) {
                if (isAnim)
                    itemView.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new AccelerateInterpolator()).setDuration(250).start();
                else {
                    itemView.setScaleX(1.0f);
                    itemView.setScaleY(1.0f);
                }
            }
            if (itemView instanceof IQMUILayout) {
                ((IQMUILayout) itemView).setBorderColor(0);
            }
        }
    }

    /**
     * Placeholder rows from EmptyAdapter get no click handlers. For data rows the adapter position
     * is read at click time, since the holder may have moved since it was created.
     */
    @SuppressLint("ClickableViewAccessibility")
    @CallSuper
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder instanceof EmptyViewHolder)
            return holder;

        holder.itemView.setOnClickListener(v -> {//添加点击事件
            int clickPosition = holder.getAdapterPosition();
            // A row whose change or removal is not laid out yet has no position.
            if (clickPosition == RecyclerView.NO_POSITION)
                return;
            if (isEditing)
                handleData(holder, dataList.get(clickPosition));
            else
                onClickItem(clickPosition);
        });

        // A long press enters edit mode if needed and then toggles the pressed row, so
        // long-pressing a selected row during editing deselects it. Returning true keeps the tap
        // handler from also firing.
        holder.itemView.setOnLongClickListener(v -> {
            int longClickPosition = holder.getAdapterPosition();
            if (longClickPosition == RecyclerView.NO_POSITION)
                return true;
            if (!isEditing)
                setEditing(true);
            handleData(holder, dataList.get(longClickPosition));
            return true;
        });
        return holder;
    }

    @CallSuper
    @Override
    public void onBindHolder(V holder, int position) {
        T data = dataList.get(position);
        // Outside edit mode nothing is reset here; setEditing has already restored the visible
        // rows before rebinding the others.
        if (isEditing)
            setEditWithHolder(holder.itemView, selectedList.contains(data), false);//需要注意，因为有可能一个已经是编辑状态了，但是还没有上色
    }

    /**
     * List.remove uses equals: a present item is dropped and animated back to normal, and an
     * absent one is added and animated to the selected look. Listeners then get the count,
     * followed by whether all items are chosen.
     */
    void handleData(RecyclerView.ViewHolder holder, T data) {
        if (selectedList.remove(data)) {
            setEditWithHolder(holder.itemView, false, true);
        } else {
            selectedList.add(data);
            setEditWithHolder(holder.itemView, true, true);
        }
        if (onEditChangeListener != null) {
            onEditChangeListener.onEditChange(selectedList.size());
            onEditChangeListener.onEditChange(selectedList.size() == dataList.size() ? OnEditChangeListener.ACTION_ALL_SELECTED_TRUE : OnEditChangeListener.ACTION_ALL_SELECTED_FALSE);//这个会执行2遍，有优化空间
        }
    }


    /**
     * Called for a tap on a data row while not editing, with the row's current adapter position.
     */
    abstract void onClickItem(int position);

    //region Getter and Setter
    public List<ViewUtil.OnMenuClickListener> getOnEditMenuClickListener() {
        return onEditMenuClickListeners;
    }

    public void addOnEditMenuClickListener(ViewUtil.OnMenuClickListener listener) {
        onEditMenuClickListeners.add(listener);
    }


    public OnEditChangeListener getOnEditChangeListener() {
        return onEditChangeListener;
    }

    public void setOnEditChangeListener(OnEditChangeListener onEditChangeListener) {
        this.onEditChangeListener = onEditChangeListener;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter the adapter's selection.
     */
    public List<T> getSelectedList() {
        return selectedList;
    }

    /**
     * onEditChange carries either a selection count, which is zero or more, or one of the negative
     * ACTION codes, so a receiver can tell them apart by sign.
     */
    public interface OnEditChangeListener {
        int ACTION_EDIT = -1;
        int ACTION_NO_EDIT = -2;
        int ACTION_ALL_SELECTED_TRUE = -3;
        int ACTION_ALL_SELECTED_FALSE = -4;

        void onEditChange(int selectedCount);
    }

    public Menu[] getMenus() {
        return menus;
    }

    /**
     * Must be called before edit mode is first entered, since the menu bar is built only once.
     */
    public void setMenus(Menu... menus) {
        this.menus = menus;
    }
//endregion
}
