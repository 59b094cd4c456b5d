/*
 * An ImageSpan built from a bitmap that also remembers the path of its image source, readable and
 * replaceable through the accessors. Drawing is passed straight to ImageSpan unchanged.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

public class WMImageSpan extends ImageSpan {

    /**
     * Not used when drawing; it is only stored and returned.
     */
    String srcPath;

    public WMImageSpan(Context context, Bitmap bitmap, String srcPath) {
        super(context, bitmap);
        this.srcPath = srcPath;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }
}
