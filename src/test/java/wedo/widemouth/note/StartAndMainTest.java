/*
 * Drives the note app under Robolectric through its start-up and main-frame journeys: the protocol
 * dialog on first start, the fingerprint lock, migration from version code 7, the bottom tabs, the
 * draggable global button with its type sheet, the main board and the Mine dashboard. Each test
 * starts the app through AppRun and acts by clicking shown texts or sending touch and key events.
 * It then checks the current fragment, toasts, stored settings and the LitePal tables. The helpers
 * at the end find views by their place in the hierarchy (pager, tab bar, global button) and build
 * the events. The touch and key helpers idle after each dispatch, so the UI catches up before the
 * next step.
 */
package wedo.widemouth.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricPrompt;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import wedo.widemouth.note.activity.LauncherActivity;
import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.bean.Setting;
import wedo.widemouth.note.bean.card.AccountItem;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.card.DayCard;
import wedo.widemouth.note.bean.card.NoteCard;
import wedo.widemouth.note.fragment.card.DayFragment;
import wedo.widemouth.note.fragment.card.NoteFragment;
import wedo.widemouth.note.fragment.manage.CardTypeDetailFragment;
import wedo.widemouth.note.fragment.mine.AboutFragment;
import wedo.widemouth.note.fragment.pager.HomeFragment;
import wedo.widemouth.note.fragment.pager.MainFragment;
import wedo.widemouth.note.fragment.pager.ManageFragment;
import wedo.widemouth.note.fragment.pager.MineFragment;
import wedo.widemouth.note.fragment.pager.SortFragment;
import wedo.widemouth.note.util.RecordUtil;

