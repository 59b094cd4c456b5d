/* Stand-in for Matisse (com.zhihu.matisse), written from this app's calls: the entry of the picker's builder. */
package com.zhihu.matisse;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.List;
import java.util.Set;

public final class Matisse {

    private Matisse() {
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse();
    }

    /** Starts a new selection spec; MatisseActivity reads it when the app starts the picker. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return SelectionCreator.newSpec(mimeTypes);
    }

    /** The readable file paths that MatisseActivity returned. */
    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
    }
}
