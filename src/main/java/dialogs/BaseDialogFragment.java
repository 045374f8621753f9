/*
 * Dialog fragment base that hands itself to the app component's injectDialogFragment on every
 * attach; userPreferences is public and is never assigned in this class.
 */
package dialogs;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.selnera.smartcookie.BrowserAppDelegate;

import preference.UserPreferences;

public class BaseDialogFragment extends DialogFragment {
    public UserPreferences userPreferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so the fragment already has its context when it is handed
        // over.
        BrowserAppDelegate.getAppComponent().injectDialogFragment(this);
    }
}
