/*
 * Edits a note card made of a plain title field and a rich text body, with a formatting toolbar
 * added below the body. Both fields write each change back into the card through text watchers.
 * The body is loaded asynchronously from the card's text, span JSON and image folder, and its
 * watcher is attached only once that load finishes. The image tool asks for storage permission,
 * opens the album picker and inserts the saved copy of the chosen picture. Turning edit mode on or
 * off swaps the toolbar for the action bar.
 */
package wedo.widemouth.note.fragment.card;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import butterknife.BindView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.card.NoteCard;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.listener.TextWatcherAdapter;
import wedo.widemouth.note.ui.widget.richtexteditor.RichTextImageGetter;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.Alignment;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.BackGroundColor;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.Bold;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.ForegroundColor;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.Image;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.Italic;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.ListBullet;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.ListChecked;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.ListUnChecked;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.StrikeThrough;
import wedo.widemouth.note.ui.widget.richtexteditor.tool.UnderLine;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;
import wedo.widemouth.note.ui.widget.richtexteditor.view.ToolContainer;
import wedo.widemouth.note.util.PermissionUtil;
import wedo.widemouth.note.util.RecordUtil;

/**
 * Fills in a CardFragment for NoteCard; title and textEditor come from the generated view binding,
 * while the toolbar is built in code.
 */
