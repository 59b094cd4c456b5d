/*
 * Lists File objects as text rows. Each row has a zip icon, the file name on the first line, and a
 * smaller grey second line with the file's size, modification time and age relative to now. An
 * empty list shows a WMEmptyView with an image and a message that no backup data was found.
 */
package wedo.widemouth.note.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.util.Date;
import java.util.List;

import wedo.widemouth.note.R;
import wedo.widemouth.note.holder.TextViewHolder;
import wedo.widemouth.note.ui.widget.WMEmptyView;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.FileUtil;

public class FileAdapter extends EmptyAdapter<File, TextViewHolder> {
    public FileAdapter(List<File> list) {
        super(list);
    }

    @Override
    public TextViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        TextViewHolder holder = TextViewHolder.newInstance(parent.getContext());
        // The holder's button loses its background and spans the row with 5 dp side margins.
        holder.button.setBackground(null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        final int margin = QMUIDisplayHelper.dp2px(parent.getContext(), 5);
        layoutParams.setMargins(margin, 0, margin, 0);
        holder.button.setLayoutParams(layoutParams);
        holder.button.setTextColor(QMUIResHelper.getAttrColor(parent.getContext(), R.attr.title_text_color));
        final int iconSize = QMUIDisplayHelper.dp2px(parent.getContext(), 24);
        Drawable drawable = QMUIDrawableHelper.getVectorDrawable(parent.getContext(), R.drawable.icon_zipfile);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to 24 dp square
        // first; unset bounds are zero.
        drawable.setBounds(0, 0, iconSize, iconSize);
        holder.button.setCompoundDrawablePadding(QMUIDisplayHelper.dp2px(parent.getContext(), 20));
        holder.button.setCompoundDrawables(drawable, null, null, null);
        return holder;
    }

    @Override
    public void onBindHolder(@NonNull TextViewHolder holder, int position) {
        final File file = getDataList().get(position);
        final QMUIRoundButton button = holder.button;
        button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Multi-line, so that the details line under the name is shown.
        button.setSingleLine(false);
        String name = file.getName();
        // The text is the name, a newline, then the size, the "yyyy-MM-dd HH:mm" time and the
        // relative age, separated by two spaces.
        SpannableString spannableString = new SpannableString(name + "\n" +
                FileUtil.getFileSpace(file) + "  " +
                DateUtil.dateFormat(new Date(file.lastModified()), "yyyy-MM-dd HH:mm") + "  " +
                DateUtil.differAndFormat(new Date(), new Date(file.lastModified())));
        // Both spans start at the name's length, so they cover the newline and the details line
        // but leave the name in the title color and size. The size 12 is in dp because the second
        // argument is true.
        spannableString.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(button.getContext(), R.attr.sub_text_color)), name.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), name.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(spannableString);
    }

    @Override
    protected @NonNull
    View onCreateEmptyView(@NonNull ViewGroup parent, int viewType) {
        WMEmptyView emptyView = new WMEmptyView(parent.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        // The placeholder fills the list, with 50 dp above and below.
        final int verticalMargin = QMUIDisplayHelper.dp2px(parent.getContext(), 50);
        layoutParams.setMargins(0, verticalMargin, 0, verticalMargin);
        emptyView.setLayoutParams(layoutParams);
        return emptyView;
    }

    @Override
    protected void onBindEmptyView(@NonNull EmptyViewHolder holder) {
        // The cast relies on onCreateEmptyView having made a WMEmptyView.
        final WMEmptyView wmEmptyView = (WMEmptyView) holder.itemView;
        wmEmptyView.init(1.0f, ContextCompat.getDrawable(wmEmptyView.getContext(), R.drawable.image_empty), "没有找到备份数据", null, null);
    }
}
