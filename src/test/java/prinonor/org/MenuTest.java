/*
 * Covers the screens around play: control method and handedness settings, key binding, the shared
 * sound switch, instructions and credits, the rating prompt, quitting and the layout used on PC.
 * Each test starts from the title page and checks both the stored preferences and which stubs and
 * background drawables show.
 */
package prinonor.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import IO.IO_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 12, 13, 15, 16, 17, 20 and 21: the menus around the game, played from the title page. */
public class MenuTest extends AppTest {

    /**
     * One day in milliseconds, used to backdate the first-launch time.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /** The drawable resource a view's background was made from. */
    static int background(View view) {
        // Robolectric records which resource id a drawable came from, so active and inactive icons
        // can be told apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    void toTitle(MainActivity activity, View stopButton) {
        tap(stopButton);
        tap(activity.b_main);
    }

    static void key(MainActivity activity, int action, int keyCode) {
        // Sent straight to the activity with no idle, so callers let time pass themselves where it
        // matters.
        activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    /** Presses the touch arrow right until the miner holds n diamonds. */
    void walkRightUntil(MainActivity activity, int diamonds) {
        // The exact check after the hold makes sure the walk stopped before a further diamond was
        // taken.
        holdUntil(activity.b_right_nyiljobb, () -> activity.jatekterCanvas.jv.gyujtott_gyemantok_szama >= diamonds);
        assertEquals(diamonds, activity.jatekterCanvas.jv.gyujtott_gyemantok_szama);
    }

    @Test
    public void settingsChooseTheControlsAndTheNextGameFollows() {
        MainActivity activity = startAccepted();
        tap(activity.b_settings);
        assertTrue(shown(activity.stub_settings));
        tap(activity.b_control_left);
        // The left-handed choice is stored as right_handed false and swaps which icon is active;
        // the next game uses the left-hand play stub.
        assertFalse(activity.io.getPrefBoolean("right_handed"));
        assertEquals(R.drawable.ic_left_handed_aktiv, background(activity.b_control_left));
        assertEquals(R.drawable.ic_right_handed_inaktiv, background(activity.b_control_right));
        tap(activity.b_settings_back);
        startGame(activity);
        assertTrue(shown(activity.stub_play_left));

        toTitle(activity, activity.b_left_stop_game);
        tap(activity.b_settings);
        tap(activity.b_control_right);
        assertTrue(activity.io.getPrefBoolean("right_handed"));
        assertEquals(R.drawable.ic_right_handed_aktiv, background(activity.b_control_right));
        tap(activity.b_settings_back);
        startGame(activity);
        assertTrue(shown(activity.stub_play_right));

        toTitle(activity, activity.b_right_stop_game);
        tap(activity.b_settings);
        // Keyboard control shows the key-settings section and starts games on the plain play stub
        // rather than the right-hand one.
        tap(activity.b_control_keyboard);
        assertEquals("keyboard", activity.io.getPrefString("control_method"));
        assertEquals(R.drawable.ic_keyboard_aktiv, background(activity.b_control_keyboard));
        assertEquals(R.drawable.ic_tap_inaktiv, background(activity.b_control_tap));
        assertTrue(shown(activity.layout_control_keyboard));
        tap(activity.b_settings_back);
        startGame(activity);
        assertTrue(shown(activity.stub_play));
        assertFalse(shown(activity.stub_play_right));
    }

    @Test
    public void keyBindingStoresTheKeyShowsItAndTheKeyMovesTheMiner() {
        MainActivity activity = startAccepted();
        tap(activity.b_settings);
        tap(activity.b_control_keyboard);
        tap(activity.b_cimlap_change_control_settings_button);
        assertTrue(shown(activity.stub_keyboardsettings_landscape));
        // No key label yet, and the left-binding button starts inactive.
        assertEquals("", activity.b_ccs_bal.getText().toString());
        assertEquals(R.drawable.ic_kb_left_inaktiv, background(activity.b_ccs_bal));

        tap(activity.b_ccs_bal);
        assertEquals(R.drawable.ic_kb_left_aktiv, background(activity.b_ccs_bal));
        // A second tap switches the button off again, so the A press that follows binds nothing
        // and left keeps KEYCODE_DPAD_LEFT.
        tap(activity.b_ccs_bal);
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, activity.io.getPrefInt("KEY_MOVE_LEFT_BUTTON_CODE"));

        tap(activity.b_ccs_jobb);
        assertEquals(R.drawable.ic_kb_right_aktiv, background(activity.b_ccs_jobb));
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q);
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Q);
        // Binding stores both the key code and its label, and the label becomes the button's text.
        assertEquals(KeyEvent.KEYCODE_Q, activity.io.getPrefInt("KEY_MOVE_RIGHT_BUTTON_CODE"));
        assertEquals("Q", activity.io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS"));
        assertEquals("Q", activity.b_ccs_jobb.getText().toString());
        assertEquals(R.drawable.ic_kb_grab_inaktiv, background(activity.b_ccs_jobb));

        tap(activity.b_main_keyboarsettingsrol);
        startGame(activity);
        assertTrue(shown(activity.stub_play));
        // The miner starts at (2,2); a 55 ms press of the bound key moves him one cell right.
        assertEquals(2, activity.jatekterCanvas.jv.jatekter[2][2]);
        key(activity, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q);
        idle(55);
        key(activity, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Q);
        idle(500);
        assertEquals(2, activity.jatekterCanvas.jv.jatekter[3][2]);
        assertEquals(0, activity.jatekterCanvas.jv.jatekter[2][2]);
    }

    @Test
    public void soundButtonsFlipSoundForAllAndGameEventsPlayWhileOn() {
        // Every media source gets empty media info, so ShadowMediaPlayer can prepare the game's
        // sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity activity = startAccepted();
        startGame(activity);
        assertSound(activity, true);

        // Any of the three sound buttons flips the one soundplayback flag, and assertSound checks
        // that all three icons follow.
        tap(activity.b_right_sound_button);
        assertSound(activity, false);
        walkRightUntil(activity, 1);
        idle(100);
        // With sound off, taking a diamond does not start its sound; with sound on, it does.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.z_gyemantotfog).getState());

        tap(activity.b_left_sound_button);
        assertSound(activity, true);
        walkRightUntil(activity, 2);
        idle(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.z_gyemantotfog).getState());

        tap(activity.b_sound_button_main);
        assertSound(activity, false);
    }

    static void assertSound(MainActivity activity, boolean on) {
        int icon = on ? R.drawable.ic_sound_on : R.drawable.ic_sound_off;
        assertEquals(on, activity.jatekterCanvas.jv.soundplayback);
        assertEquals(icon, background(activity.b_sound_button_main));
        assertEquals(icon, background(activity.b_left_sound_button));
        assertEquals(icon, background(activity.b_right_sound_button));
    }

    @Test
    public void instructionsAndCreditsOpenFromTheTitlePageAndBackReturns() {
        MainActivity activity = startAccepted();
        tap(activity.b_instructions);
        assertTrue(shown(activity.stub_instructions));
        assertFalse(shown(activity.stub_main_portrait));
        tap(activity.b_instructions_back);
        assertTrue(shown(activity.stub_main_portrait));
        assertFalse(shown(activity.stub_instructions));

        tap(activity.b_credits);
        assertTrue(shown(activity.stub_credits));
        assertFalse(shown(activity.stub_main_portrait));
        tap(activity.b_credits_back);
        assertTrue(shown(activity.stub_main_portrait));
        assertFalse(shown(activity.stub_credits));
    }

    @Test
    public void ratingPromptAfterFiveLaunchesAndThreeDaysLaterAsksAgainRateNever() {
        IO_2 io = new IO_2(RuntimeEnvironment.getApplication());
        // Four recorded launches and a first launch four days back put this start past both limits
        // named by the test.
        io.setPrefLong("launch_count", 4);
        io.setPrefLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY);
        MainActivity first = startAccepted();
        assertTrue(shown(first.stub_rater));
        tap(first.b_rater_later);
        assertTrue(shown(first.stub_main_portrait));
        assertFalse(shown(first.stub_rater));

        MainActivity second = start();
        idle(300);
        // Later only postpones: the next start asks again.
        assertTrue(shown(second.stub_rater));
        tap(second.b_rater_rate);
        // Rate opens the store page and returns to the title page; the third start no longer asks.
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=prinonor.org", store.getDataString());
        assertTrue(shown(second.stub_main_portrait));

        MainActivity third = start();
        idle(300);
        assertFalse(shown(third.stub_rater));
        assertTrue(shown(third.stub_main_portrait));
    }

    @Test
    public void quitEndsTheProcessAndAQuitStartFinishesAtOnce() {
        MainActivity activity = startAccepted();
        // Quit kills the process.
        tap(activity.b_quit);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A start whose intent carries Quit true finishes during create.
        Intent quit = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Quit", true);
        assertTrue(Robolectric.buildActivity(MainActivity.class, quit).create().get().isFinishing());
    }

    @Test
    public void onPcTouchControlsHideTextsSpeakOfClicksAndSettingsOpenTheKeys() {
        // Declaring this system feature makes the app use its PC layout: touch groups and grab
        // buttons hidden, click wording in the texts, and Settings opening the key settings
        // directly.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        MainActivity activity = startAccepted();
        assertFalse(shown(activity.b_left_gombcsoport_holder_1));
        assertFalse(shown(activity.b_right_gombcsoport_holder_1));
        assertFalse(shown(activity.b_left_megfog));
        assertFalse(shown(activity.b_right_megfog));
        assertTrue(shown(activity.i5pc));
        assertFalse(shown(activity.i5));
        assertFalse(shown(activity.i6));
        String header = ((TextView) activity.findViewById(R.id.b_ccs_fejlec)).getText().toString();
        assertTrue(header.contains("mouse") && header.contains("click"));
        assertTrue(activity.gpgs_i2.getText().toString().contains("click"));

        tap(activity.b_settings);
        assertTrue(shown(activity.stub_keyboardsettings_landscape));
        assertFalse(shown(activity.stub_settings));
    }
}
