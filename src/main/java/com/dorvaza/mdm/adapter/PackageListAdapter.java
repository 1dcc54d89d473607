/*
 * Lists applications as AppListItem rows where a checkbox disables or enables the package and a
 * star icon marks it as a favorite. getView binds each row from the held list: it reads the
 * enabled state through SuperLockState, the favorite state through FavoritesStore, and the running
 * state from the static runningPackages and ramUsageByPackage of MainActivity. It caches the icon,
 * the running state and the RAM figure on the AppListItem itself. Click handlers act on the item
 * at the row's position and then notify the optional Handler, with what 0 after a checkbox change
 * and what 1 after a favorite change. Rows are recycled through a holder kept in the view tag.
 */
package com.dorvaza.mdm.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.activity.MainActivity;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.AppListItem;
import com.dorvaza.mdm.data.FavoritesStore;
import com.dorvaza.mdm.utils.AppActions;

import java.util.List;

public class PackageListAdapter extends ArrayAdapter {
    private final Context context;
    private List<AppListItem> packages;
    /**
     * Optional receiver of change notices from the row click handlers; when null, the handlers
     * send nothing.
     */
    private Handler handler;
    /**
     * Used by the star click handler to toggle favorites and by isFavorite during binding.
     */
    private FavoritesStore favorites;
    private PackageManager packageManager;

    @Override
    public Object getItem(int position) {
        // Reads the held list, which setPackages can replace, rather than the superclass store.
        return getPackageAt(position);
    }

