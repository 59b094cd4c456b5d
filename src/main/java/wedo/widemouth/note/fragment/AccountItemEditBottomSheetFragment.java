/*
 * Edits one account record in a bottom sheet: the amount is typed on an on-screen keypad, pay or
 * income is chosen, a tag is picked from a horizontal grid, and a date and a note are set. All
 * wiring happens in onCreateView, where small local arrays (tagPositions, stressColor) hold the
 * selection and highlight colors that the tag adapter and the click listeners read and change.
 * Long-pressing a tag edits, deletes or adds tags in place, saving the settings and updating
 * matching records in the LitePal database. On save, the amount text is turned into cents, the
 * item is stored, its tag moves to the front of its list, and the listener is called.
 */
package wedo.widemouth.note.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.BaseActivity;
import wedo.widemouth.note.bean.card.AccountCard;
import wedo.widemouth.note.bean.card.AccountItem;
import wedo.widemouth.note.decorator.GridSpaceItemDecoration2;
import wedo.widemouth.note.holder.TextViewHolder;
import wedo.widemouth.note.ui.popup.Popups;
import wedo.widemouth.note.ui.popup.QMUIQuickAction;
import wedo.widemouth.note.ui.widget.ExpandBottomSheetDialog;
import wedo.widemouth.note.ui.widget.focus.WMEditText;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

/**
 * The sheet changes the passed item directly as pay or income and the date are picked. Amount, tag
 * and note are written to it only when a save succeeds.
 */
