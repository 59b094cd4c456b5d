/*
 * A text note card whose body is a plain string plus a span JSON string from TextEditor describing
 * its styling. Images are copied into a per-card folder under the app's image directory. Binding
 * shows the text with newlines removed. setNote updates both fields and calls save(false), and
 * delete removes the image folder before the card itself.
 */
package wedo.widemouth.note.bean.card;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;

import com.jingewenku.abrahamcaijin.commonutil.FileUtils;

import java.io.File;

import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;
import wedo.widemouth.note.util.FileUtil;

public class NoteCard extends Card<CardAdapter.NoteViewHolder> {

    private String note = "";
    private String spanJson;


    public NoteCard(String title, String note, String spanJson) {
        super();
        setTitle(title);
        setNote(note, spanJson);
    }

    public NoteCard() {
    }


    @Override
    protected void initViewHolder(CardAdapter.NoteViewHolder holder, Context context, boolean isGrid, boolean showAll, boolean isEdit) {
        // Newlines are dropped rather than replaced, so "a\nb" shows as "ab".
        holder.text.setText(getNoteText().replaceAll("\n", ""));

    }


    public void setNote(Editable editable) {
        setNote(editable.toString(), TextEditor.getTextSpanJson(editable));
    }

    public void setNote(String note, String spanJson) {
        this.note = note;
        this.spanJson = spanJson;
        save(false);
    }

    public String getNoteText() {
        return note;
    }

    @Override
    public boolean isEmpty() {
        // A note holding only zero-width spaces (U+200B) and plain spaces counts as blank. Any
        // other character, a newline included, makes the card non-empty. Blank or null notes leave
        // the answer to the base card.
        if (note != null)
            for (int i = 0; i < note.length(); i++) {
                char ch = note.charAt(i);
                if (ch != '\u200B' && ch != ' ') {
                    return false;
                }
            }
        return super.isEmpty();
    }

    public String getSpanJson() {
        return spanJson;
    }

    @Override
    public int delete() {
        FileUtils.delFile(new File(getNoteImageDir()), true);
        return super.delete();
    }

    /**
     * The image is copied into this card's folder under a name that is not already taken, made by
     * prefixing a counter: if photo.jpg exists, it tries 1photo.jpg, then 2photo.jpg, and so on.
     * The chosen path is returned.
     */
    public String saveNoteImageSrc(String path) {
        String target = getNoteImageDir() + File.separator + FileUtils.getFileName(path);
        int i = 1;
        while (FileUtils.isExsit(target)) {
            target = getNoteImageDir() + File.separator + i + FileUtils.getFileName(path);
            i++;
        }
        FileUtil.copyFile(path, target);
        return target;
    }

    public String getNoteImageDir() {
        // The path is built from the class's simple name and the card id, for example
        // <imgDir>/NoteCard/7. The folder is created on every call, so even plain lookups touch
        // the file system.
        String dir = FileUtil.getImgDir() + File.separator + getClass().getSimpleName() + File.separator + getId();
        FileUtil.createFolder(dir, false);
        return dir;
    }

    /**
     * The read order must match writeToParcel: base fields, then note, then spanJson.
     */
    public NoteCard(Parcel in) {
        super(in);
        note = in.readString();
        spanJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(note);
        dest.writeString(spanJson);
    }

    public static final Parcelable.Creator<NoteCard> CREATOR = new Parcelable.Creator<NoteCard>() {
        @Override
        public NoteCard createFromParcel(Parcel in) {
            return new NoteCard(in);
        }

        @Override
        public NoteCard[] newArray(int size) {
            return new NoteCard[size];
        }
    };
}
