/*
 * Pages a fragment list supplied by the caller, taking each page's title by position from
 * pagerTitle.
 */
package wedo.widemouth.note.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortPagerAdapter extends FragmentPagerAdapter {

    /**
     * getPageTitle indexes this array by page position, so the list passed in has at most two
     * pages, in this title order.
     */
    String[] pagerTitle={"看板","四象限"};
    private List<Fragment> mFragmentList;

    public SortPagerAdapter(FragmentManager fm, List<Fragment> mFragmentList){
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Stores the caller's list as is: pages follow its order and getCount follows its size.
        this.mFragmentList=mFragmentList;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerTitle[position];
    }

    public List<Fragment> getFragmentList(){
        return mFragmentList==null?new ArrayList():mFragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragmentList.get(i);
    }
}
