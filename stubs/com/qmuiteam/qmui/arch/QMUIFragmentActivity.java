/* Stand-in for QMUI arch (com.qmuiteam.qmui.arch): an activity whose screens are QMUIFragments in one container. */
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;
import com.qmuiteam.qmui.arch.first.FirstFragmentFinder;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * Builds its root with {@link #onCreateRootView(int)} and shows the first fragment in the container:
 * the one named by {@link #intentOf}, else the {@link DefaultFirstFragment} of the class. Fragments
 * started later stack on the back stack; Back pops them and finishes at the first one.
 */
public abstract class QMUIFragmentActivity extends AppCompatActivity {

    private static final String KEY_FRAGMENT_ID = "qmui_intent_dst_fragment";
    private static final String KEY_FRAGMENT_NAME = "qmui_intent_dst_fragment_name";
    /**
     * Fixed, so fragments restored after a re-creation find their container; it lies below the
     * 0x7f... range of resource ids.
     */
    private static final int FRAGMENT_CONTAINER_ID = 0x00fffffe;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        setContentView(onCreateRootView(FRAGMENT_CONTAINER_ID));
        if (savedInstanceState == null) {
            String firstFragment = firstFragmentName();
            if (firstFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), firstFragment);
                fragmentManager.beginTransaction()
                        .add(FRAGMENT_CONTAINER_ID, fragment, fragment.getClass().getSimpleName())
                        .commitNow();
            }
        }
    }

    private String firstFragmentName() {
        Intent intent = getIntent();
        int id = intent.getIntExtra(KEY_FRAGMENT_ID, -1);
        FirstFragmentFinder finder = id != -1 ? finderOf(getClass()) : null;
        Class<? extends QMUIFragment> byId = finder != null ? finder.getFragmentClassById(id) : null;
        if (byId != null) {
            return byId.getName();
        }
        String name = intent.getStringExtra(KEY_FRAGMENT_NAME);
        if (name != null) {
            return name;
        }
        for (Class<?> cls = getClass(); cls != QMUIFragmentActivity.class; cls = cls.getSuperclass()) {
            DefaultFirstFragment first = cls.getAnnotation(DefaultFirstFragment.class);
            if (first != null) {
                return first.value().getName();
            }
        }
        return null;
    }

    /**
     * The checked-in {@code <Activity>_FragmentFinder} of the activity class, or null when it has none.
     */
    private static FirstFragmentFinder finderOf(Class<?> activityClass) {
        try {
            Class<?> cls = Class.forName(activityClass.getName() + "_FragmentFinder", true, activityClass.getClassLoader());
            return (FirstFragmentFinder) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static Intent intentOf(Context context, Class<? extends QMUIFragmentActivity> activityClass,
                                  Class<? extends QMUIFragment> firstFragment) {
        Intent intent = new Intent(context, activityClass);
        FirstFragmentFinder finder = finderOf(activityClass);
        intent.putExtra(KEY_FRAGMENT_ID, finder != null ? finder.getIdByFragmentClass(firstFragment) : -1);
        intent.putExtra(KEY_FRAGMENT_NAME, firstFragment.getName());
        return intent;
    }

    /**
     * The root view; its fragment container must carry {@code fragmentContainerId}.
     */
    protected RootView onCreateRootView(int fragmentContainerId) {
        return new DefaultRootView(this, fragmentContainerId);
    }

    /**
     * Shows the fragment in the container and keeps the current one on the back stack. Returns the
     * commit id, or -1 once the state is saved.
     */
    public int startFragment(QMUIFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return -1;
        }
        String tag = fragment.getClass().getSimpleName();
        return fragmentManager.beginTransaction()
                .replace(FRAGMENT_CONTAINER_ID, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Nullable
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(FRAGMENT_CONTAINER_ID);
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof QMUIFragment) {
            ((QMUIFragment) current).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getCurrentFragment();
        if (current instanceof QMUIFragment && ((QMUIFragment) current).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment current = getCurrentFragment();
        if (current instanceof QMUIFragment && ((QMUIFragment) current).onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public static abstract class RootView extends FrameLayout {

        public RootView(Context context, int fragmentContainerId) {
            super(context);
        }

        public abstract FragmentContainerView getFragmentContainerView();
    }

    private static class DefaultRootView extends RootView {

        private final FragmentContainerView mFragmentContainer;

        DefaultRootView(Context context, int fragmentContainerId) {
            super(context, fragmentContainerId);
            mFragmentContainer = new FragmentContainerView(context);
            mFragmentContainer.setId(fragmentContainerId);
            addView(mFragmentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public FragmentContainerView getFragmentContainerView() {
            return mFragmentContainer;
        }
    }
}