    public PackageListAdapter(Context context, int textViewResourceId, List<AppListItem> objects,
                              Handler handler) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.packages = objects;
        this.handler = handler;
        favorites = new FavoritesStore();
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
        // The position doubles as the id, so an id follows the row slot, not the package, when
        // setPackages reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PackageViewHolder boundHolder;
        final CheckBox checkBox;
        final ImageView favIcon;
        try {
            // A recycled row reuses the holder from its tag; a new row inflates the layout and
            // looks up all seven child views once.
            if (convertView != null) {
                boundHolder = (PackageViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_detail_package, null);

                boundHolder = new PackageViewHolder();
                boundHolder.label = (TextView) convertView.findViewById(R.id.app_name);
                boundHolder.packageName = (TextView) convertView.findViewById(R.id.app_package);
                boundHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                boundHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                boundHolder.status = (TextView) convertView.findViewById(R.id.app_status);
                boundHolder.ramInfo = (TextView) convertView.findViewById(R.id.app_ram_info);
                boundHolder.favoriteIcon = (ImageView) convertView.findViewById(R.id.favorite_iv);
                convertView.setTag(boundHolder);
            }

            checkBox = boundHolder.checkBox;
            // A new listener is set on every bind and replaces the one from the row's previous
            // position, so a click acts on the item the row shows now.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AppListItem appinfo = packages.get(position);
                        // The checkbox has already toggled by the time onClick runs, so checked
                        // means the user asked to disable the package.
                        boolean checked = boundHolder.checkBox.isChecked();
                        if (checked) {
                            SuperLockState.disablePackage(context, appinfo.getPackageName());
                            // The state is read back after the change instead of assuming it
                            // worked; if the package is still enabled, an error toast is shown and
                            // the box is flipped back.
                            boolean isPackageEnabled = SuperLockState.isPackageEnabled(context, appinfo.getPackageName());
                            if (!isPackageEnabled) {
                                Toast.makeText(context, context.getString(R.string.package_disabled) + appinfo.getPackageName(),
                                        Toast.LENGTH_LONG).show();
                                boundHolder.status.setVisibility(View.VISIBLE);
                                boundHolder.ramInfo.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(context, R.string.package_disable_error, Toast.LENGTH_LONG)
                                        .show();
                                boundHolder.checkBox.setChecked(!checked);
                            }
                        } else {
                            SuperLockState.enablePackage(context, appinfo.getPackageName());
                            boolean isPackageEnabled = SuperLockState.isPackageEnabled(context,
                                    appinfo.getPackageName());
                            if (isPackageEnabled) {
                                // After a package is enabled again, the RAM line appears only if
                                // the package is in the live running list.
                                if (SuperLockState.isPackageRunning(appinfo.getPackageName())) {
                                    boundHolder.ramInfo.setVisibility(View.VISIBLE);
                                } else {
                                    boundHolder.ramInfo.setVisibility(View.GONE);
                                }

                                Toast.makeText(context, context.getString(R.string.package_enabled)
                                        + appinfo.getPackageName(), Toast.LENGTH_LONG).show();
                                boundHolder.status.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(context, R.string.package_disable_error, Toast.LENGTH_LONG)
                                        .show();
                                boundHolder.checkBox.setChecked(!checked);
                            }
                        }

                        // Message what 0 tells the handler's owner that a package's enabled state
                        // may have changed, whether or not the change succeeded.
                        if (handler != null) {
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            favIcon = boundHolder.favoriteIcon;
            favIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        AppListItem appinfo = packages.get(position);
                        // Toggles membership: a favorite is removed and gets the disabled star,
                        // anything else is added and gets the enabled star.
                        if (favorites.isFavorite(context, appinfo.getPackageName())) {
                            favorites.removeFavorite(context, appinfo.getPackageName());
                            boundHolder.favoriteIcon
                                    .setImageResource(R.drawable.favorite_disabled_icon);
                            Toast.makeText(context, context.getString(R.string.remove_favorite_success), Toast.LENGTH_SHORT).show();
                        } else {
                            favorites.addFavorite(context, appinfo.getPackageName());
                            boundHolder.favoriteIcon
                                    .setImageResource(R.drawable.favorite_enabled_icon);
                            Toast.makeText(context, context.getString(R.string.add_favortite_susscess), Toast.LENGTH_SHORT).show();
                        }

                        if (handler != null) {
                            Message message = new Message();
                            // Message what 1 tells the handler's owner that the favorites changed.
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Row contents are bound after the listeners; the listeners read the item again when
            // clicked instead of keeping this reference.
            final AppListItem info = packages.get(position);
            if (info != null) {
                try {
                    boundHolder.label.setText(info.getLabel());
                    boundHolder.packageName.setText(info.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The star is set in both branches so a recycled row never keeps the star of the
                // item it showed before.
                if (isFavorite(info.getPackageName()))
                    boundHolder.favoriteIcon.setImageResource(R.drawable.favorite_enabled_icon);
                else
                    boundHolder.favoriteIcon.setImageResource(R.drawable.favorite_disabled_icon);

                boolean disabled;
                // A disabled package shows a checked box and the status label; disabled is kept to
                // decide on the RAM line further down.
                boolean isEnabled = SuperLockState.isPackageEnabled(context, info.getPackageName());
                if (isEnabled) {
                    disabled = false;
                    boundHolder.status.setVisibility(View.GONE);
                    boundHolder.checkBox.setChecked(false);
                } else {
                    disabled = true;
                    boundHolder.checkBox.setChecked(true);
                    boundHolder.status.setVisibility(View.VISIBLE);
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
                    // The icon is looked up once through AppActions and cached on the item, so
                    // later binds of the same item skip the PackageManager call.
                    if (icon == null) {
                        icon = AppActions.getAppIcon(packageManager, info.getPackageName());
                        info.setIcon(icon);
                    }

                    if (icon != null) {
                        // Below API 16 (Jelly Bean) View has no setBackground, so the older
                        // setBackgroundDrawable is used there.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            boundHolder.icon.setBackgroundDrawable(icon);
                        } else {
                            boundHolder.icon.setBackground(icon);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // state 0: not determined yet, 1: running, 2: not running
                if (info.getState() == 0) {
                    // Policy mode 0 checks the live process list and takes RAM from the shared
                    // map. Other modes treat the package as running when it is in runningPackages
                    // and report 0 MB.
                    if (SuperLockState.policyMode == 0) {
                        if (SuperLockState.isPackageRunning(info.getPackageName())) {
                            info.setState(1);

                            // The map holds bytes and is divided by 1024 twice to give megabytes,
                            // so 52428800 becomes 50.0; with no entry in the map, the RAM figure
                            // stays as it was.
                            if (MainActivity.ramUsageByPackage.containsKey(info.getPackageName())) {
                                info.setRamUsage(MainActivity.ramUsageByPackage.get(info
                                        .getPackageName()) / 1024.0d / 1024.0d);
                            }
                        } else {
                            info.setState(2);
                        }
                    } else {
                        if (isInLockList(info.getPackageName())) {
                            info.setState(1);
                            info.setRamUsage(0.0);
                        } else {
                            info.setState(2);
                        }
                    }
                } else if (info.getState() == 1) {
                    // An item already known to be running gets its RAM figure refreshed from the
                    // shared map on every bind; an item in state 2 is never checked again.
                    if (MainActivity.ramUsageByPackage.containsKey(info.getPackageName())) {
                        info.setRamUsage(MainActivity.ramUsageByPackage.get(info
                                .getPackageName()) / 1024.0d / 1024.0d);
                    }
                }

                // The RAM line shows only for an enabled package in state 1. A figure of 52428800
                // bytes shows "Is running: 50.0 MB RAM", while 0, as set outside policy mode 0,
                // shows just "Is running".
                if (!disabled && info.getState() == 1) {
                    if (info.getRamUsage() > 0) {
                        boundHolder.ramInfo.setText("Is running: " + String.format("%.1f", info.getRamUsage()) + " MB RAM");
                    } else {
                        boundHolder.ramInfo.setText("Is running");
                    }
                    boundHolder.ramInfo.setVisibility(View.VISIBLE);
                } else {
                    boundHolder.ramInfo.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated and kept in its tag.
     */
    private class PackageViewHolder {
        TextView label;
        TextView packageName;
        ImageView icon;
        CheckBox checkBox;
        TextView status;
        TextView ramInfo;
        ImageView favoriteIcon;
    }

    /**
     * Loads the whole favorites list from the store on every call and compares it by string
     * equality; a null list means no favorites.
     */
    public boolean isFavorite(String packageName) {
        List<String> allFavorites = favorites.getFavorites(context);
        if (allFavorites != null) {
            for (String favPackage : allFavorites) {
                if (favPackage.equals(packageName))
                    return true;
            }
        }

        return false;

    }

    /**
     * Reads MainActivity.runningPackages; a null set is treated as holding no packages, so the
     * answer is false.
     */
    public boolean isInLockList(String pckg) {
        if (MainActivity.runningPackages == null) {
            return false;
        }

        return MainActivity.runningPackages.contains(pckg);
    }
}
