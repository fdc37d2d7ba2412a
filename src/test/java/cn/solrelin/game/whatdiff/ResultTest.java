/*
 * Checks the win, lose and clearance screens, which read the "result", "iscore", "hasFound" and
 * "iStart" extras, update the scene, level, scores and missions saved on SeekDifferencesApp, and
 * then start LevelActivity or StartActivity. Each test opens a screen with open(), reads its
 * texts, and looks at the next intent it started. The level number a screen shows matches iStart
 * plus the saved level plus one: 0 + 2 + 1 = 3 for the first win, 5 + 3 + 1 = 9 for the loss, 90 +
 * 9 + 1 = 100 for the clearance.
 */
package cn.solrelin.game.whatdiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.solrelin.game.whatdiff.activity.ClearaceAcitvity;
import cn.solrelin.game.whatdiff.activity.LevelActivity;
import cn.solrelin.game.whatdiff.activity.ResultActivity;
import cn.solrelin.game.whatdiff.activity.StartActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    private final SeekDifferencesApp app = (SeekDifferencesApp) RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> type, Intent extras) {
        // Copies the extras into a new intent aimed at the given activity, then runs create, start
        // and resume.
        return Robolectric.buildActivity(type, new Intent(extras).setClass(app, type)).setup().get();
    }

    private ResultActivity win(int score, int start) {
        // Result 1 marks a win; iStart is the overall index of the scene's first level.
        return open(ResultActivity.class, new Intent().putExtra("result", 1).putExtra("iscore", score)
                .putExtra("iStart", start));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void winShowsScoreAndSavesTheNextLevel() {
        app.saveCurLevel(2);
        ResultActivity result = win(640, 0);
        assertEquals("Score 640 on level 3", text(result, R.id.tv_win_tip));
        assertTrue(Arrays.asList(result.getResources().getStringArray(R.array.win_titles))
                .contains(text(result, R.id.tv_win_title)));
        // No mission is met on this level, so the reward line is empty.
        assertEquals("", text(result, R.id.tv_win_reward));
        assertEquals(3, app.getCurLevel());
        // The win saves the next level, 3, as both current and old level.
        assertEquals(3, app.getOldLevel());

        result.findViewById(R.id.tv_win).performClick();
        Intent level = next(result);
        assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(0, level.getIntExtra("iScene", -1));
        assertEquals(3, level.getIntExtra("iLevel", -1));
        assertEquals(2, level.getIntExtra("iFrom", -1));
        // These are the extras the win button passes to the level map: scene 0, next level 3,
        // iFrom 2 and iCategory 2.
        assertEquals(2, level.getIntExtra("iCategory", -1));
    }

    @Test
    public void missionRewardIsGivenOnceWhenItsScoreIsReached() {
        // level 13 overall; mission_13 is "0,400,2,0": 2 clocks for a score of 400
        app.saveCurScene(2);
        app.saveCurLevel(2);
        // A score of 399 is one point short of 400, so no reward is shown and the clocks stay at
        // 2.
        ResultActivity result = win(399, 10);
        assertEquals("", text(result, R.id.tv_win_reward));
        assertEquals(2, app.getHourTimes());
        // The mission is already marked done after the short score, so resetMissions is needed
        // before the next try can earn the reward.
        assertTrue(app.getMissionDone(13));

        app.resetMissions();
        app.saveCurLevel(2);
        result = win(640, 10);
        assertEquals("Mission reward: Clock x 2", text(result, R.id.tv_win_reward));
        // The two mission clocks are added to the 2 already held: 2 + 2 = 4.
        assertEquals(4, app.getHourTimes());

        app.saveCurLevel(2);
        // With the mission done, a third win gives no reward and the count stays at 4.
        result = win(640, 10);
        assertEquals("", text(result, R.id.tv_win_reward));
        assertEquals(4, app.getHourTimes());
    }

    @Test
    public void lastLevelOfASceneMovesToTheNextSceneAfterThreeSeconds() {
        // offline: sending the score at a scene's end is ServerTest's part
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Level 4 is the last of a scene, so the win moves on to scene 1, level 0, and records the
        // best score 900 as the old score.
        app.saveCurLevel(4);
        app.saveHighestScore(900);
        ResultActivity result = win(500, 0);
        assertEquals(1, app.getCurScene());
        assertEquals(0, app.getCurLevel());
        assertEquals(900, app.getOldScore());

        // The move to the next scene is posted with a delay; advancing the clock 3000 ms lets it
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent level = next(result);
        assertEquals(1, level.getIntExtra("iScene", -1));
        assertEquals(0, level.getIntExtra("iLevel", -1));
        // The intent for scene 1 carries iStart 5, its first overall level.
        assertEquals(5, level.getIntExtra("iStart", -1));
        assertEquals(3, level.getIntExtra("iCategory", -1));
    }

    @Test
    public void loseShowsWhatWasLeftAndSendsBackToTheSceneStart() {
        app.saveCurScene(1);
        app.saveCurLevel(3);
        // Result 2 marks a loss; with 2 found the screen reports 3 left.
        ResultActivity result = open(ResultActivity.class, new Intent().putExtra("result", 2)
                .putExtra("hasFound", 2).putExtra("iStart", 5));
        assertEquals("3 differences left on level 9", text(result, R.id.tv_lose_tip));
        // A loss sends the saved level back to the scene's first level.
        assertEquals(0, app.getCurLevel());

        // Back does the same as the lose button and opens the level map at the scene start.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent level = next(result);
        assertEquals(LevelActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(1, level.getIntExtra("iScene", -1));
        assertEquals(0, level.getIntExtra("iLevel", -1));
        assertEquals(3, level.getIntExtra("iFrom", -1));
        assertEquals(1, level.getIntExtra("iCategory", -1));
    }

    @Test
    public void clearanceShowsScoreAndReturnsToStart() {
        app.saveCurScene(10);
        app.saveCurLevel(9);
        ClearaceAcitvity clear = open(ClearaceAcitvity.class, new Intent().putExtra("iscore", 700).putExtra("iStart", 90));
        assertEquals("Score 700 on level 100", text(clear, R.id.tv_win_tip));
        assertEquals(clear.getString(R.string.title_clearance), text(clear, R.id.tv_win_title));
        clear.findViewById(R.id.tv_win).performClick();
        assertEquals(StartActivity.class.getName(), next(clear).getComponent().getClassName());

        // With score -1 and no iStart the tip is hidden, and Back still returns to the start
        // screen.
        clear = open(ClearaceAcitvity.class, new Intent().putExtra("iscore", -1));
        assertEquals(View.INVISIBLE, clear.findViewById(R.id.tv_win_tip).getVisibility());
        clear.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(StartActivity.class.getName(), next(clear).getComponent().getClassName());
    }
}
