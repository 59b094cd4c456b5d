/*
 * Base page that shows one block of text under a toolbar with a back arrow. Subclasses supply only
 * the title and the body through two abstract methods, which initView reads once when the views
 * are set up.
 */
package wedo.widemouth.note.fragment.mine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.fragment.BaseFragment;

/**
 * Subclasses must implement getTitle and getText; both are called only from initView.
 */
public abstract class TextFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.textView)
    TextView textView;


    @Override
    protected int layoutResId() {
        return R.layout.fragment_text;
    }

    @Override
    protected void initView(View view) {
        initToolBar();
        initTextView();
    }

    private void initToolBar() {
        // The title comes from the subclass at view setup and is not refreshed afterwards.
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow leaves the page by popping the fragment back stack.
                popBackStack();
            }
        });
    }

    protected abstract CharSequence getTitle();

    protected abstract CharSequence getText();

    private void initTextView() {
        // The text is set once from getText, so later changes need a new call to setText.
        textView.setText(getText());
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
