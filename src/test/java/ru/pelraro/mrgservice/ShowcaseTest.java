/*
 * Tests that showcase content is fetched through the server's iuas_check_campaign operation on the
 * first foreground only. They also test that the showcase module ignores upload results not marked
 * as a showcase check and keeps its previous content when a check fails. setUp feeds null to
 * processContentCheck before each test, and the first test relies on that when it waits for the
 * content to become non-null.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import ru.pelraro.mrgservice.showcase.MRGSShowcase;
import ru.pelraro.mrgservice.showcase.MRGSShowcaseImpl;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest extends TestSdk {
    private static final String FAILURE = "MRGSShowcase content check failed: ";
    /**
     * The singleton is cast to its implementation, so its state is shared by every test in the
     * class, which is why setUp resets it.
     */
    private final MRGSShowcaseImpl showcase = (MRGSShowcaseImpl) MRGSShowcase.getInstance();

    @Before
    public void setUp() throws Exception {
        showcase.processContentCheck(null);
    }

    /**
     * Counts Robolectric-captured log entries under the MRGService tag that start with FAILURE, so
     * each failed content check adds one.
     */
    private static long failuresLogged() {
        return ShadowLog.getLogsForTag("MRGService").stream().filter(log -> log.msg.startsWith(FAILURE)).count();
    }

    @Test
    public void firstForegroundChecksContentOnceAndItBecomesTheShowcaseContent() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        TestSdk.start(controller.get(), server);
        controller.start();
        TestSdk.await(() -> showcase.getContent() != null);
        List<?> campaigns = (List<?>) showcase.getContent().get("campaigns");
        // The three campaigns and the first id come from the server's campaigns.tsv answer to
        // iuas_check_campaign.
        assertEquals(3, campaigns.size());
        assertEquals("summer", ((Map<?, ?>) campaigns.get(0)).get("id"));

        // Stopping and restarting the activity is a second foreground. The sleep and idle give any
        // second request time to reach the server before the count is checked.
        controller.stop().start();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requests("iuas_check_campaign").size());
    }

    @Test
    public void moduleDropsUnmarkedResultsAndKeepsContentOnFailures() throws Exception {
        // The showcase module is taken by its position in modules, so this depends on the SDK's
        // registration order.
        MRGSShowcaseModule module = (MRGSShowcaseModule) TestSdk.start(RuntimeEnvironment.getApplication(), server).modules.get(1);
        MRGSMap content = new MRGSMap();
        showcase.processContentCheck(content);
        MRGSMap marked = new MRGSMap();
        // A result counts as a showcase check only when its SENDING_PARAMS hold
        // {"showcase":"check"}.
        marked.put(MRGSTransferManager.SENDING_PARAMS, MRGSJson.mapWithString("{\"showcase\":\"check\"}"));

        // It has no marker, so even this valid response must leave the content untouched. Only the
        // marked error result below logs a failure.
        module.uploadFinished("{\"response\":{\"campaigns\":[]}}", new MRGSMap());
        module.uploadFinished("{\"error\":\"broken\"}", marked);
        assertSame(content, showcase.getContent());
        assertEquals(1, failuresLogged());

        // With the server down, loadContent fails on the network, which logs a second failure and
        // still keeps the same content object.
        server.stop();
        showcase.loadContent(false);
        TestSdk.await(() -> failuresLogged() == 2);
        assertSame(content, showcase.getContent());
    }
}
