/*
 * Defines the built-in boards, each identified by a negative flag that keeps it apart from
 * ordinary boards, which getCommonBoards finds by flag 0. getBoard loads the stored Board with
 * that flag through LitePal. On first use, if none exists, it builds and saves one with
 * getSystemBoardInstance. The result is cached on the enum constant for the rest of the process.
 * The theme field holds a Theme ordinal, or -1 for boards without their own theme.
 */
package wedo.widemouth.note.bean.type;

import java.util.List;

import org.litepal.LitePal;

import wedo.widemouth.note.R;
import wedo.widemouth.note.WeDoApplication;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.util.FileUtil;
import wedo.widemouth.note.util.RecordUtil;

/**
 * 系统板块
 */
public enum SystemBoard {

    TODO("TODO", -1, R.drawable.image_empty, 0, -1),
    BIN("回收站", -2, R.drawable.image_background_box, 0, -1),
    Ⅰ("重要且紧急", -3, R.drawable.image_1, R.drawable.icon_roman_numeral_1, Theme.RED.ordinal()),
    Ⅱ("重要不紧急", -4, R.drawable.image_2, R.drawable.icon_roman_numeral_2, Theme.YELLOW.ordinal()),
    Ⅲ("紧急不重要", -5, R.drawable.image_3, R.drawable.icon_roman_numeral_3, Theme.BLUE_DARK.ordinal()),
    Ⅳ("不紧急不重要", -6, R.drawable.image_4, R.drawable.icon_roman_numeral_4, Theme.GREEN.ordinal()),
    COMMON("常规", -7, 0, R.drawable.icon_menu_circle, -1),
    ;

    public String name;
    public int drawableResId;
    public int iconResId;
    Board board;
    int theme;
    public int flag;

    SystemBoard(String name, int flag, int drawableResId, int iconResId, int theme) {
        this.name = name;
        this.flag = flag;
        this.theme = theme;
        this.drawableResId = drawableResId;
        this.iconResId = iconResId;
    }

    public Board getBoard() {
        if (board == null) {
            board = LitePal.where("flag = ?", String.valueOf(flag)).findFirst(Board.class);
            if (board == null) {
                board = getSystemBoardInstance(this);
            }
        }
        return board;
    }

    public int getLevelThemeStyle() {

        if (equals(COMMON)) {
            return RecordUtil.getSetting().getDayNightStyle();
        }

        // this.theme is a Theme ordinal; for example, Ⅱ stores YELLOW's ordinal 3 and gets
        // YellowTheme. Of the entries with theme -1, only COMMON is handled here, and
        // getLevelBoards lists no other.
        return Theme.values()[this.theme].style;
    }

    public int getBoardTheme() {
        return this.theme;
    }

    public boolean hasDrawable() {
        return this.drawableResId != 0;
    }

    public static SystemBoard[] getLevelBoards() {
        return new SystemBoard[]{Ⅰ, Ⅱ, Ⅲ, Ⅳ, COMMON};
    }

    /**
     * 获取版面实例
     *
     * @param systemBoard
     * @return
     */
    public static Board getSystemBoardInstance(SystemBoard systemBoard) {
        // Saves a new row on every call, so getBoard calls it only after its lookup finds none.
        // COMMON has no drawable and gets a null image.
        Board board = new Board(systemBoard.name, systemBoard.hasDrawable() ? FileUtil.getImageUri(WeDoApplication.getContext(), systemBoard.drawableResId) : null);
        board.setTheme(systemBoard.getBoardTheme());
        board.setFlag(systemBoard.flag);
        board.save();
        return board;
    }

    /**
     * 获取普通板块
     *
     * @return
     */
    public static List<Board> getCommonBoards() {
        return LitePal.where("flag = ?", "0").find(Board.class);
    }
}
