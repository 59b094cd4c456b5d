/* Stand-in for QMUI arch (com.qmuiteam.qmui.arch): a screen shown in a QMUIFragmentActivity's container. */
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Subclasses build their content in {@link #onCreateView()}. It runs once per fragment; the view is kept
 * and shown again when the fragment comes back from the back stack. There is no swipe-back.
 */
public abstract class QMUIFragment extends Fragment {

    private View mCacheRootView;

    protected abstract View onCreateView();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mCacheRootView == null) {
            mCacheRootView = onCreateView();
        } else if (mCacheRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCacheRootView.getParent()).removeView(mCacheRootView);
        }
        return mCacheRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCacheRootView = null;
    }

    /**
     * Shows the fragment in the activity's container, also when called from a fragment nested in
     * another one. Returns the commit id, or -1 when nothing was started.
     */
    public int startFragment(QMUIFragment fragment) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof QMUIFragmentActivity)) {
            return -1;
        }
        return ((QMUIFragmentActivity) activity).startFragment(fragment);
    }

    /**
     * Leaves the screen as a Back press does, so {@link #runSideEffectOnNormalBackPressed()} runs first.
     */
    protected void popBackStack() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Back press on this fragment (the activity's current one): runs the side effect, then pops the
     * activity's back stack, or finishes the activity when this is its first fragment.
     */
    protected void onBackPressed() {
        runSideEffectOnNormalBackPressed();
        FragmentActivity activity = requireActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStackImmediate();
            }
        } else {
            onLastFragmentFinish();
            activity.finish();
        }
    }

    /**
     * Hook run by a normal Back press before the fragment leaves.
     */
    protected void runSideEffectOnNormalBackPressed() {
    }

    /**
     * Called when the first fragment of the activity is left, just before the activity finishes.
     * The result is not used by this stand-in.
     */
    public Object onLastFragmentFinish() {
        return null;
    }

    /**
     * Key events of the activity while this is its current fragment; true consumes the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Start offset of the screen below during a swipe-back. There is no swipe-back here, so only
     * subclasses read it.
     */
    protected int backViewInitOffset(Context context, int dragDirection, int moveEdge) {
        return 0;
    }
}
