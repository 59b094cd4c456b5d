/*
 * One checklist item persisted by LitePal; fields marked ignore stay in memory and serve only to
 * throttle saves. Title edits call save(false), which posts one delayed save two seconds ahead and
 * ignores further requests until that window ends. Check changes save at once, and both save() and
 * delete() cancel any pending delayed write. isCommitSaved reports whether the last delayed save
 * has run.
 */
package wedo.widemouth.note.bean.card;

import android.os.Handler;
import android.text.TextUtils;

import java.util.Objects;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class ListItem extends LitePalSupport {

    @Column(ignore = true)
    static final int TERM = 2 * 1000;
    @Column(ignore = true)
    Handler handler;
    @Column(ignore = true)
    Runnable  runnable = () -> {
        save();
        isCommit = true;
    };
    @Column(ignore = true)
    long saveTime = System.currentTimeMillis();
    @Column(ignore = true)
    boolean isCommit = false;
    private int id;
    private int groupId;
    private String title;
    private boolean finish;

    public ListItem(int groupId, String title, boolean finish) {
        this.groupId = groupId;
        this.title = title;
        this.finish = finish;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        save(false);
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
        save(true);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(title);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListItem item = (ListItem) o;
        // Equality uses only id, so two items that have not been stored, both still with id 0,
        // compare equal.
        return id == item.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    // Forced saves write immediately; otherwise a delayed save is scheduled at most once per TERM.
    public boolean save(boolean force) {
        if (force) {
            return save();
        }
        // A first call at time t sets the window end to t+2000 and posts the save. A call at t+500
        // returns false and posts nothing, but the title it set is still written when the posted
        // save runs at t+2000, because save writes the current fields.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis < saveTime) return false;
        saveTime = currentTimeMillis + TERM;
        if (handler == null) {
            handler = new Handler();
        }
        // isCommit stays false until the posted runnable has saved.
        isCommit = false;
        handler.postDelayed(runnable, TERM);
        return true;
    }

    public boolean isCommitSaved() {
        return isCommit;
    }

    @Override
    public boolean save() {
        // An immediate save cancels any pending delayed save, so that save does not write again
        // later, and ends its window, so that the next change schedules its own save.
        if (handler != null)
            handler.removeCallbacks(runnable);
        saveTime = 0;
        return super.save();
    }

    @Override
    public int delete() {
        if (handler != null)
            handler.removeCallbacks(runnable);
        return super.delete();
    }


}
