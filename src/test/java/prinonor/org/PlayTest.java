/*
 * Plays levels through the real MainActivity and checks the board array jatekter, the miner's
 * position fields and the screens shown. Touch play uses the right-hand stubs, which a fresh start
 * shows. Keys go in through dispatchKeyEvent, each followed by 200 ms of app time. Long moves use
 * holdUntil, so a test waits for a position instead of counting steps. Some tests edit the board
 * directly to set up a fall or an exit, and they set utolsoadmegjelenes to now so no ad step gets
 * in the way.
 */
package prinonor.org;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import SyreMex.IOplObject;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 7, 9 to 11, 14 and 22: playing levels through the real MainActivity. */
public class PlayTest extends AppTest {

    /** Title page, Play, Start: the level the preplay screen names is running. */
    private MainActivity startLevel() {
        MainActivity a = startAccepted();
        startGame(a);
        return a;
    }

    private void key(MainActivity a, int action, int code) {
        a.dispatchKeyEvent(new KeyEvent(action, code));
        // Unlike MenuTest's key, this one idles 200 ms after each event.
        idle(200);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static int[][] copy(int[][] board) {
        // Each column array is cloned, since cloning only the outer array would share the columns
        // with the live board.
        int[][] c = new int[board.length][];
        for (int i = 0; i < board.length; i++) {
            c[i] = board[i].clone();
        }
        return c;
    }

    private void waitForFile(MainActivity a, String name) {
        File f = new File(a.getFilesDir(), name);
        // Waits up to 2 s until the file exists and holds at least one byte.
        waitFor(2000, () -> f.isFile() && f.length() > 0);
    }

    private Drawable.ConstantState drawable(MainActivity a, int id) {
        // Drawables are compared by ConstantState, since each getDrawable returns a new Drawable
        // while drawables from the same resource share their state.
        return a.getResources().getDrawable(id, null).getConstantState();
    }

    /** Job 3: Play, then Start plays the level the preplay screen names. */
    @Test
    public void playThenStartPlaysTheNamedLevel() {
        MainActivity a = startAccepted();
        tap(a.b_cimlap_preplay_game_button);
        assertTrue(shown(a.stub_preplay));
        assertEquals("Now you need to complete\nlevel 1.", text(a.t_preplay_current_level));

        tap(a.b_cimlap_start_game_button);
        assertFalse(shown(a.stub_preplay));
        assertTrue(shown(a.stub_play_right));
        assertFalse(shown(a.stub_play));
        // Starting level 1 toasts its diamond goal, and the counter reads 0 of 2.
        assertEquals("You need to collect 2 diamonds.", ShadowToast.getTextOfLatestToast());
        assertEquals("0/2", text(a.b_diamonds_right));
        JatekVezerlo jv = a.jatekterCanvas.jv;
        assertEquals(1, jv.jatszottlevel);
        assertEquals(2, jv.jatekter[2][2]);
        // [8][2] is the cell whose figure shows the open door once the diamonds are in.
        assertEquals(10, jv.jatekter[8][2]);
    }

    /** Job 4: the grid lists each level once, marks completed ones, and a tap starts that level. */
    @Test
    public void levelGridShowsEachLevelOnceAndStartsTheTappedOne() {
        MainActivity a = startLevel();
        // Records a level record of 2 in plobj; the grid of three then marks its third entry
        // completed and the second new.
        a.plobj.setPalyarekord(2);
        tap(a.b_right_stop_game);
        tap(a.b_main);
        assertTrue(shown(a.stub_main_portrait));

        tap(a.b_cimlap_preplay_game_button);
        tap(a.b_cimlap_choose_a_level_button);
        assertTrue(shown(a.stub_levelselector));
        assertEquals(3, a.layout_levelselector_grid.getChildCount());
        View level2 = a.layout_levelselector_grid.getChildAt(1);
        assertEquals("2", text(level2));
        assertSame(drawable(a, R.drawable.ic_diamond_new), level2.getBackground().getConstantState());
        assertSame(drawable(a, R.drawable.ic_diamond_completed),
                a.layout_levelselector_grid.getChildAt(2).getBackground().getConstantState());

        tap(level2);
        assertTrue(shown(a.stub_play_right));
        assertEquals(2, a.jatekterCanvas.jv.jatszottlevel);
        // Level 2 starts with a goal of 20 diamonds, shown in both the counter and the toast.
        assertEquals("0/20", text(a.b_diamonds_right));
        assertEquals("You need to collect 20 diamonds.", ShadowToast.getTextOfLatestToast());
    }

    /** Jobs 5 and 6: grab, walk, collect, exit, ad step, next level. */
    @Test
    public void walkingGrabbingDiamondsExitAndNextLevel() {
        MainActivity a = startLevel();
        JatekVezerlo jv = a.jatekterCanvas.jv;

        // Holding grab while tapping right takes the cell at (3,2) and leaves the miner at (2,2).
        press(a.b_right_megfog);
        tap(a.b_right_nyiljobb);
        release(a.b_right_megfog);
        idle(300);
        assertEquals(0, jv.jatekter[3][2]);
        assertEquals(2, jv.jatekter[2][2]);

        // Walking right to x 4 collects the first diamond.
        holdUntil(a.b_right_nyiljobb, () -> jv.jatekos_log_x_poz >= 4);
        idle(300);
        assertEquals("1/2", text(a.b_diamonds_right));

        holdUntil(a.b_right_nyiljobb, () -> jv.jatekos_log_x_poz >= 6);
        idle(300);
        // After the second diamond the counter asks for the exit, a toast says the door opened,
        // and the door's figure changes.
        assertEquals("Go to exit!", text(a.b_diamonds_right));
        assertEquals("The door opened. You have to go there.", ShadowToast.getTextOfLatestToast());
        assertEquals("figura_ajto_nyitva_gif", jv.sz_fig[8][2].figura);

        holdUntil(a.b_right_nyiljobb, () -> shown(a.stub_level_completed));
        // Completing the level saves pl.txt, where palyak[0] turns 1 and palyak[1] stays 0.
        IOplObject pl = new IOplObject(a, "pl.txt", 4);
        pl.loadplObject();
        assertEquals(1, pl.palyak[0]);
        assertEquals(0, pl.palyak[1]);

        // The intermission follows; about 4 s later the play stub returns with the next-level
        // button.
        idle(300);
        assertTrue(shown(a.stub_intermission));
        assertFalse(shown(a.b_play_next_level_right));
        idle(4000);
        assertFalse(shown(a.stub_intermission));
        assertTrue(shown(a.stub_play_right));
        assertTrue(shown(a.b_play_next_level_right));

        tap(a.b_play_next_level_right);
        idle(200);
        // Level 2 starts with the miner at (3,3), a fresh counter and the next-level button hidden
        // again.
        assertEquals(2, jv.jatszottlevel);
        assertEquals(2, jv.jatekter[3][3]);
        assertEquals("0/20", text(a.b_diamonds_right));
        assertFalse(shown(a.b_play_next_level_right));
    }

    /** Job 6: the last level is followed by level 1, straight on when an ad was shown lately. */
    @Test
    public void afterTheLastLevelComesLevelOneWithoutAnotherAdWithinTenMinutes() {
        MainActivity a = startAccepted();
        tap(a.b_cimlap_preplay_game_button);
        tap(a.b_cimlap_choose_a_level_button);
        // The third grid cell, which is the last level here.
        tap(a.layout_levelselector_grid.getChildAt(2));
        JatekVezerlo jv = a.jatekterCanvas.jv;
        assertEquals(3, jv.jatszottlevel);
        int x = jv.jatekos_log_x_poz;
        int y = jv.jatekos_log_y_poz;
        // Puts the exit right of the miner and marks all diamonds as collected, so one step right
        // completes level 3.
        jv.jatekter[x + 1][y] = jv.FIGURA_KIJARAT;
        jv.gyujtott_gyemantok_szama = jv.gyujtendogyemantokszama;
        // An ad counted as shown just now means no intermission, which the under-4000 ms timing
        // below confirms.
        a.utolsoadmegjelenes = System.currentTimeMillis() / 1000;
        long begin = SystemClock.uptimeMillis();
        holdUntil(a.b_right_nyiljobb, () -> shown(a.b_play_next_level_right));
        assertTrue(SystemClock.uptimeMillis() - begin < 4000);
        // palyak[2] set to 1 records level 3 as completed, and the next level wraps to 1.
        assertEquals(1, a.plobj.palyak[2]);
        tap(a.b_play_next_level_right);
        idle(200);
        assertEquals(1, jv.jatszottlevel);
        assertEquals("0/2", text(a.b_diamonds_right));
    }

    /** Job 7: a stone landing on the miner leads to game over and the death menu. */
    @Test
    public void stoneLandingOnTheMinerEndsTheGame() {
        MainActivity a = startLevel();
        JatekVezerlo jv = a.jatekterCanvas.jv;
        // Walks the miner down to y 3. Emptying the cell above him and placing a stone two cells
        // above then makes the stone fall on him.
        holdUntil(a.b_right_nyille, () -> jv.jatekos_log_y_poz >= 3);
        idle(300);
        int x = jv.jatekos_log_x_poz;
        int y = jv.jatekos_log_y_poz;
        jv.jatekter[x][y - 1] = jv.FIGURA_URES;
        jv.jatekter[x][y - 2] = jv.FIGURA_KO;
        // Setting the last ad time to now keeps the ad step out, so the death menu follows the
        // game-over screen directly.
        a.utolsoadmegjelenes = System.currentTimeMillis() / 1000;

        waitFor(2000, () -> shown(a.stub_game_over));
        idle(2500);
        assertTrue(shown(a.stub_jatekmegall_portrait));
        // After a death the menu offers no Continue, Save or Load, only Main and Restart.
        assertFalse(shown(a.b_continue));
        assertFalse(shown(a.b_save));
        assertTrue(shown(a.b_main));
        assertFalse(shown(a.b_load_jatekmegall));
        assertTrue(shown(a.b_restart));
    }

    /** Job 9: the stop menu's Continue, Restart and Main. */
    @Test
    public void stopMenuContinuesRestartsAndGoesToTheTitlePage() {
        MainActivity a = startLevel();
        JatekVezerlo jv = a.jatekterCanvas.jv;
        // A deep copy of the starting board, for comparing after Restart.
        int[][] start = copy(jv.jatekter);
        holdUntil(a.b_right_nyiljobb, () -> jv.jatekos_log_x_poz >= 4);
        idle(300);

        tap(a.b_right_stop_game);
        assertTrue(shown(a.stub_jatekmegall_portrait));
        assertTrue(shown(a.b_continue));
        assertTrue(shown(a.b_save));
        assertTrue(shown(a.b_main));
        assertTrue(shown(a.b_restart));
        assertFalse(shown(a.b_load_jatekmegall));

        // Continue keeps the diamond count, and play goes on, as the further move shows.
        tap(a.b_continue);
        assertTrue(shown(a.stub_play_right));
        assertEquals("1/2", text(a.b_diamonds_right));
        int x = jv.jatekos_log_x_poz;
        holdUntil(a.b_right_nyiljobb, () -> jv.jatekos_log_x_poz > x);

        tap(a.b_right_stop_game);
        tap(a.b_restart);
        idle(300);
        assertTrue(shown(a.stub_play_right));
        assertEquals("0/2", text(a.b_diamonds_right));
        // Restart puts back the exact starting board, the miner at x 2 and an empty counter.
        assertArrayEquals(start, jv.jatekter);
        assertEquals(2, jv.jatekos_log_x_poz);

        tap(a.b_right_stop_game);
        tap(a.b_main);
        assertTrue(shown(a.stub_main_portrait));
        assertFalse(shown(a.stub_jatekmegall_portrait));
    }

    /** Jobs 10 and 11: Save, Main, then Load restores the board and resumes play. */
    @Test
    public void savedGameLoadsFromTheTitlePage() {
        MainActivity a = startLevel();
        JatekVezerlo jv = a.jatekterCanvas.jv;
        holdUntil(a.b_right_nyiljobb, () -> jv.jatekos_log_x_poz >= 4);
        idle(300);
        tap(a.b_save_right);
        // Save writes save.sav; the board and x are copied right after it for comparing after
        // load.
        waitForFile(a, "save.sav");
        int[][] saved = copy(jv.jatekter);
        int savedX = jv.jatekos_log_x_poz;

        holdUntil(a.b_right_nyiljobb, () -> jv.jatekos_log_x_poz > savedX);
        tap(a.b_right_stop_game);
        // With a save on disk, both the stop menu and the title page offer Load.
        assertTrue(shown(a.b_load_jatekmegall));
        tap(a.b_main);
        assertTrue(shown(a.b_load));

        tap(a.b_load);
        idle(300);
        assertTrue(shown(a.stub_play_right));
        // Load restores the saved board and counter and restarts play, as elindultajatek and the
        // further move show.
        assertArrayEquals(saved, jv.jatekter);
        assertEquals("1/2", text(a.b_diamonds_right));
        assertTrue(jv.elindultajatek);
        holdUntil(a.b_right_nyiljobb, () -> jv.jatekos_log_x_poz > savedX);
    }

    /** Job 14: the layout button switches the arrow group's layout. */
    @Test
    public void layoutButtonSwitchesTheArrowGroupOnRelease() {
        MainActivity a = startLevel();
        int bottom = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int center = RelativeLayout.CENTER_VERTICAL;
        // getRules is indexed by RelativeLayout verb; TRUE marks a rule as set and 0 as unset.
        int[] rules = ((RelativeLayout.LayoutParams) a.b_right_nyilbal.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[bottom]);
        assertEquals(0, rules[center]);
        assertEquals((int) a.getResources().getDimension(R.dimen.controlcontainer2szelesseg),
                a.b_right_gombcsoport_holder_1.getLayoutParams().width);

        // Pressing alone leaves the layout as it was; the switch happens on release.
        press(a.b_right_key_layout);
        assertEquals(RelativeLayout.TRUE, rules[bottom]);
        release(a.b_right_key_layout);
        int[] jobb = ((RelativeLayout.LayoutParams) a.b_right_nyiljobb.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, jobb[center]);
        assertEquals(0, jobb[bottom]);
        int side = (int) a.getResources().getDimension(R.dimen.controlcontainer);
        // The switched group is a square with controlcontainer on each side, while the first
        // layout is controlcontainer2szelesseg wide.
        assertEquals(side, a.b_right_gombcsoport_holder_1.getLayoutParams().width);
        assertEquals(side, a.b_right_gombcsoport_holder_1.getLayoutParams().height);

        tap(a.b_right_key_layout);
        // jobb was read before this tap, so the check holds only if the app edits these same
        // layout params in place; the group's height returns to controlcontainer2magassag.
        assertEquals(RelativeLayout.TRUE, jobb[bottom]);
        assertEquals((int) a.getResources().getDimension(R.dimen.controlcontainer2magassag),
                a.b_right_gombcsoport_holder_1.getLayoutParams().height);
    }

    /** Job 22: the level played last is offered on the next start. */
    @Test
    public void lastPlayedLevelIsOfferedOnTheNextStart() {
        MainActivity first = startAccepted();
        tap(first.b_cimlap_preplay_game_button);
        tap(first.b_cimlap_choose_a_level_button);
        tap(first.layout_levelselector_grid.getChildAt(1));
        // lastplayed.set is written once a level starts from the grid; the second activity reads
        // it and names level 2.
        waitForFile(first, "lastplayed.set");

        MainActivity second = start();
        idle(500);
        tap(second.b_cimlap_preplay_game_button);
        assertEquals("Now you need to complete\nlevel 2.", text(second.t_preplay_current_level));
    }

    /** Job 5 with keys: the default keys move and take. */
    @Test
    public void keyboardControlMovesAndTakesWithTheDefaultKeys() {
        MainActivity a = startAccepted();
        tap(a.b_settings);
        tap(a.b_control_keyboard);
        tap(a.b_settings_back);
        startGame(a);
        assertTrue(shown(a.stub_play));
        assertFalse(shown(a.stub_play_right));
        JatekVezerlo jv = a.jatekterCanvas.jv;

        // With left shift held as grab, down takes the cell below at (2,3) while the miner stays
        // at (2,2).
        key(a, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
        key(a, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
        idle(300);
        assertEquals(0, jv.jatekter[2][3]);
        assertEquals(2, jv.jatekter[2][2]);

        // A right arrow press moves him off (2,2).
        key(a, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(300);
        assertEquals(0, jv.jatekter[2][2]);
        assertTrue(jv.jatekos_log_x_poz >= 3);
    }

    /** Leaving the app stops the game; coming back goes on, with the old sounds released. */
    @Test
    public void pauseStopsTheGameAndResumeGoesOnWithFreshSounds() {
        // Empty media info for every source lets the game's MediaPlayers prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity a = startLevel();
        JatekVezerlo jv = a.jatekterCanvas.jv;
        MediaPlayer sound = a.z_ko;
        ActivityController<MainActivity> controller = controller(a);
        controller.pause();
        idle(300);
        // A stone over an empty cell at (20,10) and (20,11) stays put while paused, which shows
        // the game loop has stopped.
        jv.jatekter[20][10] = jv.FIGURA_KO;
        jv.jatekter[20][11] = jv.FIGURA_URES;
        idle(1000);
        assertEquals(jv.FIGURA_KO, jv.jatekter[20][10]);

        controller.resume();
        idle(1000);
        // After resume the stone has fallen, z_ko is a new player and the old one reached END, so
        // it was released.
        assertEquals(jv.FIGURA_URES, jv.jatekter[20][10]);
        assertNotSame(sound, a.z_ko);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    /** Sprites: a strip drawn before any phase is given shows its first frame. */
    @Test
    public void spriteStripDrawsItsFirstFrameBeforeAnyPhase() {
        MainActivity a = start();
        // The fresh strip is drawn once into a 32 by 32 bitmap. Bitmap.sameAs also compares size
        // and config, so the check needs frame 0 to be 32 by 32 ARGB_8888.
        ImageLoader strip = new ImageLoader(a, R.drawable.figura_jatekos_gif_fazisok, false);
        Bitmap drawn = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        strip.animaciosfazis(new Canvas(drawn), 0, 0, 0);
        assertTrue(drawn.sameAs(strip.fazisok.get(0)));
    }
}
