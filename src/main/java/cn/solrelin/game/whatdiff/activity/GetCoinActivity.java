/*
 * Screen built on RewardActivity that turns granted rewards into stored item counts. The listener
 * is created when the object is constructed and registered in onCreate. For each reward it reads
 * the saved count for the matching item, adds the reward's count and saves the sum. Umeng page
 * tracking runs in onResume and onPause.
 */
package cn.solrelin.game.whatdiff.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import cn.solrelin.game.whatdiff.SeekDifferencesApp;
import cn.solrelin.reward.OnGetRewardListener;
import cn.solrelin.reward.RewardActivity;
import cn.solrelin.reward.RewardItem;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GetCoinActivity extends RewardActivity{
	
	private SeekDifferencesApp app;
	private Context mContext;
	private final String mPageName = "GetCoinActivity";
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("++++++++++++++++++++++++");
		app = (SeekDifferencesApp) getApplicationContext();
		// Keeps the screen on while this screen is in the foreground.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// mReward is initialised during construction, before onCreate runs, so a non-null listener
		// is registered here.
		setOnGetRewardListener(mReward);
		
		 //umeng
        mContext = this;
        MobclickAgent.setDebugMode( true );
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
	}

	// 将获得的奖励道具累加到本地存档
	private OnGetRewardListener mReward = new OnGetRewardListener() {
		public void onGetReward(ArrayList<RewardItem> rewards) {

			// Items are applied one by one, so two items of the same type add up; an empty list
			// changes nothing.
			for (RewardItem item : rewards) {
				
				// Only types 1, 2, 9 and 10 are stored; any other type is ignored. For example, 3
				// saved freezes plus a type 1 item with count 2 saves 5.
				int type = item.getType();
				int count = item.getCount();
				
				Log.e("cc", "type = "+type +"  count = "+count);
				switch (type) {
				case 1:{	// 冻结
					int times = app.getFreezeTimes();
					app.saveFreezeTimes(times+count);
					break;
				}
				case 2: // 帮助
					int times = app.getHelpTimes();
					app.saveHelpTimes(times+count);
					break;
				case 9:{	// 跳关
					int times1 = app.getSkipLevelTimes();
					app.saveSkipLevelTimes(times1+count);
					break;
				}
				case 10:{ // 小时
					int times2 = app.getHourTimes();
					app.saveHourTimes(times2+count);
					break;
				}
				default:
					break;
				}
				
			}				
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}
}
