/*
 * Checks platform behaviour the jobs rely on: the JSON fallback, loading of missing files, how a
 * voice stop reports a failure, how permission results are grouped, and the return from the
 * settings screen. Tests that need the activity call launch to build a GameHarness; the others run
 * without one, so tearDown closes a harness only when one exists.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.StopRecordModel;
import com.fenrelia.mlad.FenreliaSDK;
import com.fenrelia.thds.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The platform's rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private GameHarness h;

    private void launch() {
        h = new GameHarness();
        h.launch();
    }

    @After
    public void tearDown() {
        if (h != null) {
            h.close();
        }
    }

    @Test
    public void str2JsonGivesAnEmptyObjectForBadText() {
        FenreliaSDK sdk = new FenreliaSDK();
        // Invalid text, a JSON array and null all give an empty JSONObject instead of throwing.
        assertEquals(0, sdk.str2Json("not json").length());
        assertEquals(0, sdk.str2Json("[1]").length());
        assertEquals(0, sdk.str2Json(null).length());
        assertEquals("1", sdk.str2Json("{\"a\":\"1\"}").optString("a"));
    }

    @Test
    public void loadFileContentOfAMissingFileIsEmpty() {
        launch();
        assertEquals("", KYPlatform.stream().loadFileContent("missing.txt"));
        // After launch, sdkgameId.txt is expected to be present and non-empty.
        assertFalse(KYPlatform.stream().loadFileContent("sdkgameId.txt").isEmpty());
    }

    @Test
    public void stopWithNothingRecordingReportsAFailureToTheSetListener() {
        final List<ResponseModel<StopRecordModel>> reports = new ArrayList<>();
        // The report goes to the listener set here, even though stopXFVoic is given a null
        // listener.
        KYPlatform.xfVoice().setOnXFVoiceStopRecordListener(reports::add);
        KYPlatform.xfVoice().stopXFVoic("0", null);
        assertFalse(reports.get(0).isSucceed());
        assertNull(reports.get(0).getResult());
        assertFalse(reports.get(0).getMsg().isEmpty());
    }

    @Test
    public void permissionResultsAreGroupedAndGrantedOnlyWhenAllAre() {
        launch();
        final List<String> events = new ArrayList<>();
        KYPlatform.permissions().setOnRequestPermissionsListener(new PermissionUtils.OnRequestPermissionsListener() {
            public void onResult(String granted, String cancel, String errore) {
                events.add("result " + granted + "/" + cancel + "/" + errore);
            }
            public void onRequestCancel(String permission) {
                events.add("cancel " + permission);
            }
            public void onRequestGranted(String permission) {
                events.add("granted " + permission);
            }
            public void onRequestErroe(String permission) {
                events.add("errore " + permission);
            }
        });
        String[] asked = {"A", "B", "C", "D"};
        KYPlatform.permissions().requestPermission(asked);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity's own request code is read back so the results below are fed to that same
        // request.
        int code = shadowOf(h.activity).getLastRequestedPermission().requestCode;
        // C is given a rationale, so its denial counts as cancelled; D, denied without a
        // rationale, is reported as errore.
        shadowOf(h.activity.getPackageManager()).setShouldShowRequestPermissionRationale("C", true);

        h.activity.onRequestPermissionsResult(code, asked, new int[] {GRANTED, GRANTED, DENIED, DENIED});
        // Granted names are joined with |, and the result lists the granted, cancelled and errored
        // groups; onRequestGranted doesn't fire because not every permission was granted.
        assertEquals(Arrays.asList("cancel C", "errore D", "result A|B/C/D"), events);

        events.clear();
        h.activity.onRequestPermissionsResult(code, new String[] {"A", "B"}, new int[] {GRANTED, GRANTED});
        // When every asked permission is granted, onRequestGranted gets them all and the cancel
        // and error groups are empty.
        assertEquals(Arrays.asList("granted A|B", "result A|B//"), events);
    }

    @Test
    public void returnFromSettingsReachesTheSettingListener() {
        launch();
        final int[] returns = {0};
        KYPlatform.permissions().setOnOpenPermissionsSettingListener(() -> returns[0]++);
        KYPlatform.permissions().askForPermission();
        ShadowActivity.IntentForResult settings = shadowOf(h.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings intent opens this app's details page, named by a package: URI.
        assertEquals("package:com.ml.mladsdk", settings.intent.getDataString());

        // Coming back from settings counts once, even with RESULT_CANCELED.
        shadowOf(h.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, returns[0]);
        // A result with a different request code doesn't reach the settings listener, so the count
        // stays at 1.
        h.activity.onActivityResult(PermissionUtils.MY_PERMISSIONS_EXTERNAL + 1, Activity.RESULT_OK, null);
        assertEquals(1, returns[0]);
    }
}
