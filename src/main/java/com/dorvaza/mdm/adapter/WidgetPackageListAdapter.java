/*
 * Lists applications as AppListItem rows whose checkbox adds a package to, or removes it from, the
 * package set of the widget being configured, stored through PackageWidgetPrefs. The widget id is
 * read from the static MyWidgetConfigureActivity.appWidgetId both at bind time and at click time,
 * so that field must be set before the list is shown and must stay the same while it is used.
 * After each add or remove, MainActivity.sendHandlerMessage(9) is called. Icons are looked up once
 * and cached on the AppListItem.
 */
package com.dorvaza.mdm.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.activity.MainActivity;
import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.data.PackageWidgetPrefs;
import com.dorvaza.mdm.utils.AppActions;
import com.dorvaza.mdm.widget.MyWidgetConfigureActivity;

import java.util.List;

/**
 * Adapter for choosing which packages a widget shows. A checked row means the package is stored
 * under the current MyWidgetConfigureActivity.appWidgetId.
 */
public class WidgetPackageListAdapter extends ArrayAdapter {
	private final Context context;
	private List<AppListItem> packages;
	private Handler handler;
	private PackageWidgetPrefs settings;
	private PackageManager packageManager;

	@Override
	public Object getItem(int position) {
		return getPackageAt(position);
	}

	public WidgetPackageListAdapter(Context context, int textViewResourceId,
			List<AppListItem> objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.packages = objects;
		this.handler = handler;
		// One PackageWidgetPrefs instance from getInstance serves both the binding and the click
		// handler.
		settings = PackageWidgetPrefs.getInstance(context);

		packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return ((packages != null) ? packages.size() : 0);
	}

	public AppListItem getPackageAt(int position) {
		return ((packages != null) ? packages.get(position) : null);
	}

	public void setPackages(List<AppListItem> packages) {
		this.packages = packages;

		// Redraws the list from the new list; the superclass store keeps the list from the
		// constructor.
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WidgetPackageViewHolder boundHolder;
		final CheckBox checkBox;

		try {
			// A recycled row reuses the holder from its tag; a new row inflates the widget layout
			// and looks up five child views once.
			if (convertView != null) {
				boundHolder = (WidgetPackageViewHolder) convertView.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_detail_package_widget, null);

				boundHolder = new WidgetPackageViewHolder();
				boundHolder.label = (TextView) convertView.findViewById(R.id.app_name);
				boundHolder.packageName = (TextView) convertView.findViewById(R.id.app_package);
				boundHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
				boundHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				boundHolder.status = (TextView) convertView.findViewById(R.id.app_status);
				convertView.setTag(boundHolder);
			}

			checkBox = boundHolder.checkBox;
			// A new listener is set on every bind, so a recycled row acts on the package at its
			// current position.
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						AppListItem appinfo = packages.get(position);
						boolean checked = boundHolder.checkBox.isChecked();
						if (checked) {
							// The package is added only if the set lacks it, so checking the box
							// twice stores it once.
							boolean isPackageExisted =
									settings
											.containsPackage(MyWidgetConfigureActivity.appWidgetId,
													appinfo.getPackageName());
							if (!isPackageExisted) {
								settings.addPackage(MyWidgetConfigureActivity.appWidgetId, appinfo.getPackageName());
							}
							boundHolder.status.setVisibility(View.VISIBLE);
						} else {
							// Unchecking removes the package from the set without first checking
							// that it is there.
							settings.removePackage(MyWidgetConfigureActivity.appWidgetId, appinfo.getPackageName());
							boundHolder.status.setVisibility(View.GONE);
						}
						// Code 9 is sent to MainActivity after both an add and a remove.
						MainActivity.sendHandlerMessage(9);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});

			AppListItem info = packages.get(position);
			if (info != null) {
				try {
					boundHolder.label.setText(info.getLabel());
					boundHolder.packageName.setText(info.getPackageName());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The checkbox and the status label follow whether the stored set for this widget
				// holds the package.
				boolean isPackageExisted =
						settings.containsPackage(MyWidgetConfigureActivity.appWidgetId,
								info.getPackageName());
				if (isPackageExisted) {
					boundHolder.checkBox.setChecked(true);
					boundHolder.status.setVisibility(View.VISIBLE);
				} else {
					boundHolder.checkBox.setChecked(false);
					boundHolder.status.setVisibility(View.GONE);
				}


				// Theme index 2 gives the status label a black background; any other value gives
				// white.
				int themeIndex = AppActions.getThemeSelection(context);
				if (themeIndex == 2) {
					boundHolder.status.setBackgroundColor(context.getResources()
							.getColor(R.color.black));
				} else {
					boundHolder.status.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}

				try {
					Drawable icon = info.getIcon();
					// An icon missing from the item is looked up through AppActions and cached, so
					// later binds skip the lookup.
					if (icon == null) {
						icon = AppActions.getAppIcon(packageManager, info.getPackageName());
						info.setIcon(icon);
					}

					if (icon != null) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							boundHolder.icon.setBackgroundDrawable(icon);
						} else {
							boundHolder.icon.setBackground(icon);
						}
					} else {
						// A recycled row drops the icon of the app it showed before.
						boundHolder.icon.setBackgroundDrawable(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The checkbox is set once more from a second lookup of the stored set; this gives
				// the same result as above unless the set changed in between.
				boolean isChecked =
						settings.containsPackage(MyWidgetConfigureActivity.appWidgetId,
								info.getPackageName());
				boundHolder.checkBox.setChecked(isChecked);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return convertView;
	}

	private class WidgetPackageViewHolder {
		TextView label;
		TextView packageName;
		ImageView icon;
		CheckBox checkBox;
		TextView status;
	}
}
