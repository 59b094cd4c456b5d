/*
 * Static helpers that build the app's dialogs, popups and bottom sheets with QMUI and Material
 * widgets, search and measure view trees, wire Menu arrays into TabLayouts, recolor drawables, and
 * switch a window into or out of full-screen. None of the methods reads or writes a field, so each
 * one builds its views from the Context or anchor view it is given. Methods return the popup or
 * dialog when the caller needs to dismiss it. The tab helpers look up the Menu array by tab
 * position. The full-screen helpers pass their Activity and Dialog variants on to the Window
 * overloads, which return at once on null.
 */
package wedo.widemouth.note.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.span.QMUIMarginImageSpan;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.BaseActivity;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.BaseAdapter;
import wedo.widemouth.note.adapter.CardTypeAdapter;
import wedo.widemouth.note.adapter.OptionAdapter;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Menu;
import wedo.widemouth.note.decorator.GridSpaceItemDecoration;
import wedo.widemouth.note.fragment.BackGroundDialogFragment;
import wedo.widemouth.note.ui.popup.Popup;
import wedo.widemouth.note.ui.popup.Popups;
import wedo.widemouth.note.ui.widget.ExpandBottomSheetDialog;

/**
 * Only static methods and two nested callback interfaces; the class is used without creating an
 * instance.
 */
public class ViewUtil
{
    public static int dp10;

    public static void emptyNote(Context context)
    {
        // A short toast saying that an empty note is not added; the caller decides when a note
        // counts as empty.
        Toast.makeText(context, "空笔记不予添加", Toast.LENGTH_SHORT).show();
    }

