/* Stand-in for LitePal (org.litepal.LitePal): the static entry points; the work is done by
 * org.litepal.crud.Store on android.database.sqlite. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;

import java.util.Collection;
import java.util.List;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Store;

public class LitePal {
    private LitePal() {
    }

    /** Called once from Application.onCreate; the database lives under context.getDatabasePath. */
    public static void initialize(Context context) {
        Store.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = Store.find(modelClass, "id = ?", new String[]{String.valueOf(id)}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** All rows, or those whose id is among ids, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return Store.find(modelClass, null, null, null, null);
        }
        StringBuilder in = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(ids[i]);
        }
        return Store.find(modelClass, in.append(')').toString(), args, null, null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = Store.find(modelClass, null, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** conditions as in where(); none deletes every row. Returns the rows deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Store.deleteAll(modelClass, conditions);
    }

    /** Sets the values (keys are field names) on the matching rows. Returns the rows changed. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Store.updateAll(modelClass, values, conditions);
    }

    /** Saves all in one transaction (the models' own save() overrides are not called); true if all
     * saved, otherwise nothing is kept. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        return Store.saveAll(collection);
    }

    public static void beginTransaction() {
        Store.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Store.setTransactionSuccessful();
    }

    public static void endTransaction() {
        Store.endTransaction();
    }
}
