/*
 * Lists named ARGB colors; getColors builds a palette of any length by cycling through the
 * entries.
 */
package wedo.widemouth.note.bean.type;

/**
 * 颜色
 */
public enum WeDoColor {

    TEAL("青色", 0xFF009688),
    AMBER("琥珀色", 0xFFFFC107),
    LIME("绿黄色", 0xFFCDDC39),
    BLUE("蓝色", 0xFF2196F3),
    PURPLE("紫色", 0xFF9C27B0),
    CYAN("蓝绿色", 0xFF03A9F4),
    YELLOW("黄色", 0xFFffeb3b),
    BROWN("棕色", 0xFF795548),
    ORANGE("橙色", 0xFFFF9800),
    PINK("粉红色", 0xFFE91E63),
    BLUE_GREY("蓝灰色", 0xFF607D8B),
    INDIGO("靛蓝", 0xFF3F51B5),
    BLU_GREY("蓝灰色", 0xFF607D8B),
    INIGO("靛蓝", 0xFF3F51B5),


    ;

    public String name;
    public int color;

    WeDoColor(String name, int color) {
        this.name = name;
        this.color = color;
    }

    /**
     * The index wraps with i % values().length. With the 14 entries, getColors(16) gives every
     * color in order, then TEAL and AMBER again. A length of 0 returns an empty array.
     */
    public static int[] getColors(int length) {
        int[] ret = new int[length];

        int index;
        for (int i = 0; i < length; i++) {
            index = i % values().length;
            ret[i] = values()[index].color;
        }

        return ret;
    }
}
