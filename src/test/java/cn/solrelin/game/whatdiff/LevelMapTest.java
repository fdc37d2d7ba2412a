/*
 * Opens LevelActivity with a scene, a level within that scene and the number of levels before the
 * scene, then checks what the level map shows. The checks cover the overall level number and its
 * digit images, the mission tip and reward, and the progress bar. They also cover starting the
 * game, going back, and sharing a snapshot through two share targets.
 */
package cn.solrelin.game.whatdiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.solrelin.game.whatdiff.activity.GameActivity;
import cn.solrelin.game.whatdiff.activity.LevelActivity;
import cn.solrelin.game.whatdiff.activity.StartActivity;
import cn.solrelin.game.whatdiff.common.CameraUtils;
import cn.solrelin.game.whatdiff.util.ShareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelMapTest {

    /**
     * Focus is given and the looper idled, so work posted on start or on focus has run before the
     * views are read.
     */
    private LevelActivity open(int scene, int level, int start) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class)
                .putExtra("iScene", scene).putExtra("iLevel", level).putExtra("iStart", start);
        ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String text(LevelActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int backgroundRes(LevelActivity activity, int id) {
        // Returns the drawable resource id that the view's background was created from, as
        // Robolectric records it.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void missionLevelShowsDigitsTipAndBar() {
        // level 13 overall: scene 2 starts after 10 levels
        LevelActivity level = open(2, 2, 10);
        assertEquals("13", text(level, R.id.tv_level_levelNum));
        // Two digits are shown as images with the hundreds image hidden: 13 uses img_num1 and then
        // img_num3.
        assertEquals(View.GONE, level.findViewById(R.id.iv_level_title_num1).getVisibility());
        assertEquals(R.drawable.img_num1, backgroundRes(level, R.id.iv_level_title_num2));
        assertEquals(R.drawable.img_num3, backgroundRes(level, R.id.iv_level_title_num3));
        // mission_13 is "0,400,2,0": score 400 for 2 clocks
        assertEquals("Mission: score 400 or more to get 2 Clock", text(level, R.id.tv_level_tip));
        assertEquals(R.drawable.img_game_icon_hour, backgroundRes(level, R.id.iv_level_reward));
        // The bar spans levels 10 to 20 with a marker at 13; the padding spaces in the texts are
        // part of what must match.
        assertEquals("  10 ", text(level, R.id.tv_level_start));
        assertEquals(" 20 ", text(level, R.id.tv_level_end));
        assertEquals(View.VISIBLE, level.findViewById(R.id.rl_cur_pos).getVisibility());
        assertEquals(" 13 ", text(level, R.id.tv_cureent_level));
    }

    @Test
    public void doneMissionOrPlainLevelShowsNoTip() {
        ((SeekDifferencesApp) RuntimeEnvironment.getApplication()).saveMissionDone(13);
        // Marking mission 13 done clears its tip, and a level opened as scene 0, level 1 shows an
        // empty tip as well.
        assertEquals("", text(open(2, 2, 10), R.id.tv_level_tip));
        assertEquals("", text(open(0, 1, 0), R.id.tv_level_tip));
    }

    @Test
    public void tapPlaysAndBackGoesToStart() {
        LevelActivity level = open(1, 3, 5);
        // Tapping the map starts GameActivity with iStart passed on unchanged and finishes the
        // map.
        level.findViewById(R.id.rl_level).performClick();
        Intent game = shadowOf(level).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(5, game.getIntExtra("iStart", -1));
        assertTrue(level.isFinishing());

        level = open(1, 3, 5);
        // Back on the map returns to StartActivity.
        level.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(StartActivity.class.getName(),
                shadowOf(level).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsAPictureOfTheLevelMap() throws InterruptedException {
        // Each share target is registered under the package that ShareLayout names and the given
        // activity, so the popup's matching button can resolve to it.
        ComponentName[] apps = {
                StartScreenTest.installShareApp(ShareLayout.WEIXIN_PKG, "com.tencent.mm.ui.tools.ShareToTimeLineUI"),
                StartScreenTest.installShareApp(ShareLayout.FACEBOOK_PKG, "com.facebook.Send") };
        int[] buttons = { R.id.btn_weixin, R.id.btn_facebook };
        LevelActivity level = open(0, 1, 0);
        View screen = level.findViewById(R.id.rl_level);
        for (int i = 0; i < apps.length; i++) {
            level.findViewById(R.id.ib_level_share).performClick();
            // the snapshot is written on its own thread
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof CameraUtils.SaveThread) {
                    thread.join(5000);
                }
            }
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(buttons[i]).performClick();
            // The sent Intent must be ACTION_SEND aimed at that target's component, with
            // EXTRA_STREAM pointing at the share snapshot file.
            Intent sent = shadowOf(level).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getComponent());
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertNotNull(stream);
            assertEquals(CameraUtils.getShareSnapPath(), stream.getPath());
            // The decoded snapshot must match the rl_level view's size in pixels, so it is a
            // picture of the whole map.
            Bitmap shot = BitmapFactory.decodeFile(stream.getPath());
            assertEquals(screen.getWidth(), shot.getWidth());
            assertEquals(screen.getHeight(), shot.getHeight());
        }
    }
}
