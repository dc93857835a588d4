/*
 * Checks settings and the rating prompt in the running app: IO_2 defaults and how values persist,
 * how isExpireRater counts launches against a three-day wait, and the rate dialog's buttons. It
 * also checks how identkey_keypress names keys and how control settings capture a key. The tests
 * drive the UI with tap, press, release and dispatched KeyEvents, then read results back through
 * io.
 */
package prinonor.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;

import IO.IO_2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules under settings, key binding and the rating prompt. */
public class SettingsRulesTest extends AppTest {

    /**
     * One day is 86,400,000 ms; the tests use it to place date_firstlaunch just before or after
     * the three-day mark.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void preferencesHaveDefaultsAndChangedValuesSurviveANewStart() {
        Context app = RuntimeEnvironment.getApplication();
        // This is taken before IO_2 exists, so the last default check shows the stored
        // first-launch date is no earlier than the test's start.
        long before = System.currentTimeMillis();
        IO_2 io = new IO_2(app);
        assertTrue(io.getPrefBoolean("right_handed"));
        assertEquals("tap", io.getPrefString("control_method"));
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, io.getPrefInt("KEY_MOVE_UP_BUTTON_CODE"));
        assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, io.getPrefInt("KEY_MOVE_DOWN_BUTTON_CODE"));
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, io.getPrefInt("KEY_MOVE_LEFT_BUTTON_CODE"));
        assertEquals(KeyEvent.KEYCODE_DPAD_RIGHT, io.getPrefInt("KEY_MOVE_RIGHT_BUTTON_CODE"));
        assertEquals(KeyEvent.KEYCODE_SHIFT_LEFT, io.getPrefInt("KEY_TAKE_BUTTON_CODE"));
        assertEquals("UP", io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS"));
        assertEquals("DOWN", io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS"));
        assertEquals("LEFT", io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS"));
        assertEquals("RIGHT", io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS"));
        // The _MS entries are display names; shift's has a newline between LEFT and SHIFT, the
        // same form identkey_keypress returns.
        assertEquals("LEFT\nSHIFT", io.getPrefString("KEY_TAKE_BUTTON_CODE_MS"));
        assertFalse(io.getPrefBoolean("dontshowagain"));
        assertEquals(0, io.getPrefLong("launch_count"));
        assertTrue(io.getPrefLong("date_firstlaunch") >= before);
        assertFalse(io.getPrefBoolean("syncstate"));

        io.setPrefBoolean("right_handed", false);
        io.setPrefString("control_method", "keyboard");
        io.setPrefInt("KEY_TAKE_BUTTON_CODE", KeyEvent.KEYCODE_SPACE);
        io.setPrefString("KEY_TAKE_BUTTON_CODE_MS", "SPACE");
        io.setPrefLong("launch_count", 7);
        io.setPrefLong("date_firstlaunch", 1000);
        // A second IO_2 on the same context reads what the first wrote, so changes are stored, not
        // only held in the object.
        IO_2 again = new IO_2(app);
        assertFalse(again.getPrefBoolean("right_handed"));
        assertEquals("keyboard", again.getPrefString("control_method"));
        assertEquals(KeyEvent.KEYCODE_SPACE, again.getPrefInt("KEY_TAKE_BUTTON_CODE"));
        assertEquals("SPACE", again.getPrefString("KEY_TAKE_BUTTON_CODE_MS"));
        assertEquals(7, again.getPrefLong("launch_count"));
        assertEquals(1000, again.getPrefLong("date_firstlaunch"));
    }

    @Test
    public void raterAsksOnlyFromFiveLaunchesAndThreeDaysUnlessDontShow() {
        MainActivity activity = startAccepted();
        IO_2 io = activity.io;
        long now = System.currentTimeMillis();
        // Three days and one minute ago, with three launches.
        io.setPrefLong("date_firstlaunch", now - 3 * DAY - 60_000);
        io.setPrefLong("launch_count", 3);
        // Every call adds a launch. The first call moves 3 to 4 and says no; the second leaves 5
        // and says yes.
        assertFalse(activity.isExpireRater());
        assertEquals(4, io.getPrefLong("launch_count"));
        assertTrue(activity.isExpireRater());

        // One minute short of three days, the answer is no even with enough launches.
        io.setPrefLong("date_firstlaunch", now - 3 * DAY + 60_000);
        assertFalse(activity.isExpireRater());

        io.setPrefLong("date_firstlaunch", now - 10 * DAY);
        io.setPrefBoolean("dontshowagain", true);
        assertFalse(activity.isExpireRater());
        // With dontshowagain set the answer is no, yet the count still went from 6 to 7.
        assertEquals(7, io.getPrefLong("launch_count"));
    }

    @Test
    public void rateButtonOnReleaseAndRateFallsBackToTheWebPageAndDontShowStopsAsking() {
        MainActivity activity = startAccepted();
        press(activity.b_rate);
        assertFalse(shown(activity.stub_rater));
        // The dialog opens on release, not on press.
        release(activity.b_rate);
        assertTrue(shown(activity.stub_rater));

        // Robolectric now throws ActivityNotFoundException for intents nothing resolves. The first
        // rate tap has nothing to open; it returns to the main screen and does not set
        // dontshowagain.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activity.b_rater_rate);
        assertTrue(shown(activity.stub_main_portrait));
        assertFalse(activity.io.getPrefBoolean("dontshowagain"));

        String web = "https://play.google.com/store/apps/details?id=prinonor.org";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        // The fake browser is registered for this VIEW intent with its address and BROWSABLE
        // category, so an intent of that form now resolves.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web)).addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(webIntent, browser);
        tap(activity.b_rate);
        tap(activity.b_rater_rate);
        // The next tap opens the web address and sets dontshowagain.
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.io.getPrefBoolean("dontshowagain"));

        activity.io.setPrefBoolean("dontshowagain", false);
        tap(activity.b_rate);
        // Don't-show sets the flag and returns to the main screen; isExpireRater then says no.
        tap(activity.b_rater_dontshow);
        assertTrue(activity.io.getPrefBoolean("dontshowagain"));
        assertTrue(shown(activity.stub_main_portrait));
        assertFalse(activity.isExpireRater());
    }

    @Test
    public void keyNamesNameArrowsShiftAndFunctionKeysAndKeepOtherLetters() {
        MainActivity activity = start();
        assertEquals("UP", name(activity, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("DOWN", name(activity, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("LEFT", name(activity, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("RIGHT", name(activity, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("LEFT\nSHIFT", name(activity, KeyEvent.KEYCODE_SHIFT_LEFT));
        assertEquals("RIGHT\nSHIFT", name(activity, KeyEvent.KEYCODE_SHIFT_RIGHT));
        assertEquals("F5", name(activity, KeyEvent.KEYCODE_F5));
        assertEquals("F10", name(activity, KeyEvent.KEYCODE_F10));
        // Keys other than arrows, shift and function keys come out as their plain letter.
        assertEquals("Q", name(activity, KeyEvent.KEYCODE_Q));
    }

    /**
     * Builds a key-down event for keyCode and returns the name identkey_keypress gives it.
     */
    static String name(MainActivity activity, int keyCode) {
        return activity.identkey_keypress(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void captureStoresOneKeyPerTapWhichAlsoCountsAsAPress() {
        MainActivity activity = startAccepted();
        tap(activity.b_settings);
        tap(activity.b_control_keyboard);
        tap(activity.b_cimlap_change_control_settings_button);

        tap(activity.b_ccs_fel);
        // Tapping b_ccs_fel armed capture. W is stored as the up key and also counts as pressing
        // the up arrow.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
        assertEquals(KeyEvent.KEYCODE_W, activity.io.getPrefInt("KEY_MOVE_UP_BUTTON_CODE"));
        assertEquals(activity.b_nyilfel_id, activity.lenyomottgombazonosito);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_E));
        // Capture ended with W, so E neither rebinds up nor renames the button.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_E));
        assertEquals(KeyEvent.KEYCODE_W, activity.io.getPrefInt("KEY_MOVE_UP_BUTTON_CODE"));
        assertEquals("W", activity.b_ccs_fel.getText().toString());
        // Releasing W, now the up key, clears the pressed-button id to 0.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
        assertEquals(0, activity.lenyomottgombazonosito);

        tap(activity.b_ccs_fog);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
        assertEquals(KeyEvent.KEYCODE_F5, activity.io.getPrefInt("KEY_TAKE_BUTTON_CODE"));
        assertEquals("F5", activity.b_ccs_fog.getText().toString());
        // The new take key F5 is stored, shown as text, and marked held at once.
        assertTrue(activity.jatekterCanvas.jv.lenyomva_tart_shift);

        tap(activity.b_ccs_fel);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("UP", activity.io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS"));
        // An arrow key shows an up-arrow drawable with no text, though its name "UP" is still
        // stored.
        assertEquals("", activity.b_ccs_fel.getText().toString());
        assertEquals(R.drawable.ic_kb_up_inaktiv, MenuTest.background(activity.b_ccs_fel));
        assertEquals(activity.b_nyilfel_id, activity.lenyomottgombazonosito);
    }
}
