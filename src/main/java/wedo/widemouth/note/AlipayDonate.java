package wedo.widemouth.note;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Donation through the Alipay app: the app is opened on the payee's QR code. Nothing is sent over
 * the network from here.
 */
public class AlipayDonate {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean hasInstalledAlipayClient(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * payCode is the code at the end of the payee's qr.alipay.com link. Returns false when no app
     * takes the intent.
     */
    public static boolean startAlipayClient(Activity activity, String payCode) {
        String qrCode = Uri.encode("https://qr.alipay.com/" + payCode);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=" + qrCode));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
