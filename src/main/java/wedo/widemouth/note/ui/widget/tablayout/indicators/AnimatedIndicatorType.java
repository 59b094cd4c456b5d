package wedo.widemouth.note.ui.widget.tablayout.indicators;

/**
 * Indicator styles in the order of the XML attribute's values (0 to 4).
 */
public enum AnimatedIndicatorType {
    DACHSHUND, POINT_MOVE, LINE_MOVE, POINT_FADE, LINE_FADE
}
