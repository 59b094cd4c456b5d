/*
 * Shows a group of LinkItem rows stored through LitePal under this card's id (groupId) as a nested
 * list inside the card. initViewHolder loads the items, deletes empty ones, and folds the list to
 * five rows unless hideInfo is set. It then binds a fresh adapter whose rows show the title, an
 * ellipsized URL and a site icon. An item with no icon yet gets one from a shared background pool,
 * which parses the page for a shortcut icon link. The image itself is loaded with Glide through a
 * handler. Clicking a row opens the link in a web fragment, a long click copies it, and delete
 * removes the items before the card.
 */
package wedo.widemouth.note.bean.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jingewenku.abrahamcaijin.commonutil.AppNetworkMgr;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.litepal.LitePal;
import org.litepal.annotation.Column;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.BaseActivity;
import wedo.widemouth.note.adapter.BaseAdapter;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.decorator.LinearSpaceItemDecoration;
import wedo.widemouth.note.fragment.card.WebExplorerFragment;
import wedo.widemouth.note.holder.WMTextViewHolder;
import wedo.widemouth.note.util.FileUtil;

public class LinkGroupCard extends Card<CardAdapter.LinkGroupViewHolder> {

    public LinkGroupCard(String title) {
        setTitle(title);
    }

    public LinkGroupCard() {}

    /**
     * Bound on queued icon fetches. With DiscardPolicy, tasks beyond the five running and thirty
     * queued are dropped silently. The ignore flag keeps these statics out of LitePal's table.
     */
    @Column(ignore = true)
    static final int QUEUE_CAPACITY = 30;

    /**
     * Rows shown in a normal, non-hideInfo card before the fold button takes over.
     */
    @Column(ignore = true)
    final static int CARD_FOLD_NUM = 5;

    /**
     * Created lazily on the first icon fetch and shared by every LinkGroupCard.
     */
    @Column(ignore = true)
    static ThreadPoolExecutor threadPool;

    /**
     * A no-argument Handler binds to the looper of the thread that first initializes this class;
     * background fetches post their Glide loads through it.
     */
    @Column(ignore = true)
    static Handler handler = new Handler();

