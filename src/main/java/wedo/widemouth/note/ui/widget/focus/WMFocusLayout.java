package wedo.widemouth.note.ui.widget.focus;

import com.qmuiteam.qmui.layout.IQMUILayout;

/**
 * QMUI's layout contract (dividers, radius, shadow, border, size limits, separators) plus the two
 * border colours a focusable view switches between.
 */
public interface WMFocusLayout extends IQMUILayout {

    /**
     * @param normalColor  边框颜色（无焦点），null 表示保持当前值
     * @param focusedColor 边框颜色（有焦点），null 表示保持当前值
     */
    void setFocusStateColor(Integer normalColor, Integer focusedColor);
}
