/*
 * Screen that applies the saved theme, binds its views and at once shows a long notice dialog that
 * cannot be cancelled by tapping outside. Dismissing that dialog finishes the activity, as does
 * the top bar's back button. getFileFromIntent maps a VIEW intent's data path onto the external
 * storage root. onWindowFocusChanged styles the status and navigation bars once, according to the
 * dark-style setting.
 */
package wedo.widemouth.note.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;

import wedo.widemouth.note.R;
import wedo.widemouth.note.util.RecordUtil;

public class FileActivity extends BaseActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.fileTextView)
    TextView fileTextView;

    @BindView(R.id.readData)
    QMUIRoundButton readData;

    @BindView(R.id.importData)
    QMUIRoundButton importData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and inflated views pick it up.
        setTheme(RecordUtil.getSetting().getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        // Binding must follow setContentView so the annotated fields resolve against the inflated
        // layout.
        ButterKnife.bind(this);
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(this){
            @Override
            protected FrameLayout.LayoutParams onCreateDialogLayoutParams() {
                // Full-width, content-height params replace the builder's defaults so the long
                // message spans the screen width.
                return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
        }
                .setCanceledOnTouchOutside(false)
                .setTitle("微度记公告")
                .setMessage("微度记始终坚持保护用户隐私信息，响应最新的隐私保护机制。\n\n" +
                        "该功能涉及访问其他应用中的数据，根据《Android Developers》开发者文档（具体条文见下），Android 11后，应用无法再访问外部存储设备中的任何其他应用的专用于特定应用的目录中的文件。" +
                        "大部分的社交软件暂未适配Android 11 中的存储机制更新。\n\n" +
                        "因此，微度记在此后更新中不再提供此功能，或在社交软件适配后重新提交此功能.\n\n"+
                        "#访问其他应用中的数据#\n" +
                        "为保护用户的隐私，在搭载 Android 11 或更高版本的设备上，系统会进一步对您的应用访问其他应用的私有目录的行为进行限制。\n\n" +
                        "#访问内部存储设备上的数据目录#\n" +
                        "Android 9（API 级别 28）开始限制哪些应用可使其内部存储设备上数据目录中的文件可由其他应用进行全局访问。以 Android 9 或更高版本为目标平台的应用不能使其数据目录中的文件全局可访问。\n\n" +
                        "Android 11 在此限制的基础上进行了扩展。如果您的应用以 Android 11 为目标平台，则不能访问其他任何应用的数据目录中的文件，即使其他应用以 Android 8.1（API 级别 27）或更低版本为目标平台且已使其数据目录中的文件全局可读也是如此。\n\n" +
                        "#访问外部存储设备上的应用专用目录#\n" +
                        "在 Android 11 上，应用无法再访问外部存储设备中的任何其他应用的专用于特定应用的目录中的文件。"
                )
                .addAction(0, "我已知晓", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog1, index) -> dialog1.dismiss())
                .create(R.style.LongMessageDialog);
        // Because this listener finishes the activity, pressing the acknowledge action closes the
        // whole screen and not just the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle("文件中转站");
    }
    /**
     * Returns null unless the intent is non-null and has ACTION_VIEW. Otherwise it decodes the
     * data URI's path and anchors it on the external storage root.
     */
    File getFileFromIntent(Intent intent){
        if (intent != null
                && Intent.ACTION_VIEW.equals(intent.getAction())) {
            String path = Uri.decode(intent.getData().getEncodedPath());
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            int index = path.indexOf(sdPath);
            File file;
            // The path lacks the storage root, so its first segment is swapped for the root. For
            // example, with root "/storage/emulated/0" and path "/external/Download/a.txt", the
            // second separator is at 9 and the result is "/storage/emulated/0/Download/a.txt".
            if (index < 0) {
                int firstSegmentEnd = path.indexOf(File.separatorChar, 1);
                file = new File(sdPath + path.substring(firstSegmentEnd));
            } else if (index == 0) {
                // The path already starts with the storage root and is used unchanged.
                file = new File(path);
            } else {
                // The root appears after some prefix, so everything before it is dropped.
                file = new File(path.substring(index));
            }

            return file;
        }
        return null;
    }

    /**
     * 是否首次调整状态栏（防止重复调用）
     */
    boolean isFirst = true;

    /**
     * 状态栏颜色
     * @param hasFocus 窗口是否获得焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirst limits the bar styling to the first time the window gains focus.
        if (isFirst && hasFocus) {
            if (RecordUtil.getSetting().isDarkStyle()){
                QMUIStatusBarHelper.setStatusBarDarkMode(this);
            } else {
                QMUIStatusBarHelper.setStatusBarLightMode(this);
                // OR-ing keeps the existing visibility flags while adding light-navigation-bar
                // mode, so the navigation icons draw dark on a light theme.
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            isFirst = false;
        }
    }
}
