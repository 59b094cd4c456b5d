/*
 * Defines the stored base type of every card. Each card is a LitePal record whose board membership
 * is kept as a string of separator-wrapped ids. The Type enum maps each card class to its label,
 * icons, editing fragment, view holder class and list and grid layouts. Setters and board edits go
 * through save(boolean), which saves at once, schedules one save a second later on a Handler, or
 * does nothing while the static autoSave flag is off; doActionNotAutoSave turns that flag off
 * around a block. Ordinals come from the Setting counter on first save and serve as card identity
 * in equals, and subclasses append their own fields after the base fields when parceled.
 */
package wedo.widemouth.note.bean.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qmuiteam.qmui.layout.IQMUILayout;
import com.qmuiteam.qmui.util.QMUIResHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import wedo.widemouth.note.R;
import wedo.widemouth.note.adapter.CardAdapter;
import wedo.widemouth.note.bean.Board;
import wedo.widemouth.note.bean.Setting;
import wedo.widemouth.note.bean.type.SystemBoard;
import wedo.widemouth.note.fragment.card.AccountFragment;
import wedo.widemouth.note.fragment.card.CardFragment;
import wedo.widemouth.note.fragment.card.ContactFragment;
import wedo.widemouth.note.fragment.card.DayFragment;
import wedo.widemouth.note.fragment.card.LinkGroupFragment;
import wedo.widemouth.note.fragment.card.ListGroupFragment;
import wedo.widemouth.note.fragment.card.LoginIdFragment;
import wedo.widemouth.note.fragment.card.NoteFragment;
import wedo.widemouth.note.fragment.card.SchemeFragment;
import wedo.widemouth.note.listener.ActionListener;
import wedo.widemouth.note.util.DateUtil;
import wedo.widemouth.note.util.RecordUtil;

public abstract class Card<H extends CardAdapter.CardViewHolder> extends LitePalSupport implements Parcelable, Cloneable {
    /**
     * Each constant ties a card class to its display name, a state value, icon and image
     * drawables, the fragment that edits it, the view holder class, and the list and grid item
     * layouts. Lookups by card compare exact classes in declaration order. MoodCard is shared by
     * five constants, so a MoodCard always resolves to PICTURE, the first of them.
     */
    public enum Type {
        NOTE(NoteCard.class, "便签", 0, R.drawable.icon_card_note, R.drawable.image_card_note, NoteFragment.class,
                CardAdapter.NoteViewHolder.class,
                R.layout.item_card_note, R.layout.item_card_note),
        DAY(DayCard.class, "日子", 1, R.drawable.icon_card_day, R.drawable.image_card_day, DayFragment.class,
                CardAdapter.DayViewHolder.class, R.layout.item_card_day, R.layout.item_card_day_grid),
        LIST(ListGroupCard.class, "清单", 1, R.drawable.icon_card_list, R.drawable.image_card_list, ListGroupFragment.class,
                CardAdapter.ListGroupViewHolder.class,
                R.layout.item_card_list_group, R.layout.item_card_list_group_grid),
        SCHEME(SchemeCard.class, "打卡", 0, R.drawable.icon_card_scheme, R.drawable.image_card_scheme, SchemeFragment.class,
                CardAdapter.SchemeHolder.class, R.layout.item_card_scheme, R.layout.item_card_scheme_grid),
        ACCOUNT(AccountCard.class, "记账", 0, R.drawable.icon_card_account, R.drawable.image_card_account, AccountFragment.class,
                CardAdapter.AccountViewHolder.class, R.layout.item_card_account, R.layout.item_card_account_grid),
        LOGIN_ID(LoginIdCard.class, "账号", 1, R.drawable.icon_card_login_id, R.drawable.image_card_login_id, LoginIdFragment.class,
                CardAdapter.LoginIdViewHolder.class, R.layout.item_card_login_id, R.layout.item_card_login_id_grid),
        LINK(LinkGroupCard.class, "链接", 1, R.drawable.icon_card_link, R.drawable.image_card_link, LinkGroupFragment.class,
                CardAdapter.LinkGroupViewHolder.class, R.layout.item_card_link_group, R.layout.item_card_link_group_grid),
        Contact(ContactCard.class, "名片", 1, R.drawable.icon_card_contact, R.drawable.image_card_contact_card,
                ContactFragment.class, CardAdapter.ContactViewHolder.class, R.layout.item_card_contact,
                R.layout.item_card_contact_grid),
        PICTURE(MoodCard.class, "图片", -1, R.drawable.icon_card_picture, R.drawable.image_card_picture, NoteFragment.class,
                CardAdapter.ListGroupViewHolder.class, R.layout.item_card_list_group, R.layout.item_card_list_group),
        DRAW(MoodCard.class, "绘图", -1, R.drawable.icon_card_draw, R.drawable.image_card_draw, NoteFragment.class,
                CardAdapter.ListGroupViewHolder.class, R.layout.item_card_list_group, R.layout.item_card_list_group),
        ADDRESS(MoodCard.class, "地址", -1, R.drawable.icon_card_address, R.drawable.image_card_address, NoteFragment.class,
                CardAdapter.ListGroupViewHolder.class, R.layout.item_card_list_group, R.layout.item_card_list_group),
        BANK(MoodCard.class, "银行卡", -1, R.drawable.icon_card_bank_card, R.drawable.image_card_bank_card, NoteFragment.class,
                CardAdapter.ListGroupViewHolder.class, R.layout.item_card_list_group, R.layout.item_card_list_group),
        NOTICE(MoodCard.class, "通知", -1, R.drawable.icon_card_notice, R.drawable.image_card_notice, NoteFragment.class,
                CardAdapter.ListGroupViewHolder.class, R.layout.item_card_list_group, R.layout.item_card_list_group);

