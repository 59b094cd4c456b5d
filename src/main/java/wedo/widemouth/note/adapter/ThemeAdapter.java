/*
 * Lists every Theme as a preview row and lets the user pick one. Each position is its own view
 * type, so onCreateViewHolder knows which theme to inflate the row under, and RecyclerView never
 * hands one theme's row to another position. The adapter keeps the checked button in
 * selectedButton and the chosen index in RecordUtil's Setting. A click on another row moves the
 * check mark, persists the index, refreshes the list and offers to restart the app, since the new
 * theme takes effect only on the next start.
 */
package wedo.widemouth.note.adapter;

import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import wedo.widemouth.lib.view.calendarview.CalendarView;
import wedo.widemouth.note.R;
import wedo.widemouth.note.bean.type.Theme;
import wedo.widemouth.note.fragment.mine.BackupFragment;
import wedo.widemouth.note.ui.widget.RoundProgress;
import wedo.widemouth.note.util.CalendarUtil;
import wedo.widemouth.note.util.RecordUtil;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    FragmentActivity activity;
    /**
     * Button showing the check mark for the theme currently stored in Setting; it stays null until
     * that row is created, and selectedWrapper tolerates the null.
     */
    ImageButton selectedButton;
    public ThemeAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Theme theme = Theme.values()[viewType];
        // Wrapping the parent context with the row's theme style makes the inflated views use that
        // theme rather than the app's current one, and so do the attributes that selectedWrapper
        // later resolves from them.
        View item = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), theme.style))
                .inflate(R.layout.item_theme, parent, false);
        ViewHolder holder = new ViewHolder(item);
        // The view type equals the theme index, so this compares the row's theme with the stored
        // one.
        if (RecordUtil.getSetting().getTheme() == viewType) {
            selectedWrapper(holder.button, true);
            selectedButton = holder.button;
        } else {
            selectedWrapper(holder.button, false);
        }
        holder.button.setOnClickListener(v -> {
            // A click on the already chosen theme does nothing; otherwise the previous check is
            // cleared before the new one is set, so only one row shows it.
            if (holder.getAdapterPosition() != RecordUtil.getSetting().getTheme()) {
                selectedWrapper(selectedButton, false);
                selectedWrapper(holder.button, true);
                selectedButton = holder.button;
                // setTheme saves the Setting row at once, so the choice persists even if the
                // restart is declined.
                RecordUtil.getSetting().setTheme(holder.getAdapterPosition());
                notifyDataSetChanged();

                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(v.getContext());
                builder.setTitle("主题切换").setMessage("更换的主题会在下次启动时生效，是否立即重启？")
                        .addAction("取消", (dialog, index) -> dialog.dismiss())
                        .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                            dialog.dismiss();
                            BackupFragment.reStartApp();
                        }).create(R.style.ThemeDialog).show();
            }
        });
        return holder;
    }

    /**
     * Switches a button between the checked and unchecked icons, tinting it with the theme_colour
     * or sub_text_color attribute resolved from the button's own themed context.
     */
    private void selectedWrapper(ImageButton button, boolean active) {
        if (button == null) {
            return;
        }
        if (active) {
            button.setImageTintList(ColorStateList.valueOf(QMUIResHelper.getAttrColor(button.getContext(), R.attr.theme_colour)));
            button.setImageResource(R.drawable.icon_completed_selected);
        } else {
            button.setImageTintList(ColorStateList.valueOf(QMUIResHelper.getAttrColor(button.getContext(), R.attr.sub_text_color)));
            button.setImageResource(R.drawable.icon_completed);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // onBindViewHolder never touches the button; the selection icons are changed only in the
        // click listener.
        Theme theme = Theme.values()[position];
        holder.wide_mouth.setText(theme.name);
        holder.calendarView.putMultiSelect(CalendarUtil.getCurrentCalendar());
    }

    @Override
    public int getItemCount() {
        return Theme.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position a unique type; getItemCount and onCreateViewHolder both rely on this
        // to map positions onto Theme.values().
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView wide_mouth;
        ImageView tomato;
        CalendarView calendarView;
        RoundProgress progress;
        ImageButton button;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            wide_mouth = itemView.findViewById(R.id.wide_mouth);
            tomato = itemView.findViewById(R.id.tomato);
            calendarView = itemView.findViewById(R.id.calendarView);
            progress = itemView.findViewById(R.id.progress);
            button = itemView.findViewById(R.id.button);
        }
    }
}
