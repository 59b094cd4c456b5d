/*
 * Loads and queries the stored Setting, boards and cards through LitePal. The Setting is cached in
 * a static field after the first getSetting call, and clear() drops it so the next call reads
 * storage again; getMainBoard uses it for the main board id. Card queries gather each card type's
 * rows into one list sorted by ordinal, highest first, and the filters walk that list.
 */
package wedo.widemouth.note.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

import wedo.widemouth.note.WeDoApplication;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.Setting;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Background;
import wedo.widemouth.note.bean.type.SystemBoard;

public class RecordUtil {
    private static Setting setting;

    public static void clear() {
        setting = null;
    }

    /**
     * When storage holds no Setting, a default one is saved at once so later lookups find the same
     * row.
     */
    public static Setting getSetting() {
        if (setting == null) {
            setting = LitePal.findFirst(Setting.class);
            if (setting == null) {
                setting = Setting.getInstance();
                setting.save();
            }
        }
        return setting;
    }

    /**
     * Deletes empty cards and runs checkAndAdapt on the rest, with one query per card type.
     */
    public static void init() {
        List<Card> cards = getAllCardList();
        for (Card card: cards) {
            if (card.isEmpty()) card.delete();
            else card.checkAndAdapt();
        }
    }

    public static List<Card> getAllCardList() {
        List<Card> cardsList = new ArrayList<>();
        for (Card.Type type: Card.Type.values()) {
            cardsList.addAll(LitePal.findAll(type.cardClass));
        }
        Collections.sort(cardsList, (card1, card2) -> card1.getOrdinal() < card2.getOrdinal() ? 1 : -1);
        return cardsList;
    }

    public static List<Card> getAllCardList(List<Integer> types) {
        List<Card> cards = new ArrayList<>();
        if (types != null) {
            for (int type : types) {
                // Each entry indexes Card.Type.values(); a null list yields an empty result and an
                // out-of-range index throws.
                cards.addAll(LitePal.findAll(Card.Type.values()[type].cardClass));
            }
        }
        Collections.sort(cards, (card1, card2) -> card1.getOrdinal() < card2.getOrdinal() ? 1 : -1);
        return cards;
    }

    public static List<Board> getAllBoardList() {
        List<Board> boards = LitePal.findAll(Board.class);
        Collections.sort(boards, (board1, board2) -> board1.getId() < board2.getId() ? 1 : -1);
        return boards;
    }

    public static Board getMainBoard() {
        // If the stored id finds no board, a default board is saved to obtain an id, which is then
        // put into the cached Setting.
        Board mainBoard = LitePal.find(Board.class, getSetting().getMainBoardId());
        if (mainBoard == null) {
            mainBoard = new Board("主面板", Background.BOY.getImageUri(WeDoApplication.getContext()));
            mainBoard.save();
            getSetting().setMainBoardId(mainBoard.getId());
        }
        return mainBoard;
    }

    public static List<Card> getValidCardList() {
        return getValidCardList(Card.Type.getAllCardTypes());
    }

    public static List<Card> getValidCardList(List<Integer> types) {
        List<Card> allCards = getAllCardList(types);
        List<Card> cards = new ArrayList<>();
        for (Card card : allCards) {
            if (!card.isTrash()) {
                cards.add(card);
            }
        }
        return cards;
    }

    public static List<Card> getTODOCardList() {
        List<Card> allCards = getAllCardList();
        List<Card> cards = new ArrayList<>();
        for (Card card : allCards) {
            if (card.isTodo() && !card.isTrash()) {
                cards.add(card);
            }
        }
        return cards;
    }

    public static List<Card> getCardListByOrdinal(List<Integer> ordinals) {
        // The copy keeps the caller's list intact; removing a matched ordinal lets each one claim
        // at most one card, and the break leaves the inner loop before that removal can disturb
        // it. Results follow getAllCardList's order, so [2, 5] returns the ordinal-5 card first.
        List<Integer> ordinalsCopy = new ArrayList<>(ordinals);
        List<Card> cards = new ArrayList<>();
        for (Card card : getAllCardList()) {
            for (int i : ordinalsCopy) {
                if (card.getOrdinal() == i) {
                    cards.add(card);
                    ordinalsCopy.remove(Integer.valueOf(i));
                    break;
                }
            }
        }
        return cards;
    }

    public static List<Card> getCardListByBoardId(int boardId) {
        int trash = SystemBoard.BIN.getBoard().getId();
        int todo = SystemBoard.TODO.getBoard().getId();
        List<Card> res = new ArrayList<>();
        for (Card card : getAllCardList()) {
            if (!card.hasBoardId(boardId)) {
                continue;
            }
            if (boardId == trash) {
                res.add(card);
            } else if (boardId == todo) {
                if (!card.hasBoardId(trash)) {
                    res.add(card);
                }
            } else {
                if (!card.hasBoardId(trash) && !card.hasBoardId(todo)) {
                    res.add(card);
                }
            }
        }
        return res;
    }

    public static List<Board> getBoardListByCard(Card card) {
        long[] boardIds = card.getBoardIds();
        if (boardIds != null && boardIds.length > 0) {
            return LitePal.findAll(Board.class, boardIds);
        }
        // Returns null, not an empty list, when the card has no board ids.
        return null;
    }

}
