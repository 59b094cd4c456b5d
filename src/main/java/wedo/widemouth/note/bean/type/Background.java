/*
 * Lists the preset background images, each tied to one drawable resource. getImageUri turns that
 * drawable into an image URI string through FileUtil, so callers get a string rather than a
 * resource id.
 */
package wedo.widemouth.note.bean.type;

import android.content.Context;

import wedo.widemouth.note.R;
import wedo.widemouth.note.util.FileUtil;

/**
 * 背景
 */
public enum Background {

    BOY(R.drawable.image_background_boy),
    GIRL(R.drawable.image_background_girl),
    STUDY(R.drawable.image_background_study),
    READING(R.drawable.image_background_reading),
    BIBLIOPHILE(R.drawable.image_background_bibliophile),
    RIDE(R.drawable.image_background_ride),
    WEDDING(R.drawable.image_background_wedding),
    FALL(R.drawable.image_background_girl_fall),
    YEAR2020(R.drawable.image_background_year_2020),
    ;

    public int imageResId;

    Background(int imageResId) {
        this.imageResId = imageResId;
    }


    public String getImageUri(Context context) {
        return FileUtil.getImageUri(context, imageResId);
    }
}
