package wedo.widemouth.note.bean.card;

import android.text.TextUtils;

import java.util.Objects;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * One link row of a link card persisted by LitePal. iconLink holds the favicon URL once it has
 * loaded, or ICON_INVALID after a fetch was started, so a failing site is not fetched again.
 */
public class LinkItem extends LitePalSupport {

    @Column(ignore = true)
    static final String ICON_INVALID = "invalid";
    private int id;
    private int groupId;
    private String title;
    private String url;
    private String iconLink;

    public LinkItem(int groupId, String title, String url) {
        this.groupId = groupId;
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconLink() {
        return iconLink;
    }

    // Saved at once: it is called when the icon has loaded, after the row already exists.
    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
        save();
    }

    public boolean iconIsEmpty() {
        return TextUtils.isEmpty(iconLink);
    }

    public void setIconToInvalid() {
        setIconLink(ICON_INVALID);
    }

    public boolean iconIsInvalid() {
        return ICON_INVALID.equals(iconLink);
    }

    /**
     * A title may be empty; a row without a URL is empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(url);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LinkItem item = (LinkItem) o;
        // Equality uses the id only, as for ListItem.
        return id == item.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
