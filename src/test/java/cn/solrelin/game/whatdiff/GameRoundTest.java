/*
 * Drives GameActivity rounds under Robolectric with the main looper paused, so game time moves
 * only through idle. round starts a game the way the level map does and waits out its loading
 * countdown, tap and tapArea send touches to the left picture, and waitForNextScreen steps the
 * clock until the game starts another screen. The tests check time rewards and penalties, the win
 * and loss paths, the relive dialog, the four tools, and saving a paused round for the next start.
 * Each started controller is kept in rounds so that it is torn down after the test.
 */
package cn.solrelin.game.whatdiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.solrelin.game.whatdiff.activity.DialogResult;
import cn.solrelin.game.whatdiff.activity.GameActivity;
import cn.solrelin.game.whatdiff.activity.LevelActivity;
import cn.solrelin.game.whatdiff.activity.ResultActivity;
import cn.solrelin.game.whatdiff.activity.StartActivity;
import cn.solrelin.game.whatdiff.common.Constant;
import cn.solrelin.game.whatdiff.entity.CustomImage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameRoundTest {

    /** Centres of the five areas of assets/meinv.xml, in dp. */
    private static final int[][] AREAS = {{25, 25}, {75, 55}, {125, 105}, {165, 35}, {45, 125}};

    /**
     * The running application, used to seed and read the saved level, mark, tool stocks and scores
     * that GameActivity reads and writes.
     */
    private final SeekDifferencesApp app = (SeekDifferencesApp) RuntimeEnvironment.getApplication();
    /**
     * Every controller started by round; a test that destroys one itself removes it here, so that
     * stopRounds does not destroy it a second time.
     */
    private final List<ActivityController<GameActivity>> rounds = new ArrayList<>();

    @After
    public void stopRounds() {
        // Pause, stop and destroy, in that order, give each round the normal end of its lifecycle
        // after the test.
        for (ActivityController<GameActivity> round : rounds) {
            round.pause().stop().destroy();
        }
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every message due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts a round as LevelActivity does and lets the loading countdown run. */
    private ActivityController<GameActivity> round(int start) {
        // iStart is the level offset that LevelActivity passes on; LevelMapTest expects iStart 5
        // to reach GameActivity unchanged.
        Intent intent = new Intent(app, GameActivity.class).putExtra("iStart", start);
        ActivityController<GameActivity> round = Robolectric.buildActivity(GameActivity.class, intent).setup();
        rounds.add(round);
        // Focus is passed in as the home screen would pass it; 2400 ms of looper time then covers
        // the loading countdown, after which the timer must be running.
        round.windowFocusChanged(true);
        idle(2400);
        assertTrue(Constant.bTiming);
        return round;
    }

    private static CustomImage left(GameActivity game) {
        return game.findViewById(R.id.leftView);
    }

    private static void tap(GameActivity game, int x, int y) {
        // Positions are given in dp, as in AREAS, and scaled by the app's density; for example,
        // (25,25) at density 2 touches pixel (50,50). Only ACTION_DOWN is sent, and the tests
        // expect that alone to count as a tap.
        float density = SeekDifferencesApp.fDensity;
        left(game).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * density, y * density, 0));
    }

    private static void tapArea(GameActivity game, int area) {
        // Idling on both sides runs whatever is due on the main looper, so the caller sees the hit
        // settled; hits made through here are checked with a few units of tolerance, while plain
        // taps are checked exactly.
        idle(0);
        tap(game, AREAS[area][0], AREAS[area][1]);
        idle(0);
    }

    /** Lets the clock run in real time until the game opens another screen. */
    private static Intent waitForNextScreen(GameActivity game) throws InterruptedException {
        // At most 200 steps of 100 ms looper time (20 s of game clock), each followed by 20 ms of
        // real sleep; the first Intent the game has started is returned, otherwise the helper
        // fails.
        for (int i = 0; i < 200; i++) {
            idle(100);
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no next screen");
    }

    /**
     * Misses at (190,140), outside all five areas, cost 100 each, a hit adds about 150, and
     * finding the fifth area wins with result 1 and the score saved as the highest.
     */
    @Test
    public void hitsAddTimeMissesTakeItAndFiveHitsWin() throws Exception {
        GameActivity game = round(0).get();
        CustomImage left = left(game);
        assertNotNull(((BitmapDrawable) left.getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((CustomImage) game.findViewById(R.id.rightView)).getDrawable()).getBitmap());

        idle(0);
        float before = left.getLeftTime();
        tap(game, 190, 140);
        tap(game, 190, 140);
        // Two misses: for example, from 1000 the time left must read exactly 800.
        assertEquals(before - 200, left.getLeftTime(), 0);

        before = left.getLeftTime();
        tapArea(game, 0);
        assertEquals(before + 150, left.getLeftTime(), 3);
        // point_arr holds the indices of the found areas, in the order they were found.
        assertEquals(1, game.hasFound);
        assertEquals(Arrays.asList(0), left.point_arr);

        // a found area counts as a miss when tapped again
        before = left.getLeftTime();
        tap(game, AREAS[0][0], AREAS[0][1]);
        assertEquals(before - 100, left.getLeftTime(), 0);

        for (int area = 1; area < 5; area++) {
            tapArea(game, area);
        }
        int score = game.iScore;
        assertTrue(score > 0);
        // The score must already be stored as the highest score before the result screen opens.
        assertEquals(score, app.getHighestScore());
        Intent result = waitForNextScreen(game);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("result", -1));
        assertEquals(score, result.getIntExtra("iscore", -1));
    }

    @Test
    public void timeOutOnFirstLevelLoses() throws Exception {
        // The mark is the saved time left, as the pause test shows, so a mark of 3 makes the round
        // run out almost at once; on the first level that leads straight to the result screen with
        // result 2 and nothing found.
        app.saveCurMark(3);
        GameActivity game = round(0).get();
        Intent result = waitForNextScreen(game);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("result", -1));
        assertEquals(0, result.getIntExtra("hasFound", -1));
    }

    /**
     * On a later level (saved level 1), the same 3-unit timeout is expected to set
     * GameActivity.iGameStatus to GAME_STATUS_RELIVE and show a DialogResult instead of the result
     * screen; the loop waits up to 200 steps for that.
     */
    private DialogResult loseLaterLevel() throws InterruptedException {
        app.saveCurLevel(1);
        app.saveCurMark(3);
        GameActivity game = round(0).get();
        for (int i = 0; i < 200 && GameActivity.iGameStatus != GameActivity.GAME_STATUS_RELIVE; i++) {
            idle(100);
            Thread.sleep(20);
        }
        DialogResult dialog = (DialogResult) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Pressing OK in the relive dialog disables the button and re-enables it within 250 ms with
     * the dialog still open; closing the dialog gives result 2, and Back returns to the level map
     * at level 0 with the saved level reset to 0.
     */
    @Test
    public void reliveOffersPurchaseClosesToResultOrBacksToLevelMap() throws Exception {
        DialogResult dialog = loseLaterLevel();
        GameActivity game = rounds.get(0).get();
        dialog.btnOK.performClick();
        assertFalse(dialog.btnOK.isClickable());
        idle(250);
        assertTrue(dialog.btnOK.isClickable());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_relive_close).performClick();
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("result", -1));

        // A second round is started for the Back case, so its controller is rounds.get(1).
        dialog = loseLaterLevel();
        game = rounds.get(1).get();
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent level = shadowOf(game).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(0, level.getIntExtra("iLevel", -1));
        assertEquals(0, app.getCurLevel());
    }

    @Test
    public void toolsWorkAndTakeOneFromTheStock() throws Exception {
        // A mark of 500 gives enough time that the round cannot end while the tools are tried.
        app.saveCurMark(500);
        GameActivity game = round(0).get();
        CustomImage left = left(game);

        idle(0);
        float before = left.getLeftTime();
        game.findViewById(R.id.btn_hour).performClick();
        idle(600);
        // The clock tool adds 250 units of time, and its stock and its counter text both read 1
        // afterwards.
        assertEquals(before + 250, left.getLeftTime(), 2);
        assertEquals(1, app.getHourTimes());
        assertEquals("1", ((TextView) game.findViewById(R.id.tv_hour_times)).getText().toString());

        game.findViewById(R.id.btn_freeze).performClick();
        idle(600);
        assertTrue(Constant.bFreezing);
        // While frozen, the time left stays fixed even across 400 ms of real time; 10600 ms more
        // of looper time ends the freeze.
        before = left.getLeftTime();
        Thread.sleep(400);
        idle(0);
        assertEquals(before, left.getLeftTime(), 0);
        idle(10600);
        assertFalse(Constant.bFreezing);
        assertEquals(1, app.getFreezeTimes());

        // Help finds one area for the player and takes one from its stock.
        game.findViewById(R.id.btn_help).performClick();
        idle(0);
        assertEquals(1, game.hasFound);
        assertEquals(1, app.getHelpTimes());

        // Skipping ends the round as a win, with all five areas marked and bToolsUsed set on the
        // result Intent.
        game.findViewById(R.id.btn_skiplevel).performClick();
        assertEquals(1, app.getSkipLevelTimes());
        Intent result = waitForNextScreen(game);
        assertEquals(1, result.getIntExtra("result", -1));
        assertTrue(result.getBooleanExtra("bToolsUsed", false));
        assertEquals(5, left.point_arr.size());
    }

    @Test
    public void emptyToolOffersAPurchaseThatStaysUnpaid() {
        app.saveHelpTimes(0);
        GameActivity game = round(0).get();
        game.findViewById(R.id.btn_help).performClick();
        idle(0);
        assertEquals(0, app.getHelpTimes());
        assertEquals("0", ((TextView) game.findViewById(R.id.tv_help_times)).getText().toString());
        assertEquals(0, game.hasFound);
    }

    @Test
    public void pauseSavesTheRoundAndTheNextStartRestoresIt() {
        // Pausing after two hits saves the time left as an int mark, the found count and the found
        // list; leaving for the menu and starting a new round restores them, with the time at most
        // 20 units below the mark.
        ActivityController<GameActivity> round = round(0);
        GameActivity game = round.get();
        tapArea(game, 0);
        tapArea(game, 3);
        game.findViewById(R.id.btn_pause).performClick();
        DialogResult dialog = (DialogResult) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int mark = app.getCurMark();
        assertEquals((int) left(game).getLeftTime(), mark);
        assertEquals(2, app.getCurPoint());
        assertEquals(Arrays.asList(0, 3), app.getCurList());

        dialog.findViewById(R.id.btn_dialog_pasue_continue).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // Losing and regaining window focus after Continue must leave the round running with the
        // timer on.
        round.windowFocusChanged(false);
        round.windowFocusChanged(true);
        assertEquals(GameActivity.GAME_STATUS_RUN, GameActivity.iGameStatus);
        assertTrue(Constant.bTiming);

        game.findViewById(R.id.btn_pause).performClick();
        mark = app.getCurMark();
        dialog = (DialogResult) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_pasue_menu).performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        // Destroyed here and dropped from rounds, so the handler check below runs after the screen
        // is gone and stopRounds does not repeat the teardown.
        round.pause().stop().destroy();
        rounds.remove(round);
        // the tool buttons' bounce stops with the screen
        assertFalse(game.mHandler.hasMessages(9999));

        GameActivity again = round(0).get();
        assertEquals(2, again.hasFound);
        assertEquals(Arrays.asList(0, 3), left(again).point_arr);
        assertTrue(left(again).getLeftTime() <= mark);
        assertTrue(left(again).getLeftTime() > mark - 20);
    }
}
