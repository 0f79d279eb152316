/*
 * Tests that starting the SDK publishes the service, inits the three modules in order and tracks
 * the activity. It also checks that coming to the foreground makes the showcase check its content.
 * Finally, a pay log must reach the server and a registered delegate, then fail once the server is
 * stopped.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MRGServiceTest extends TestSdk {

    @Test
    public void startInitsModulesTracksActivityAndReportsAppStart() throws Exception {
        // Created before the start, so the service must take it as the current activity from the
        // context alone.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        MRGService service = TestSdk.start(controller.get(), server);

        assertSame(service, MRGService.instance());
        List<String> names = new ArrayList<>();
        for (MRGSAdapterModule module : service.modules) {
            names.add(module.getName());
            // Each module reports the same version string.
            assertEquals("4.15.0:11335", module.getVersionString());
        }
        assertEquals(Arrays.asList("MRGSRecommendationsModule", "MRGSShowcaseModule", "MRGSSupportModule"), names);
        // Each module's init leaves its report in the integration check.
        assertTrue(MRGSIntegrationCheck.getInstance().getReports()
                .containsAll(Arrays.asList("recSysEnabled", "showcaseEnabled", "supportEnabled")));
        assertSame(controller.get(), service.getCurrentActivity());

        // Coming to the foreground reaches the showcase module, which checks its content.
        controller.start().resume();
        // Waits for exactly one request with the check-campaign operation.
        TestSdk.await(() -> server.requests("iuas_check_campaign").size() == 1);
    }

    @Test
    public void requestReachesServerAndDelegateThenFailsWhenServerStopped() throws Exception {
        MRGService service = TestSdk.start(Robolectric.buildActivity(Activity.class).get(), server);
        final List<String> results = new ArrayList<>();
        // Delegates are keyed by operation, so this one hears only payLog results.
        service.registerTransferManagerDelegate("payLog", new MRGSTransferManager.MRGSTransferManagerDelegate() {
            @Override
            public void uploadFinished(String response, MRGSMap requestMap) {
                results.add("finished " + response + " " + requestMap.get("text"));
            }

            @Override
            public void uploadFailed(MRGSMap result, String errorString, MRGSMap failedMessage) {
                // A network failure brings no result map, only the message that failed.
                assertNull(result);
                results.add("failed " + failedMessage.get("text"));
            }
        });

        MRGSPayLog.instance().sendToServer("hello");
        TestSdk.await(() -> results.size() == 1);
        // The server answers {"response":{}}, and the request map still holds the text that was
        // sent.
        assertEquals("finished {\"response\":{}} hello", results.get(0));
        assertTrue(server.requests("payLog").get(0).contains("\"text\":\"hello\""));

        // With the server stopped, the next send fails and reaches uploadFailed with its own
        // message.
        server.stop();
        MRGSPayLog.instance().sendToServer("lost");
        TestSdk.await(() -> results.size() == 2);
        assertEquals("failed lost", results.get(1));
    }
}
