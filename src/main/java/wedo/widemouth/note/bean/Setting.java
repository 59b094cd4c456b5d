/*
 * Holds the app's user preferences as one LitePal-persisted row. Each setter assigns its field and
 * immediately calls save(), so every change is written on its own and a bulk update costs one
 * write per field. Some getters derive values, such as theme styles from the stored Theme index.
 * The list getters fill in defaults and save them the first time they are read empty.
 */
package wedo.widemouth.note.bean;

import com.jingewenku.abrahamcaijin.commonutil.AppApplicationMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.LitePalSupport;

import wedo.widemouth.note.R;
import wedo.widemouth.note.WeDoApplication;
import wedo.widemouth.note.bean.card.AccountCard;
import wedo.widemouth.note.bean.card.Card;
import wedo.widemouth.note.bean.type.Theme;

public class Setting extends LitePalSupport {
    private int id;
    private boolean biometric;
    private int theme; //主题
    private int background; //背景
    private int firstPage = 1; //默认首页
    private int cardOrdinal;
    private int mainBoardId;
    private boolean gridLayout;
    private List<Integer> cardTypes;
    private int addButtonIcon;
    private int addAction = 0;
    private List<String> images = new ArrayList<>();

    private List<String> payTags = new ArrayList<>();
    private List<String> incomeTags = new ArrayList<>();

    private int versionCode;

    public Setting() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTheme() {
        return theme;
    }

    public int getThemeStyle() {
        // Indexes Theme.values() with the stored ordinal, so a value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        return Theme.values()[getTheme()].style;
    }

    public int getMatisseThemeStyle() {
        // The dark theme uses the Matisse_Dracula style; any other theme reuses its own style.
        return isDarkStyle() ? R.style.Matisse_Dracula : getThemeStyle();
    }

    public int getDayNightStyle() {
        return isDarkStyle() ? R.style.DarkTheme : R.style.LightTheme;
    }

    public boolean isDarkStyle() {
        return theme == Theme.DARK.ordinal();
    }

    public void setTheme(int theme) {
        this.theme = theme;
        save();
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
        save();
    }

    public int getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
        save();
    }

    public boolean isBiometric() {
        return biometric;
    }

    public void setBiometric(boolean biometric) {
        this.biometric = biometric;
        save();
    }

    public int getCardOrdinal() {
        return cardOrdinal;
    }

    public void setCardOrdinal(int cardOrdinal) {
        this.cardOrdinal = cardOrdinal;
        save();
    }

    public boolean isEmpty() {
        // Returns true while cardOrdinal still holds its default of 0.
        return cardOrdinal == 0;
    }

    public boolean save() {
        return super.save();
    }

    public int getMainBoardId() {
        return mainBoardId;
    }

    public void setMainBoardId(int mainBoardId) {
        this.mainBoardId = mainBoardId;
        save();
    }

    public boolean isGridLayout() {
        return gridLayout;
    }

    public void setGridLayout(boolean gridLayout) {
        this.gridLayout = gridLayout;
        save();
    }

    public List<Integer> getCardTypes() {
        // The first read builds the identity list over Card.Type, for example [0, 1, 2] for three
        // types, and persists it through setCardTypes.
        if (cardTypes == null) {
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < Card.Type.values().length; i++) {
                list.add(i);
            }
            setCardTypes(list);
        }
        return cardTypes;
    }

    public void setCardTypes(List<Integer> cardTypes) {
        this.cardTypes = cardTypes;
        save();
    }

    public int getAddButtonIcon() {
        return addButtonIcon;
    }

    public void setAddButtonIcon(int addButtonIcon) {
        this.addButtonIcon = addButtonIcon;
        save();
    }

    public int getAddAction() {
        return addAction;
    }

    public void setAddAction(int addAction) {
        this.addAction = addAction;
        save();
    }

    public static Setting getInstance() {
        // setVersionCode saves, so obtaining an instance also writes a row holding the current app
        // version code.
        Setting setting = new Setting();
        setting.setVersionCode(AppApplicationMgr.getVersionCode(WeDoApplication.getContext()));
        return setting;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
        save();
    }

    public void addImages(List<String> images) {
        // Skips images already present, including repeats within the argument, and keeps insertion
        // order; the list is saved once after the loop.
        for (String image : images) {
            if (!this.images.contains(image)) {
                this.images.add(image);
            }
        }
        save();
    }

    public List<String> getPayTags() {
        // A null or emptied list is refilled with the default pay tags followed by OTHERS_TAG, so
        // clearing all tags brings the defaults back on the next read.
        if (payTags == null || payTags.isEmpty()) {
            if (payTags == null) {
                payTags = new ArrayList<>();
            }
            Collections.addAll(payTags, AccountCard.PAY_TAGS_DEFAULT);
            payTags.add(AccountCard.OTHERS_TAG);
            save();
        }
        return payTags;
    }

    public void setPayTags(List<String> payTags) {
        this.payTags = payTags;
        save();
    }

    public List<String> getIncomeTags() {
        // Follows the same refill rule as getPayTags, using the income defaults.
        if (incomeTags == null || incomeTags.isEmpty()) {
            if (incomeTags == null) {
                incomeTags = new ArrayList<>();
            }
            Collections.addAll(incomeTags, AccountCard.INCOME_TAGS_DEFAULT);
            incomeTags.add(AccountCard.OTHERS_TAG);
            save();
        }
        return incomeTags;
    }

    public void setIncomeTags(List<String> incomeTags) {
        this.incomeTags = incomeTags;
        save();
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        save();
    }
}
