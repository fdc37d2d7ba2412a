/*
 * Modal dialog shown over GameActivity with either the pause or the relive layout. Buttons report
 * back to the game in two ways: Handler messages for actions the game carries out itself, and
 * direct calls on the GameActivity for tip dialogs and navigation. Navigation cancels the dialog,
 * starts the next activity and finishes the game. GameActivity.iGameStatus is static state shared
 * with the game. It is read when the dialog is created and again when Back is pressed, and Back on
 * the pause layout also writes it.
 */
package cn.solrelin.game.whatdiff.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.SeekDifferencesApp;
import cn.solrelin.game.whatdiff.common.Constant;
import cn.solrelin.game.whatdiff.util.SoundManager;

/**
 * One dialog for two layouts, picked once in onCreate from GameActivity.iGameStatus:
 * GAME_STATUS_PAUSE shows pause, GAME_STATUS_RELIVE shows relive. The context must be a
 * GameActivity. Only the constructors taking a Handler and SoundManager set them, and the listener
 * and Back handling use both.
 */
public class DialogResult extends Dialog  {
	/**
	 * The context from the constructor; onCreate casts this same object to GameActivity, and the
	 * menu path starts activities through it.
	 */
	private Context mContext;
	private SeekDifferencesApp app;
	private Typeface tf;
	// 关卡 及场景
	@SuppressWarnings("unused")
	private int _iCategory;
	/**
	 * Scene and level are captured once in onCreate; the Back path sends these stored values, not
	 * the app's values at the time of the key press.
	 */
	private int _iLevel;
	private int _iScene;
	/**
	 * Null until onCreate runs, so the listener and Back handling work only once the dialog has
	 * been shown.
	 */
	private GameActivity gameActivity;
	private Intent intent;
	private Handler mHandler;
	private SoundManager mSoundMgr; 
	/**
	 * Assigned only when the relive layout is used; it stays null on the pause layout.
	 */
	public Button btnOK;
	
