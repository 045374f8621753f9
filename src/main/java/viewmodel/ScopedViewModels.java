package viewmodel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

/**
 * View model providers scoped to a fragment or to one of its parents.
 */
public final class ScopedViewModels {

    private ScopedViewModels() {
    }

    /** View models owned by the fragment itself; defaultArgs seed their SavedStateHandle. */
    public static ViewModelProvider of(Fragment fragment, Bundle defaultArgs) {
        return ofScope(fragment, defaultArgs, 0);
    }

    /**
     * View models owned by the fragment {@code level} parents up, so fragments under that parent
     * share them.
     */
    public static ViewModelProvider ofScope(Fragment fragment, Bundle defaultArgs, int level) {
        Fragment owner = fragment;
        for (int i = 0; i < level; i++) {
            owner = owner.requireParentFragment();
        }
        return new ViewModelProvider(owner.getViewModelStore(), new SavedStateViewModelFactory(
                owner.requireActivity().getApplication(), owner, defaultArgs));
    }
}
