/*
 * A card that holds a login id and a password as fields, saved through the base card's save(false)
 * on each change and written to parcels after the base fields. Binding shows the id and either the
 * real password or a fixed mask, depending on showAll. In edit mode, text watchers copy trimmed
 * input back into the card. Otherwise a long press copies a value to the clipboard. Each watcher
 * is kept in its view's R.id.text_watcher tag so that the next bind can find and detach it.
 */
package wedo.widemouth.note.bean.card;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIResHelper;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.fragment.card.CardFragment;
import wedo.widemouth.note.util.FileUtil;

public class LoginIdCard extends Card<CardAdapter.LoginIdViewHolder> {
    private String loginId;
    private String password;

    public LoginIdCard() {
    }

    public LoginIdCard(String loginId, String password) {
        this.loginId = loginId;
        this.password = password;
    }


    @Override
    protected void initViewHolder(CardAdapter.LoginIdViewHolder holder, Context context, boolean isGrid, boolean showAll, boolean isEdit) {
        if (showAll) {
            holder.card_info.setVisibility(View.GONE);
        }
        // This sets the plain tag, while the watchers use the keyed R.id.text_watcher tag, so the
        // two do not overwrite each other.
        holder.password.setTag(CardFragment.DEFAULT_FOCUSED_TAG);
        holder.loginId.setFocusStateColor(QMUIResHelper.getAttrColor(holder.loginId.getContext(), R.attr.theme_light_color), QMUIResHelper.getAttrColor(context, R.attr.theme_colour));
        holder.password.setFocusStateColor(QMUIResHelper.getAttrColor(holder.password.getContext(), R.attr.theme_light_color), QMUIResHelper.getAttrColor(context, R.attr.theme_colour));

        // The watchers of an earlier bind are removed first, so setting the text writes to no
        // card and each edit is stored once.
        holder.loginId.removeTextChangedListener((TextWatcher) holder.loginId.getTag(R.id.text_watcher));
        holder.password.removeTextChangedListener((TextWatcher) holder.password.getTag(R.id.text_watcher));
        holder.loginId.setText(getLoginId());
        // The mask is set while no watcher is attached, so it is not stored as the password.
        if (showAll)
            holder.password.setText(getPassword());
        else
            holder.password.setText("*** *** ***");

        if (isEdit) {
            holder.loginId.setTag(R.id.text_watcher, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Values are trimmed before storing, so " a b " is kept as "a b", while the
                    // view still shows the spaces.
                    setLoginId(editable.toString().trim());
                }
            });
            holder.loginId.addTextChangedListener((TextWatcher) holder.loginId.getTag(R.id.text_watcher));
            holder.password.setTag(R.id.text_watcher, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    setPassword(editable.toString().trim());
                }
            });
            holder.password.addTextChangedListener((TextWatcher) holder.password.getTag(R.id.text_watcher));
        } else {
            // The long press copies the card's field, not the shown text, so a masked password
            // still copies the real value.
            holder.loginId.setOnLongClickListener(v -> {
                FileUtil.copyTextToClipboard(v.getContext(), loginId, "账号");
                return true;
            });
            holder.password.setOnLongClickListener(v -> {
                FileUtil.copyTextToClipboard(v.getContext(), password, "密码");
                return true;
            });
        }
        holder.loginId.setSingleLine();
        holder.password.setSingleLine();
        holder.loginId.setEditable(isEdit);
        holder.password.setEditable(isEdit);
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
        save(false);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        save(false);
    }

    @Override
    public boolean isEmpty() {
        // Empty only when the base card is empty and both fields are null or "".
        return super.isEmpty() && TextUtils.isEmpty(loginId) && TextUtils.isEmpty(password);
    }

    /**
     * The read order must match writeToParcel: base fields, then loginId, then password.
     */
    public LoginIdCard(Parcel in) {
        super(in);
        loginId = in.readString();
        password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(loginId);
        dest.writeString(password);
    }

    public static final Parcelable.Creator<LoginIdCard> CREATOR = new Parcelable.Creator<LoginIdCard>() {
        @Override
        public LoginIdCard createFromParcel(Parcel in) {
            return new LoginIdCard(in);
        }

        @Override
        public LoginIdCard[] newArray(int size) {
            return new LoginIdCard[size];
        }
    };
}
