/*
 * Handles local backups of the note data, working as a menu screen whose four items are dispatched
 * by their label text. Backing up zips the app's files directory and its database directory into a
 * timestamped archive in BACKUP_FOLDER. Importing copies a picked zip into that folder. Reading
 * and sharing list the folder's files whose names match the backup pattern. Reading extracts the
 * chosen archive over the app's data directory and restarts the process. Long work runs on a plain
 * Thread and posts its result dialog back with runOnUiThread, and the shared fileDialog field
 * holds the list sheet most recently opened by showFileList.
 */
package wedo.widemouth.note.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jingewenku.abrahamcaijin.commonutil.FileUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import wedo.widemouth.note.R;
import wedo.widemouth.note.WeDoApplication;
import wedo.widemouth.note.adapter.BaseAdapter;
import wedo.widemouth.note.adapter.FileAdapter;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.ui.grouplistview.WMCommonListItemView;
import wedo.widemouth.note.ui.grouplistview.WMGroupListView;
import wedo.widemouth.note.ui.widget.ExpandBottomSheetDialog;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.FileUtil;
import wedo.widemouth.note.util.PermissionUtil;
import wedo.widemouth.note.util.ViewUtil;
import wedo.widemouth.note.util.ZipUtil;

public class BackupFragment extends BaseFragment {

    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.groupListView)
    WMGroupListView groupListView;
    @BindView(R.id.textView)
    TextView textView;

    /**
     * These labels are both the text shown on the items and the keys the click listener and
     * doAction switch on. Being final fields set from literals, they are constant expressions and
     * can serve as case labels, so renaming one changes both display and dispatch.
     */
    final String BACK_UP_STRING = "备份数据";
    final String READ_DATA_STRING = "读取数据";
    final String IMPORT_DATA_STRING = "导入数据";
    final String SHARE_STRING = "分享数据";
    /**
     * Resolved once when the class loads, from the external storage root; the "backups/Note"
     * subtitle and the confirm message spell out the same relative path by hand.
     */
    public static final String BACKUP_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "backups" + File.separator + "Note";

    // Registered at construction; the activity result API does not allow registering once the fragment is started
    final ActivityResultLauncher<String> getContentLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (uri != null)
            importData(getContext(), uri);
    });

    @Override
    protected int layoutResId() {
        return R.layout.fragment_backup;
    }

    @Override
    protected void initView(View view) {
        initToolBar();
        initGroupListView();
    }

    private void initToolBar() {
        topBar.setTitle("备份");
        topBar.addLeftImageButton(R.drawable.icon_back, R.id.qmui_topbar_item_left_back).setOnClickListener(view -> {
            popBackStack();
        });
        // The explanation is loaded only while textView is still empty, so later taps on this
        // button leave the existing text in place.
        topBar.addRightTextButton("详细说明", R.id.qmui_dialog_edit_right_icon).setOnClickListener((view) -> {
            if (TextUtils.isEmpty(textView.getText())) {
                initTextView();
            }
        });
    }

    private void initTextView() {
        SpannableString spannableString = TextEditor.getNoImageSpannableString(FileUtil.readAssetFileToString(getContext(), "Log.txt"), FileUtil.readAssetFileToString(getContext(), "LogSpanJson.txt"), getContext());
        // Cuts the rich text from the start of the "#数据处理#" marker up to, but not including,
        // "#隐私保护#". subSequence on the SpannableString keeps the spans inside that range.
        textView.setText(spannableString.subSequence(spannableString.toString().indexOf("#数据处理#"), spannableString.toString().indexOf("#隐私保护#")));
    }

    private void initGroupListView() {
        WMCommonListItemView backUpData = groupListView.createItemView(null, BACK_UP_STRING, "backups/Note", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView readData = groupListView.createItemView(null, READ_DATA_STRING, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView importData = groupListView.createItemView(null, IMPORT_DATA_STRING, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView shareData = groupListView.createItemView(null, SHARE_STRING, "发送到社交软件", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // These two items are built here, while the section below adds only the four local-backup
        // items.
        WMCommonListItemView introduceInformation = groupListView.createItemView(null, "指南与说明", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView autoBackup = groupListView.createItemView(null, "自动备份", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            boolean success = true;

            @Override
            public void onClick(View view) {
                WMCommonListItemView clickItem = (WMCommonListItemView) view;
                String text = clickItem.getText().toString();
                // Dispatch compares the item's displayed text with the label constants. Reading
                // and sharing ask for the read-storage permission, and backing up and importing
                // ask for write. In each case doAction is handed to
                // PermissionUtil.doPermissionAction as the callback.
                switch (text) {
                    case SHARE_STRING:
                    case READ_DATA_STRING:
                        PermissionUtil.doPermissionAction(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储设备", () -> {
                            doAction(text);
                        });
                        break;
                    case BACK_UP_STRING:
                        PermissionUtil.doPermissionAction(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储设备", () -> {
                            doAction(text);
                        });
                        break;
                    case IMPORT_DATA_STRING:
                        PermissionUtil.doPermissionAction(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储设备", () -> {
                            doAction(text);
                        });
                        break;
                }
                // Only affects items built with the switch accessory type, whose switch is flipped
                // on every click.
                if (clickItem.getAccessoryType() == QMUICommonListItemView.ACCESSORY_TYPE_SWITCH)
                    clickItem.getSwitch().toggle();
            }
        };

        // Sizes are given in dp and converted to pixels: 20dp for the left icon width and 16dp for
        // the separator insets on both sides.
        int leftWidth = QMUIDisplayHelper.dp2px(getContext(), 20);
        int inset = QMUIDisplayHelper.dp2px(getContext(), 16);
        WMGroupListView.newSection(getContext())
                .setTitle("本地备份")
                .setLeftIconSize(leftWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(backUpData, onClickListener)
                .addItemView(readData, onClickListener)
                .addItemView(importData, onClickListener)
                .addItemView(shareData, onClickListener)
                .setMiddleSeparatorInset(inset, inset)
                .setOnlyShowMiddleSeparator(true)
                .addTo(groupListView);
    }

    void checkSelfPermissionBeforeAction(String premission, String action) {
    }

    ExpandBottomSheetDialog fileDialog;

    void doAction(String action) {
        switch (action) {
            case BACK_UP_STRING:
                new QMUIDialog.MessageDialogBuilder(getContext())
                        .setTitle(action)
                        .setMessage("备份数据会被保存至" + "backups/Note" + "文件夹中")
                        .addAction("取消", (dialog, index) -> dialog.dismiss())
                        .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                            dialog.dismiss();
                            // action.substring(0, 2) takes the first two characters of the label,
                            // so for BACK_UP_STRING the message reads "正在备份". The loading dialog
                            // is dismissed explicitly in the UI-thread callback below.
                            QMUITipDialog loadingTipDialog = ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在" + action.substring(0, 2), 0);
                            loadingTipDialog.setCanceledOnTouchOutside(false);
                            new Thread(new Runnable() {
                                boolean success = false;
                                // Taken now: the user may leave the page while the zip is written.
                                final Activity activity = getActivity();

                                @Override
                                public void run() {
                                    // When the folder cannot be created, nothing is zipped,
                                    // success stays false, and the failure tip is shown.
                                    if (FileUtil.createFolder(BACKUP_FOLDER, false)) {
                                        List<File> files = new ArrayList<>();
                                        files.add(new File(activity.getFilesDir().getAbsolutePath()));
                                        // Only the parent of this database path is added, so the
                                        // whole database directory goes into the archive next to
                                        // the files directory.
                                        files.add(activity.getDatabasePath("1").getParentFile());
                                        // The file name gets the "NoteBackup_" prefix and the
                                        // ".zip" suffix, so it passes isWeDoDataFileName and shows
                                        // up in getBackupFiles for reading and sharing.
                                        if (ZipUtil.zipFiles(files, new File(BACKUP_FOLDER + File.separator + "NoteBackup_" + DateUtil.dateFormat(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".zip"), new ZipUtil.ZipListener() {
                                            @Override
                                            public void zipProgress(int progress) {
                                            }
                                        })) {
                                            success = true;
                                        }
                                    }
                                    // The tip dialogs are views and must be touched on the main
                                    // thread, so the result from this worker thread is posted back
                                    // through the activity captured earlier.
                                    activity.runOnUiThread(() -> {
                                        loadingTipDialog.dismiss();
                                        if (success) {
                                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, action.substring(0, 2) + "成功", 1200);
                                        } else {
                                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_FAIL, action.substring(0, 2) + "失败", 1200);
                                        }
                                    });

                                }
                            }).start();
                        })
                        .create(R.style.ThemeDialog).show();
                break;
            case IMPORT_DATA_STRING: {
                // Opens the system picker filtered to the zip MIME type; the chosen Uri comes back
                // through getContentLauncher's callback, which calls importData.
                getContentLauncher.launch("application/zip");
                break;
            }
            case READ_DATA_STRING: {
                showFileList(action, getBackupFiles(), new BaseAdapter.CallBack() {
                    @Override
                    public void onClick(List list, int position) {
                        // fileDialog is the sheet that showFileList has just opened, so it is
                        // closed before the confirm dialog in readData appears.
                        fileDialog.dismiss();
                        readData(getActivity(), ((File) list.get(position)));
                    }

                    @Override
                    public void onLongClick(List list, int position) {
                    }
                });
                break;
            }
            case SHARE_STRING:
                showFileList(action, getBackupFiles(), new BaseAdapter.CallBack() {
                    @Override
                    public void onClick(List list, int position) {
                        File file = (File) list.get(position);

                        // The sheet stays open after sharing, so more files can be shared one
                        // after another.
                        FileUtil.shareFile(getContext(), getString(R.string.app_name), file);
                    }

                    @Override
                    public void onLongClick(List list, int position) {
                    }
                });
                break;
        }

    }

    /**
     * Lists BACKUP_FOLDER and drops every entry whose name fails the backup-name check. The index
     * is stepped back after a removal so the element shifted into slot i is checked too. For
     * example, with [a.txt, NoteBackup_x.zip], removing a.txt at i=0 sets i to -1, and the loop
     * then checks NoteBackup_x.zip at 0.
     */
    public List<File> getBackupFiles() {
        List<File> list = FileUtils.getFilesArray(BACKUP_FOLDER);
        for (int i = 0; i < list.size(); i++) {
            if (!isWeDoNoteData(list.get(i), false)) {
                list.remove(i);
                i--;
            }
        }
        return list;
    }

    public static boolean isWeDoNoteData(File file, boolean showTip) {
        // The null and existence checks run only when showTip is set; with showTip false, the
        // result rests on the name alone.
        if (showTip)
            if (file == null || !file.exists()) {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "文件不存在", 2000);
                return false;
            }
        return isWeDoDataFileName(file.getName(), showTip);
    }

    /**
     * A name is accepted only if it starts with "NoteBackup_", ends with ".zip" and has no path
     * separator. "NoteBackup_a.zip" passes, while "NoteBackup_a/b.zip" fails, which keeps the name
     * usable as a bare file name inside BACKUP_FOLDER. A null name is rejected rather than
     * dereferenced.
     */
    public static boolean isWeDoDataFileName(String fileName, boolean showTip) {
        boolean valid = true;
        if (fileName == null
                || !fileName.startsWith("NoteBackup_")
                || !fileName.endsWith(".zip")
                || fileName.contains("/")
                || fileName.contains(File.separator)) {
            valid = false;
        }
        if (showTip && !valid) {
            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "非法的微度数据文件", 2000);
        }
        return valid;
    }

    /**
     * Each call builds a new bottom sheet and replaces the fileDialog field, so callbacks that
     * dismiss fileDialog close the sheet opened last. The list is passed to FileAdapter, and
     * clicks go to the given callback.
     */
    public void showFileList(String action, List<File> list, BaseAdapter.CallBack callBack) {
        fileDialog = new ExpandBottomSheetDialog(getContext(), R.style.BottomSheetLightStyle);
        fileDialog.setHeight(0.5f,0.8f);
        fileDialog.setContentView(R.layout.bottom_dialog_recyclerview);
        RecyclerView recyclerView = fileDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        FileAdapter fileAdapter = new FileAdapter(list);
        fileAdapter.setCallBack(callBack);
        recyclerView.setAdapter(fileAdapter);
        ((TextView) fileDialog.findViewById(R.id.textView)).setText(action);
        fileDialog.show();
    }

    public static void readData(Activity activity, File srcFile) {
        // A file failing the check shows an info tip from isWeDoNoteData and no confirm dialog.
        if (isWeDoNoteData(srcFile, true))
            new QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle("读取数据")
                    .setMessage("原数据库文件将会被覆盖，读取数据后会重启APP")
                    .addAction("取消", (dialog, index) -> dialog.dismiss())
                    .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                        dialog.dismiss();
                        QMUITipDialog loadingTipDialog = ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_LOADING, "正在读取", 0);
                        loadingTipDialog.setCanceledOnTouchOutside(false);
                        new Thread(new Runnable() {
                            boolean success = false;

                            @Override
                            public void run() {
                                String dataDir = activity.getApplicationInfo().dataDir;
                                // The && short-circuits: the archive is extracted into the data
                                // directory only after every entry has been checked to land inside
                                // it. A failed check or a failed unzip both end in the failure
                                // tip.
                                success = entriesStayInside(srcFile, dataDir) && ZipUtil.upZipFile(srcFile, dataDir);
                                activity.runOnUiThread(() -> {
                                    loadingTipDialog.dismiss();
                                    if (success) {
                                        // The restart is tied to the success tip's dismissal, so
                                        // the message stays visible for its 1500 ms before the
                                        // process is killed.
                                        ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "读取成功，即将重启", 1500).setOnDismissListener(i -> reStartApp());
                                    } else {
                                        ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_FAIL, "读取失败", 1200);
                                    }
                                });
                            }
                        }).start();
                    })
                    .create(R.style.ThemeDialog).show();
    }

    /**
     * Resolves each entry name against destDir and compares canonical paths, so "..", duplicated
     * separators and symlinks are resolved before comparison. With destDir /d/app, the entry
     * "../x" becomes /d/x, which neither equals /d/app nor starts with "/d/app/", so the result is
     * false. The appended separator also rejects a sibling such as /d/app2. An archive that cannot
     * be opened or read counts as false.
     */
    private static boolean entriesStayInside(File zipFile, String destDir) {
        try (ZipFile zip = new ZipFile(zipFile)) {
            String base = new File(destDir).getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String path = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator))
                    return false;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This runs on the main thread from the picker callback. A name failing the check shows the
     * invalid-file tip and copies nothing. An accepted file is copied into BACKUP_FOLDER under its
     * own name, which makes it appear in the read and share lists.
     */
    public static void importData(Context context, Uri uri) {
        String fileName = getFileRealNameFromUri(context, uri);
        if (isWeDoDataFileName(fileName, true)) {
            File destFile = new File(BACKUP_FOLDER + File.separator + fileName);
            // The result is not checked; if the folder is missing, the FileOutputStream below
            // throws and the import ends in the failure tip.
            FileUtil.createFolder(BACKUP_FOLDER, false);
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                FileUtils.copyFile(inputStream, new FileOutputStream(destFile));
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "导入成功", 1200);
            } catch (IOException e) {
                e.printStackTrace();
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_FAIL, "导入失败", 1200);
            }
        }
    }

    /**
     * Returns null when either argument is null or no DocumentFile can be made. importData passes
     * that null on, and isWeDoDataFileName rejects it.
     */
    public static String getFileRealNameFromUri(Context context, Uri fileUri) {
        if (context == null || fileUri == null) return null;
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, fileUri);
        if (documentFile == null) return null;
        return documentFile.getName();
    }

    /**
     * Starts the launcher activity in a new task that replaces the current stack, then kills this
     * process. The next start of the process then runs on the data just extracted.
     */
    public static void reStartApp() {
        Intent intent = WeDoApplication.getContext().getPackageManager().getLaunchIntentForPackage(WeDoApplication.getContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        WeDoApplication.getContext().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    @Override
    protected void initData() {

    }
}
