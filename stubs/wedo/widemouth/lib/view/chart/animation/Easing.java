/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): Easing, the easing curves of chart
 * animations. */
package wedo.widemouth.lib.view.chart.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    /** Quadratic ease in, then ease out. */
    public static final EasingFunction EaseInOutQuad = input -> {
        float t = input * 2;
        return t < 1 ? 0.5f * t * t : -0.5f * ((t - 1) * (t - 3) - 1);
    };
}
