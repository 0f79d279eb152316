/*
 * Tests that MRGSMyComSupport profile deletion and its cancelling each reach the server and change
 * its set of profiles marked for deletion. The outcome is reported to the listener, which start
 * records in order as "ok <operation>" or "failed <operation>: <error>". The second test also
 * checks that a legacy MyGamesSupport options bundle is still accepted yet reported as an
 * integration problem.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportTest extends TestSdk {
    /**
     * Filled by the listener in call order. The tests wait on its size, so each step expects
     * exactly one new entry.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server marks the userId from the request, so "u1" is the id later checked with
        // isMarkedForDeletion.
        MRGSUsers.instance().setCurrentUser("u1", null);
    }

    @After
    public void tearDown() {
        // Cleared so later tests do not inherit a current user.
        MRGSUsers.instance().setCurrentUser(null, null);
    }

    private MRGSMyComSupport start(Bundle sdkOptions) {
        TestSdk.start(RuntimeEnvironment.getApplication(), server, TestSdk.APP_ID, sdkOptions);
        MRGSMyComSupport support = MRGSMyComSupport.getInstance();
        // The listener is set after the SDK starts, so results only holds outcomes of calls made
        // by the test.
        support.setProfileListener(new MRGSMyComSupport.ProfileListener() {
            @Override
            public void onSuccess(String operation) {
                results.add("ok " + operation);
            }

            @Override
            public void onFailure(String operation, String error) {
                results.add("failed " + operation + ": " + error);
            }
        });
        return support;
    }

    @Test
    public void deletionAndItsCancellingReachTheServerAndTheListener() throws Exception {
        MRGSMyComSupport support = start(new Bundle());
        support.deleteProfile();
        TestSdk.await(() -> results.size() == 1);
        assertEquals("ok support_deleteProfile", results.get(0));
        // Besides the listener's success, the server's own state must show u1 marked.
        assertTrue(server.isMarkedForDeletion("u1"));

        support.cancelProfileDeletion();
        TestSdk.await(() -> results.size() == 2);
        assertEquals("ok support_cancelProfileDeletion", results.get(1));
        assertFalse(server.isMarkedForDeletion("u1"));
    }

    @Test
    public void failuresReachTheListenerAndLegacyOptionsAreReported() throws Exception {
        Bundle legacy = new Bundle();
        legacy.putString("appId", "old");
        Bundle sdkOptions = new Bundle();
        sdkOptions.putBundle("MyGamesSupport", legacy);
        MRGSMyComSupport support = start(sdkOptions);
        // Even with the legacy bundle, the SDK starts three modules and reports exactly one
        // problem for MRGSMyGamesSupport.
        assertEquals(3, MRGService.instance().modules.size());
        assertEquals(1, MRGSIntegrationCheck.getInstance().getProblems("MRGSMyGamesSupport").size());

        // Nothing is scheduled for u1, so the server answers with an error, and the listener must
        // pass its text through unchanged.
        support.cancelProfileDeletion();
        TestSdk.await(() -> results.size() == 1);
        assertEquals("failed support_cancelProfileDeletion: Profile deletion is not scheduled for user u1", results.get(0));

        // With the server stopped, deletion fails on the connection. Only the prefix is checked
        // because the error text comes from the network failure.
        server.stop();
        support.deleteProfile();
        TestSdk.await(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("failed support_deleteProfile: "));
    }
}
