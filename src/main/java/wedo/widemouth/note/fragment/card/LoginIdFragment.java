/*
 * Edits an account card, here only its title. Typing copies the raw text into the card preview and
 * stores a trimmed copy on the card. Outside edit mode, a click on the field shows the full title
 * in a popup.
 */
package wedo.widemouth.note.fragment.card;

import android.view.View;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.bean.card.LoginIdCard;
import wedo.widemouth.note.util.ViewUtil;

public class LoginIdFragment extends CardFragment<LoginIdCard, CardAdapter.LoginIdViewHolder> {

    @Override
    protected int layoutResId() {
        return R.layout.fragment_login_id;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        editTextGroup.addEditText(R.drawable.icon_menu_text, card.getTitle(), "请输入账户标题", editable -> {
            holder.title.setText(editable);
            card.setTitle(editable.toString().trim());
        }, view -> {
            if (!isEditing) {
                ViewUtil.showDetailTextPopup(view, card.getTitle());
            }
        });
    }

}
