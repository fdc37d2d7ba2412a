/*
 * Drives the game's payment paths and checks both what reaches GameServer and what the app records
 * afterwards. Each gift press, pay call or reward delivery is followed by a read of
 * GameServer.REPORTS through report() or of the counters on SeekDifferencesApp. PaidPlatform.paid
 * is static state read by the billing shadow, so a test that sets it must clear it in finally. The
 * server is started once for the class, and its report list is emptied before each test so that a
 * report left by an earlier test cannot match the same item number.
 */
package cn.solrelin.game.whatdiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.solrelin.android.pay.mmbilling.EMMMBillingManager;
import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.android.pay.unicom.EMUnicomManager;
import cn.solrelin.android.pay.unicom.EMUnicomSanwangManager;
import cn.solrelin.game.whatdiff.activity.GetCoinActivity;
import cn.solrelin.game.whatdiff.activity.StartActivity;
import cn.solrelin.reward.RewardActivity;
import cn.solrelin.reward.RewardItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final SeekDifferencesApp app = (SeekDifferencesApp) RuntimeEnvironment.getApplication();
    /**
     * Collects, in call order, the result code each pay call hands to its callback; the last test
     * compares the whole sequence.
     */
    private final List<Integer> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @Before
    public void emptyReports() {
        // Both gift tests wait for item 63007, so without this clear the second one could read the
        // first one's report.
        GameServer.REPORTS.clear();
    }

    /** Waits for the report ConnecThread sends for the item and gives its company and result. */
    private static List<String> report(String item) throws InterruptedException {
        // Reports are sent from another thread, so this polls up to 250 times with 20 ms sleeps,
        // about five seconds, before it fails.
        for (int i = 0; i < 250; i++) {
            // The server thread adds to REPORTS while this loop walks it, so iteration holds the
            // list's lock.
            synchronized (GameServer.REPORTS) {
                for (String[] report : GameServer.REPORTS) {
                    if (report[5].equals(item)) {
                        // Field 5 is matched against the item, and fields 4 and 8 are returned; an
                        // unpaid Sohu gift, for example, gives ["1006", "0"].
                        return Arrays.asList(report[4], report[8]);
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no report for " + item);
    }

    private static StartActivity pressGift() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.ib_start_gift).performClick();
        // Runs the work the click posted to the main looper, so the billing answer is handled
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    @Test
    public void giftPackStaysWhenUnpaid() throws Exception {
        StartActivity start = pressGift();
        // Unpaid, the help count stays at 2, the gift flag stays false and the button stays on
        // screen.
        assertEquals(Arrays.asList("1006", "0"), report("63007"));
        assertEquals(2, app.getHelpTimes());
        assertFalse(app.getBPayLiBao());
        assertEquals(View.VISIBLE, start.findViewById(R.id.ib_start_gift).getVisibility());
    }

    @Test
    public void paidGiftPackGivesThreeHelpsAndGoesForGood() throws Exception {
        // With paid set, PaidPlatform answers result 1 without calling the real billing.
        PaidPlatform.paid = true;
        try {
            StartActivity start = pressGift();
            assertEquals(Arrays.asList("1006", "1"), report("63007"));
            // The pack adds three helps: 2 + 3 = 5.
            assertEquals(5, app.getHelpTimes());
            assertTrue(app.getBPayLiBao());
            assertEquals(View.GONE, start.findViewById(R.id.ib_start_gift).getVisibility());
            assertEquals(View.GONE, start.findViewById(R.id.tv_start_gift_tip).getVisibility());
        } finally {
            // Clearing the flag in finally stops a failed assertion from making later tests paid.
            PaidPlatform.paid = false;
        }
        // A newly built start screen also hides the button, so the purchase is read from saved
        // state and not only from the old screen.
        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.ib_start_gift).getVisibility());
    }

    @Test
    public void everyPayPathReportsAndAnswersUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        EMSohuPayManager.pay(activity, 70001, 200, "004", true, null, results::add);
        assertEquals(Arrays.asList("1006", "0"), report("70001"));

        EMMMBillingManager.getInstance().init(activity);
        EMMMBillingManager.getInstance().pay(activity, 70002, 200, "001", null, results::add);
        assertEquals(Arrays.asList("1003", "0"), report("70002"));

        List<Integer> logins = new ArrayList<>();
        EMMMIntenetManager mm = EMMMIntenetManager.getInstance(activity);
        // The first call hands 8 to the login callback; the second call is the one whose report is
        // checked.
        mm.pay(activity, 70003, 200, "002", 1, null, results::add, logins::add);
        assertEquals(Arrays.asList(8), logins);
        mm.pay(activity, 70003, 200, "002", 1, null, results::add, logins::add);
        assertEquals(Arrays.asList("1003", "0"), report("70003"));

        EMUnicomManager.pay(activity, 70004, 200, "003", null, results::add);
        // Both Unicom paths report company 1004 with result 2 and hand 2 to their callbacks.
        assertEquals(Arrays.asList("1004", "2"), report("70004"));
        EMUnicomSanwangManager.pay(activity, 70005, 200, "005", results::add);
        assertEquals(Arrays.asList("1004", "2"), report("70005"));

        // Six pay calls give five results, so one of the two internet MM calls never reaches the
        // pay callback.
        assertEquals(Arrays.asList(0, 0, 0, 2, 2), results);
    }

    @Test
    public void rewardsAreAddedToTheStock() {
        ArrayList<RewardItem> rewards = new ArrayList<>(Arrays.asList(new RewardItem(1, 2), new RewardItem(2, 3),
                new RewardItem(9, 1), new RewardItem(10, 4), new RewardItem(5, 7)));
        Intent intent = new Intent(app, GetCoinActivity.class).putExtra(RewardActivity.EXTRA_REWARDS, rewards);
        // GetCoinActivity applies the rewards during setup, so the counters can be read at once
        // with no looper idling.
        Robolectric.buildActivity(GetCoinActivity.class, intent).setup();
        assertEquals(4, app.getFreezeTimes());
        assertEquals(5, app.getHelpTimes());
        assertEquals(3, app.getSkipLevelTimes());
        assertEquals(6, app.getHourTimes());
    }
}
