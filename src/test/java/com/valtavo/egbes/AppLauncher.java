/*
 * A single Robolectric test used as a launcher: it prints what the home screen ends up showing
 * instead of asserting, so it fails only if the activity throws. The run happens inside the
 * try-with-resources, which closes the controller afterwards. The finally block restores the
 * default uncaught-exception handler in case the activity leaves its own handler installed.
 */
package com.valtavo.egbes;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app the way Android would, with Robolectric as the host: HomeActivity on the stub database's data
 * file (-Dfirebase.database.file, by default stubs/database.json), its timers and listeners running for a few
 * seconds, then prints what the screen shows. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Saved first so the finally block can put it back even when setup throws.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // setup drives the activity through create, start and resume before the loop begins.
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = controller.get();
            // Thirty rounds of 100 ms give about 3 seconds. The sleep lets the activity's timer
            // threads run, and idle then runs whatever they and the database stub posted to the
            // main looper.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== HomeActivity");
            // Each line pairs the view's resource entry name with its current text, for example
            // "textview3: No Connected" before any connection.
            for (int id : new int[] {R.id.textview1, R.id.textview2, R.id.textview3}) {
                System.out.println(home.getResources().getResourceEntryName(id) + ": " + ((TextView) home.findViewById(id)).getText());
            }
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                // The toast text is read from the shadow's "text" field by reflection and printed
                // once for every toast shown during the run, in order.
                System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dialogs that were already dismissed are skipped. Alert dialogs print as title
                // and message, and any other dialog prints through toString.
                if (dialog.isShowing()) {
                    System.out.println("dialog: " + (dialog instanceof AlertDialog
                            ? shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage()
                            : dialog.toString()));
                }
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