    public static void deleteNote(Context context, QMUIDialogAction.ActionListener onCancelListener, QMUIDialogAction.ActionListener onConfirmListener)
    {
        // Each button runs the listener the caller passes in, and the dialog is themed with
        // ThemeDialog.
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle("删除笔记")
                .setMessage("删除后，该笔记会被移至回收站")
                .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE, onCancelListener)
                .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, onConfirmListener)
                .create(R.style.ThemeDialog)
                .show();
    }

    public static void showDetailTextPopup(View view, CharSequence charSequence)
    {
        // The rounded, skinned frame is the visible card of the full-screen popup, and the text
        // sits inside it.
        QMUIFrameLayout qmuiFrameLayout = new QMUIFrameLayout(view.getContext());
        qmuiFrameLayout.setBackground(QMUIResHelper.getAttrDrawable(view.getContext(), R.attr.qmui_skin_support_popup_bg));
        qmuiFrameLayout.setRadius(QMUIDisplayHelper.dp2px(view.getContext(), 12));
        int padding = QMUIDisplayHelper.dp2px(view.getContext(), 20);
        qmuiFrameLayout.setPadding(padding, padding, padding, padding);
        TextView popupTextView = new TextView(view.getContext());
        popupTextView.setLineSpacing(QMUIDisplayHelper.dp2px(view.getContext(), 4), 1.0f);
        // The frame and the text view both get 20dp padding, so inside the 200dp square the text
        // has about 160dp of width for wrapping.
        popupTextView.setPadding(padding, padding, padding, padding);
        popupTextView.setText(charSequence);
        popupTextView.setTextColor(QMUIResHelper.getAttrColor(view.getContext(), R.attr.title_text_color));
        popupTextView.setGravity(Gravity.CENTER);
        int px200 = QMUIDisplayHelper.dp2px(view.getContext(), 200);
        // The text view has a fixed 200x200dp size, so long text is clipped rather than growing
        // the card.
        qmuiFrameLayout.addView(popupTextView, new FrameLayout.LayoutParams(px200, px200));
        // The blank-click and dismiss listeners are left empty, so closing is left to the popup's
        // close button and its own default handling.
        QMUIPopups.fullScreenPopup(view.getContext())
                .addView(qmuiFrameLayout)
                .closeBtn(true)
                .skinManager(QMUISkinManager.defaultInstance(view.getContext()))
                .onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener()
                {
                    @Override
                    public void onBlankClick(QMUIFullScreenPopup popup)
                    {

                    }
                })
                .onDismiss(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss()
                    {

                    }
                })
                .show(view);
    }

    public static Popup showOption(Context context, AdapterView.OnItemClickListener listener, View anchorLocationView, String[] strings)
    {
        // Convenience overload that uses a 160dp popup width.
        return showOption(context, QMUIDisplayHelper.dp2px(context, 160), listener, anchorLocationView, strings);
    }

    public static Popup showOption(Context context, int width, AdapterView.OnItemClickListener listener, View anchorLocationView, String[] strings)
    {
        // Each string becomes one row laid out with simple_list_item, and the listener receives
        // the clicked row's position in strings.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.simple_list_item, strings);
        int px5 = QMUIDisplayHelper.dp2px(context, 5);
        // The list grows to at most 250dp tall. The result of Popups.listPopup is cast to Popup,
        // so the caller gets the app's own subclass. All sizes come from px5 (5dp in pixels): a
        // 10dp screen-edge margin and shadow, a 5dp corner radius, and a 15x7.5dp arrow.
        return (Popup) Popups.listPopup(context,
                width,
                QMUIDisplayHelper.dp2px(context, 250),
                adapter,
                listener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .shadow(true)
                .edgeProtection(px5 * 2)
                .dimAmount(0.1f)
                .shadowElevation(px5 * 2, 0.5f)
                .removeBorderWhenShadow(true)
                .offsetYIfTop(px5)
                .radius(px5)
                .arrow(true)
                .arrowSize(px5 * 3, (int) (px5 * 1.5))
                .show(anchorLocationView);
    }


    public static Popup showOptionWithIcon(AdapterView.OnItemClickListener listener, View anchorLocationView, List<OptionAdapter.Option> options)
    {
        // The rows come from OptionAdapter with the item_option layout, so each Option can carry
        // an icon as well as text.
        OptionAdapter adapter = new OptionAdapter(anchorLocationView.getContext(), R.layout.item_option, options);
        int px10 = QMUIDisplayHelper.dp2px(anchorLocationView.getContext(), 10);
        // The popup uses a fixed 180dp width and a 250dp maximum height. Its styling matches
        // showOption, but it is sized from a 10dp unit, so the arrow is 15x7.5dp.
        return (Popup) Popups.listPopup(
                anchorLocationView.getContext(),
                QMUIDisplayHelper.dp2px(anchorLocationView.getContext(), 180),
                QMUIDisplayHelper.dp2px(anchorLocationView.getContext(), 250),
                adapter,
                listener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .shadow(true)
                .edgeProtection(px10)
                .dimAmount(0.1f)
                .shadowElevation(px10, 0.5f)
                .removeBorderWhenShadow(true)
                .offsetYIfTop(px10)
                .radius(px10)
                .arrow(true)
                .arrowSize((int) (px10 * 1.5), (int) (px10 * 0.75))
                .show(anchorLocationView);
    }


    public static QMUIPopup showDetailTextDialog(View anchorLocationView, CharSequence charSequence, int width)
    {
        // The text view is the whole popup content and is not wrapped in a frame; its 20dp padding
        // sets the space between the text and the popup edge.
        TextView popupTextView = new TextView(anchorLocationView.getContext());
        popupTextView.setGravity(Gravity.CENTER);
        popupTextView.setLineSpacing(QMUIDisplayHelper.dp2px(anchorLocationView.getContext(), 4), 1.0f);
        int padding = QMUIDisplayHelper.dp2px(anchorLocationView.getContext(), 20);
        popupTextView.setPadding(padding, padding, padding, padding);
        popupTextView.setText(charSequence);
        popupTextView.setTextColor(QMUIResHelper.getAttrColor(anchorLocationView.getContext(), R.attr.title_text_color));
        int px10 = QMUIDisplayHelper.dp2px(anchorLocationView.getContext(), 10);
        // The width is in pixels and comes from the caller. The popup is returned so the caller
        // can dismiss it, and it prefers to open below the anchor with an arrow pointing at it.
        return QMUIPopups.popup(anchorLocationView.getContext(), width)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .view(popupTextView)
                .shadow(true)
                .edgeProtection(px10)
                .dimAmount(0.1f)
                .shadowElevation(px10, 0.5f)
                .removeBorderWhenShadow(true)
                .offsetYIfTop(px10)
                .radius(px10)
                .arrow(true)
                .arrowSize((int) (px10 * 1.5), (int) (px10 * 0.75))
                .show(anchorLocationView);
    }


    public static void setRecyclerViewItemDecoration(RecyclerView recyclerView, RecyclerView.ItemDecoration itemDecoration)
    {
        // Removal runs from the last index down, so the indices still to be removed stay valid as
        // the list shrinks.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--)
        {
            recyclerView.removeItemDecorationAt(i);
        }

        // Afterwards the RecyclerView holds exactly this one decoration, so calling the method
        // again swaps the decoration instead of stacking spacing.
        recyclerView.addItemDecoration(itemDecoration);
    }

    public static List<View> findViews(ViewGroup parent, Class<? extends View>... classes)
    {
        // Depth-first search that collects leaf views in child order, descending into every
        // ViewGroup.
        List<View> views = new ArrayList<>();

        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            // ViewGroups are only searched, never matched, so a class that is itself a ViewGroup
            // can never be found.
            if (child instanceof ViewGroup) views.addAll(findViews((ViewGroup) child, classes));
            else
            {
                for (Class<? extends View> aClass : classes)
                {
                    // The class must match exactly with ==, so subclasses do not count. If a class
                    // appears twice in classes, a matching view is added twice.
                    if (child.getClass() == aClass)
                    {
                        views.add(child);
                    }
                }
            }
        }

        return views;
    }

    public static View findFirstView(ViewGroup parent, Class<? extends View> clss)
    {
        // Depth-first search for the first leaf whose class is exactly clss; it returns null when
        // nothing matches.
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup)
            {
                View view = findFirstView((ViewGroup) child, clss);
                // A subtree that finds nothing returns null, and the search then moves on to the
                // next sibling instead of stopping.
                if (view != null) return view;
            } else
            {
                if (child.getClass() == clss)
                {
                    return child;

                }
            }
        }

        return null;
    }

    public static View findFirstView(ViewGroup parent)
    {
        // Same depth-first walk as above with no class filter, so it returns the first
        // non-ViewGroup descendant, or null if every branch ends in an empty ViewGroup.
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup)
            {
                View view = findFirstView((ViewGroup) child);
                if (view != null) return view;
            } else
            {
                // Returning here stops the search, so later siblings and their subtrees are never
                // visited.
                return child;
            }
        }

        return null;
    }

    public static boolean pointInView(View v, float localX, float localY, float slop)
    {
        // localX and localY are relative to v's own top-left, and slop widens the box on every
        // side. For example, with width 100 and slop 8, x is inside for -8 <= x < 108.
        return localX >= -slop && localY >= -slop && localX < ((v.getRight() - v.getLeft()) + slop) &&
                localY < ((v.getBottom() - v.getTop()) + slop);
    }

    public static boolean isTouchInView(View target, MotionEvent motionEvent)
    {
        // Uses raw screen coordinates on both sides, so the check works whichever view received
        // the event.
        return ViewUtil.calculateViewScreenLocation(target).contains(motionEvent.getRawX(), motionEvent.getRawY());
    }

    //获取在屏幕中的y坐标

    public static int calculateViewScreenY(View target)
    {
        int[] coords = new int[2];
        // getLocationOnScreen fills the array with x first and y second, and the method returns
        // the y value.
        target.getLocationOnScreen(coords);
        return coords[1];
    }

    public static RectF calculateViewScreenLocation(View target)
    {
        int[] coords = new int[2];
        target.getLocationOnScreen(coords);
        // The rectangle uses the view's current width and height, so before layout (size 0) it has
        // no area and contains no point.
        return new RectF(coords[0], coords[1], coords[0] + target.getWidth(), coords[1] + target.getHeight());
    }

    public static String getEventXY(MotionEvent event)
    {
        // Coordinates are relative to the view that received the event, not screen coordinates,
        // and are joined with a space.
        return event.getX() + " " + event.getY();
    }

    public static String getViewSize(View view)
    {
        // Order is left, right, top, bottom, in the parent's coordinates.
        return view.getLeft() + " " + view.getRight() + " " + view.getTop() + " " + view.getBottom();
    }

    //显示一个TipDialog，durationMillis后消失，小于等于0时不自动消失

    public static QMUITipDialog tipDialog(int iconType, String tipText, final int durationMillis)
    {
        // The dialog is built on whatever BaseActivity reports as the current activity, not on a
        // Context passed in by the caller.
        final QMUITipDialog tipDialog = new QMUITipDialog.Builder(BaseActivity.getCurrentActivity())
                .setIconType(iconType)
                .setTipWord(tipText)
                .create();
        tipDialog.show();

        // A duration of 0 or less skips the timer, so the caller must dismiss the returned dialog.
        if (durationMillis > 0)
        {
            // A Handler created without arguments uses the calling thread's Looper, so this must
            // run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    tipDialog.dismiss();
                }
            }, durationMillis);
        }

        return tipDialog;
    }

    public static void backGroundAction(FragmentManager supportFragmentManager, BackGroundDialogFragment.OnImageSelectListener onImageSelectListener)
    {
        // Shown with a null tag, so it cannot be looked up again with findFragmentByTag.
        BackGroundDialogFragment backGroundDialogFragment = new BackGroundDialogFragment(onImageSelectListener);
        backGroundDialogFragment.show(supportFragmentManager, null);
    }

    public static void insertMenusToTabLayout(TabLayout tabLayout, Menu[] menus, OnMenuClickListener... onMenuClickListeners)
    {
        // Tabs are added in array order, so tab position i matches menus[i]. This holds only if
        // the TabLayout had no tabs before the call.
        for (Menu menu : menus)
        {
            tabLayout.addTab(tabLayout.newTab().setText(menu.name).setIcon(menu.icon));
        }

        // The listener is attached after the tabs are added, so TabLayout's automatic selection of
        // the first added tab does not reach the callbacks.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                for (OnMenuClickListener onMenuClickListener : onMenuClickListeners)
                {
                    // Every listener is called in varargs order with the Menu at the tab's
                    // position. With no listeners, a selection does nothing.
                    onMenuClickListener.onMenuClick(menus[tab.getPosition()], tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // A re-tap on the selected tab is delivered like a new selection, so listeners
                // must cope with the same Menu arriving twice in a row.
                for (OnMenuClickListener onMenuClickListener : onMenuClickListeners)
                {
                    onMenuClickListener.onMenuClick(menus[tab.getPosition()], tab);
                }
            }
        });
    }

    public static void insertMenusToCusTomViewTabLayout(TabLayout tabLayout, Menu[] menus, OnMenuClickListener... onMenuClickListeners)
    {
        for (Menu menu : menus)
        {
            // Same as insertMenusToTabLayout, but each tab shows a custom view from getTabView,
            // tinted with the TabLayout's own text colors.
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(tabLayout.getContext(), menu.name, menu.icon, tabLayout.getTabTextColors())));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                for (OnMenuClickListener onMenuClickListener : onMenuClickListeners)
                {
                    onMenuClickListener.onMenuClick(menus[tab.getPosition()], tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                for (OnMenuClickListener onMenuClickListener : onMenuClickListeners)
                {
                    onMenuClickListener.onMenuClick(menus[tab.getPosition()], tab);
                }
            }
        });
    }

    public static View getTabView(Context context, String menuName, int menuIcon, ColorStateList colorStateList)
    {
        // The tab view is a plain text view with the icon drawn above the text, used in place of
        // the tab's standard text and icon.
        AppCompatTextView tabView = new AppCompatTextView(context);
        tabView.setTextColor(colorStateList);
        // The single-argument setTextSize is in sp, so the label scales with the user's font size.
        tabView.setTextSize(11);
        tabView.setText(menuName);
        Drawable vectorDrawable = QMUIDrawableHelper.getVectorDrawable(context, menuIcon);
        // setCompoundDrawables uses the drawable's existing bounds, so without these bounds the
        // icon would take up no space.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        tabView.setCompoundDrawables(null, vectorDrawable, null, null);
        tabView.setCompoundDrawablePadding(QMUIDisplayHelper.dp2px(context, 3));
        tabView.setGravity(Gravity.CENTER);

        return tabView;
    }

    //快速添加笔记操作

    public static void addCardAction(int boardId, Context context)
    {
        // A bottom sheet with a 4-column grid of card types and a colored-dot legend below it.
        ExpandBottomSheetDialog expandBottomSheetDialog = new ExpandBottomSheetDialog(context, R.style.BottomSheetLightStyle);
        expandBottomSheetDialog.setContentView(R.layout.bottom_dialog_recyclerview);
        ((TextView) expandBottomSheetDialog.findViewById(R.id.textView)).setText("添加笔记");
        RecyclerView recyclerView = expandBottomSheetDialog.findViewById(R.id.recyclerView);
        // The decoration spaces 4 columns by the common_edge dimension, matching the 4 spans of
        // the layout manager below.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, context.getResources().getDimension(R.dimen.common_edge), true));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        CardTypeAdapter cardTypeAdapter = new CardTypeAdapter();
        cardTypeAdapter.setCallBack(new BaseAdapter.CallBack()
        {
            @Override
            public void onClick(List list, int position)
            {
                // The sheet is dismissed before the action runs, so it is gone whether the click
                // opens a fragment or only shows a toast.
                expandBottomSheetDialog.dismiss();
                // The clicked position is used as an index into Card.Type declaration order, so
                // the adapter must list the types in that same order.
                Card.Type type = Card.Type.values()[position];
                // A type whose state is -1 opens nothing and shows a "coming soon" toast. Any
                // other type opens its fragment for boardId in MainActivity.
                if (type.state != -1)
                {
                    MainActivity.StartFragment(type.getCardFragment(boardId));
                } else
                {
                    Toast.makeText(context, "敬请期待！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLongClick(List list, int position)
            {

            }
        });
        recyclerView.setAdapter(cardTypeAdapter);
        LinearLayoutCompat bottomLayout = expandBottomSheetDialog.findViewById(R.id.bottomLayout);
        TextView textView = new TextView(context);
        textView.setTextColor(QMUIResHelper.getAttrColor(context, R.attr.sub_text_color));
        int dp8 = QMUIDisplayHelper.dp2px(context, 8);
        int dp20 = QMUIDisplayHelper.dp2px(context, 20);
        // Each dot is an 8dp square with a corner radius of half its size (4dp), which draws it as
        // a circle.
        Drawable greenDot = QMUIDrawableHelper.createDrawableWithSize(context.getResources(), dp8, dp8, dp8 / 2, ContextCompat.getColor(context, R.color.greenLightPrimary_3));
        greenDot.setBounds(0, 0, greenDot.getIntrinsicWidth(), greenDot.getIntrinsicHeight());
        Drawable yellowDot = QMUIDrawableHelper.createDrawableWithSize(context.getResources(), dp8, dp8, dp8 / 2, ContextCompat.getColor(context, R.color.yellowLightPrimary_3));
        yellowDot.setBounds(0, 0, yellowDot.getIntrinsicWidth(), yellowDot.getIntrinsicHeight());
        Drawable redDot = QMUIDrawableHelper.createDrawableWithSize(context.getResources(), dp8, dp8, dp8 / 2, ContextCompat.getColor(context, R.color.redLightPrimary_3));
        redDot.setBounds(0, 0, redDot.getIntrinsicWidth(), redDot.getIntrinsicHeight());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A zero-width space gives each image span one character to replace, so the dot is drawn
        // without adding visible text.
        spannableStringBuilder.append("\u200b");
        // The span covers only the character just appended, from length-1 to length. The 20dp
        // margins put space between each dot and the labels around it.
        spannableStringBuilder.setSpan(new QMUIMarginImageSpan(greenDot, QMUIMarginImageSpan.ALIGN_MIDDLE, dp20, dp20), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("发布");
        spannableStringBuilder.append("\u200b");
        spannableStringBuilder.setSpan(new QMUIMarginImageSpan(yellowDot, QMUIMarginImageSpan.ALIGN_MIDDLE, dp20, dp20), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("实验");
        spannableStringBuilder.append("\u200b");
        spannableStringBuilder.setSpan(new QMUIMarginImageSpan(redDot, QMUIMarginImageSpan.ALIGN_MIDDLE, dp20, dp20), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("开发");
        // The legend ends up reading green dot, label, yellow dot, label, red dot, label, with
        // colors from the green, yellow and red _3 resources.
        textView.setText(spannableStringBuilder);
        bottomLayout.addView(textView);
        expandBottomSheetDialog.show();
    }

    public interface OnMenuClickListener
    {
        /**
         * Called with the Menu at the tab's position and the tab itself, both on selection and on
         * reselection.
         */
        void onMenuClick(Menu menu, TabLayout.Tab tab);
    }

    /**
     * 解决与父控件的滑动冲突
     */
    public static void requestDisallowInterceptTouchEventIfScroll(View view)
    {
        // Replaces any touch listener the view already has.
        view.setOnTouchListener(getRequestDisallowInterceptTouchEventIfScrollTouchListener());
    }

    public static View.OnTouchListener getRequestDisallowInterceptTouchEventIfScrollTouchListener()
    {
        // On press, a view that can scroll up or down asks its parent not to intercept. Releasing
        // lets the parent intercept again, so the parent scrolls only when the child cannot.
        return (v, event) ->
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    //可滑动时，按下后告诉父控件不要拦截
                    if (v.canScrollVertically(-1) || v.canScrollVertically(1))
                    {
                        // Only the direct parent is called. ViewGroup passes the request on up the
                        // ancestor chain, so outer scroll containers also stop intercepting.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //用户松开时允许拦截
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Returning false lets the view's own onTouchEvent still handle the event, so the view
            // itself keeps scrolling.
            return false;
        };
    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        //取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        // Intrinsic width and height must both be positive; a drawable without an intrinsic size
        // makes createBitmap fail.
        int h = drawable.getIntrinsicHeight();

        //取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        //建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        //建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // This overwrites the drawable's own bounds, which any other user of the same drawable
        // instance will also see.
        drawable.setBounds(0, 0, w, h);
        //把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable getUnDrawDrawable(Context context, Drawable drawable, int color)
    {
        // The drawable is drawn into a new bitmap first, so vectors and shapes can be recolored
        // pixel by pixel.
        Bitmap bitmap = drawableToBitmap(drawable);

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Reads every pixel into one packed int array, row by row, with a stride equal to the
        // width.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // 把颜色为 (108, 99, 255) 的像素替换为指定颜色，保留透明度
        for (int i = 0; i < pixels.length; i++)
        {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            int alpha = Color.alpha(pixels[i]);
            // Only an exact RGB match is replaced, so anti-aliased edges with nearby colors keep
            // their original color.
            if (r == 108 && g == 99 && b == 255)
            {
                // The pixel's own alpha is kept and the alpha of color is ignored. For example,
                // pixel (128,108,99,255) with color 0xFF00FF00 becomes (128,0,255,0).
                pixels[i] = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
            }
        }
        // The result is always ARGB_8888, even when drawableToBitmap chose RGB_565, and it is
        // wrapped with the context's resources for density.
        bitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Same recoloring as the Drawable overload, but it starts from a given bitmap. It returns a
     * new bitmap and leaves the source pixels unchanged.
     */
    private static Bitmap getUnDrawDrawable(Context context, Bitmap bitmap, int color)
    {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // 把颜色为 (108, 99, 255) 的像素替换为指定颜色，保留透明度
        for (int i = 0; i < pixels.length; i++)
        {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            int alpha = Color.alpha(pixels[i]);
            if (r == 108 && g == 99 && b == 255)
            {
                pixels[i] = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
            }
        }
        bitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * 将{@link Activity}的窗口置为全屏。
     *
     * @see #fullScreen(Window)
     */
    public static void fullScreen(Activity activity)
    {
        // A null activity is ignored, so this can be called before an activity exists.
        if (activity == null)
        {
            return;
        }
        fullScreen(activity.getWindow());
    }

    /**
     * 将{@link Window}窗口置为全屏。
     */
    public static void fullScreen(Window w)
    {
        if (w == null)
        {
            return;
        }
        // Above HONEYCOMB and below KITKAT, View.GONE is passed as the visibility flags. At
        // HONEYCOMB and below nothing changes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            w.getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // From KITKAT on, the status and navigation bars are hidden and the layout runs behind
            // the navigation bar. With immersive-sticky, a swipe shows the bars for a while and
            // they hide again by themselves.
            w.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 将Activity取消全屏，与{@link #fullScreen(Window)}相对应。
     *
     * @see #cancelFullScreen(Window, int, int)
     */
    public static void cancelFullScreen(Activity activity, int statusBarColor, int navigationBarColor)
    {
        if (activity == null)
        {
            return;
        }
        cancelFullScreen(activity.getWindow(), statusBarColor, navigationBarColor);
    }


    public static void cancelFullScreen(Window window, int statusBarColor, int navigationBarColor)
    {
        if (window == null)
        {
            return;
        }
        // Below LOLLIPOP the method does nothing, because the bar-color APIs below need that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // 取消全屏设置
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Clears every system UI flag that fullScreen set, so the bars show again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // 添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // -1 means keep the current color. Because -1 is also the int for opaque white
            // (0xFFFFFFFF), white cannot be set through these parameters.
            if (statusBarColor != -1)
            {
                window.setStatusBarColor(statusBarColor);
            }
            if (navigationBarColor != -1)
            {
                window.setNavigationBarColor(navigationBarColor);
            }
        }
    }

    /**
     * @see #cancelFullScreen(Window, int, int)
     */
    public static void cancelFullScreen(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        cancelFullScreen(activity.getWindow());
    }

    /**
     * @see #cancelFullScreen(Window, int, int)
     */
    public static void cancelFullScreen(Window window)
    {
        // Passes -1 for both colors, so only the full-screen state is undone and the bar colors
        // stay as they are.
        cancelFullScreen(window, -1, -1);
    }

    /**
     * 以全屏模式弹出Dialog。
     *
     * @see #showWindowInFullScreen(Window, IWindowShower)
     */
    public static void showDialogInFullScreen(final Dialog dialog)
    {
        if (dialog == null)
        {
            return;
        }
        // The shower only calls dialog.show(), and the surrounding flag handling comes from
        // showWindowInFullScreen.
        showWindowInFullScreen(dialog.getWindow(), new IWindowShower()
        {
            @Override
            public void show(Window window)
            {
                dialog.show();
            }
        });
    }

    /**
     * 在窗口不可获取焦点时显示窗口，再将其置为全屏。
     */
    public static void showWindowInFullScreen(Window window, IWindowShower shower)
    {
        // The order matters: the window is made non-focusable, shown, switched to full-screen, and
        // only then made focusable again. This keeps it from taking focus before the system UI
        // flags are applied.
        if (window == null || shower == null)
        {
            return;
        }
        // 暂时设为不可获取焦点。
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // 弹窗。
        shower.show(window);
        // 全屏状态栏
        fullScreen(window);
        // 恢复可获取焦点。
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Lets showWindowInFullScreen show any kind of window between its flag changes. The
     * implementation must show the window synchronously.
     */
    public interface IWindowShower
    {

        void show(Window window);
    }

    public static boolean scrollToTopOrBottom(NestedScrollView scrollView, int direction)
    {
        final boolean down = direction == View.FOCUS_DOWN;
        // The method returns true if it scrolled and false if the target edge was already fully
        // visible.
        final int height = scrollView.getHeight();

        int top = 0;
        // For any direction other than FOCUS_DOWN, the target region is the top viewport, from 0
        // to height.
        int bottom = height;

        if (down)
        {
            final int count = scrollView.getChildCount();
            if (count > 0)
            {
                // Only the last child is measured, and its LayoutParams are cast to
                // FrameLayout.LayoutParams, the type NestedScrollView gives its children.
                final View view = scrollView.getChildAt(count - 1);
                final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The bottom of the content includes the child's bottom margin and the scroll
                // view's bottom padding. For example, height 800 and child bottom 2000 give a
                // target of 1200 to 2000.
                bottom = view.getBottom() + lp.bottomMargin + scrollView.getPaddingBottom();
                top = bottom - height;
            }
        }

        // The visible area is the viewport from the current scroll offset to that offset plus
        // height.
        final int containerTop = scrollView.getScrollY();
        final int containerBottom = containerTop + height;
        final boolean up = direction == View.FOCUS_UP;

        // Starts as handled and is set to false only when no scroll is needed.
        boolean handled = true;
        // 目标区域已完全可见时不滚动
        if (top >= containerTop && bottom <= containerBottom)
        {
            handled = false;
        } else
        {
            // Going up, it scrolls by the top gap (scrollY 300 gives -300). Otherwise it scrolls
            // by the bottom gap: with scrollY 300 and content bottom 2000, 2000 - 1100 gives 900.
            final int scrollDelta = up ? (top - containerTop) : (bottom - containerBottom);
            if (scrollDelta != 0)
            {
                // Whether the scroll animates follows the scroll view's own smooth-scrolling
                // setting.
                if (scrollView.isSmoothScrollingEnabled())
                {
                    scrollView.smoothScrollBy(0, scrollDelta);
                } else
                {
                    scrollView.scrollBy(0, scrollDelta);
                }
            }
        }

        // This is true even when the computed delta was 0 and nothing moved.
        return handled;
    }
}
