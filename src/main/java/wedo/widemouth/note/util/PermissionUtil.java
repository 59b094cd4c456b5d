package wedo.widemouth.note.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import wedo.widemouth.note.R;
import wedo.widemouth.note.listener.ActionListener;

public class PermissionUtil {

    /**
     * Runs the listener at once if the permission is granted; otherwise it asks first. The launcher
     * is registered on the activity's result registry without a lifecycle owner, so this may be
     * called at any time. Each call registers the launcher again under the permission's key.
     */
    public static void doPermissionAction(ComponentActivity activity, String permission, String permissionName, ActionListener listener) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.doAction();
        } else {
            ActivityResultLauncher<String> permissionLauncher = activity.getActivityResultRegistry().register("permission_" + permission, new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    listener.doAction();
                } else {
                    // On denial the listener is not run. The dialog cannot be dismissed by
                    // touching outside, so the user must choose cancel or open this app's system
                    // settings page.
                    new QMUIDialog.MessageDialogBuilder(activity) {
                    }.setCanceledOnTouchOutside(false).setTitle("权限申请").setMessage("该功能需要" + permissionName + "，请前往系统设置开启" + permissionName + "权限").addAction("取消", (dialog, index) -> dialog.dismiss()).addAction(0, "去设置", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }).create(R.style.ThemeDialog).show();
                }
            });
            permissionLauncher.launch(permission);
        }
    }
}
