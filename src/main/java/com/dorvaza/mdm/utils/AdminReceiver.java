package com.dorvaza.mdm.utils;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device-admin receiver (policies in res/xml/device_admin.xml); the enterprise SDK acts
 * only while it is active.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
