/*
 * Shows one tile per Card.Type in enum declaration order, drawn from Card.Type.values() rather
 * than from a data list. Each tile has the type's icon and name, a coloured state marker and, when
 * enabled, the number of valid cards of that type. The two flags are fixed at construction; the
 * no-argument constructor gives square tiles without counts.
 */
package wedo.widemouth.note.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Arrays;

import wedo.widemouth.note.R;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.ui.widget.SquareLinearLayout;
import wedo.widemouth.note.util.RecordUtil;

public class CardTypeAdapter extends BaseAdapter<Card.Type, CardTypeAdapter.ViewHolder> {
    boolean isSquare = true;
    boolean showNum = false;

    public CardTypeAdapter() {
    }

    public CardTypeAdapter(boolean showNum, boolean isSquare) {
        this.showNum = showNum;
        this.isSquare = isSquare;
    }

    @Override
    protected ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position is the enum ordinal, so tiles follow declaration order and getItemCount must
        // match the enum size.
        Card.Type type = Card.Type.values()[position];
        holder.container.setSquare(isSquare);
        holder.imageView.setImageResource(type.iconRes);
        if (showNum) {
            // The count comes from RecordUtil for this type's ordinal alone, is fetched on every
            // bind, and sits on a second line.
            SpannableString spannableString = new SpannableString(type.name + (showNum ? "\n" + RecordUtil.getValidCardList(Arrays.asList(type.ordinal())).size() : ""));
            // Colours the newline and the count in the sub-text colour and leaves the name plain.
            // For "Note\n12" the span covers characters 4 to 7.
            spannableString.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(holder.textView.getContext(), R.attr.sub_text_color)), type.name.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textView.setText(spannableString);
        } else {
            holder.textView.setText(type.name);
        }
        int redColor = ContextCompat.getColor(holder.stateButton.getContext(), R.color.redLightPrimary_3);
        int yellowColor = ContextCompat.getColor(holder.stateButton.getContext(), R.color.yellowLightPrimary_3);
        int greenColor = ContextCompat.getColor(holder.stateButton.getContext(), R.color.greenLightPrimary_3);
        // State 1 is green, -1 red and 0 yellow; any other value sets no colour, so the button
        // keeps its current one.
        if (type.state == 1) {
            holder.stateButton.setBackgroundColor(greenColor);
        } else if (type.state == -1) {
            holder.stateButton.setBackgroundColor(redColor);
        } else if (type.state == 0) {
            holder.stateButton.setBackgroundColor(yellowColor);
        }
    }

    @Override
    public int getItemCount() {
        return Card.Type.values().length;
    }


    /**
     * Caches the views of the item_card_type layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SquareLinearLayout container;
        ImageView imageView;

        TextView textView;
        QMUIRoundButton stateButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            stateButton = itemView.findViewById(R.id.stateButton);
        }

    }
}
