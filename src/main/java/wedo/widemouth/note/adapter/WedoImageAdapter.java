/*
 * Shows the built-in Background images, one item per enum constant, and reports the chosen image's
 * URI to the listener given at construction. It reuses ImageAdapter's view holder but ignores its
 * data list: both binding and clicks index Background.values() by position.
 */
package wedo.widemouth.note.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

import wedo.widemouth.note.bean.type.Background;
import wedo.widemouth.note.fragment.BackGroundDialogFragment;

public class WedoImageAdapter extends ImageAdapter {

    BackGroundDialogFragment.OnImageSelectListener onImageSelectListener;

    public WedoImageAdapter(BackGroundDialogFragment.OnImageSelectListener onImageSelectListener) {
        this.onImageSelectListener = onImageSelectListener;
    }

    @Override
    protected void onBindImage(ViewHolder holder, Object path) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Background background = Background.values()[position];
        ((ViewHolder)holder).imageView.setImageResource(background.imageResId);
    }

    @Override
    protected void initImageView(QMUIRadiusImageView imageView) {
        // Applies 15 dp of padding on every side, converted to pixels for the device density.
        int padding = QMUIDisplayHelper.dp2px(imageView.getContext(), 15);
        imageView.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onImageClick(View view, List data, int position) {
        // Without a listener the click is dropped.
        if (onImageSelectListener != null) {
            onImageSelectListener.onImageSelect(Background.values()[position].getImageUri(view.getContext()));
        }
    }

    @Override
    public int getItemCount() {
        return Background.values().length;
    }
}
