/*
 * A checklist card whose items are ListItem rows stored through LitePal with this card's id as
 * their groupId. Binding loads those rows and deletes the empty ones. Unless showAll is set, it
 * trims the list to five. It then installs an EmptyAdapter whose holders edit items in place:
 * ticking restyles the text and posts the item on EventBus, Enter inserts a blank item below, and
 * the close button deletes one. Text edits go to ListItem.setTitle, which saves after a delay.
 * isEmpty and delete also query or remove the rows by groupId, so a card and its items are linked
 * only through that id.
 */
package wedo.widemouth.note.bean.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.adapter.EmptyAdapter;
import wedo.widemouth.note.decorator.LinearSpaceItemDecoration;
import wedo.widemouth.note.holder.CheckBoxEditTextHolder;
import wedo.widemouth.note.ui.widget.CheckBoxEditText;
import wedo.widemouth.note.util.ViewUtil;

public class ListGroupCard extends Card<CardAdapter.ListGroupViewHolder> {

    public ListGroupCard(String title) {
        super();
        setTitle(title);
    }

    public ListGroupCard() {
    }

    @Override
    protected void initViewHolder(CardAdapter.ListGroupViewHolder holder, Context context, boolean isGrid, boolean showAll, boolean isEdit) {
        // The short form passes showAll as isAnim and its negation as isCollapsible, so a full
        // view gets animated check boxes, while a preview is collapsible.
        initViewHolder(holder, context, isGrid, showAll, isEdit, showAll, !showAll);
        if (showAll) {
            holder.card_info.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter is built on each call. The decoration and layout manager are added only when
     * absent, so rebinding a recycled holder does not stack spacing or replace the manager.
     */
    public void initViewHolder(CardAdapter.ListGroupViewHolder cardHolder, Context context, boolean isGrid, boolean showAll, boolean isEdit, boolean isAnim, boolean isCollapsible) {
        cardHolder.fold.setFocusStateColor(QMUIResHelper.getAttrColor(cardHolder.fold.getContext(), R.attr.theme_light_color), QMUIResHelper.getAttrColor(context, R.attr.theme_colour));
        // groupId is matched against a string built from getId(), and rows come back in the
        // query's default order.
        List<ListItem> dataList = LitePal.where("groupId = ?", "" + getId()).find(ListItem.class);
        // Items with an empty title are deleted from the database as well as dropped from the
        // list, so blank rows left behind by editing are removed whenever the card is bound.
        dataList.removeIf(listItem -> {
            if (listItem.isEmpty()) {
                listItem.delete();
                return true;
            }
            return false;
        });

        // With 8 items this shows "···共8项···". When showAll is false, the else branch below
        // overwrites it with the spaced text, so this text remains only when isCollapsible and
        // showAll are both true.
        if (isCollapsible && dataList.size() > 5) {
            cardHolder.fold.setVisibility(View.VISIBLE);
            cardHolder.fold.setText("···共" + dataList.size() + "项···");
        }

        if (showAll) {
            cardHolder.fold.setVisibility(View.VISIBLE);
        } else {
            // A preview shows at most five items. For 8 items, subList(0, 5) keeps indexes 0 to 4,
            // while fold still reports the full count of 8.
            if (dataList.size() > 5) {
                cardHolder.fold.setVisibility(View.VISIBLE);
                cardHolder.fold.setText("··· 共 " + dataList.size() + " 项 ···");
                dataList = dataList.subList(0, 5);
            } else {
                cardHolder.fold.setVisibility(View.GONE);
            }
        }
        // In edit mode an empty card gets one blank item that is not yet stored, so there is a row
        // to type in. It reaches the database only through the save that setTitle schedules.
        if (isEdit && dataList.isEmpty()) {
            dataList.add(new ListItem(getId(), "", false));
        }
        if (cardHolder.listRecyclerView.getItemDecorationCount() == 0) {
            cardHolder.listRecyclerView.addItemDecoration(new LinearSpaceItemDecoration(QMUIDisplayHelper.dp2px(context, 10), false));
        }
        if (cardHolder.listRecyclerView.getLayoutManager() == null) {
            cardHolder.listRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // One touch listener is shared by every holder this adapter creates.
        View.OnTouchListener onTouchListener = ViewUtil.getRequestDisallowInterceptTouchEventIfScrollTouchListener();
        EmptyAdapter<ListItem, CheckBoxEditTextHolder> adapter = new EmptyAdapter<ListItem, CheckBoxEditTextHolder>(dataList) {
            @Override
            protected CheckBoxEditTextHolder onCreateHolder(ViewGroup parent, int viewType) {
                CheckBoxEditTextHolder holder = CheckBoxEditTextHolder.newInstance(context);
                holder.checkBoxEditText.setMaxLines(3);
                holder.checkBoxEditText.setOnTouchListener(onTouchListener);
                holder.checkBoxEditText.setTextSize(14);
                holder.checkBoxEditText.setTextColor(QMUIResHelper.getAttrColor(cardHolder.listRecyclerView.getContext(), R.attr.title_text_color));
                holder.checkBoxEditText.setFocusStateColor(QMUIResHelper.getAttrColor(cardHolder.listRecyclerView.getContext(), R.attr.theme_light_color), QMUIResHelper.getAttrColor(context, R.attr.theme_colour));
                // Grid cards use 5 dp and list cards 10 dp. The end padding is doubled, so 10 dp
                // gives 20 dp, and the same value spaces the check box drawable.
                int padding_start;
                if (isGrid)
                    padding_start = QMUIDisplayHelper.dp2px(context, 5);
                else
                    padding_start = QMUIDisplayHelper.dp2px(context, 10);
                holder.checkBoxEditText.setPadding(padding_start, padding_start, padding_start * 2, padding_start);

                Drawable checkBoxDrawable;
                if (!isAnim)
                    checkBoxDrawable = QMUIDrawableHelper.getVectorDrawable(context, R.drawable.abc_btn_check_material);
                else
                    checkBoxDrawable = QMUIDrawableHelper.getVectorDrawable(context, R.drawable.abc_btn_check_material_anim);
                // The first state set uses the negated attribute, so it matches any state that is
                // not checked and tints it sub_text_color; checked boxes take theme_colour.
                ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{QMUIResHelper.getAttrColor(cardHolder.listRecyclerView.getContext(), R.attr.sub_text_color), QMUIResHelper.getAttrColor(context, R.attr.theme_colour)});
                checkBoxDrawable.setTintList(colorStateList);
                holder.checkBoxEditText.setCheckBoxDrawable(checkBoxDrawable, padding_start, false);
                // Checking greys the whole text and strikes it through with spans. Unchecking
                // removes every CharacterStyle span on the text, not only the two added here.
                holder.checkBoxEditText.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    Editable editable = holder.checkBoxEditText.getText();

                    if (editable instanceof Editable) {
                        if (isChecked) {
                            editable.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(cardHolder.listRecyclerView.getContext(), R.attr.sub_text_color)), 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            editable.setSpan(new StrikethroughSpan(), 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        } else {
                            CharacterStyle[] spans = editable.getSpans(0, editable.length(), CharacterStyle.class);
                            for (Object span : spans) {
                                editable.removeSpan(span);
                            }
                        }
                    } else {
                        if (isChecked) {
                            SpannableString spannableString = new SpannableString(editable);
                            spannableString.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(cardHolder.listRecyclerView.getContext(), R.attr.sub_text_color)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            holder.checkBoxEditText.setText(spannableString);
                        } else {
                            holder.checkBoxEditText.setText(editable.toString());
                        }
                    }
                    // Only a change whose button has focus is written back, so setChecked from
                    // onBindHolder on an unfocused row only restyles the text. setFinish saves at
                    // once, and the item is then posted to EventBus subscribers.
                    if (compoundButton.hasFocus()) {
                        // getAdapterPosition maps this holder to the item it currently shows,
                        // which may differ from the position it was first bound at after inserts
                        // or removals.
                        ListItem listItem = getDataList().get(holder.getAdapterPosition());
                        listItem.setFinish(isChecked);
                        EventBus.getDefault().post(listItem);
                    }
                });
                holder.checkBoxEditText.setEditable(isEdit);
                // Input that is exactly a newline is swallowed, and a blank item is inserted right
                // after this row; Enter on position 2 adds one at position 3. Returning null
                // accepts any other input unchanged, including pasted text that contains a newline
                // among other characters.
                holder.checkBoxEditText.setFilters(new InputFilter[]{
                        new InputFilter() {

                            @Override
                            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                                if ("\n".equals(charSequence)) {
                                    ListItem item = new ListItem(ListGroupCard.this.getId(), "", false);
                                    int position = holder.getAdapterPosition() + 1;
                                    addData(item, position);
                                    return "";
                                }
                                return null;
                            }
                        }
                });
                if (isEdit) {
                    // The close button deletes the row's item from the database and removes it
                    // from the list. The position check skips the case where getAdapterPosition
                    // returns NO_POSITION (-1) because the holder has no current position.
                    holder.checkBoxEditText.setButtonDrawable(QMUIDrawableHelper.getVectorDrawable(context, R.drawable.icon_close_square), true, new CheckBoxEditText.OnDrawableButtonClickListener() {
                        @Override
                        public void onDrawableButtonClick() {
                            int position = holder.getAdapterPosition();
                            if (position >= 0) {
                                ListItem listItem = getDataList().get(position);
                                listItem.delete();
                                remove(position);
                            }

                        }
                    });
                    // Each text change calls setTitle, which updates the item in memory and
                    // schedules its save through ListItem.save(false). The setText in onBindHolder
                    // fires this watcher too, setting the same title again.
                    holder.checkBoxEditText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            ListItem listItem = getDataList().get(holder.getAdapterPosition());
                            listItem.setTitle(editable.toString());
                        }
                    });
                }
                return holder;
            }

            @Override
            public void onBindHolder(CheckBoxEditTextHolder holder, int position) {
                ListItem listItem = getDataList().get(position);
                // The text is set before the checked state, so the check listener styles the text
                // of the current item.
                holder.checkBoxEditText.setText(listItem.getTitle());
                holder.checkBoxEditText.setChecked(listItem.isFinish());
                // In edit mode, focus goes to a blank row or to the last row. The request is
                // posted so it runs after binding, from the view's message queue.
                if (isEdit && (TextUtils.isEmpty(listItem.getTitle()) || position == getItemCount() - 1)) {
                    holder.checkBoxEditText.post(() -> holder.checkBoxEditText.requestFocus());
                }
            }
        };
        cardHolder.listRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isEmpty() {
        // A card counts as empty only if the base card is empty and no item rows reference its id.
        return super.isEmpty() && LitePal.where("groupId = ?", "" + getId()).count(ListItem.class) == 0;
    }

    @Override
    public int delete() {
        // Items are matched only by groupId, so they are removed here before the card itself is
        // deleted.
        LitePal.deleteAll(ListItem.class, "groupId = ?", "" + getId());
        return super.delete();
    }

    /**
     * Only the base card's fields travel through a parcel; the items are loaded again by id when
     * the card is bound.
     */
    public ListGroupCard(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ListGroupCard> CREATOR = new Parcelable.Creator<ListGroupCard>() {
        @Override
        public ListGroupCard createFromParcel(Parcel in) {
            return new ListGroupCard(in);
        }

        @Override
        public ListGroupCard[] newArray(int size) {
            return new ListGroupCard[size];
        }
    };
}
