/*
 * Exercises the Play Games page, snapshot sync, interstitial ads and the consent dialog through
 * the running MainActivity. Sync payloads are two parts joined by "!---!": the saved game text
 * first and the played-levels state as hex second, with "null" for a part that has none. upload
 * writes such a payload as a snapshot, and a picker result points the app at it, while read and
 * stored look at what the app uploaded. Sign-in and snapshots are static, so the @After method
 * resets them between tests, and private fields are reached by reflection through field.
 */
package prinonor.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import SyreMex.plObject;

/** Jobs 10 (upload), 18 and 19: Play Games sync, ads and consent, through the stand-ins. */
public class CloudTest extends AppTest {

    /** The stand-ins keep sign-in and snapshots for the process: each test starts signed out. */
    @After
    public void signOut() throws Exception {
        // signedIn is a private static field, so it is set on a null owner after setAccessible;
        // STORE is cleared the same way.
        Field signedIn = GamesSignInClient.class.getDeclaredField("signedIn");
        signedIn.setAccessible(true);
        signedIn.set(null, false);
        ((Map<?, ?>) field(null, SnapshotsClient.class, "STORE")).clear();
    }

    @Test
    public void playGamesPageSignsInAndWritesThePickedSnapshotBack() throws Exception {
        MainActivity activity = startAccepted();
        tap(activity.b_gpgs);
        assertTrue(shown(activity.stub_gpgs));
        assertTrue(shown(activity.b_gpgs_sign_in));
        // Before sign-in the page offers only the sign-in button and text telling the user to tap
        // it.
        assertTrue(activity.gpgs_i2.getText().toString().contains("tapping the button below"));

        tap(activity.b_gpgs_sign_in);
        assertFalse(shown(activity.b_gpgs_sign_in));
        assertTrue(shown(activity.b_gpgs_sync_off));
        assertFalse(shown(activity.b_gpgs_sync_on));
        assertTrue(activity.gpgs_i2.getText().toString().contains("turn ON"));

        // Turning sync on stores syncstate and starts the snapshot picker for a result; the test
        // answers that intent itself below.
        tap(activity.b_gpgs_sync_off);
        assertTrue(activity.io.getPrefBoolean("syncstate"));
        assertTrue(shown(activity.b_gpgs_sync_on));
        assertFalse(shown(activity.b_gpgs_sync_off));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT", picker.getAction());

        // The picker answers with a game saved on another device: level 2, level 2 finished.
        String level2 = activity.jatekterCanvas.iov.assetsload("maps/2.map");
        // The first part is the level 2 map file, the second a played-levels state built by
        // playedLevels.
        SnapshotMetadata picked = upload("other", level2 + "!---!" + playedLevels("1"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, picked));
        // pl.txt appears once the second part has been written, and the toast confirms the load.
        waitFor(10000, () -> new File(activity.getFilesDir(), "pl.txt").exists());
        assertEquals("The saved game has been successfully loaded.", ShadowToast.getTextOfLatestToast());
        // The first part lands in save.sav without its line breaks, which is what the comparison
        // expects.
        waitFor(10000, () -> activity.jatekterCanvas.iov.loadfile("save.sav").equals(level2.replace("\n", "")));

        tap(activity.b_gpgs_back);
        assertTrue(shown(activity.b_load));
        // Load now runs the downloaded save, and the grid's second entry shows completed, so both
        // parts took effect.
        tap(activity.b_load);
        idle(300);
        assertEquals(2, activity.jatekterCanvas.jv.jatszottlevel);
        assertTrue(shown(activity.stub_play_right));
        tap(activity.b_right_stop_game);
        tap(activity.b_main);
        tap(activity.b_cimlap_preplay_game_button);
        assertEquals(R.drawable.ic_diamond_completed, shadowOf(
                activity.layout_levelselector_grid.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void saveUploadsOnlyWhenSignedIn() throws Exception {
        MainActivity activity = startAccepted();
        startGame(activity);
        tap(activity.b_save_right);
        // van_mentett_file turns true once the local save exists. The extra 500 ms gives any
        // upload time to arrive before checking that none did while signed out.
        waitFor(10000, () -> activity.jatekterCanvas.jv.van_mentett_file);
        idle(500);
        assertFalse(stored(activity, "dmddstate"));

        tap(activity.b_gpgs);
        tap(activity.b_gpgs_sign_in);
        tap(activity.b_gpgs_back);
        startGame(activity);
        tap(activity.b_save_right);
        // Once signed in, the same save also goes up as the dmddstate snapshot.
        waitFor(10000, () -> stored(activity, "dmddstate"));
        idle(300);
        assertEquals("The game was successfully saved.", ShadowToast.getTextOfLatestToast());
        // The second part is "null" since this test never stores a played-levels state.
        assertEquals(activity.jatekterCanvas.iov.loadfile("save.sav") + "!---!null", read(activity, "dmddstate"));
    }

    @Test
    public void adAfterADeathThenTheMenuAndNoSecondAdWithinTenMinutes() {
        MainActivity activity = startAccepted();
        startGame(activity);
        dropStoneOnMiner(activity);
        // The death first shows the game-over screen, then the intermission where the ad is due;
        // 4200 ms later the death menu is up, with Restart but no Continue.
        waitFor(10000, () -> shown(activity.stub_game_over));
        waitFor(10000, () -> shown(activity.stub_intermission));
        idle(4200);
        assertTrue(shown(activity.stub_jatekmegall_portrait));
        assertTrue(shown(activity.b_restart));
        assertFalse(shown(activity.b_continue));

        tap(activity.b_restart);
        // A second death within ten minutes goes straight to the menu: MegjelenhetAd refuses
        // another ad, so no intermission shows.
        dropStoneOnMiner(activity);
        waitFor(10000, () -> shown(activity.stub_game_over));
        waitFor(10000, () -> shown(activity.stub_jatekmegall_portrait));
        assertFalse(shown(activity.stub_intermission));
    }

    @Test
    public void adThatFailsToShowAfterADeathStillGivesTheMenu() throws Exception {
        MainActivity activity = startAccepted();
        startGame(activity);
        dropStoneOnMiner(activity);
        waitFor(10000, () -> shown(activity.stub_intermission));
        // The ad fails when it is due to show, as the ads service reports it.
        InterstitialAd ad = (InterstitialAd) field(activity, MainActivity.class, "mInterstitialAd");
        FullScreenContentCallback app = (FullScreenContentCallback)
                field(ad, InterstitialAd.class, "fullScreenContentCallback");
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                app.onAdFailedToShowFullScreenContent(new AdError());
            }
        });
        // Even after a failed ad the intermission closes and the death menu appears.
        idle(4200);
        assertFalse(shown(activity.stub_intermission));
        assertTrue(shown(activity.stub_jatekmegall_portrait));
        assertTrue(shown(activity.b_restart));
    }

