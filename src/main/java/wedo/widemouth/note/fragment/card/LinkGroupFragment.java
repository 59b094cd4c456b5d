/*
 * Edits a link-group card: a title field plus a list of stored links, where each link is added,
 * changed or deleted through one bottom sheet. Outside edit mode, tapping a link opens it in
 * WebExplorerFragment; inside edit mode, the tap opens the sheet. The sheet can fetch a page title
 * on a worker thread, which is held in the thread field and interrupted by the sheet's dismiss
 * listener. It can also import an HTML bookmarks file: a worker thread groups the file's links by
 * <dl>, then the UI thread shows a preview. From the preview the user either adds chosen links to
 * this card or saves chosen groups as new cards posted on EventBus.
 */
package wedo.widemouth.note.fragment.card;

import static android.graphics.Typeface.BOLD;
import static android.graphics.Typeface.ITALIC;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.ArrayMap;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.URLUtil;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.textfield.TextInputEditText;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.BaseAdapter;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.bean.card.LinkGroupCard;
import wedo.widemouth.note.bean.card.LinkItem;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.ui.MassCheckableDialogBuilder;
import wedo.widemouth.note.ui.widget.ExpandResizeBottomSheetDialog;
import wedo.widemouth.note.util.ViewUtil;

public class LinkGroupFragment extends CardFragment<LinkGroupCard, CardAdapter.LinkGroupViewHolder> {

