/* Stand-in for CommonUtil (com.jingewenku.abrahamcaijin.commonutil), written from this app's calls: file helpers. */
package com.jingewenku.abrahamcaijin.commonutil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class FileUtils {

    /** Copies all of in to out, then closes both; a failure is printed, not thrown. */
    public static void copyFile(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AppFileMgr.closeIO(in, out);
        }
    }

    /** Deletes what the folder holds, and the folder itself when delThisPath. */
    public static void delFile(File file, boolean delThisPath) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFile(child, true);
            }
        }
        if (delThisPath) file.delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** The part after the last separator. */
    public static String getFileName(String path) {
        if (path == null || path.isEmpty()) return path;
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /** Every plain file under dir, sub-folders included. */
    public static ArrayList<File> getFilesArray(String dir) {
        ArrayList<File> files = new ArrayList<>();
        File[] children = new File(dir).listFiles();
        if (children == null) return files;
        for (File child : children) {
            if (child.isDirectory()) files.addAll(getFilesArray(child.getPath()));
            else files.add(child);
        }
        return files;
    }

    public static Boolean isExsit(String path) {
        return new File(path).exists();
    }

    /** The whole asset as UTF-8 text, "" when it can't be read. */
    public static String readAssetsValue(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
