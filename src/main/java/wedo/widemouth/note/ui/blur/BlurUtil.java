package wedo.widemouth.note.ui.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Blurred backgrounds: a picture shrunk, box-blurred and stretched back by the drawable, or a
 * plain dark veil when there is no picture.
 */
public class BlurUtil {

    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    public static Drawable createDefaultBackground() {
        return new ColorDrawable(0xCC000000);
    }

    /**
     * The picture is shrunk to an eighth first, so blurring it is cheap; the drawable scales it up
     * again with filtering, which smooths it further.
     */
    public static Drawable blur(Context context, Bitmap bitmap) {
        int width = Math.max(1, bitmap.getWidth() / SCALE);
        int height = Math.max(1, bitmap.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // A horizontal pass into temp and a vertical pass back give a box blur.
        boxBlur(pixels, temp, width, height, 1, width);
        boxBlur(temp, pixels, height, width, width, 1);
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), blurred);
        drawable.setFilterBitmap(true);
        return drawable;
    }

    /**
     * Averages each pixel with RADIUS neighbours on both sides along lines of length lineLength;
     * step moves along a line and lineStep to the next line.
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < lineLength; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(lineLength - 1, i + RADIUS); k++) {
                    int color = in[base + k * step];
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                    count++;
                }
                out[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
