/*
 * Theme picker screen that reuses the shared fragment_recyclerview layout, sets a toolbar with a
 * back arrow, and lists entries from ThemeAdapter in a vertical list. All the setup happens in
 * initView, so initData has nothing to do.
 */
package wedo.widemouth.note.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.ThemeAdapter;

/**
 * 主题选择界面
 */
public class ThemeFragment extends BaseFragment {

    /**
     * Binding is required, so the shared layout must provide both a recyclerView and a toolbar id.
     */
    @BindView(R.id.recyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initView(View root) {
        // initView runs during view creation, so the toolbar and list are ready before the first
        // resume.
        initToolBar();
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        themeRecyclerView.setAdapter(new ThemeAdapter(getActivity()));
    }

    private void initToolBar() {
        toolbar.setTitle("主题色");
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(view -> {
            // Returns to the previous fragment in the QMUI stack.
            popBackStack();//返回上一层
        });
    }

    @Override
    protected void initData() {

    }
}
