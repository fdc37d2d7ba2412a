/*
 * Runs the app from its launcher Intent without a device and prints the splash and the screen it
 * starts, each with its visible texts; it asserts nothing.
 */
package cn.solrelin.game.whatdiff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/**
 * The README's start command: starts the stand-in server, sends the launcher Intent the way the home screen does, lets the
 * splash run out and prints each screen reached with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        GameServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.solrelin.game.whatdiff");
        Activity splash = show(intent);
        // 1510 ms of looper time lets the splash's delayed step run, and the Intent it starts is
        // then built and shown the same way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1510));
        show(shadowOf(splash).getNextStartedActivity());
    }

    private static Activity show(Intent intent) throws Exception {
        // The Activity class is taken from the Intent's component name, so any screen the app
        // starts can be shown here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the messages posted during setup, so the texts are read after they are filled in.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + type.getSimpleName() + texts);
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with all its children; empty texts are
        // left out, and the rest are appended depth first, one indented line each.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
