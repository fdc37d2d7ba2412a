/*
 * Stand-in for the reward service's item: a reward type and how many of it.
 */
package cn.solrelin.reward;

import java.io.Serializable;

public class RewardItem implements Serializable {
	private final int type;
	private final int count;

	public RewardItem(int type, int count) {
		this.type = type;
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}
}
