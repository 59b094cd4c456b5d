package wedo.widemouth.note.fragment.pager;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.adapter.EmptyViewHolder;
import wedo.widemouth.note.adapter.ManagePagerAdapter;
import wedo.widemouth.note.bean.Setting;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Theme;
import wedo.widemouth.note.decorator.GridSpaceItemDecoration;
import wedo.widemouth.note.fragment.manage.CardTypeFragment;
import wedo.widemouth.note.fragment.manage.TodoCardFragment;
import wedo.widemouth.note.fragment.manage.ValidCardFragment;
import wedo.widemouth.note.holder.TextViewHolder;
import wedo.widemouth.note.ui.widget.ExpandBottomSheetDialog;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public class ManageFragment extends TabPagerFragment {
    List<Fragment> fragments = new ArrayList<>();
    ValidCardFragment validCardFragment = new ValidCardFragment();
    TodoCardFragment todoCardFragment = new TodoCardFragment();
    @Override protected PagerAdapter getPagerAdapter() {
        fragments.clear();
        fragments.add(validCardFragment);
        fragments.add(new CardTypeFragment());
        fragments.add(todoCardFragment);
        return new ManagePagerAdapter(getChildFragmentManager(),fragments);
    }


    @Override protected void initToolBar(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.manage);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.options){
                    optionAction();
                }
                return false;
            }
        });
    }
    void optionAction(){
        final Setting setting = RecordUtil.getSetting();
        // Dark means the stored theme equals Theme.DARK's ordinal. For other themes the status bar
        // gets light mode now and the navigation bar gets a light flag on dismiss.
        boolean isDark = setting.getTheme() == Theme.DARK.ordinal();
        if (!isDark){
            QMUIStatusBarHelper.setStatusBarLightMode(getActivity());
        }
        ExpandBottomSheetDialog dialog = new ExpandBottomSheetDialog(getContext(), R.style.BottomSheetNoDimDarkStyle);
        dialog.setContentView(R.layout.bottom_sheet_manage);
        dialog.setMarginTop(0);
        ImageView linearLayout = dialog.findViewById(R.id.linearLayout);
        ImageView gridLayout = dialog.findViewById(R.id.gridLayout);
        // Initial focus mirrors the stored grid setting. The listener is attached afterwards, so
        // this first focus does not write back.
        if (RecordUtil.getSetting().isGridLayout()){
            gridLayout.requestFocus();
        }else {
            linearLayout.requestFocus();
        }
        gridLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                // Only the grid icon listens: gaining focus stores true, and focus moving to the
                // linear icon stores false.
                setting.setGridLayout(hasFocus);
            }
        });
        RecyclerView showRecyclerView = dialog.findViewById(R.id.showRecyclerView);
        RecyclerView noShowRecyclerView = dialog.findViewById(R.id.noShowRecyclerView);
        List<Integer> showList = new ArrayList<>();
        List<Integer> noList = new ArrayList<>();

        // getCardTypes may return null, in which case no type is shown and every ordinal lands in
        // the hidden list.
        List<Integer> showId = RecordUtil.getSetting().getCardTypes();
        List<Integer> allId = new ArrayList<>();
        for (int i=0;i<Card.Type.values().length;i++){
            allId.add(i);
        }
        if (showId != null){
            showList.addAll(showId);
        }
        // Example: with five card types and shown [0, 2], allId is [0, 1, 2, 3, 4] and removeAll
        // leaves hidden as [1, 3, 4].
        noList.addAll(allId);
        noList.removeAll(showList);

        showRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Three vertical staggered columns, spaced by the common_edge dimension.
        ViewUtil.setRecyclerViewItemDecoration(showRecyclerView,new GridSpaceItemDecoration(3,getContext().getResources().getDimension(R.dimen.common_edge),false));
        showAdapter = new TypeAdapter(showList){
            @Override public TextViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                final TextViewHolder holder = super.onCreateHolder(parent, viewType);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        // NO_POSITION: the holder is gone or its position is pending, so the tap
                        // is ignored.
                        if (position == RecyclerView.NO_POSITION) return;
                        // The item is read by position and added to the other grid before it is
                        // removed here, so the removal cannot shift what was read.
                        noAdapter.addData(showAdapter.getDataList().get(position));
                        showAdapter.remove(position);
                    }
                });
                return holder;
            }

            @Override protected void onBindEmptyView(EmptyViewHolder holder) {
                ((WMEmptyView)holder.itemView).init(1, null, "没有要显示的笔记类型", null, null);
            }
        };
        noShowRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        ViewUtil.setRecyclerViewItemDecoration(noShowRecyclerView,new GridSpaceItemDecoration(3,getContext().getResources().getDimension(R.dimen.common_edge),false));
        noAdapter = new TypeAdapter(noList){
            @Override public TextViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                final TextViewHolder holder = super.onCreateHolder(parent, viewType);
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        // Mirrors the shown grid's handler: a hidden type moves back into the
                        // shown grid.
                        showAdapter.addData(noAdapter.getDataList().get(position));
                        noAdapter.remove(position);
                    }
                });
                return holder;
            }

            @Override protected void onBindEmptyView(EmptyViewHolder holder) {
                ((WMEmptyView)holder.itemView).init(1, null, "没有不显示的笔记类型", null, null);
            }

            // Hidden types show the icon_menu_ok drawable, while shown types keep icon_close from
            // the base getIconResId.
            @Override int getIconResId() {
                return R.drawable.icon_menu_ok;
            }
        };
        showRecyclerView.setAdapter(showAdapter);
        noShowRecyclerView.setAdapter(noAdapter);
        QMUIRoundButton commit = dialog.findViewById(R.id.commit);
        commit.setChangeAlphaWhenPress(true);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Commit only dismisses the sheet. Saving happens in the dismiss listener, which
                // also runs when the sheet is dismissed another way.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                if (!isDark){
                    // ORs the light navigation bar flag into the decor view's current visibility
                    // bits, keeping the flags already set.
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
                // The shown grid's list, in its current order after any moves, becomes the
                // setting's card types before the setting is posted.
                setting.setCardTypes(showAdapter.getDataList());
                EventBus.getDefault().post(setting);

            }
        });
        // The sheet is shown from a posted Runnable after a 1 ms delay rather than directly in
        // this call.
        toolbar.postDelayed(new Runnable() {
            @Override public void run() {
                dialog.show();
            }
        },1);
    }
    /**
     * Each grid's click handler refers to both fields, so both are assigned in optionAction before
     * the sheet is shown.
     */
    TypeAdapter showAdapter;
    TypeAdapter noAdapter;
    /**
     * Adapter over card type ordinals. Each item is a button with the type's name and a trailing
     * icon, and an empty list shows a full-size WMEmptyView.
     */
    class TypeAdapter extends EmptyAdapter<Integer,TextViewHolder> {

        public TypeAdapter(List<Integer> items) {
            super(items);
        }

        @Override public TextViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            TextViewHolder holder = TextViewHolder.newInstance(parent.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
            holder.button.setLayoutParams(layoutParams);
            // Fixed ARGB colors: a half-transparent white stroke, a faint white fill and opaque
            // white text.
            holder.button.setStrokeColors(ColorStateList.valueOf(0x80ffffff));
            holder.button.setBackgroundColor(0x10ffffff);
            holder.button.setTextColor(0xffffffff);
            holder.button.setCompoundDrawablePadding(QMUIDisplayHelper.dp2px(getContext(),8));
            return holder;
        }

        @Override public void onBindHolder(TextViewHolder holder, int position) {
            // Each stored value is an index into Card.Type.values(), so an out-of-range value
            // throws.
            final Card.Type type = Card.Type.values()[getDataList().get(position)];
            holder.button.setText("•" + type.name);
            // The icon is sized to 12 dp square, tinted half-transparent white and placed on the
            // right of the text.
            final int size = QMUIDisplayHelper.dp2px(getContext(),12);
            Drawable drawable = QMUIDrawableHelper.getVectorDrawable(getContext(), getIconResId());
            drawable.setTint(0x80ffffff);
            drawable.setBounds(0,0,size,size);
            holder.button.setCompoundDrawables(null,null,drawable,null);

        }

        /**
         * Does nothing here; both grids override it to set their own message.
         */
        @Override protected void onBindEmptyView(EmptyViewHolder holder) {

        }

        @Override protected View onCreateEmptyView(ViewGroup parent, int viewType) {
            WMEmptyView emptyView = new WMEmptyView(parent.getContext());
            // Match-parent in both directions so the empty message fills the grid.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(layoutParams);
            return emptyView;
        }
        /**
         * Default icon for shown types; the hidden grid overrides it.
         */
        int getIconResId(){
            return R.drawable.icon_close;
        }
    }
}
