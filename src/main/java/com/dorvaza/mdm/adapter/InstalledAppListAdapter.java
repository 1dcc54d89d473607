/*
 * Shows installed applications, given as ApplicationInfo entries, as list rows with a label, a
 * package name and an icon. The list given to the constructor, or later to setApps, backs
 * getCount, getItem and getView. Each row loads its label and icon from the PackageManager when it
 * is bound. Row views are reused through a holder kept in the view tag.
 */
package com.dorvaza.mdm.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.mdm.R;

import java.util.List;

public class InstalledAppListAdapter extends ArrayAdapter {
	private final Context context;
	private List<ApplicationInfo> apps;
	private PackageManager packageManager;

	@Override
	public Object getItem(int position) {
		// Reads from the held list rather than the ArrayAdapter's own store, so a list swapped in
		// by setApps is what callers get.
		return getAppInfoAt(position);
	}

	public InstalledAppListAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.apps = objects;
		packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return ((apps != null) ? apps.size() : 0);
	}

	public ApplicationInfo getAppInfoAt(int position) {
		return ((apps != null) ? apps.get(position) : null);
	}

	public void setApps(List<ApplicationInfo> apps) {
		this.apps = apps;

		// Redraws the attached list from the new list; the superclass store keeps the list from
		// the constructor.
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AppViewHolder boundHolder;

		try {
			// A new row is inflated and its child views looked up once; a recycled row reuses the
			// holder saved in its tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_detail_installed_package, null);

				boundHolder = new AppViewHolder();
				boundHolder.label = (TextView) convertView.findViewById(R.id.app_name);
				boundHolder.packageName = (TextView) convertView.findViewById(R.id.app_package);
				boundHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
				convertView.setTag(boundHolder);
			} else {
				boundHolder = (AppViewHolder) convertView.getTag();
			}

			ApplicationInfo info = apps.get(position);
			if (info != null) {
				try {
					// Label and icon sit in separate try blocks, so a failure loading the label
					// still lets the icon be set.
					boundHolder.label.setText(info.loadLabel(packageManager)
							.toString());
					boundHolder.packageName.setText(info.packageName);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					Drawable icon = info.loadIcon(packageManager);
					boundHolder.icon.setBackground(icon);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return convertView;
	}

	private class AppViewHolder {
		TextView label;
		TextView packageName;
		ImageView icon;
	}

}
