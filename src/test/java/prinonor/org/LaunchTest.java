/*
 * Checks the first screens: when the privacy screen appears after launch, that accepting it is
 * remembered for later starts, and what its read and decline buttons do.
 */
package prinonor.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 1 and 2: the launch and the privacy screen. */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchShowsPrivacyAfterTwoSeconds() {
        MainActivity activity = start();
        idle(1800);
        assertFalse(shown(activity.stub_privacy));
        // Hidden at 1800 ms and shown by 2100 ms, so the delay falls between the two.
        idle(300);
        assertTrue(shown(activity.stub_privacy));
    }

    @Test
    public void acceptShowsTitlePageAndLaterStartsSkipPrivacy() {
        MainActivity first = startAccepted();
        assertTrue(shown(first.stub_main_portrait));
        assertFalse(shown(first.stub_privacy));

        // A second activity in the same app reads the stored acceptance and goes straight to the
        // title page.
        MainActivity second = start();
        idle(2500);
        assertFalse(shown(second.stub_privacy));
        assertTrue(shown(second.stub_main_portrait));
    }

    @Test
    public void declineQuitsAndReadOpensThePolicy() {
        MainActivity activity = start();
        idle(2100);
        activity.b_privacy_read.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://developer.example/a_privacypolicy/", web.getDataString());

        activity.b_privacy_decline.performClick();
        // Decline kills the app's own process, which ShadowProcess records instead of ending the
        // test.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
