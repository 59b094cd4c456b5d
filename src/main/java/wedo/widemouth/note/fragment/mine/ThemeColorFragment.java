/*
 * Screen that lists theme colours in a vertical RecyclerView under a top bar with a back button.
 * initView sets up the bar and then attaches a LinearLayoutManager and a ThemeAdapter built from
 * the activity. The rows and what picking one does both come from ThemeAdapter.
 */
package wedo.widemouth.note.fragment.mine;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.ThemeAdapter;
import wedo.widemouth.note.fragment.BaseFragment;

/**
 * 主题颜色
 */
public class ThemeColorFragment extends BaseFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.recyclerView)
    RecyclerView themeRecyclerView;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initView(View view) {
        initToolBar();
        // A LinearLayoutManager is attached before the adapter so the list lays out in a single
        // vertical column.
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        themeRecyclerView.setAdapter(new ThemeAdapter(getActivity()));
    }

    private void initToolBar() {
        topBar.setTitle("主题色");
        // The left back button leaves the page by popping the fragment back stack.
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getGlobalIconRes() {
        // Reports MainActivity.GLOBAL_ACTION_BAN as this page's global icon resource.
        return MainActivity.GLOBAL_ACTION_BAN;
    }
}
