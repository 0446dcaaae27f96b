/*
 * Runs loadOnStart from whichever of onViewCreated and setUserVisibleHint comes second, using two
 * flags: viewCreated says the views exist, and loaded says this view has already been filled.
 * onDestroyView clears both flags, so a page whose view is rebuilt loads again the next time it is
 * seen.
 */
package com.rallevel.flashlight.lifeServices.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the life-service pages. loadOnStart runs once per created view, when the view exists
 * and the page is visible, so pages of a ViewPager load when they are first shown.
 */
public class BaseFragment extends Fragment {

    private boolean viewCreated;
    private boolean loaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    private void loadIfVisible() {
        if (viewCreated && !loaded && getUserVisibleHint()) {
            // Set before the call, so a visibility change made while loadOnStart runs cannot start
            // a second load.
            loaded = true;
            loadOnStart();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Fills the page; called after onCreateView has bound the views.
     */
    public void loadOnStart() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }
}
