/*
 * Checks the permission and location flows end to end through MainActivity. Each test drives
 * LocationMethod or PermissionsUtil and clicks dialogs through click. Permission answers go
 * through answerRequest along the platform's own dispatch path, so MainActivity's override and
 * PermissionsResultUtil relay them. Dialog titles show which DialogEnum type is on screen, and
 * answers collects every callback so the tests can count them.
 */
package com.pritenia;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.location.LocationManager.GPS_PROVIDER;
import static com.pritenia.LocationExample.ADDRESS;
import static com.pritenia.LocationExample.PERMISSIONS;
import static com.pritenia.LocationExample.giveFix;
import static com.pritenia.LocationExample.locationManager;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.pritenia.rnmethod.LocationMethod;
import com.pritenia.util.DialogEnum;
import com.pritenia.util.PermissionsResultUtil;
import com.pritenia.util.PermissionsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built without lifecycle calls; it serves as the React context's current activity and
     * receives the results.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();

    /**
     * Each element is the argument array of one callback from LocationMethod.
     */
    private final List<Object[]> answers = new ArrayList<>();

    private LocationMethod locationMethod;

    @Before
    public void setUp() throws Exception {
        // A fresh start: nothing is registered for results yet.
        PermissionsResultUtil.getInstance().setPermissionsCall(null);
        locationMethod = LocationExample.startModule(activity);
        // GPS starts enabled; gpsOffGoesOnAfterLocationSettings turns it off itself.
        shadowOf(locationManager()).setProviderEnabled(GPS_PROVIDER, true);
    }

    private CharSequence click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title tells which dialog was clicked and is matched against a DialogEnum title.
        return shadowOf(dialog).getTitle();
    }

    // The system's answer, delivered to MainActivity as the system does.
    private void answerRequest(String[] permissions, int result) {
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        if (result == PERMISSION_GRANTED) {
            // Granting in the shadow application makes later permission checks pass, matching the
            // answer about to be delivered.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is Activity's hidden entry point; it reads the names
        // and results from the extras and calls onRequestPermissionsResult.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 100), ClassParameter.from(Intent.class, answer));
    }

    @Test
    public void freshFixIsAnsweredOnceThenStoredFixAnswers() {
        locationMethod.startLocation(answers::add);
        assertEquals(DialogEnum.LOCATION.title, click(BUTTON_POSITIVE));
        answerRequest(PERMISSIONS, PERMISSION_GRANTED);
        giveFix();
        assertEquals(1, answers.size());
        // No GPS request remains after the first fix, so updates stop once a fix has been
        // answered.
        assertTrue(shadowOf(locationManager()).getLocationRequests(GPS_PROVIDER).isEmpty());
        // A fresh fix comes back with longitude then latitude as numbers.
        assertArrayEquals(new Object[]{116.397, 39.909}, Arrays.copyOf(answers.get(0), 2));
        locationMethod.startLocation(answers::add);
        // The second call answers at once from the stored fix, with the two values as strings,
        // before any new fix arrives.
        assertArrayEquals(new Object[]{"116.397", "39.909"}, Arrays.copyOf(answers.get(1), 2));
        // A fresh fix is asked for to replace the stored one.
        assertEquals(1, shadowOf(locationManager()).getLocationRequests(GPS_PROVIDER).size());
        giveFix();
        // The replacement fix only updates the stored one and brings no third answer.
        assertEquals(2, answers.size());
        for (Object[] answer : answers) {
            // Elements 2 to 7 of each answer carry the six address fields in KEYS order.
            assertArrayEquals(ADDRESS, Arrays.copyOfRange(answer, 2, 8));
        }
        // Only the first call showed a dialog; once the permissions are granted, later calls skip
        // it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cancelAsksNothing() {
        locationMethod.startLocation(answers::add);
        click(BUTTON_NEGATIVE);
        // Cancel stops before the system is asked, so no request is recorded and no callback
        // arrives.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void refusedAsksAgainThenForGoodOpensAppSettings() {
        locationMethod.startLocation(answers::add);
        click(BUTTON_POSITIVE);
        // With a rationale to show for fine location, the denial is not final and the location
        // dialog comes back.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        answerRequest(PERMISSIONS, PERMISSION_DENIED);
        assertEquals(DialogEnum.LOCATION.title, click(BUTTON_POSITIVE));

        // Without a rationale, the denial is treated as final, and the REFUSE dialog's allow opens
        // the app settings screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        answerRequest(PERMISSIONS, PERMISSION_DENIED);
        assertEquals(DialogEnum.REFUSE.title, click(BUTTON_POSITIVE));
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The data URI names the app's package, so the details page opened is the app's own.
        assertEquals("package:com.qjzy.driver", settings.intent.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Coming back with the permissions now granted resumes the flow, even with result code 0
        // (RESULT_CANCELED).
        activity.onActivityResult(settings.requestCode, 0, null);
        giveFix();
        assertEquals(1, answers.size());
    }

    @Test
    public void gpsOffGoesOnAfterLocationSettings() {
        shadowOf(locationManager()).setProviderEnabled(GPS_PROVIDER, false);
        locationMethod.startLocation(answers::add);
        // Cancelling the GPS dialog opens no settings screen and, as the final count shows, gives
        // no answer.
        assertEquals(DialogEnum.GPS.title, click(BUTTON_NEGATIVE));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        locationMethod.startLocation(answers::add);
        click(BUTTON_POSITIVE);
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // Allow starts the location-source settings for a result; its request code is passed back
        // below to resume the flow.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(locationManager()).setProviderEnabled(GPS_PROVIDER, true);
        activity.onActivityResult(settings.requestCode, 0, null);
        // With GPS on after settings, the flow continues to the location permission dialog.
        assertEquals(DialogEnum.LOCATION.title, click(BUTTON_POSITIVE));
        answerRequest(PERMISSIONS, PERMISSION_GRANTED);
        giveFix();
        assertEquals(1, answers.size());
    }

    @Test
    public void cameraAsksThenRunsAtOnceAndNoneAsksWithoutDialog() {
        int[] calls = {0};
        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionsUtil.getInstance().requestCameraPermissions(activity, () -> calls[0]++);
        assertEquals(DialogEnum.CAMERA.title, click(BUTTON_POSITIVE));
        answerRequest(camera, PERMISSION_GRANTED);
        assertEquals(1, calls[0]);
        PermissionsUtil.getInstance().requestCameraPermissions(activity, () -> calls[0]++);
        // Already granted, the second request runs its action at once with no dialog.
        assertEquals(2, calls[0]);

        String[] audio = {Manifest.permission.RECORD_AUDIO};
        PermissionsUtil.getInstance().requestPermissions(activity, DialogEnum.NONE, audio, () -> calls[0]++);
        // NONE requests at once, and the count of shown dialogs stays at the camera dialog alone.
        assertArrayEquals(audio, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
