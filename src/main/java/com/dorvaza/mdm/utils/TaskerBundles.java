package com.dorvaza.mdm.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.twofortyfouram.assertion.Assertions;
import com.twofortyfouram.assertion.BundleAssertions;
import com.twofortyfouram.log.Lumberjack;

import java.util.ArrayList;

/**
 * Builds, validates and reads the plug-in {@code Bundle}.
 */
@SuppressWarnings("unused")
public final class TaskerBundles
{

	/**
	 * Builds the plug-in {@code Bundle} holding the package list and the action key.
	 *
	 * @param context
	 *            Application context.
	 * @param appsList
	 *            Package names.
	 * @param action
	 *            Action key.
	 * @return A plug-in bundle.
	 */
	public static Bundle createTaskerBundle(final Context context, ArrayList<String> appsList, int action) {
        // A null context fails here with an assertion, even though the context is not otherwise
        // used.
        Assertions.assertNotNull(context, "context");

        final Bundle result = new Bundle();

        // The package key and the action key must stay in step with isValidTaskerBundle and the
        // getters below.
        result.putStringArrayList("com.dorvaza.mdm.tasker.packages", appsList);
        result.putInt("com.dorvaza.mdm.tasker.key", action);
        Log.i("", "Bundle generated");
        return result;
    }

	/**
	 * Validate the bundle and return whether it is valid
	 */
	@SuppressWarnings({ "unused", "WeakerAccess" })
	public static boolean isValidTaskerBundle(final Bundle bundle)
	{
		boolean result = false;
		
		if (null != bundle)
		{
			try
			{

                // make sure the Bundle holds the int action key
				BundleAssertions.assertHasInt(bundle, "com.dorvaza.mdm.tasker.key");

                BundleAssertions.assertHasKey(bundle, "com.dorvaza.mdm.tasker.packages");

				// the bundle is holding exactly two extras
				BundleAssertions.assertKeyCount(bundle, 2);

				Log.i("", "Bundle valid");
				result = true;
			}
			catch (AssertionError e)
			{
				Lumberjack.e("Bundle failed verification%s", e);
			}
		}
		
		return result;
	}

    /**
     * Returns null when the key is absent; callers should check isValidTaskerBundle first.
     */
    public static ArrayList<String> getTaskerPackages(Bundle bundle)
	{
        return bundle.getStringArrayList("com.dorvaza.mdm.tasker.packages");
	}

    /**
     * Returns 0 when the key is absent or is not an int.
     */
    public static int getTaskerKey(Bundle bundle)
	{
        return bundle.getInt("com.dorvaza.mdm.tasker.key");
	}
}