/** Start-up (protocol, fingerprint lock, migration), the main frame with its tabs and global button, Mine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-xhdpi")
public class StartAndMainTest {

    /**
     * Prefix of the protocol dialog's title; shows() matches by prefix, so finding it means the
     * dialog is up.
     */
    private static final String PROTOCOL = "欢迎使用微度记";
    /**
     * Titles of the three sample cards a first start stores. The first two are day cards and the
     * last is the note card, which the findFirst(NoteCard) and subList(0, 2) checks rely on.
     */
    private static final List<String> SAMPLES = Arrays.asList("你好，我的朋友 ！", "New Year !", "微度，We do together ！");

    // J1
    @Test
    public void firstStartWithAgreeStoresTheSampleCardsAndShowsThem() {
        LauncherActivity launcher = AppRun.launch().get();
        // The dialog is up and nothing is stored yet, so the sample cards checked below come from
        // agreeing, not from the launch.
        assertTrue(shows(PROTOCOL));
        assertEquals(0, LitePal.findAll(DayCard.class).size());
        AppRun.clickText("同意");
        assertTrue(launcher.isFinishing());
        MainActivity main = AppRun.followToMain(launcher);
        AppRun.settle();
        assertEquals(2, LitePal.findAll(DayCard.class).size());
        NoteCard note = LitePal.findFirst(NoteCard.class);
        assertEquals("微度，We do together ！", note.getTitle());
        assertTrue(note.getNoteText().startsWith("微度记，以卡片记录生活的笔记。"));
        // The card ordinal equals the number of sample cards inserted: two day cards plus one note
        // card make 3.
        assertEquals(3, RecordUtil.getSetting().getCardOrdinal());
        assertTrue(main.getCurrentFragment() instanceof MainFragment);
        assertEquals(1, pager(main).getCurrentItem()); // 笔记, the first page of a fresh install
        assertTrue(AppRun.texts().containsAll(SAMPLES));
    }

    // J1
    @Test
    public void firstStartWithExitOrBackClosesAndInsertsNothing() {
        LauncherActivity launcher = AppRun.launch().get();
        AppRun.clickText("退出");
        assertTrue(launcher.isFinishing());
        // No activity was started, so exit leads nowhere. The relaunch below then shows the
        // protocol again, because nothing was agreed.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        launcher = AppRun.launch().get();
        assertTrue(shows(PROTOCOL));
        // Back on the dialog must act like exit: the launcher finishes and nothing is started.
        ShadowDialog.getLatestDialog().onBackPressed();
        AppRun.idle();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // The sum over both card tables must be zero, so neither path stored any samples.
        assertEquals(0, LitePal.findAll(DayCard.class).size() + LitePal.findAll(NoteCard.class).size());
    }

    // J1
    @Test
    public void laterStartOpensMainAtOnce() {
        AppRun.firstStart();
        LauncherActivity launcher = AppRun.launch().get();
        // firstStart has already agreed, so the launcher goes straight to main without the dialog.
        // The count still being two day cards shows the samples are not stored a second time.
        assertFalse(shows(PROTOCOL));
        assertTrue(launcher.isFinishing());
        MainActivity main = AppRun.followToMain(launcher);
        assertTrue(main.getCurrentFragment() instanceof MainFragment);
        assertEquals(2, LitePal.findAll(DayCard.class).size());
    }

    // J2
    @Test
    public void protocolLinksOpenTheAboutPage() {
        for (String link : Arrays.asList("《用户协议》", "《隐私政策》")) {
            LauncherActivity launcher = AppRun.launch().get();
            // Each link is a span inside the dialog text. Tapping at the span's coordinates
            // exercises the clickable span rather than the whole view.
            tapSpan(link);
            MainActivity about = AppRun.followToMain(launcher);
            AppRun.settle();
            assertTrue(about.getCurrentFragment() instanceof AboutFragment);
            View screen = about.getWindow().getDecorView();
            assertNotNull(AppRun.findText(screen, "关于"));
            CharSequence text = findContaining(screen, "微度记，以卡片记录生活的笔记。").getText();
            // At least one StyleSpan must be present, showing the about text was built as rich
            // text and not set as plain text.
            assertTrue(((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length > 0); // styled from LogSpanJson.txt
            assertEquals(View.GONE, globalButton(about).getVisibility());
            assertFalse(launcher.isFinishing()); // the dialog still waits for an answer
        }
    }

    // J3
    @Test
    public void fingerprintLockAsksAtStartErrorClosesSuccessOpensMain() {
        AppRun.firstStart();
        // Turning the lock on before launch makes the launcher raise the biometric prompt instead
        // of going to main.
        RecordUtil.getSetting().setBiometric(true);
        LauncherActivity launcher = AppRun.launch().get();
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        assertEquals("指纹验证", prompt.getTitle());
        assertEquals("取消", prompt.getNegativeButtonText());
        ShadowBiometricPrompt.failCurrentSessionOnce();
        AppRun.idle();
        assertFalse(launcher.isFinishing()); // a single failure leaves the prompt up
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "取消");
        AppRun.idle();
        assertTrue(launcher.isFinishing());
        // An error such as a user cancel closes the launcher without opening main.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        launcher = AppRun.launch().get();
        // On the relaunch, main is not started until authentication succeeds.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        AppRun.idle();
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.followToMain(launcher).getCurrentFragment() instanceof MainFragment);
    }

    // J4
    @Test
    public void updateFromVersion7MigratesAccountsAndImagesOnce() throws Exception {
        AppRun.firstStart();
        // Four legacy entries are stored, and migration must leave three, converted from yuan to
        // cents: 12.5 → 1250, 2.10 → 210, 0.53 → 53. The 30000000 entry is not among the results.
        legacyAccountItem(12.5f);
        legacyAccountItem(30000000f);
        legacyAccountItem(2.10f);
        legacyAccountItem(0.53f);
        File img = new File(filesDir(), "img");
        write(new File(img, "bg1.png"));
        write(new File(img, "pic.png"));
        // The text is one object replacement character, and the span JSON covers offsets 0 to 1
        // with src pic.png. This is how the note names that image file.
        NoteCard note = new NoteCard("带图笔记", "\uFFFC", "[{\"name\":\"ImageSpan\",\"spanStart\":0,\"spanEnd\":1,\"src\":\"pic.png\"}]");
        note.save();
        Setting setting = RecordUtil.getSetting();
        // Listing bg1.png as a setting image sends it to img/bg, while pic.png goes to a per-note
        // folder because the note's span names it.
        setting.setImages(Collections.singletonList("bg1.png"));
        // Version code 7 marks the data as written by the old version, so the next launch migrates
        // it.
        setting.setVersionCode(7);

        assertNotNull(AppRun.followToMain(AppRun.launch().get()));
        List<AccountItem> items = LitePal.findAll(AccountItem.class);
        assertEquals(3, items.size());
        assertEquals(1250, items.get(0).getCentValue());
        assertEquals(210, items.get(1).getCentValue());
        assertEquals(53, items.get(2).getCentValue());
        assertTrue(new File(img, "bg/bg1.png").isFile());
        assertTrue(new File(img, "NoteCard/" + note.getId() + "/pic.png").isFile());
        assertFalse(new File(img, "pic.png").exists());
        assertFalse(new File(img, "bg1.png").exists());
        // After migration the stored version code is 11, so the following start finds no old
        // version to migrate.
        assertEquals(11, RecordUtil.getSetting().getVersionCode());

        write(new File(img, "new.png")); // the next start at the current version migrates nothing
        AppRun.followToMain(AppRun.launch().get());
        // new.png still sitting at the img root shows the file move did not run again.
        assertTrue(new File(img, "new.png").exists());
    }

    // J5
    @Test
    public void mainTabsOpenTheirPagesAndBackTwiceExits() {
        MainActivity main = AppRun.firstStart();
        MainFragment mainFragment = (MainFragment) main.getCurrentFragment();
        List<Class<?>> pages = Arrays.asList(HomeFragment.class, ManageFragment.class, SortFragment.class, MineFragment.class);
        String[] names = {"主面板", "笔记", "分类", "我的"};
        // Starting from page 1, the order 0, 2, 3, 1 makes every tap change the page and ends back
        // on the start page.
        for (int i : new int[]{0, 2, 3, 1}) {
            tab(main, names[i]);
            assertEquals(i, pager(main).getCurrentItem());
            // The single resumed child fragment is taken as the page on screen and compared by
            // class with the expected page.
            Fragment resumed = mainFragment.getChildFragmentManager().getFragments().stream()
                    .filter(Fragment::isResumed).findFirst().orElse(null);
            assertEquals(pages.get(i), resumed.getClass());
        }
        pressBack(main);
        // The first back only shows this toast and keeps the activity open; the second back
        // finishes it.
        assertEquals("再返回一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    // J6
    @Test
    public void globalButtonMovesByDragAndLongPressCreatesANote() {
        MainActivity main = AppRun.firstStart();
        View button = globalButton(main);
        ViewGroup root = (ViewGroup) button.getParent();
        int left = button.getLeft(), top = button.getTop();
        float x = left + button.getWidth() / 2f, y = top + button.getHeight() / 2f;
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        touch(root, MotionEvent.ACTION_MOVE, x - 100, y - 200);
        // The first move jumps by (-100, -200), then 40 steps of 2.5 px each add (-100, -100),
        // reaching (-200, -300) where the finger lifts. The button must shift by exactly that
        // offset.
        for (int i = 1; i <= 40; i++) touch(root, MotionEvent.ACTION_MOVE, x - 100 - 2.5f * i, y - 200 - 2.5f * i);
        touch(root, MotionEvent.ACTION_UP, x - 200, y - 300);
        assertEquals(left - 200, button.getLeft());
        assertEquals(top - 300, button.getTop());

        // A long press skips the type sheet and opens a new note card directly.
        button.performLongClick();
        AppRun.settle();
        assertTrue(main.getCurrentFragment() instanceof NoteFragment);
        assertTrue(AppRun.texts().contains("新建便签"));
    }

    // J6: a page that hides the button takes the drags made where the button stood
    @Test
    public void hiddenGlobalButtonIsNotDragged() {
        MainActivity main = AppRun.firstStart();
        View button = globalButton(main);
        int top = button.getTop();
        // Centre of the button on the main frame, kept for reuse after moving to the settings
        // page.
        float x = button.getLeft() + button.getWidth() / 2f, y = top + button.getHeight() / 2f;
        tab(main, "我的");
        AppRun.clickText("设置");
        AppRun.settle();
        assertEquals(View.GONE, button.getVisibility());
        ViewGroup root = (ViewGroup) button.getParent();
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        // Forty steps of 5 px drag 200 px upward over where the button stood. Because the button
        // is gone, its top must be unchanged after going back.
        for (int i = 1; i <= 40; i++) touch(root, MotionEvent.ACTION_MOVE, x, y - 5 * i);
        touch(root, MotionEvent.ACTION_UP, x, y - 200);
        main.onBackPressed();
        AppRun.settle();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(top, button.getTop());
    }

    // J7
    @Test
    public void globalButtonSheetOpensANewCardOfTheChosenType() {
        MainActivity main = AppRun.firstStart();
        globalButton(main).performClick();
        AppRun.idle();
        List<String> texts = AppRun.texts();
        assertTrue(texts.contains("添加笔记"));
        // Every card type's name must be in the sheet; the name also serves as the failure
        // message.
        for (Card.Type type : Card.Type.values()) assertTrue(type.name, texts.contains(type.name));
        AppRun.clickText("日子");
        AppRun.settle();
        assertTrue(main.getCurrentFragment() instanceof DayFragment);
        assertFalse(AppRun.texts().contains("添加笔记"));
        // The sheet closes and the day editor opens with its new-card title.
        assertTrue(AppRun.texts().contains("新建日子"));
    }

    // J36
    @Test
    public void unavailableTypesOnlySayComingSoon() {
        MainActivity main = AppRun.firstStart();
        globalButton(main).performClick();
        AppRun.idle();
        AppRun.clickText("图片");
        AppRun.settle();
        // Picking an unavailable type only shows this toast. The sheet closes and the main frame
        // stays.
        assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());
        assertFalse(AppRun.texts().contains("添加笔记"));
        assertTrue(main.getCurrentFragment() instanceof MainFragment);

        tab(main, "我的");
        // A type tile's label is the type name, a newline, then the card count; here there are
        // zero image cards.
        AppRun.clickText("图片\n0");
        AppRun.settle();
        assertTrue(main.getCurrentFragment() instanceof CardTypeDetailFragment);
        globalButton(main).performClick();
        AppRun.settle();
        // Pressing the global button on this detail page leaves the current fragment unchanged.
        assertTrue(main.getCurrentFragment() instanceof CardTypeDetailFragment);
    }

    // J37
    @Test
    public void mainBoardStartsEmptyAndGetsTheCardCreatedFromIt() {
        MainActivity main = AppRun.firstStart();
        tab(main, "主面板");
        View home = currentPage(main).getView();
        // The empty hint shows before any card has been added to the main board.
        assertNotNull(AppRun.findText(home, "主面板里没有笔记"));
        AppRun.findText(home, "新 建").performClick();
        AppRun.idle();
        AppRun.clickText("便签");
        AppRun.settle();
        View page = main.getCurrentFragment().getView();
        ((EditText) page.findViewById(R.id.title)).setText("主面板的便签");
        // Back from the new note with a title set saves it. The card must then appear on the board
        // view and in the stored card list of the board whose id the setting holds.
        main.onBackPressed();
        AppRun.settle();
        assertNotNull(AppRun.findText(home, "主面板的便签"));
        assertNull(AppRun.findText(home, "主面板里没有笔记"));
        int mainBoardId = RecordUtil.getSetting().getMainBoardId();
        assertTrue(RecordUtil.getCardListByBoardId(mainBoardId).stream().anyMatch(c -> "主面板的便签".equals(c.getTitle())));
        View card = AppRun.findText(home, "主面板的便签");
        while (!card.isLongClickable()) card = (View) card.getParent();
        card.performLongClick();
        AppRun.idle();
        AppRun.clickText("TODO");
        AppRun.clickText("确认");
        AppRun.settle();
        assertNotNull(AppRun.findText(home, "主面板里没有笔记"));
    }

    // J49
    @Test
    public void mineDashboardCountsCardsAndLeadsToTheirPages() {
        MainActivity main = AppRun.firstStart();
        tab(main, "我的");
        View mine = currentPage(main).getView();
        for (String text : Arrays.asList("3\n微度笔记", "0\nTODO笔记", "0\n回收站", "便签\n1", "日子\n2", "设置", "关于")) {
            assertNotNull(text, AppRun.findText(mine, text));
        }
        View tile = AppRun.findText(mine, "日子\n2");
        while (!tile.isLongClickable()) tile = (View) tile.getParent();
        // Press at (1, 1) in the tile's own coordinates. Settling between down and up holds the
        // press past the long-press time, so the up must not fire the tile's click.
        touch(tile, MotionEvent.ACTION_DOWN, 1, 1);
        AppRun.settle(); // held past the long-press time: no tap
        touch(tile, MotionEvent.ACTION_UP, 1, 1);
        AppRun.settle();
        assertTrue(main.getCurrentFragment() instanceof MainFragment);
        AppRun.clickText("日子\n2");
        AppRun.settle();
        assertTrue(main.getCurrentFragment() instanceof CardTypeDetailFragment);
        // The day detail page lists the two day sample cards.
        assertTrue(AppRun.texts().containsAll(SAMPLES.subList(0, 2)));
        main.onBackPressed();
        AppRun.settle();
        AppRun.clickText("关于");
        AppRun.settle();
        assertTrue(main.getCurrentFragment() instanceof AboutFragment);
    }

    // --- helpers

    /** Whether a shown text starts with the given one (QMUI ends dialog titles with a zero-width space). */
    private static boolean shows(String text) {
        return AppRun.texts().stream().anyMatch(t -> t.startsWith(text));
    }

    private static File filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    private static ViewPager pager(MainActivity main) {
        // The pager lives in MainFragment's view, so this only works while MainFragment is the
        // current fragment.
        return main.getCurrentFragment().getView().findViewById(R.id.viewPager);
    }

    private static Fragment currentPage(MainActivity main) {
        MainFragment mainFragment = (MainFragment) main.getCurrentFragment();
        return mainFragment.getChildFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().orElse(null);
    }

    /** Taps the bottom tab showing the name. */
    private static void tab(MainActivity main, String name) {
        // The tab bar is the second child of the pager's parent. Each tab carries a custom
        // TextView whose whole text is matched.
        TabLayout tabs = (TabLayout) ((ViewGroup) pager(main).getParent()).getChildAt(1);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            // Every tab whose text matches is clicked. With no match nothing is clicked, but
            // settle still runs.
            if (name.contentEquals(((TextView) tab.getCustomView()).getText())) tab.view.performClick();
        }
        AppRun.settle();
    }

    /** The global button: the view MainActivity's root adds above the fragment container. */
    private static View globalButton(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // Index 1 relies on the button being added to the root after the fragment container. The
        // view belongs to the activity, so tests hold it across navigation.
        return root.getChildAt(1);
    }

    private static TextView findContaining(View view, String text) {
        // Depth-first search in pre-order. It returns the first TextView whose text contains the
        // words, or null if there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the middle of the given words inside a shown text, as a finger does. */
    private static void tapSpan(String words) {
        TextView view = null;
        // Every window root is searched and the last match wins, so a text in a later root
        // replaces one found in an earlier root.
        for (View root : AppRun.roots()) {
            TextView found = findContaining(root, words);
            if (found != null) view = found;
        }
        assertNotNull(words, view);
        // Offset of the middle character: for 《用户协议》 found at index i, length 6 gives i + 3.
        int offset = view.getText().toString().indexOf(words) + words.length() / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates become view coordinates by adding padding and subtracting scroll, so
        // the event lands on the glyph itself.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() - view.getScrollX();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop() - view.getScrollY();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        AppRun.idle();
    }

    private static void pressBack(MainActivity main) {
        // A down and an up are sent together, making a full back-key press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle();
    }

    /** An account entry as version 7 stored it: the amount in yuan in the float column. */
    private static void legacyAccountItem(float yuan) throws Exception {
        // The constructor fills the other fields. Reflection then writes the yuan amount straight
        // into the declared value field, as version 7 stored it, before saving.
        AccountItem item = new AccountItem(1, true, "餐饮", new Date());
        Field value = AccountItem.class.getDeclaredField("value");
        value.setAccessible(true);
        value.setFloat(item, yuan);
        item.save();
    }

    private static void write(File file) throws IOException {
        // Parent folders are created first, so nested paths such as img/bg1.png can be written.
        // The three bytes are arbitrary, since the tests only check that the files exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
    }
}
