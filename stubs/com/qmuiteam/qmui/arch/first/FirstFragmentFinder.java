/* Stand-in for QMUI arch (com.qmuiteam.qmui.arch): maps first-fragment classes to ids and back. */
package com.qmuiteam.qmui.arch.first;

import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * Implemented by the checked-in {@code <Activity>_FragmentFinder} classes, which QMUIFragmentActivity
 * loads by name.
 */
public interface FirstFragmentFinder {
    /** The class for an id, or null when the id is unknown. */
    Class<? extends QMUIFragment> getFragmentClassById(int id);

    /** The id for a class, or -1 when the class is unknown. */
    int getIdByFragmentClass(Class<? extends QMUIFragment> clazz);
}
