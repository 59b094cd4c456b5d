package wedo.widemouth.note.bean;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.qmuiteam.qmui.util.QMUIResHelper;

import java.util.Date;
import java.util.Objects;

import org.litepal.crud.LitePalSupport;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.BoardAdapter;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.bean.type.Theme;
import wedo.widemouth.note.fragment.BackGroundDialogFragment;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.FileUtil;
import wedo.widemouth.note.util.RecordUtil;

/**
 * 看板
 */
public class Board extends LitePalSupport {

    private int id;
    private String name;
    /**
     * Either an android.resource:// URI of a built-in background or the bare file name of a custom
     * background under the bg image folder. Null means no image.
     */
    private String imageUri;
    /**
     * A Theme ordinal, or -1 (Theme.APP_THEME) for boards that follow the day/night setting.
     */
    private int theme;
    /**
     * 0 for ordinary boards, the negative SystemBoard flag for system boards.
     */
    private int flag;
    private Date date = new Date();

    public Board() {
    }

    public Board(String name, String imageUri) {
        this.name = name;
        this.imageUri = imageUri;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getThemeStyle() {
        // -1 is not a Theme index, so such boards follow the day/night setting.
        if (theme == Theme.APP_THEME) {
            return RecordUtil.getSetting().getDayNightStyle();
        }
        return Theme.values()[theme].style;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isBin() {
        return flag == SystemBoard.BIN.flag;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(name);
    }

    /**
     * Copies every stored field but the id from src, so saving this board afterwards updates its
     * own row.
     */
    public void copy(Board src) {
        this.name = src.name;
        this.imageUri = src.imageUri;
        this.theme = src.theme;
        this.flag = src.flag;
        this.date = src.date;
    }

    /**
     * Loads the board image into the view. Bare file names are resolved in the bg image folder.
     * With fade the new image cross-fades in, which suits previews that change while shown.
     */
    public void loadImage(ImageView imageView, boolean fade) {
        String path = imageUri;
        if (path != null && !FileUtil.isDrawableUri(path)) {
            path = BackGroundDialogFragment.getBgImagePath(path);
        }
        if (fade) {
            Glide.with(imageView).load(path).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        } else {
            Glide.with(imageView).load(path).centerCrop().into(imageView);
        }
    }

    /**
     * Fills an item_board view. Colours come from the board's own theme, so binding again after
     * setTheme recolours the item.
     */
    public void bindHolder(BoardAdapter.ViewHolder holder) {
        Context context = new ContextThemeWrapper(holder.itemView.getContext(), getThemeStyle());
        int bgColor = QMUIResHelper.getAttrColor(context, R.attr.themeColorPrimary_2);
        int fontColor = QMUIResHelper.getAttrColor(context, R.attr.themeColorPrimary_4);

        holder.itemView.setBackgroundColor(bgColor);
        loadImage(holder.image, true);

        holder.day.setTextColor(fontColor);
        holder.day.setText(DateUtil.dateFormat(date, "dd"));
        holder.date.setTextColor(fontColor);
        holder.date.setText(DateUtil.dateFormat(date, "yyyy年MM月"));
        holder.location.setTextColor(fontColor);
        holder.location.setText(theme == Theme.APP_THEME ? "" : Theme.values()[theme].name);
        holder.name.setTextColor(fontColor);
        holder.name.setText(name);
        holder.info.setTextColor(fontColor);
        // Recounted on every bind, so card events refresh it. An unsaved board has id 0 and no
        // cards.
        holder.info.setText(RecordUtil.getCardListByBoardId(id).size() + "项笔记");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Board board = (Board) o;
        // Equality uses the id only, so separately loaded copies of one row are equal.
        return id == board.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
