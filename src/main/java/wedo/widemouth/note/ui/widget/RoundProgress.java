package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import wedo.widemouth.note.R;

/**
 * Rounded progress in theme_colour over a track in theme_light_color. A view at least twice as wide
 * as high draws a bar with round ends, filled from the left; otherwise a ring, filled clockwise
 * from twelve o'clock. The start value can come from android:progress in XML.
 */
public class RoundProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float ringWidth;
    private float progress;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringWidth = QMUIDisplayHelper.dp2px(context, 4);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(QMUIResHelper.getAttrColor(context, R.attr.theme_light_color));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(QMUIResHelper.getAttrColor(context, R.attr.theme_colour));
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.progress});
        progress = ta.getInt(0, 0);
        ta.recycle();
    }

    /**
     * @param progress 百分比，0 到 100
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width >= height * 2) {
            // Bar: the stroke is the bar's height, so round caps give the ends half circles.
            float half = height / 2;
            float y = getPaddingTop() + half;
            trackPaint.setStrokeWidth(height);
            progressPaint.setStrokeWidth(height);
            canvas.drawLine(getPaddingLeft() + half, y, getPaddingLeft() + width - half, y, trackPaint);
            if (progress > 0) {
                canvas.drawLine(getPaddingLeft() + half, y, getPaddingLeft() + half + (width - height) * progress / 100, y, progressPaint);
            }
            return;
        }
        trackPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeWidth(ringWidth);
        float half = ringWidth / 2;
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, -90, 360 * progress / 100, false, progressPaint);
    }
}
