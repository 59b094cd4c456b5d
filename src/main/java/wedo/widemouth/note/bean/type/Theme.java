/*
 * Lists the selectable color themes, each with a display label and a style resource. SystemBoard
 * stores a Theme as its ordinal and reads it back with Theme.values(), so reordering the entries
 * changes what stored values mean.
 */
package wedo.widemouth.note.bean.type;

import wedo.widemouth.note.R;

/**
 * 颜色类型
 */
public enum Theme {

    GREEN("默认绿", R.style.GreenTheme),
    RED("网易红", R.style.RedTheme),
    ORANGE("微博橙", R.style.OrangeTheme),
    YELLOW("闲鱼黄", R.style.YellowTheme),
    PINK("哔哩粉", R.style.PinkTheme),
    BLUE_DARK("知乎蓝", R.style.BlueDarkTheme),
    WE_CHAT("微信绿", R.style.WeChatTheme),
    DARK("夜间", R.style.DarkTheme),
    ;

    public static final int APP_THEME = -1;

    public String name;
    public int style;

    Theme(String name, int style) {
        this.name = name;
        this.style = style;
    }
}