    @Override
    protected void initViewHolder(CardAdapter.LinkGroupViewHolder cardHolder, Context context, boolean isGrid, boolean hideInfo, boolean isEdit) {
        if (hideInfo)
            cardHolder.card_info.setVisibility(View.GONE);

        cardHolder.fold.setFocusStateColor(QMUIResHelper.getAttrColor(cardHolder.fold.getContext(), R.attr.theme_light_color), QMUIResHelper.getAttrColor(context, R.attr.theme_colour));

        // Queried on every bind. Empty items are deleted from the database as well as from the
        // list, so they never reach the adapter.
        List<LinkItem> list = LitePal.where("groupId = ?", "" + getId()).find(LinkItem.class);
        list.removeIf(linkItem -> {
            if (linkItem.isEmpty()) {
                linkItem.delete();
                return true;
            }
            return false;
        });

        // With hideInfo, the fold button is always shown and the full list is bound. Otherwise 8
        // items, for example, show "··· 共 8 项 ···" and only the first 5 rows.
        if (hideInfo) {
            cardHolder.fold.setVisibility(View.VISIBLE);
        } else {
            if (list.size() > CARD_FOLD_NUM) {
                cardHolder.fold.setVisibility(View.VISIBLE);
                cardHolder.fold.setText("··· 共 " + list.size() + " 项 ···");
                list = list.subList(0, CARD_FOLD_NUM);
            } else {
                cardHolder.fold.setVisibility(View.GONE);
            }
        }

        // The holder is recycled across binds, so the decoration and the layout manager are added
        // only once; otherwise the spacing would stack on every bind.
        if (cardHolder.linkRecyclerView.getItemDecorationCount() == 0) {
            cardHolder.linkRecyclerView.addItemDecoration(new LinearSpaceItemDecoration(QMUIDisplayHelper.dp2px(context, 10), false));
        }
        if (cardHolder.linkRecyclerView.getLayoutManager() == null) {
            cardHolder.linkRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        for (LinkItem linkItem : list) {
            linkItem.getIconLink();
        }

        EmptyAdapter<LinkItem, WMTextViewHolder> adapter = new EmptyAdapter<LinkItem, WMTextViewHolder>(list) {
            // Checked once when the adapter is built, so no fetch is queued for an offline bind
            // even if the network returns later.
            boolean isNetworkConnected = AppNetworkMgr.isNetworkConnected(context);

            @Override
            protected WMTextViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                WMTextViewHolder holder = WMTextViewHolder.newInstance(context);
                holder.textView.setTextColor(QMUIResHelper.getAttrColor(cardHolder.linkRecyclerView.getContext(), R.attr.title_text_color));
                holder.textView.setGravity(Gravity.CENTER_VERTICAL);
                holder.textView.setFocusStateColor(QMUIResHelper.getAttrColor(cardHolder.linkRecyclerView.getContext(), R.attr.theme_light_color), QMUIResHelper.getAttrColor(context, R.attr.theme_colour));
                holder.textView.setCompoundDrawablePadding(QMUIDisplayHelper.dp2px(context, 10));
                return holder;
            }

            @Override
            public void onBindHolder(WMTextViewHolder holder, int position) {
                LinkItem item = getDataList().get(position);
                Uri uri = Uri.parse(item.getUrl());
                int size = QMUIDisplayHelper.dp2px(context, 20);

                // The text depends on the row width, so it is rebuilt only when the horizontal
                // bounds change. It is posted to avoid setting text inside a layout pass. The
                // listener of the row's earlier bind is removed; the tag keeps the current one.
                View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (left != oldLeft || right != oldRight) {
                        holder.textView.post(() -> {
                            int subTextSize = QMUIDisplayHelper.dp2px(context, 12);
                            // Space left for text beside the icon. For example, a 400px view with
                            // 20px padding on each side, a 60px icon and a 30px drawable padding
                            // leaves 270px for each line.
                            int textWidth = holder.textView.getWidth() - holder.textView.getPaddingLeft() - holder.textView.getPaddingRight() - size - holder.textView.getCompoundDrawablePadding();
                            TextPaint paint = holder.textView.getPaint();

                            // The paint belongs to the view, so it is switched to the 12dp size
                            // only to ellipsize the URL, then restored before the title is
                            // measured.
                            float textSize = paint.getTextSize();
                            paint.setTextSize(subTextSize);
                            SpannableString urlLine = new SpannableString("\n" + TextUtils.ellipsize(item.getUrl(), paint, textWidth, TextUtils.TruncateAt.END));
                            urlLine.setSpan(new AbsoluteSizeSpan(subTextSize), 0, urlLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            urlLine.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(context, R.attr.sub_text_color)), 0, urlLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            paint.setTextSize(textSize);
                            holder.textView.setText(new SpannableStringBuilder()
                                    .append(TextUtils.ellipsize(item.getTitle(), paint, textWidth, TextUtils.TruncateAt.END))
                                    .append(urlLine)
                            );
                        });
                    }
                };
                holder.textView.removeOnLayoutChangeListener((View.OnLayoutChangeListener) holder.textView.getTag());
                holder.textView.setTag(layoutChangeListener);
                holder.textView.addOnLayoutChangeListener(layoutChangeListener);

                // The default link icon is set on every bind, so a recycled row never keeps
                // another link's icon while this one loads.
                Drawable drawable = QMUIDrawableHelper.getVectorDrawable(context, R.drawable.icon_link_icon);
                drawable.setBounds(0, 0, size, size);
                holder.textView.setCompoundDrawables(drawable, null, null, null);

                // Three cases follow: no icon recorded, so fetch one; a valid stored link, so load
                // it directly; an invalid mark, so keep the default icon.
                if (item.iconIsEmpty()) {
                    if (!isNetworkConnected) return;

                    // Five fixed threads with a queue of 30. A task dropped by the discard policy
                    // never marks its item, so a later bind tries again.
                    if (threadPool == null)
                        threadPool = new ThreadPoolExecutor(5, 5, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(QUEUE_CAPACITY), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());

                    threadPool.execute(() -> {
                        try {
                            // Mark as invalid first so a failed fetch is not retried on every bind
                            item.setIconToInvalid();

                            // Waits up to 5 seconds. A timeout or HTTP failure throws IOException,
                            // caught below, and the item keeps its invalid mark.
                            Document doc = Jsoup.connect(item.getUrl()).timeout(5000).get();

                            // With no matching element, attr yields an empty string, which ends up
                            // in the /favicon.ico fallback below.
                            String rel = doc.getElementsByAttributeValue("rel", "shortcut icon").attr("href");

                            // Protocol-relative values gain "https:". Root-relative values are
                            // joined to the page's scheme and host. Anything else, relative paths
                            // included, falls back to /favicon.ico on the page's host.
                            if (!URLUtil.isNetworkUrl(rel)) {
                                if (rel.startsWith("//")) {
                                    rel = "https:" + rel;
                                } else {
                                    rel = uri.getScheme() + "://" + uri.getHost() + (rel.startsWith("/") ? rel : "/favicon.ico");
                                }
                            }

                            final String finalRel = rel;
                            // The fetch runs on a pool thread, so the Glide load is posted to the
                            // handler's looper instead of being started from that thread.
                            handler.post(() -> {
                                Glide.with(context).load(finalRel).into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // The link is stored only once the image actually loads,
                                        // so later binds take the direct-load branch; a failed
                                        // load leaves the invalid mark set before the fetch.
                                        item.setIconLink(finalRel);
                                        // A row bound to another link meanwhile keeps its icon.
                                        if (holder.textView.getTag() != layoutChangeListener) return;
                                        resource.setBounds(0, 0, size, size);
                                        holder.textView.setCompoundDrawables(resource, null, null, null);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                            });

                        } catch (MalformedURLException | IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    });
                } else if (!item.iconIsInvalid()) {
                    Glide.with(context).load(item.getIconLink()).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (holder.textView.getTag() != layoutChangeListener) return;
                            resource.setBounds(0, 0, size, size);
                            holder.textView.setCompoundDrawables(resource, null, null, null);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
                }
            }
        };
        // A new adapter is built on every bind, so the click callback is carried over from the
        // previous adapter. On the first bind it is created only when hideInfo is false.
        if (cardHolder.linkRecyclerView.getAdapter() != null) {
            adapter.setCallBack(((EmptyAdapter<LinkItem, ?>) cardHolder.linkRecyclerView.getAdapter()).getCallBack());
        } else {
            if (!hideInfo)
                adapter.setCallBack(new BaseAdapter.CallBack() {
                    @Override
                    public void onClick(List dataList, int position) {
                        LinkItem item = (LinkItem) dataList.get(position);
                        BaseActivity.StartFragment(WebExplorerFragment.newInstance(item.getUrl(), item.getTitle()));
                    }

                    @Override
                    public void onLongClick(List dataList, int position) {
                        LinkItem item = (LinkItem) dataList.get(position);
                        // Copies the title and the URL on two lines.
                        FileUtil.copyTextToClipboard(BaseActivity.getCurrentActivity(), item.getTitle() + "\n" + item.getUrl(), "链接");
                    }
                });
        }
        cardHolder.linkRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isEmpty() {
        // Runs a count query each time; any stored item makes the card non-empty.
        return super.isEmpty() && LitePal.where("groupId = ?", "" + getId()).count(LinkItem.class) == 0;
    }

    @Override
    public int delete() {
        // The items are removed by this card's id before the card itself is deleted.
        LitePal.deleteAll(LinkItem.class, "groupId = ?", getId() + "");
        return super.delete();
    }

    public LinkGroupCard(Parcel in) {
        // No fields beyond the base card's are parceled; the items stay in the database and are
        // reloaded by id on each bind.
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<LinkGroupCard> CREATOR = new Parcelable.Creator<LinkGroupCard>() {
        @Override
        public LinkGroupCard createFromParcel(Parcel in) {
            return new LinkGroupCard(in);
        }

        @Override
        public LinkGroupCard[] newArray(int size) {
            return new LinkGroupCard[size];
        }
    };
}
