/* Stand-in for LitePal (org.litepal): the storage engine behind LitePal, FluentQuery and LitePalSupport,
 * on android.database.sqlite.
 * - One table per concrete model class, named by its lower-cased simple name and made (or given missing
 *   columns) on first use. Columns are the lower-cased field names of the class and its superclasses up to
 *   LitePalSupport, so where clauses written with field names match (SQLite ignores identifier case).
 *   "id" is the INTEGER PRIMARY KEY; a field named id gets the row id.
 * - Stored: non-static, non-transient fields without @Column(ignore = true) of type int, long, boolean (0/1),
 *   float, double (and their boxes), String and Date (epoch millis). List<Integer|Long|String|...> fields go
 *   to a side table "<table>_<field>" with the columns <field> and <table>_id, kept in list order.
 * - Loading reads all rows first and builds the objects afterwards, so model constructors may query or save
 *   themselves. Classes without a no-arg constructor are built with their shortest constructor and neutral
 *   arguments (0, false, "", new Date(), empty list), then every stored field is set from the row.
 * - The file is context.getDatabasePath(DB_NAME) in rollback-journal mode (complete on disk after each
 *   write, so zipping the databases folder is a full backup). When the file changed outside this class (a
 *   restored backup), the next call opens it afresh. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.annotation.Column;

public final class Store {
    /**
     * The file name is fixed in code in this stub, whereas LitePal takes the database name from
     * assets/litepal.xml.
     */
    private static final String DB_NAME = "note.db";
    private static Context context;
    private static volatile Conn conn;
    private static final Map<Class<?>, Model> models = new ConcurrentHashMap<>();

    private Store() {
    }

    /** An open database with the model classes whose tables were checked on it. */
    private static final class Conn {
        final SQLiteOpenHelper helper;
        final SQLiteDatabase db;
        final Set<Class<?>> ready = Collections.newSetFromMap(new ConcurrentHashMap<>());
        volatile String stamp;

        Conn(SQLiteOpenHelper helper) {
            this.helper = helper;
            db = helper.getWritableDatabase();
        }
    }

    /** What is stored of one model class. */
    private static final class Model {
        final Class<?> type;
        final String table;
        Field idField;
        final List<Field> columns = new ArrayList<>();
        final List<Field> lists = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();

        Model(Class<?> type) {
            this.type = type;
            table = type.getSimpleName().toLowerCase(Locale.ROOT);
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    Column column = f.getAnnotation(Column.class);
                    String name = name(f);
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || (column != null && column.ignore()) || byName.containsKey(name)) {
                        continue;
                    }
                    if (name.equals("id") && sqlType(f.getType()) != null && f.getType() != Date.class) {
                        idField = f;
                    } else if (sqlType(f.getType()) != null) {
                        columns.add(f);
                    } else if (f.getType().isAssignableFrom(ArrayList.class) && elementType(f) != null) {
                        lists.add(f);
                    } else {
                        // Any other field type is skipped without a column, including a field
                        // whose type is another model class; LitePal would map such a field to an
                        // association with its own foreign key or join table, which this stub
                        // never builds.
                        continue;
                    }
                    f.setAccessible(true);
                    byName.put(name, f);
                }
            }
        }

        String side(Field f) {
            return table + "_" + name(f);
        }

        String owner() {
            return table + "_id";
        }
    }

    private static String name(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        // Only these types get a column. Fields of type byte, short, char or byte[], which LitePal
        // stores as columns, fall through to null here and are left out of the table.
        return t == String.class ? "TEXT" : null;
    }

    private static Class<?> elementType(Field f) {
        Type generic = f.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type[] typeArgs = ((ParameterizedType) generic).getActualTypeArguments();
            if (typeArgs.length == 1 && typeArgs[0] instanceof Class && !((Class<?>) typeArgs[0]).isPrimitive()
                    && sqlType((Class<?>) typeArgs[0]) != null) {
                return (Class<?>) typeArgs[0];
            }
        }
        return null;
    }

    private static Model model(Class<?> type) {
        Model m = models.get(type);
        if (m == null) {
            if (!LitePalSupport.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
                throw new IllegalArgumentException(type + " is not a concrete LitePalSupport model");
            }
            m = new Model(type);
            models.put(type, m);
        }
        return m;
    }

    // ---- connection ----

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (conn != null) {
            conn.helper.close();
            conn = null;
        }
    }

    /** Size and time of the database file, to notice it being replaced by someone else. */
    private static String stamp() {
        File file = context.getDatabasePath(DB_NAME);
        return file.getPath() + ':' + file.length() + ':' + file.lastModified();
    }

    private static boolean current(Conn c) {
        return c != null && (c.db.inTransaction() || stamp().equals(c.stamp));
    }

    private static Conn conn() {
        Conn c = conn;
        if (current(c)) {
            return c;
        }
        synchronized (Store.class) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(context) was not called");
            }
            c = conn;
            if (current(c)) {
                return c;
            }
            // Not open yet, or the file was replaced (restore): open it afresh. A call still running on
            // the old handle keeps it alive until it returns.
            if (c != null) {
                c.helper.close();
            }
            // The helper version stays at 1 and onUpgrade is empty, so no upgrade step ever runs
            // here; LitePal reads the version from litepal.xml and syncs its tables when that
            // number rises.
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helper.setWriteAheadLoggingEnabled(false);
            c = new Conn(helper);
            c.stamp = stamp();
            conn = c;
            return c;
        }
    }

    /** After a call: our own writes are not a replaced file. */
    private static void done() {
        Conn c = conn;
        if (c != null && c.db.isOpen() && !c.db.inTransaction()) {
            c.stamp = stamp();
        }
    }

    /** The database with the model's tables made and complete. */
    private static SQLiteDatabase open(Model m) {
        Conn c = conn();
        if (c.ready.contains(m.type)) {
            return c.db;
        }
        SQLiteDatabase db = c.db;
        // Tables come from the first use of each class, not from the class list in litepal.xml as
        // in LitePal. Later runs only add missing columns: a column whose field was removed or
        // retyped keeps its old form, where a LitePal version upgrade drops such columns.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + m.table
                + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : m.columns) {
            sql.append(", \"").append(name(f)).append("\" ").append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> have = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + m.table + "\")", null)) {
            while (cursor.moveToNext()) {
                have.add(cursor.getString(1).toLowerCase(Locale.ROOT));
            }
        }
        for (Field f : m.columns) {
            if (!have.contains(name(f))) {
                try {
                    db.execSQL("ALTER TABLE \"" + m.table + "\" ADD COLUMN \"" + name(f) + "\" " + sqlType(f.getType()));
                } catch (SQLException e) {
                    // added meanwhile by another thread
                }
            }
        }
        for (Field f : m.lists) {
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + m.side(f) + "\" (\"" + name(f) + "\" "
                    + sqlType(elementType(f)) + ", \"" + m.owner() + "\" INTEGER)");
        }
        if (!db.inTransaction()) {
            // a transaction may still roll the new tables back
            c.ready.add(m.type);
        }
        return db;
    }

    // ---- values ----

    private static void put(ContentValues values, String column, Object v) {
        String key = "\"" + column + "\"";
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof Integer) {
            values.put(key, (Integer) v);
        } else if (v instanceof Long) {
            values.put(key, (Long) v);
        } else if (v instanceof Float) {
            values.put(key, (Float) v);
        } else if (v instanceof Double) {
            values.put(key, (Double) v);
        } else {
            values.put(key, v.toString());
        }
    }

    /** A column value (Long, Double, String or null) as a value of type t, null if it has none. */
    private static Object convert(Object raw, Class<?> t) {
        if (raw == null || t == String.class) {
            return raw == null ? null : raw.toString();
        }
        Number n;
        try {
            n = raw instanceof Number ? (Number) raw : Double.valueOf(raw.toString());
        } catch (NumberFormatException e) {
            return null;
        }
        if (t == int.class || t == Integer.class) return n.intValue();
        if (t == long.class || t == Long.class) return n.longValue();
        if (t == boolean.class || t == Boolean.class) return n.longValue() != 0;
        if (t == float.class || t == Float.class) return n.floatValue();
        if (t == double.class || t == Double.class) return n.doubleValue();
        if (t == Date.class) return new Date(n.longValue());
        return null;
    }

    private static void set(Field f, Object obj, Object raw) throws IllegalAccessException {
        Object v = convert(raw, f.getType());
        if (v != null || !f.getType().isPrimitive()) {
            f.set(obj, v);
        }
    }

    /** All rows of the cursor as column values, the cursor closed; names receives the column names. */
    private static List<Object[]> rows(Cursor cursor, List<String> names) {
        List<Object[]> rows = new ArrayList<>();
        try {
            if (names != null) {
                for (String n : cursor.getColumnNames()) {
                    names.add(n.toLowerCase(Locale.ROOT));
                }
            }
            int count = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = cursor.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = cursor.getDouble(i); break;
                        case Cursor.FIELD_TYPE_STRING: row[i] = cursor.getString(i); break;
                        default: row[i] = null;
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static String[] idArg(long id) {
        return new String[]{String.valueOf(id)};
    }

    // ---- building objects ----

    /** The no-arg constructor, else the shortest one with neutral arguments, else a bare allocation. */
    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> best = null;
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (!c.isSynthetic() && (best == null || c.getParameterTypes().length < best.getParameterTypes().length)) {
                best = c;
            }
        }
        if (best != null) {
            Class<?>[] types = best.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = neutral(types[i]);
            }
            try {
                best.setAccessible(true);
                return best.newInstance(args);
            } catch (Exception e) {
                if (types.length == 0) {
                    throw e;
                }
            }
        }
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        return unsafe.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), type);
    }

    private static Object neutral(Class<?> t) {
        if (t == boolean.class || t == Boolean.class) return false;
        if (t == long.class || t == Long.class) return 0L;
        if (t == float.class || t == Float.class) return 0f;
        if (t == double.class || t == Double.class) return 0d;
        if (t == byte.class) return (byte) 0;
        if (t == short.class) return (short) 0;
        if (t == char.class) return '\0';
        if (t == int.class || t == Integer.class) return 0;
        if (t == String.class) return "";
        if (t == Date.class) return new Date();
        if (t.isAssignableFrom(ArrayList.class)) return new ArrayList<>();
        return null;
    }

    /** Rows matching where/args, ordered by order (default id), at most limit rows. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> find(Class<T> type, String where, String[] args, String order, String limit) {
        Model m = model(type);
        try {
            SQLiteDatabase db = open(m);
            List<String> names = new ArrayList<>();
            List<Object[]> rows = rows(db.query("\"" + m.table + "\"", null, where, args, null, null,
                    order == null ? "id" : order, limit), names);
            int idIndex = names.indexOf("id");
            List<Map<Field, List<Object>>> lists = new ArrayList<>();
            for (Object[] row : rows) {
                Map<Field, List<Object>> values = new HashMap<>();
                for (Field f : m.lists) {
                    List<Object> list = new ArrayList<>();
                    Class<?> e = elementType(f);
                    for (Object[] r : rows(db.query("\"" + m.side(f) + "\"", new String[]{"\"" + name(f) + "\""},
                            "\"" + m.owner() + "\" = ?", idArg((Long) row[idIndex]), null, null, "rowid"), null)) {
                        list.add(convert(r[0], e));
                    }
                    values.put(f, list);
                }
                lists.add(values);
            }
            // Every read is done: constructors below may use the database themselves.
            List<T> result = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                Object obj = newInstance(type);
                Object[] row = rows.get(i);
                for (int j = 0; j < names.size(); j++) {
                    Field f = m.byName.get(names.get(j));
                    if (f != null && f != m.idField) {
                        set(f, obj, row[j]);
                    }
                }
                long id = (Long) row[idIndex];
                ((LitePalSupport) obj).assignBaseObjId(id);
                if (m.idField != null) {
                    set(m.idField, obj, id);
                }
                for (Map.Entry<Field, List<Object>> e : lists.get(i).entrySet()) {
                    if (!e.getValue().isEmpty()) {
                        e.getKey().set(obj, new ArrayList<>(e.getValue()));
                    }
                }
                result.add((T) obj);
            }
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("cannot load " + type.getName(), e);
        } finally {
            done();
        }
    }

    public static int count(Class<?> type, String where, String[] args) {
        Model m = model(type);
        try {
            Object n = rows(open(m).query("\"" + m.table + "\"", new String[]{"count(*)"}, where, args,
                    null, null, null), null).get(0)[0];
            return ((Number) n).intValue();
        } finally {
            done();
        }
    }

    /** SUM of a field's column over the matching rows, as columnType; 0 for no rows. */
    @SuppressWarnings("unchecked")
    public static <T> T sum(Class<?> type, String field, Class<T> columnType, String where, String[] args) {
        Model m = model(type);
        Field f = m.byName.get(field.toLowerCase(Locale.ROOT));
        if (f == null || m.lists.contains(f)) {
            throw new IllegalArgumentException("no column " + field + " in " + type.getName());
        }
        try {
            Object v = rows(open(m).query("\"" + m.table + "\"", new String[]{"sum(\"" + name(f) + "\")"}, where,
                    args, null, null, null), null).get(0)[0];
            Object r = convert(v == null ? 0L : v, columnType);
            return (T) (r != null ? r : convert(v == null ? 0L : v, Double.class));
        } finally {
            done();
        }
    }

    // ---- writing ----

    static boolean save(LitePalSupport obj) {
        Model m = model(obj.getClass());
        SQLiteDatabase db = null;
        try {
            db = open(m);
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                for (Field f : m.columns) {
                    put(values, name(f), f.get(obj));
                }
                long id = obj.getBaseObjId();
                if (id > 0) {
                    db.update("\"" + m.table + "\"", values, "id = ?", idArg(id));
                } else {
                    id = db.insertOrThrow("\"" + m.table + "\"", "id", values);
                }
                for (Field f : m.lists) {
                    db.delete("\"" + m.side(f) + "\"", "\"" + m.owner() + "\" = ?", idArg(id));
                    Collection<?> list = (Collection<?>) f.get(obj);
                    if (list != null) {
                        for (Object v : list) {
                            ContentValues row = new ContentValues();
                            put(row, name(f), v);
                            row.put(m.owner(), id);
                            db.insertOrThrow("\"" + m.side(f) + "\"", null, row);
                        }
                    }
                }
                db.setTransactionSuccessful();
                obj.assignBaseObjId(id);
                if (m.idField != null) {
                    set(m.idField, obj, id);
                }
                return true;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            done();
        }
    }

    static int delete(LitePalSupport obj) {
        if (!obj.isSaved()) {
            return 0;
        }
        Model m = model(obj.getClass());
        try {
            SQLiteDatabase db = open(m);
            db.beginTransaction();
            try {
                // Only the row and its list rows go. LitePal's delete() also removes or unlinks
                // rows of associated models, and associations do not exist in this stub.
                int n = db.delete("\"" + m.table + "\"", "id = ?", idArg(obj.getBaseObjId()));
                for (Field f : m.lists) {
                    db.delete("\"" + m.side(f) + "\"", "\"" + m.owner() + "\" = ?", idArg(obj.getBaseObjId()));
                }
                db.setTransactionSuccessful();
                obj.assignBaseObjId(0);
                return n;
            } finally {
                db.endTransaction();
            }
        } finally {
            done();
        }
    }

    public static int deleteAll(Class<?> type, String... conditions) {
        Model m = model(type);
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null || conditions.length == 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        try {
            SQLiteDatabase db = open(m);
            db.beginTransaction();
            try {
                int n = db.delete("\"" + m.table + "\"", where, args);
                for (Field f : m.lists) {
                    db.delete("\"" + m.side(f) + "\"", "\"" + m.owner() + "\" NOT IN (SELECT id FROM \"" + m.table + "\")", null);
                }
                db.setTransactionSuccessful();
                return n;
            } finally {
                db.endTransaction();
            }
        } finally {
            done();
        }
    }

    public static int updateAll(Class<?> type, ContentValues values, String... conditions) {
        Model m = model(type);
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null || conditions.length == 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        try {
            return open(m).update("\"" + m.table + "\"", values, where, args);
        } finally {
            done();
        }
    }

    /** All in one transaction: true only if every object saved, otherwise nothing is kept. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = conn().db;
        List<LitePalSupport> inserted = new ArrayList<>();
        boolean ok = true;
        db.beginTransaction();
        try {
            for (T obj : collection) {
                boolean fresh = !obj.isSaved();
                if (!save(obj)) {
                    ok = false;
                    break;
                }
                if (fresh) {
                    inserted.add(obj);
                }
            }
            if (ok) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
            if (!ok) {
                for (LitePalSupport obj : inserted) {
                    obj.assignBaseObjId(0);
                }
            }
            done();
        }
        return ok;
    }

    public static void beginTransaction() {
        conn().db.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        conn().db.setTransactionSuccessful();
    }

    public static void endTransaction() {
        conn().db.endTransaction();
        done();
    }
}
