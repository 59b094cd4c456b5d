package wedo.widemouth.note;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Donation through WeChat: the donation QR image is saved where the gallery finds it, and
 * WeChat's scanner is opened so the user picks that image from the album. Nothing is sent over
 * the network from here.
 */
public class WeiXinDonate {

    /**
     * Writes the QR bitmap as PNG to absPath and lets the media scanner add it to the gallery. A
     * null bitmap, or a path that cannot be written, saves nothing and returns false.
     */
    public static boolean saveDonateQrImage2SDCard(String absPath, Bitmap qrBitmap) {
        if (qrBitmap == null) return false;
        File file = new File(absPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        MediaScannerConnection.scanFile(WeDoApplication.getContext(), new String[]{absPath}, null, null);
        return true;
    }

    /**
     * Opens WeChat's scanner. qrPath is where the image was saved; the scanner cannot be handed a
     * file, so the user chooses it in the scanner's album. Returns false when WeChat is missing.
     */
    public static boolean donateViaWeiXin(Activity activity, String qrPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
