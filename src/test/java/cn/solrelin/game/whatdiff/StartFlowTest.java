/*
 * Follows the launch path from SplashActivity to StartActivity. The splash initialises MM billing,
 * shows its image after a short delay and, about 1.5 s later, starts the start screen and
 * finishes; a tap starts it at once, and Back finishes the splash so its timer starts nothing. The
 * tests advance the paused main looper by fixed durations to reach each timed step, and
 * getNextStartedActivity() hands each started intent out once, so a later null proves nothing more
 * was started. The last test checks the level and best score the start screen reads from saved
 * progress.
 */
package cn.solrelin.game.whatdiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.solrelin.android.pay.mmbilling.EMMMBillingManager;
import cn.solrelin.game.whatdiff.activity.SplashActivity;
import cn.solrelin.game.whatdiff.activity.StartActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void launcherShowsSplashThenStartScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The billing manager's init flag is private, so it is read by reflection.
        Field init = EMMMBillingManager.class.getDeclaredField("bInit");
        init.setAccessible(true);
        assertTrue(init.getBoolean(EMMMBillingManager.getInstance()));

        // 10 ms is enough for the splash image to be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_splash_gs).getVisibility());
        // After 1500 ms more the splash starts the start screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // A sandbox of its own loads the app's classes again, and the MM native library, already bound
    // to the other sandbox's classes in this JVM, can't be loaded for these.
    @Test
    @Config(instrumentedPackages = "standin")
    public void launcherStartsWhenTheNativeLibraryCantBeLoaded() {
        // Here billing init can't load its library, yet the splash still moves on once the 1510 ms
        // pass.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1510));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void oneTapOnTheSplashStartsOneStartScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A down followed by an up at the same point forms one tap.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // getNextStartedActivity() consumes each intent, so null here means the tap started one
        // screen only.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // the splash's own timer starts nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1510));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Back is sent as a down and an up, the way a key press arrives on a device.
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            controller.get().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(controller.get().isFinishing());
        // After the splash is destroyed, its posted timer must start nothing during the next 1500
        // ms.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void startScreenShowsSavedLevelAndBestScore() {
        SeekDifferencesApp app = (SeekDifferencesApp) org.robolectric.RuntimeEnvironment.getApplication();
        app.saveCurScene(2);
        app.saveCurLevel(3);
        app.saveHighestScore(640);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        // scenes 0 and 1 hold 5 levels each, so level 3 of scene 2 is level 14 overall
        assertEquals("14", ((TextView) start.findViewById(R.id.tv_start_levelNum)).getText().toString());
        // The best score is shown in parentheses.
        assertEquals("(640)", ((TextView) start.findViewById(R.id.tv_start_score)).getText().toString());
    }
}
