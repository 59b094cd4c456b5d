/*
 * Supplies the four main tabs to a ViewPager from fragments built once in the constructor. texts
 * and icons are parallel arrays by tab index. Together with the fragment list they must keep the
 * same length and order.
 */
package wedo.widemouth.note.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.fragment.pager.HomeFragment;
import wedo.widemouth.note.fragment.pager.ManageFragment;
import wedo.widemouth.note.fragment.pager.MineFragment;
import wedo.widemouth.note.fragment.pager.SortFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public static final String texts[]={"主面板","笔记","分类","我的"};
    public static final int icons[]={R.drawable.icon_tab_store,
            R.drawable.icon_tab_ship,
            R.drawable.icon_tab_shop,
            R.drawable.icon_tab_user,};
    private List<Fragment> mFragmentList=new ArrayList<>();

    public MainPagerAdapter(FragmentManager fm){
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and the
        // others stay at most started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentList.add(new HomeFragment());
        mFragmentList.add(new ManageFragment());
        mFragmentList.add(new SortFragment());
        mFragmentList.add(new MineFragment());
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public List<Fragment> getFragmentList(){
        return mFragmentList==null?new ArrayList():mFragmentList;
    }
    @Override
    public Fragment getItem(int i) {
        // Hands out the pre-built instance; FragmentPagerAdapter calls this only when no fragment
        // for that page is attached yet.
        return mFragmentList.get(i);
    }
}
