/*
 * Stand-in for the reward service's screen. The rewards come in the Intent that starts it, as an
 * ArrayList of RewardItem under EXTRA_REWARDS, and are handed to the listener once it is set.
 */
package cn.solrelin.reward;

import android.app.Activity;

import java.util.ArrayList;

public class RewardActivity extends Activity {
	public static final String EXTRA_REWARDS = "rewards";

	@SuppressWarnings("unchecked")
	public void setOnGetRewardListener(OnGetRewardListener listener) {
		ArrayList<RewardItem> rewards = (ArrayList<RewardItem>) getIntent().getSerializableExtra(EXTRA_REWARDS);
		if (rewards != null) {
			listener.onGetReward(rewards);
		}
	}
}
