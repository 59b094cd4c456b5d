package wedo.widemouth.note.ui.widget.richtexteditor;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageGetter {

    /**
     * Returns a copy of the bitmap that fits maxWidth, with rounded corners of the given radius
     * and padding on every side inside maxWidth. Images narrower than the room left are not
     * enlarged. A maxWidth of 0 or less, e.g. from a view not laid out yet, keeps the width.
     */
    public static Bitmap scaleBitmapToFitWidth(Bitmap bitmap, int maxWidth, int radius, int padding) {
        int room = maxWidth > 0 ? maxWidth - 2 * padding : bitmap.getWidth();
        float scale = bitmap.getWidth() > room && room > 0 ? (float) room / bitmap.getWidth() : 1f;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));

        Bitmap result = Bitmap.createBitmap(width + 2 * padding, height + 2 * padding, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(padding, padding);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        new Canvas(result).drawRoundRect(new RectF(padding, padding, padding + width, padding + height), radius, radius, paint);
        return result;
    }
}
