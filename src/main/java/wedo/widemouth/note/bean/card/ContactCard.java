/*
 * A contact card holds a phone number, an email and an address alongside the inherited title,
 * which is shown as the name. Binding switches between an editing view and a read-only view. In
 * the editing view, each field has a text watcher that trims its text and calls the matching
 * setter, which schedules a deferred save. In the read-only view, a long press copies a field to
 * the clipboard. The three extra fields are parceled after the base fields and read back in the
 * same order by the Parcel constructor that CREATOR calls.
 */
package wedo.widemouth.note.bean.card;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.fragment.card.CardFragment;
import wedo.widemouth.note.listener.TextWatcherAdapter;
import wedo.widemouth.note.util.FileUtil;
import wedo.widemouth.note.util.ViewUtil;

public class ContactCard extends Card<CardAdapter.ContactViewHolder> {
    private String phoneNum;
    private String email;
    private String address;

    /**
     * focusable selects the detail display, where the name field replaces the title and info line.
     * Blank fields are hidden only in the non-focusable display; the detail display shows all of
     * them.
     */
    protected void initViewHolder(CardAdapter.ContactViewHolder holder, Context context, boolean isGrid, boolean focusable, boolean editable) {
        // Gives the phone field the fragment's default-focus tag.
        holder.phoneNum.setTag(CardFragment.DEFAULT_FOCUSED_TAG);
        holder.name.setVisibility(focusable ? View.VISIBLE : View.GONE);
        holder.title.setVisibility(focusable ? View.GONE : View.VISIBLE);
        holder.card_info.setVisibility(focusable ? View.GONE : View.VISIBLE);
        if (!focusable) {
            holder.phoneNum.setVisibility(TextUtils.isEmpty(phoneNum) ? View.GONE : View.VISIBLE);
            holder.email.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
            holder.address.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        }
        // The unfocused color comes from the view's own context, and the focused color from the
        // level-themed context passed in, so only the focus color follows the card's level.
        int color = QMUIResHelper.getAttrColor(holder.phoneNum.getContext(), R.attr.theme_light_color);
        int focusColor = QMUIResHelper.getAttrColor(context, R.attr.theme_colour);
        holder.name.setFocusStateColor(color, focusColor);
        holder.phoneNum.setFocusStateColor(color, focusColor);
        holder.email.setFocusStateColor(color, focusColor);
        holder.address.setFocusStateColor(color, focusColor);
        // 3 dp of extra line spacing, converted to pixels for the device's density.
        int spacingAdd = QMUIDisplayHelper.dp2px(context, 3);
        holder.name.setLineSpacing(spacingAdd, 1.0F);
        holder.phoneNum.setLineSpacing(spacingAdd, 1.0F);
        holder.email.setLineSpacing(spacingAdd, 1.0F);
        holder.address.setLineSpacing(spacingAdd, 1.0F);
        View.OnTouchListener touchListener = ViewUtil.getRequestDisallowInterceptTouchEventIfScrollTouchListener();
        holder.name.setOnTouchListener(touchListener);
        holder.phoneNum.setOnTouchListener(touchListener);
        holder.email.setOnTouchListener(touchListener);
        holder.address.setOnTouchListener(touchListener);
        // Text is set before any watcher is added, and the watchers of an earlier bind are removed
        // first, so filling the fields calls no setter and triggers no save.
        holder.name.removeTextChangedListener((TextWatcherAdapter) holder.name.getTag(R.id.text_watcher));
        holder.phoneNum.removeTextChangedListener((TextWatcherAdapter) holder.phoneNum.getTag(R.id.text_watcher));
        holder.email.removeTextChangedListener((TextWatcherAdapter) holder.email.getTag(R.id.text_watcher));
        holder.address.removeTextChangedListener((TextWatcherAdapter) holder.address.getTag(R.id.text_watcher));
        holder.name.setText(getTitle());
        holder.phoneNum.setText(phoneNum);
        holder.email.setText(email);
        holder.address.setText(address);
        // Each watcher is also stored in its view's text_watcher tag, which is how the next bind
        // finds and removes it.
        if (editable) {
            holder.name.setTag(R.id.text_watcher, new TextWatcherAdapter() {
                public void afterTextChanged(Editable editable) {
                    setTitle(editable.toString().trim());
                }
            });
            holder.name.addTextChangedListener((TextWatcherAdapter) holder.name.getTag(R.id.text_watcher));
            holder.phoneNum.setTag(R.id.text_watcher, new TextWatcherAdapter() {
                public void afterTextChanged(Editable editable) {
                    setPhoneNum(editable.toString().trim());
                }
            });
            holder.phoneNum.addTextChangedListener((TextWatcherAdapter) holder.phoneNum.getTag(R.id.text_watcher));
            holder.email.setTag(R.id.text_watcher, new TextWatcherAdapter() {
                public void afterTextChanged(Editable editable) {
                    setEmail(editable.toString().trim());
                }
            });
            holder.email.addTextChangedListener((TextWatcherAdapter) holder.email.getTag(R.id.text_watcher));
            holder.address.setTag(R.id.text_watcher, new TextWatcherAdapter() {
                public void afterTextChanged(Editable editable) {
                    setAddress(editable.toString().trim());
                }
            });
            holder.address.addTextChangedListener((TextWatcherAdapter) holder.address.getTag(R.id.text_watcher));
        } else {
            holder.name.setOnLongClickListener((view) -> {
                FileUtil.copyTextToClipboard(view.getContext(), getTitle(), "称呼");
                return true;
            });
            holder.phoneNum.setOnLongClickListener((view) -> {
                FileUtil.copyTextToClipboard(view.getContext(), getPhoneNum(), "电话");
                return true;
            });
            holder.email.setOnLongClickListener((view) -> {
                FileUtil.copyTextToClipboard(view.getContext(), email, "邮箱");
                return true;
            });
            holder.address.setOnLongClickListener((view) -> {
                FileUtil.copyTextToClipboard(view.getContext(), address, "地址");
                return true;
            });
        }
        // The address may wrap to two lines; the other fields stay on one line.
        holder.name.setSingleLine();
        holder.phoneNum.setSingleLine();
        holder.email.setSingleLine();
        holder.address.setMaxLines(2);
        holder.name.setEditable(editable);
        holder.phoneNum.setEditable(editable);
        holder.email.setEditable(editable);
        holder.address.setEditable(editable);
    }

    /**
     * Empty only when the name and all three contact fields are blank.
     */
    public boolean isEmpty() {
        return super.isEmpty() && TextUtils.isEmpty(phoneNum) && TextUtils.isEmpty(email) && TextUtils.isEmpty(address);
    }

    public ContactCard() {
        super();
    }

    /**
     * Reads the base fields first, then the three contact fields in the order writeToParcel writes
     * them.
     */
    public ContactCard(Parcel in) {
        super(in);
        phoneNum = in.readString();
        email = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phoneNum);
        dest.writeString(email);
        dest.writeString(address);
    }

    /**
     * Rebuilds a ContactCard from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ContactCard> CREATOR = new Parcelable.Creator<ContactCard>() {
        @Override
        public ContactCard createFromParcel(Parcel in) {
            return new ContactCard(in);
        }

        @Override
        public ContactCard[] newArray(int size) {
            return new ContactCard[size];
        }
    };

    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * Each setter schedules a deferred save. With auto-save paused, it only changes the field.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        save(false);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        save(false);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        save(false);
    }
}
