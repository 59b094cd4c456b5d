/*
 * Drives the app's card pages end to end under Robolectric and checks both what the screen shows
 * and what LitePal stored. Each test begins from the app's first start, made by the @Before
 * method, so cards that first start provides, such as the day card titled "New Year !", are
 * already on the main screen. A test reaches a page by clicking a card title (open) or through the
 * global button's create menu (create), acts by clicks and typed text, and usually leaves with
 * back(). Checks read the visible texts through AppRun.texts() and stored rows through stored(),
 * which finds a card by its title. Most helpers search inside the current fragment's view, so they
 * only work while main's current fragment is the page being tested.
 */
package wedo.widemouth.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.card.DayCard;
import wedo.widemouth.note.bean.card.ListItem;
import wedo.widemouth.note.bean.card.ListGroupCard;
import wedo.widemouth.note.bean.card.NoteCard;
import wedo.widemouth.note.bean.card.SchemeCard;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.fragment.card.CardFragment;
import wedo.widemouth.note.fragment.pager.MainFragment;
import wedo.widemouth.note.ui.widget.CheckBoxEditText;
import wedo.widemouth.note.ui.widget.richtexteditor.SpanJson;
import wedo.widemouth.note.ui.widget.richtexteditor.view.TextEditor;
import wedo.widemouth.note.ui.widget.richtexteditor.view.ToolContainer;
import wedo.widemouth.note.util.RecordUtil;