	 /**
	  * Shared by the buttons of both layouts and dispatched on view id; only the ids wired up in
	  * onCreate for the active layout can arrive here.
	  */
	 View.OnClickListener mClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_dialog_pasue_continue:
					// Cancel comes before MSG_CLICK_CONTINUE so the game handler sees the dialog
					// already closed.
					cancel();
					mHandler.sendEmptyMessage(Constant.MSG_CLICK_CONTINUE);
					break;
				case R.id.btn_dialog_pasue_menu:
					// Music stops before leaving for the menu, and cancel runs before finish so
					// the dialog window is gone before its activity finishes.
					mSoundMgr.pauseSceneBgSound();
	    			mSoundMgr.playGameSound(SoundManager.SND_BTN);
					cancel();
					intent = new Intent(mContext, StartActivity.class);
					mContext.startActivity(intent);
					gameActivity.finish();
					gameActivity.overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
					break;
				case R.id.btn_dialog_pasue_music:
					// This case only plays the click sound.
					mSoundMgr.playGameSound(SoundManager.SND_BTN);
					break;
				case R.id.btn_ok:
					// Disabled so repeated taps cannot open several tip dialogs. The handler gets
					// MSG_RELVIE_OK after 200 ms.
					findViewById(R.id.btn_ok).setClickable(false);
					mHandler.sendEmptyMessageDelayed(GameActivity.MSG_RELVIE_OK, 200);
					gameActivity.showTipDialog(Constant.iArrID[0], Constant.iArrPrice[0], Constant.iPay_index[0], Constant.payCode_YD[0]);
					break;
				case R.id.btn_relive_close:
					// GAME_LOSE is passed along with the game's hasFound, score and iStart.
					intent = new Intent(gameActivity, ResultActivity.class);
					intent.putExtra("result", Constant.GAME_LOSE);
					intent.putExtra("hasFound", gameActivity.hasFound);
					intent.putExtra("iscore", gameActivity.iScore);
					intent.putExtra("iStart", gameActivity.iStart);
					cancel();
					gameActivity.startActivity(intent);
					gameActivity.finish();
					gameActivity.overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
					break;
				default:
					break;
				}
			}
		};
	
	public DialogResult(Context context){
		super(context);
		this.mContext = context;
	}
	
	public DialogResult(Context context,int themeResId){
		super(context,themeResId);
		this.mContext = context;
		
	}
	
	public DialogResult(Context context,Handler handler,SoundManager mSoundMgr){
		super(context);
		this.mContext = context;
		this.mHandler = handler;
		this.mSoundMgr = mSoundMgr;
		
	}
	
	public DialogResult(Context context,int themeResId,Handler handler,SoundManager mSoundMgr){
		super(context,themeResId);
		this.mContext = context;
		this.mHandler = handler;
		this.mSoundMgr = mSoundMgr;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application-wide state, used for scene and level and to reset the saved level on Back.
		Log.e("cc", "Dialog onCreate");
		app = (SeekDifferencesApp) mContext.getApplicationContext();
		gameActivity = (GameActivity) mContext;
		tf = Typeface.createFromAsset(mContext.getAssets(), "Impact.ttf");
		// 获取关卡
		_iScene = app.getCurScene();
		_iLevel = app.getCurLevel();
		
		// Any status other than pause or relive leaves the dialog with no content view.
		if (GameActivity.iGameStatus == GameActivity.GAME_STATUS_PAUSE) {
			this.setContentView(R.layout.dialog_pause);
	        //布局
	        Button btnContinue = (Button) findViewById(R.id.btn_dialog_pasue_continue);
	        Button btnMenu = (Button) findViewById(R.id.btn_dialog_pasue_menu);
	        Button btnMusic = (Button) findViewById(R.id.btn_dialog_pasue_music);
	        
	        TextView tvMenu = (TextView) findViewById(R.id.tv_dialog_pasue_menu);
	        TextView tvContinue = (TextView) findViewById(R.id.tv_dialog_pasue_continue);
	        
	        tvMenu.setTypeface(tf);
			tvContinue.setTypeface(tf);
	        //添加监听
	        btnContinue.setOnClickListener(mClick);
	        btnMenu.setOnClickListener(mClick);
	        btnMusic.setOnClickListener(mClick);
		}
		else if (GameActivity.iGameStatus == GameActivity.GAME_STATUS_RELIVE) {
			this.setContentView(R.layout.dialog_relive);
			btnOK = (Button) findViewById(R.id.btn_ok);
	        Button btnClose = (Button) findViewById(R.id.btn_relive_close);
	        TextView tvRelive = (TextView) findViewById(R.id.tv_relive_content);
	        tvRelive.setTypeface(tf);
	        btnOK.setOnClickListener(mClick);
	        btnClose.setOnClickListener(mClick);
		}
        
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so while the dialog has focus, volume and other keys never
		// reach default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Back on the pause layout resumes like Continue, but also sets the status to RUN
			// first.
			if (GameActivity.iGameStatus == GameActivity.GAME_STATUS_PAUSE) {
				GameActivity.iGameStatus = GameActivity.GAME_STATUS_RUN;
				DialogResult.this.cancel();
				mHandler.sendEmptyMessage(Constant.MSG_CLICK_CONTINUE);
			}
			else {
				// Reached for any status other than pause, the relive case in practice. Goes to
				// the level list: playing scene 2 level 7 sends iScene 2, iFrom 7, iLevel 0 and
				// iCategory 1.
				intent = new Intent(gameActivity, LevelActivity.class);
				intent.putExtra("iScene", _iScene);
				//【加此参数是从GameActivity过来】
				intent.putExtra("iLevel", 0);
				intent.putExtra("iFrom", _iLevel);
			    intent.putExtra("iStart", gameActivity.iStart);
				intent.putExtra("iCategory", 1);
				// The stored current level is reset to 0 before leaving.
				app.saveCurLevel(0);
				cancel();
	            gameActivity.startActivity(intent);
	            gameActivity.finish();
	            gameActivity.overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
			}
			
		}
		return true;
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Both branches only log; focus changes have no other effect here.
        if (hasFocus) {
			Log.e("cc", "Dialog hasFocus");
		}else{
			Log.e("cc", "Dialog hasFocus");
		}
        super.onWindowFocusChanged(hasFocus);
    }
}
