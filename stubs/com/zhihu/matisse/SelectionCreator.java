/* Stand-in for Matisse (com.zhihu.matisse), written from this app's calls: the builder, which keeps one
   process-wide spec because the app starts MatisseActivity itself with a plain Intent. */
package com.zhihu.matisse;

import androidx.annotation.StyleRes;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.Set;

public final class SelectionCreator {

    /** The spec of the latest chain, or null before any. */
    public static SelectionCreator spec;

    public Set<MimeType> mimeTypes;
    public int maxSelectable = 1;
    @StyleRes
    public int themeId;

    static SelectionCreator newSpec(Set<MimeType> mimeTypes) {
        spec = new SelectionCreator();
        spec.mimeTypes = mimeTypes;
        return spec;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator theme(@StyleRes int themeId) {
        this.themeId = themeId;
        return this;
    }

    // Options of the library's own gallery screen; the system picker that stands in for it has none of them.
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean capture) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        return this;
    }
}
