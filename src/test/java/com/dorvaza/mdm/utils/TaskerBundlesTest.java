/*
 * Checks that isValidTaskerBundle accepts a bundle made by createTaskerBundle. It rejects the same
 * bundle with an extra key, without the action key, or with the action stored as a String instead
 * of an int, and it rejects null.
 */
package com.dorvaza.mdm.utils;

import android.os.Bundle;

import com.dorvaza.mdm.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TaskerBundlesTest extends AppTestCase {

    @Test
    public void onlyABundleWithTheActionAndThePackagesAloneIsValid() {
        Bundle valid = TaskerBundles.createTaskerBundle(app, new ArrayList<>(Collections.singletonList("a.b")), 1);
        assertTrue(TaskerBundles.isValidTaskerBundle(valid));

        // The Bundle copy constructor gives each variant its own copy of the valid bundle, so
        // changing one variant leaves the others unaffected.
        Bundle third = new Bundle(valid);
        third.putInt("other", 1);
        assertFalse(TaskerBundles.isValidTaskerBundle(third));

        Bundle noAction = new Bundle(valid);
        noAction.remove("com.dorvaza.mdm.tasker.key");
        assertFalse(TaskerBundles.isValidTaskerBundle(noAction));

        Bundle textAction = new Bundle(valid);
        // The text "1" is still refused, so the check looks at the value's type and not only its
        // content.
        textAction.putString("com.dorvaza.mdm.tasker.key", "1");
        assertFalse(TaskerBundles.isValidTaskerBundle(textAction));
        assertFalse(TaskerBundles.isValidTaskerBundle(null));
    }
}
