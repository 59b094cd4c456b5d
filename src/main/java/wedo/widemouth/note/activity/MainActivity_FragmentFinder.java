/*
 * Maps MainFragment, the only fragment class registered here, to id 100 and back for QMUI's
 * first-fragment lookup; both maps are filled together in the constructor and so stay in step.
 */
package wedo.widemouth.note.activity;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.first.FirstFragmentFinder;

import java.util.HashMap;
import java.util.Map;

import wedo.widemouth.note.fragment.pager.MainFragment;

public class MainActivity_FragmentFinder implements FirstFragmentFinder {
    private Map<Class<? extends QMUIFragment>, Integer> mClassToIdMap = new HashMap<>();
    private Map<Integer, Class<? extends QMUIFragment>> mIdToClassMap = new HashMap<>();

    public MainActivity_FragmentFinder() {
        mClassToIdMap.put(MainFragment.class, 100);
        mIdToClassMap.put(100, MainFragment.class);
    }

    @Override
    public Class<? extends QMUIFragment> getFragmentClassById(int id) {
        return mIdToClassMap.get(id);
    }

    @Override
    public int getIdByFragmentClass(Class<? extends QMUIFragment> clazz) {
        Integer id = mClassToIdMap.get(clazz);
        // An unregistered class gives -1, while an unknown id gives null from the map.
        return id != null ? id : -1;
    }
}
