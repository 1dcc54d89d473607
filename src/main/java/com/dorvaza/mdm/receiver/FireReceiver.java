/*
 * Runs an action on a list of app packages when the plugin host fires a saved setting.
 * TaskerBundles validates the bundle first and then supplies the action code and the package list.
 * The action code picks one of these steps for each package through SuperLockState: enable,
 * disable, stop, or clear data. isAsync returns true, which asks the base class for asynchronous
 * handling of firePluginSetting.
 */
package com.dorvaza.mdm.receiver;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.utils.AppActions;
import com.dorvaza.mdm.utils.TaskerBundles;
import com.twofortyfouram.locale.sdk.client.receiver.AbstractPluginSettingReceiver;

import java.util.ArrayList;
import java.util.Iterator;

public final class FireReceiver extends AbstractPluginSettingReceiver {

	@Override
	protected boolean isBundleValid(@NonNull final Bundle bundle) {
		return TaskerBundles.isValidTaskerBundle(bundle);
	}

	@Override
	protected boolean isAsync() {
		return true;
	}

	@Override
	protected void firePluginSetting(@NonNull final Context context, @NonNull final Bundle bundle) {
		final int action = TaskerBundles.getTaskerKey(bundle);
		ArrayList<String> packages = TaskerBundles.getTaskerPackages(bundle);
		// Runs on every fire, before the action code is examined.
		AppActions.determineUninstallMode(context);
		try {
			// Action codes outside 1 to 4 do nothing. Each package has its own try block, so a
			// failure is logged and the remaining packages are still processed.
			if (action == 1) {
				Iterator<String> packageIter = packages.iterator();
				while (packageIter.hasNext()) {
					try {
						SuperLockState.enableApp(context, packageIter.next());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (action == 2) {
				Iterator<String> packageIter = packages.iterator();
				while (packageIter.hasNext()) {
					try {
						SuperLockState.disableApp(context, packageIter.next());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (action == 3) {
				Iterator<String> packageIter = packages.iterator();
				while (packageIter.hasNext()) {
					try {
						SuperLockState.stopApplication(packageIter.next());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (action == 4) {
				Iterator<String> packageIter = packages.iterator();
				while (packageIter.hasNext()) {
					String packageName = packageIter.next();
					try {
						// Data clearing follows the static SuperLockState.policyMode: 0 calls
						// wipeAppData, 1 calls clearAppData, and any other value skips the package
						// without any log.
						if (SuperLockState.policyMode == 0) {
							SuperLockState.wipeAppData(packageName);
						} else if (SuperLockState.policyMode == 1) {
							SuperLockState.clearAppData(packageName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// Also catches failures outside the per-package blocks, such as a null package list
			// failing at iterator().
			e.printStackTrace();
		}

	}
}
