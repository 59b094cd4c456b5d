/*
 * Robolectric tests of the 我的 tab: settings and their effect on the next start, theme colour,
 * backup, restore, import, share, donate, feedback, rating, log, about, and the record and report
 * pages. Before each test, external storage is pointed at one temporary folder, emptied, and the
 * app starts fresh on 我的. Work the app finishes off the main thread is awaited with waitFor(),
 * which polls for a tip text. System pickers and other apps are answered through Robolectric
 * shadows. The find() overloads look through every window's views, so dialog texts are found as
 * well as page texts.
 */
package wedo.widemouth.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import wedo.widemouth.note.activity.LauncherActivity;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.card.DayCard;
import wedo.widemouth.note.bean.type.Theme;
import wedo.widemouth.note.fragment.card.DayFragment;
import wedo.widemouth.note.fragment.manage.ValidCardFragment;
import wedo.widemouth.note.fragment.pager.HomeFragment;
import wedo.widemouth.note.fragment.mine.BackupFragment;
import wedo.widemouth.note.util.RecordUtil;

/** Jobs of the 我的 tab (J50-J61, 笔记档案, 笔记分析), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-xhdpi")
public class MineTest {

    /**
     * Permission names passed to grant() before a feature is used, so that no permission request
     * needs answering.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    // Like a device's /sdcard, the same folder for the whole run (BackupFragment.BACKUP_FOLDER is computed once).
    private static File sdcard;

    /**
     * Replaced before each test by a fresh first start.
     */
    private MainActivity main;

    @Before
    public void freshApp() throws Exception {
        // Created once for the whole run, because the backup folder path is fixed once. Each test
        // then empties it so that earlier backups are not counted.
        if (sdcard == null) sdcard = Files.createTempDirectory("sdcard").toFile();
        deleteTree(sdcard);
        sdcard.mkdirs();
        // Set before firstStart(), so the app sees this folder as external storage from the start.
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        main = AppRun.firstStart();
        // Every test begins on the 我的 page.
        AppRun.clickText("我的");
        AppRun.settle();
    }

    // ---------- J50-J51 ----------

    @Test
    public void settingsAreStoredAndApplied() {
        AppRun.clickText("设置");
        choose("笔记布局", "网格布局");
        assertTrue(RecordUtil.getSetting().isGridLayout());

        choose("主面板", "常规");
        // The main board setting stores the chosen board's id.
        assertEquals(LitePal.where("name = ?", "常规").findFirst(Board.class).getId(), RecordUtil.getSetting().getMainBoardId());

        AppRun.clickText("时间轴显示笔记类型");
        AppRun.clickText("便签");
        AppRun.clickText("提交");
        // Tapping 便签 in the type dialog and submitting removes type 0 from the timeline types.
        assertFalse(RecordUtil.getSetting().getCardTypes().contains(0));
        assertNotNull(AppRun.findText("12"));

        AppRun.clickText("添加按钮图标");
        // 番茄 sits in a list popup, so it is picked through its AdapterView and stored as icon 1.
        clickListItem("番茄");
        assertEquals(1, RecordUtil.getSetting().getAddButtonIcon());

        choose("添加按钮长按快捷操作", "新建日子");
        assertEquals(1, RecordUtil.getSetting().getAddAction());

        AppRun.clickText("安全锁");
        // Turning the lock on first asks for a biometric prompt titled 验证. Only a successful check
        // stores it.
        assertEquals("验证", ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppRun.idle();
        assertNotNull(AppRun.findText("验证成功"));
        assertTrue(RecordUtil.getSetting().isBiometric());

        choose("启动首页", "我的");
        // 我的 is stored as first page 3.
        assertEquals(3, RecordUtil.getSetting().getFirstPage());

        // applied: the long press makes a day card; the next start asks for the fingerprint and opens on 我的
        main.onBackPressed();
        AppRun.settle();
        AppRun.clickText("主面板");
        AppRun.settle();
        assertNotNull(AppRun.findText(AppRun.fragment(main.getSupportFragmentManager(), HomeFragment.class).getView(), "New Year !"));
        RecyclerView timeline = find(AppRun.fragment(main.getSupportFragmentManager(), ValidCardFragment.class).getView(), RecyclerView.class, CardAdapter.class);
        assertEquals(2, ((StaggeredGridLayoutManager) timeline.getLayoutManager()).getSpanCount());
        // The timeline must be a 2-span grid holding only the two day cards, because 便签 is hidden.
        assertEquals(2, ((CardAdapter) timeline.getAdapter()).getDataList().size()); // the two day cards, the note left out
        // A long press on the global button runs the chosen shortcut, which is a new day card.
        globalButton(main).performLongClick();
        AppRun.settle();
        assertTrue(main.getCurrentFragment() instanceof DayFragment);
        main.onBackPressed();
        AppRun.settle();
        AppRun.clickText("设置");
        choose("添加按钮长按快捷操作", "新建图片"); // a type not yet released only says so
        main.onBackPressed();
        AppRun.settle();
        globalButton(main).performLongClick();
        AppRun.settle();
        assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
        // With the lock on, the next launch asks for 指纹验证 before the main activity opens. The main
        // activity must then open on page 3.
        LauncherActivity launcher = AppRun.launch().get();
        assertEquals("指纹验证", ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppRun.idle();
        MainActivity next = AppRun.followToMain(launcher);
        assertEquals(3, find(next.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
    }

    @Test
    public void themeColourIsStoredAndUsedOnNextStart() {
        AppRun.clickText("主题色");
        View row = AppRun.findText("网易红");
        while (row.findViewById(R.id.button) == null) row = (View) row.getParent();
        row.findViewById(R.id.button).performClick();
        AppRun.idle();
        assertNotNull(AppRun.findText("更换的主题会在下次启动时生效，是否立即重启？"));
        AppRun.clickText("取消"); // 确认 ends the process
        // The choice is stored even when the restart is declined.
        assertEquals(Theme.RED.ordinal(), RecordUtil.getSetting().getTheme());
        MainActivity next = AppRun.followToMain(AppRun.launch().get());
        // The next start's theme_colour must equal the colour resolved from Theme.RED's style.
        assertEquals(QMUIResHelper.getAttrColor(new ContextThemeWrapper(next, Theme.RED.style), R.attr.theme_colour),
                QMUIResHelper.getAttrColor(next, R.attr.theme_colour));
    }

    // ---------- J52-J56 ----------

    @Test
    public void backupAsksForPermissionThenWritesZipOfFilesAndDatabase() throws Exception {
        AppRun.clickText("备份");
        AppRun.clickText("备份数据");
        // Denying write permission shows the tip that points to the system settings.
        AppRun.answerPermission(main, false);
        assertNotNull(AppRun.findText("该功能需要写存储设备，请前往系统设置开启写存储设备权限"));
        AppRun.clickText("取消");
        AppRun.clickText("备份数据");
        AppRun.answerPermission(main, true);
        AppRun.clickText("确认");
        waitFor("备份成功");
        File[] zips = backupFolder().listFiles();
        assertEquals(1, zips.length);
        // The name is NoteBackup_ followed by a four-digit field and five two-digit fields joined
        // by dashes, then .zip.
        assertTrue(zips[0].getName().matches("NoteBackup_\\d{4}(-\\d\\d){5}\\.zip"));
        try (ZipFile zip = new ZipFile(zips[0])) {
            // The zip must hold a files/ entry and the database file under databases/.
            assertNotNull(zip.getEntry("files/"));
            assertNotNull(zip.getEntry("databases/" + main.getDatabasePath("note.db").getName()));
        }
    }

    @Test
    public void backupEndsWithItsTipWhenThePageIsLeftWhileZipping() throws Exception {
        grant(WRITE);
        // 16 << 20 is 16 MiB of seeded random bytes, which are hard to compress, so zipping lasts
        // long enough for the page to be left midway.
        byte[] photos = new byte[16 << 20];
        new Random(1).nextBytes(photos);
        Files.write(new File(main.getFilesDir(), "photos").toPath(), photos);
        AppRun.clickText("备份");
        AppRun.clickText("备份数据");
        AppRun.clickText("确认");
        ShadowDialog.getLatestDialog().onBackPressed(); // the 正在备份 tip
        main.onBackPressed();
        AppRun.idle();
        // Leaving the page must not stop the backup: its tip still appears, and one zip is
        // written.
        waitFor("备份成功");
        assertEquals(1, backupFolder().listFiles().length);
    }

    @Test
    public void restoreReadsTheBackupsData() throws Exception {
        grant(READ, WRITE);
        AppRun.clickText("备份");
        AppRun.clickText("备份数据");
        AppRun.clickText("确认");
        waitFor("备份成功");
        AppRun.settle();
        LitePal.deleteAll(DayCard.class); // changed after the backup
        assertEquals(0, LitePal.findAll(DayCard.class).size());

        AppRun.clickText("读取数据");
        // Picks the backup from the list by its name prefix.
        clickStarting("NoteBackup_");
        assertNotNull(AppRun.findText("原数据库文件将会被覆盖，读取数据后会重启APP"));
        AppRun.clickText("确认");
        waitFor("读取成功，即将重启");
        ShadowDialog.getLatestDialog().setOnDismissListener(null); // the restart ends the process
        // The two day cards deleted after the backup must be back.
        assertEquals(2, LitePal.findAll(DayCard.class).size());
    }

    @Test
    public void restoreRefusesAZipWhoseEntriesLeaveTheAppFolder() throws Exception {
        grant(READ);
        // The name matches the backup pattern so that the restore list shows it, while its only
        // entry climbs out with "../".
        File evil = new File(backupFolder(), "NoteBackup_2020-01-01-00-00-00.zip");
        evil.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write(1);
        }
        AppRun.clickText("备份");
        AppRun.clickText("读取数据");
        clickStarting("NoteBackup_");
        AppRun.clickText("确认");
        waitFor("读取失败");
        // The entry must not be written one folder above the app's data folder.
        assertFalse(new File(new File(main.getApplicationInfo().dataDir).getParentFile(), "outside.txt").exists());
    }

    @Test
    public void importCopiesAPickedBackupIntoTheBackupFolder() throws Exception {
        grant(WRITE);
        AppRun.clickText("备份");
        byte[] data = {'P', 'K', 5, 6, 0, 0};
        // A picked file whose name matches the backup pattern is copied byte for byte into the
        // backup folder.
        assertEquals("导入成功", importFile("NoteBackup_2021-05-06-07-08-09.zip", data));
        assertArrayEquals(data, Files.readAllBytes(new File(backupFolder(), "NoteBackup_2021-05-06-07-08-09.zip").toPath()));
        AppRun.settle();
        // Any other name is refused, and the folder still holds the one earlier file.
        assertEquals("非法的微度数据文件", importFile("photo.zip", data));
        assertEquals(1, backupFolder().list().length);
    }

    @Test
    public void shareSendsTheBackupThroughTheFileProvider() throws Exception {
        grant(READ);
        File backup = new File(backupFolder(), "NoteBackup_2021-05-06-07-08-09.zip");
        backup.getParentFile().mkdirs();
        Files.write(backup.toPath(), new byte[]{1, 2, 3});
        AppRun.clickText("备份");
        AppRun.clickText("分享数据");
        clickStarting("NoteBackup_");
        // Sharing wraps an ACTION_SEND in a chooser titled with the app name.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.app_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from the app's file provider. Querying it must give the file's name
        // and its size of 3 bytes.
        assertEquals("wedo.widemouth.note.fileprovider", uri.getAuthority());
        try (Cursor file = main.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(backup.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void backupGuideShowsTheDataSectionOfTheGuide() {
        AppRun.clickText("备份");
        AppRun.clickText("详细说明");
        // The guide opened from the backup page must start at its #数据处理# section and leave out the
        // #隐私保护# section.
        String guide = find(t -> t.startsWith("#数据处理#")).getText().toString();
        assertFalse(guide.contains("#隐私保护#"));
    }

    // ---------- J57-J61 ----------

    @Test
    public void donateWithoutAlipayTellsSoAndWeChatSavesTheQrCode() throws Exception {
        AppRun.clickText("支付宝");
        // With no handler installed, 支付宝 only shows a tip.
        assertNotNull(AppRun.findText("未安装支付宝"));
        AppRun.settle();
        AppRun.clickText("微信");
        assertNotNull(AppRun.findText("赞赏码已保存至相册"));
        File qr = new File(sdcard, "WideMouthDonate/widemouth_wechat_donate.png");
        // The saved QR code must begin with the PNG signature bytes, read one char per byte
        // through ISO-8859-1.
        assertTrue(new String(Files.readAllBytes(qr.toPath()), StandardCharsets.ISO_8859_1).startsWith("\u0089PNG"));
        // Saving the code is followed by starting the package the test names.
        assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void feedbackOpensAMailToTheAddress() {
        AppRun.clickText("反馈");
        // Feedback starts a chooser whose EXTRA_INTENT holds a SENDTO mail intent with a fixed
        // subject.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("WideMouth", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensCoolApkOrOffersItsWebPage() {
        AppRun.clickText("评论");
        // With no store app resolved, rating offers a web page instead.
        assertNotNull(AppRun.findText("目前App仅上架酷安，完成评论需安装酷安!"));
        AppRun.clickText("前往网页");
        assertEquals("https://www.coolapk.com/apk/wedo.widemouth.note", shadowOf(main).getNextStartedActivity().getDataString());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=wedo.widemouth.note")).setPackage("com.coolapk.market");
        ResolveInfo coolApk = new ResolveInfo();
        coolApk.activityInfo = new ActivityInfo();
        coolApk.activityInfo.packageName = "com.coolapk.market";
        coolApk.activityInfo.name = "Market";
        // Registering a resolver for the market intent makes the store app resolvable, and the
        // next 评论 must start it directly with its package set.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, coolApk);
        AppRun.settle();
        AppRun.clickText("评论");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=wedo.widemouth.note", started.getDataString());
        assertEquals("com.coolapk.market", started.getPackage());
    }

    @Test
    public void logAndAboutShowTheirTexts() {
        AppRun.clickText("日志");
        assertNotNull(AppRun.findText("开发&更新日志"));
        // The log and about pages are checked by the opening of their texts.
        assertNotNull(find(t -> t.startsWith("1.6.4\n")));
        main.onBackPressed();
        AppRun.settle();
        AppRun.clickText("关于");
        assertNotNull(AppRun.findText("关于"));
        assertNotNull(find(t -> t.startsWith("微度记，以卡片记录生活的笔记。")));
    }

    // ---------- 笔记档案, 笔记分析 ----------

    @Test
    public void recordListsEveryNoteWithTypeAndBoards() {
        AppRun.clickText("笔记档案\n记录笔记信息");
        // Each record row reads the title, a newline, the type, then fields joined by " · ". The
        // note's row ends with its board 常规.
        assertTrue(find(t -> t.startsWith("微度，We do together ！\n便签 · ")).getText().toString().endsWith(" · 常规"));
        assertNotNull(find(t -> t.startsWith("New Year !\n日子 · ")));
        assertNotNull(find(t -> t.startsWith("你好，我的朋友 ！\n日子 · ")));
    }

    @Test
    public void reportCountsTheNotes() {
        AppRun.clickText("笔记分析\n洞悉笔记数据");
        assertEquals("3", detailOf("全部笔记"));
        assertEquals("2", detailOf("日子"));
        assertEquals("1", detailOf("便签"));
        assertEquals("0", detailOf("TODO笔记"));
        assertEquals("3", detailOf("常规"));
        // a TODO note moved to the bin leaves the TODO count
        main.onBackPressed();
        for (String tap : new String[]{"笔记", "New Year !", "TODO", "删除", "确认", "我的", "笔记分析\n洞悉笔记数据"}) {
            AppRun.clickText(tap);
            AppRun.settle();
        }
        assertEquals("0", detailOf("TODO笔记"));
        assertEquals("1", detailOf("回收站"));
    }

    // ---------- helpers ----------

    /** Taps a settings row, then the option of its choice dialog. */
    private static void choose(String row, String option) {
        AppRun.clickText(row);
        // The settle() afterwards lets the choice dialog close and the setting be stored before
        // the caller asserts.
        AppRun.clickText(option);
        AppRun.settle();
    }

    /** A list popup's row: AdapterView rows report their clicks to the list. */
    private static void clickListItem(String text) {
        View view = AppRun.findText(text);
        while (!(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        AppRun.idle();
    }

    private static void clickStarting(String prefix) {
        View view = find(t -> t.startsWith(prefix));
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        AppRun.idle();
    }

    /** The top-most shown TextView whose text passes the test, or null. */
    private static TextView find(Predicate<String> test) {
        // Windows are searched from last to first, so a dialog above the activity wins. isShown()
        // also skips views under a hidden ancestor.
        List<View> roots = AppRun.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (TextView view : AppRun.all(roots.get(i), TextView.class)) if (view.isShown() && test.test(view.getText().toString())) return view;
        }
        return null;
    }

    private static <T> T find(View root, Class<T> type) {
        List<T> found = AppRun.all(root, type);
        // Returns null rather than failing when nothing of the type is found.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The detail text in the same list row as the title. */
    private static String detailOf(String title) {
        return row(title).getDetailText().toString();
    }

    private static QMUICommonListItemView row(String title) {
        View row = AppRun.findText(title);
        while (!(row instanceof QMUICommonListItemView)) row = (View) row.getParent();
        return (QMUICommonListItemView) row;
    }

    /** The list under root that shows an adapter of the given class. */
    private static RecyclerView find(View root, Class<?> type, Class<?> adapter) {
        // Several RecyclerViews can sit under one root, so the adapter class picks the right one.
        for (RecyclerView list : AppRun.all(root, RecyclerView.class)) if (adapter.isInstance(list.getAdapter())) return list;
        return null;
    }

    private static View globalButton(MainActivity activity) {
        // The global button is the first QMUIRadiusImageView2 in the window.
        return find(activity.getWindow().getDecorView(), com.qmuiteam.qmui.widget.QMUIRadiusImageView2.class);
    }

    private void grant(String... permissions) {
        shadowOf(main.getApplication()).grantPermissions(permissions);
    }

    /** Picks a file in the system picker that 导入数据 opens; returns the tip shown. */
    private String importFile(String name, byte[] data) throws Exception {
        // another app's document: the picker's provider tells its name and gives its bytes
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + name.length());
        // The cursor returns the given name for every column, is never null and always has a first
        // row. Any column the app reads, the display name included, gives the name. The URI ends
        // with the name's length, so the two calls (34 and 9 characters) get different URIs.
        shadowOf(main.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public boolean isNull(int column) {
                return false;
            }

            @Override
            public String getString(int column) {
                return name;
            }

            @Override
            public void close() {
            }
        });
        // The picked document's bytes are served from memory.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        AppRun.clickText("导入数据");
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // 导入数据 must open a GET_CONTENT picker for zip files.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("application/zip", picker.intent.getType());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppRun.idle();
        // Returns whichever of the three import tips is shown.
        return find(t -> t.equals("导入成功") || t.equals("非法的微度数据文件") || t.equals("导入失败")).getText().toString();
    }

    private static void waitFor(String text) throws InterruptedException {
        // Polls for up to 500 × 20 ms, that is 10 s, running main-thread work after each sleep so
        // that tips posted from background work get shown.
        for (int i = 0; i < 500 && AppRun.findText(text) == null; i++) {
            Thread.sleep(20);
            AppRun.idle();
        }
        assertNotNull("never shown: " + text, AppRun.findText(text));
    }

    private static File backupFolder() {
        return new File(BackupFragment.BACKUP_FOLDER);
    }

    private static void deleteTree(File file) {
        // Children are deleted first, because a folder only deletes once empty. listFiles() gives
        // null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