    /**
     * Holds the title-fetch worker started by the parse button. Only that worker is kept here, so
     * dismissing the sheet interrupts it and clears the field; the bookmark-import worker is not
     * stored and keeps running after dismissal.
     */
    Thread thread = null;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_list_group;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        // Each edit goes into the card preview's title as typed but is stored trimmed on the card,
        // so "  News " shows with its spaces and saves as "News". Outside edit mode, a click shows
        // the full title in a popup instead.
        editTextGroup.addEditText(R.drawable.icon_menu_text, card.getTitle(), "请输入链接集标题", editable -> {
            holder.title.setText(editable);
            card.setTitle(editable.toString().trim());
        }, view -> {
            if (!isEditing) {
                ViewUtil.showDetailTextPopup(view, card.getTitle());
            }
        }).setTag(DEFAULT_FOCUSED_TAG);
    }

    @Override
    protected void initHolder() {
        super.initHolder();
        holder.fold.setText("···添 加···");
        holder.fold.setOnClickListener(view -> linkItemEditAction(new LinkItem(card.getId(), "", "")));
        ((EmptyAdapter) holder.linkRecyclerView.getAdapter()).setCallBack(new BaseAdapter.CallBack() {
            @Override
            public void onClick(List data, int pos) {
                LinkItem linkItem = (LinkItem) data.get(pos);
                // In edit mode a tap edits the link in the sheet; otherwise the link's URL and
                // title are handed to the in-app browser.
                if (isEditing) {
                    linkItemEditAction(linkItem);
                } else {
                    startFragment(WebExplorerFragment.newInstance(linkItem.getUrl(), linkItem.getTitle()));
                }
            }

            @Override
            public void onLongClick(List data, int pos) {

            }
        });
    }

    /**
     * Builds and shows the bottom sheet for one link, wiring delete, bookmark import, title fetch
     * and commit. The same LinkItem object is changed in place and saved, so committing a new item
     * inserts it and committing a stored one updates its row. The context is wrapped with the
     * card's style, so the sheet, the dialogs and the theme colours resolved later all follow that
     * style.
     */
    void linkItemEditAction(LinkItem linkItem) {
        Context context = new ContextThemeWrapper(getContext(), card.getStyleAdaptDayNightStyle());
        ExpandResizeBottomSheetDialog bottomSheetDialog = new ExpandResizeBottomSheetDialog(context, R.style.BottomSheetLightStyle);
        bottomSheetDialog.setMarginTop(0);
        bottomSheetDialog.setContentView(R.layout.bottom_dialog_add_link_item);
        //删除按钮
        QMUIRoundButton delete = bottomSheetDialog.findViewById(R.id.delete);
        // The delete button is shown only for an item already stored. Its steps run in order:
        // close the sheet, clear list focus, delete the database row, then remove the item from
        // the adapter.
        if (linkItem.isSaved()) {
            delete.setVisibility(View.VISIBLE);
            delete.setChangeAlphaWhenPress(true);
            delete.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
                holder.linkRecyclerView.clearFocus();
                linkItem.delete();
                ((EmptyAdapter) holder.linkRecyclerView.getAdapter()).remove(linkItem);
            });
        } else {
            delete.setVisibility(View.GONE);
        }
        QMUIRoundButton importLink = bottomSheetDialog.findViewById(R.id.importLink);
        importLink.setChangeAlphaWhenPress(true);
        TextInputEditText titleInput = bottomSheetDialog.findViewById(R.id.title);
        TextInputEditText uriInput = bottomSheetDialog.findViewById(R.id.uri);
        View.OnTouchListener listener = ViewUtil.getRequestDisallowInterceptTouchEventIfScrollTouchListener();
        titleInput.setOnTouchListener(listener);
        uriInput.setOnTouchListener(listener);
        QMUILoadingView loading = bottomSheetDialog.findViewById(R.id.loading);
        QMUIRoundButton parse = bottomSheetDialog.findViewById(R.id.parse);
        parse.setChangeAlphaWhenPress(true);
        // Each tap registers a GetContent request under the key "import_bookmarks" and launches it
        // for "text/html". A null Uri means the picker was cancelled, and then nothing happens.
        importLink.setOnClickListener(v -> requireActivity().getActivityResultRegistry().register("import_bookmarks", new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri result) {
                if (result != null) {
                    // The loading tip is dismissed by hand on the UI thread on both exit paths,
                    // after a read failure or after parsing.
                    QMUITipDialog dialog = ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "加载中", 0);
                    new Thread(() -> {
                        Document document = null;
                        // Reading runs on a new thread. A null charset makes jsoup detect it from
                        // a byte-order mark or meta tag and fall back to UTF-8. The base URI is
                        // empty, so relative hrefs stay relative and later fail the network-URL
                        // check. Any read or parse error leaves document null.
                        try (InputStream inputStream = context.getContentResolver().openInputStream(result)) {
                            document = Jsoup.parse(inputStream, null, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (document == null) {
                            getActivity().runOnUiThread(() -> {
                                dialog.dismiss();
                                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_FAIL, "文件读取失败", 1200);
                            });
                            return;
                        }
                        // 按 <dl> 分组收集书签：分组标题 -> (链接标题 -> 链接地址)
                        ArrayMap<String, ArrayMap<String, String>> contentList = new ArrayMap<>();
                        // getElementsByTag returns nested <dl> lists too, so each nested folder
                        // becomes its own group. Its title is the own text of the element just
                        // before it, or empty when it has none.
                        Elements dlEls = document.getElementsByTag("dl");
                        for (Element dl : dlEls) {
                            // For example, <h3>Tools</h3> followed by a <dl> gives the group title
                            // "Tools"; text inside child elements of the <h3> is not included.
                            String title = dl.previousElementSibling() == null ? "" : dl.previousElementSibling().ownText();
                            final ArrayMap<String, String> links = new ArrayMap<>();
                            for (int i = 0, len = dl.children().size(); i < len; i++) {
                                Element dt = dl.child(i);
                                // Only direct <dt> children whose first child element is an <a>
                                // count, and dt is reused to hold that anchor. Only http and https
                                // links are kept, keyed by the anchor's own text, so two links
                                // with the same text in one list keep just the later URL.
                                if (dt.nodeName().equalsIgnoreCase("dt") && (dt = dt.children().first()) != null && "a".equalsIgnoreCase(dt.nodeName())) {
                                    String href = dt.attr("href");
                                    if (URLUtil.isNetworkUrl(href)) {
                                        links.put(dt.ownText(), href);
                                    }
                                }
                            }
                            // A list with no usable link adds no group. compute merges groups that
                            // share a title: the existing map absorbs the new links, with later
                            // URLs again winning on equal link titles, while a new title takes
                            // this links map as it is.
                            if (!links.isEmpty()) {
                                contentList.compute(title, new BiFunction<String, ArrayMap<String, String>, ArrayMap<String, String>>() {
                                    @Override
                                    public ArrayMap<String, String> apply(String title, ArrayMap<String, String> map) {
                                        if (map != null) {
                                            map.putAll(links);
                                            return map;
                                        }
                                        return links;
                                    }
                                });
                            }
                        }
                        // Colours come from theme attributes of the wrapped context, so they match
                        // the card's style. Text sizes below are in dip, since the second
                        // AbsoluteSizeSpan argument is true.
                        int titleTextColor = QMUIResHelper.getAttrColor(context, R.attr.title_text_color);
                        int mainTextColor = QMUIResHelper.getAttrColor(context, R.attr.main_text_color);
                        int subTextColor = QMUIResHelper.getAttrColor(context, R.attr.sub_text_color);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        for (Map.Entry<String, ArrayMap<String, String>> entry : contentList.entrySet()) {
                            // Preview layout: a group "Tools" with 2 links becomes "Tools（2）" in
                            // bold 18dip title colour, then a blank line. Each link then gives its
                            // title in italic, underlined 14dip, a newline, its URL in 12dip sub
                            // colour, and a blank line.
                            SpannableString span = new SpannableString(entry.getKey() + "（" + entry.getValue().size() + "）");
                            span.setSpan(new StyleSpan(BOLD), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new AbsoluteSizeSpan(18, true), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new ForegroundColorSpan(titleTextColor), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(span).append("\n\n");
                            for (Map.Entry<String, String> linkEntry : entry.getValue().entrySet()) {
                                span = new SpannableString(linkEntry.getKey());
                                span.setSpan(new StyleSpan(ITALIC), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span.setSpan(new AbsoluteSizeSpan(14, true), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span.setSpan(new ForegroundColorSpan(mainTextColor), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span.setSpan(new UnderlineSpan(), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                SpannableString urlSpan = new SpannableString(linkEntry.getValue());
                                urlSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, urlSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                urlSpan.setSpan(new ForegroundColorSpan(subTextColor), 0, urlSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(span).append("\n").append(urlSpan).append("\n\n");
                            }
                        }
                        // Back on the UI thread the loading tip closes. An empty result, meaning
                        // no <dl> held any http(s) link, only shows an info tip.
                        getActivity().runOnUiThread(() -> {
                            dialog.dismiss();
                            if (contentList.isEmpty()) {
                                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "获取数据为空", 1200);
                            } else {
                                // The preview dialog offers two paths: add chosen links to this
                                // card, or turn chosen groups into new cards.
                                new QMUIDialog.MessageDialogBuilder(context)
                                        .setCanceledOnTouchOutside(true)
                                        .setTitle("导入链接")
                                        .setMessage(builder)
                                        .addAction(0, "导入链接项", QMUIDialogAction.ACTION_PROP_POSITIVE,
                                                (groupsDialog, index) -> {
                                                    groupsDialog.dismiss();
                                                    // All groups are flattened into one map keyed by
                                                    // link title, so links with the same title from
                                                    // different groups collapse to the last URL copied
                                                    // in. ArrayMap's keySet follows its index order,
                                                    // which lets the checked indexes below be looked up
                                                    // with keyAt and valueAt.
                                                    ArrayMap<String, String> links = new ArrayMap<>();
                                                    for (ArrayMap<String, String> linkMap : contentList.values()) {
                                                        links.putAll(linkMap);
                                                    }
                                                    MassCheckableDialogBuilder dialogBuilder = new MassCheckableDialogBuilder(context);
                                                    // A freshly made BitSet has no set bits, so the
                                                    // array passed to setCheckedItems is empty.
                                                    dialogBuilder
                                                            .setCheckedItems(new BitSet(links.size()).stream().toArray())
                                                            .addItems(links.keySet().toArray(new String[links.size()]), (DialogInterface.OnClickListener) (di, which) -> {
                                                            })
                                                            .addAction("取消", (pickDialog, pickIndex) -> pickDialog.dismiss())
                                                            .addAction("量选", (pickDialog, pickIndex) -> dialogBuilder.multiCheck())
                                                            .addAction(0, "导入链接", QMUIDialogAction.ACTION_PROP_POSITIVE,
                                                                    (pickDialog, pickIndex) -> {
                                                                        int[] checkedItemIndexes = dialogBuilder.getCheckedItemIndexes();
                                                                        // With nothing checked, the picker stays open and a
                                                                        // tip asks for a choice. Otherwise the picker and
                                                                        // the sheet both close, the chosen links are stored
                                                                        // under this card's id in one saveAll call, and then
                                                                        // they are added to the adapter.
                                                                        if (checkedItemIndexes.length == 0) {
                                                                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "请选择链接", 1200);
                                                                        } else {
                                                                            pickDialog.dismiss();
                                                                            bottomSheetDialog.dismiss();
                                                                            List<LinkItem> linkItems = new ArrayList<>();
                                                                            for (int position : checkedItemIndexes) {
                                                                                linkItems.add(new LinkItem(card.getId(), links.keyAt(position), links.valueAt(position)));
                                                                            }
                                                                            LitePal.saveAll(linkItems);
                                                                            ((EmptyAdapter) holder.linkRecyclerView.getAdapter()).addAllData(linkItems);
                                                                        }
                                                                    })
                                                            .create(R.style.ThemeDialog).show();
                                                })
                                        .addAction(0, "生成卡片", QMUIDialogAction.ACTION_PROP_POSITIVE,
                                                (groupsDialog, index) -> {
                                                    groupsDialog.dismiss();
                                                    // Picker labels reuse the preview's "title（count）"
                                                    // form in contentList order, so a checked index is
                                                    // also the position used with keyAt and valueAt.
                                                    String[] linkTitles = new String[contentList.size()];
                                                    int i = 0;
                                                    for (Map.Entry<String, ArrayMap<String, String>> entry : contentList.entrySet()) {
                                                        linkTitles[i++] = entry.getKey() + "（" + entry.getValue().size() + "）";
                                                    }
                                                    MassCheckableDialogBuilder dialogBuilder = new MassCheckableDialogBuilder(context);
                                                    dialogBuilder
                                                            .setCheckedItems(new BitSet())
                                                            .addItems(linkTitles, (DialogInterface.OnClickListener) (di, which) -> {
                                                            })
                                                            .addAction("取消", (pickDialog, pickIndex) -> pickDialog.dismiss())
                                                            .addAction("量选", (pickDialog, pickIndex) -> dialogBuilder.multiCheck())
                                                            .addAction(0, "生成卡片", QMUIDialogAction.ACTION_PROP_POSITIVE,
                                                                    (pickDialog, pickIndex) -> {
                                                                        int[] checkedItemIndexes = dialogBuilder.getCheckedItemIndexes();
                                                                        if (checkedItemIndexes.length == 0) {
                                                                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "请选择卡片", 1200);
                                                                        } else {
                                                                            // Both dialogs close and the back stack is popped,
                                                                            // leaving this card's screen before the new cards
                                                                            // are built.
                                                                            pickDialog.dismiss();
                                                                            bottomSheetDialog.dismiss();
                                                                            popBackStack();
                                                                            List<LinkGroupCard> cards = new ArrayList<>();
                                                                            for (int position : checkedItemIndexes) {
                                                                                // Each new card is saved before its items are built,
                                                                                // because saving gives it the id its items
                                                                                // reference. A group whose heading had no text, or
                                                                                // had no preceding element, yields a card with an
                                                                                // empty title.
                                                                                LinkGroupCard linkGroupCard = new LinkGroupCard(contentList.keyAt(position));
                                                                                cards.add(linkGroupCard);
                                                                                linkGroupCard.save();
                                                                                List<LinkItem> linkItems = new ArrayList<>();
                                                                                for (Map.Entry<String, String> entry : contentList.valueAt(position).entrySet()) {
                                                                                    linkItems.add(new LinkItem(linkGroupCard.getId(), entry.getKey(), entry.getValue()));
                                                                                }
                                                                                LitePal.saveAll(linkItems);
                                                                            }
                                                                            // The whole list of new cards is posted as a single
                                                                            // EventBus event; this fragment does not add the
                                                                            // cards anywhere itself.
                                                                            EventBus.getDefault().post(cards);
                                                                        }
                                                                    })
                                                            .create(R.style.ThemeDialog).show();
                                                })
                                        .create(R.style.LongMessageDialog).show();
                            }
                        });
                    }).start();
                }
            }
        }).launch("text/html"));
        // Any dismissal of the sheet stops a pending title fetch, including dismissals by commit,
        // delete or import. A worker that sees the interrupt after its request skips its UI
        // update.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
        });
        // An empty field only shows a tip. A visible loading view means a fetch is already
        // running, so a second tap is ignored. Otherwise the button text and spinner change, and a
        // worker loads the page with a 10,000 ms timeout and reads its <title>.
        parse.setOnClickListener(v -> {
            String url = uriInput.getText().toString();
            if (TextUtils.isEmpty(url)) {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "链接为空", 1200);
            } else {
                if (loading.getVisibility() == View.VISIBLE) return;
                parse.setText("获取中...");
                loading.setVisibility(View.VISIBLE);
                thread = new Thread(() -> {
                    String title = null;
                    try {
                        // new URL throws MalformedURLException for text with no known protocol,
                        // such as "example.com". Jsoup throws IOException on network errors or
                        // timeout. Both leave title null, which the UI step reports as a failure.
                        title = Jsoup.parse(new URL(url), 10_000).title();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Thread.interrupted() also clears the interrupt flag. If the sheet was
                    // dismissed in the meantime, the dismissed sheet's views are left alone. A
                    // page with an empty <title> also counts as a failure.
                    if (!Thread.interrupted()) {
                        String finalTitle = title;
                        getActivity().runOnUiThread(() -> {
                            if (TextUtils.isEmpty(finalTitle)) {
                                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_FAIL, "获取失败", 1200);
                            } else {
                                titleInput.setText(finalTitle);
                                // The fetched title is fully selected, so typing replaces it.
                                titleInput.setSelection(0, finalTitle.length());
                            }
                            // The button text and spinner are reset on both success and failure.
                            parse.setText("获取标题");
                            loading.setVisibility(View.INVISIBLE);
                        });
                    }
                });
                thread.start();
            }
        });
        QMUIRoundButton commit = bottomSheetDialog.findViewById(R.id.commit);
        titleInput.setText(linkItem.getTitle());
        if (TextUtils.isEmpty(linkItem.getUrl())) {
            uriInput.requestFocus();
            uriInput.setText("https://");
            uriInput.setSelection(0, uriInput.getText().length());
        } else {
            titleInput.requestFocus();
            titleInput.setSelection(titleInput.getText().length());
            uriInput.setText(linkItem.getUrl());
        }
        commit.setOnClickListener(v -> {
            String url = uriInput.getText().toString();
            if (URLUtil.isNetworkUrl(url)) {
                bottomSheetDialog.dismiss();
                linkItem.setTitle(titleInput.getText().toString());
                linkItem.setUrl(url);
                linkItem.save();
                holder.linkRecyclerView.clearFocus();
                ((EmptyAdapter) holder.linkRecyclerView.getAdapter()).updateOrAddData(linkItem);
            } else {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "非网络链接", 1200);
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Only delegates to the base class; switching edit mode does no link-specific work here.
     */
    @Override
    protected void onEditableChange(boolean isEditing) {
        super.onEditableChange(isEditing);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    protected void onLevelChange(SystemBoard systemBoard) {
        super.onLevelChange(systemBoard);
    }

    @Override
    protected String getEditInfo() {
        // The returned hint tells the user to tap a link to edit it.
        return "点击链接进行编辑";
    }

}
