package wedo.widemouth.note.ui.widget.richtexteditor;

/**
 * One span of a rich text, as stored with Gson in NoteCard.spanJson. name is the span's simple
 * class name; value holds a style, colour, size or ordinal, and src an image file name. The field
 * names are the JSON keys of stored notes, so they must not change.
 */
public class SpanJson {

    private String name;
    private int spanStart;
    private int spanEnd;
    private int value;
    private String src;

    public SpanJson(String name, int spanStart, int spanEnd) {
        this.name = name;
        this.spanStart = spanStart;
        this.spanEnd = spanEnd;
    }

    public String getName() {
        return name;
    }

    public int getSpanStart() {
        return spanStart;
    }

    public int getSpanEnd() {
        return spanEnd;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