public class AccountItemEditBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Called once after a successful save, with the same item instance that was passed to the
     * constructor.
     */
    public interface OnSaveListener{
        void onSave(AccountItem accountItem);
    }

    @BindView(R.id.remove) ImageButton remove;
    @BindView(R.id.save) Button save;

    /**
     * Holds the amount as decimal text with at most two fractional digits. It is changed only by
     * the keypad and remove buttons, because touch and the system keyboard are blocked in
     * onCreateView.
     */
    @BindView(R.id.amount) WMEditText amount;

    @BindView(R.id.pay) QMUIRoundButton pay;
    @BindView(R.id.income) QMUIRoundButton income;
    @BindView(R.id.date) QMUIRoundButton date;

    @BindView(R.id.tagRecyclerView) RecyclerView tagRecyclerView;
    @BindView(R.id.gridLayout) GridLayout gridLayout;

    @BindView(R.id.remark) TextView remark;
    @BindView(R.id.remarkAction) QMUIRoundButton remarkAction;

    /**
     * These lists are changed in place by the tag actions and by save, and each change is followed
     * by a call that saves the settings object.
     */
    private List<String> payTagList = RecordUtil.getSetting().getPayTags();
    private List<String> incomeTagList = RecordUtil.getSetting().getIncomeTags();

    AccountItem accountItem;
    OnSaveListener onSaveListener;

    /**
     * Fragments normally need a no-argument constructor. This one takes the item and listener
     * directly, so the lint check is suppressed.
     */
    @SuppressLint("ValidFragment")
    public AccountItemEditBottomSheetFragment(AccountItem accountItem, OnSaveListener onSaveListener) {
        this.accountItem = accountItem;
        this.onSaveListener=onSaveListener;
    }

    /**
     * Used by the framework when it recreates the sheet after a configuration change or a process
     * restore. The item and listener cannot be restored, so such a sheet closes itself.
     */
    public AccountItemEditBottomSheetFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked here so that a sheet rebuilt without an item closes before its views would read
        // accountItem.
        if (accountItem == null) {
            dismiss();
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetLightStyle;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds the dialog with the same style that getTheme returns, and sets a top margin of
        // zero before handing it to the framework.
        ExpandBottomSheetDialog expandBottomSheetDialog=new ExpandBottomSheetDialog(getContext(),getTheme());
        expandBottomSheetDialog.setMarginTop(0);
        return expandBottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. ButterKnife.bind must run right after it,
        // before any bound field is used.
        View view= inflater.inflate(R.layout.bottom_dialog_account_record,null,false);
        ButterKnife.bind(this,view);

        // Cents are shown as plain decimal text, and the "#.##" pattern drops trailing zeros. For
        // example, 1250 cents shows as "12.5" and 1200 shows as "12". A zero value leaves the
        // field empty.
        if (accountItem.getCentValue() > 0) {
            amount.setText(new DecimalFormat("#.##").format(accountItem.getCentValue() / 100.0));
        }
        // Posted so that focus is requested after the view is attached and laid out.
        amount.post(() -> amount.requestFocus());

        // Colors for whichever of the pay and income buttons is not selected.
        final int[] normalColors = {QMUIResHelper.getAttrColor(getContext(), R.attr.theme_light_color),QMUIResHelper.getAttrColor(getContext(), R.attr.explain_text_color)};//0背景，1标签文字
        // Filled by clickListener, which runs once for the item's kind before this method returns.
        // The adapter therefore binds with these colors already set.
        final int[] stressColor = new int[2]; //0背景，1标签文字
        // Arrays are used so the lambdas and anonymous classes below can change these values,
        // because captured locals must be effectively final.
        final int[] tagPositions = {
                0, //支出时用到的tagPosition
                0, //收入时用到的tagPosition
                0  //当前使用的tagPosition
        };

        // Only the current kind's slot is seeded from the item's tag. The other kind keeps index 0
        // until the user switches to it.
        if (accountItem.isPay()) {
            tagPositions[2] = tagPositions[0] = payTagList.indexOf(accountItem.getTag());
        } else {
            tagPositions[2] = tagPositions[1] = incomeTagList.indexOf(accountItem.getTag());
        }

        // Shows whichever tag list matches accountItem.isPay() at the moment it is called.
        // Switching the kind therefore only needs notifyDataSetChanged.
        RecyclerView.Adapter adapter = new RecyclerView.Adapter<TextViewHolder>() {
            @NonNull
            @Override
            public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextViewHolder holder = TextViewHolder.newInstance(parent.getContext());
                holder.button.setOnClickListener(v -> {
                    // Moves the highlight to the tapped row and rebinds both the old and the new
                    // row. For example, with row 2 selected, tapping row 5 sets tagPositions[2] to
                    // 5 and notifies rows 2 and 5.
                    int position = holder.getAdapterPosition();
                    if(position == tagPositions[2]) return;
                    int tempPosition = tagPositions[2];
                    tagPositions[2] = position;
                    notifyItemChanged(tempPosition);
                    notifyItemChanged(tagPositions[2]);
                });
                holder.button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The position is captured when the press happens. The edit and delete
                        // dialogs opened later act on this index.
                        int position = holder.getAdapterPosition();
                        List<String> tagList;
                        if (accountItem.isPay()) {
                            tagList = payTagList;
                        } else {
                            tagList = incomeTagList;
                        }
                        // The shared "others" tag can be neither renamed nor deleted. The long
                        // press is still consumed, so no further handling runs.
                        if (AccountCard.OTHERS_TAG.equals(tagList.get(position))) {
                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "“其他”无法编辑", 1200);
                            return true;
                        }
                        int textColor = QMUIResHelper.getAttrColor(v.getContext(), R.attr.main_text_color);
                        // Effectively final alias of the current list, for use inside the nested
                        // lambdas.
                        List<String> dataList=tagList;
                        // A popup anchored on the pressed tag, offering three actions: rename,
                        // delete and add. Its sizes are converted from dp to pixels.
                        Popups.quickAction(getContext(),QMUIDisplayHelper.dp2px(getContext(), 50),QMUIDisplayHelper.dp2px(getContext(), 50))
                                .shadow(true)
                                .arrowSize(QMUIDisplayHelper.dp2px(getContext(), 12), QMUIDisplayHelper.dp2px(getContext(), 8))
                                .radius(QMUIDisplayHelper.dp2px(getContext(), 5))
                                .edgeProtection(QMUIDisplayHelper.dp2px(getContext(), 20))
                                .addAction(new QMUIQuickAction.Action().textColor(textColor).text("修改").onClick((quickAction, action, pos) -> {
                                    quickAction.dismiss();
                                    QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
                                    QMUIDialog dialog = builder
                                            .setTitle("修改“"+dataList.get(position)+"”分类标签")
                                            .setPlaceholder("4字以内,不能重复")
                                            .setDefaultText(dataList.get(position))
                                            .setInputType(InputType.TYPE_CLASS_TEXT)
                                            .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                                            .addAction(0,"确定", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog1, index) -> {
                                                // An empty entry shows a tip and leaves the dialog
                                                // open, because dismiss is only called for non-empty
                                                // text. A name that is already in the list, or the
                                                // "others" tag, closes the dialog and shows a tip.
                                                CharSequence text = builder.getEditText().getText();
                                                if (text != null && text.length() > 0) {
                                                    dialog1.dismiss();
                                                    if(!dataList.contains(text.toString()) && !AccountCard.OTHERS_TAG.equals(text.toString())) {
                                                        // Captures the old text before the list slot is
                                                        // overwritten, so the database update can match
                                                        // records that still carry it.
                                                        String oldValue = "" + dataList.get(position);
                                                        dataList.set(position, text.toString());
                                                        notifyItemChanged(position);
                                                        // The settings are saved before the records are
                                                        // renamed, so the tag list changes even if no record
                                                        // uses the tag.
                                                        RecordUtil.getSetting().save();

                                                        ContentValues values = new ContentValues();
                                                        values.put("tag", dataList.get(position));
                                                        // Records are matched by tag text and kind, so only
                                                        // records of this list's kind (pay or income) are
                                                        // renamed.
                                                        LitePal.updateAll(AccountItem.class, values, "tag = ? and pay = ?", oldValue, accountItem.isPay() ? "1" : "0");
                                                    }else{
                                                        ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "标签重复", 1200);
                                                    }
                                                } else {
                                                    ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "请填入分类标签", 1200);
                                                }
                                            })
                                            .create(R.style.ThemeDialog);
                                    // The cursor goes to the end of the prefilled name. The
                                    // four-character filter is added after the default text is in
                                    // place, so it limits only further typing.
                                    EditText editText = builder.getEditText();
                                    editText.setSelection(editText.getText().length());
                                    InputFilter[] filters = {new InputFilter.LengthFilter(4)};
                                    editText.setFilters(filters);
                                    dialog.show();
                                }))
                                .addAction(new QMUIQuickAction.Action().textColor(textColor).text("删除").onClick(new QMUIQuickAction.OnClickListener() {
                                    @Override
                                    public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int actionIndex) {
                                        quickAction.dismiss();
                                        // Built on the current activity and not cancelable by
                                        // touching outside, so only the two buttons close it.
                                        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(BaseActivity.getCurrentActivity())
                                                .setCanceledOnTouchOutside(false)
                                                .setTitle("删除“"+dataList.get(position)+"”分类标签")
                                                .setMessage("删除后，”"+dataList.get(position)+"”分类下的账本记录将归类为“其他”分类")
                                                .addAction("取消", (dialog1, index) -> dialog1.dismiss());
                                        // Removes the tag and shifts the selection so the same tag
                                        // stays highlighted. For example, with row 4 selected,
                                        // deleting row 2 makes the selection 3. Deleting the
                                        // selected row moves the selection to row 0 and rebinds
                                        // that row.
                                        builder.addAction(0,"删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog1, index) -> {
                                            dialog1.dismiss();
                                            String oldValue = "" + dataList.get(position);
                                            dataList.remove(position);
                                            notifyItemRemoved(position);
                                            if (tagPositions[2] == position) {
                                                tagPositions[2] = 0;
                                                notifyItemChanged(tagPositions[2]);
                                            } else if (tagPositions[2] > position) {
                                                tagPositions[2]--;
                                            }
                                            RecordUtil.getSetting().save();

                                            ContentValues values = new ContentValues();
                                            values.put("tag", AccountCard.OTHERS_TAG);
                                            // Records of this kind that used the deleted tag are
                                            // moved to "others". The kind is matched as "1" or "0"
                                            // in the pay column.
                                            LitePal.updateAll(AccountItem.class, values, "tag = ? and pay = ?", oldValue, accountItem.isPay() ? "1" : "0");
                                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "已删除", 1200);
                                        })
                                                .create(R.style.ThemeDialog).show();
                                    }
                                }))
                                .addAction(new QMUIQuickAction.Action().textColor(textColor).text("添加").onClick(new QMUIQuickAction.OnClickListener() {
                                    @Override
                                    public void onClick(QMUIQuickAction quickAction, QMUIQuickAction.Action action, int actionIndex) {
                                        quickAction.dismiss();
                                        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
                                        QMUIDialog dialog = builder
                                                .setTitle("添加分类标签")
                                                .setPlaceholder("4字以内,不能重复")
                                                .setInputType(InputType.TYPE_CLASS_TEXT)
                                                .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                                                .addAction(0,"确定", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog1, index) -> {
                                                    // Same checks as rename. A new tag is appended, so
                                                    // after the add getItemCount() - 1 is its index.
                                                    CharSequence text = builder.getEditText().getText();
                                                    if (text != null && text.length() > 0) {
                                                        dialog1.dismiss();
                                                        if(!dataList.contains(text.toString()) && !AccountCard.OTHERS_TAG.equals(text.toString())) {
                                                            dataList.add(text.toString());
                                                            notifyItemInserted(getItemCount() - 1);
                                                            RecordUtil.getSetting().save();
                                                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "添加成功", 1200);
                                                        }else{
                                                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "标签重复", 1200);
                                                        }
                                                    } else {
                                                        ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "请填入分类标签", 1200);
                                                    }
                                                })
                                                .create(R.style.ThemeDialog);
                                        EditText editText = builder.getEditText();
                                        editText.setSelection(editText.getText().length());
                                        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
                                        editText.setFilters(filters);
                                        dialog.show();
                                    }
                                }))
                                .show(v);
                        return true;
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(TextViewHolder holder, int position) {
                // The selected row takes the current kind's stress colors. Every other row falls
                // back to the theme's sub-text and light colors.
                holder.button.setText(accountItem.isPay()?payTagList.get(position):incomeTagList.get(position));
                if (position == tagPositions[2]) {
                    holder.button.setTextColor(stressColor[1]);
                    holder.button.setStrokeColors(ColorStateList.valueOf(stressColor[0]));
                } else {
                    holder.button.setTextColor(QMUIResHelper.getAttrColor(getContext(), R.attr.sub_text_color));
                    holder.button.setStrokeColors(QMUIResHelper.getAttrColorStateList(getContext(), R.attr.theme_light_color));
                }
            }

            @Override
            public int getItemCount() {
                return accountItem.isPay() ? payTagList.size() : incomeTagList.size();
            }
        };
        // With HORIZONTAL orientation the span count of 2 means two rows that scroll sideways.
        ViewUtil.setRecyclerViewItemDecoration(tagRecyclerView, new GridSpaceItemDecoration2((int) getContext().getResources().getDimension(R.dimen.common_edge)));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        tagRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        tagRecyclerView.setAdapter(adapter);


        View.OnClickListener clickListener = v -> {
            // Pay takes the greenLightPrimary resources and income the redLightPrimary ones. Index
            // 0 is used for strokes and fills, and index 1 for text.
            stressColor[0] = ContextCompat.getColor(getContext(), v == pay ? R.color.greenLightPrimary_2 : R.color.redLightPrimary_2);
            stressColor[1] = ContextCompat.getColor(getContext(), v == pay ? R.color.greenLightPrimary_3 : R.color.redLightPrimary_3);

            // The save button is dimmed to alpha 100 of 255 while the amount is empty.
            save.setBackgroundTintList(ColorStateList.valueOf(stressColor[1]).withAlpha(amount.getText().length() == 0 ? 100 : 255));

            // The current index is stored into the slot of the side shown so far, then the stored
            // index of the tapped side is restored, so tapping the shown side again keeps the
            // selection. Example: paying with tag 3 selected, then tapping income, sets
            // tagPositions[0] to 3 and loads tagPositions[1] into tagPositions[2].
            tagPositions[accountItem.isPay() ? 0 : 1] = tagPositions[2];
            // The kind changes before the adapter refresh, so the adapter and the long-press
            // handlers read the newly chosen list.
            accountItem.setPay(v == pay);
            tagPositions[2] = tagPositions[v == pay ? 0 : 1];
            adapter.notifyDataSetChanged();
            // Scrolls the grid so the restored selection is visible.
            tagRecyclerView.smoothScrollToPosition(tagPositions[2]);


            // The chosen button gets the stress colors and a translucent fill (alpha 100). The
            // other button gets the normal colors and a transparent background.
            pay.setTextColor(v == pay ? stressColor[1] : normalColors[1]);
            pay.setStrokeColors(ColorStateList.valueOf(v == pay ? stressColor[0] : normalColors[0]));
            pay.setBackgroundColor(v == pay ? ColorUtils.setAlphaComponent(stressColor[0], 100) : Color.TRANSPARENT);
            income.setTextColor(v == income ? stressColor[1] : normalColors[1]);
            income.setStrokeColors(ColorStateList.valueOf(v == income ? stressColor[0] : normalColors[0]));
            income.setBackgroundColor(v == income ? ColorUtils.setAlphaComponent(stressColor[0], 100) : Color.TRANSPARENT);
        };

        // Run once for the item's own kind to set the initial colors. The store-and-restore of
        // tagPositions leaves the seeded index unchanged.
        clickListener.onClick(accountItem.isPay() ? pay : income);
        pay.setOnClickListener(clickListener);
        income.setOnClickListener(clickListener);


        // Shows the stored year, month and day. The month is stored 1-based, as the picker code
        // below shows.
        date.setText(accountItem.getYear() + "年" + accountItem.getMonth() + "月" + accountItem.getDay() + "日");
        date.setChangeAlphaWhenPress(true);
        // Today as a single integer from DateUtil, compared with the picked date to reject future
        // days.
        final int today = DateUtil.getDate(new Date());
        // DatePickerDialog uses 0-based months, so getMonth() - 1 is passed in and the picked
        // month is incremented. A future date shows a tip and leaves the item and label unchanged.
        date.setOnClickListener(v -> new DatePickerDialog(getContext(), (view1, year, month, dayOfMonth) -> {
            month++;
            if (DateUtil.getIntDate(year, month, dayOfMonth) > today) {
                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "未来日期无效", 1200);
                return;
            }
            accountItem.setDate(year, month, dayOfMonth);
            date.setText(accountItem.getYear() + "年" + accountItem.getMonth() + "月" + accountItem.getDay() + "日");
        }, accountItem.getYear(), accountItem.getMonth() - 1, accountItem.getDay()).show());


        // Keeps the save button tint in step with the amount. An empty field drops it to alpha
        // 100. An edit starting at index 0 (for example, the first key typed into an empty field)
        // restores 255. fromStart is set in onTextChanged and read in afterTextChanged.
        class EditTextWatcher implements TextWatcher{
            boolean fromStart;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.fromStart=start==0;
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()==0 ) {
                    save.setBackgroundTintList(save.getBackgroundTintList().withAlpha(100));
                }else if(fromStart){
                    save.setBackgroundTintList(save.getBackgroundTintList().withAlpha(255));
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        }

        // Blocks the system keyboard and consumes every touch, so only the on-screen keys change
        // the text. The field still takes focus for its cursor.
        amount.setShowSoftInputOnFocus(false);
        amount.setOnTouchListener((v, event) -> true);
        amount.addTextChangedListener(new EditTextWatcher());

        remove.setOnClickListener(v -> {
            if (!amount.isFocused()) {
                amount.requestFocus();
            }
            // "0." is removed as a whole because the keypad inserts it as one unit. Any other text
            // loses its last character, and an empty field is left as it is.
            if (amount.getEditableText().length() > 0) {
                if (amount.getEditableText().toString().equals("0.")) {
                    amount.setText("");
                } else {
                    amount.getEditableText().delete(amount.getEditableText().length() - 1, amount.getEditableText().length());
                }
            }
        });
        // Enforces the amount format. A leading "0" or "." becomes "0.", a second point is
        // ignored, and digits stop after two decimals. For example, with "12.34" the point is at
        // index 2, which equals length - 3, so a further digit is dropped. For "5" the point index
        // is -1 against -2, so the digit is appended.
        View.OnClickListener keyListener = v -> {
            if (!amount.isFocused()) {
                amount.requestFocus();
            }
            String text = ((Button) v).getText().toString();
            if ("0".equals(text) && amount.getEditableText().length() == 0) {
                amount.getEditableText().append("0.");
            } else if (".".equals(text)) {
                if (amount.getEditableText().length() == 0) {
                    amount.getEditableText().append("0.");
                } else if (!amount.getText().toString().contains(".")) {
                    amount.getEditableText().append(text);
                }
            }else{
                if (amount.getText().toString().indexOf(".") == amount.getText().length() - 3 && amount.getText().length()>2){
                    return;
                }
                amount.getEditableText().append(text);
            }
        };

        // Grid children at indexes 3 and 7 get no listener here. Every other child is cast to
        // Button and handled by keyListener with its label text.
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            if (i != 3 && i != 7) {
                ((Button) gridLayout.getChildAt(i)).setOnClickListener(keyListener);
            }
        }

        remark.setText(accountItem.getNote());
        remarkAction.setText(TextUtils.isEmpty(accountItem.getNote()) ? "添加备注" : "修改备注");
        remarkAction.setChangeAlphaWhenPress(true);
        // The note dialog trims input, and an empty result turns the label back to the add text.
        // The note stays only in the remark view until a save copies it into the item.
        remarkAction.setOnClickListener(v -> {
            QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
            QMUIDialog dialog = builder
                    .setTitle("添加备注")
                    .setPlaceholder("请输入备注")
                    .setDefaultText(remark.getText())
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                    .addAction(0,"确定", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog1, index) -> {
                        dialog1.dismiss();
                        String note = builder.getEditText().getText().toString().trim();
                        remark.setText(note);
                        remarkAction.setText(TextUtils.isEmpty(note) ? "添加备注" : "修改备注");
                    })
                    .create(R.style.ThemeDialog);
            EditText editText = builder.getEditText();
            editText.setSelection(editText.getText().length());
            dialog.show();
        });


        save.setOnClickListener(v -> {
            try {
                //将输入的金额转换为以分为单位的整数
                String text = amount.getText().toString();
                int length = text.length();
                int indexOfPoint = text.lastIndexOf('.');
                // Empty input, a lone "." and values beyond int range all throw
                // NumberFormatException here, or ArithmeticException on scaling below, and fall
                // through to the out-of-range tip, as does a total of zero.
                int centValue = Integer.parseInt(text.replace(".", ""));
                // Scales the digits, with the point removed, to cents. "12" and "12." become 12 ×
                // 100 = 1200, "12.5" becomes 125 × 10 = 1250, and "12.34" stays 1234.
                if (indexOfPoint == -1 || indexOfPoint == length - 1) {
                    centValue = Math.multiplyExact(centValue, 100);
                } else if (indexOfPoint == length - 2) {
                    centValue = Math.multiplyExact(centValue, 10);
                }
                if (centValue > 0) {

                    // The sheet is dismissed first. The bound views and lists stay readable for
                    // the steps that follow.
                    dismiss();

                    List<String> tagList;
                    if (accountItem.isPay()) {
                        tagList=payTagList;
                    }else{
                        tagList=incomeTagList;
                    }

                    accountItem.setTag(tagList.get(tagPositions[2]));
                    accountItem.setCentValue(centValue);
                    accountItem.setNote(remark.getText().toString());
                    // Persists the item through LitePal after tag, amount and note are copied in.
                    accountItem.save();

                    // Moves the chosen tag to the front of its list. For example, choosing C in
                    // [A, B, C] gives [C, A, B], and the settings are then saved.
                    String tag=tagList.get(tagPositions[2]);
                    tagList.remove(tagPositions[2]);
                    tagList.add(0,tag);
                    RecordUtil.getSetting().save();

                    // Called only after the item and the reordered tags have been saved.
                    onSaveListener.onSave(accountItem);
                    return;
                }
            } catch (NumberFormatException | ArithmeticException e) { }
            // Reached when parsing or scaling throws, or when the amount in cents is not positive.
            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "金额超出范围", 1200);
        });

        return view;

    }
}
