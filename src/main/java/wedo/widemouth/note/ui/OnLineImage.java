/*
 * A FrameLayout that loads images page by page over HTTP and shows them in a two-column staggered
 * grid. A load starts when the view is attached to a window, when the bottom edge is pulled, or
 * when the retry button is tapped. sendAction requests the current page and parses the JSON body
 * into images. It posts them to the adapter through recyclerView.post, then advances the shared
 * page counter. An empty view laid over the grid shows the loading state or a failure message with
 * a retry button.
 */
package wedo.widemouth.note.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.ImageAdapter;
import wedo.widemouth.note.svg.GlideApp;
import wedo.widemouth.note.util.HttpUtil;

public class OnLineImage extends FrameLayout {

    /**
     * These fields stay null until ButterKnife.bind in init fills them from the inflated layout.
     */
    @BindView(R.id.pull_layout)
    QMUIPullLayout pullLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Added after the inflated layout, so it is the last child and draws on top of the pull
     * layout.
     */
    QMUIEmptyView emptyView;
    ImageAdapter imageAdapter;

    /**
     * The index of the next page to request. It only advances after a body parses, so a failed
     * load asks for the same page again.
     */
    int page = 0;
    /**
     * Holds the hasMore flag from the latest parsed response.
     */
    boolean hasMore = true;


    /**
     * Each constructor chains down to the four-argument one, so init runs exactly once per
     * instance.
     */
    public OnLineImage(@NonNull Context context) {
        this(context, null);
    }

    public OnLineImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnLineImage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OnLineImage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    void init() {
        // Inflating into this must come before ButterKnife.bind, which looks up pull_layout and
        // recyclerView among the new children.
        inflate(getContext(), R.layout.picker_online_image, this);
        ButterKnife.bind(this);
        emptyView = new QMUIEmptyView(getContext());
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        // Each item view is cast to ImageView, so the adapter's items must be ImageViews. Glide
        // loads each image's URI into its item view.
        imageAdapter = new ImageAdapter<ImageAdapter.Image>() {
            @Override
            protected void onBindImage(ViewHolder holder, ImageAdapter.Image image) {
                GlideApp.with(holder.itemView).load(image.getImageUri()).into((ImageView) holder.itemView);
            }
        };
        recyclerView.setAdapter(imageAdapter);
        // Only a bottom-edge pull loads more. A top-edge pull triggers nothing here.
        pullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(@NonNull QMUIPullLayout.PullAction pullAction) {
                if (pullAction.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                } else if (pullAction.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    sendAction(pullAction);
                }
            }
        });
    }

    public void setOnItemClickListener(ImageAdapter.OnItemClickListener onItemClickListener) {
        imageAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts a load with the full loading indicator. page is never reset, so
        // attaching again fetches the next page and appends it.
        sendAction(null);
    }

    /**
     * A null action means an initial or retry load, which shows the loading state. A pull action
     * hides the empty view instead, and the action is finished on both success and failure.
     */
    void sendAction(QMUIPullLayout.PullAction pullAction) {
        if (pullAction == null) {
            emptyView.show(true, "加载中...", null, null, null);
        } else {
            emptyView.show(false);
        }
        HttpUtil.sendOkHttpRequest("https://undraw.co/api/illustrations?page=" + page, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The HTTP callback may arrive off the main thread, so view changes are posted to
                // the RecyclerView's message queue.
                recyclerView.post(() -> {
                    if (pullAction != null) {
                        pullLayout.finishActionRun(pullAction);
                    }
                    // The empty view is replaced with an error message and a retry button that
                    // uses onClickListener.
                    emptyView.show(false, "加载失败", "无法连接服务器", "刷 新", onClickListener);
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body can only be read once, so it is kept as a string before parsing.
                String body = response.body().string();
                try {
                    // Wrapping the body in brackets and taking element 0 turns an object body such
                    // as {...} into [{...}] and returns that object.
                    JSONObject jsonObject = new JSONArray("[" + body + "]").getJSONObject(0);
                    String illos = jsonObject.getString("illos");
                    hasMore = jsonObject.getBoolean("hasMore");
                    // illos holds JSON array text, which Gson converts into a list of Image.
                    List<ImageAdapter.Image> images = new Gson().fromJson(illos, new TypeToken<List<ImageAdapter.Image>>() {
                    }.getType());
                    recyclerView.post(() -> {
                        imageAdapter.addImages(images);
                        emptyView.show(false);
                        if (pullAction != null) {
                            pullLayout.finishActionRun(pullAction);
                        }
                    });
                    // This runs on the callback thread right after posting, so a successful page 0
                    // makes the next request ask for page=1.
                    page++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not the expected JSON fails like a lost connection, with retry.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * 刷新
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry shows the loading state again and requests the page that failed, since page
            // did not advance.
            sendAction(null);
        }
    };
}
