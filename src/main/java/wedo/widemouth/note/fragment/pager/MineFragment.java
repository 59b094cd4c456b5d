/*
 * Builds the "mine" tab: a collapsing top bar with a settings button, three counters, two styled
 * entry cards, a four-column grid of card types, and a grouped list of settings, maintenance,
 * donation and feedback entries. initView sets up the top bar. initData styles the entry cards,
 * wires the grid adapter and the four list sections, then fills the counters through infoAction.
 * After that, the counters are recomputed whenever a Card event arrives on the main thread and
 * each time the fragment resumes; the grid redraws one cell per event or every cell on resume.
 * cardAction and onResume both use cardTypeAdapter, which only initData creates, so they expect
 * initData to have run first.
 */
package wedo.widemouth.note.fragment.pager;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wedo.widemouth.note.AlipayDonate;
import wedo.widemouth.note.R;
import wedo.widemouth.note.WeiXinDonate;
import wedo.widemouth.note.adapter.BaseAdapter;
import wedo.widemouth.note.adapter.CardTypeAdapter;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.decorator.GridSpaceItemDecoration;
import wedo.widemouth.note.fragment.BaseFragment;
import wedo.widemouth.note.fragment.manage.CardTypeDetailFragment;
import wedo.widemouth.note.fragment.mine.AboutFragment;
import wedo.widemouth.note.fragment.mine.BackupFragment;
import wedo.widemouth.note.fragment.mine.LogFragment;
import wedo.widemouth.note.fragment.mine.RecordFragment;
import wedo.widemouth.note.fragment.mine.ReportFragment;
import wedo.widemouth.note.fragment.mine.SettingFragment;
import wedo.widemouth.note.fragment.mine.ThemeColorFragment;
import wedo.widemouth.note.fragment.sort.BoardFragment;
import wedo.widemouth.note.ui.grouplistview.WMCommonListItemView;
import wedo.widemouth.note.ui.grouplistview.WMGroupListView;
import wedo.widemouth.note.util.IntentHelper;
import wedo.widemouth.note.util.RecordUtil;
import wedo.widemouth.note.util.ViewUtil;

public class MineFragment extends BaseFragment
{
    @BindView(R.id.topBar)
    QMUITopBar topBar;
    @BindView(R.id.collapsingToolbarLayout)
    QMUICollapsingTopBarLayout collapsingTopBarLayout;
    /**
     * Receives the count of valid cards from infoAction.
     */
    @BindView(R.id.schemeNum)
    TextView schemeNum;
    @BindView(R.id.dataNum)
    TextView dataNum;
    /**
     * Receives the count of cards on the system recycle-bin board from infoAction.
     */
    @BindView(R.id.noteNum)
    TextView noteNum;

    //卡片类型列表
    @BindView(R.id.cardTypeRecyclerView)
    RecyclerView cardTypeRecyclerView;
    //记录
    @BindView(R.id.recordCard)
    TextView recordTextView;
    //分析
    @BindView(R.id.analysisCard)
    TextView analysisTextView;

    @BindView(R.id.groupListView)
    WMGroupListView groupListView;

    /**
     * Assigned only in initData; cardAction and onResume notify it, so both rely on initData
     * having run.
     */
    CardTypeAdapter cardTypeAdapter;

    @Override
    protected int layoutResId()
    {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View rootView)
    {
        // The top-bar gear opens the same SettingFragment as the 设置 entry in the list below.
        topBar.addRightImageButton(R.drawable.icon_settings, R.id.qmui_dialog_edit_right_icon).setOnClickListener(v -> {
            startFragment(new SettingFragment());
        });


        collapsingTopBarLayout.setTitle("我的笔记");
    }


    @Override
    protected void initData()
    {
        // The heading is four characters plus a newline, so spans that start at index 5 restyle
        // only the second line, 记录笔记信息.
        SpannableString record = new SpannableString("笔记档案\n记录笔记信息");
        record.setSpan(new AbsoluteSizeSpan(12, true), 5, record.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//小号字体
        record.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(getContext(), R.attr.sub_text_color)), 5, record.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//灰色字体


        // Same shape as the record text: four heading characters and a newline, so index 5 is
        // where 洞悉笔记数据 begins.
        SpannableString analysis = new SpannableString("笔记分析\n洞悉笔记数据");
        analysis.setSpan(new AbsoluteSizeSpan(12, true), 5, record.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//小号字体
        analysis.setSpan(new ForegroundColorSpan(QMUIResHelper.getAttrColor(getContext(), R.attr.sub_text_color)), 5, record.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//灰色字体

        recordTextView.setText(record);
        recordTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startFragment(new RecordFragment());
            }
        });

