/*
 * Lets the user browse folders from /sdcard/ downward and pick either an XML file or the folder
 * being shown. The choice goes back to the caller as the GetPath and GetFileName extras. onCreate
 * sets up the list and loads the start folder. loadDirectory rebuilds the adapter for a folder and
 * installs a click listener that either reloads with the clicked folder or returns the clicked
 * file. currentDir is shared between these steps: it is set before each load and read by both
 * return methods.
 */
package com.dorvaza.mdm.fileexplorer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.activity.BaseActivity;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileExplorerActivity extends BaseActivity {

	private ListView lv;
	private File currentDir;
	private FileListAdapter adapter;
	private TextView selectFolderView;

	/**
	 * Matches only names with a non-empty part before a final ".xml" extension, in any case.
	 * "a.XML" gives true, ".xml" gives false because its dot is at index 0, and "a.xml.bak" gives
	 * false.
	 */
	public boolean isXmlFile(String file) {
		if (file == null || file.length() == 0) {
			return false;
		}
		int pos = file.lastIndexOf('.');
		if (pos > 0) {
			pos++;
			String extension = file.substring(pos);
			if (extension.equalsIgnoreCase("xml")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the list with folders first and XML files after, each group sorted by name. A ".."
	 * row goes on top unless the folder is named sdcard. Hidden entries and subfolders that can't
	 * be listed are left out. Each call makes a new adapter and a new click listener.
	 */
	private void loadDirectory(File f) {
		File[] files = f.listFiles();
		// A folder that can't be listed shows no entries, only the way up.
		if (files == null) {
			files = new File[0];
		}
		this.setTitle("Current Dir: " + f.getName());
		List<FileEntry> dirs = new ArrayList<FileEntry>();
		List<FileEntry> xmlFiles = new ArrayList<FileEntry>();

		for (File file : files) {
			try {
				if (file.isHidden()) {
					continue;
				}
				Date lastModDate = new Date(file.lastModified());
				// Uses the device's default date-time format, so the date column follows the
				// user's locale.
				DateFormat formater = DateFormat.getDateTimeInstance();
				String date_modify = formater.format(lastModDate);

				if (file.isDirectory()) {
					File[] children = file.listFiles();
					if (children != null) {
						// The size column of a folder shows its child count, hidden children
						// included: 1 gives "1 item" and 0 gives "0 items".
						int count = children.length;
						String itemCount = String.valueOf(count);
						if (count == 1) {
							itemCount = itemCount + " item";
						} else {
							itemCount = itemCount + " items";
						}
						dirs.add(new FileEntry(file.getName(), itemCount, date_modify, file.getAbsolutePath(),
								"directory_icon"));
					} else {
						// A subfolder whose contents can't be listed gets no row, so it can't be
						// entered from here.
						continue;
					}
				} else {
					if (isXmlFile(file.getName()))
						xmlFiles.add(new FileEntry(file.getName(), file.length() + " Byte", date_modify,
								file.getAbsolutePath(), "file_icon"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception ends the scan. Entries gathered before it are still sorted and
				// shown.
				break;
			}
		}

		try {
			Collections.sort(dirs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Collections.sort(xmlFiles);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (xmlFiles != null) {
			dirs.addAll(xmlFiles);
		}

		if (!f.getName().equalsIgnoreCase("sdcard")) {
			// The ".." row carries the parent path and the directory_up icon, which the click
			// handler treats like a folder.
			dirs.add(0, new FileEntry("..", "Parent Directory", "", f.getParent(), "directory_up"));
		}
		adapter = new FileListAdapter(this, R.layout.row_filexplorer, dirs);
		this.lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are told apart by icon name: both folder icons reload the list, and any
				// other row returns its file.
				FileEntry fileEntry = adapter.getEntry(position);
				if (fileEntry.getIcon().equalsIgnoreCase("directory_icon")
						|| fileEntry.getIcon().equalsIgnoreCase("directory_up")) {
					currentDir = new File(fileEntry.getPath());
					loadDirectory(currentDir);
				} else {
					returnFile(fileEntry);
				}
			}
		});
	}

	/**
	 * Returns the shown folder together with the default export file name from resources. The view
	 * that triggers this is hidden when the caller passes import_export_tag 1.
	 */
	public void onSelectFolder(View view) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("GetPath", currentDir.toString());
		returnIntent.putExtra("GetFileName", getResources().getString(R.string.default_export_file));
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private void returnFile(FileEntry fileEntry) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("GetPath", currentDir.toString());
		// The folder and the file name are sent as separate extras, so the caller joins them.
		returnIntent.putExtra("GetFileName", fileEntry.getName());
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fileexplorer);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		lv = (ListView) findViewById(R.id.file_folder_lv);
		selectFolderView = (TextView) findViewById(R.id.select_folder_tv);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int value = extras.getInt("import_export_tag");
			if (value == 1){
				selectFolderView.setVisibility(View.GONE);
			}
		}else{
			// finish() doesn't end this method, so the start folder is still loaded below.
			finish();
		}
		currentDir = new File("/sdcard/");
		loadDirectory(currentDir);

	}

}
