/*
 * Reads a bookmarks HTML asset and shows it three ways: as raw HTML text, as Android Spanned text,
 * and as a dialog listing web links grouped by heading. The grouping parses the HTML with Jsoup,
 * collects each dl list's anchor text and URLs, merges lists that share a heading, and styles them
 * into one SpannableStringBuilder used as the dialog message. Both dialog actions only dismiss the
 * dialog.
 */
package wedo.widemouth.note.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.jingewenku.abrahamcaijin.commonutil.FileUtils;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.Map;
import java.util.function.BiFunction;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.XMLReader;

import wedo.widemouth.note.R;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        String html = FileUtils.readAssetsValue(this, "bookmarks_2022_1_23.html");

        // Tags that Html does not support are passed to this empty handler and so add nothing to
        // the Spanned result.
        Spanned spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT, null, new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            }
        });

        Document doc = Jsoup.parse(html);


        ArrayMap<String, ArrayMap<String, String>> groups = new ArrayMap<>();

        Elements dls = doc.getElementsByTag("dl");
        for (Element dl : dls) {
            // The heading is the own text of the element just before the dl, so each dl needs a
            // preceding element sibling.
            String heading = dl.previousElementSibling().ownText();
            ArrayMap<String, String> links = new ArrayMap<>();

            int size = dl.children().size();
            for (int i = 0; i < size; i++) {
                Element element = dl.child(i);
                // Only dt items whose first child is an anchor with an http or https href are
                // kept; the map is keyed by link text, so a repeated text within one list keeps
                // the last URL.
                if (element.nodeName().equalsIgnoreCase("dt")) {
                    Element child = element.child(0);
                    if (child != null && "a".equalsIgnoreCase(child.nodeName())) {
                        String href = child.attr("href");
                        if (URLUtil.isNetworkUrl(href)) {
                            links.put(child.ownText(), href);
                        }
                    }
                }
            }

            // Lists with no kept links are skipped; if the heading was seen before, compute merges
            // the new links into its existing map, with later URLs winning on equal text.
            if (!links.isEmpty()) {
                groups.compute(heading, new BiFunction<String, ArrayMap<String, String>, ArrayMap<String, String>>() {
                    @Override
                    public ArrayMap<String, String> apply(String s, ArrayMap<String, String> oldLinks) {
                        if (oldLinks != null) {
                            oldLinks.putAll(links);
                            return oldLinks;
                        }
                        return links;
                    }
                });
            }
        }

        int subTextColor = QMUIResHelper.getAttrColor(this, R.attr.sub_text_color);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // ArrayMap iterates in key-hash order, so groups and links may not appear in document
        // order.
        for (Map.Entry<String, ArrayMap<String, String>> group : groups.entrySet()) {
            SpannableString title = new SpannableString(group.getKey());
            // Headings use 18 dip text framed by blank lines; each link's text is followed by its
            // URL in 12 dip sub_text_color.
            title.setSpan(new AbsoluteSizeSpan(18, true), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n\n").append(title).append("\n\n");

            for (Map.Entry<String, String> link : group.getValue().entrySet()) {
                SpannableString text = new SpannableString(link.getKey());
                SpannableString url = new SpannableString(link.getValue());
                url.setSpan(new AbsoluteSizeSpan(12, true), 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                url.setSpan(new ForegroundColorSpan(subTextColor), 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(text).append("\n").append(url).append("\n");
            }
        }

        new QMUIDialog.MessageDialogBuilder(this) {
            @Override
            protected FrameLayout.LayoutParams onCreateDialogLayoutParams() {
                // Makes the dialog fill the width so long URLs have room.
                return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
                .setCanceledOnTouchOutside(false)
                .setTitle("导入链接")
                .setMessage(builder)
                .addAction("导入链接项", (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(0, "生成卡片", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                    dialog.dismiss();
                })
                .create(R.style.LongMessageDialog).show();


        TextView htmlTextView = findViewById(R.id.htmlTextView);
        TextView spannedTextView = findViewById(R.id.spannedTextView);
        // The raw HTML and the Spanned conversion sit side by side for comparison.
        htmlTextView.setText(html);
        spannedTextView.setText(spanned);
    }
}