        /**
         * Passed to getCardFragment(int) to create a card that gets no board beyond the COMMON
         * level set by its constructor.
         */
        public final static int NO_BOARD_ID = -1;
        public String name;
        public Class<? extends Card> cardClass;
        public int state;
        public int iconRes;
        public int imageRes;
        public Class<? extends CardFragment> fragmentClass;
        public Class<? extends CardAdapter.CardViewHolder> cardViewHolderClass;
        public int layoutRes;
        public int gridLayoutRes;
        /**
         * Scratch bucket used by saveAll to group cards by type for batch saves. Each enum
         * constant is a single shared instance, so this list is shared state and is cleared at the
         * start of every saveAll.
         */
        public List<Card> cardList = new ArrayList<>();

        Type(Class<? extends Card> cardClass, String name, int state, int iconRes, int imageRes,
             Class<? extends CardFragment> fragmentClass, Class<? extends CardAdapter.CardViewHolder> cardViewHolderClass, int layoutRes, int gridLayoutRes) {
            this.cardClass = cardClass;
            this.name = name;
            this.state = state;
            this.iconRes = iconRes;
            this.imageRes = imageRes;
            this.fragmentClass = fragmentClass;
            this.cardViewHolderClass = cardViewHolderClass;
            this.layoutRes = layoutRes;
            this.gridLayoutRes = gridLayoutRes;
        }

        /**
         * Returns null when the card's runtime class matches no constant. The comparison uses ==,
         * so a subclass of a listed class does not match.
         */
        public static Type getCardType(Card card) {
            for (Type type : values()) {
                if (card.getClass() == type.cardClass) {
                    return type;
                }
            }
            return null;
        }

        public static String getCardName(Card card) {
            for (Type type : Type.values()) {
                if (card.getClass() == type.cardClass) {
                    return type.name;
                }
            }
            // Fallback name used when no constant lists the card's exact class.
            return "笔记";
        }

        public static int getCardIcon(Card card) {
            for (Type type : Type.values()) {
                if (card.getClass() == type.cardClass) {
                    return type.iconRes;
                }
            }
            // Returns 0 when no constant matches; 0 is not a valid Android resource id.
            return 0;
        }

        /**
         * Returns the ordinals 0 to n-1 in declaration order, so index i stands for values()[i].
         * With the thirteen constants declared here, the list is 0 through 12.
         */
        public static List<Integer> getAllCardTypes() {
            List<Integer> integers = new ArrayList<>();
            for (int i = 0; i < values().length; i++) {
                integers.add(i);
            }
            return integers;
        }

