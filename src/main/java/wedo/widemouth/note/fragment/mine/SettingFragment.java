/*
 * Builds the settings screen as a grouped list of rows and turns each row click into a choice
 * dialog, a popup or a switch change. Every row in the three filled sections shares one click
 * listener, which picks its branch by matching the row's title text. Each choice is written
 * straight into the shared object returned by RecordUtil.getSetting(), the row's detail text is
 * updated to match, and most branches then post that same object on the default EventBus. The
 * biometric switch saves its new state only after a BiometricPrompt succeeds and turns itself back
 * on an error.
 */
package wedo.widemouth.note.fragment.mine;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.MainPagerAdapter;
import wedo.widemouth.note.adapter.OptionAdapter;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Icon;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.ui.grouplistview.WMCommonListItemView;
import wedo.widemouth.note.ui.grouplistview.WMGroupListView;
import wedo.widemouth.note.ui.popup.Popup;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

/**
 * Settings page; the views are built once in initView, and initData does nothing.
 */
public class SettingFragment extends BaseFragment {

    /**
     * Filled by SettingFragment_ViewBinding from the fragment_setting layout, so both fields are
     * non-null only while bound.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.groupListView)
    WMGroupListView groupListView;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view) {
        // The toolbar is set up first and then the rows, and both rely on the bound views.
        initToolBar();
        initGroupListView();
    }

    private void initToolBar() {
        toolbar.setTitle("设置");
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow leaves the page by popping the fragment back stack.
                popBackStack();
            }
        });
    }

    private void initGroupListView() {
        // Theme height for list items, passed as the height of the two-line VERTICAL switch rows.
        int listItemHeight = QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_list_item_height);

        //第一组
        WMCommonListItemView vMainBoard = groupListView.createItemView(null, "主面板", RecordUtil.getMainBoard().getName(), QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // The detail text mirrors the isGridLayout flag and is rewritten by the "笔记布局" dialog when
        // the user picks a layout.
        WMCommonListItemView vLayout = groupListView.createItemView(null, "笔记布局", RecordUtil.getSetting().isGridLayout() ? "网格布局" : "线性布局", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        WMCommonListItemView vCardType;
        List<Integer> cardTypes = RecordUtil.getSetting().getCardTypes();
        // A null list of card types means every type is shown, so the count is
        // Card.Type.values().length; a saved list such as [0, 2] shows "2".
        vCardType = groupListView.createItemView(null, "时间轴显示笔记类型", "" + (cardTypes == null ? Card.Type.values().length : cardTypes.size()), QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        //第二组
        WMCommonListItemView vBiometric = groupListView.createItemView(null, "安全锁", "生物识别（指纹验证）", QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH, listItemHeight);
        // Set before the listener is attached, so loading the saved state does not start a prompt.
        vBiometric.getSwitch().setChecked(RecordUtil.getSetting().isBiometric());
        vBiometric.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Fields of this one listener instance, shared by every change made to the switch.
            BiometricPrompt biometricPrompt;
            BiometricPrompt.PromptInfo promptInfo;
            // False only while the error callback turns the switch back, so that change is
            // ignored.
            boolean isUser = true;

            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (!isUser) return; //验证失败回滚开关时不再触发验证
                // A new prompt and callback are built on every user change, and each callback
                // captures that change's isChecked.
                promptInfo =
                        new BiometricPrompt.PromptInfo.Builder()
                                .setTitle("验证")
                                .setNegativeButtonText("取消")
                                .build();
                // Callbacks run on the main executor, so they can touch the switch and show
                // dialogs directly.
                biometricPrompt = new BiometricPrompt(getActivity(),
                        ContextCompat.getMainExecutor(getContext()),
                        new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);
                                // Example: the user turns the switch on (isChecked true) and the
                                // prompt errors, so setChecked(false) calls onCheckedChanged
                                // again, which returns at once because isUser is false; then
                                // isUser goes back to true for the next user change.
                                isUser = false;
                                buttonView.setChecked(!isChecked);
                                isUser = true;
                            }

                            @Override
                            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                // Only on success is the new switch state stored in the setting.
                                ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "验证成功", 1200);
                                RecordUtil.getSetting().setBiometric(isChecked);
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                // A biometric that is read but not recognised changes nothing
                                // here; the switch keeps its new position and no setting is
                                // written.
                                super.onAuthenticationFailed();
                            }
                        });
                // Shows the prompt; the switch has already moved, and the outcome arrives through
                // the callbacks above.
                biometricPrompt.authenticate(promptInfo);
            }
        });

        //第三组
        WMCommonListItemView vIconChooser = groupListView.createItemView(null, "添加按钮图标", "", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        final ImageView plus = new ImageView(getContext());
        // The add-button icon is stored as an index into Icon.values(), and the popup below writes
        // the same index.
        plus.setImageResource(Icon.values()[RecordUtil.getSetting().getAddButtonIcon()].resId);
        // The icon is 25dp square, converted to pixels for this screen.
        int iconSize = QMUIDisplayHelper.dp2px(getContext(), 25);
        vIconChooser.addAccessoryCustomView(plus, new ViewGroup.LayoutParams(iconSize, iconSize));
        // The start page is stored as an index into MainPagerAdapter.texts, and that array also
        // lists the dialog's choices.
        WMCommonListItemView vFirstPage = groupListView.createItemView(null, "启动首页", MainPagerAdapter.texts[RecordUtil.getSetting().getFirstPage()], QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        // The long-press action is stored as a Card.Type ordinal, shown here as "新建" plus that
        // type's name.
        WMCommonListItemView vAddAction = groupListView.createItemView(null, "添加按钮长按快捷操作", "新建" + Card.Type.values()[RecordUtil.getSetting().getAddAction()].name, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        WMCommonListItemView vDraw = groupListView.createItemView(null, "抽屉式导航栏", "适用于档案信息面板", QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH, listItemHeight);
        WMCommonListItemView vRecent = groupListView.createItemView(null, "暂无数据时显示最近数据", "适用于档案信息面板", QMUICommonListItemView.VERTICAL, QMUICommonListItemView.ACCESSORY_TYPE_SWITCH, listItemHeight);
        vRecent.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // A single listener serves every row; because it dispatches on the row's title text, each
        // title passed to createItemView must match its case label exactly.
        View.OnClickListener listener = new View.OnClickListener() {
            // Built on the first click of the icon row and kept here, so later clicks reshow the
            // same popup.
            Popup popup;

            @Override
            public void onClick(View v) {
                if (v instanceof WMCommonListItemView) {
                    WMCommonListItemView clickedItem = (WMCommonListItemView) v;
                    // Rows whose titles match no case, such as the biometric row, only reach the
                    // switch toggle below.
                    switch (clickedItem.getText().toString()) {
                        case "笔记布局":
                            String[] items = {"线性布局", "网格布局"};
                            QMUIDialog.CheckableDialogBuilder dialogBuilder = new QMUIDialog.CheckableDialogBuilder(getActivity())
                                    .setCheckedIndex(RecordUtil.getSetting().isGridLayout() ? 1 : 0)
                                    .addItems(items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            vLayout.setDetailText(items[which]);
                                            // which equals 1 only for "网格布局", so the flag follows
                                            // the chosen entry.
                                            RecordUtil.getSetting().setGridLayout(which == 1);
                                            // Posts the changed setting object so EventBus
                                            // subscribers can react to the new value.
                                            EventBus.getDefault().post(RecordUtil.getSetting());
                                        }
                                    });
                            dialogBuilder.create(R.style.ThemeDialog).show();
                            break;
                        case "主面板":
                            List<String> boardNames = new ArrayList<>();
                            // All boards are loaded fresh from LitePal each time the dialog opens,
                            // so newly added boards appear.
                            final List<Board> boardList = LitePal.findAll(Board.class);
                            int index = 0;
                            for (int i = 0; i < boardList.size(); i++) {
                                Board board = boardList.get(i);
                                boardNames.add(board.getName());
                                // The index stays 0 when no board equals the current main board,
                                // so the first entry is preselected.
                                if (board.equals(RecordUtil.getMainBoard())) index = i;
                            }
                            dialogBuilder = new QMUIDialog.CheckableDialogBuilder(getActivity())
                                    .setCheckedIndex(index)
                                    .addItems(boardNames.toArray(new String[boardNames.size()]), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // boardList is read when the dialog opens, so which
                                            // maps onto the same order as boardNames.
                                            Board board = boardList.get(which);
                                            vMainBoard.setDetailText(board.getName());
                                            // The board is saved by its id, not its list position,
                                            // so its place in the list can change later without
                                            // affecting the choice.
                                            RecordUtil.getSetting().setMainBoardId(board.getId());
                                            EventBus.getDefault().post(RecordUtil.getSetting());
                                        }
                                    });
                            dialogBuilder.create(R.style.ThemeDialog).show();
                            break;
                        case "添加按钮长按快捷操作":
                            List<String> actionNames = new ArrayList<>();
                            // Built in Card.Type.values() order so that each position matches a
                            // type ordinal.
                            for (Card.Type type : Card.Type.values()) actionNames.add("新建" + type.name);
                            dialogBuilder = new QMUIDialog.CheckableDialogBuilder(getActivity())
                                    .setCheckedIndex(RecordUtil.getSetting().getAddAction())
                                    .addItems(actionNames.toArray(new String[actionNames.size()]), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // actionNames follows Card.Type order, so which is the
                                            // type's ordinal and is stored as such.
                                            clickedItem.setDetailText(actionNames.get(which));
                                            RecordUtil.getSetting().setAddAction(which);
                                            EventBus.getDefault().post(RecordUtil.getSetting());
                                        }
                                    });
                            dialogBuilder.create(R.style.ThemeDialog).show();
                            break;
                        case "添加按钮图标": {
                            // The options follow Icon.values() order, so a clicked position is
                            // also an Icon index.
                            if (popup == null) {
                                List<OptionAdapter.Option> options = new ArrayList<>();
                                for (Icon icon : Icon.values())
                                    options.add(new OptionAdapter.Option(icon.name, icon.resId));

                                popup = ViewUtil.showOptionWithIcon(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // popup is null only if this runs before
                                        // showOptionWithIcon has returned its value.
                                        if (popup != null) popup.dismiss();
                                        RecordUtil.getSetting().setAddButtonIcon(position);
                                        // The icon is read back from the setting just written, so
                                        // the image matches the stored index.
                                        Icon icon = Icon.values()[RecordUtil.getSetting().getAddButtonIcon()];
                                        EventBus.getDefault().post(RecordUtil.getSetting());
                                        // Updates the preview in the row, which keeps the image
                                        // shown in the list in step with the saved choice.
                                        plus.setImageResource(icon.resId);
                                    }
                                }, v, options);
                            } else popup.show(v);
                            break;
                        }
                        case "启动首页":
                            dialogBuilder = new QMUIDialog.CheckableDialogBuilder(getActivity())
                                    .setCheckedIndex(RecordUtil.getSetting().getFirstPage())
                                    .addItems(MainPagerAdapter.texts, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            clickedItem.setDetailText(MainPagerAdapter.texts[which]);
                                            // Stores the chosen index; the detail text shows the
                                            // same entry from MainPagerAdapter.texts.
                                            RecordUtil.getSetting().setFirstPage(which);
                                        }
                                    });
                            dialogBuilder.create(R.style.ThemeDialog).show();
                            break;
                        case "时间轴显示笔记类型":
                            String[] typeNames = new String[Card.Type.values().length];
                            for (int i = 0; i < Card.Type.values().length; i++)
                                typeNames[i] = Card.Type.values()[i].name;
                            List<Integer> savedTypes = RecordUtil.getSetting().getCardTypes();
                            int[] checkedItems;
                            // Without a saved list every type starts checked, the same rule as the
                            // row's initial count.
                            if (savedTypes == null) {
                                checkedItems = new int[Card.Type.values().length];
                                for (int i = 0; i < checkedItems.length; i++) checkedItems[i] = i;
                            } else {
                                checkedItems = new int[savedTypes.size()];
                                // Saved values are type ordinals, which also serve as the checkbox
                                // indexes because typeNames follows Card.Type order.
                                for (int i = 0; i < checkedItems.length; i++) checkedItems[i] = savedTypes.get(i);
                            }

                            final QMUIDialog.MultiCheckableDialogBuilder multiDialogBuilder = new QMUIDialog.MultiCheckableDialogBuilder(getActivity())
                                    .setCheckedItems(checkedItems)
                                    .addItems(typeNames, new DialogInterface.OnClickListener() {
                                        // Single taps only change the checkmarks; the selection is
                                        // read when "提交" is pressed.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            // Cancel closes the dialog and leaves the saved list as it was.
                            multiDialogBuilder.addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            });
                            multiDialogBuilder.addAction("提交", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    List<Integer> checkedTypes = new ArrayList<>();
                                    // The checked indexes become the new list of type ordinals,
                                    // which is stored as a non-null list even when nothing is
                                    // checked, giving a count of "0".
                                    for (int i : multiDialogBuilder.getCheckedItemIndexes()) checkedTypes.add(i);
                                    clickedItem.setDetailText("" + checkedTypes.size());
                                    RecordUtil.getSetting().setCardTypes(checkedTypes);
                                    dialog.dismiss();
                                    EventBus.getDefault().post(RecordUtil.getSetting());
                                }
                            });
                            multiDialogBuilder.create(R.style.ThemeDialog).show();
                            break;
                    }
                    //开关类型的条目点击整行时切换开关
                    if (clickedItem.getAccessoryType() == QMUICommonListItemView.ACCESSORY_TYPE_SWITCH)
                        clickedItem.getSwitch().toggle();
                }
            }
        };

        // 16dp inset on both ends of the separators between rows, shared by all sections.
        int inset = QMUIDisplayHelper.dp2px(getContext(), 16);
        // Rows appear in the order they are added, and each row gets the shared listener.
        WMGroupListView.newSection(getContext())
                .setTitle("笔记管理")
                .addItemView(vMainBoard, listener)
                .addItemView(vCardType, listener)
                .addItemView(vLayout, listener)
                .setOnlyShowMiddleSeparator(true)
                .setMiddleSeparatorInset(inset, inset)
                .addTo(groupListView);

        WMGroupListView.newSection(getContext())
                .setTitle("安全项")
                .addItemView(vBiometric, listener)
                .setOnlyShowMiddleSeparator(true)
                .setMiddleSeparatorInset(inset, inset)
                .addTo(groupListView);


        WMGroupListView.newSection(getContext())
                .setTitle("偏好设置")
                .addItemView(vIconChooser, listener)
                .addItemView(vFirstPage, listener)
                .addItemView(vAddAction, listener)
                .setOnlyShowMiddleSeparator(true)
                .setMiddleSeparatorInset(inset, inset)
                .addTo(groupListView);


        // This section is added with a title and no rows.
        WMGroupListView.newSection(getContext())
                .setTitle("数据处理")
                .setOnlyShowMiddleSeparator(true)
                .setMiddleSeparatorInset(inset, inset)
                .addTo(groupListView);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getGlobalIconRes() {
        // Reports MainActivity.GLOBAL_ACTION_BAN as this page's global icon resource.
        return MainActivity.GLOBAL_ACTION_BAN;
    }
}
