/*
 * Checks the folder browser used for import and export. Before each test a fresh folder on /sdcard
 * gets three subfolders and four files, some of them hidden, and after the test it is emptied and
 * deleted. open() passes import_export_tag 0 for export, which lists folders and xml files and
 * returns the current folder with a fixed file name. Tag 1 is for import, which hides the folder
 * button and returns the tapped file. names() and tap() read and click rows through the adapter.
 */
package com.dorvaza.mdm.fileexplorer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvaza.mdm.AppTestCase;
import com.dorvaza.mdm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FileExplorerActivityTest extends AppTestCase {

    /**
     * Set by makeFolder before each test, and used by removeFolder afterwards.
     */
    private File folder;

    /** A folder of its own on /sdcard (made where the machine has none). */
    @Before
    public void makeFolder() throws IOException {
        // nanoTime gives the name a suffix, so a new run does not reuse a folder left by an
        // earlier one.
        folder = new File("/sdcard", "mdm-test-" + System.nanoTime());
        // Mixed case and a dot name test sorting and hiding: the export listing shows Alpha before
        // beta and leaves out .hidden.
        for (String dir : new String[]{"beta", "Alpha", ".hidden"}) {
            assertTrue(new File(folder, dir).mkdirs());
        }
        // Mixed extension case and a non-xml file: Gamma.XML is listed, while notes.txt and
        // .secret.xml are not.
        for (String file : new String[]{"zeta.xml", "Gamma.XML", "notes.txt", ".secret.xml"}) {
            assertTrue(new File(folder, file).createNewFile());
        }
    }

    @After
    public void removeFolder() {
        // Deleting one level is enough because the subfolders made here stay empty.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
    }

    private FileExplorerActivity open(int tag) {
        return Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent().putExtra("import_export_tag", tag)).setup().get();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileEntry) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void tap(ListView list, String name) {
        // Looks the row up by name with indexOf, so the first row with that name is clicked.
        int position = names(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void exportBrowsesFoldersAndXmlFilesAndReturnsTheFolder() {
        FileExplorerActivity explorer = open(0);
        ListView list = (ListView) explorer.findViewById(R.id.file_folder_lv);
        assertTrue(names(list).contains(folder.getName()));
        tap(list, folder.getName());
        // A '..' row comes first, then folders and xml files sorted without regard to case; hidden
        // entries and notes.txt are left out.
        assertEquals(Arrays.asList("..", "Alpha", "beta", "Gamma.XML", "zeta.xml"), names(list));
        // The '..' row goes back to the parent, where the test folder is listed again.
        tap(list, "..");
        assertTrue(names(list).contains(folder.getName()));
        tap(list, folder.getName());

        explorer.findViewById(R.id.select_folder_tv).performClick();
        Intent result = shadowOf(explorer).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        // Export returns the folder entered last, together with a default file name.
        assertEquals(folder.getPath(), result.getStringExtra("GetPath"));
        assertEquals("disabled_packages.xml", result.getStringExtra("GetFileName"));
    }

    @Test
    public void importHidesSelectFolderAndReturnsTheTappedFile() {
        FileExplorerActivity explorer = open(1);
        // Import offers no folder choice, so the select button is GONE from the start.
        assertEquals(View.GONE, explorer.findViewById(R.id.select_folder_tv).getVisibility());
        ListView list = (ListView) explorer.findViewById(R.id.file_folder_lv);
        tap(list, folder.getName());
        tap(list, "zeta.xml");
        Intent result = shadowOf(explorer).getResultIntent();
        assertEquals(folder.getPath(), result.getStringExtra("GetPath"));
        assertEquals("zeta.xml", result.getStringExtra("GetFileName"));
        // In import mode, tapping a file sets the result and finishes the activity at once.
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void goingUpToAFolderThatCannotBeListedShowsOnlyTheWayUp() {
        ListView list = (ListView) open(0).findViewById(R.id.file_folder_lv);
        tap(list, folder.getName());
        tap(list, "Alpha");
        // Deleting everything while Alpha is shown means the parent can no longer be listed when
        // '..' is tapped.
        removeFolder();
        tap(list, "..");
        // Only '..' remains, so a folder that cannot be listed still offers the way up.
        assertEquals(Arrays.asList(".."), names(list));
        // The folder is made again so that the cleanup after the test still finds it.
        assertTrue(folder.mkdir());
    }

    @Test
    public void withoutExtrasItCloses() {
        // Without the import_export_tag extra the activity finishes right after setup.
        assertTrue(Robolectric.buildActivity(FileExplorerActivity.class).setup().get().isFinishing());
    }
}
