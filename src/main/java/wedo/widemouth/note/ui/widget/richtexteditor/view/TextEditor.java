/*
 * Rich-text EditText that keeps styling spans in step with a list of formatting tools and converts
 * those spans to and from a JSON list of SpanJson records. The tool list comes from a
 * ToolContainer through setupWithToolContainer. The text watcher gives newly typed text each
 * selected character tool's span, and after a deletion it joins equal spans that now meet.
 * Selection changes push the span state under the cursor back into each tool. The monitoring flag
 * gates all of this, and stopMonitoringAction turns it off around programmatic changes such as
 * loading text or pasting; a trailing zero-width space is kept as a cursor placeholder.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jingewenku.abrahamcaijin.commonutil.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import wedo.widemouth.note.listener.ActionListener;
import wedo.widemouth.note.ui.widget.richtexteditor.DisplayHelper;
import wedo.widemouth.note.ui.widget.richtexteditor.IconType;
import wedo.widemouth.note.ui.widget.richtexteditor.RichTextImageGetter;
import wedo.widemouth.note.ui.widget.richtexteditor.SpanJson;
import wedo.widemouth.note.ui.widget.richtexteditor.span.ListIconSpan;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.BaseTool;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.ListBullet;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.ListIcon;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.ParagraphTool;

public class TextEditor extends AppCompatEditText {

    /**
     * Exclusive at the start and inclusive at the end, so text typed right after a span's end
     * extends it, while text typed before its start does not.
     */
    public static final int SPAN_FLAG = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;

    String TAG = "TextEditor";
    /**
     * Set only in setEditable; onDraw draws the hint by hand only while this is true.
     */
    boolean editable = false;
    /**
     * Gates the text watcher, the deletion of image files and selection-driven tool updates;
     * setEditable and setMonitoring set it, and stopMonitoring clears it.
     */
    boolean monitoring = false;

    public TextEditor(Context context) {
        this(context, null);
    }

    public TextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initTextEditor runs exactly once per instance.
     */
    public TextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextEditor();
    }

    void initTextEditor() {
        // Adds 8 dp of extra spacing to each line, with a spacing multiplier of 1.
        setLineSpacing(DisplayHelper.dp2px(getContext(), 8), 1);
        setBackground(null);
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
        // Starts with the zero-width placeholder so the text is not empty; the watcher is attached
        // on the next line, so this initial text fires no callbacks.
        setText("\u200B");
        addTextChangedListener(textWatcher);
    }

    /**
     * Tools whose selected state decides which spans new text gets; setupWithToolContainer
     * replaces this list with the container's list.
     */
    List<BaseTool> toolList = new ArrayList<>();
    TextWatcher textWatcher = new TextWatcher() {
        // onTextChanged records the change here, because afterTextChanged receives only the
        // Editable and needs the changed range.
        int start, inputCount, removeCount;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // While monitoring, before characters are removed, deletes the file under imgDir named
            // by the source of each image span overlapping the removed range, while those spans
            // can still be read.
            if (monitoring && i1 > 0 && imgDir != null && charSequence instanceof Spanned) {
                ImageSpan[] spans = ((Spanned) charSequence).getSpans(i, i + i1, ImageSpan.class);
                for (ImageSpan span : spans) {
                    FileUtils.deleteFile(imgDir + File.separator + span.getSource());
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            start = i;
            inputCount = i2;
            removeCount = i1;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!monitoring) {
                return;
            }
            // Insertions win. In a replacement only the inserted range gets tool spans, and the
            // merge check runs only for pure removals.
            if (inputCount > 0) {
                handleInputTextSpan(editable, start, start + inputCount);
            } else if (removeCount > 0) {
                checkLeftRightSpan(editable, start);
            }
        }

    };

    /**
     * 输入文字，对应的span设置
     * @param editable
     * @param start
     * @param end
     */
    void handleInputTextSpan(Editable editable, int start, int end) {
        // Each non-paragraph tool gives the typed range [start, end) its span if the tool is
        // selected and strips the span if not, so typing follows the toolbar state rather than the
        // neighbouring text.
        for (BaseTool tool :
                toolList) {
            if(tool instanceof ParagraphTool){
                continue;
            }
            if (tool.isSelected()) {
                setSpan(editable, tool, start, end);
            } else {
                removeSpan(editable, tool, start, end);
            }
        }
    }

    /**
     * After a deletion at cursor, joins two spans of one tool that now touch at the cursor, if the
     * tool reports them equal. Example: bold over [2,5) and [5,9), left touching once the text
     * between them is deleted, becomes one bold span over [2,9).
     */
    void checkLeftRightSpan(Editable editable, int cursor) {
        // There is nothing on both sides to join at the very start or the very end of the text.
        if (cursor <= 0 || cursor >= editable.length()) {
            return;
        }
        for (BaseTool tool : toolList) {
            // The query covers one character on each side of the cursor; with fewer than two spans
            // there, nothing can be merged.
            Object[] spans = editable.getSpans(cursor - 1, cursor + 1, tool.getSpanTypeClass());
            if (spans.length < 2) {
                continue;
            }
            // spanStart and spanEnd grow outward from the cursor to the outermost start and end
            // among the tool's spans, remembering which span supplied each of them.
            int spanStart = cursor, spanEnd = cursor;
            Object spanStartObject = null, spanEndObject = null;
            for (Object span : spans) {
                if (tool.onFindSpan(span, false)) {
                    int start = editable.getSpanStart(span);
                    int end = editable.getSpanEnd(span);
                    if (start == end) {
                        // Empty spans left behind by the deletion are dropped and not counted.
                        editable.removeSpan(span);
                    } else if (start < cursor && end > cursor) {
                        // A span that already crosses the cursor leaves no gap to join; spanEnd =
                        // -1 makes the merge test below fail.
                        spanEnd = -1;
                        break;
                    } else {
                        if (start < spanStart) {
                            spanStart = start;
                            spanStartObject = span;
                        }
                        if (end > spanEnd) {
                            spanEnd = end;
                            spanEndObject = span;
                        }
                    }
                }
            }
            // Merges only when one span reaches left and one right of the cursor and the tool
            // finds them equal. Every span from the query is removed and replaced by one copy of
            // the left span over the combined range.
            if (spanStart < cursor && spanEnd > cursor && tool.equalsOfSpan(spanStartObject, spanEndObject)) {
                for (Object span : spans) {
                    editable.removeSpan(span);
                }
                editable.setSpan(tool.getCopySpan(spanStartObject), spanStart, spanEnd, SPAN_FLAG);
            }
        }
    }

    /**
     * 对传入编辑框的内容设置span
     * 设置时会调用{@link BaseTool#getCopySpan(Object)}方法返回一个新的span进行设置
     * @param editable
     * @param tool
     * @param start 起始下标
     * @param end 终止下标
     */
    public void setSpan(Editable editable, BaseTool tool, int start, int end) {
        setSpan(editable, tool, start, end, SPAN_FLAG);
    }

    /**
     * 对传入编辑框的内容设置span
     * 设置时会调用{@link BaseTool#getCopySpan(Object)}方法返回一个新的span进行设置
     * @param editable
     * @param tool
     * @param start 起始下标
     * @param end 终止下标
     */
    public void setSpan(Editable editable, BaseTool tool, int start, int end, int flags) {
        // Looks one position past each end, so equal spans that only touch the range are folded
        // into the new span.
        Object[] spans = editable.getSpans(start - 1, end + 1, tool.getSpanTypeClass());
        // These widen to cover every equal span that overlaps or touches the range, so a single
        // span comes out of the call.
        int spanStart = start;
        int spanEnd = end;

        for (Object span : spans) {
            int existingStart = editable.getSpanStart(span);
            int existingEnd = editable.getSpanEnd(span);
            // A span with the tool's current value is absorbed: its range is folded into spanStart
            // and spanEnd, and the span is removed.
            if (tool.equalsOfSpan(span)) {
                if (existingStart == existingEnd) {//无效的span，直接删除
                    editable.removeSpan(span);
                    continue;
                }
                if (existingStart < spanStart) {
                    spanStart = existingStart;
                }
                if (existingEnd > spanEnd) {
                    spanEnd = existingEnd;
                }
                if (existingStart <= start && existingEnd >= end) {
                    //TODO 已有对应span并完全覆盖目标范围，不处理
                    return;
                }
                //TODO 重叠区域，删除再创建新的span
                editable.removeSpan(span);
            } else {
                // A recognised span of the same class with a different value, such as another
                // colour, is cut out of [start, end). Its parts before start and after end are
                // re-added as copies, so the new value wins inside the range.
                if (tool.onFindSpan(span, false) && existingEnd > start && existingStart < end) {
                    //TODO 取交集，删除可生效取交集范围继续
                    editable.removeSpan(span);
                    if (existingStart < start) {
                        editable.setSpan(tool.getCopySpan(span), existingStart, start, flags);
                    }
                    if (existingEnd > end) {
                        editable.setSpan(tool.getCopySpan(span), end, existingEnd, flags);
                    }
                }
            }
        }

        // getCopySpan(null) gives a fresh span with the tool's current value; only StyleSpan tools
        // take the image-skipping path.
        if (!(tool.getCopySpan(null) instanceof StyleSpan)) {
            editable.setSpan(tool.getCopySpan(null), spanStart, spanEnd, flags);
        } else {
            ImageSpan[] imageSpans = editable.getSpans(spanStart, spanEnd, ImageSpan.class);
            if (imageSpans.length == 0) {
                editable.setSpan(tool.getCopySpan(null), spanStart, spanEnd, flags);
            } else {
                // 样式span跳过图片所在区间
                int[] spanArr = new int[2 + imageSpans.length * 2];
                // After sorting, the boundaries pair up as [spanStart, image1 start], [image1 end,
                // image2 start], and so on up to [last image end, spanEnd], and zero-length pairs
                // are skipped. Example: range [0,10) with an image at [4,5) gives spans [0,4) and
                // [5,10).
                spanArr[0] = spanStart;
                int index = 1;
                for (ImageSpan imageSpan :
                        imageSpans) {
                    int imageSpanStart = editable.getSpanStart(imageSpan);
                    int imageSpanEnd = editable.getSpanEnd(imageSpan);
                    spanArr[index++] = imageSpanStart;
                    spanArr[index++] = imageSpanEnd;
                }
                spanArr[spanArr.length - 1] = spanEnd;
                Arrays.sort(spanArr);
                for (int i = 0; i < spanArr.length; i += 2) {
                    if (spanArr[i] != spanArr[i + 1]) {
                        editable.setSpan(tool.getCopySpan(null), spanArr[i], spanArr[i + 1], flags);
                    }
                }
            }
        }
    }

    /**
     * 移除{@link #SPAN_FLAG}包含内容span
     * @param editable
     * @param tool
     * @param start 起始下标
     * @param end 终止下标
     */
    public void removeSpan(Editable editable, BaseTool tool, int start, int end) {
        removeSpan(editable, tool, start, end, SPAN_FLAG);
    }

    /**
     * 移除全部span包含内容
     * @param editable
     * @param start 起始下标
     * @param end 终止下标
     */
    public void removeAllSpan(Editable editable, int start, int end) {
        // Clears every tool's spans from the range. Tools that are themselves ParagraphStyle
        // re-add their leftover pieces with SPAN_PARAGRAPH; all other tools use SPAN_FLAG.
        for (BaseTool tool : toolList) {
            if(tool instanceof ParagraphStyle){
                removeSpan(editable, tool, start, end, Spanned.SPAN_PARAGRAPH);
            }else{
                removeSpan(editable, tool, start, end, SPAN_FLAG);
            }
        }
    }

    /**
     * 移除指定flasg包含内容span
     * @param editable
     * @param tool
     * @param start 起始下标
     * @param end 终止下标
     * @param flags
     */
    public void removeSpan(Editable editable, BaseTool tool, int start, int end, int flags) {
        // Each recognised span overlapping or touching [start, end) is removed, and for non-empty
        // spans the parts outside the range are put back as copies with the given flags. Example:
        // bold [0,10) cleared over [3,6) leaves bold [0,3) and [6,10).
        Object[] spans = editable.getSpans(start, end, tool.getSpanTypeClass());
        for (Object span : spans) {
            if (tool.onFindSpan(span, false)) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                editable.removeSpan(span);
                if(spanStart!=spanEnd){
                    if (spanStart < start) {
                        editable.setSpan(tool.getCopySpan(span), spanStart, start, flags);
                    }
                    if (spanEnd > end) {
                        editable.setSpan(tool.getCopySpan(span), end, spanEnd, flags);
                    }
                }
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Every cursor or selection move refreshes the tool states, so the toolbar reflects the
        // text under the cursor.
        updateStateForSelection(selStart, selEnd);
    }

    /**
     * Refreshes the tool states for the current selection without moving it.
     */
    public void updateStateForSelection() {
        updateStateForSelection(getSelectionStart(), getSelectionEnd());
    }

    public void updateStateForSelection(int start, int end) {
        if(!monitoring){
            return;
        }
        Editable editable = getEditableText();
        // With a collapsed cursor, character tools check the character before the cursor, which
        // typed text continues, or the first character when the cursor is at 0. Paragraph tools
        // check the character at the cursor.
        if (start == end) {
            int index;
            if (start > 0) {
                index = start - 1;
            } else if (editable.length() > 0) {
                index = 0;
            } else {
                return;
            }
            for (BaseTool tool : toolList) {
                int toolIndex = index;
                if(tool instanceof ParagraphTool){
                    toolIndex = start;
                }
                // A tool counts as selected when a non-empty span of its type found there passes
                // onFindSpan; empty spans met along the way are deleted.
                Object[] spans = editable.getSpans(toolIndex, toolIndex + 1, tool.getSpanTypeClass());
                if (spans.length == 0) {
                    tool.setSelected(false, false);
                    continue;
                }
                boolean valid = false;
                for (Object span : spans) {
                    if (editable.getSpanStart(span) == editable.getSpanEnd(span)) {//无效的span，直接删除
                        editable.removeSpan(span);
                        continue;
                    }
                    if (tool.onFindSpan(span, true)) {
                        valid = true;
                        break;
                    }
                }
                tool.setSelected(valid, false);
            }
            // Also deletes empty paragraph spans at the position ParagraphTool.getParagraphEnd
            // gives for the cursor.
            int paragraphEnd = ParagraphTool.getParagraphEnd(start, this);
            ParagraphStyle[] spans = editable.getSpans(paragraphEnd, paragraphEnd + 1, ParagraphStyle.class);
            for (ParagraphStyle span : spans) {
                if (editable.getSpanStart(span) == editable.getSpanEnd(span)) {//无效的span，直接删除
                    editable.removeSpan(span);
                }
            }
        } else {
            // For a range selection, a tool is valid only when one recognised span covers the
            // whole range; hasSelection records whether any non-empty span of its type lies in the
            // range at all.
            for (BaseTool tool : toolList) {
                Object[] spans = editable.getSpans(start, end, tool.getSpanTypeClass());
                boolean valid = false;
                boolean hasSelection = false;
                for (Object span : spans) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    if (spanStart != spanEnd) {
                        hasSelection = true;
                    }
                    if (spanStart <= start && spanEnd >= end) {
                        if (tool.onFindSpan(span, true)) {
                            valid = true;
                        }
                    }
                }
                tool.setSelected(valid, hasSelection);
            }
        }
        // 保持末尾有一个零宽占位字符，光标不越过它
        if(end==length()){
            if(end>0&&editable.charAt(end-1)=='\u200B'){
                setSelection(Math.min(start, end - 1), end - 1);
            }else{
                editable.insert(end,"\u200B");
            }
        }
    }

    /**
     * Replaces the tool list with the container's list and registers this editor with the
     * container.
     */
    public void setupWithToolContainer(ToolContainer toolContainer) {
        toolList = toolContainer.getToolList();
        toolContainer.setTextEditor(this);
    }

    //根据编辑框获取span json数组
    public static String getTextSpanJson(Editable editable) {
        // ImageSpan is a CharacterStyle, so images are written in the first pass together with the
        // other character spans, before all paragraph spans.
        List<SpanJson> list = new ArrayList<>();
        CharacterStyle[] characterSpans = editable.getSpans(0, editable.length(), CharacterStyle.class);
        ParagraphStyle[] paragraphSpans = editable.getSpans(0, editable.length(), ParagraphStyle.class);
        for (CharacterStyle span : characterSpans) {
            SpanJson target = getItemSpanJson(editable, span);
            if (target != null) {
                list.add(target);
            }
        }
        for (ParagraphStyle span : paragraphSpans) {
            SpanJson target = getItemSpanJson(editable, span);
            if (target != null) {
                list.add(target);
            }
        }
        return new Gson().toJson(list);
    }

    //转span为SpanJson
    public static SpanJson getItemSpanJson(Editable editable, Object span) {
        // The simple class name is the key the loaders match on. value holds the single number
        // that rebuilds the span (style, colour, size, or the enum ordinal for alignment and list
        // icon), and src holds an image's source; spans without state, such as underline, keep
        // only name and range.
        int start = editable.getSpanStart(span);
        int end = editable.getSpanEnd(span);
		if(start == end){
			return null;
		}
        SpanJson target = new SpanJson(span.getClass().getSimpleName(), start, end);
        if (span instanceof StyleSpan) {
            target.setValue(((StyleSpan) span).getStyle());
        } else if (span instanceof ForegroundColorSpan) {
            target.setValue(((ForegroundColorSpan) span).getForegroundColor());
        } else if (span instanceof BackgroundColorSpan) {
            target.setValue(((BackgroundColorSpan) span).getBackgroundColor());
        } else if (span instanceof AbsoluteSizeSpan) {
            target.setValue(((AbsoluteSizeSpan) span).getSize());
        } else if (span instanceof AlignmentSpan.Standard) {
            target.setValue(((AlignmentSpan.Standard) span).getAlignment().ordinal());
        } else if (span instanceof ListIconSpan) {
            target.setValue(((ListIconSpan) span).getIconType().ordinal());
        } else if (span instanceof ImageSpan) {
            target.setSrc(((ImageSpan) span).getSource());
        }
        return target;
    }

    /**
     * Receives the finished text from loadSpannableStringWithImage, or null when the content is
     * null.
     */
    public interface SpannedConverterListener {
        void onLoadFinished(SpannableString spannableString);
    }

    /**
     * 设置本地富文本内容
     * @param content
     * @param spanDataJson
     */
    public void setRichText(String content, String spanDataJson,String imgDir) {
        // Builds the text through the image getter. Once it is ready, the text is set with
        // monitoring off, so loading applies no tool spans and deletes no images, and the earlier
        // monitoring state then returns.
        RichTextImageGetter imageGetter = new RichTextImageGetter(this,imgDir);

        loadSpannableStringWithImage(content, spanDataJson, getContext(), imageGetter, spannableString -> {
            stopMonitoringAction(() -> {
                setText(spannableString);
            });
        });
    }

    /**
     * 设置本地富文本内容
     * @param spannableString
     */
    public void setRichText(SpannableString spannableString){
        // Sets the text without the watcher or the selection logic reacting to it.
        stopMonitoringAction(() -> {
            setText(spannableString);
        });
    }


    /**
     * 执行操作之后自动恢复监听状态
     * @param actionListener
     */
    public void stopMonitoringAction(ActionListener actionListener){
        // Saves the current flag so that nested calls restore it, instead of forcing monitoring
        // back on.
        boolean monitoring = this.monitoring;
        stopMonitoring();
        actionListener.doAction();
        setMonitoring(monitoring);
    }

    /**
     * Rebuilds spans from JSON without images. Character types get SPAN_EXCLUSIVE_INCLUSIVE, the
     * same as SPAN_FLAG; alignment and list types get SPAN_PARAGRAPH; any other name, including
     * ImageSpan, is skipped. Null content gives null.
     */
    public static SpannableString getNoImageSpannableString(String content, String spanDataJson,Context context) {
        if (content == null) {
            return null;
        }
        // Gson returns a null list for null JSON, leaving the plain text unstyled. This method has
        // no try/catch, so a record with bad indices throws out of it.
        List<SpanJson> list = getSpanJsonList(spanDataJson);
        SpannableString spannableString = new SpannableString(content);
        if (list != null) {
            for (SpanJson spanJson : list) {
                Object span = null;
                if (spanJson.getName().equals(StyleSpan.class.getSimpleName())) {
                    span = new StyleSpan(spanJson.getValue());
                } else if (spanJson.getName().equals(ForegroundColorSpan.class.getSimpleName())) {
                    span = new ForegroundColorSpan(spanJson.getValue());
                } else if (spanJson.getName().equals(BackgroundColorSpan.class.getSimpleName())) {
                    span = new BackgroundColorSpan(spanJson.getValue());
                } else if (spanJson.getName().equals(AbsoluteSizeSpan.class.getSimpleName())) {
                    // true reads the stored size as dip.
                    span = new AbsoluteSizeSpan(spanJson.getValue(), true);
                } else if (spanJson.getName().equals(StrikethroughSpan.class.getSimpleName())) {
                    span = new StrikethroughSpan();
                } else if (spanJson.getName().equals(UnderlineSpan.class.getSimpleName())) {
                    span = new UnderlineSpan();
                }
				if (span != null) {
					spannableString.setSpan(span,
							spanJson.getSpanStart(), spanJson.getSpanEnd(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				} else {
					if (spanJson.getName().equals(AlignmentSpan.Standard.class.getSimpleName())) {
						// Stored ordinals index enum values() directly, so reordering IconType
						// changes what saved notes load as, and an out-of-range value throws.
						span = new AlignmentSpan.Standard(Layout.Alignment.values()[spanJson.getValue()]);
					} else if (spanJson.getName().equals("ListBulletSpan")) {
						span = ListBullet.getSpan(context);
					} else if (spanJson.getName().equals("ListIconSpan")) {
						span = ListIcon.getSpan(context, IconType.values()[spanJson.getValue()]);
					}
					if (span != null) {
						spannableString.setSpan(span,
								spanJson.getSpanStart(), spanJson.getSpanEnd(),
								Spanned.SPAN_PARAGRAPH);
					}
				}
            }
        }
        return spannableString;
    }

    //从json中加载带图片的span
    public static void loadSpannableStringWithImage(String content, String spanDataJson, Context context, RichTextImageGetter imageGetter, SpannedConverterListener spannedConverterListener) {
        // Uses the same mapping as getNoImageSpannableString plus ImageSpan records, whose
        // drawables come from imageGetter. Each record sits in its own try/catch, so a bad record
        // is skipped and the load goes on. With no image getter the listener runs directly;
        // otherwise it is handed to waitImageGetterAndSetListener.
        if (content == null) {
            if (spannedConverterListener != null) {
                spannedConverterListener.onLoadFinished(null);
            }
            return;
        }
        List<SpanJson> list = getSpanJsonList(spanDataJson);
        SpannableString spannableString = new SpannableString(content);
        // With no records, the plain text is delivered at once.
        if (list == null) {
            spannedConverterListener.onLoadFinished(spannableString);
        } else {
            for (SpanJson spanJson : list) {
                try {
                    Object span = null;
                    if (spanJson.getName().equals(StyleSpan.class.getSimpleName())) {
                        span = new StyleSpan(spanJson.getValue());
                    } else if (spanJson.getName().equals(ForegroundColorSpan.class.getSimpleName())) {
                        span = new ForegroundColorSpan(spanJson.getValue());
                    } else if (spanJson.getName().equals(BackgroundColorSpan.class.getSimpleName())) {
                        span = new BackgroundColorSpan(spanJson.getValue());
                    } else if (spanJson.getName().equals(AbsoluteSizeSpan.class.getSimpleName())) {
                        span = new AbsoluteSizeSpan(spanJson.getValue(), true);
                    } else if (spanJson.getName().equals(StrikethroughSpan.class.getSimpleName())) {
                        span = new StrikethroughSpan();
                    } else if (spanJson.getName().equals(UnderlineSpan.class.getSimpleName())) {
                        span = new UnderlineSpan();
                    }
                    if (span != null) {
                        spannableString.setSpan(span,
                                spanJson.getSpanStart(), spanJson.getSpanEnd(),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        // Without these continue statements, a character span would reach the
                        // later span != null checks and be set again with SPAN_PARAGRAPH or
                        // SPAN_EXCLUSIVE_EXCLUSIVE flags.
                        continue;
                    }
					if (spanJson.getName().equals(AlignmentSpan.Standard.class.getSimpleName())) {
						span = new AlignmentSpan.Standard(Layout.Alignment.values()[spanJson.getValue()]);
					} else if (spanJson.getName().equals("ListBulletSpan")) {
						span = ListBullet.getSpan(context);
					} else if (spanJson.getName().equals("ListIconSpan")) {
						span = ListIcon.getSpan(context, IconType.values()[spanJson.getValue()]);
					}
					if (span != null) {
						spannableString.setSpan(span,
								spanJson.getSpanStart(), spanJson.getSpanEnd(),
								Spanned.SPAN_PARAGRAPH);
						continue;
					}
                    if (spanJson.getName().equals(ImageSpan.class.getSimpleName()) && imageGetter != null) {
                        // The source string stays on the span, so getItemSpanJson can write it
                        // back and the watcher can delete its file under imgDir.
                        span = new ImageSpan(imageGetter.getDrawable(spanJson.getSrc()), spanJson.getSrc());
                    }
                    if (span != null) {
                        // Exclusive on both sides, so text typed beside an image never falls
                        // inside the image span.
                        spannableString.setSpan(span,
                                spanJson.getSpanStart(), spanJson.getSpanEnd(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                }
            }
            if (imageGetter != null) {
                imageGetter.waitImageGetterAndSetListener(() -> {
                    spannedConverterListener.onLoadFinished(spannableString);
                });
            } else {
                spannedConverterListener.onLoadFinished(spannableString);
            }
        }
    }

    //从json中取SpanJsonList
    public static List<SpanJson> getSpanJsonList(String spanDataJson) {
        // The TypeToken keeps the generic List<SpanJson> type for Gson; null input returns null.
        return new Gson().fromJson(spanDataJson, new TypeToken<List<SpanJson>>() {
        }.getType());
    }

    /**
     * Switches between editing and read-only, with monitoring following editable. The posted block
     * runs after the current UI work, then sets focus, the cursor at the end and the soft
     * keyboard.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        setMonitoring(editable);
        setClickable(editable);
        setEnabled(editable);
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        post(() -> {
            if (editable) {
                requestFocus();
                // The cursor goes to the end; with monitoring on, the selection logic then pulls
                // it back in front of the trailing placeholder.
                setSelection(getText().length());
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(TextEditor.this, 0);
                }
            } else {
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    public void stopMonitoring() {
        this.monitoring = false;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            // Paste runs with monitoring off, so pasted text keeps its own spans, no tool spans
            // are added or stripped, and no image files are deleted for replaced text. The
            // AtomicBoolean only carries the result out of the lambda, where a local boolean can't
            // be assigned.
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            stopMonitoringAction(() -> {
                atomicBoolean.set(super.onTextContextMenuItem(id));
            });
            return atomicBoolean.get();
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Because of the zero-width placeholder the text is usually not empty, so the built-in
        // hint would not show. A single line of zero width holds only invisible content, so the
        // hint is drawn by hand; empty text shows the built-in hint instead.
        if (layout != null
                && editable
                && length() > 0
                && layout.getLineCount() == 1){
            if (layout.getLineWidth(0) == 0){
                if (getHint() != null){
                    // The paint colour is switched to the hint colour and restored afterwards,
                    // because super.onDraw draws the text with the same paint.
                    int originalTextColor = getPaint().getColor();
                    getPaint().setColor(getCurrentHintTextColor());
                    Paint.FontMetricsInt fontMetricsInt = getPaint().getFontMetricsInt();
                    // Baseline is half the font spacing plus half the top-to-bottom height, minus
                    // bottom, plus the top padding. Example: spacing 40, top -38 and bottom 10
                    // give 20 + 24 - 10 = 34 px below the padding.
                    canvas.drawText(
                            getHint().toString(),
                            getTotalPaddingStart(),
                            getPaint().getFontSpacing() / 2 + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom + getTotalPaddingTop(),
                            getPaint()
                    );
                    getPaint().setColor(originalTextColor);
                }
            }
        }
        // Still runs after the hint, drawing the actual text, which here is the invisible
        // placeholder.
        super.onDraw(canvas);
    }

    /**
     * Directory holding the image files named by image span sources; while it is null, the watcher
     * deletes no files.
     */
    String imgDir;

    public String getImgDir() {
        return imgDir;
    }

    public void setImgDir(String imgDir) {
        this.imgDir = imgDir;
    }
}
