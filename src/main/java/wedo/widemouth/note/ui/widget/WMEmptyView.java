/*
 * Shows a centred empty state made of three views created once in the constructor, stacked top to
 * bottom as picture, title and button. Each init call sets the title and shows or hides the
 * picture and the button, so one instance can be reused for different lists without old content
 * showing through.
 */
package wedo.widemouth.note.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import wedo.widemouth.note.R;

/**
 * Empty state of a list: an optional picture, a title and an optional action button, centred.
 * Built in code; init is called again on every bind.
 */
public class WMEmptyView extends LinearLayout {

    private final ImageView imageView;
    private final TextView titleView;
    private final QMUIRoundButton button;

    public WMEmptyView(Context context) {
        this(context, null);
    }

    public WMEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // One 20dp value sets all four paddings, the half gap above the title, the full gap above
        // the button and the button's side padding.
        int padding = QMUIDisplayHelper.dp2px(context, 20);
        setPadding(padding, padding, padding, padding);

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(14);
        titleView.setTextColor(QMUIResHelper.getAttrColor(context, R.attr.sub_text_color));
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = padding / 2;
        addView(titleView, titleLp);

        button = new QMUIRoundButton(context);
        button.setTextSize(14);
        button.setTextColor(QMUIResHelper.getAttrColor(context, R.attr.theme_colour));
        button.setPadding(padding, 0, padding, 0);
        // The button's height is fixed at 36dp while its width wraps its text.
        LayoutParams buttonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, QMUIDisplayHelper.dp2px(context, 36));
        buttonLp.topMargin = padding;
        addView(button, buttonLp);
    }

    /**
     * @param imageScale      图片相对其原始大小的缩放比例
     * @param image           图片，null 时不显示
     * @param title           提示文字
     * @param buttonText      按钮文字，null 时不显示按钮
     * @param onClickListener 按钮点击事件
     */
    public void init(float imageScale, @Nullable Drawable image, String title, @Nullable String buttonText, @Nullable View.OnClickListener onClickListener) {
        if (image != null) {
            imageView.setImageDrawable(image);
            // With adjustViewBounds the picture keeps its ratio and also stays within the width
            // the list gives it.
            imageView.setMaxWidth(image.getIntrinsicWidth() > 0 ? (int) (image.getIntrinsicWidth() * imageScale) : Integer.MAX_VALUE);
            // Worked through both sides: a 300 by 200 picture at scale 0.5 is capped at 150 by
            // 100, and a side with no positive intrinsic size gets no cap on that side.
            imageView.setMaxHeight(image.getIntrinsicHeight() > 0 ? (int) (image.getIntrinsicHeight() * imageScale) : Integer.MAX_VALUE);
            imageView.setVisibility(VISIBLE);
        } else {
            // The drawable is cleared as well as hidden, so a view shown again later holds no
            // picture from an earlier call.
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        }
        titleView.setText(title);
        if (buttonText != null) {
            button.setText(buttonText);
            // The listener may be null, in which case the button is shown but a tap runs no
            // listener.
            button.setOnClickListener(onClickListener);
            button.setVisibility(VISIBLE);
        } else {
            // The old listener is dropped while the button is hidden, so it does not keep whatever
            // an earlier caller passed.
            button.setOnClickListener(null);
            button.setVisibility(GONE);
        }
    }
}