    @Test
    public void adsAtMostOnceInTenMinutes() {
        MainActivity activity = start();
        // The first call allows an ad and records the time in seconds. 600 s later it still
        // refuses and 602 s later it allows again, so the gap must exceed 600 s.
        assertTrue(activity.MegjelenhetAd());
        assertFalse(activity.MegjelenhetAd());
        activity.utolsoadmegjelenes -= 600;
        assertFalse(activity.MegjelenhetAd());
        activity.utolsoadmegjelenes -= 2;
        assertTrue(activity.MegjelenhetAd());
    }

    @Test
    public void consentFormShowsOnceWhileRequired() {
        MainActivity first = start();
        idle(100);
        // Shortly after start the consent form is the latest dialog; its positive button closes it
        // without opening another.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(form.isShowing());
        assertEquals(form, ShadowDialog.getLatestDialog());

        // reset clears the latest dialog, so null after the second start shows the form was not
        // raised again once answered.
        ShadowDialog.reset();
        start();
        idle(100);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedDataIsSplitAndJoinedWithNullParts() throws Exception {
        MainActivity activity = startAccepted();
        tap(activity.b_gpgs);
        tap(activity.b_gpgs_sign_in);
        tap(activity.b_gpgs_sync_off);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        String played = playedLevels("0,2");
        // Stores a played-levels state and uploads with no save.sav yet, so the payload's first
        // part is "null".
        activity.plobj.saveExtState(activity.conv.hexToBytes(played));
        activity.saveStates();
        waitFor(10000, () -> stored(activity, "dmddstate"));
        assertEquals("null!---!" + played, read(activity, "dmddstate"));

        // With "null" as its first part, the picked payload restores the played levels and leaves
        // this local save untouched.
        activity.jatekterCanvas.jv.iov.savefile("save.sav", "KEPT");
        String level1 = playedLevels("1");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                SnapshotsClient.EXTRA_SNAPSHOT_METADATA, upload("parts", "null!---!" + level1)));
        waitFor(10000, () -> activity.plobj.loadExtState().equals(level1));
        assertEquals("KEPT", activity.jatekterCanvas.iov.loadfile("save.sav"));

