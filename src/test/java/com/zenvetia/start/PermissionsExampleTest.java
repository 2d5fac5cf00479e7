/*
 * Drives PermissionsExample through Robolectric and plays the user's side of each permission
 * dialog with answer(). answer() checks what was asked, grants it in the shadow application if
 * wanted, feeds the answer back and idles the looper so the walker moves on. The three cases check
 * the order of requests, that a walk marked necessary ends at the first denial, and that an empty
 * answer counts as a denial.
 */
package com.zenvetia.start;

import android.Manifest;
import android.content.pm.PackageManager;

import com.zenvetia.permissionsmanager.DangerousPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J24: the walker asks for each dangerous permission in turn and reports what the user said. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsExampleTest {

    @Test
    public void walksPermissionsInTurnAndReportsAnswers() {
        PermissionsExample activity = Robolectric.buildActivity(PermissionsExample.class).setup().get();
        // Idling lets the walker reach its first request, so the camera request is pending before
        // answer() is called.
        ShadowLooper.idleMainLooper();

        // INTERNET is a normal permission: recorded as granted without a request
        answer(activity, Manifest.permission.CAMERA, true);
        answer(activity, Manifest.permission.RECORD_AUDIO, false);

        assertEquals(3, activity.mResult.mCount);
        // Indexes follow PERMISSIONS (INTERNET, CAMERA, RECORD_AUDIO): only the two dangerous ones
        // were asked, and only the audio one was refused.
        assertEquals(Arrays.asList(false, true, true), activity.mResult.mHasRequest);
        assertEquals(Arrays.asList(true, true, false), activity.mResult.mIsGranted);
        // first requests are counted in the preferences
        assertEquals(1, new DangerousPermissions(activity).getCameraRequestTimes());
    }

    @Test
    public void necessaryWalkStopsAtTheFirstDenial() {
        PermissionsExample activity = Robolectric.buildActivity(PermissionsExample.class).setup().get();
        // Set before idling, so the walk is already necessary when its first request goes out.
        activity.mWalker.setIsNecessary(true);
        ShadowLooper.idleMainLooper();

        answer(activity, Manifest.permission.CAMERA, false);

        // INTERNET and CAMERA are reported; RECORD_AUDIO is never asked, so the result stops at
        // two entries.
        assertEquals(2, activity.mResult.mCount);
        assertEquals(Arrays.asList(true, false), activity.mResult.mIsGranted);
    }

    @Test
    public void aCancelledRequestCountsAsDeniedAndTheWalkGoesOn() {
        PermissionsExample activity = Robolectric.buildActivity(PermissionsExample.class).setup().get();
        ShadowLooper.idleMainLooper();

        // the user dismisses the camera's dialog: the request comes back empty
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // Empty permission and result arrays with the camera's request code, as a dismissed dialog
        // gives.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        ShadowLooper.idleMainLooper();
        answer(activity, Manifest.permission.RECORD_AUDIO, true);

        // The camera's entry is false although nothing was refused outright, and the walk still
        // reaches RECORD_AUDIO.
        assertEquals(Arrays.asList(true, false, true), activity.mResult.mIsGranted);
    }

    private static void answer(PermissionsExample activity, String permission, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each request must hold exactly the one expected permission, which checks that the walk
        // asks one at a time and in order.
        assertEquals(Arrays.asList(permission), Arrays.asList(request.requestedPermissions));
        if (grant) {
            // Granting in the shadow application makes a later permission check agree with the
            // result array passed below.
            shadowOf(activity.getApplication()).grantPermissions(permission);
        }
        // as the system's result dispatch does, so the next request is not taken as an overlap
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
    }
}
