/*
 * Exercises StartActivity's controls: the sliding options panel with its help and about dialogs,
 * the music toggle and background track, the exit prompt, sharing, the more-games link, and the
 * play button's choice of next screen. Most tests build the screen with start(), which also runs
 * the tasks already due on the paused main looper, then press a view, idle again, and inspect the
 * resulting dialog, toast, popup, log line or started intent. Saved progress on SeekDifferencesApp
 * and the static StartActivity.iTag_Musci carry state between steps, so tests set them before
 * building or pressing. installShareApp() is package-private static so other tests can also
 * register an app that takes ACTION_SEND.
 */
package cn.solrelin.game.whatdiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.game.whatdiff.activity.ClearaceAcitvity;
import cn.solrelin.game.whatdiff.activity.GameActivity;
import cn.solrelin.game.whatdiff.activity.LevelActivity;
import cn.solrelin.game.whatdiff.activity.StartActivity;
import cn.solrelin.game.whatdiff.util.CmPopupWindow;
import cn.solrelin.game.whatdiff.util.ShareLayout;
import cn.solrelin.game.whatdiff.util.SoundManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private final SeekDifferencesApp app = (SeekDifferencesApp) RuntimeEnvironment.getApplication();

    private StartActivity start() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Idling for 0 ms runs only tasks already due, without moving the clock.
        idle(0);
        return start;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int backgroundRes(View view) {
        // The shadow records which drawable resource a background was made from, so the icon can
        // be compared by id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void optionsSlideOutAndBackAndOpenHelpAndAbout() {
        StartActivity start = start();
        View help = start.findViewById(R.id.btn_start_help);
        // The options button toggles the panel: the first press shows help, the second hides it.
        start.findViewById(R.id.btn_site).performClick();
        idle(0);
        assertEquals(View.VISIBLE, help.getVisibility());
        start.findViewById(R.id.btn_site).performClick();
        idle(0);
        assertEquals(View.GONE, help.getVisibility());

        // The arrays are paired by index: help is closed by btn_start_close_help, about by
        // btn_starthelp_close.
        int[] buttons = {R.id.btn_start_help, R.id.btn_start_about};
        int[] closers = {R.id.btn_start_close_help, R.id.btn_starthelp_close};
        for (int i = 0; i < 2; i++) {
            // The panel is opened again each round because choosing an option folds it.
            start.findViewById(R.id.btn_site).performClick();
            idle(0);
            start.findViewById(buttons[i]).performClick();
            idle(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // choosing an option folds the options back in
            assertEquals(View.GONE, help.getVisibility());
            dialog.findViewById(closers[i]).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void musicButtonTogglesFlagAndIcon() {
        StartActivity start = start();
        View music = start.findViewById(R.id.ib_start_music);
        // Music starts on, with the matching on icon.
        assertTrue(app.getMusicFlag());
        assertEquals(R.drawable.start_music_on, backgroundRes(music));
        music.performClick();
        assertFalse(app.getMusicFlag());
        assertEquals(R.drawable.start_no_music, backgroundRes(music));
        music.performClick();
        assertTrue(app.getMusicFlag());
        assertEquals(R.drawable.start_music_on, backgroundRes(music));
    }

    @Test
    public void musicOffAtFirstPlaysOnceTurnedOn() {
        // Registers a 60000 ms track for the bg_sound resource URI so the shadow media player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.bg_sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
        StartActivity.iTag_Musci = 2;
        app.setMusicFlag(false);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // The background track is a private field of the SoundManager singleton, so it is read by
        // reflection.
        MediaPlayer track = ReflectionHelpers.getField(SoundManager.getInstance(), "mediaBg");
        // as on a device, pausing a track that never started is an error
        shadowOf(track).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Pausing and resuming while music is off must not leave the track unable to start later.
        controller.pause().resume();
        controller.get().findViewById(R.id.ib_start_music).performClick();
        assertTrue(track.isPlaying());
    }

    @Test
    public void exitAsksThePlatformAndOnlyYesFinishes() {
        StartActivity start = start();
        // Back opens the exit prompt; No leaves the screen running.
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(start.isFinishing());

        start.findViewById(R.id.btn_start_exit).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Set to 5 first, so the check below shows that Yes sets it to 1.
        StartActivity.iTag_Musci = 5;
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(start.isFinishing());
        assertEquals(1, StartActivity.iTag_Musci);
    }

    @Test
    public void shareWithoutAppsShowsToast() {
        StartActivity start = start();
        start.findViewById(R.id.ib_start_share).performClick();
        // No app is installed to take ACTION_SEND, so sharing only shows this toast.
        assertEquals(start.getString(R.string.no_share_app), ShadowToast.getTextOfLatestToast());
    }

    /** Installs pkg with a launcher activity and the activity that takes ACTION_SEND. */
    static ComponentName installShareApp(String pkg, String sendActivity) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ComponentName send = new ComponentName(pkg, sendActivity);
        // The launcher filter makes the package show up as an app with a main screen.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        IntentFilter sendFilter = new IntentFilter(Intent.ACTION_SEND);
        sendFilter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // Both literal types are well formed, so the exception is only turned into a test
            // failure.
            sendFilter.addDataType("text/plain");
            sendFilter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package is registered before its activities and filters are added to it.
        packages.installPackage(info);
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);
        packages.addActivityIfNotPresent(send);
        packages.addIntentFilterForActivity(send, sendFilter);
        return send;
    }

    @Test
    public void shareToInstalledTwitterSendsToIt() {
        ComponentName send = installShareApp(ShareLayout.TWITTER_PKG, ShareLayout.TWITTER_PKG + ".Send");
        StartActivity start = start();
        start.findViewById(R.id.ib_start_share).performClick();
        // With a send target installed, no toast appears; a share popup opens instead.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The popup is read from the application's shadow; its btn_weibo button is the one that
        // sends to the Twitter package.
        View twitter = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_weibo);
        assertEquals(View.VISIBLE, twitter.getVisibility());
        twitter.performClick();
        Intent sent = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent names the installed send activity directly.
        assertEquals(send, sent.getComponent());
    }

    @Test
    public void aPopupBuiltBySizeTakesItsContentLater() {
        StartActivity start = start();
        // Built from a width and height only, the popup gets its content afterwards and must still
        // show.
        CmPopupWindow popup = new CmPopupWindow(200, 100);
        popup.setContentView(new TextView(start));
        popup.showAtLocation(start.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        assertTrue(popup.isShowing());
    }

    @Test
    public void moreGamesGoesToThePlatform() {
        StartActivity start = start();
        start.findViewById(R.id.ib_start_more).performClick();
        // The platform's more-games call shows up as the last log line under GameInterface.TAG.
        assertEquals("viewMoreGames", ShadowLog.getLogsForTag(GameInterface.TAG).get(
                ShadowLog.getLogsForTag(GameInterface.TAG).size() - 1).msg);
    }

    private Intent play() {
        StartActivity start = start();
        start.findViewById(R.id.ib_start_play).performClick();
        // the screen changes when the press animation ends
        idle(700);
        // The start screen finishes as it opens the next one.
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void playOpensLevelMapSavedRoundOrClearance() {
        app.saveCurScene(1);
        app.saveCurLevel(2);
        Intent level = play();
        assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(1, level.getIntExtra("iScene", -1));
        assertEquals(2, level.getIntExtra("iLevel", -1));
        // Scene 1, level 2 opens the level map with iStart 5, the scene's first overall level.
        assertEquals(5, level.getIntExtra("iStart", -1));

        app.saveCurMark(300);
        // A nonzero saved mark means a round in progress, so play resumes it in GameActivity.
        assertEquals(GameActivity.class.getName(), play().getComponent().getClassName());

        app.saveCurMark(0);
        app.saveCurScene(10);
        app.saveCurLevel(9);
        // With no mark and scene 10, level 9 saved, play opens the clearance screen with iStart
        // 90.
        Intent clear = play();
        assertEquals(ClearaceAcitvity.class.getName(), clear.getComponent().getClassName());
        assertEquals(90, clear.getIntExtra("iStart", -1));
    }
}
