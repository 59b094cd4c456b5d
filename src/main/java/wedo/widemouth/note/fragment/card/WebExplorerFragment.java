package wedo.widemouth.note.fragment.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.fragment.BaseFragment;

/**
 * In-app page for a link: a top bar with the link's title and the page in a WebView. The views are
 * built in code; url and title travel in the arguments, so they survive recreation.
 */
public class WebExplorerFragment extends BaseFragment {

    private static final String URL_KEY = "url";
    private static final String TITLE_KEY = "title";

    QMUITopBarLayout topBar;
    WebView webView;

    public static WebExplorerFragment newInstance(String url, String title) {
        WebExplorerFragment fragment = new WebExplorerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putString(TITLE_KEY, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layoutResId() {
        return 0;
    }

    @Override
    protected View onCreateContentView() {
        LinearLayoutCompat root = new LinearLayoutCompat(getContext());
        root.setOrientation(LinearLayoutCompat.VERTICAL);
        topBar = new QMUITopBarLayout(getContext());
        topBar.setFitsSystemWindows(true);
        root.addView(topBar, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(getContext());
        root.addView(webView, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        getContainer().addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView(root);
        return root;
    }

    @Override
    protected void initView(View root) {
        String title = getArguments().getString(TITLE_KEY);
        topBar.setTitle(title == null || title.isEmpty() ? getArguments().getString(URL_KEY) : title);
        topBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links followed inside the page stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The back key first walks back through the pages opened here.
        setOnBackPressListener(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        webView.loadUrl(getArguments().getString(URL_KEY));
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public int getGlobalIconRes() {
        return MainActivity.GLOBAL_ACTION_BAN;
    }
}
