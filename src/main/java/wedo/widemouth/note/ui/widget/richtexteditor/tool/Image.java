/*
 * Image insertion tool. A click only forwards to an optional listener; the inserting is done by
 * insertImage. It loads the path with Glide as a centre-cropped bitmap, scales it against the
 * editor's content width, and places it as an ImageSpan on its own line at the selection. The tool
 * manages no spans itself, so the span methods return null or false.
 */
package wedo.widemouth.note.ui.widget.richtexteditor.tool;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jingewenku.abrahamcaijin.commonutil.FileUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.ui.widget.richtexteditor.ImageGetter;

public class Image extends BaseTool {
    OnClickListener onClickListener;

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick();
        }
    }

    public void insertImage(String imgPath){

        // Loading is asynchronous, so the selection used is the one present when the bitmap
        // arrives, not when insertImage was called.
        Glide.with(textEditor.getContext())
                .asBitmap()
                .load(imgPath)
                .centerCrop()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                       // The width passed is the view width minus the total left and right
                       // padding, which is the width the text can use.
                       Bitmap bitmap =  ImageGetter.scaleBitmapToFitWidth(resource,
                                textEditor.getWidth()-textEditor.getTotalPaddingLeft()-textEditor.getTotalPaddingRight(),
                                QMUIDisplayHelper.dp2px(textEditor.getContext(),8),0);
                        int width=bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // The bounds match the bitmap's pixel size, so the span takes exactly that
                        // much space.
                        Rect bounds = new Rect(0, 0, width,height);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(textEditor.getContext().getResources(),bitmap);
                        bitmapDrawable.setBounds(bounds);
                        ImageSpan imageSpan = new ImageSpan(bitmapDrawable, FileUtils.getFileName(imgPath));
                        insertSpan(imageSpan);
                    }
                });
    }

    private void insertSpan(ImageSpan imageSpan) {
        Editable editable = textEditor.getEditableText();
        int lead = textEditor.getSelectionStart();
        int end = textEditor.getSelectionEnd();
        // The string is a newline, a zero-width space and two more newlines, with the span on the
        // zero-width space at index 1 so the image sits on its own line. With lead 10 the text
        // fills 10 to 14 and the image character is at 11.
        SpannableString spannableString = new SpannableString("\n\u200B\n\n");
        textEditor.stopMonitoringAction(() -> {
            spannableString.setSpan(imageSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Any selected text between lead and end is overwritten by the inserted block.
            editable.replace(lead, end, spannableString);
            // Applied from lead+1 through lead+4, which is the inserted range after its first
            // newline.
            textEditor.removeAllSpan(editable, lead + 1, lead + spannableString.length());
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * No span class is managed, so this method and the span methods below return null or false.
     */
    @Override
    public Class getSpanTypeClass() {
        return null;
    }

    @Override
    public boolean equalsOfSpan(Object span) {
        return false;
    }

    @Override
    public boolean equalsOfSpan(Object span1, Object span2) {
        return false;
    }

    @Override
    public Object getCopySpan(Object span) {
        return null;
    }

    @Override
    public int getIconResId() {
        return R.drawable.icon_text_pic_center;
    }

    public interface OnClickListener {
        void onClick();
    }
}
