/*
 * Fills an adapter-backed list with Option rows, each showing an icon and a text. Every row is
 * inflated from the layout passed to the constructor, which must contain views with the ids image
 * and text. The found views are cached in a ViewHolder stored as the row's tag, so recycled rows
 * skip the lookups.
 */
package wedo.widemouth.note.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wedo.widemouth.note.R;

public class OptionAdapter extends ArrayAdapter<OptionAdapter.Option> {
    private int resource;

    public OptionAdapter(Context context, int textViewResourceId, List<Option> objects) {
        super(context, textViewResourceId, objects);
        // The id kept here is inflated as the entire row in getView.
        resource = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Option option = getItem(position); // 获取当前项的 Option 实例
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.optionImage = view.findViewById(R.id.image);
            viewHolder.optionText = view.findViewById(R.id.text);
            view.setTag(viewHolder); // 将 ViewHolder 存储在 View 中
        } else {
            view = convertView;
            // A recycled row must have come from this method, since its tag is cast to ViewHolder.
            viewHolder = (ViewHolder) view.getTag(); // 重新获取 ViewHolder
        }
        viewHolder.optionText.setText(option.text); // 填充数据
        viewHolder.optionImage.setImageResource(option.drawableRes);
        return view;
    }

    /**
     * Holds the text and icon resource for one row; getView reads the private fields directly,
     * which the enclosing class is allowed to do.
     */
    public static class Option {
        private String text;
        private int drawableRes;

        public Option(String text, int drawableRes) {
            this.text = text;
            this.drawableRes = drawableRes;
        }
    }

    class ViewHolder {
        ImageView optionImage;
        TextView optionText;

    }
}