        analysisTextView.setText(analysis);
        analysisTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startFragment(new ReportFragment());
            }
        });


        //四列瀑布流布局
        cardTypeRecyclerView.addItemDecoration(new GridSpaceItemDecoration(4, getResources().getDimension(R.dimen.common_edge), true));
        // Four columns, the same count passed to GridSpaceItemDecoration just above; change both
        // together.
        cardTypeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        cardTypeAdapter = new CardTypeAdapter(true, false);
        cardTypeAdapter.setCallBack(new BaseAdapter.CallBack()
        {
            @Override
            public void onClick(List datas, int position)
            {
                // The adapter position is used directly as a Card.Type ordinal, so the adapter
                // must list types in enum order; for example, position 2 opens the detail page for
                // Card.Type.values()[2].
                startFragment(new CardTypeDetailFragment(Card.Type.values()[position]));
            }

            // Long presses on a card type do nothing.
            @Override
            public void onLongClick(List data, int position)
            {

            }
        });

        cardTypeRecyclerView.setAdapter(cardTypeAdapter);

        // Each title given here is also the key the shared click listener switches on, so a title
        // must match its case string exactly or the item stops responding.
        WMCommonListItemView itemSetting = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_settings_selected), "设置", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView itemThemeColor = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_theme_color), "主题色", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView itemBackups = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_backups), "备份", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView itemBin = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_bin), "回收站", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView itemAlipay = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_ali_pay), "支付宝", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView itemWechatPay = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_wechat_pay), "微信", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView itemFeedback = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_feedback), "反馈", "邮箱", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView itemComment = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_comment_selected), "评论", "酷安", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView itemLog = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_about_selected), "日志", "开发&更新", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        WMCommonListItemView itemAbout = groupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.icon_about_selected), "关于", "隐私政策&用户协议", QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        // One listener serves every list item: it reads the clicked item's title and dispatches on
        // that text. A title that matches no case falls through with no action.
        View.OnClickListener onClickListener = (v) -> {
            if (v instanceof WMCommonListItemView)
            {
                WMCommonListItemView itemView = (WMCommonListItemView) v;
                switch (itemView.getText().toString())
                {
                    case "关于":
                        startFragment(new AboutFragment());
                        break;
                    case "反馈":
                        // Hands off to IntentHelper to open an email composer with fixed
                        // arguments.
                        IntentHelper.startEmailActivity(getActivity(), "feedback@mail.example", "WideMouth", "反馈");
                        break;
                    case "备份":
                        startFragment(new BackupFragment());
                        break;
                    case "微信":
                        dealWeiXinPay();
                        break;
                    case "支付宝":
                        // The payment client is launched only when it is installed; otherwise a
                        // short info tip reports that it is missing.
                        if (AlipayDonate.hasInstalledAlipayClient(getContext()))
                        {
                            AlipayDonate.startAlipayClient(getActivity(), "YOUR_ALIPAY_PAY_CODE");
                        }
                        else
                        {
                            ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_INFO, "未安装支付宝", 1200);
                        }
                        break;
                    case "回收站":
                        // The recycle bin is shown as an ordinary BoardFragment over the system
                        // bin board.
                        startFragment(new BoardFragment(SystemBoard.BIN.getBoard()));
                        break;
                    case "主题色":
                        startFragment(new ThemeColorFragment());
                        break;
                    case "设置":
                        startFragment(new SettingFragment());
                        break;
                    case "评论":
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
                        intent.setPackage("com.coolapk.market");
                        if (IntentHelper.isIntentAvailable(getActivity(), intent))
                        {
                            startActivity(intent);
                        }
                        else
                        {
                            // Without that store app, a dialog offers either to open the store's
                            // web page for this package in a web view or simply to close.
                            new QMUIDialog.MessageDialogBuilder(getContext())
                                    .setTitle("前往评论")
                                    .setMessage("目前App仅上架酷安，完成评论需安装酷安!")
                                    .addAction("前往网页", (dialog, index) -> {
                                        dialog.dismiss();

                                        IntentHelper.startWebViewActivity(getActivity(), "https://www.coolapk.com/apk/" + getContext().getPackageName());
                                    })
                                    .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                                        dialog.dismiss();
                                    })
                                    .create(R.style.ThemeDialog).show();
                        }

                        break;
                    case "日志":
                        startFragment(new LogFragment());
                        break;

                }

                if (itemView.getAccessoryType() == QMUICommonListItemView.ACCESSORY_TYPE_SWITCH)
                {
                    itemView.getSwitch().toggle();
                }
            }
        };


        // Sizes of 20 dp for icons and 16 dp for separator insets are converted to pixels once and
        // shared by all four sections.
        int leftIconSize = QMUIDisplayHelper.dp2px(getContext(), 20);
        int dp16 = QMUIDisplayHelper.dp2px(getContext(), 16);


        // Sections are added to groupListView in this order; every item in them shares
        // onClickListener.
        WMGroupListView.newSection(getContext())
                .setTitle("使用习惯")
                .setLeftIconSize(leftIconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemSetting, onClickListener)
                .addItemView(itemThemeColor, onClickListener)
                .setMiddleSeparatorInset(dp16, dp16)
                .setOnlyShowMiddleSeparator(true)
                .addTo(groupListView);

        WMGroupListView.newSection(getContext())
                .setTitle("笔记整理")
                .setLeftIconSize(leftIconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemBackups, onClickListener)
                .addItemView(itemBin, onClickListener)
                .setMiddleSeparatorInset(dp16, dp16)
                .setOnlyShowMiddleSeparator(true)
                .addTo(groupListView);

        WMGroupListView.newSection(getContext())
                .setTitle("赞赏")
                .setLeftIconSize(leftIconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemAlipay, onClickListener)
                .addItemView(itemWechatPay, onClickListener)
                .setMiddleSeparatorInset(dp16, dp16)
                .setOnlyShowMiddleSeparator(true)
                .setDescription("赞赏时请备注邮箱和称呼（ID）")
                .addTo(groupListView);

        WMGroupListView.newSection(getContext())
                .setTitle("关于与互动")
                .setLeftIconSize(leftIconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
                .addItemView(itemFeedback, onClickListener)
                .addItemView(itemComment, onClickListener)
                .addItemView(itemLog, onClickListener)
                .addItemView(itemAbout, onClickListener)
                .setMiddleSeparatorInset(dp16, dp16)
                .setOnlyShowMiddleSeparator(true)
                .addTo(groupListView);


        // Fills the counters once the views exist; later refreshes come from cardAction and
        // onResume.
        infoAction();
    }


    /**
     * Runs on the main thread for each posted Card. It redraws only the grid cell at the card's
     * type ordinal (for example, a type with ordinal 3 redraws the fourth cell), then recomputes
     * all three counters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardAction(Card card)
    {
        cardTypeAdapter.notifyItemChanged(Card.Type.getCardType(card).ordinal());
        infoAction();
    }


    /**
     * Rebuilds the three two-line counter labels from RecordUtil counts. The bold, 14 dp, white
     * spans cover only the digits: with 12 valid cards the text is 12\n微度笔记, the spans cover
     * indices 0 to 2, and the caption keeps the view's default style.
     */
    void infoAction()
    {
        // 设置显示的文本和样式
        String validCount = "" + RecordUtil.getValidCardList().size();
        SpannableString validText = new SpannableString(validCount + "\n微度笔记");
        validText.setSpan(new StyleSpan(Typeface.BOLD), 0, validCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置粗体
        validText.setSpan(new AbsoluteSizeSpan(14, true), 0, validCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
        validText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.qmui_config_color_white)), 0, validCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
        schemeNum.setText(validText);

        String todoCount = "" + RecordUtil.getTODOCardList().size();
        SpannableString todoText = new SpannableString(todoCount + "\nTODO笔记");
        todoText.setSpan(new StyleSpan(Typeface.BOLD), 0, todoCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置粗体
        todoText.setSpan(new AbsoluteSizeSpan(14, true), 0, todoCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
        todoText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.qmui_config_color_white)), 0, todoCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
        dataNum.setText(todoText);

        // The bin count is the number of cards whose board id equals the system bin board's id.
        String binCount = "" + RecordUtil.getCardListByBoardId(SystemBoard.BIN.getBoard().getId()).size();
        SpannableString binText = new SpannableString(binCount + "\n回收站");
        binText.setSpan(new StyleSpan(Typeface.BOLD), 0, binCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置粗体
        binText.setSpan(new AbsoluteSizeSpan(14, true), 0, binCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
        binText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.qmui_config_color_white)), 0, binCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
        noteNum.setText(binText);
    }

    /**
     * Batch actions post a list and a permanent delete posts nothing, so the counters and the grid
     * are rebuilt whenever the tab shows.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // Rebinds every grid cell, covering changes that cardAction's single-cell update never
        // sees.
        cardTypeAdapter.notifyDataSetChanged();
        infoAction();
    }

    /**
     * Answers true, declaring that this fragment has an EventBus subscriber method, cardAction.
     */
    @Override
    protected boolean isSubscribe()
    {
        return true;
    }

    /**
     * Target of the debounced click listener that MineFragment_ViewBinding attaches to
     * R.id.recordCard.
     */
    @OnClick(R.id.recordCard)
    void onClickRecord()
    {
    }

    /**
     * Decodes the bundled QR image and writes it to WideMouthDonate/widemouth_wechat_donate.png
     * under external storage. That path is then handed to WeiXinDonate.donateViaWeiXin, so the
     * save has to come first; a success tip follows.
     */
    private void dealWeiXinPay()
    {
        InputStream qrImageStream = getResources().openRawResource(R.raw.widemouth_wechat_donate);
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WideMouthDonate" + File.separator
                + "widemouth_wechat_donate" + ".png";


        WeiXinDonate.saveDonateQrImage2SDCard(filePath, BitmapFactory.decodeStream(qrImageStream));

        WeiXinDonate.donateViaWeiXin(getActivity(), filePath);
        ViewUtil.tipDialog(QMUITipDialog.Builder.ICON_TYPE_SUCCESS, "赞赏码已保存至相册", 2000);

    }
}
