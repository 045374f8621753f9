/*
 * Starts the app as its manifest declares it under Robolectric and checks that the Application is
 * a HiderApplication and is the context held by AppContextProvider. It then drives the Launcher
 * through its full setup to the resumed state and prints the launcher's visible text and its
 * options-menu titles to standard output. Only the Application and lifecycle assertions can fail;
 * the printout is for reading.
 */
package com.seltatra.hider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.launcher3.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import appcontext.AppContextProvider;

/** The app starts from its manifest: the Application runs and the Launcher resumes; prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndLauncherResumes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HiderApplication);
        assertEquals(RuntimeEnvironment.getApplication(), AppContextProvider.get().getContext());
        // setup() runs create, start, postCreate, resume and visible in that order.
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        assertTrue(launcher.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
        StringBuilder screen = new StringBuilder("Screen of " + launcher.getTitle() + ":\n");
        print(launcher.getWindow().getDecorView(), screen, "  ");
        // The PopupMenu serves only to obtain a Menu instance for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(launcher, launcher.getWindow().getDecorView()).getMenu();
        launcher.onCreateOptionsMenu(menu);
        screen.append("Menu:\n");
        for (int i = 0; i < menu.size(); i++) {
            screen.append("  ").append(menu.getItem(i).getTitle()).append('\n');
        }
        System.out.println(screen);
    }

    /**
     * Appends one line per view: its text, or its content description in brackets when the text is
     * empty. A view that is not VISIBLE is skipped together with its whole subtree. Children
     * receive the same indent, so the output is flat.
     */
    private static void print(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            out.append(indent).append('[').append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out, indent);
            }
        }
    }
}
