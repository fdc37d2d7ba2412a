/*
 * Shows the level-clear screen. It reads a score and a start offset from the launching Intent and
 * fills the tip text from them, or hides the tip when no score was passed. The win button and the
 * Back key both play a click, stop the background music and return to StartActivity. Background
 * music follows window focus and pauses in onPause. Each resume and pause is reported to Umeng
 * analytics as a named page.
 */
package cn.solrelin.game.whatdiff.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.SeekDifferencesApp;
import cn.solrelin.game.whatdiff.util.SoundManager;

import com.umeng.analytics.MobclickAgent;

public class ClearaceAcitvity extends Activity{
	private SeekDifferencesApp app;
	/**
	 * Set from the "iscore" extra, with -1 standing for "no score passed", which hides the tip.
	 */
	private int iScore;
	private Typeface tf;
	private Context mContext;
	/**
	 * Offset added to the current level to form the level number shown, 0 when the extra is
	 * absent.
	 */
	private int iStart;
	private SoundManager mSoundMgr;
	/**
	 * Page name sent to Umeng in onResume and onPause; automatic activity tracking is turned off
	 * in onCreate, so these calls are the only page tracking.
	 */
	private final String mPageName = "ClearaceAcitvity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_win);
		app = (SeekDifferencesApp) this.getApplicationContext();
        tf = Typeface.createFromAsset(this.getAssets(), "Impact.ttf");
        
        // The -1 default must match the check below; a real score of -1 would also hide the tip.
        iScore = getIntent().getIntExtra("iscore", -1);
		iStart = getIntent().getIntExtra("iStart", 0);
		mSoundMgr = SoundManager.getInstance();
		TextView tvWin = (TextView) findViewById(R.id.tv_win);
		TextView tvWinTip = (TextView) findViewById(R.id.tv_win_tip);
		TextView tvWinTitle = (TextView) findViewById(R.id.tv_win_title);
		TextView tvWinReward = (TextView) findViewById(R.id.tv_win_reward);
		
		tvWin.setTypeface(tf);
		tvWinTip.setTypeface(tf);
		tvWinReward.setTypeface(tf);
		tvWinTitle.setTypeface(tf);
		
		tvWin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSoundMgr.playGameSound(SoundManager.SND_BTN);
    			mSoundMgr.pauseSceneBgSound();
				Intent intent = new Intent(ClearaceAcitvity.this,StartActivity.class);
				startActivity(intent);
				finish();
    			overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
			}
		});
		
		if (iScore == -1) {
			tvWinTip.setVisibility(View.INVISIBLE);
			// INVISIBLE still takes layout space, so two blank lines keep the hidden tip's height
			// steady.
			tvWinTip.setText("\n\n");
		} else {
			int iCurLevel = app.getCurLevel();
			// Level number shown to the player, counted from one: with iStart 10 and current level
			// 4 this shows 15.
			int level = iStart + iCurLevel + 1;
			// The format string is looked up by name at run time and receives the score, then the
			// level number.
			tvWinTip.setText(String.format(getResources().getString(getResources().getIdentifier("formater_result","string", getPackageName())),iScore,level));
		}
       
        tvWinTitle.setText(getResources().getString(R.string.title_clearance));
        tvWinReward.setText(getResources().getString(R.string.tip_clearance));
        
        //umeng
        mContext = this;
        MobclickAgent.setDebugMode( true );
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		// These keys fall through to the default handling in super.onKeyDown.
		case KeyEvent.KEYCODE_HOME:
			break;
		case KeyEvent.KEYCODE_BACK:
			mSoundMgr.playGameSound(SoundManager.SND_BTN);
			mSoundMgr.pauseSceneBgSound();
			Intent intent = new Intent(this,StartActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
			break;

		case KeyEvent.KEYCODE_MENU:

			// Consumed so the menu key does nothing here.
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Music stops before the activity leaves the foreground; onWindowFocusChanged starts it
		// again when focus returns.
		mSoundMgr.pauseSceneBgSound();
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
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
			// Only gaining focus restarts the scene music; losing focus leaves it to onPause.
			mSoundMgr.playSceneBgSound();
		}
        super.onWindowFocusChanged(hasFocus);
    }
	
}
