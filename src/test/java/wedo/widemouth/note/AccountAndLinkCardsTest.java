/*
 * Robolectric tests that start the app fresh and work the account book, login, link and contact
 * cards through their visible texts, as a user taps them, then check both the screen and the rows
 * LitePal stored. Each test begins with openNewCard, which starts the activity through
 * AppRun.firstStart and opens a new card of the chosen type from the global button. The step
 * helpers below find views by shown text, hint or id across all windows and let the main looper
 * idle or settle after each action. The qualifiers fix a Chinese locale and a phone-sized xhdpi
 * screen, which the expected texts and the pie tap position rely on.
 */
package wedo.widemouth.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import wedo.widemouth.lib.view.chart.charts.BarChart;
import wedo.widemouth.lib.view.chart.charts.PieChart;
import wedo.widemouth.lib.view.chart.data.BarDataSet;
import wedo.widemouth.lib.view.chart.data.Entry;
import wedo.widemouth.lib.view.chart.data.PieEntry;
import wedo.widemouth.lib.view.chart.highlight.Highlight;
import wedo.widemouth.lib.view.chart.listener.OnChartValueSelectedListener;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.bean.card.AccountCard;
import wedo.widemouth.note.bean.card.AccountItem;
import wedo.widemouth.note.bean.card.ContactCard;
import wedo.widemouth.note.bean.card.LinkGroupCard;
import wedo.widemouth.note.bean.card.LinkItem;
import wedo.widemouth.note.bean.card.LoginIdCard;
import wedo.widemouth.note.fragment.card.WebExplorerFragment;
import wedo.widemouth.note.util.RecordUtil;

