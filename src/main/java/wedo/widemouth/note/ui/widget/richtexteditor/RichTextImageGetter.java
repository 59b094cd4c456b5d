package wedo.widemouth.note.ui.widget.richtexteditor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import wedo.widemouth.note.listener.ActionListener;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;

/**
 * Gives ImageSpans their drawables for a note's images in imgDir. getDrawable returns an empty
 * drawable at once and loads the picture into it in the background, scaled to the editor's text
 * width. waitImageGetterAndSetListener runs its listener once every requested image has loaded
 * or failed, so text set then shows the images at their final size.
 */
public class RichTextImageGetter implements Html.ImageGetter {

    TextEditor textEditor;
    String imgDir;
    int loading = 0;
    ActionListener listener;

    public RichTextImageGetter(TextEditor textEditor, String imgDir) {
        this.textEditor = textEditor;
        this.imgDir = imgDir;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable drawable = new LevelListDrawable();
        loading++;
        Glide.with(textEditor.getContext())
                .asBitmap()
                .load(imgDir + File.separator + source)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Same width and corners as images inserted by the Image tool.
                        Bitmap bitmap = ImageGetter.scaleBitmapToFitWidth(resource,
                                textEditor.getWidth() - textEditor.getTotalPaddingLeft() - textEditor.getTotalPaddingRight(),
                                DisplayHelper.dp2px(textEditor.getContext(), 8), 0);
                        drawable.addLevel(1, 1, new BitmapDrawable(textEditor.getResources(), bitmap));
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        drawable.setLevel(1);
                        loaded();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A missing image keeps the empty drawable, which takes no room.
                        loaded();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        return drawable;
    }

    private void loaded() {
        loading--;
        if (loading == 0 && listener != null) {
            ActionListener action = listener;
            listener = null;
            action.doAction();
        }
    }

    /**
     * Runs the listener now if no image is still loading, otherwise when the last one is done.
     */
    public void waitImageGetterAndSetListener(ActionListener listener) {
        if (loading == 0) {
            listener.doAction();
        } else {
            this.listener = listener;
        }
    }
}
