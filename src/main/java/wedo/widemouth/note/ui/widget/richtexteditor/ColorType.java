package wedo.widemouth.note.ui.widget.richtexteditor;

/**
 * 文字颜色
 */
public enum ColorType {

    /**
     * A colorInt of 0 gets no swatch in the colour picker; NONE stands for the tool's default
     * colour, which the picker offers on its own.
     */
    NONE(0),
    RED(0xFFF44336),
    ORANGE(0xFFFF9800),
    YELLOW(0xFFFFEB3B),
    GREEN(0xFF4CAF50),
    TEAL(0xFF009688),
    BLUE(0xFF2196F3),
    INDIGO(0xFF3F51B5),
    PURPLE(0xFF9C27B0),
    PINK(0xFFE91E63),
    BROWN(0xFF795548),
    GREY(0xFF9E9E9E),
    ;

    public int colorInt;

    ColorType(int colorInt) {
        this.colorInt = colorInt;
    }
}