/** Card pages (jobs J8-J22): the frame's tabs, leaving a page, and the note, day, checklist and check-in pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-xhdpi")
public class CardPagesTest {

    /**
     * Title of a day card already shown after the first start; the frame tests open it instead of
     * creating a card, and they look it up as a DayCard.
     */
    private static final String NEW_YEAR = "New Year !";
    /**
     * Reassigned in finishedPlanShowsItsResult after a relaunch, so the helpers that read it
     * follow the new activity.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Every test gets a fresh first start, so cards and flags changed by one test do not carry
        // over into the next.
        main = AppRun.firstStart();
        AppRun.settle();
    }

    // ---- J8-J14: the frame every card page shares ----

    @Test
    public void deleteTabMovesTheCardToTheBin() {
        open(NEW_YEAR);
        // The delete tab first asks for confirmation; the card is changed only after 确认.
        AppRun.clickText("删除");
        assertShown("删除后，该笔记会被移至回收站");
        AppRun.clickText("确认");
        AppRun.settle();
        // Confirming closes the page and returns to the main list. The card is only flagged as
        // trash, so its row stays in the database and stored() can still find it.
        assertTrue(main.getCurrentFragment() instanceof MainFragment);
        assertFalse(AppRun.texts().contains(NEW_YEAR));
        assertTrue(stored(DayCard.class, NEW_YEAR).isTrash());
    }

    @Test
    public void todoTabTogglesTodo() {
        open(NEW_YEAR);
        AppRun.clickText("TODO");
        assertNotNull(AppRun.findText("取消TODO"));
        assertTrue(stored(DayCard.class, NEW_YEAR).isTodo());
        AppRun.clickText("取消TODO");
        assertNotNull(AppRun.findText("TODO"));
        assertFalse(stored(DayCard.class, NEW_YEAR).isTodo());
    }

    @Test
    public void levelTabSetsThePriority() {
        open(NEW_YEAR);
        AppRun.clickText("等级");
        // 等级 opens a list popup, so the row is picked through its AdapterView rather than with a
        // plain click.
        clickItem("重要且紧急");
        AppRun.settle();
        // Choosing 重要且紧急 stores board SystemBoard.Ⅰ as the card's level board.
        assertEquals(SystemBoard.Ⅰ, stored(DayCard.class, NEW_YEAR).getLevelBoard());
        assertShown("重要且紧急 1");
        assertFalse(AppRun.texts().contains("常规 3"));
        // Compares screen y positions: the chip's top must not be above the bar's bottom. For
        // example, with the bar at y 0 and 112 px high, the chip must start at y 112 or lower.
        int[] chip = new int[2], bar = new int[2];
        AppRun.findText("重要且紧急 1").getLocationOnScreen(chip);
        view(R.id.appbar).getLocationOnScreen(bar);
        assertTrue("the board chips show below the top bar", chip[1] >= bar[1] + view(R.id.appbar).getHeight());
    }

    @Test
    public void addToTabPutsTheCardOnBoards() {
        open(NEW_YEAR);
        // 添加到 opens a board picker; 主面板 is chosen in it, and 确定 stores the choice.
        AppRun.clickText("添加到");
        AppRun.settle();
        AppRun.clickText("主面板");
        AppRun.clickText("确定");
        AppRun.settle();
        assertTrue(stored(DayCard.class, NEW_YEAR).hasBoardId(RecordUtil.getMainBoard().getId()));
        // The board chip shows the board name and its card count.
        assertShown("主面板 1");
        AppRun.clickText("TODO"); // a TODO card stays TODO when added again
        AppRun.clickText("添加到");
        AppRun.settle();
        AppRun.clickText("确定");
        AppRun.settle();
        assertTrue(stored(DayCard.class, NEW_YEAR).isTodo());
    }

    @Test
    public void editTabSwitchesBetweenEditAndDetail() {
        open(NEW_YEAR);
        // The day title field is found by its hint. In detail mode it cannot take focus at all.
        EditText title = field("请输入日子事件");
        assertFalse(title.isFocusable());
        // 编辑 changes the header to 更改日子 and moves focus into the title; 详情 reverses both.
        AppRun.clickText("编辑");
        assertShown("更改日子");
        assertTrue(title.isFocused());
        AppRun.clickText("详情");
        assertShown("日子详情");
        assertFalse(title.isFocusable());
    }

    @Test
    public void leavingDeletesAnEmptyCardAndNamesAnUntitledOne() {
        // Leaving a new note that has no text deletes it and shows a message. The count of 1 is
        // the note that already existed before the test began.
        create("便签");
        main.onBackPressed();
        assertShown("已自动删除空笔记");
        AppRun.settle();
        assertEquals(1, LitePal.findAll(NoteCard.class).size());

        // A note with text but no title is stored under the default title 微度便签.
        create("便签");
        type(view(R.id.textEditor), "明天买菜");
        back();
        AppRun.settle();
        // plain() strips zero-width spaces, so the stored text compares with what was typed.
        assertEquals("明天买菜", plain(stored(NoteCard.class, "微度便签").getNoteText()));
        assertTrue(shows("微度便签"));
    }

    @Test
    public void titleRowShowsTheFullTitleInDetailMode() {
        open(NEW_YEAR);
        // Counts the windows before the click: tapping the title in detail mode must add exactly
        // one window, and the last root is read as that new window.
        int before = AppRun.roots().size();
        field("请输入日子事件").performClick();
        AppRun.settle();
        List<View> roots = AppRun.roots();
        assertEquals(before + 1, roots.size());
        assertTrue(textsOf(roots.get(roots.size() - 1)).contains(NEW_YEAR));
    }

    // ---- J15-J17: note card ----

    @Test
    public void noteIsWrittenThenEdited() {
        create("便签");
        type(view(R.id.title), "周末");
        type(view(R.id.textEditor), "买牛奶");
        back();
        AppRun.settle();
        assertTrue(shows("买牛奶"));

        // Reopening shows the stored text in a disabled editor; 编辑 enables it.
        open("周末");
        TextEditor editor = view(R.id.textEditor);
        assertEquals("买牛奶", plain(editor.getText()));
        assertFalse(editor.isEnabled());
        AppRun.clickText("编辑");
        AppRun.settle();
        // Typed at the cursor; the stored "买牛奶和面包" shows the new text went after the old.
        type(editor, "和面包");
        editor.setSelection(0, 3);
        // Bold is applied to the first three characters and the page is left at once, so the style
        // must be saved even with no typing after it.
        tool(0).performClick();                 // 粗体, then leave without typing
        back();
        assertEquals("买牛奶和面包", plain(stored(NoteCard.class, "周末").getNoteText()));
        // In the stored SpanJson, value 1 is Typeface.BOLD; italic spans use 2.
        assertTrue(has(TextEditor.getSpanJsonList(stored(NoteCard.class, "周末").getSpanJson()), "StyleSpan", 0, 3, 1));
    }

    @Test
    public void richTextToolsStyleTheNote() {
        create("便签");
        type(view(R.id.title), "样式");
        TextEditor editor = view(R.id.textEditor);
        type(editor, "Hello world");
        // The tool indices follow the order of the ImageButtons in the ToolContainer: 0 bold, 1
        // italic, 5 centre, 7 bullet, 8 picture, 9 colour, 11 checkbox, as the comments beside
        // each call say.
        editor.setSelection(0, 5);
        tool(0).performClick();                 // 粗体 on the selection
        // Selects "world", characters 6 to 11 of "Hello world", and colours it with the second
        // swatch in the popup window.
        editor.setSelection(6, 11);
        tool(9).performClick();                 // 字体颜色: swatch popup
        swatches().get(1).performClick();
        editor.setSelection(3);
        tool(5).performClick();                 // 居中 the paragraph
        // The text becomes "Hel-lo world"; a colour span must not cover the new character at 3 to
        // 4. It is deleted next so the later offsets refer to "Hello world" again.
        type(editor, "-");                      // typed in plain text, so not coloured
        assertEquals(0, editor.getText().getSpans(3, 4, ForegroundColorSpan.class).length);
        editor.getText().delete(3, 4);
        // With the cursor at the end, italic applies to what is typed next, so "!!" takes
        // characters 11 to 13 with value 2 (Typeface.ITALIC).
        editor.setSelection(11);
        tool(1).performClick();                 // 斜体 for what is typed next
        type(editor, "!!");
        back();

        List<SpanJson> spans = TextEditor.getSpanJsonList(stored(NoteCard.class, "样式").getSpanJson());
        assertTrue(has(spans, "StyleSpan", 0, 5, 1));
        assertTrue(has(spans, "StyleSpan", 11, 13, 2));
        // The colour span must start at 6 and hold a colour other than the editor's default text
        // colour.
        assertTrue(spans.stream().anyMatch(s -> s.getName().equals("ForegroundColorSpan")
                && s.getSpanStart() == 6 && s.getValue() != editor.getCurrentTextColor()));
        // Alignment is stored under the name "Standard", with the Layout.Alignment ordinal as its
        // value.
        assertTrue(spans.stream().anyMatch(s -> s.getName().equals("Standard")
                && s.getValue() == Layout.Alignment.ALIGN_CENTER.ordinal()));

        AppRun.settle();
        // Reopening rebuilds the spans from the stored JSON: there must be exactly one bold span
        // over 0 to 5, with no duplicate, and a single alignment span.
        open("样式");
        Editable text = ((TextEditor) view(R.id.textEditor)).getText();
        StyleSpan[] bold = text.getSpans(0, 5, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(0, text.getSpanStart(bold[0]));
        assertEquals(5, text.getSpanEnd(bold[0]));
        assertEquals(1, text.getSpans(0, text.length(), AlignmentSpan.class).length);
    }

    @Test
    public void typingAfterAColourKeepsItAndListMarksStartRightToLeftLines() {
        create("便签");
        TextEditor editor = view(R.id.textEditor);
        type(editor, "Hello world");
        editor.setSelection(0, 5);
        tool(9).performClick();                 // 字体颜色 on "Hello"
        swatches().get(1).performClick();
        // With the cursor at 5, right after the coloured "Hello", the typed "!" must fall inside a
        // colour span covering 5 to 6.
        editor.setSelection(5);                 // the colour is on the cursor's left
        type(editor, "!");
        Editable text = editor.getText();
        assertTrue(Arrays.stream(text.getSpans(5, 6, ForegroundColorSpan.class))
                .anyMatch(s -> text.getSpanStart(s) <= 5 && text.getSpanEnd(s) >= 6));

        // Adds a right-to-left paragraph and makes it a bullet item.
        type(editor, "\nשלום");                // a right-to-left paragraph with a bullet
        tool(7).performClick();
        // A Canvas subclass records the drawing positions. drawCircle keeps the last bullet centre
        // x, and translate keeps only the first dx seen on this canvas, which is read as the check
        // box's left edge.
        float[] drawn = {Float.NaN, Float.NaN};  // the bullet's centre, the check box's left
        Layout layout = editor.getLayout();
        Canvas canvas = new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn[0] = cx;
            }

            @Override
            public void translate(float dx, float dy) {
                if (Float.isNaN(drawn[1])) drawn[1] = dx;
                super.translate(dx, dy);
            }
        };
        layout.draw(canvas);
        // For the right-to-left line, the bullet must fall within the last 100 px of the layout.
        // For a layout 800 px wide, its x must lie between 700 and 800.
        assertTrue("bullet at " + drawn[0], drawn[0] > layout.getWidth() - 100 && drawn[0] < layout.getWidth());
        tool(11).performClick();                // 待办 instead of the bullet
        // Draws again on the same canvas, which keeps the size of the first layout and its
        // recorded values.
        editor.getLayout().draw(canvas);
        assertTrue("check box at " + drawn[1], drawn[1] > layout.getWidth() - 100 && drawn[1] < layout.getWidth());
    }

    @Test
    public void pictureFromThePickerIsCopiedIntoTheNote() throws Exception {
        // With the permission already granted, the picture tool goes straight to the picker
        // without asking.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        create("便签");
        type(view(R.id.title), "相册");
        AppRun.settle();
        tool(8).performClick();
        String copied = pickPicture();

        NoteCard card = stored(NoteCard.class, "相册");
        // The copy sits in the card's image folder under the returned name, and its length equals
        // the PNG's byte count.
        File dir = new File(card.getNoteImageDir());
        File file = new File(dir, copied);
        assertTrue(file.isFile());
        assertEquals(PICTURE.length, file.length());
        back();
        List<SpanJson> spans = TextEditor.getSpanJsonList(stored(NoteCard.class, "相册").getSpanJson());
        // After leaving, the stored ImageSpan records the copy's name as its src.
        assertTrue(spans.stream().anyMatch(s -> s.getName().equals("ImageSpan") && copied.equals(s.getSrc())));
    }

    @Test
    public void pictureAsksForTheStoragePermission() {
        create("便签");
        tool(8).performClick();
        // Without the permission, the tool asks for READ_EXTERNAL_STORAGE first.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        AppRun.answerPermission(main, false);
        assertShown("该功能需要读取存储设备相册，请前往系统设置开启读取存储设备相册权限");
        // After a denial, 去设置 opens the app's details screen in system settings, addressed by a
        // package: URI.
        AppRun.clickText("去设置");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // On a second try, granting the permission opens the picker activity for a result.
        tool(8).performClick();
        AppRun.answerPermission(main, true);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
    }

    // ---- J18: day card ----

    @Test
    public void dayCardCountsToALunarDate() {
        create("日子");
        // A new day card has no date yet, and it must keep that null through a Parcel round trip.
        assertNull(((DayCard) reparceled()).getDay());
        type(field("请输入日子事件"), "春节");
        // pickDate takes a 1-based month.
        pickDate(2024, 2, 10);
        assertShown("2024-02-10 公历 周六");
        // 阴阳转换 shows the same day as a lunar date: 2024-02-10 becomes lunar 2024-01-01, still a
        // Saturday.
        AppRun.clickText("阴阳转换");
        AppRun.settle();
        assertShown("2024-01-01 农历 周六");
        assertShown("农历");
        // The page counts days elapsed since the date, measured against the real current date.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2024, 2, 10), LocalDate.now());
        assertShown("已过去");
        assertShown(String.valueOf(days));
        back();
        DayCard card = stored(DayCard.class, "春节");
        // The card stores lunar as 1, and its day as the lunar date in the system time zone.
        assertEquals(1, card.getLunar());
        assertEquals(LocalDate.of(2024, 1, 1), card.getDay().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    @Test
    public void dayPatternRules() {
        create("日子");
        // Converting before any date is picked is refused with a message.
        AppRun.clickText("阴阳转换");
        assertShown("请先选择日期");
        AppRun.settle();
        pickDate(2024, 2, 10);
        // 公历 opens the calendar-kind list. 农历闰月 is refused for 2024-02, since that year is not
        // treated as having a leap second month.
        AppRun.clickText("公历");
        clickItem("农历闰月");
        assertShown("2024年02月似乎不闰月");
        AppRun.settle();
        // Switches back to 公历 before picking a date that falls in a leap month.
        clickItem("公历");
        pickDate(2023, 4, 1);                    // 2023 has a leap 2nd month: 4 月 1 日 = 闰二月十一
        AppRun.clickText("阴阳转换");
        AppRun.settle();
        assertShown("2023-02-11 农历闰月 周六");
    }

    // ---- J19: checklist card ----

    @Test
    public void checklistItemsAreAddedThenTickedInTheList() throws InterruptedException {
        create("清单");
        // 新建清单 is the new checklist page's header.
        assertShown("新建清单");
        // A row's typed title is saved at most every 2 s of wall-clock time, which settle() does not move:
        // let the wall clock catch up, as it would for a user.
        Thread.sleep(2100);
        type(field("请输入清单集标题"), "出门");
        type(rows().get(0), "钥匙");
        // Enter adds a new row below, and the next row is typed into it.
        type(rows().get(0), "\n");   // Enter adds a row below
        type(rows().get(1), "钱包");
        back();
        AppRun.settle();
        ListGroupCard card = stored(ListGroupCard.class, "出门");
        // After leaving, rows() searches the main list, where the card shows its rows as
        // CheckBoxEditText previews.
        List<CheckBoxEditText> preview = rows();
        assertEquals("钥匙", preview.get(0).getText().toString());
        assertEquals("钱包", preview.get(1).getText().toString());

        tick(preview.get(0));
        assertTrue(preview.get(0).isChecked());
        // Ticking strikes through the row's two characters and marks the stored item finished,
        // while the other item stays open.
        assertEquals(1, preview.get(0).getText().getSpans(0, 2, StrikethroughSpan.class).length);
        // Items belong to the card through groupId.
        List<ListItem> items = LitePal.where("groupId = ?", "" + card.getId()).find(ListItem.class);
        assertEquals(2, items.size());
        assertTrue(items.stream().anyMatch(i -> i.getTitle().equals("钥匙") && i.isFinish()));
        assertTrue(items.stream().anyMatch(i -> i.getTitle().equals("钱包") && !i.isFinish()));
    }

    @Test
    public void checklistRowEditedRightAfterTickingIsStored() {
        create("清单");
        type(field("请输入清单集标题"), "出门");
        CheckBoxEditText row = rows().get(0);
        type(row, "钥匙");
        // Ticking saves the row at once; the text typed right after it relies on the row's delayed
        // save instead.
        tick(row);                              // stored at once
        type(row, "串");
        AppRun.settle();                        // the row's delayed save is due
        // findFirst is enough because this card has only one item.
        assertEquals("钥匙串", LitePal.findFirst(ListItem.class).getTitle());
    }

    // ---- J20-J22: check-in card ----

    @Test
    public void planIsSetUpInTheSheet() {
        create("打卡");
        // Clicking the default plan line opens the settings sheet.
        AppRun.clickText("打卡目标：30天内打卡21天");
        AppRun.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // replace = true overwrites the field's default value instead of adding to it.
        type(sheet.findViewById(R.id.schemeDays), "7", true);
        type(sheet.findViewById(R.id.aimDays), "10", true);
        AppRun.clickText("确定");
        // A goal larger than the number of days is refused and the sheet stays open; 5 out of 7 is
        // then accepted.
        assertShown("目标天数不能大于打卡天数");
        AppRun.settle();
        type(sheet.findViewById(R.id.aimDays), "5", true);
        AppRun.clickText("确定");
        AppRun.settle();
        assertNotNull(AppRun.findText("打卡目标：7天内打卡5天"));
    }

    @Test
    public void planStartsOnlyWithATitle() {
        create("打卡");
        // The plan has no start date until it is started.
        assertNull(((SchemeCard) reparceled()).getFromDate());
        // Without a title, the global button refuses to start the plan. idle is called rather than
        // settle before reading the message.
        globalButton().performClick();
        AppRun.idle();
        assertShown("目标名为空");
        AppRun.settle();
        startPlan("早起");
        assertNotNull(stored(SchemeCard.class, "早起").getFromDate());
        assertShown("今日打卡");
        // The counts line has five spaces between its two parts, exactly as shown on screen.
        assertShown("已打卡0天     连续0天");
    }

    @Test
    public void dailyCheckInAndUndo() {
        create("打卡");
        startPlan("早起");
        // Once started, the global button checks in: one day, a run of one, and one stored date.
        globalButton().performClick();
        AppRun.settle();
        assertShown("已打卡1天     连续1天");
        assertEquals(1, stored(SchemeCard.class, "早起").getDates().size());
        // A second check-in on the same day is refused.
        globalButton().performClick();
        AppRun.idle();
        assertShown("今日已打卡");
        AppRun.settle();
        // tap lets no time pass, so the undo choice can be clicked while it is still shown;
        // undoing removes the stored date.
        tap("取消打卡");
        assertShown("已取消打卡");
        AppRun.settle();
        assertNotNull(AppRun.findText("今日打卡"));
        assertEquals(0, stored(SchemeCard.class, "早起").getDates().size());

        back();
        AppRun.settle();
        // Back on the main list, page() is the main fragment, and the card's own schemeButton
        // checks in from there.
        View listButton = page().findViewById(R.id.schemeButton);
        listButton.performClick();              // the card in the list checks in too
        AppRun.settle();
        assertEquals(1, stored(SchemeCard.class, "早起").getDates().size());
    }

    @Test
    @Config(shadows = BuiltSoundPools.class)
    public void planSoundsShareOneSoundPool() {
        create("打卡");
        // Reset after create, so only pools built from the plan's start onward are counted.
        BuiltSoundPools.built = 0;
        startPlan("早起");                       // the start sounds
        globalButton().performClick();          // and so does the check-in
        AppRun.settle();
        assertShown("已打卡1天     连续1天");
        // The start sound and the check-in sound must come from at most one pool.
        assertTrue(BuiltSoundPools.built + " pools", BuiltSoundPools.built <= 1);
    }

    /** Counts the sound pools built. */
    @Implements(SoundPool.Builder.class)
    public static class BuiltSoundPools {
        /**
         * Static, because Robolectric makes one shadow per builder; the count spans all builders,
         * and the test resets it.
         */
        static int built;
        /**
         * Robolectric injects the builder that this shadow stands for.
         */
        @RealObject
        SoundPool.Builder builder;

        @Implementation
        protected SoundPool build() {
            // Counts the call, then runs the real build on that builder so the pool still works.
            built++;
            return Shadow.directlyOn(builder, SoundPool.Builder.class, "build");
        }
    }

    @Test
    public void finishedPlanShowsItsResult() {
        SchemeCard plan = new SchemeCard();
        plan.setTitle("跑步");
        List<Long> dates = new ArrayList<>();
        // The start is 40 days ago, with 25 check-ins on its first 25 days.
        long day = 24 * 3600 * 1000L, start = System.currentTimeMillis() - 40 * day;
        for (int i = 0; i < 25; i++) dates.add(start + i * day);
        plan.setDates(dates);
        plan.setFromDate(new Date(start));      // saves: a 30-day plan started 40 days ago, 25 check-ins
        // Relaunches to the main screen so the list includes the newly saved card; main is
        // replaced by the new activity.
        main = AppRun.followToMain(AppRun.launch().get());
        AppRun.settle();
        open("跑步");
        assertShown("打卡成功");
        // The rate is 25 check-ins over the 30-day plan: 25 / 30 = 83.3, shown as 83%.
        assertShown("已打卡25天     打卡率 83%");
        tap("打卡成功");
        assertShown("打卡已结束");
    }

    // ---- helpers ----

    private static final byte[] PICTURE = picture();

    /**
     * Builds a 40×30 red bitmap and encodes it as PNG once; its byte length is later compared with
     * the copied file.
     */
    private static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Answers the picker that the image tool opened with a PNG; returns the name the note gave the copy. */
    private String pickPicture() throws InterruptedException {
        // Starts the picker activity with the exact intent main sent, so its result goes back
        // against that intent.
        Intent matisse = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<MatisseActivity> controller = Robolectric.buildActivity(MatisseActivity.class, matisse).setup();
        MatisseActivity picker = controller.get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri uri = Uri.parse("content://media/external/images/media/42");
        // Registers the PNG bytes under a content URI, so reading that URI returns PICTURE.
        shadowOf(picker.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PICTURE));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());
        controller.pause().stop().destroy();
        // Hands the picker's result code and data back to main, as the system would after the
        // picker finishes.
        shadowOf(main).receiveResult(matisse, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextEditor editor = view(R.id.textEditor);
        // Polls up to 100 times, 50 ms apart (about 5 s), for the image span to appear. Each round
        // runs pending main-thread work first.
        for (int i = 0; i < 100; i++) {
            AppRun.idle();
            ImageSpan[] images = editor.getText().getSpans(0, editor.length(), ImageSpan.class);
            if (images.length > 0) return images[0].getSource();
            Thread.sleep(50);
        }
        throw new AssertionError("no picture was inserted");
    }

    private void startPlan(String title) {
        // Starting needs a confirmation, then a closing dialog dismissed by its 加油吧 button.
        type(field("请输入打卡目标"), title);
        globalButton().performClick();
        AppRun.idle();
        assertShown("开始打卡后无法更改目标！");
        AppRun.clickText("确认");
        AppRun.settle();
        assertShown("打卡正式开始");
        AppRun.clickText("加油吧,我的朋友！");
        AppRun.settle();
    }

    private void pickDate(int year, int month, int day) {
        view(R.id.timeItem).performClick();
        AppRun.idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based: pickDate(2024, 2, 10) sets month 1, which is February.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
    }

    private static <C> C stored(Class<C> type, String title) {
        // Takes the first row with that title, so titles must be unique for the type within a
        // test; fails with the title if none is found.
        C card = LitePal.where("title = ?", title).findFirst(type);
        assertNotNull("no stored card " + title, card);
        return card;
    }

    private View globalButton() {
        // Searches the whole window instead of the page, so the button is found whichever fragment
        // is current.
        return find(main.getWindow().getDecorView(), QMUIRadiusImageView2.class).get(0);
    }

    private View page() {
        return main.getCurrentFragment().requireView();
    }

    private void open(String title) {
        AppRun.clickText(title);
        AppRun.settle();
    }

    /** The page's card after a trip through a Parcel, as when the app goes to the background. */
    private Card<?> reparceled() {
        // Writes the arguments to a Parcel, rewinds, and reads them back with Card's class loader
        // so the card's class can be resolved. The parcel is recycled before the returned card is
        // used.
        Parcel parcel = Parcel.obtain();
        main.getCurrentFragment().getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle arguments = parcel.readBundle(Card.class.getClassLoader());
        parcel.recycle();
        return arguments.getParcelable(CardFragment.CARD_KEY);
    }

    private void create(String type) {
        globalButton().performClick();
        AppRun.idle();
        AppRun.clickText(type);
        AppRun.settle();
    }

    private void back() {
        main.onBackPressed();
        AppRun.idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Unchecked cast: a wrong type fails only where the caller uses the result.
        return (T) page().findViewById(id);
    }

    private EditText field(String hint) {
        for (EditText field : find(page(), EditText.class)) {
            // contentEquals compares the hint as text, whatever CharSequence type it is.
            if (field.getHint() != null && hint.contentEquals(field.getHint())) return field;
        }
        throw new AssertionError("no field with hint " + hint);
    }

    private ImageButton tool(int index) {
        // Uses the page's first ToolContainer, and the index counts its ImageButtons in search
        // order.
        ToolContainer tools = find(page(), ToolContainer.class).get(0);
        return find(tools, ImageButton.class).get(index);
    }

    private static List<ImageButton> swatches() {
        // The swatches are read from the last root, taken as the popup that was just opened.
        List<View> roots = AppRun.roots();
        return find(roots.get(roots.size() - 1), ImageButton.class);
    }

    private List<CheckBoxEditText> rows() {
        return find(page(), CheckBoxEditText.class);
    }

    /** Taps the row's check box. */
    private static void tick(CheckBoxEditText row) {
        long now = SystemClock.uptimeMillis();
        // Touches one pixel inside the left padding, halfway down the row, where the check box is
        // hit.
        float x = row.getPaddingLeft() + 1, y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    /** Clicks the view showing the text without letting time pass (idling may run animations and end tips). */
    private static void tap(String text) {
        View view = AppRun.findText(text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static void type(EditText field, String text) {
        type(field, text, false);
    }

    /** Types as the keyboard does, at the cursor; with replace, over the field's whole text. */
    private static void type(EditText field, String text, boolean replace) {
        field.requestFocus();
        // Selection ends can be reversed or negative, so they are ordered and clamped. For a
        // selection from 5 back to 2, the text replaces 2 to 5; with no selection and the cursor
        // at 3, it is inserted at 3.
        int start = replace ? 0 : Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        int end = replace ? field.length() : Math.max(start, Math.max(field.getSelectionStart(), field.getSelectionEnd()));
        field.getText().replace(start, end, text);
        AppRun.idle();
    }

    /** Clicks a row of a list popup. */
    private static void clickItem(String text) {
        View view = AppRun.findText(text);
        if (view == null) throw new AssertionError("no item " + text + " in " + AppRun.texts());
        while (!(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        AppRun.idle();
    }

    private static void assertShown(String text) {
        assertTrue("\"" + text + "\" not in " + AppRun.texts(), AppRun.texts().contains(text));
    }

    private static boolean shows(String text) {
        // Compares each shown text without zero-width spaces, and needs a whole-text match.
        return AppRun.texts().stream().anyMatch(t -> plain(t).equals(text));
    }

    private static String plain(CharSequence text) {
        return text.toString().replace("\u200B", "");
    }

    private static boolean has(List<SpanJson> spans, String name, int start, int end, int value) {
        // All four fields must match on the same span; value is compared exactly.
        return spans.stream().anyMatch(s -> s.getName().equals(name) && s.getSpanStart() == start
                && s.getSpanEnd() == end && s.getValue() == value);
    }

    private static List<String> textsOf(View root) {
        List<String> texts = new ArrayList<>();
        // EditText is a TextView subclass, so field contents are included too.
        for (TextView view : find(root, TextView.class)) texts.add(view.getText().toString());
        return texts;
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        return AppRun.all(view, type);
    }
}


