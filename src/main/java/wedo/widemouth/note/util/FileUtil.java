/*
 * File, asset, clipboard and sharing helpers. Image paths live in an img folder under the app's
 * internal files directory, which getImgDir and getImgDirPath create on demand through
 * createFolder and getFolderName. The copy methods move bytes with FileChannel.transferTo and
 * close both channels through AppFileMgr, and getFileSpace pairs getFileSize's recursive byte
 * total with the Space units to give readable sizes.
 */
package wedo.widemouth.note.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jingewenku.abrahamcaijin.commonutil.AppFileMgr;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import wedo.widemouth.note.WeDoApplication;

public class FileUtil {

    /**
     * Shows a success or failure tip through ViewUtil; any exception while copying is caught and
     * reported as false.
     */
    public static boolean copyTextToClipboard(Context context, CharSequence text, String typeName) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clip);
            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, typeName + "已复制", 1200);
        } catch (Exception e) {
            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_FAIL, "复制失败", 1200);
            return false;
        }
        return true;
    }


    /**
     * Joins the asset's lines with '\n' and no trailing newline; on a read error the text gathered
     * so far is returned, and both readers are closed afterwards.
     */
    public static String readAssetFileToString(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new InputStreamReader(context.getResources().getAssets().open(name));
            bufferedReader = new BufferedReader(reader);
            String line;
            boolean isFirstLine = true;
            while ((line = bufferedReader.readLine()) != null) {
                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppFileMgr.closeIO(reader, bufferedReader);
        return sb.toString();
    }

    public static String getImageUri(Context context, int resId) {
        Resources resources = context.getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(resId) + "/" +
                resources.getResourceTypeName(resId) + "/" +
                resources.getResourceEntryName(resId);
    }

    public static boolean isDrawableUri(String uri) {
        //以 android.resource 开头，说明这个uri是内置图片
        // A null uri throws NullPointerException.
        return uri.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE);
    }

    public static String getImgDirPath(String fileName) {
        // Creates the img folder first so the returned path can be written to at once.
        createFolder(WeDoApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "img", false);
        return WeDoApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "img" + File.separator + fileName;
    }

    public static String getImgDir() {
        String dirPath = WeDoApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "img";
        createFolder(dirPath, false);
        return dirPath;
    }

    /**
     * Returns false when getFolderName gives an empty parent, as for a path with no separator. An
     * existing path counts as success unless isCover is set, in which case it is deleted and
     * recreated.
     */
    public static boolean createFolder(String filePathAndName, boolean isCover) {
        //check file path & name
        String filePath = getFolderName(filePathAndName);
        if (filePath == null || filePath.length() == 0 || filePath.trim().length() == 0) {
            return false;
        }
        File file = new File(filePathAndName);
        if (file.exists()) {
            if (isCover) {
                deleteFile(filePathAndName);
                return file.mkdirs();
            } else {
                return true;
            }
        } else {
            return file.mkdirs();
        }
    }

    public static boolean deleteFile(String filePathAndName) {
        return new File(filePathAndName).delete();
    }

    /**
     * Cuts at the last separator: "/a/b/c.txt" gives "/a/b", "c.txt" gives "", and null or blank
     * input comes back unchanged.
     */
    public static String getFolderName(String filePathAndName) {
        if (filePathAndName != null
                && filePathAndName.length() != 0
                && filePathAndName.trim().length() != 0) {
            // retrieve folder path
            int endIndex = filePathAndName.lastIndexOf(File.separator);
            String filePath;
            if (endIndex == -1) {
                // there is no file path
                filePath = "";
            } else {
                filePath = filePathAndName.substring(0, endIndex);
            }

            return filePath;
        } else {
            return filePathAndName;
        }
    }

    /**
     * Errors are only printed; unlike the File overload, callers get no success flag.
     */
    public static void copyFile(String oldPath, String newPath) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(oldPath).getChannel();
            outputChannel = new FileOutputStream(newPath).getChannel();
            // Asks transferTo for the whole source length in one call; FileOutputStream creates or
            // truncates the target.
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppFileMgr.closeIO(inputChannel, outputChannel);
        }
    }

    /**
     * Returns false when either file cannot be opened or the transfer throws.
     */
    public static boolean copyFile(File oldFile, File newFile) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(oldFile).getChannel();
            outputChannel = new FileOutputStream(newFile).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            AppFileMgr.closeIO(inputChannel, outputChannel);
        }
        return true;
    }

    public static void shareFile(Context context, String title, File shareFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The authority must match a FileProvider declared as package name plus .fileprovider, or
        // getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", shareFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        //设置分享内容的类型
        shareIntent.setType("*/*");
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the chosen
        // app open the content URI.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, title));
    }

    public static String getFileSpace(File file) {
        long size = getFileSize(file);
        DecimalFormat df = new DecimalFormat("#.00");

        // Space is walked from GB down, taking the first unit the size strictly exceeds: 1536
        // bytes is not above 1 MB but is above 1024, so 1536 / 1024 = 1.5 shows as 1.50KB. Sizes
        // of 0 or 1 byte fall through to 0B.
        for (Space space : Space.values()) {
            if (size > space.size) return df.format((double) size / space.size) + space.name;
        }
        return "0B";
    }

    /**
     * Sums lengths recursively through directories; a missing path, or a directory whose listing
     * fails, adds 0.
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {
                File flist[] = f.listFiles();
                if (flist == null) return size;
                for (File file : flist) {
                    size = size + getFileSize(file);
                }
            } else {
                size = size + f.length();
            }
        }
        return size;
    }

    enum Space {
        /**
         * Declared largest first because getFileSpace stops at the first match; 1024 cubed still
         * fits in an int before widening to long.
         */
        GB("GB", 1024 * 1024 * 1024),
        MB("MB", 1024 * 1024),
        KB("KB", 1024),
        B("B", 1);

        public String name;
        public long size;

        Space(String name, long size) {
            this.name = name;
            this.size = size;
        }
    }
}
