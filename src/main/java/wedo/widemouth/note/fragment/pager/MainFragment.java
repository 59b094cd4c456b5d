/*
 * Hosts the main pager and its tab bar. initView wires a MainPagerAdapter into the pager, links
 * the tabs, opens the page stored in settings and gives each tab a custom text-and-icon view.
 * navigationLayoutIsShow tracks whether the tab bar is visible. Once a performer is registered,
 * the back key first asks it to bring a hidden bar back. Otherwise two back presses within 2000 ms
 * are needed to let the event through.
 */
package wedo.widemouth.note.fragment.pager;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.MainPagerAdapter;
import wedo.widemouth.note.bean.type.Icon;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public class MainFragment extends BaseFragment {

    @BindView(R.id.viewPager) QMUIViewPager mViewPager;
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    boolean navigationLayoutIsShow = true;
    NavigationBarPerformer performer;

    /**
     * Registering a performer also hides the bar at once, so the caller starts from the hidden
     * state.
     */
    public void performNavigationBar(NavigationBarPerformer _performer){
        performer = _performer;
        showNavigationBar(false);
    }

    public interface NavigationBarPerformer {
        /**
         * @param show 是否展示NavigationLayout
         */
        void requestPerformer(boolean show);
    }

    public void showNavigationBar(boolean show){
        // The flag is set before the animation runs, so onKeyUp sees the new state even
        // mid-animation. Hiding slides the bar by its current height, so a bar not yet laid out,
        // with height 0, does not move.
        navigationLayoutIsShow = show;
        if (show){
            tabLayout.animate().translationY(0).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
        }else {
            tabLayout.animate().translationY(tabLayout.getHeight()).setDuration(250).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    public void setViewPagerCanScroll(boolean can){
        mViewPager.setSwipeable(can);
    }

    @Override protected int layoutResId() {
        return R.layout.fragment_main;
    }

    @Override protected void initData() {

    }
    @Override protected void initView(View rootView) {
        initViewPager();
    }

    private MainPagerAdapter pagerAdapter;
    private void initViewPager() {
        mViewPager.setSwipeable(true);
        // Keeps up to four pages on each side of the current one alive instead of rebuilding them.
        mViewPager.setOffscreenPageLimit(4);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(RecordUtil.getSetting().getFirstPage());
        ContextCompat.getColorStateList(getContext(),R.color.tab_color);
        for (int i=0;i<tabLayout.getTabCount();i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // texts and icons are indexed by tab position, so both arrays need an entry for every
            // tab the adapter creates.
            tab.setCustomView(getTabView(MainPagerAdapter.texts[i],MainPagerAdapter.icons[i]));
        }
    }
    View getTabView(String text, int resId){
        AppCompatTextView tabItem = new AppCompatTextView(getContext());
        tabItem.setTextColor(ContextCompat.getColorStateList(getContext(),R.color.tab_color));
        tabItem.setTextSize(11);
        tabItem.setText(text);
        Drawable drawable = QMUIDrawableHelper.getVectorDrawable(getContext(), resId);
        // setCompoundDrawables draws nothing without bounds, so they are set to the vector's
        // intrinsic size first.
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        tabItem.setCompoundDrawables(null, drawable,null,null);
        tabItem.setCompoundDrawablePadding(QMUIDisplayHelper.dp2px(getContext(), 3));
        tabItem.setGravity(Gravity.CENTER);
        return tabItem;
    }
    /**
     * Starts 2000 ms in the past, so the first back press already falls outside the window and
     * shows the toast.
     */
    private long exitTime = System.currentTimeMillis() - 2000;
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if (!navigationLayoutIsShow && performer != null){
                    // A hidden navigation bar is brought back first instead of leaving
                    performer.requestPerformer(true);
                    return true;
                }
                // Example: a toast at 10000 ms sets exitTime to 10000. A press at 11500 gives
                // 1500, not over 2000, and returns false. A press at 12500 gives 2500 and shows
                // the toast again.
                if(System.currentTimeMillis() - exitTime > 2000){
                    Toast.makeText(getContext(), "再返回一次退出", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                    return true;
                }else {
                    return false;
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override public int getGlobalIconRes() {
        // The stored setting is an index into Icon.values(), so a value outside its range throws.
        return Icon.values()[RecordUtil.getSetting().getAddButtonIcon()].resId;
    }

    @Override public void onGlobalButtonClick() {
        ViewUtil.addCardAction(-1,getContext());
    }

    @Override public void onResume() {
        super.onResume();
    }
}
