/* Stand-in for Matisse (com.zhihu.matisse), written from this app's calls: instead of the library's gallery it
   hands over to the system's image picker, copies each chosen image (at most the spec's count) to a readable
   file and returns their paths; a cancel returns no result. */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jingewenku.abrahamcaijin.commonutil.FileUtils;
import com.zhihu.matisse.SelectionCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    private static final int REQUEST_CODE_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SelectionCreator spec = SelectionCreator.spec;
        if (spec != null && spec.themeId != 0) setTheme(spec.themeId);
        super.onCreate(savedInstanceState);
        if (spec == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            // The spec's mimeTypes are ignored and the picker always offers every image type,
            // whereas Matisse lists only the chosen MIME types.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            // The system picker lets the user pick more than maxSelectable, and the extras are
            // trimmed afterwards; Matisse itself stops further checks at the limit.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1);
            startActivityForResult(pick, REQUEST_CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) uris.add(clipData.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        while (uris.size() > SelectionCreator.spec.maxSelectable) uris.remove(uris.size() - 1);
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(getCacheDir(), "matisse");
        dir.mkdirs();
        for (Uri uri : uris) {
            File file = new File(dir, System.currentTimeMillis() + "_" + uri.getLastPathSegment().replace(File.separatorChar, '_'));
            try {
                // The returned paths name copies in this app's cache, not the images' own files as
                // Matisse returns.
                FileUtils.copyFile(getContentResolver().openInputStream(uri), new FileOutputStream(file));
                paths.add(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris)
                    .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        }
        finish();
    }
}
