/*
 * Prints what a user would see rather than asserting it. After installing five packages and
 * activating the admin, it starts StartupActivity as a launcher would and prints the title and
 * message of the latest dialog. It then disables one package, starts MainActivity, and for each
 * tab prints every row's label and package name, plus its status text when that is visible.
 */
package com.dorvaza.mdm;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.mdm.activity.MainActivity;
import com.dorvaza.mdm.activity.StartupActivity;
import com.dorvaza.mdm.configs.SuperLockState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example (not part of the test run): starts the app in Robolectric as the launcher
 * does, then, behind the companion tool's gate, the main screen, and prints what each shows.
 */
public class StartExample extends AppTestCase {

    @Test
    public void start() {
        install("com.kunkunsoft.packagedisabler", "BK Package Disabler", false);
        install("com.example.notes", "Notes", false);
        install("com.example.camera", "camera Plus", false);
        install("flipboard.app", "Flipboard", true);
        install("com.android.settings", "Settings", true);
        activateAdmin();

        Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== StartupActivity shows: " + shadowOf(dialog).getTitle());
        System.out.println(shadowOf(dialog).getMessage());

        // The package is disabled before the main screen loads, so its row is printed with the
        // status line.
        SuperLockState.disablePackage(app, "com.example.notes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper, so posted loading has finished before the lists
        // are read.
        ShadowLooper.idleMainLooper();
        System.out.println("== MainActivity shows:");
        for (int tab = 0; tab < main.tabLayout.getTabCount(); tab++) {
            System.out.println("[" + main.tabLayout.getTabAt(tab).getText() + "]");
            // Takes the fragment at the tab's index, which assumes the fragment manager holds the
            // tab fragments in tab order.
            Fragment fragment = main.getSupportFragmentManager().getFragments().get(tab);
            ListAdapter rows = ((ListView) fragment.getView().findViewById(R.id.listview)).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // Passing no recycled view asks the adapter for a newly built row.
                View row = rows.getView(i, null, null);
                TextView status = (TextView) row.findViewById(R.id.app_status);
                System.out.println("  " + ((TextView) row.findViewById(R.id.app_name)).getText()
                        + "  " + ((TextView) row.findViewById(R.id.app_package)).getText()
                        + (status.getVisibility() == View.VISIBLE ? "  " + status.getText() : ""));
            }
        }
    }
}
