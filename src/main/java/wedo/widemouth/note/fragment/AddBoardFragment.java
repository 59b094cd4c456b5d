/*
 * Runs a board editing screen with a live preview card, a name field, a row of theme colour
 * swatches and a background image action. Every edit goes into boardClone, a working copy, and the
 * preview holder is repainted from it. The real board takes the changes only when save passes the
 * empty-name and duplicate-name checks. It is then saved through LitePal, posted on the default
 * EventBus and the screen is popped.
 */
package wedo.widemouth.note.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.BoardAdapter;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.type.Theme;
import wedo.widemouth.note.ui.widget.EditTextGroup;
import wedo.widemouth.note.ui.widget.focus.WMImageButton;
import wedo.widemouth.note.util.ViewUtil;

public class AddBoardFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar topBar;
    @BindView(R.id.item_board)
    View item_board;
    @BindView(R.id.editTextGroup)
    EditTextGroup editTextGroup;
    @BindView(R.id.colorPicker)
    LinearLayoutCompat colorPicker;
    @BindView(R.id.save)
    AppCompatButton save;

    /**
     * Working copy that receives every edit, so leaving with the back button leaves the real board
     * unchanged.
     */
    Board boardClone = new Board();

    /**
     * The board being edited: the caller's board, or a fresh Board from the no-argument
     * constructor. This is the object that is saved and posted.
     */
    Board board;
    BoardAdapter.ViewHolder holder;

    @OnClick(R.id.imageAction)
    void imageAction(View view) {
        // The chosen image uri is stored on the clone and loaded at once into the preview image.
        ViewUtil.backGroundAction(getChildFragmentManager(), uri -> {
            boardClone.setImageUri(uri);
            boardClone.loadImage(holder.image, true);
        });
    }

    /**
     * board 板面数据绑定
     * @param board 板面数据
     */
    public AddBoardFragment(Board board) {
        this.board = board;
        // Copying here lets themeStyleResId read the board's theme before any view exists.
        this.boardClone.copy(board);
    }

    /**
     * 创建一个默认的看板
     */
    public AddBoardFragment() {
        this(new Board());
    }

    @Override
    protected int themeStyleResId() {
        return boardClone.getThemeStyle();
    }


    @Override
    protected int layoutResId() {
        return R.layout.fragment_add_board;
    }

    @Override
    protected void initData() {
        // Wraps the included item_board view as a board card holder, so bindHolder can paint the
        // clone into it exactly as a list card would look.
        holder = new BoardAdapter.ViewHolder(item_board);
        boardClone.bindHolder(holder);
        // One swatch per Theme except DARK. Each colour is read from that theme's
        // themeColorPrimary_2 attribute through a themed context, and the theme's ordinal becomes
        // the swatch's view id, which the click listener turns back into a theme.
        for (Theme theme : Theme.values()) {
            if (theme == Theme.DARK) continue;
            Context context = new ContextThemeWrapper(this.holder.image.getContext(), theme.style);
            int color = QMUIResHelper.getAttrColor(context.getTheme(), R.attr.themeColorPrimary_2);
            colorPicker.addView(getColorView(color, theme.ordinal()));
        }

        // Each keystroke updates both the preview title and the clone's name, keeping the two in
        // step.
        editTextGroup.addEditText(R.drawable.icon_menu_text, boardClone.getName(), "请输入看板名", new EditTextGroup.TextWatcherCallBack() {
            @Override
            public void onTextChanged(@NonNull Editable s) {
                holder.name.setText(s.toString());
                boardClone.setName(s.toString());
            }
        });

        editTextGroup.setEditable(true);

        save.setOnClickListener(view -> {
            if (boardClone.isEmpty()) {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "看板名为空", 1200);
            } else {
                // Looks up the first stored board with the same name. It blocks saving only if
                // that board is not the one being edited, so keeping a board's own name still
                // passes.
                Board nameBoard = LitePal.where("name = ?", boardClone.getName()).findFirst(Board.class);
                //查看是否包含同名
                if (null != nameBoard && !nameBoard.equals(board)) {
                    ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "存在同名看板", 1200);
                    return;
                }
                board.copy(boardClone);
                // Read before save() so the message can tell a first creation ("创建") from an
                // update ("保存").
                boolean wasSaved = board.isSaved();

                if (board.save()) {
                    ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, wasSaved ? "看板保存成功" : "看板创建成功", 1200);
                } else {
                    ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_FAIL, wasSaved ? "看板保存失败" : "看板创建失败", 1200);
                }
                // Posted and popped whether or not save() succeeded, so listeners also receive a
                // board that failed to save.
                EventBus.getDefault().post(board);
                popBackStack();
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        topBar.setTitle("添加看板");
        //添加左侧返回按钮并且绑定事件 执行后退操作
        topBar.addLeftImageButton(R.drawable.icon_back, R.id.qmui_topbar_item_left_back)
                .setOnClickListener(v -> popBackStack());

    }

    /**
     * Single-choice swatch listener; selected remembers the swatch that currently carries the
     * check mark.
     */
    View.OnClickListener onColorClickListener = new View.OnClickListener() {
        WMImageButton selected;

        @Override
        public void onClick(View v) {
            // Only a newly picked swatch does the work: it gets the check mark, the clone's theme
            // is set from its id, the preview is rebound, and the name field and save button are
            // recoloured from the new theme's theme_colour and theme_card_color.
            if (v != selected) {
                ((WMImageButton) v).setImageResource(R.drawable.icon_menu_ok);
                boardClone.setTheme(v.getId());
                boardClone.bindHolder(holder);

                ContextThemeWrapper context = new ContextThemeWrapper(getContext(), boardClone.getThemeStyle());

                int color_primary = QMUIResHelper.getAttrColor(context, R.attr.theme_colour);// 获得主色
                editTextGroup.applyTheme(editTextGroup, color_primary);

                save.setBackgroundTintList(ColorStateList.valueOf(color_primary));
                save.setTextColor(QMUIResHelper.getAttrColor(context, R.attr.theme_card_color));
            }

            // Removes the check mark from the previously picked swatch, so at most one swatch
            // shows it.
            if (selected != null && selected != v) {
                selected.setImageDrawable(null);
            }
            selected = (WMImageButton) v;
        }
    };

    /**
     * Builds one swatch of 24dp converted to pixels, with a border of a tenth and a corner radius
     * of a quarter of that size. For example, 72px gives a border of 7 and a radius of 18. The
     * colour is kept as the tag.
     */
    View getColorView(int color, int theme) {
        int px = QMUIDisplayHelper.dp2px(getContext(), 24);
        WMImageButton btn = new WMImageButton(getContext());
        btn.setBorderWidth(px / 10);
        btn.setBackgroundColor(color);
        btn.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        btn.setRadius(px / 4);
        btn.setId(theme);
        btn.setTag(color);
        btn.setFocusStateColor(0, null);

        // The swatch for the board's current theme asks for focus, so it stands out when the
        // screen opens.
        if (theme == boardClone.getTheme()) {
            btn.requestFocus();
        }

        btn.setOnClickListener(onColorClickListener);

        //外部容器布局
        FrameLayout container = new FrameLayout(getContext());
        // Zero width with weight 1 makes every swatch container share the row equally, whatever
        // the number of themes.
        container.setLayoutParams(new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(px, px, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        container.addView(btn, layoutParams);

        return container;
    }


}
