/*
 * Gives subclasses a screen that is a single RecyclerView from fragment_recyclerview. They set it
 * up in initRecyclerView, which runs on the first resume while the base class shows its loading
 * spinner.
 */
package wedo.widemouth.note.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import wedo.widemouth.note.R;

public abstract class RecyclerViewFragment extends BaseFragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initView(View root) {

    }

    @Override
    protected void initData() {
        // Called from the base class's first onResume; since isSelfLoading stays false, the
        // spinner is removed right after this returns.
        initRecyclerView(recyclerView);
    }

    /**
     * Subclasses configure the list here; the view is already bound.
     */
    protected abstract void initRecyclerView(RecyclerView recyclerView);

    @Override
    protected boolean isLoading() {
        return true;
    }
}
