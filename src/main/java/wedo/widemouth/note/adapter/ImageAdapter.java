/*
 * Abstract RecyclerView adapter for images of any type T, with an optional add tile at position 0
 * when isAdd is set. Subclasses supply onBindImage to load each image and may override the click,
 * long-click, add and view-setup hooks. The add tile shifts every image by one adapter position.
 * So when isAdd is true, each mapping between adapter position and list index adds or subtracts 1.
 * addImages and remove edit the list and issue the matching insert or remove notification.
 */
package wedo.widemouth.note.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

import wedo.widemouth.note.R;

/**
 * 图片适配器
 *
 * @param <T> 图片数据类型
 */
public abstract class ImageAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index i in this list shows at adapter position i, or at i + 1 when the add tile is present.
     */
    List<T> images = new ArrayList<>();

    /**
     * View type of the add tile. Image rows take RecyclerView's default type 0, so the two types
     * differ.
     */
    int ADD = 1;

    /**
     * 是否存在添加按钮
     */
    boolean isAdd = false;

    public ImageAdapter() {
    }

    public ImageAdapter(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * Keeps the given list itself, so addImages and remove also change the caller's list.
     */
    public ImageAdapter(boolean isAdd, List<T> images) {
        this.isAdd = isAdd;
        this.images = images;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Padding is 5dp, so the row height of 25 * padding comes to 125dp.
        int padding = QMUIDisplayHelper.dp2px(parent.getContext(), 5);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, 25 * padding);
        layoutParams.setMargins(padding, padding, padding, padding);

        // Both tile kinds get the same size, margins and ripple background.
        Drawable selectorDrawable = ContextCompat.getDrawable(parent.getContext(), R.drawable.background_card_ripple);

        // viewType comes from getItemViewType, which returns ADD only for position 0 when isAdd is
        // true.
        if (ADD == viewType) {
            EmptyViewHolder holder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add, parent, false));
            holder.itemView.setBackground(selectorDrawable);
            holder.itemView.setLayoutParams(layoutParams);
            holder.itemView.setOnClickListener(this::onAddClick);
            return holder;
        } else {
            QMUIRadiusImageView imageView = new QMUIRadiusImageView(parent.getContext());
            // initImageView runs before the fixed settings below. Those settings override whatever
            // the hook sets for background, borders, corner radius or layout params.
            initImageView(imageView);
            // 内容区域
            imageView.setBackground(selectorDrawable);
            imageView.setSelectedBorderWidth(QMUIDisplayHelper.dp2px(parent.getContext(), 2));
            imageView.setSelectedBorderColor(QMUIResHelper.getAttrColor(parent.getContext(), R.attr.themeColorPrimary_2));
            imageView.setBorderWidth(0);
            imageView.setCornerRadius(QMUIDisplayHelper.dp2px(imageView.getContext(), 8));
            imageView.setLayoutParams(layoutParams);
            ViewHolder holder = new ViewHolder(imageView);
            // When the add tile occupies position 0, the adapter position is shifted by 1 so it
            // indexes images.
            // A tile whose removal is not laid out yet has no position and takes no press.
            holder.itemView.setOnClickListener((v) -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    onImageClick(v, images, holder.getAdapterPosition() - (isAdd ? 1 : 0));
            });
            // The long press is always reported as handled, even with no position, so no plain
            // click fires after it.
            holder.itemView.setOnLongClickListener((v) -> {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    onImageLongClick(v, images, holder.getAdapterPosition() - (isAdd ? 1 : 0));
                return true;
            });
            return holder;

        }
    }

    public class Image {

        String image;

        public String getImageUri() {
            return image;
        }

        public void setImageUri(String image) {
            this.image = image;
        }
    }

    /**
     * The item view must be an ImageView, since the constructor casts it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

    /**
     * 绑定图片
     */
    protected abstract void onBindImage(ViewHolder holder, T image);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only image holders are bound; the add tile keeps its inflated layout. With isAdd,
        // position 1 binds images[0].
        if (holder instanceof ViewHolder)
            onBindImage((ViewHolder) holder, images.get(isAdd ? position - 1 : position));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position other than 0 with isAdd falls to the default type.
        return position == 0 && isAdd ? ADD : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Three images with isAdd give a count of 4.
        return images.size() + (isAdd ? 1 : 0);
    }

    // **************************************触发事件*******************************************

    /**
     * 图片点击事件
     */
    protected void onImageClick(View v, List<T> images, int position) {
        // By default a click hands the list and the image index, with the tile offset already
        // removed, to the listener if one is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(images, position);
        }
    }

    /**
     * 长按事件
     */
    protected void onImageLongClick(View v, List<T> images, int position) {
    }

    /**
     * 初始化图片控件
     */
    protected void initImageView(QMUIRadiusImageView imageView) {
    }

    /**
     * 当点击添加按钮时调用
     */
    protected void onAddClick(View v) {
    }

    /**
     * 将列表添加进当前列表，该方法会进行去重
     */
    public void addImages(List<T> images) {
        // posOld already counts the add tile, which makes it the adapter position of the first
        // appended image. For example, images [a, b] with isAdd give posOld 3. Adding [b, c, c]
        // appends only c, because contains also sees items added earlier in this loop, and one
        // insert is notified at 3.
        int posOld = getItemCount();
        for (T t : images) {
            if (!this.images.contains(t))
                this.images.add(t);
        }
        notifyItemRangeInserted(posOld, getItemCount() - posOld);
    }

    public void remove(T image) {
        // indexOf matches by equals, so only the first equal image is removed; the notified
        // position adds 1 for the add tile.
        int pos = images.indexOf(image);
        if (pos != -1) {
            images.remove(pos);
            notifyItemRemoved(pos + (isAdd ? 1 : 0));
        }
    }

    /**
     * Null until setOnItemClickListener is called; until then, image clicks reach no listener
     * unless onImageClick is overridden.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(List images, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
