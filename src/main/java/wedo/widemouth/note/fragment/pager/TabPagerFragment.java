/*
 * Base for tabbed pages. It binds a QMUIViewPager to a DachshundTabLayout, a bottom Toolbar that
 * subclasses fill through initToolBar, and a QMUITopBar used during multi-select. Child pages call
 * performTopBar with a TopBarPerformer and either a code or a count: negative codes swap the bars
 * or set the select-all label, and non-negative values become the selected count in the title. The
 * top bar's Cancel and select-all buttons report through the last performer passed in, so a page
 * must call performTopBar before either is pressed.
 */
package wedo.widemouth.note.fragment.pager;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.EditAdapter;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.ui.widget.tablayout.DachshundTabLayout;
import wedo.widemouth.note.ui.widget.tablayout.indicators.DachshundIndicator;

//展示View的页面
//    ToolBar设置、ViewPager和TabLayout设置(多选)
public abstract class TabPagerFragment extends BaseFragment
{

    @BindView(R.id.viewPager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabLayout)
    DachshundTabLayout tabLayout;


    //底部工具栏，多选时与顶部栏切换
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    /**
     * Created in initViewPagerAndTabLayout; its label follows all_selected.
     */
    Button selectAllButton;
    /**
     * Mirrors what selectAllButton shows: true means the label currently reads 全不选.
     */
    boolean all_selected = false;

    /**
     * The last performer handed to performTopBar; it stays null until a page has called that
     * method.
     */
    TopBarPerformer performer;

    /**
     * Returns early when the state is unchanged, so repeated reports leave the label alone;
     * otherwise it stores the new state and relabels the button.
     */
    void setSelectAllButtonState(boolean isSelectAll)
    {
        if (isSelectAll == all_selected)
            return;

        all_selected = isSelectAll;

        if (all_selected)
        {
            selectAllButton.setText("全不选");
        }
        else
        {
            selectAllButton.setText("全选");
        }
    }


    @Override
    protected int layoutResId()
    {
        return R.layout.fragment_manage;//映射该布局文件
    }

    @Override
    protected void initView(View rootView)
    {
        // Toolbar menu first, then the pager and tabs, whose setup calls getPagerAdapter.
        initToolBar(toolbar);
        initViewPagerAndTabLayout();//设置viewPager和tabLayout
    }

    @Override
    protected void initData()
    {

    }

    protected abstract void initToolBar(Toolbar toolbar);

    private void initViewPagerAndTabLayout()
    {
        topBar.addRightTextButton("取消", R.id.cancel).setOnClickListener(view -> {
            //取消多选
            performer.requestPerformer(TopBarPerformer.ACTION_CANCEL);
        });

        // The title starts at a count of zero until performTopBar reports a count.
        topBar.setTitle("已选 0 项");

        selectAllButton = topBar.addRightTextButton("全选", R.id.selectAll);
        selectAllButton.setOnClickListener(view -> {
            // all_selected is flipped before the request, so the action sent matches the state the
            // button now shows.
            setSelectAllButtonState(!all_selected);
            //参数1表示选择全部，参数-1表示取消全部
            performer.requestPerformer(all_selected ? TopBarPerformer.ACTION_SELECT_ALL : TopBarPerformer.ACTION_SELECT_NOTHING);
        });

        viewPager.setSwipeable(true);//可滑动
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        viewPager.setOffscreenPageLimit(3);//设置限制在内
        viewPager.setAdapter(getPagerAdapter());
        // Tabs are built from the adapter just set, so the adapter must be in place before this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setAnimatedIndicator(new DachshundIndicator(tabLayout));
        viewPager.setCurrentItem(0);
    }

    protected abstract PagerAdapter getPagerAdapter();


    //-1 显示顶部栏，-2 隐藏顶部栏，-3 全选状态，-4 全不选状态，>=0 已选项数量
    public void performTopBar(TopBarPerformer performer, int count)
    {
        this.performer = performer;

        if (count < 0)
        {
            if (count == EditAdapter.OnEditChangeListener.ACTION_EDIT)
            {
                showTopBar(true);
            }
            else if (count == EditAdapter.OnEditChangeListener.ACTION_NO_EDIT)
            {
                showTopBar(false);
            }
            else if (count == EditAdapter.OnEditChangeListener.ACTION_ALL_SELECTED_TRUE)
            {
                setSelectAllButtonState(true);
            }
            else if (count == EditAdapter.OnEditChangeListener.ACTION_ALL_SELECTED_FALSE)
            {
                setSelectAllButtonState(false);
            }
        }
        else
        {
            topBar.setTitle("已选 " + count + " 项");
        }
    }

    //显示隐藏的作用主要是通过切换TopBar和ToolBar来顶替，而不是用hide和show方法
    private void showTopBar(boolean show)
    {
        //多选状态下禁止滑动
        viewPager.setSwipeable(!show);
        // Both bars slide by their own measured height over 300 ms. Showing moves the toolbar down
        // off screen and the top bar back to 0; hiding does the reverse, with the top bar moved up
        // by its height.
        if (show)
        {
            //隐藏底层工具栏
            toolbar.animate().translationY(toolbar.getHeight()).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
            //显示顶部工具栏
            topBar.animate().translationY(0).setInterpolator(new AccelerateInterpolator())
                    .setDuration(300).start();
        }
        else
        {
            //显示底层工具栏
            toolbar.animate().translationY(0).setDuration(300).start();
            //隐藏顶部工具栏
            topBar.animate().translationY(-topBar.getHeight()).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
        }
    }

    /**
     * Callback from this fragment to the active child page for the top-bar buttons;
     * requestPerformer receives ACTION_CANCEL, ACTION_SELECT_ALL or ACTION_SELECT_NOTHING.
     */
    public interface TopBarPerformer
    {
        //取消多选
        int ACTION_CANCEL = 0;
        //全选
        int ACTION_SELECT_ALL = 1;
        //全不选
        int ACTION_SELECT_NOTHING = -1;

        void requestPerformer(int id);
    }
}
