/*
 * Null-safe list helpers; addAll removes listA's items equal to any in listB, then appends listB,
 * moving repeats to the end.
 */
package wedo.widemouth.note.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static void addAll(List listA, List listB) {
        if (listA == null) return;
        if (isEmpty(listB)) return;
        listA.removeAll(listB);
        listA.addAll(listB);
    }
}
