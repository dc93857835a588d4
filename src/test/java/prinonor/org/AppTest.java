/*
 * Base for the app's Robolectric tests, which run MainActivity on the paused main looper. start
 * builds activities through the full lifecycle and keeps their controllers. idle is the one place
 * time moves: it advances the looper in frame-sized steps and draws every started activity whose
 * game canvas is dirty. The touch helpers and waitFor all go through idle, so timers, animations
 * and drawing advance together, and every touch is followed by 200 ms of app time.
 */
package prinonor.org;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the real MainActivity and plays it as a user does: time passes on the main looper,
 * where the app's own timer runs, and buttons are touched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Every controller from start, in order, so idle draws all started activities and controller
     * can find one again.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    /**
     * Made at the size of the first window drawn and reused for every later draw.
     */
    private Bitmap screen;

    MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume().visible();
        started.add(controller);
        return controller.get();
    }

    /** Runs the activity's lifecycle, as the system does when the user leaves and comes back. */
    ActivityController<MainActivity> controller(MainActivity activity) {
        // Throws NoSuchElementException for an activity that start did not build in the same test.
        return started.stream().filter(c -> c.get() == activity).findFirst().get();
    }

    /** A started app past the privacy screen, on its title page. */
    MainActivity startAccepted() {
        MainActivity activity = start();
        // 2100 ms is past the two-second delay before the privacy screen appears.
        idle(2100);
        activity.findViewById(R.id.b_privacy_accept).performClick();
        idle(200);
        return activity;
    }

    /** From the title page, Play and then Start: the level the preplay screen names runs. */
    void startGame(MainActivity activity) {
        tap(activity.b_cimlap_preplay_game_button);
        tap(activity.b_cimlap_start_game_button);
    }

    /** Lets time pass, drawing a frame whenever the game canvas asks for one, as a display does. */
    void idle(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        for (long now = SystemClock.uptimeMillis(); now < end; now = SystemClock.uptimeMillis()) {
            // The loop ends only because idleFor moves uptime forward. Steps are at most 16 ms,
            // about one frame, and the last is cut short, so idle(50) runs 16, 16, 16 and 2 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, end - now)));
            for (ActivityController<MainActivity> controller : started) {
                MainActivity activity = controller.get();
                // The canvas may not exist yet, and a frame is drawn only when the canvas asks for
                // one.
                if (activity.jatekterCanvas != null && activity.jatekterCanvas.isDirty()) {
                    draw(activity);
                }
            }
        }
    }

    /** Draws the activity's window, as the screen shows it. */
    Bitmap draw(MainActivity activity) {
        View window = activity.getWindow().getDecorView();
        if (screen == null) {
            screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        }
        window.draw(new Canvas(screen));
        return screen;
    }

    /** Touches a view down and up, then lets the app's timer react. */
    void tap(View view) {
        press(view);
        release(view);
    }

    void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
    }

    void release(View view) {
        touch(view, MotionEvent.ACTION_UP);
    }

    private void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One pointer event at (1, 1) in the view's own coordinates, with no meta keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle(200);
    }

    /** Lets time pass until the condition holds, for at most millis; real time passes too, for
     *  the app's threads and for the hold delay, which reads the wall clock. */
    void waitFor(long millis, BooleanSupplier condition) {
        // The condition is checked before each round. waitFor(5000, ...) tries up to 100 rounds of
        // 50 ms app time plus 10 ms real sleep, and the final assert fails the test if the
        // condition never held.
        for (long i = 0; i < millis / 50 && !condition.getAsBoolean(); i++) {
            idle(50);
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Holds a view down until the condition holds, for at most 5 s. */
    void holdUntil(View view, BooleanSupplier done) {
        press(view);
        waitFor(5000, done);
        release(view);
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
