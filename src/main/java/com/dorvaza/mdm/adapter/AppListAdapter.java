/*
 * Binds SimpleAppItem entries to rows showing a name, package, icon and checkbox. Tapping a
 * checkbox copies the checked state to the tapped entry and to the entry with the same package in
 * TaskerActivity.allApps, so a filtered list and the full list stay in step. setCheckedForPackages
 * sets the state for a batch of packages, and setEntries swaps the list shown. Icons are loaded on
 * first display through AppActions.getAppIcon and cached on the item.
 */
package com.dorvaza.mdm.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.activity.TaskerActivity;
import com.dorvaza.mdm.data.PackageWidgetPrefs;
import com.dorvaza.mdm.data.SimpleAppItem;
import com.dorvaza.mdm.utils.AppActions;

import java.util.ArrayList;
import java.util.Iterator;

public class AppListAdapter extends ArrayAdapter {

    /**
     * setEntries replaces only this field, and getCount, getItem and getView all read it, so the
     * list passed to the superclass is not used after construction.
     */
    private ArrayList<SimpleAppItem> entries;
    private final Context context;
    private PackageWidgetPrefs settings;
    private PackageManager packageManager;

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    private class ViewHolder {
        TextView nameView;
        TextView packageView;
        ImageView iconView;
        CheckBox checkBox;
    }

    public AppListAdapter(Context context, int resourceId, ArrayList<SimpleAppItem> entries) {
        super(context, resourceId, entries);
        this.context = context;
        this.entries = entries;

        settings = PackageWidgetPrefs.getInstance(context);
        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows rather than failing.
        return entries != null ? entries.size() : 0;
    }

    public SimpleAppItem getEntry(int i) {
        return entries != null ? entries.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;

        try {
            ViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row is inflated with no parent, so it is not attached here; ListView
                // attaches it.
                rowView = inflater.inflate(R.layout.row_detail_package_widget, null);

                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) rowView.findViewById(R.id.app_name);
                viewHolder.packageView = (TextView) rowView.findViewById(R.id.app_package);
                viewHolder.iconView = (ImageView) rowView.findViewById(R.id.app_icon);
                viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.checkBox1);
                rowView.setTag(viewHolder);
            }
            else {
                rowView = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is reset on every bind, so a recycled row acts on its current position
            // and not the one it showed before.
            viewHolder.checkBox.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        SimpleAppItem tappedItem = AppListAdapter.this.entries.get(position);

                        // Mirror the checked state onto the matching entry of the full app list
                        Iterator<SimpleAppItem> allAppsIterator = TaskerActivity.allApps.iterator();
                        while(allAppsIterator.hasNext()) {
                            SimpleAppItem appItem = allAppsIterator.next();
                            // Packages match without regard to case, and only the first match in
                            // allApps is updated. If no match exists, the tapped entry is left
                            // unchanged too.
                            if (tappedItem.getPackageName().equalsIgnoreCase(appItem.getPackageName())){
                                appItem.setEnabled(viewHolder.checkBox.isChecked());
                                tappedItem.setEnabled(viewHolder.checkBox.isChecked());
                                break;
                            }
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            SimpleAppItem item = entries.get(position);
            if (item != null) {
                try {
                    viewHolder.nameView.setText(item.getName());
                    viewHolder.packageView.setText(item.getPackageName());
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // The check state is set from the item on every bind, so a recycled row does not
                // keep the previous row's check.
                viewHolder.checkBox.setChecked(item.isEnabled());
                try {
                    Drawable drawable = item.getIcon();
                    // On the first display the icon is looked up and stored on the item, so later
                    // binds reuse it.
                    if (drawable == null) {
                        drawable = AppActions.getAppIcon(packageManager, item.getPackageName());
                        item.setIcon(drawable);
                    }

                    if (drawable != null) {
                        // View.setBackground exists only from API 16, so older releases use the
                        // deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            viewHolder.iconView.setBackgroundDrawable(drawable);
                        }
                        else {
                            viewHolder.iconView.setBackground(drawable);
                        }
                    }
                    else {
                        // A recycled row drops the icon of the app it showed before.
                        viewHolder.iconView.setBackgroundDrawable(null);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }

        }
        catch(Exception e){
            e.printStackTrace();
            rowView = null;
        }


        return rowView;
    }

    public void setEntries(ArrayList<SimpleAppItem> entries){
        this.entries = entries;
        this.notifyDataSetChanged();
    }

    /**
     * For each name, every entry with that package (compared without regard to case) gets the
     * state, so the cost is names times entries. TaskerActivity.allApps is not touched here,
     * unlike with a checkbox tap.
     */
    public void setCheckedForPackages(ArrayList<String> packageNames, boolean isChecked){
        if (entries != null){
            Iterator<String>nameIterator = packageNames.iterator();
            while(nameIterator.hasNext()) {
                String pkgName = nameIterator.next();
                Iterator<SimpleAppItem> entryIterator = entries.iterator();
                while(entryIterator.hasNext()) {
                    SimpleAppItem appItem = entryIterator.next();
                    if (appItem.getPackageName().equalsIgnoreCase(pkgName)){
                        appItem.setEnabled(isChecked);
                    }
                }
            }
        }
        // Runs even when entries is null, so the list always redraws.
        this.notifyDataSetChanged();
    }
}
