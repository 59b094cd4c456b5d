/*
 * Pairs a display label with a drawable for each selectable icon; the public name field is the
 * label, separate from Enum.name().
 */
package wedo.widemouth.note.bean.type;

import wedo.widemouth.note.R;

/**
 * 图标
 */
public enum Icon {

    LOGO_LEMON("柠檬", R.drawable.icon_logo_lemon),
    LOGO_HEART("番茄", R.drawable.icon_logo_tomato),
    PLUS_SIGN("经典", R.drawable.icon_plus_sign),
    ;

    public String name;

    public int resId;

    Icon(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
