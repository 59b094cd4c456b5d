/* Stand-in for the maker's chart library (wedo.widemouth.lib.view.chart): ViewPortHandler, the content area of
 * a chart and its horizontal zoom and scroll (a matrix of x scale and x translation, kept so the content
 * always covers the area). */
package wedo.widemouth.lib.view.chart.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {
    private final RectF content = new RectF();
    private final Matrix touch = new Matrix();
    private final float[] values = new float[9];
    private float scaleX = 1f;
    private float transX;

    public RectF getContentRect() { return content; }
    public float contentWidth() { return content.width(); }
    public float getScaleX() { return scaleX; }
    public float getTransX() { return transX; }

    public void setContentRect(float left, float top, float right, float bottom) {
        content.set(left, top, Math.max(left, right), Math.max(top, bottom));
        limit();
    }

    /** Takes over the matrix (limited to what the content allows, which is written back into it). */
    public void refresh(Matrix newMatrix, View chart, boolean invalidate) {
        touch.set(newMatrix);
        limit();
        newMatrix.set(touch);
        if (invalidate) {
            chart.invalidate();
        }
    }

    private void limit() {
        touch.getValues(values);
        scaleX = Math.max(1f, values[Matrix.MSCALE_X]);
        transX = Math.max(Math.min(values[Matrix.MTRANS_X], 0f), -content.width() * (scaleX - 1f));
        touch.setScale(scaleX, 1f);
        touch.postTranslate(transX, 0f);
    }
}
