/*
 * Lists services, each given as a PackageRecord, with a switch that enables or disables that
 * service through SuperLockState. getView shows the name, the package and a running label, sets
 * the switch from the current state, and attaches a listener that applies the change, reads the
 * state back and reverts the switch if the change did not take. After any change outside policy
 * mode 2, the listener asks the hosting ServicesListActivity to reload the list. For that call to
 * work the context must be that activity; otherwise the cast fails and the failure is only logged.
 */
package com.dorvaza.mdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.mdm.R;
import com.dorvaza.mdm.activity.ServicesListActivity;
import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.PackageRecord;

import java.util.List;

public class ServiceListAdapter extends ArrayAdapter {
   private LayoutInflater inflater;
   private List<PackageRecord> services;
   private final Context context;

   @Override
   public Object getItem(int position) {
      return getServiceAt(position);
   }

   @Override
   public int getCount() {
      return ((services != null) ? services.size() : 0);
   }

   public PackageRecord getServiceAt(int position) {
      return ((services != null) ? services.get(position) : null);
   }

   public void setServices(List<PackageRecord> services) {
      this.services = services;
      notifyDataSetChanged();
   }

   public ServiceListAdapter(Context context, int textViewResourceId,
            List objects) {
      // The layout argument passed in is not used; row_detail_service is always the row layout.
      super(context, R.layout.row_detail_service, objects);
      this.services = objects;
      this.context = context;
      // The inflater is fetched once and reused for every new row.
      inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public View getView(final int position, View v, ViewGroup parent) {
      final ServiceViewHolder holder;

      if (v == null) {
         // Inflating against the parent with attach set to false applies the layout's size
         // parameters without adding the row to the parent; the holder is built once for each row
         // view.
         v = inflater.inflate(R.layout.row_detail_service, parent, false);
         v.setTag(new ServiceViewHolder(v));
      } else
         v.setEnabled(true);

      try {
         final PackageRecord record = getServiceAt(position);

         if (record != null) {
            // The holder is read only when the record is non-null, so a row whose record is null
            // keeps the contents it showed before.
            holder = (ServiceViewHolder) v.getTag();
            holder.nameView.setText(record.simpleName);
            holder.packageView.setText(record.packageName);

            if (record.running)
               holder.runningView.setVisibility(View.VISIBLE);
            else
               holder.runningView.setVisibility(View.GONE);

            // The switch shows the service's current enabled state, which is queried fresh on
            // every bind.
            boolean isEnabled = SuperLockState.isServiceEnabled(context, record.className,
                     record.packageName);
            holder.enableSwitch.setChecked(isEnabled);
            holder.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                  // Changes made while the switch is not on screen are ignored, so no enable or
                  // disable is applied for them.
                  if (!holder.enableSwitch.isShown())
                     return;

                  // Policy mode 2 cannot change services, so the switch is put back and a root
                  // warning is shown.
                  if (SuperLockState.policyMode == 2) {
                     Toast.makeText(context,
                              context.getString(R.string.warning_require_root_permission),
                              Toast.LENGTH_LONG).show();
                     holder.enableSwitch.setChecked(!isChecked);
                  } else {
                     // Turning the switch off disables the service; if a read-back still finds it
                     // enabled, an error toast is shown and the switch is reverted.
                     if (!isChecked) {
                        SuperLockState.setServiceEnabled(context, record.className, record.packageName,
                                 isChecked);
                        boolean isServiceEnabled = SuperLockState.isServiceEnabled(
                                 context, record.className, record.packageName);
                        if (!isServiceEnabled) {
                           Toast.makeText(context,
                                    context.getString(R.string.service_disabled)
                                             + record.simpleName, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                           Toast.makeText(context, R.string.service_error,
                                    Toast.LENGTH_LONG).show();
                           holder.enableSwitch.setChecked(!isChecked);
                        }
                     } else {
                        // Turning the switch on enables the service; if a read-back finds it still
                        // disabled, the switch is reverted and the error toast names the service.
                        SuperLockState.setServiceEnabled(context, record.className, record.packageName,
                                 isChecked);
                        boolean isServiceEnabled = SuperLockState.isServiceEnabled(
                                 context, record.className, record.packageName);
                        if (isServiceEnabled) {
                           Toast.makeText(context,
                                    context.getString(R.string.service_enabled)
                                             + record.simpleName, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                           holder.enableSwitch.setChecked(!isChecked);
                           Toast.makeText(context,
                                    context.getString(R.string.service_error)
                                             + record.simpleName, Toast.LENGTH_LONG)
                                    .show();
                        }
                     }

                     // The list is reloaded after either outcome so the running labels and switch
                     // states match the system.
                     try {
                        ((ServicesListActivity) context).refreshList();
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               }

            });
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return v;
   }

   /**
    * Child views of one service row, looked up once in the constructor and kept in the row's tag.
    */
   class ServiceViewHolder {
      TextView runningView;
      Switch enableSwitch;
      TextView nameView;
      TextView packageView;

      public ServiceViewHolder(View itemView) {
         enableSwitch = (Switch) itemView.findViewById(R.id.enable_disable_sw);
         nameView = (TextView) itemView.findViewById(R.id.service_name_tv);
         packageView = (TextView) itemView
                  .findViewById(R.id.service_package_tv);
         runningView = (TextView) itemView
                  .findViewById(R.id.service_running_tv);
      }
   }

}
