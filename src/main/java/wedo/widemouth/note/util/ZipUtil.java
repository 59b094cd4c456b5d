/*
 * Packs files and folder trees into a zip and unpacks a zip into a folder. zipFiles first has
 * collect walk every source into two parallel lists, entry files and entry names, and then writes
 * the entries in that order, reporting progress after each one. upZipFile recreates each entry
 * under the target folder. Both methods stream through copy with one 8 KB buffer per call, and
 * both return false on an I/O failure instead of throwing.
 */
package wedo.widemouth.note.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public interface ZipListener {
        /**
         * progress is 0 to 100.
         */
        void zipProgress(int progress);
    }

    /**
     * Zips each source, a folder or a file, under its own name: the folder "files" gives entries
     * "files/...". Sources that are siblings, such as an app's files and databases folders, can so
     * be unzipped back into their common parent. A zip that fails is deleted.
     */
    public static boolean zipFiles(List<File> srcFiles, File zipFile, ZipListener zipListener) {
        List<File> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (File src : srcFiles) {
            // files and names grow together, so index i of one list belongs to index i of the
            // other.
            collect(src, src.getName(), files, names);
        }
        File parent = zipFile.getParentFile();
        // FileOutputStream does not create missing folders, so the zip's own folder is made first.
        if (parent != null && !parent.exists()) parent.mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                out.putNextEntry(new ZipEntry(names.get(i)));
                // Folder entries carry no content; only regular files are copied into their entry.
                if (file.isFile()) {
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out, buffer);
                    }
                }
                out.closeEntry();
                // Progress counts entries, not bytes: with 4 entries it reports 25, 50, 75 and
                // 100, whatever the file sizes.
                if (zipListener != null) zipListener.zipProgress((i + 1) * 100 / files.size());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The stream is already closed here, so the partly written zip can be removed.
            zipFile.delete();
            return false;
        }
        return true;
    }

    // Folders are written as entries ending in "/", so empty folders are kept too.
    private static void collect(File file, String name, List<File> files, List<String> names) {
        if (file.isDirectory()) {
            files.add(file);
            names.add(name + "/");
            File[] children = file.listFiles();
            // listFiles gives null for a folder it cannot read; that folder's own entry is still
            // kept.
            if (children == null) return;
            for (File child : children) {
                collect(child, name + "/" + child.getName(), files, names);
            }
        } else if (file.isFile()) {
            files.add(file);
            names.add(name);
        }
    }

    /**
     * Unzips every entry into folderPath, replacing files that exist.
     */
    public static boolean upZipFile(File zipFile, String folderPath) {
        byte[] buffer = new byte[8192];
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // A file entry can come before its folder's entry or have none at all, so its
                // parent folder is created here too.
                if (parent != null && !parent.exists()) parent.mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out, buffer);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int length;
        // read returns -1 only at the end of the stream; a short read writes just its length, so
        // no leftover buffer bytes are written.
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
