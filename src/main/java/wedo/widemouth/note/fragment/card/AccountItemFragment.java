/*
 * Shows one account entry read-only as labelled rows for amount, date, account book and note, with
 * a final row holding delete and edit actions. Rows come from getSizeInfoItem, and updateData
 * fills their value views, so the rows must exist before any updateData call. Delete removes the
 * entry from the LitePal store, posts it on EventBus and leaves the page. Edit opens a bottom
 * sheet whose callback refills the rows and posts the entry. After re-creation, onCreate reloads
 * the entry by the id stored on save.
 */
package wedo.widemouth.note.fragment.card;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.bean.card.AccountCard;
import wedo.widemouth.note.bean.card.AccountItem;
import wedo.widemouth.note.fragment.AccountItemEditBottomSheetFragment;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.ui.widget.EditTextGroup;
import wedo.widemouth.note.ui.widget.focus.WMLinearLayout;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.DecimalFormatUtil;

public class AccountItemFragment extends BaseFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.editTextGroup)
    EditTextGroup editTextGroup;
    /**
     * Set by the one-argument constructor or reloaded in onCreate; every row and action reads this
     * object.
     */
    AccountItem accountItem;
    /**
     * Each row holds a label view at child 0 and a value view at child 1, which updateData relies
     * on.
     */
    WMLinearLayout account, amount, note, date;

    /**
     * Used when the system re-creates the page; accountItem stays null until onCreate restores it
     * from the saved id.
     */
    public AccountItemFragment() {
    }

    public AccountItemFragment(AccountItem accountItem) {
        this.accountItem = accountItem;
    }

    /**
     * The entry is kept by id, so a page the system re-creates (rotation, process restore) reads
     * it again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("accountItemId", accountItem.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            accountItem = LitePal.find(AccountItem.class, savedInstanceState.getInt("accountItemId"));
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int layoutResId() {
        return R.layout.account_item_detail;
    }

    @Override
    protected void initView(View view) {
        topBar.setTitle("账目详情");
        topBar.addLeftBackImageButton().setOnClickListener(v -> {
            popBackStack();
        });
        // The amount row is labelled with the entry's tag, not a fixed word; all values start null
        // and are filled by updateData.
        amount = getSizeInfoItem(accountItem.getTag(), null);
        date = getSizeInfoItem("日期", null);
        account = getSizeInfoItem("账本", null);
        note = getSizeInfoItem("备注", null);
        updateData();
        editTextGroup.addView(amount);
        editTextGroup.addView(date);
        editTextGroup.addView(account);
        editTextGroup.addView(note);

        TextView deleteText = editTextGroup.createTextView(1, Gravity.CENTER, 0, "删 除", "", v -> {
            new QMUIDialog.MessageDialogBuilder(getContext())
                    .setTitle("删除账目")
                    .setMessage("账目删除后无法恢复")
                    .addAction("取消", (dialog, index) -> dialog.dismiss())
                    .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                        dialog.dismiss();
                        // Delete first, then post the same object so subscribers can drop it, then
                        // close the page.
                        accountItem.delete();
                        EventBus.getDefault().post(accountItem);
                        popBackStack();
                    })
                    .create(R.style.ThemeDialog).show();
        });
        deleteText.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.qmui_config_color_red));
        deleteText.setTypeface(Typeface.DEFAULT_BOLD);
        TextView editText = editTextGroup.createTextView(1, Gravity.CENTER, 0, "编 辑", "", v -> {
            // The lambda parameter shadows the field: updateData rereads the field, while the
            // event carries the object the sheet passes back.
            new AccountItemEditBottomSheetFragment(accountItem, accountItem -> {
                updateData();
                EventBus.getDefault().post(accountItem);
            }).show(getChildFragmentManager(), null);
        });
        editText.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.themeColorPrimary_5));
        editText.setTypeface(Typeface.DEFAULT_BOLD);
        // Places both actions side by side in a single row at the bottom of the group.
        editTextGroup.addRowTextView(deleteText, editText);
    }

    /**
     * Writes into child 1 of each row, so rows built elsewhere must keep getSizeInfoItem's child
     * order. The amount shows "-" for a payment and "+" otherwise, before the formatted cent
     * value. The account book title is looked up by id on every call. An empty or null note shows
     * "无".
     */
    void updateData() {
        ((TextView) amount.getChildAt(1)).setText((accountItem.isPay() ? "-" : "+") + DecimalFormatUtil.accountFormat(accountItem.getCentValue()));
        ((TextView) date.getChildAt(1)).setText(DateUtil.dateFormat(accountItem.getDate()));
        ((TextView) account.getChildAt(1)).setText(LitePal.find(AccountCard.class, accountItem.getAccountId()).getTitle());
        ((TextView) note.getChildAt(1)).setText(TextUtils.isEmpty(accountItem.getNote()) ? "无" : accountItem.getNote());
    }

    /**
     * Builds a row with the key text first and a value text second. The value has width 0 and
     * weight 1, so it fills the remaining space, and it is right-aligned. Vertical padding is half
     * the horizontal one with integer division: a 15 px dimension gives 15 px sides and 7 px top
     * and bottom.
     */
    WMLinearLayout getSizeInfoItem(String key, String value) {
        WMLinearLayout layout = new WMLinearLayout(getContext());
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int) getResources().getDimension(R.dimen.wm_vertical_margin), 0, 0);
        layout.setLayoutParams(lp);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setMinimumHeight((int) getResources().getDimension(R.dimen.wm_height));
        int px = (int) getResources().getDimension(R.dimen.wm_padding_horizontal);
        int px2 = px / 2;
        layout.setPadding(px, px2, px, px2);
        TextView keyText = new TextView(getContext());
        keyText.setText(key);
        keyText.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.sub_text_color));
        TextView valueText = new TextView(getContext());
        valueText.setText(value);
        valueText.setGravity(Gravity.RIGHT);
        valueText.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.title_text_color));
        LinearLayoutCompat.LayoutParams valueLayoutParams = new LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1);
        valueLayoutParams.leftMargin = px;
        // A plain float size is read as sp.
        valueText.setTextSize(15);
        layout.addView(keyText);
        layout.addView(valueText, valueLayoutParams);
        return layout;
    }
}
