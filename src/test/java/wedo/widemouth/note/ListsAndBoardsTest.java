package wedo.widemouth.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import wedo.widemouth.note.activity.MainActivity;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.Setting;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.card.DayCard;
import wedo.widemouth.note.bean.card.NoteCard;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.bean.type.Theme;
import wedo.widemouth.note.fragment.AddBoardFragment;
import wedo.widemouth.note.fragment.manage.CardTypeDetailFragment;
import wedo.widemouth.note.fragment.manage.CardTypeFragment;
import wedo.widemouth.note.fragment.manage.TodoCardFragment;
import wedo.widemouth.note.fragment.manage.ValidCardFragment;
import wedo.widemouth.note.fragment.pager.MineFragment;
import wedo.widemouth.note.fragment.sort.BoardFragment;
import wedo.widemouth.note.fragment.sort.BoardGroupFragment;
import wedo.widemouth.note.fragment.sort.QuadrantFragment;
import wedo.widemouth.note.util.RecordUtil;

/** Jobs J38-J48: card lists, timeline, types, TODO, quadrants, boards, backgrounds, recycle bin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w411dp-h891dp-xhdpi")
public class ListsAndBoardsTest {

    /**
     * Titles of the three cards a first start holds: two day cards (NEW_YEAR, HELLO) and one note
     * (NOTE). Tests find rows and records by these exact strings, so the list counts they expect
     * (3 in all, 2 日子, 1 便签) depend on this seed.
     */
    private static final String NEW_YEAR = "New Year !", HELLO = "你好，我的朋友 ！", NOTE = "微度，We do together ！";

    /**
     * Replaced before each test; page(), title() and the reflection helpers read its fragment
     * manager and current fragment.
     */
    private MainActivity main;

    /** The app keeps the setting and the system boards in statics, and EventBus its subscribers: a fresh app drops them. */
    @Before
    public void freshApp() {
        main = AppRun.firstStart();
        AppRun.settle();
    }

    // J38
    @Test
    public void batchDeleteMovesSelectedCardsToTheBin() {
        View timeline = page(ValidCardFragment.class);
        // The long tap starts selection mode with NEW_YEAR selected, and the plain tap then adds
        // HELLO, which gives the 已选 2 项 count.
        longTap(timeline, NEW_YEAR);
        tap(timeline, HELLO);
        assertTrue(AppRun.texts().contains("已选 2 项"));
        // Keeps the NEW_YEAR row so that it can be clicked again after the delete is confirmed,
        // while the list is removing it.
        View leaving = clickable(timeline, NEW_YEAR);
        // The first 删除 is the batch menu entry and opens the confirm dialog. The second 删除 below
        // is that dialog's button.
        AppRun.clickText("删除");
        assertTrue(AppRun.texts().contains("删除后，笔记会被移至回收站"));
        AppRun.clickText("删除");
        leaving.performClick(); // tapped while it leaves the list
        leaving.performLongClick();
        AppRun.settle();
        // Only the two day cards were selected, so every DayCard must be in the bin and the note
        // card must stay out.
        for (DayCard card : LitePal.findAll(DayCard.class)) assertTrue(card.isTrash());
        assertFalse(LitePal.findAll(NoteCard.class).get(0).isTrash());
        List<String> shown = texts(timeline);
        assertFalse(shown.contains(NEW_YEAR));
        assertFalse(shown.contains(HELLO));
        assertTrue(shown.contains(NOTE));
        // With only the note left, the first filter chip must show 全部 with the count 1.
        assertEquals(List.of("全部", "1"), texts(((ViewGroup) timeline.findViewById(R.id.filterContainer)).getChildAt(0)));
        // Leaving selection mode must also take the batch menu away, otherwise its 添加到 entry would
        // still be found.
        assertNull("edit menu gone", AppRun.findText("添加到"));
    }

    @Test
    public void batchMenuWithNothingSelectedOnlyTips() {
        View timeline = page(ValidCardFragment.class);
        longTap(timeline, NEW_YEAR);
        tap(timeline, NEW_YEAR);
        AppRun.clickText("TODO");
        assertTrue(AppRun.texts().contains("没有选择笔记"));
        assertFalse(AppRun.texts().contains("添加TODO"));
    }

    /** Adding cards to a board keeps each card's own level (the board list is not shared between cards). */
    @Test
    public void addToBoardKeepsEachCardsOwnLevel() {
        View timeline = page(ValidCardFragment.class);
        // Puts NEW_YEAR on level Ⅰ while HELLO stays on COMMON. The batch add below must not copy
        // one card's board list onto the other.
        setLevel(timeline, NEW_YEAR, "重要且紧急");
        longTap(timeline, NEW_YEAR);
        tap(timeline, HELLO);
        AppRun.clickText("添加到");
        AppRun.settle();
        AppRun.clickText("主面板");
        AppRun.clickText("确定");
        AppRun.settle();
        int mainBoard = RecordUtil.getMainBoard().getId();
        assertEquals(SystemBoard.Ⅰ, card(NEW_YEAR).getLevelBoard());
        assertEquals(SystemBoard.COMMON, card(HELLO).getLevelBoard());
        // Both cards must also gain the main board, on top of their own level.
        assertTrue(card(NEW_YEAR).hasBoardId(mainBoard) && card(HELLO).hasBoardId(mainBoard));
    }

    // J39
    @Test
    public void timelineFiltersByCreationDate() {
        View timeline = page(ValidCardFragment.class);
        RecyclerView chips = timeline.findViewById(R.id.filterRecyclerView);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1 to match the month chips, which are labelled
        // from 1.
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, today = now.get(Calendar.DATE);
        assertTrue(texts(timeline).containsAll(List.of("全部", "3")));

        // Every seeded card is created at first start, in the current year, so last year's chip
        // must give the empty message.
        tap(chips, String.valueOf(year - 1));
        assertTrue(texts(timeline).contains("没有找到 " + (year - 1) + " 年 的笔记"));
        // 全部笔记 in the empty state resets the filter to all three cards.
        tap(timeline, "全部笔记");
        assertTrue(texts(timeline).containsAll(List.of("全部", "3", NEW_YEAR, HELLO, NOTE)));

        tap(chips, String.valueOf(year));
        // The chips are a RecyclerView, so a chip must be scrolled into view and laid out before
        // tap() can find its text. Position month - 1 holds month chip number month.
        chips.scrollToPosition(month - 1);
        AppRun.settle();
        tap(chips, String.valueOf(month));
        assertTrue(texts(timeline).containsAll(List.of(String.valueOf(year), String.valueOf(month), NEW_YEAR, HELLO, NOTE)));
        // today % 28 + 1 always lies in 1..28, which exists in every month, and never equals
        // today. For example 5 gives 6, 28 gives 1 and 31 gives 4.
        int otherDay = today % 28 + 1;
        chips.scrollToPosition(otherDay - 1);
        AppRun.settle();
        tap(chips, String.valueOf(otherDay));
        assertTrue(texts(timeline).contains("没有找到 " + year + " 年 " + month + " 月 " + otherDay + " 日 的笔记"));
        assertFalse(texts(timeline).contains(NOTE));
    }

    // J40
    @Test
    public void cardTypeListsItsCards() {
        // Opens the 卡片集 tab. Each type tile reads its name, a newline and its card count.
        View types = page(CardTypeFragment.class, "卡片集");
        assertTrue(texts(types).containsAll(List.of("便签\n1", "日子\n2", "清单\n0")));
        tap(types, "日子\n2");
        AppRun.settle();
        // The tile tap puts the type's detail page on top as the current fragment.
        CardTypeDetailFragment detail = (CardTypeDetailFragment) main.getCurrentFragment();
        assertEquals("日子", title(detail));
        List<String> shown = texts(detail.getView());
        assertTrue(shown.containsAll(List.of(NEW_YEAR, HELLO)));
        assertFalse(shown.contains(NOTE));
        main.onBackPressed();
        AppRun.settle();
        // Back on the type page, the 清单 type has no cards, so its detail page must show the empty
        // state with its 新 建 button.
        tap(page(CardTypeFragment.class), "清单\n0");
        AppRun.settle();
        assertTrue(texts(main.getCurrentFragment().getView()).containsAll(List.of("没有笔记", "新 建")));
        main.recreate(); // a rotation: the page is made again with its type
        AppRun.settle();
        assertTrue(AppRun.texts().containsAll(List.of("没有笔记", "新 建")));
    }

    // J41
    @Test
    public void todoListTakesAndReleasesCards() {
        View todo = page(TodoCardFragment.class, "TODO");
        assertTrue(texts(todo).contains("没有TODO笔记"));
        View timeline = page(ValidCardFragment.class, "时间轴");
        longTap(timeline, NEW_YEAR);
        AppRun.clickText("TODO");
        // The confirm tip appears before anything is stored. Only 确认 moves the card.
        assertTrue(AppRun.texts().contains("添加TODO后，笔记会被移至TODO列表"));
        AppRun.clickText("确认");
        AppRun.settle();
        assertTrue(card(NEW_YEAR).isTodo());
        page(TodoCardFragment.class, "TODO");
        assertTrue(texts(todo).contains(NEW_YEAR));

        longTap(todo, NEW_YEAR);
        AppRun.clickText("取消TODO");
        assertTrue(AppRun.texts().contains("取消TODO后，完整的笔记会被移出TODO列表还原显示"));
        AppRun.clickText("确认");
        AppRun.settle();
        assertFalse(card(NEW_YEAR).isTodo());
        assertTrue(texts(todo).contains("没有TODO笔记"));
    }

    // J42
    @Test
    public void optionsSheetSetsGridAndHiddenTypes() {
        // Opens the options sheet from the activity's options button.
        main.findViewById(R.id.options).performClick();
        AppRun.settle();
        // The grid choice is reached through the root view of the sheet that shows 网格. It gets a
        // real touch rather than a click; see touch().
        touch(AppRun.findText("网格").getRootView().findViewById(R.id.gridLayout));
        // Tapping •日子 turns the day type off for the timeline.
        AppRun.clickText("•日子");
        AppRun.clickText("完成");
        AppRun.settle();
        Setting stored = LitePal.findFirst(Setting.class);
        assertTrue(stored.isGridLayout());
        // The setting stores Card.Type ordinals: DAY must be gone and NOTE must remain.
        assertFalse(stored.getCardTypes().contains(Card.Type.DAY.ordinal()));
        assertTrue(stored.getCardTypes().contains(Card.Type.NOTE.ordinal()));
        View timeline = page(ValidCardFragment.class);
        RecyclerView list = timeline.findViewById(R.id.cardRecyclerView);
        // Grid layout means a StaggeredGridLayoutManager with 2 spans. The cast itself fails if
        // the list kept a different manager.
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        List<String> shown = texts(timeline);
        assertTrue(shown.contains(NOTE));
        assertFalse(shown.contains(NEW_YEAR));
    }

    // J43
    @Test
    public void quadrantCountsLevelsAndOpensTheLevelBoard() {
        // The quadrant view is reached through 分类 and then 四象限. The same view is read again after
        // the test returns through 分类 alone.
        View quadrant = page(QuadrantFragment.class, "分类", "四象限");
        setLevel(page(ValidCardFragment.class, "笔记"), NEW_YEAR, "重要且紧急");
        page(QuadrantFragment.class, "分类");
        // The level_1 tile counts level-Ⅰ cards, which after setLevel is NEW_YEAR only. level_2
        // has none.
        View tile = quadrant.findViewById(R.id.level_1);
        assertTrue(texts(tile).containsAll(List.of("重要且紧急", "1项笔记")));
        assertTrue(texts(quadrant.findViewById(R.id.level_2)).contains("0项笔记"));
        // Clicking a tile opens that level's board page, which lists only the cards on that level.
        tile.performClick();
        AppRun.settle();
        BoardFragment board = (BoardFragment) main.getCurrentFragment();
        assertEquals("重要且紧急", title(board));
        assertTrue(texts(board.getView()).contains(NEW_YEAR));
        assertFalse(texts(board.getView()).contains(HELLO));
        ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick(); // global button
        AppRun.idle();
        // Picks 日子 in the add menu to create a day card while the level board is current.
        AppRun.clickText("日子");
        AppRun.settle();
        name(main.getCurrentFragment().getView(), "体检复查");
        main.onBackPressed();
        AppRun.settle();
        // A card created from a level board must land on that level and only on it.
        assertEquals(SystemBoard.Ⅰ, card("体检复查").getLevelBoard());
        assertFalse(card("体检复查").hasSystemBoard(SystemBoard.COMMON)); // one level only
    }

    // J44
    @Test
    public void boardOverviewDeletesABoardButNotItsCards() {
        View overview = page(BoardGroupFragment.class, "分类");
        // The overview shows the seeded 主面板 both as a title and as name plus card count, with no
        // cards on it.
        assertTrue(texts(overview).containsAll(List.of("主面板", "主面板 0", "0项笔记")));
        // The long tap selects the board, so the same batch bar and 删除 flow as for cards applies
        // to boards.
        longTap(overview, "主面板");
        assertTrue(AppRun.texts().contains("已选 1 项"));
        AppRun.clickText("删除");
        assertTrue(AppRun.texts().contains("删除该面板，该面板下的笔记不会删除"));
        AppRun.clickText("删除");
        AppRun.settle();
        // Deleting the only common board leaves no common boards, while all 3 cards remain.
        assertTrue(SystemBoard.getCommonBoards().isEmpty());
        assertEquals(3, RecordUtil.getAllCardList().size());
        assertTrue(texts(overview).containsAll(List.of("还没有看板", "新建看板")));
        tap(overview, "新建看板");
        AppRun.settle();
        // The empty state's 新建看板 must open the board editor.
        assertTrue(main.getCurrentFragment() instanceof AddBoardFragment);
    }

    // J45
    @Test
    public void newBoardIsSavedWithNameAndTheme() {
        View overview = page(BoardGroupFragment.class, "分类");
        // The activity's add button opens the board editor as the current fragment.
        main.findViewById(R.id.add).performClick();
        AppRun.settle();
        View editor = main.getCurrentFragment().getView();
        name(editor, "旅行");
        // The colour picker gives its swatches Theme ordinals as view ids, so this finds the red
        // swatch.
        editor.findViewById(R.id.colorPicker).findViewById(Theme.RED.ordinal()).performClick();
        AppRun.idle();
        clickable(editor, "保存").performClick();
        // The success tip is checked before settle(), while it is still shown.
        assertTrue(AppRun.texts().contains("看板创建成功"));
        AppRun.settle();
        Board board = LitePal.where("name = ?", "旅行").findFirst(Board.class);
        assertEquals(Theme.RED.ordinal(), board.getTheme());
        // A board made in the editor is stored with flag 0 and the chosen theme ordinal.
        assertEquals(0, board.getFlag());
        // The overview taken before the editor opened must show the new board with a count of 0.
        assertTrue(texts(overview).contains("旅行 0"));
    }

    @Test
    public void boardNameMustBeFilledAndUnique() {
        main.findViewById(R.id.add).performClick();
        AppRun.settle();
        View editor = main.getCurrentFragment().getView();
        // An empty name must be refused with 看板名为空.
        tap(editor, "保存");
        assertTrue(AppRun.texts().contains("看板名为空"));
        AppRun.settle();
        // The seeded name 主面板 must be refused as a duplicate.
        name(editor, "主面板");
        tap(editor, "保存");
        assertTrue(AppRun.texts().contains("存在同名看板"));
        AppRun.settle();
        // Neither refusal stores a board (there is still one common board), and the editor stays
        // open.
        assertEquals(1, SystemBoard.getCommonBoards().size());
        assertTrue(main.getCurrentFragment() instanceof AddBoardFragment);
    }

    // J46
    @Test
    public void boardShowsItsCardsAndKeepsThemAfterACardIsOpened() {
        // NEW_YEAR is put on the main board before the board page opens, so the page must list it.
        card(NEW_YEAR).addBoardId(RecordUtil.getMainBoard().getId());
        tap(page(BoardGroupFragment.class, "分类"), "主面板");
        AppRun.settle();
        BoardFragment board = (BoardFragment) main.getCurrentFragment();
        assertEquals("主面板", title(board));
        assertTrue(texts(board.getView()).contains(NEW_YEAR));
        assertFalse(texts(board.getView()).contains(HELLO));
        // Opening a card and coming back must not empty the board's list.
        tap(board.getView(), NEW_YEAR);
        AppRun.settle();
        main.onBackPressed();
        AppRun.settle();
        assertTrue(texts(board.getView()).contains(NEW_YEAR));
        longTap(board.getView(), NEW_YEAR);
        AppRun.clickText("TODO");
        AppRun.clickText("确认");
        AppRun.settle();
        assertFalse(texts(board.getView()).contains(NEW_YEAR));
    }

    // J47
    @Test
    public void backgroundFromGalleryAndFromOwnImage() throws Exception {
        tap(page(BoardGroupFragment.class, "分类"), "主面板");
        AppRun.settle();
        BoardFragment board = (BoardFragment) main.getCurrentFragment();
        // Tapping the header image opens the background sheet with its 微度图库 and 自定义 pages.
        board.getView().findViewById(R.id.app_bar_image).performClick();
        AppRun.settle();
        ViewGroup pager = AppRun.findText("微度图库").getRootView().findViewById(R.id.viewPager);
        ((RecyclerView) pager.getChildAt(0)).getChildAt(1).performClick();
        AppRun.settle();
        // A gallery pick is stored on the board as an android.resource URI of a drawable.
        assertEquals("android.resource://wedo.widemouth.note/drawable/image_background_girl", mainBoardImage());

        AppRun.clickText("自定义");
        AppRun.settle();
        RecyclerView own = (RecyclerView) pager.getChildAt(1);
        // The first item on the 自定义 page is the add tile. It asks for read permission before
        // starting the picker.
        own.getChildAt(0).performClick();
        AppRun.idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        AppRun.answerPermission(main, true);
        answerPicker(photo());
        AppRun.settle();
        List<String> images = LitePal.findFirst(Setting.class).getImages();
        assertEquals(1, images.size());
        // The picked image is copied under files/img/bg, and the setting keeps only its file name.
        assertTrue(new File(main.getFilesDir(), "img/bg/" + images.get(0)).length() > 0);
        // Two items: the add tile plus the one added image.
        assertEquals(2, own.getAdapter().getItemCount());
        own.getChildAt(1).performClick();
        AppRun.settle();
        // An own image is stored on the board as that bare file name, not as a URI.
        assertEquals(images.get(0), mainBoardImage());
        ImageView header = board.getView().findViewById(R.id.app_bar_image);
        // Glide decodes the bare file name's bg image on its own threads, then sets it on the main thread.
        for (int i = 0; i < 100 && !(header.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            AppRun.idle();
        }
        Bitmap shown = ((BitmapDrawable) header.getDrawable()).getBitmap();
        // The centre pixel must be the colour photo() painted, which shows that the copied file
        // itself was decoded.
        assertEquals(0xff3366cc, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        View leaving = own.getChildAt(1);
        // A long click on the image asks to delete it, and 确认 removes it.
        leaving.performLongClick();
        AppRun.clickText("确认");
        leaving.performClick(); // tapped while it leaves the list
        leaving.performLongClick();
        AppRun.settle();
        // The clicks on the row that is leaving must not open a new delete dialog, and the image
        // list must end empty.
        assertFalse(AppRun.texts().contains("删除后，图片将被移除自定义"));
        assertTrue(LitePal.findFirst(Setting.class).getImages().isEmpty());
    }

    @Test
    public void backgroundSheetOnARecreatedBoardPage() throws Exception {
        tap(page(BoardGroupFragment.class, "分类"), "主面板");
        AppRun.settle();
        main.getCurrentFragment().getView().findViewById(R.id.app_bar_image).performClick();
        AppRun.settle();
        // Recreation happens while the background sheet is open.
        main.recreate();
        AppRun.settle();
        // The sheet is not brought back by recreation.
        assertNull(AppRun.findText("微度图库"));
        AppRun.findText("主面板里没有笔记").getRootView().findViewById(R.id.app_bar_image).performClick(); // the board page, read again
        AppRun.settle();
        ViewGroup pager = AppRun.findText("微度图库").getRootView().findViewById(R.id.viewPager);
        ((RecyclerView) pager.getChildAt(0)).getChildAt(1).performClick();
        AppRun.settle();
        // The recreated board page's header must open a sheet whose gallery pick is still stored
        // on the main board.
        assertEquals("android.resource://wedo.widemouth.note/drawable/image_background_girl", mainBoardImage());
    }

    // J48
    @Test
    public void recycleBinRestoresAndDeletesForGood() {
        // The recycle bin is a system board. Putting cards on it is enough for them to be listed
        // there.
        int bin = SystemBoard.BIN.getBoard().getId();
        card(NEW_YEAR).addBoardId(bin);
        card(HELLO).addBoardId(bin);
        tap(page(MineFragment.class, "我的"), "回收站");
        AppRun.settle();
        BoardFragment board = (BoardFragment) main.getCurrentFragment();
        assertEquals("回收站", title(board));
        assertTrue(texts(board.getView()).containsAll(List.of(NEW_YEAR, HELLO)));

        // In the bin a tap offers 还原 and 删除 instead of opening the card.
        tap(board.getView(), NEW_YEAR);
        AppRun.clickText("还原");
        assertTrue(AppRun.texts().contains("还原后,笔记会从回收站还原显示"));
        AppRun.clickText("确认");
        AppRun.settle();
        // Restoring clears the card's trash state and takes it off the bin page.
        assertFalse(card(NEW_YEAR).isTrash());
        assertFalse(texts(board.getView()).contains(NEW_YEAR));

        tap(board.getView(), HELLO);
        AppRun.clickText("删除");
        assertTrue(AppRun.texts().contains("确认永久删除笔记"));
        AppRun.clickText("删除");
        AppRun.settle();
        // A permanent delete removes the record, so card() finds nothing and 2 cards remain.
        assertNull(card(HELLO));
        assertEquals(2, RecordUtil.getAllCardList().size());
        assertTrue(texts(board.getView()).contains("回收站里没有笔记"));
        main.onBackPressed();
        AppRun.settle();
        // The 我的 page counts are refreshed on return: 2 notes, 0 in the bin, 1 day card.
        assertTrue(texts(page(MineFragment.class)).containsAll(List.of("2\n微度笔记", "0\n回收站", "日子\n1")));
    }

    // ---- helpers ----

    private String mainBoardImage() throws Exception {
        // Reads the board's imageUri field by reflection. The main board is loaded again from the
        // database by the setting's id, so the stored value is what gets checked.
        Field image = Board.class.getDeclaredField("imageUri");
        image.setAccessible(true);
        return (String) image.get(LitePal.find(Board.class, RecordUtil.getSetting().getMainBoardId()));
    }

    /** A real PNG in the app's cache, as the system picker would hand it over. */
    private File photo() throws Exception {
        // A 20 × 30 bitmap painted a single colour and saved as a lossless PNG, so every decoded
        // pixel keeps that colour.
        File file = new File(main.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the picker the app started and answers its system image chooser with the file. */
    private void answerPicker(File image) {
        // The app must have started the image picker activity for a result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), started.intent.getComponent().getClassName());
        // Builds the picker with the app's intent. During setup it starts the system chooser for a
        // result of its own.
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        // Answering that chooser with the file's URI must make the picker finish.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data back to the main activity under the original
        // request.
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static Card card(String title) {
        // Scans all cards again on each call, so the result reflects stored state. Returns the
        // first card with that title, or null if none has it.
        for (Card card : RecordUtil.getAllCardList()) if (title.equals(card.getTitle())) return card;
        return null;
    }

    /** Sets a card's level through the list's batch menu 等级. */
    private static void setLevel(View list, String title, String level) {
        longTap(list, title);
        AppRun.clickText("等级");
        View option = AppRun.findText(level);
        while (!(option.getParent() instanceof AdapterView)) option = (View) option.getParent();
        AdapterView<?> options = (AdapterView<?>) option.getParent();
        int position = options.getPositionForView(option);
        options.performItemClick(option, position, options.getItemIdAtPosition(position));
        AppRun.settle();
    }

    private static void name(View editor, String name) {
        // Takes the first EditText under the editor in view-tree order.
        EditText field = find(editor, EditText.class);
        field.setText(name);
        AppRun.idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        return AppRun.all(root, type).get(0);
    }

    private static String title(Fragment fragment) {
        // String.valueOf turns the top bar's CharSequence title into a String, and a null title
        // into "null".
        return String.valueOf(((QMUICollapsingTopBarLayout) fragment.getView().findViewById(R.id.collapsingToolbarLayout)).getTitle());
    }

    /** Taps the tabs that lead to a page (pages load when first shown), then gives the view of that page's fragment. */
    private View page(Class<? extends Fragment> type, String... tabs) {
        // Tabs are clicked in the given order, then the fragment is looked up by class among those
        // added to the activity.
        for (String tab : tabs) AppRun.clickText(tab);
        AppRun.settle();
        Fragment fragment = AppRun.fragment(main.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), fragment);
        return fragment.getView();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are INVISIBLE or GONE are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) return;
        // A ViewGroup contributes only its children's texts, in child order, even if it has a
        // getText of its own.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
            return;
        }
        try {
            // Any view class with a public getText() counts, not only TextView. Views without one
            // fall into the ignored exception.
            Method getText = view.getClass().getMethod("getText");
            Object text = getText.invoke(view);
            if (text instanceof CharSequence && ((CharSequence) text).length() > 0) texts.add(text.toString());
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private static View clickable(View root, String text) {
        View view = AppRun.findText(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), view);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    private static void tap(View root, String text) {
        clickable(root, text).performClick();
        AppRun.idle();
    }

    private static void longTap(View root, String text) {
        View view = AppRun.findText(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), view);
        while (!view.isLongClickable()) view = (View) view.getParent();
        view.performLongClick();
        AppRun.idle();
    }

    /** A finger's tap: focusable views take the focus as on a touch screen. */
    private static void touch(View view) {
        // Sends ACTION_DOWN and then ACTION_UP at (1, 1) in view coordinates, 50 ms apart, so the
        // view handles the pair as a short tap.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppRun.idle();
    }
}
