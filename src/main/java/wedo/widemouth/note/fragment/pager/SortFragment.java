/*
 * Supplies the sorting tab to TabPagerFragment: two pages, a board-group page followed by a
 * quadrant page, and a toolbar menu whose add item opens AddBoardFragment.
 */
package wedo.widemouth.note.fragment.pager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.SortPagerAdapter;
import wedo.widemouth.note.fragment.AddBoardFragment;
import wedo.widemouth.note.fragment.sort.BoardGroupFragment;
import wedo.widemouth.note.fragment.sort.QuadrantFragment;

public class SortFragment extends TabPagerFragment {

    /**
     * Created with the fragment, so every adapter built by getPagerAdapter reuses this same
     * instance, while the quadrant page is created anew each time.
     */
    BoardGroupFragment boardGroupFragment = new BoardGroupFragment();

    @Override
    protected PagerAdapter getPagerAdapter() {
        // List order is page order, and TabPagerFragment opens on index 0, the board groups.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(boardGroupFragment);
        fragments.add(new QuadrantFragment());


        return new SortPagerAdapter(getChildFragmentManager(), fragments);
    }


    @Override
    protected void initToolBar(Toolbar toolbar) {
        //设置菜单
        toolbar.inflateMenu(R.menu.sort);

        //设置监听
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.add:
                    startFragment(new AddBoardFragment());
                    break;
            }
            // Returns false for every item, reporting the click as not consumed.
            return false;
        });
    }

}
