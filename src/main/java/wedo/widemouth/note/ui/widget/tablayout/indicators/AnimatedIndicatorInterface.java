package wedo.widemouth.note.ui.widget.tablayout.indicators;

import android.graphics.Canvas;

import androidx.annotation.ColorInt;

/**
 * An indicator DachshundTabLayout draws over its tabs. Its animation runs from one tab to another
 * (setIntValues), either played through (start) or scrubbed by the pager's offset
 * (setCurrentPlayTime).
 */
public interface AnimatedIndicatorInterface {

    long DEFAULT_DURATION = 500;

    void setSelectedTabIndicatorColor(@ColorInt int color);

    void setSelectedTabIndicatorHeight(int height);

    /**
     * 起点与终点：左边、中心、右边的 x 坐标
     */
    void setIntValues(int startXLeft, int endXLeft,
                      int startXCenter, int endXCenter,
                      int startXRight, int endXRight);

    void setCurrentPlayTime(long currentPlayTime);

    void draw(Canvas canvas);

    long getDuration();

    void start();
}
