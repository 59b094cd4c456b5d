/* Stand-in for LitePal (org.litepal.FluentQuery): a where clause with its arguments and an optional
 * order, run against a model class. */
package org.litepal;

import java.util.Arrays;
import java.util.List;

import org.litepal.crud.Store;

public class FluentQuery {
    private final String where;
    private final String[] args;
    private String order;

    /** conditions[0] is the SQL condition with ? placeholders, the rest are its arguments. */
    FluentQuery(String... conditions) {
        where = conditions == null || conditions.length == 0 ? null : conditions[0];
        args = where == null || conditions.length == 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** e.g. "date desc"; without it rows come in id order. */
    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Store.find(modelClass, where, args, order, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = Store.find(modelClass, where, args, order, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return Store.count(modelClass, where, args);
    }

    /** The sum of a column over the matching rows, 0 when none match. */
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return Store.sum(modelClass, columnName, columnType, where, args);
    }
}