/** Jobs J23-J35: the account book, login, link and contact cards, used as a user does from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-xhdpi")
public class AccountAndLinkCardsTest {

    /**
     * Set by openNewCard in each test; the helpers that need the activity, its clipboard or its
     * result shadow read it here.
     */
    private MainActivity main;
    private final Calendar now = Calendar.getInstance();
    /**
     * Today as the date button and the record page write it: year, then month 1 to 12, then day,
     * each followed by its character and with no leading zeros; Calendar counts months from 0,
     * hence the +1.
     */
    private final String today = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日";

    // ---------------------------------------------------------------- account book (J23-J28)

    @Test
    public void recordEnteredInSheetIsStoredAndSummedOnTheCard() {
        openNewCard("记账");
        type("请输入账本名", "家庭");
        // A second tap on the global button, now on the card's page, brings up the record sheet
        // with its amount keypad.
        global();
        keys("12345");
        tap("交通");
        tap("支出"); // the side already shown keeps its tag
        tap("添加备注");
        type("请输入备注", " 打车 ");
        tap("确定");
        go("保存");

        AccountItem item = LitePal.findFirst(AccountItem.class);
        // The 12345 yuan typed on the keypad is stored in cents: 12345 × 100 = 1234500.
        assertEquals(1234500, item.getCentValue());
        assertEquals("交通", item.getTag());
        assertTrue(item.isPay());
        // The note typed with spaces on both sides is stored trimmed.
        assertEquals("打车", item.getNote());
        assertEquals(today, item.getYear() + "年" + item.getMonth() + "月" + item.getDay() + "日");
        // the card's month pay, and the 本周 / 本月 / 本年 rows (from 10000 yuan on in 万)
        shown("￥1.23万", "共入账￥0.00");
        // The week, month and year rows each show no income and the pay in 万: 12345 yuan is
        // 1.2345万, shown as 1.23万.
        assertEquals(3, Collections.frequency(AppRun.texts(), "+￥0.00  -￥1.23万"));
        // The stored pay tags list the tag just used, 交通, first.
        assertEquals("交通", RecordUtil.getSetting().getPayTags().get(0));
        go("账单明细");
        shown("家庭", "总支出 ￥12345.00", "总入账 ￥0.00");
    }

    @Test
    public void recordSheetKeypadIncomeAndDateRules() {
        openNewCard("记账");
        global();
        // The keypad keeps one decimal point and at most two decimals, so the keys ..555 leave
        // 0.55.
        keys("..555");
        assertEquals("0.55", amount());
        View remove = view(R.id.remove);
        remove.performClick();
        assertEquals("0.5", amount());
        remove.performClick();
        remove.performClick();
        // Three removes take 0.55 down to an empty amount.
        assertEquals("", amount());
        tap("保存");
        // An empty amount is refused as out of range, and nothing is saved.
        shown("金额超出范围");
        assertEquals(0, LitePal.findAll(AccountItem.class).size());

        // The date button shows today; choosing tomorrow is refused with a tip, and the button
        // still shows today.
        tap(today);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        shown("未来日期无效", today);

        tap("收入");
        // Switching to income swaps the tag grid: income tags such as 工资 replace pay tags such as
        // 餐饮.
        assertTrue(AppRun.texts().contains("工资"));
        assertFalse(AppRun.texts().contains("餐饮"));
        keys("8");
        go("保存");
        AccountItem item = LitePal.findFirst(AccountItem.class);
        assertFalse(item.isPay());
        assertEquals("工资", item.getTag());
        // With no tag tapped, the income record gets 工资, and the 8 typed after the emptied amount
        // is stored as 800 cents.
        assertEquals(800, item.getCentValue());
    }

    @Test
    public void recreatedScreenWithTheRecordSheetOpenKeepsRunning() {
        openNewCard("记账");
        global();
        keys("5");
        // Recreating the activity, as a rotation does, with the sheet open and 5 typed must not
        // crash; afterwards the sheet is gone, the card page remains, and nothing has been saved.
        main.recreate();
        AppRun.settle();
        assertNull(AppRun.findText("新建记账"));
        shown("账单明细");
        assertEquals(0, LitePal.findAll(AccountItem.class).size());
    }

    @Test
    public void tagsAreRenamedDeletedAndAddedTogetherWithTheirRecords() {
        openNewCard("记账");
        global();
        keys("5");
        tap("转账");
        go("保存");
        assertEquals("转账", LitePal.findFirst(AccountItem.class).getTag());
        int id = LitePal.findFirst(AccountCard.class).getId();
        // Besides the saved pay 转账, two income records go straight into the database, one tagged
        // 转账 and one 工资, so the test can show that renaming and deleting pay tags leave income
        // records alone.
        record(id, false, "转账", 100, now);
        record(id, false, "工资", 100, now);
        // Opens the sheet again so its tag list can be long-pressed.
        global();

        RecyclerView tags = (RecyclerView) view(R.id.tagRecyclerView);
        // 其他 sits at the end of the tag list, so the list is scrolled there before the text can be
        // found, and back to the top afterwards.
        tags.scrollToPosition(tags.getAdapter().getItemCount() - 1);
        AppRun.idle();
        longPress("其他");
        // 其他 receives the records of deleted tags (checked below) and cannot be edited.
        shown("“其他”无法编辑");
        tags.scrollToPosition(0);
        AppRun.idle();

        // the pay tag 转账 becomes 工资, a name the income tags have too: income records keep theirs
        longPress("转账");
        tap("修改");
        type("4字以内,不能重复", "工资");
        tap("确定");
        assertEquals("工资", LitePal.findFirst(AccountItem.class).getTag());
        // The income record tagged 转账 keeps its tag; pay = '0' selects income rows.
        assertEquals(1, LitePal.where("pay = ? and tag = ?", "0", "转账").count(AccountItem.class));
        assertTrue(RecordUtil.getSetting().getPayTags().contains("工资"));
        assertFalse(RecordUtil.getSetting().getPayTags().contains("转账"));

        // The renamed tag now shows as 工资; the first 删除 is the menu item and the second is the
        // confirmation.
        longPress("工资");
        tap("删除");
        tap("删除");
        shown("已删除");
        // The pay record of the deleted tag moves to 其他, while the income 工资 record is untouched.
        assertEquals("其他", LitePal.findFirst(AccountItem.class).getTag());
        assertEquals(1, LitePal.where("pay = ? and tag = ?", "0", "工资").count(AccountItem.class));
        assertFalse(RecordUtil.getSetting().getPayTags().contains("工资"));

        longPress("交通");
        tap("添加");
        // Adding a name the pay tags already hold is refused; a new name is then added to the
        // stored list.
        type("4字以内,不能重复", "交通");
        tap("确定");
        shown("标签重复");
        longPress("交通");
        tap("添加");
        type("4字以内,不能重复", "房租");
        tap("确定");
        shown("添加成功");
        assertTrue(RecordUtil.getSetting().getPayTags().contains("房租"));
    }

    @Test
    public void detailListFiltersByTagAndYearAndSortsByAmount() {
        int id = newAccountWithRecords();
        Calendar lastYear = (Calendar) now.clone();
        lastYear.set(now.get(Calendar.YEAR) - 1, Calendar.JUNE, 15);
        // A pay of 8.00 from last year is left out of the first view: pay is 12.50 + 30.00 =
        // 42.50, not 50.50.
        record(id, true, "餐饮", 800, lastYear);
        go("账单明细");
        shown("总支出 ￥42.50", "总入账 ￥5000.00", "支 ￥42.50  收 ￥5000.00");

        // The sort menu opens from its current label 日期降序, then 金额升序 is chosen.
        go("日期降序");
        go("金额升序");
        List<String> texts = AppRun.texts();
        // Ascending by amount whatever the sign: 12.50, then 30.00, then the 5000.00 income.
        assertTrue(texts.toString(), texts.indexOf("-￥12.50") < texts.indexOf("-￥30.00"));
        assertTrue(texts.toString(), texts.indexOf("-￥30.00") < texts.indexOf("+￥5000.00"));
        go("-￥12.50");
        shown("账目详情", "交通");
        back();

        go("全部");
        // The tag filter opens from 全部; choosing 餐饮 leaves only today's 30.00.
        go("餐饮");
        shown("总支出 ￥30.00", "总入账 ￥0.00");
        // The time filter is opened from its view; choosing last year shows its 8.00 pay, and then
        // 1月 gives an empty list.
        view(R.id.time).performClick();
        AppRun.settle();
        go(lastYear.get(Calendar.YEAR) + "年");
        shown("总支出 ￥8.00");
        go("1月");
        shown("没有数据", "总支出 ￥0.00");
        go("2日");
        int picked = ((TextView) AppRun.findText("2日")).getCurrentTextColor();
        // The chosen day 2日 is coloured differently from a day not chosen, such as 3日.
        assertNotEquals(((TextView) AppRun.findText("3日")).getCurrentTextColor(), picked);
    }

    @Test
    public void chartsShowTagTotalsAndRankingOpensFilteredList() {
        Calendar lastYear = (Calendar) now.clone();
        lastYear.add(Calendar.YEAR, -1);
        int id = newAccountWithRecords();
        // The 7.50 shopping pay makes today's pay 12.50 + 30.00 + 7.50 = 50.00, so the ranking
        // shows 30.00 as 60.00%, 12.50 as 25.00% and 7.50 as 15.00%; last year's 1.00 income stays
        // out.
        record(id, true, "购物", 750, now);
        record(id, false, "工资", 100, lastYear);
        go("统计报表");
        shown("1", "餐饮", "60.00%", "￥30.00", "2", "交通", "25.00%", "￥12.50", "3", "购物", "15.00%", "￥7.50");
        PieChart pie = (PieChart) view(R.id.pieChart);
        List<String> labels = new ArrayList<>();
        for (PieEntry entry : pie.getData().getDataSet().getEntries()) labels.add(entry.getLabel());
        // The pie slices follow the ranking order, largest first.
        assertEquals(List.of("餐饮", "交通", "购物"), labels);
        BarChart bar = (BarChart) view(R.id.barChart);
        float month = 0;
        // The bar at Calendar.MONTH's index (0 to 11) stacks the current month's pays, which sum
        // to 50.
        for (float y : ((BarDataSet) bar.getData().getDataSetByIndex(0)).getEntries().get(now.get(Calendar.MONTH)).getYVals()) month += y;
        assertEquals(50f, month, 0.001f);

        // a tap below the pie's centre lands in its first slice (餐饮, from 3 o'clock clockwise past 6)
        Entry[] tapped = new Entry[1];
        pie.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override public void onValueSelected(Entry e, Highlight h) { tapped[0] = e; }
            @Override public void onNothingSelected() { }
        });
        RectF content = pie.getViewPortHandler().getContentRect();
        touch(pie, content.centerX(), content.centerY() + Math.min(content.width(), content.height()) * 0.2f);
        assertEquals("餐饮", ((PieEntry) tapped[0]).getLabel());

        // Switching to income charts only this year's 工资; tapping its ranking row opens the detail
        // list filtered to 工资 for the current month, which shows the 5000.00.
        go("收入");
        assertEquals("工资", pie.getData().getDataSet().getEntries().get(0).getLabel());
        go("工资");
        shown("总支出 ￥0.00", "总入账 ￥5000.00", now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月");
        back();
        go(now.get(Calendar.YEAR) + "年");
        // In year mode the bar chart's first x value is the previous year, the year of the 1.00
        // income.
        assertEquals(String.valueOf(now.get(Calendar.YEAR) - 1), bar.getXAxis().getValueFormatter().getFormattedValue(0));
    }

    @Test
    public void recordPageEditsAndDeletesTheRecord() {
        openNewCard("记账");
        type("请输入账本名", "家庭");
        global();
        keys("12.5");
        tap("交通");
        go("保存");
        go("账单明细");
        go("交通");
        // The record page shows the amount, the date, the book's name and 无 in place of the empty
        // note.
        shown("账目详情", "-￥12.50", today, "家庭", "无");

        go("编 辑");
        assertEquals("12.5", amount());
        // Editing starts from the stored 12.5, and typing 9 adds a second decimal: 12.59, stored
        // as 1259 cents.
        keys("9");
        tap(today);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Any date other than today would do; early January is taken so that the date always stays
        // in the current year.
        int day = now.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1; // another day of this year
        picker.updateDate(now.get(Calendar.YEAR), Calendar.JANUARY, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        go("保存");
        shown("-￥12.59");
        assertEquals(1259, LitePal.findFirst(AccountItem.class).getCentValue());
        back();
        shown("-￥12.59", "总支出 ￥12.59");
        // The list row now begins with the new date in month and day form, followed by a space.
        assertTrue(AppRun.texts().stream().anyMatch(t -> t.startsWith("1月" + day + "日 ")));

        go("交通");
        // 删 除 on the record page, then 删除 in its confirmation; the list and the totals empty at
        // once.
        go("删 除");
        go("删除");
        assertEquals(0, LitePal.findAll(AccountItem.class).size());
        shown("没有数据", "总支出 ￥0.00");
    }

    @Test
    public void recordPageReachedFromTheChartsIsShownAgainAfterARotation() {
        newAccountWithRecords();
        go("统计报表");
        go("餐饮");
        go("-￥30.00");
        // Rebuilding the activity must bring back the record page reached from the charts, showing
        // the same record.
        main.recreate();
        AppRun.settle();
        shown("账目详情", "餐饮", "-￥30.00", today);
    }

    // ---------------------------------------------------------------- login card (J29)

    @Test
    public void loginCardStoresIdAndPasswordAndCopiesThem() {
        openNewCard("账号");
        type("请输入账户标题", "邮箱");
        type("账号", "me@example.com");
        // The password typed with spaces is stored and copied trimmed.
        type("密码", " s3cret ");
        go("详情");
        // In the detail view a long press on a field copies it to the clipboard and says so.
        longPress("me@example.com");
        shown("账号已复制");
        assertEquals("me@example.com", clipboard());
        longPress("s3cret");
        shown("密码已复制");
        assertEquals("s3cret", clipboard());

        back();
        LoginIdCard card = LitePal.findFirst(LoginIdCard.class);
        assertEquals("邮箱", card.getTitle());
        assertEquals("me@example.com", card.getLoginId());
        assertEquals("s3cret", card.getPassword());
        // On the card list the password is hidden behind a fixed mask and its text is shown
        // nowhere.
        shown("邮箱", "*** *** ***");
        assertFalse(AppRun.texts().contains("s3cret"));
    }

    // ---------------------------------------------------------------- link card (J30-J32)

    @Test
    public void linkSheetChecksSavesAndDeletesLinks() {
        openNewCard("链接");
        type("请输入链接集标题", "常用");
        go("···添 加···");
        assertEquals("https://", text(R.id.uri));
        setText(R.id.uri, "");
        tap("获取标题");
        shown("链接为空");
        // Only web links are accepted: an ftp address is refused and nothing is saved.
        setText(R.id.uri, "ftp://example.com/a");
        tap("保存");
        shown("非网络链接");
        assertEquals(0, LitePal.findAll(LinkItem.class).size());
        setText(R.id.uri, "https://example.com/");
        setText(R.id.title, "Example");
        go("保存");

        LinkItem link = LitePal.findFirst(LinkItem.class);
        assertEquals("Example", link.getTitle());
        assertEquals("https://example.com/", link.getUrl());
        // The saved link belongs to the card's link group through groupId.
        assertEquals(1, LitePal.where("groupId = ?", "" + LitePal.findFirst(LinkGroupCard.class).getId()).count(LinkItem.class));
        go(linkRow("Example"));
        // The row's 删除 removes the link from both the database and the list.
        go("删除");
        assertEquals(0, LitePal.findAll(LinkItem.class).size());
        assertNull(linkRow("Example"));
    }

    @Test
    public void linkOpensInTheWebPageAndIsCopiedFromTheList() {
        openNewCard("链接");
        type("请输入链接集标题", "常用");
        addLink("https://example.com/", "Example");
        go("详情");
        go(linkRow("Example"));
        // Tapping the link in the detail view opens the web page, with its title shown and its url
        // loaded into the page's WebView.
        WebExplorerFragment page = (WebExplorerFragment) main.getCurrentFragment();
        shown("Example");
        assertEquals("https://example.com/", shadowOf((WebView) find(page.getView(), WebView.class)).getLastLoadedUrl());

        // Two backs lead back to the card list, where a long press copies the title and the url on
        // two lines.
        back();
        back();
        longPress(linkRow("Example"));
        shown("链接已复制");
        assertEquals("Example\nhttps://example.com/", clipboard());
    }

    @Test
    public void bookmarksFileImportsLinksIntoTheCardOrAsNewCards() throws Exception {
        openNewCard("链接");
        // The bookmarks asset is copied into the cache so that FileProvider can give it a content
        // uri for the picker's result.
        File file = new File(main.getCacheDir(), "bookmarks.html");
        try (InputStream in = main.getAssets().open("bookmarks_2022_1_23.html")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Uri uri = FileProvider.getUriForFile(main, "wedo.widemouth.note.fileprovider", file);
        // served by the resolver itself: closing a provider's file descriptor needs java.io opened to Robolectric
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });

        // The preview lists each folder with its link count in full-width brackets, and the links
        // themselves.
        importBookmarks(uri, "Bookmarks（1）", "书签栏（2）", "阅读（2）", "Project Gutenberg");
        tap("导入链接项");
        // 导入链接 with nothing chosen asks for a choice; after 量选, all five links (1 + 2 + 2) join
        // the open card.
        tap("导入链接");
        shown("请选择链接");
        tap("量选");
        go("导入链接");
        int id = LitePal.findFirst(LinkGroupCard.class).getId();
        assertEquals(5, LitePal.where("groupId = ?", "" + id).count(LinkItem.class));
        assertTrue(linkRow("Project Gutenberg") != null);

        importBookmarks(uri, "Bookmarks（1）", "书签栏（2）", "阅读（2）", "Project Gutenberg");
        // 生成卡片 instead turns each folder into its own link card, holding as many links as its
        // preview count.
        tap("生成卡片");
        tap("生成卡片");
        shown("请选择卡片");
        tap("量选");
        go("生成卡片");
        for (String[] group : new String[][]{{"Bookmarks", "1"}, {"书签栏", "2"}, {"阅读", "2"}}) {
            LinkGroupCard card = LitePal.where("title = ?", group[0]).findFirst(LinkGroupCard.class);
            assertEquals(group[0], Integer.parseInt(group[1]), LitePal.where("groupId = ?", "" + card.getId()).count(LinkItem.class));
        }
    }

    @Test
    public void malformedLinkShownOnlineEndsItsIconFetchQuietly() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // on a device: the app ends
        try {
            openNewCard("链接");
            type("请输入链接集标题", "常用");
            addLink("https://[bad", "坏链接");
            // An active Wi-Fi connection lets the list fetch the link's icon.
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
            back();                              // the list shows the card: its icon is fetched in the pool
            // Waits up to 2 s, in 20 ms steps, for the fetch to mark the icon invalid, then 200 ms
            // more for any late crash on a pool thread.
            for (int i = 0; i < 100 && !LitePal.findFirst(LinkItem.class).iconIsInvalid(); i++) Thread.sleep(20);
            Thread.sleep(200);
            assertEquals(List.of(), crashes);
        } finally {
            // The default handler is put back so that later tests report their crashes as usual.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void bookmarksFileWithAnUntitledListAndATextRowIsImported() throws Exception {
        openNewCard("链接");
        Uri uri = Uri.parse("content://files/plain.html");
        // A minimal bookmarks file: a list whose first row is plain text and whose second is a
        // link; the list shows with no title, as （1）.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(
                "<dl><dt>文件夹</dt><dt><a href=\"https://example.com/\">Example</a></dt></dl>".getBytes(StandardCharsets.UTF_8)));
        importBookmarks(uri, "（1）", "Example");
        tap("导入链接项");
        tap("量选");
        go("导入链接");
        assertEquals("https://example.com/", LitePal.findFirst(LinkItem.class).getUrl());
    }

    // ---------------------------------------------------------------- contact card (J33-J35)

    @Test
    public void contactCardShowsOnlyFilledFieldsAndCopiesThem() {
        openNewCard("名片");
        type("姓名", "张三");
        type("电话", "13800000000");
        back();
        ContactCard card = LitePal.findFirst(ContactCard.class);
        assertEquals("张三", card.getTitle());
        assertEquals("13800000000", card.getPhoneNum());
        shown("张三", "13800000000");
        // The empty email field is not shown, so no shown field with the hint 邮箱 is found.
        assertNull(hinted("邮箱"));
        longPress("13800000000");
        shown("电话已复制");
        assertEquals("13800000000", clipboard());
    }

    @Test
    public void phoneContactsAreImportedAsContactCards() {
        // Registers Contacts under the contacts authority, so the app's contact queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        openNewCard("名片");
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        tap("从通讯录导入");
        shown("李四");
        tap("导入联系人");
        shown("请选择联系人");
        tap("量选");
        // The same flow as the link import: asking without a choice gives a tip, and after 量选 the
        // contact is imported.
        tap("导入联系人");
        shown("导入成功");
        ContactCard card = LitePal.where("title = ?", "李四").findFirst(ContactCard.class);
        assertEquals("13900000000", card.getPhoneNum());
        assertEquals("li@example.com", card.getEmail());
        assertEquals("北京", card.getAddress());
    }

    @Test
    public void contactCardIsExportedToPhoneContacts() {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        openNewCard("名片");
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CONTACTS);
        tap("导出到通讯录");
        // Export first needs a name, then at least one more filled field.
        shown("称呼为空");
        type("姓名", "王五");
        tap("导出到通讯录");
        shown("信息为空");
        type("电话", "13700000000");
        tap("导出到通讯录");
        shown("导出成功");
        // Three inserts: first the raw contact, then a name row and a phone row, which share the
        // raw contact id.
        assertEquals(3, contacts.inserted.size());
        assertEquals("王五", contacts.inserted.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
        assertEquals("13700000000", contacts.inserted.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals(contacts.inserted.get(1).getAsLong(ContactsContract.Data.RAW_CONTACT_ID),
                contacts.inserted.get(2).getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
    }

    /** The phone's contacts: one person 李四 with a phone, an email and an address; keeps what is inserted. */
    public static class Contacts extends ContentProvider {
        final List<ContentValues> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = uri.getPath();
            // The contact list query returns one row, id 1 and 李四; any other query whose selection
            // ends in = 1 returns one value chosen by the path: a phone, an email, or else the
            // address 北京.
            if (path.equals("/contacts")) cursor.addRow(new Object[]{1, "李四"});
            else if (selection.endsWith("= 1")) cursor.addRow(new Object[]{path.endsWith("phones") ? "13900000000" : path.endsWith("emails") ? "li@example.com" : "北京"});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copied so that later changes to the caller's object do not alter what the test
            // checks; the returned uri's id is the insert count, 1 for the first.
            inserted.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // ---------------------------------------------------------------- steps

    /** Fresh start, global button, the type in the sheet: the new card's page. */
    private void openNewCard(String type) {
        main = AppRun.firstStart();
        global();
        go(type);
    }

    /** A new account book with today's pay 交通 12.50 and 餐饮 30.00 and income 工资 5000; returns its id. */
    private int newAccountWithRecords() {
        openNewCard("记账");
        int id = LitePal.findFirst(AccountCard.class).getId();
        record(id, true, "交通", 1250, now);
        record(id, true, "餐饮", 3000, now);
        record(id, false, "工资", 500000, now);
        return id;
    }

    private static void record(int accountId, boolean pay, String tag, int cents, Calendar date) {
        // Saved straight through LitePal, without the sheet, with the given date.
        AccountItem item = new AccountItem(accountId, pay, tag, date.getTime());
        item.setCentValue(cents);
        item.save();
    }

    private void addLink(String url, String title) {
        go("···添 加···");
        setText(R.id.uri, url);
        setText(R.id.title, title);
        go("保存");
    }

    /** Taps 导入书签 in a new link's sheet and answers the file picker with the given file; waits for the preview. */
    private void importBookmarks(Uri file, String... preview) throws InterruptedException {
        go("···添 加···");
        tap("导入书签");
        // The picker request must ask for HTML content; the result is then delivered as if that
        // file had been chosen.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("text/html", request.getType());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
        // The preview shows up later, so this waits up to about 4 s, 200 sleeps of 20 ms with the
        // looper idled between them, until 导入链接项 is shown.
        for (int i = 0; i < 200 && AppRun.findText("导入链接项") == null; i++) {
            Thread.sleep(20);
            AppRun.idle();
        }
        String shown = AppRun.texts().toString();
        for (String group : preview) assertTrue(shown, shown.contains(group));
    }

    private void global() {
        // The global button is the last child of the activity's root view.
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        AppRun.settle();
    }

    private void back() {
        main.onBackPressed();
        AppRun.settle();
    }

    /** Taps the view showing the text (a list row through its list); tips shown by the tap are still up. */
    private static void tap(String text) {
        tap(AppRun.findText(text), text);
    }

    private static void tap(View view, String text) {
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" in " + AppRun.texts());
        // Walks up from the view; once a parent is an AdapterView, the item click goes to that
        // list with the row's position and id, as a tap on a row does.
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                AppRun.idle();
                return;
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        AppRun.idle();
    }

    /** Taps and lets the screen settle (pages, sheets and popups opened, tips gone). */
    private static void go(String text) {
        tap(text);
        AppRun.settle();
    }

    private static void go(View view) {
        // A row has no text of its own, so (row) is only what a failure message shows.
        tap(view, "(row)");
        AppRun.settle();
    }

    private static void longPress(String text) {
        longPress(AppRun.findText(text));
    }

    private static void longPress(View view) {
        assertTrue("nothing to long-press in " + AppRun.texts(), view != null);
        while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performLongClick();
        AppRun.idle();
    }

    private static void keys(String keys) {
        // Each character is tapped as the keypad button showing that text.
        for (char key : keys.toCharArray()) AppRun.clickText(String.valueOf(key));
    }

    /** Types into the shown field with the given hint (top-most window first). */
    private static void type(String hint, String text) {
        TextView field = hinted(hint);
        assertTrue("no field \"" + hint + "\"", field != null);
        field.setText(text);
        AppRun.idle();
    }

    private static TextView hinted(String hint) {
        List<View> roots = AppRun.roots();
        // Later roots are searched first, so a field in a sheet or dialog wins over one with the
        // same hint beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View view : all(roots.get(i))) {
                // String.valueOf turns a missing hint into text, so views without a hint are
                // skipped without a NullPointerException.
                if (view instanceof TextView && view.isShown() && hint.contentEquals(String.valueOf(((TextView) view).getHint()))) return (TextView) view;
            }
        }
        return null;
    }

    /** The shown list row of a link (its title, then its url on a second line). */
    private static View linkRow(String title) {
        for (View root : AppRun.roots()) {
            for (View view : all(root)) {
                // A row's text is its title, a line break, then its url; requiring the break keeps
                // a title from matching a longer title that starts with it.
                if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(title + "\n")) return view;
            }
        }
        return null;
    }

    /** The shown view with the id in the top-most window that has one. */
    private static View view(int id) {
        List<View> roots = AppRun.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View view : all(roots.get(i))) {
                if (view.getId() == id && view.isShown()) return view;
            }
        }
        // Throws instead of returning null, so a missing view fails with its id.
        throw new AssertionError("no view with id " + id);
    }

    private static View find(View root, Class<?> type) {
        for (View view : all(root)) if (type.isInstance(view)) return view;
        return null;
    }

    private static List<View> all(View view) {
        return AppRun.all(view, View.class);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static void setText(int id, String text) {
        ((TextView) view(id)).setText(text);
        AppRun.idle();
    }

    private static String amount() {
        return text(R.id.amount);
    }

    private String clipboard() {
        // Reads the first item of the primary clip, the text the last copy put there.
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, which the chart takes as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    private static void shown(String... texts) {
        // The texts are gathered once, so every check runs against the same screen.
        List<String> all = AppRun.texts();
        for (String text : texts) assertTrue("\"" + text + "\" not in " + all, all.contains(text));
    }
}