        /**
         * Inflates the grid or list layout into parent without attaching it. It then builds the
         * holder by reflection through its public constructor that takes one View. Any reflection
         * failure is printed and null is returned.
         */
        public CardAdapter.CardViewHolder getCardViewHolder(ViewGroup parent, boolean grid) {
            View view = LayoutInflater.from(parent.getContext()).inflate(grid ? gridLayoutRes : layoutRes, parent, false);
            try {
                return cardViewHolderClass.getConstructor(View.class).newInstance(view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Always inflates the list layout, never the grid one. The type comes from getCardType, so
         * the card's exact class must be one the enum lists.
         */
        public static CardAdapter.CardViewHolder getCardViewHolder(Card card, ViewGroup parent) {
            Type cardType = getCardType(card);
            View view = LayoutInflater.from(parent.getContext()).inflate(cardType.layoutRes, parent, false);
            try {
                return cardType.cardViewHolderClass.getConstructor(View.class).newInstance(view);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * NO_BOARD_ID skips the board. A level board replaces the level. The board is added with
         * saving paused, so the new card stays unsaved until the fragment saves it.
         */
        public CardFragment getCardFragment(int boardId) {
            try {
                // Needs a public no-argument constructor on the card class. That constructor has
                // already placed the card on the COMMON level board.
                Card card = cardClass.newInstance();
                if (boardId != NO_BOARD_ID) {
                    Card.doActionNotAutoSave(() -> {
                        // When boardId belongs to a level board, setLevelBoard swaps out COMMON
                        // for it, and the addBoardId below then finds the id already present and
                        // adds nothing. Any other id keeps COMMON and is simply appended.
                        for (SystemBoard level : SystemBoard.getLevelBoards())
                            if (level.getBoard().getId() == boardId) card.setLevelBoard(level);
                        card.addBoardId(boardId);
                    });
                }
                return CardFragment.newInstance(fragmentClass, card);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static CardFragment getCardFragment(Card card) {
            // Opens an existing card in the fragment registered for its exact class.
            return CardFragment.newInstance(getCardType(card).fragmentClass, card);
        }
    }

    /**
     * Callback that saveAll runs on each card before the card gets its ordinal and is queued for
     * the batch write.
     */
    public interface ForCardListener {
        void forCard(Card card);
    }

    @Column(ignore = true)
    public static final String separator = "-";
    private int id;
    /**
     * -1 means the card has no ordinal yet; saveAction assigns the next value from the setting
     * counter.
     */
    private int ordinal = -1;
    private Date date;
    private String title;
    private String description;
    private String boardIds = "";
    @Column(ignore = true)
    final static int MESSAGE_WHAT_SAVE = 1;
    @Column(ignore = true)
    final static int TERM = 1000;
    @Column(ignore = true)
    public static boolean autoSave = true;
    @Column(ignore = true)
    Handler handler;

    /**
     * Runs with auto-save paused so that building a card in memory writes nothing to the database.
     */
    public Card() {
        Card.doActionNotAutoSave(() -> {
            date = new Date();
            setLevelBoard(SystemBoard.COMMON);
        });
    }

    /**
     * Sets the defaults first, then overwrites every base field in the same order writeToParcel
     * writes them. The base object id is restored so the copy addresses the same stored row.
     */
    public Card(Parcel parcel) {
        Card.doActionNotAutoSave(() -> {
            date = new Date();
            setLevelBoard(SystemBoard.COMMON);
        });
        assignBaseObjId(parcel.readLong());
        id = parcel.readInt();
        ordinal = parcel.readInt();
        date = new Date(parcel.readLong());
        title = parcel.readString();
        description = parcel.readString();
        boardIds = parcel.readString();
    }

    /**
     * Resolves attributes through a ContextThemeWrapper built on the card's level style, so
     * level_color and the subclass's lookups follow the card's level. The border color is also
     * kept as a view tag. The subclass binds its fields first; the title and the info line, which
     * shows the type name and the creation date as year.month.day, are set afterwards.
     */
    public void initViewHolder(H holder, boolean isGrid, boolean focusable, boolean editable) {
        Context context = new ContextThemeWrapper(holder.itemView.getContext(), getStyle());
        if (holder.itemView instanceof IQMUILayout) {
            int color = QMUIResHelper.getAttrColor(context, R.attr.level_color);
            ((IQMUILayout) holder.itemView).setBorderColor(color);
            holder.itemView.setTag(R.id.border_color, color);
        }
        initViewHolder(holder, context, isGrid, focusable, editable);
        holder.title.setText(getTitle());
        holder.card_info.setText(Type.getCardName(this) + " 创建于" + DateUtil.dateFormat(date, "yyyy.MM.dd"));
    }

    protected abstract void initViewHolder(H holder, Context context, boolean isGrid, boolean focusable, boolean editable);

    /**
     * Returns false for an empty card; otherwise it fills a blank title with the default title.
     * For example, a ContactCard holding only a phone number is not empty, so it passes and gets
     * the default title.
     */
    public boolean checkAndAdapt() {
        if (isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            title = getDefaultTitle();
        }
        return true;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(title);
    }

    public boolean isTrash() {
        return hasSystemBoard(SystemBoard.BIN);
    }

    /**
     * Cards are equal when their ordinals match, whatever their class or content. Two cards that
     * both still have ordinal -1 therefore compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Card) {
            return ordinal == ((Card) obj).ordinal;
        }
        return super.equals(obj);
    }

    /**
     * Returns true when this card's ordinal is larger, meaning it was numbered later.
     */
    public boolean compareTo(Card card) {
        return ordinal > card.ordinal;
    }

    /**
     * Stores an unsaved card through save(), which ignores autoSave, before returning the id.
     */
    public int getId() {
        if (!isSaved()) {
            save();
        }
        return id;
    }

    /**
     * The dark-mode setting replaces the level theme entirely.
     */
    public int getStyleAdaptDayNightStyle() {
        if (RecordUtil.getSetting().isDarkStyle()) {
            return R.style.DarkTheme;
        }
        return getStyle();
    }

    /**
     * Does nothing if the card already has this board. Otherwise it removes every level board id
     * and then adds the new one, so the card ends up with this level alone. Each removal schedules
     * a deferred save and the add saves at once, unless auto-save is paused.
     */
    public void setLevelBoard(SystemBoard systemBoard) {
        if (hasSystemBoard(systemBoard)) {
            return;
        }
        for (SystemBoard levelBoard : SystemBoard.getLevelBoards()) {
            removeBoardId(levelBoard.getBoard().getId());
        }
        addBoardId(systemBoard.getBoard().getId());
    }

    /**
     * Returns the first level board present, in getLevelBoards order, or COMMON when none is
     * present.
     */
    public SystemBoard getLevelBoard() {
        for (SystemBoard levelBoard : SystemBoard.getLevelBoards()) {
            if (hasSystemBoard(levelBoard)) {
                return levelBoard;
            }
        }
        return SystemBoard.COMMON;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getStyle() {
        return getLevelBoard().getLevelThemeStyle();
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultTitle() {
        return "微度" + Type.getCardName(this);
    }

    /**
     * Defers the save, so a burst of edits is written by a single save about one second after the
     * first change.
     */
    public void setTitle(String title) {
        this.title = title;
        save(false);
    }

    public String getDescription() {
        // Never returns null; an unset description reads as an empty string.
        return description == null ? "" : description;
    }

    /**
     * Schedules no save of its own; the value is stored by the next save of the card.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isTodo() {
        return hasSystemBoard(SystemBoard.TODO);
    }

    /**
     * Saves immediately in both branches. On removal, removeBoardId has only queued a deferred
     * save, and save() cancels that queued message.
     */
    public void setTodo(boolean todo) {
        if (todo) {
            addSystemBoard(SystemBoard.TODO);
        } else {
            removeSystemBoard(SystemBoard.TODO);
        }
        save(true);
    }

    /**
     * Returns null rather than an empty array when there are no boards. Splitting "-3--12-" on "-"
     * gives "", "3", "", "12"; the empty parts are dropped, leaving {3, 12}.
     */
    public long[] getBoardIds() {
        if (TextUtils.isEmpty(boardIds)) {
            return null;
        }
        String[] strings = boardIds.split(separator);
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            if (!"".equals(strings[i])) {
                stringList.add(strings[i]);
            }
        }
        long[] ids = new long[stringList.size()];
        for (int i = 0; i < stringList.size(); i++) {
            ids[i] = Long.parseLong(stringList.get(i));
        }
        return ids;
    }

    public boolean hasBoardId(int boardId) {
        return boardIds.contains(separator + boardId + separator);
    }

    public boolean hasSystemBoard(SystemBoard systemBoard) {
        return hasBoardId(systemBoard.getBoard().getId());
    }

    private void addSystemBoard(SystemBoard systemBoard) {
        addBoardId(systemBoard.getBoard().getId());
    }

    /**
     * A duplicate id is ignored and nothing is saved. A new id is appended and saved at once.
     */
    public void addBoardId(int boardId) {
        String idBlock = separator + boardId + separator;
        if (boardIds.contains(idBlock)) {
            return;
        }
        boardIds += idBlock;
        save(true);
    }

    /**
     * The given list is modified: the current level board is appended to it, so a card never loses
     * its level, and so are TODO and BIN when the card holds them. Board ids are rebuilt from
     * scratch and saved at once.
     */
    public void setBoardIds(List<Board> boards) {
        boards.add(getLevelBoard().getBoard());
        if (isTodo()) boards.add(SystemBoard.TODO.getBoard());
        if (isTrash()) boards.add(SystemBoard.BIN.getBoard());
        // The list is written as given, so a board that is both passed in and appended, such as
        // the level board, is stored twice. hasBoardId still finds it, and removeBoardId's replace
        // clears every copy.
        boardIds = "";
        for (Board board : boards) {
            boardIds += separator + board.getId() + separator;
        }
        save(true);
    }

    /**
     * Removes every occurrence of the wrapped id and defers the save.
     */
    public void removeBoardId(int boardId) {
        boardIds = boardIds.replace(separator + boardId + separator, "");
        save(false);
    }

    public void removeSystemBoard(SystemBoard systemBoard) {
        removeBoardId(systemBoard.getBoard().getId());
    }

    /**
     * Restores the previous value rather than true, so nested calls keep saving paused until the
     * outermost call ends. If the action throws, the flag stays off.
     */
    public static void doActionNotAutoSave(ActionListener actionListener) {
        boolean oldAuto = autoSave;
        autoSave = false;
        actionListener.doAction();
        autoSave = oldAuto;
    }

    /**
     * The whole block runs with auto-save paused, so the callback and saveAction only change
     * fields in memory. The rows are then written by one LitePal batch save per type, with
     * ordinals assigned in iteration order. Every card must resolve through getCardType, and the
     * method always returns true.
     */
    public static boolean saveAll(Collection<Card> cardList, ForCardListener forCardListener) {
        Card.doActionNotAutoSave(() -> {
            for (Type type : Type.values()) {
                type.cardList.clear();
            }
            for (Card card : cardList) {
                if (forCardListener != null) {
                    forCardListener.forCard(card);
                }
                card.saveAction();
                Type.getCardType(card).cardList.add(card);
            }
            for (Type type : Type.values()) {
                if (!type.cardList.isEmpty()) {
                    LitePal.saveAll(type.cardList);
                }
            }
        });
        return true;
    }

    /**
     * Returns false when auto-save is paused or a deferred save is already pending. Otherwise it
     * either saves now or queues one message TERM ms ahead. A pending message is not pushed back,
     * so edits at 0 ms and 800 ms are both written by the save at about 1000 ms.
     */
    public boolean save(boolean immediately) {
        if (!autoSave) {
            return false;
        }
        if (immediately) {
            return save();
        }
        if (handler == null) {
            // The callback returns true for every message, so the Handler never passes a message
            // on to handleMessage.
            handler = new Handler((msg) -> {
                if (msg.what == MESSAGE_WHAT_SAVE) {
                    save();
                }
                return true;
            });
        }
        if (handler.hasMessages(MESSAGE_WHAT_SAVE)) {
            return false;
        }
        handler.sendMessageDelayed(Message.obtain(handler, MESSAGE_WHAT_SAVE), TERM);
        return true;
    }

    @Override
    public boolean save() {
        if (null != handler) {
            handler.removeMessages(MESSAGE_WHAT_SAVE);
        }
        saveAction();
        return super.save();
    }

    /**
     * Cards that are already numbered keep their ordinal. For example, with the counter at 7, an
     * unnumbered card gets ordinal 7 and the counter becomes 8.
     */
    public void saveAction() {
        if (ordinal < 0) {
            Setting setting = RecordUtil.getSetting();
            setOrdinal(setting.getCardOrdinal());
            setting.setCardOrdinal(setting.getCardOrdinal() + 1);
        }
    }

    @Override
    public int delete() {
        if (null != handler) {
            handler.removeMessages(MESSAGE_WHAT_SAVE);
        }
        return super.delete();
    }

    public long getBaseId() {
        return getBaseObjId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getBaseObjId());
        dest.writeInt(id);
        dest.writeInt(ordinal);
        dest.writeLong(date.getTime());
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(boardIds);
    }
}
