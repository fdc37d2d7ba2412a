/*
 * Stand-in for the reward service's listener: only the call this project makes.
 */
package cn.solrelin.reward;

import java.util.ArrayList;

public interface OnGetRewardListener {
	void onGetReward(ArrayList<RewardItem> rewards);
}
