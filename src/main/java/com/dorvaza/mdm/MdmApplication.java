package com.dorvaza.mdm;

import android.app.Application;

import com.dorvaza.mdm.configs.SuperLockState;
import com.dorvaza.mdm.data.PreferenceStore;

/**
 * The app's start: before any entry point runs (launcher, widget service, Tasker receiver,
 * accessibility service), sets up the policy layer and binds the shared preferences to the
 * application context, so that later callers whose own context can't give them (a service not yet
 * attached) read the same file.
 */
public class MdmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SuperLockState.setup(this);
        PreferenceStore.getInstance(this);
    }
}
