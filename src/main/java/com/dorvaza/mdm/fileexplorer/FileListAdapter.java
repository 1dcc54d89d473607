/*
 * Binds FileEntry rows to the row layout: the name, size text and date text, plus an icon found by
 * name among the app's drawables. It keeps its own reference to the list it was built with and
 * reads positions from that list. As a result, getItem and getEntry return FileEntry objects for
 * the activity's click handler.
 */
package com.dorvaza.mdm.fileexplorer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.mdm.R;

import java.util.List;

public class FileListAdapter extends ArrayAdapter {
	private List<FileEntry> entries;
	private Context context;
	private int layoutResId;

	public Object getItem(int i) {
		return getEntry(i);
	}

	public FileListAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);

		this.context = context;
		layoutResId = textViewResourceId;
		entries = objects;
	}

	public FileEntry getEntry(int i) {
		return entries.get(i);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates with no parent when no recycled row is given. A recycled row is reused as
			// is, and its fields are overwritten below.
			row = inflater.inflate(layoutResId, null);
		}

		FileEntry entry = entries.get(position);

		if (entry != null) {
			TextView text1 = (TextView) row.findViewById(R.id.TextView01);
			TextView text2 = (TextView) row.findViewById(R.id.TextView02);

			TextView dateField = (TextView) row.findViewById(R.id.TextViewDate);
			ImageView imageView = (ImageView) row.findViewById(R.id.fd_Icon1);

			// The icon string names a drawable, so "file_icon" is looked up as drawable/file_icon
			// in this app's package. getIdentifier returns 0 when no drawable has that name.
			String uri = "drawable/" + entry.getIcon();
			int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
			Drawable image = context.getResources().getDrawable(imageResource);
			imageView.setImageDrawable(image);

			// Each text field is set only if the inflated layout contains it.
			if (text1 != null)
				text1.setText(entry.getName());
			if (text2 != null)
				text2.setText(entry.getSize());
			if (dateField != null)
				dateField.setText(entry.getDate());
		}

		return row;
	}

}