        // A payload whose second part is empty: the first part is written, and nothing fails.
        List<Throwable> failures = new ArrayList<>();
        // Failures on other threads would not fail the test by themselves, so uncaught exceptions
        // are collected here and checked to be empty; the previous handler returns in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            // Asking for authentication again reopens the snapshot picker, whose intent is
            // answered next.
            activity.isGPGSAuthenticated();
            idle(100);
            picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(
                    SnapshotsClient.EXTRA_SNAPSHOT_METADATA, upload("empty", "SAVED!---!")));
            waitFor(10000, () -> activity.jatekterCanvas.iov.loadfile("save.sav").equals("SAVED"));
            idle(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), failures);
        // An empty second part leaves the played-levels state from the previous payload in place.
        assertEquals(level1, activity.plobj.loadExtState());
    }

    /** Moves the miner of level 1 to (2,5) with a stone that falls on him from (2,3). */
    void dropStoneOnMiner(MainActivity activity) {
        // The board is indexed [x][y]; clearing (2,2) and (2,4) empties the miner's start and
        // gives the stone at (2,3) an empty cell to fall through onto (2,5).
        int[][] board = activity.jatekterCanvas.jv.jatekter;
        board[2][2] = 0;
        board[2][3] = 6;
        board[2][4] = 0;
        board[2][5] = 2;
    }

    /**
     * Reads a declared, possibly private field; pass null as owner for a static one.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Java-serializes a plObject holding the given level string and hex-encodes the bytes, which
     * is the form the second payload part takes.
     */
    static String playedLevels(String levels) throws Exception {
        plObject object = new plObject();
        object.set_palyastring(levels);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return new Utilities.Conversion().bytesToHex(bytes.toByteArray());
    }

    SnapshotMetadata upload(String name, String data) {
        // Opens or creates the snapshot by name, writes data in the platform default charset and
        // commits it; the returned metadata is what a picker result carries.
        SnapshotsClient client = PlayGames.getSnapshotsClient(null);
        Snapshot snapshot = client.open(name, true).getResult().getData();
        snapshot.getSnapshotContents().writeBytes(data.getBytes());
        return client.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build()).getResult();
    }

    boolean stored(Activity activity, String name) {
        return !read(activity, name).isEmpty();
    }

    String read(Activity activity, String name) {
        try {
            return new String(PlayGames.getSnapshotsClient(activity).open(name, true).getResult()
                    .getData().getSnapshotContents().readFully());
        } catch (java.io.IOException e) {
            // IOException becomes an AssertionError so the lambdas given to waitFor need not
            // handle a checked exception.
            throw new AssertionError(e);
        }
    }
}
