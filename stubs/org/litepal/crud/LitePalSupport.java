/* Stand-in for LitePal (org.litepal.crud.LitePalSupport): base class of the stored models; the work is
 * done by Store. */
package org.litepal.crud;

public class LitePalSupport {
    /** Row id of this object's table row; 0 while it is not stored. */
    private long baseObjId;

    protected LitePalSupport() {
    }

    /** Inserts the object (and gives its id field the new row id) or updates its row. */
    public boolean save() {
        return Store.save(this);
    }

    /** Deletes the row and its list rows; the object counts as unsaved afterwards. */
    public int delete() {
        return Store.delete(this);
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    protected long getBaseObjId() {
        return baseObjId;
    }

    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }
}