public class NoteFragment extends CardFragment<NoteCard, CardAdapter.NoteViewHolder> {
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.textEditor)
    TextEditor textEditor;
    /**
     * Built in initView rather than bound from the layout; onEditableChange shows or hides it with
     * edit mode.
     */
    ToolContainer toolContainer;

    @Override
    protected void initHolder() {
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        title.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.title_text_color));
        title.setText(card.getTitle());
        // Every title edit is copied into the card at once, so the card's title always matches the
        // field.
        title.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                card.setTitle(s.toString());
            }
        });

        textEditor.setHint("正文");
        textEditor.setTextSize(16);
        textEditor.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.title_text_color));
        // Queued on the editor's message queue, so the load starts after initView has returned and
        // the rest of the view is set up.
        textEditor.post(() -> {
            // Rebuilds the styled text from the card's plain text and span JSON;
            // RichTextImageGetter resolves pictures against the card's image folder, and the
            // callback gets the finished builder.
            TextEditor.loadSpannableStringWithImage(card.getNoteText(),
                    card.getSpanJson(),
                    getContext(),
                    new RichTextImageGetter(textEditor, card.getNoteImageDir()),
                    spannableStringBuilder -> {
                        // Setting the loaded text happens before the watcher below exists, so
                        // showing stored content does not write it back into the card.
                        textEditor.setRichText(spannableStringBuilder);
                        // 局部笔记内容监听需要在获取笔记内容后才添加监听
                        textEditor.addTextChangedListener(new TextWatcherAdapter() {
                            @Override
                            public void afterTextChanged(Editable s) {
                                // The whole Editable, spans included, goes into the card, and the
                                // word and line count in the subtitle is refreshed only while
                                // editing.
                                card.setNote(s);
                                if (isEditing)
                                    topBar.setSubTitle(getEditInfo());
                            }
                        });
                        // 设置完显示文本后再更新显示的编辑信息
                        if (isEditing)
                            topBar.setSubTitle(getEditInfo());
                        // Tells the base class that loading is over; isSelfLoading returns true,
                        // which leaves this call to signal the end of loading.
                        onLoadFinish();
                    });
        });

        toolContainer = new ToolContainer(getContext());
        toolContainer.setBackgroundColor(QMUIResHelper.getAttrColor(getContext(), R.attr.theme_card_color));

        toolContainer.addTool(new Bold());
        toolContainer.addTool(new Italic());
        toolContainer.addTool(new StrikeThrough());
        toolContainer.addTool(new UnderLine());
        toolContainer.addTool(new Alignment());
        toolContainer.addTool(new ListBullet());
        // Kept in a local variable so the picker's result callback can insert the picture through
        // this same tool.
        Image tool = new Image();
        // Clicking the image tool first goes through PermissionUtil with READ_EXTERNAL_STORAGE,
        // and only its callback opens the album.
        tool.setOnClickListener(() -> PermissionUtil.doPermissionAction(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "读取存储设备相册",
                () -> getImageFromAlbum(tool)));// 需要存储权限才能访问相册
        toolContainer.addTool(tool);
        toolContainer.addTool(new ForegroundColor());
        toolContainer.addTool(new BackGroundColor());
        toolContainer.addTool(new ListUnChecked());
        toolContainer.addTool(new ListChecked());
        // The done button floats with the toolbar; leaving edit mode runs onEditableChange, which
        // hides the toolbar again.
        QMUIAlphaImageButton doneButton = new QMUIAlphaImageButton(getContext());
        doneButton.setImageResource(R.drawable.icon_text_check);
        doneButton.setOnClickListener(v -> setEditable(false));
        toolContainer.addFloatingActionToolView(doneButton);

        // Links the editor to the tools added above, so each tool acts on the editor's text.
        textEditor.setupWithToolContainer(toolContainer);
        // Index 0 places the toolbar ahead of any views already in bottomLayout.
        bottomLayout.addView(toolContainer, 0);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_note;
    }

    /**
     * The Matisse builder chain only stores picker settings; an explicit intent then starts
     * MatisseActivity, which reads them. With maxSelectable set to 1, only the first returned path
     * is used.
     */
    void getImageFromAlbum(Image tool) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, "wedo.widemouth.note.fileprovider", "test"))
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new OnSelectedListener() {
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {

                    }
                })
                .theme(RecordUtil.getSetting().getMatisseThemeStyle())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(new OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {

                    }
                });
        Intent selectIntent = new Intent(getContext(), MatisseActivity.class);

        // The result is handled through the activity's registry under the key "note_image".
        // Without data or paths it returns quietly; otherwise the card copies the image with
        // saveNoteImageSrc, and the returned source is what the tool inserts.
        ActivityResultLauncher<Intent> activityResultLauncher =
                requireActivity().getActivityResultRegistry().register("note_image", new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getData() == null) {
                        return;
                    }
                    List<String> pathList = Matisse.obtainPathResult(result.getData());
                    if (pathList == null || pathList.isEmpty()) {
                        return;
                    }
                    String imagePath = pathList.get(0);
                    tool.insertImage(card.saveNoteImageSrc(imagePath));
                });

        activityResultLauncher.launch(selectIntent);
    }

    @Override
    protected boolean onCardSave(NoteCard card) {
        // Formatting alone changes no text, so leaving stores the editor's current text and spans;
        // the save that follows writes them.
        Card.doActionNotAutoSave(() -> card.setNote(textEditor.getText()));
        return true;
    }

    /**
     * Reports that it is loading; the loading state ends when the rich text callback calls
     * onLoadFinish.
     */
    @Override
    protected boolean isLoading() {
        return true;
    }

    @Override
    protected void onLevelChange(SystemBoard board) {
        super.onLevelChange(board);

        // The COMMON board takes the day/night theme color. Every other board resolves level_color
        // from a theme wrapper built on the card's style, tints the floating button with it and
        // makes topAction white. Container and app bar get the chosen color in both cases.
        int color;
        if (board == SystemBoard.COMMON) {
            color = QMUIResHelper.getAttrColor(getContext(), R.attr.day_night_color);
        } else {
            color = QMUIResHelper.getAttrColor(new ContextThemeWrapper(textEditor.getContext(), card.getStyle()), R.attr.level_color);
            topAction.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(color));
            floatingActionButton.setRippleColor(color);
        }
        container.setBackgroundColor(color);
        appBarLayout.setBackgroundColor(color);
    }

    @Override
    protected void onEditableChange(boolean editable) {
        super.onEditableChange(editable);
        textEditor.setEditable(editable);
        toolContainer.setVisibility(editable ? View.VISIBLE : View.GONE);
        actionContainer.setVisibility(editable ? View.GONE : View.VISIBLE);
    }

    @Override
    protected String getEditInfo() {
        if (textEditor.getText() == null ||
                textEditor.getLayout() == null)
            return null;
        return textEditor.getText().length() + " 字" + " " +
                textEditor.getLayout().getLineCount() + " 行";
    }

    @Override
    protected boolean isSelfLoading() {
        return true;
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
    }
}
