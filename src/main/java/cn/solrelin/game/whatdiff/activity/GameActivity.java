/*
 * Runs one spot-the-difference round: it loads a left and right image pair plus their difference
 * rectangles, plays a four-step intro, then counts down a clock until the player finds every
 * difference, time runs out, or a skip tool ends the round. A java.util.Timer thread only posts
 * messages; mHandler applies each tick, find, tool effect and result on the main thread, and
 * ivLeftImage holds the remaining time. Tool buttons spend counts kept in the application object,
 * and a zero count opens a purchase whose success refills it to 5. Pausing, leaving or losing
 * focus saves remaining time, found count and found points so nextLevel can restore them. Play
 * itself starts from onWindowFocusChanged, not onCreate.
 */
package cn.solrelin.game.whatdiff.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.SeekDifferencesApp;
import cn.solrelin.game.whatdiff.common.Constant;
import cn.solrelin.game.whatdiff.entity.CustomImage;
import cn.solrelin.game.whatdiff.util.SoundManager;
import cn.solrelin.util.EMBitmapUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The lint suppression covers the anonymous Handler, which holds this activity. iGameStatus below
 * is static, so its value is shared by every instance and survives into the next one until
 * onCreate sets it to GAME_STATUS_RUN again.
 */
@SuppressLint("HandlerLeak")
public class GameActivity extends Activity {
	/** 游戏状态：运行 **/
	public static final int GAME_STATUS_RUN = 100;
	/** 游戏状态：暂停 **/
	public static final int GAME_STATUS_PAUSE = 101;
	/** 游戏状态：过关 **/
	public static final int GAME_STATUS_WIN = 102;
	/** 游戏状态：时间到,挑战失败 **/
	public static final int GAME_STATUS_LOSE = 103;
	/** 游戏状态：超级过关 **/
	public static final int GAME_STATUS_OVER = 104;
	/** 游戏状态：退出游戏 **/
	public static final int GAME_STATUS_OUT = 105;
	/** 游戏状态：闯关失败，再来一次 **/
	public static final int GAME_STATUS_RELIVE = 106;

	/** 剩余时间少于250 **/
	private static final int TIME_WARNING = 250;
	/** 总时间 **/
	private static final float TIME_TATAL_SECONDS = 1000.0f;
	/** 计时器间隔 **/
	private static long TIME_DUR_MILLSEC = 0;
	/** 单位时间加的秒数 **/
	private static final float TIME_ADD_SECONDS = 250.0f;
	/** 计时器 **/
	private Timer mTimeTimer;

	/** 融化时间 **/
	private static final int TIME_MELT = 10000;
	/** 融化结束 **/
	private static final int MSG_MELT = 113;
	/** 回收消息 **/
	private static final int MSG_RECYCLE = 114;
	/** 清除图片 **/
	private static final int MSG_CLEAR = 115;
	/** 融化消息 **/
	private static final int MSG_REMOVE_FREEZE = 116;
	/** 点击领取冰冻 **/
	private static final int MSG_CLICK_FREEZE = 117;
	/** 点击领取时间 **/
	private static final int MSG_CLICK_HOUR = 118;
	/**
	 * Posted 600 ms after a freeze or hour tool takes effect, to hide the ivToolsEnd frame
	 * animation started at the same moment.
	 */
	private static final int MSG_REMOVE_TOOLS = 119;

	/**
	 * Clock units per countdown cell. setCurProgress divides the elapsed units (1000 minus the
	 * remaining time) by this to get how many cells to hide. For example, 900 left gives 100 / 32
	 * = 3 hidden cells, and 0 left gives 31, one for each entry of counterIDs.
	 */
	private final int REDUCE = 32;

	/** 移除冰冻 **/
	private static final int MSG_REMOVE_BING = 21;
	/** 冰冻闪光动画 **/
	private static final int MSG_ANIM_BING = 22;
	/** 警报消息 **/
	private static final int MSG_WARNING = 23;
	/** 显示结果 **/
	private static final int MSG_SHOW_RESULT = 112;

	/** 弹窗创建完毕 **/
	public static final int MSG_RELVIE_OK = 1666;
	/** 购买成功 **/
	private static final int MSG_BUY_SOMETHING = 1001;

	/** 按钮动画标志 **/
	private static final int MSG_BTNANIMATION_TAG = 9999;
	/** 按钮动画间隔时间 **/
	private static final int MSG_BTNANIMATION_TIME = 5000;

	/** 时间警报 **/
	private boolean bWarning = false;
	/**
	 * Page name reported to the analytics agent in onResume and onPause, so time on this screen is
	 * tracked under it.
	 */
	private final String mPageName = "GameActivity";
	/** 是否使用了道具 **/
	public boolean bToolsUsed;
	/**
	 * Set to this activity in onCreate and passed to the analytics agent's onResume and onPause.
	 */
	private Context mContext;
	private Typeface tf;
	/**
	 * Holds one of the GAME_STATUS_* values, which decide whether focus gain starts the intro or
	 * resumes play, whether ticks subtract time, and where back and results lead. onKeyDown also
	 * stores KEYCODE_POWER here, a value none of these checks match.
	 */
	public static int iGameStatus;
	private SeekDifferencesApp app;
	private SoundManager mSoundMgr;
	/**
	 * Read from the "iStart" intent extra. Added to _iLevel it gives the index used for image
	 * files and XML nodes, and plus one it is the level number shown.
	 */
	public int iStart;// 开始的总关
	/**
	 * Count of differences found in this round. MSG_REFRESH_UI adds one per find, and nextLevel
	 * restores it from a saved round.
	 */
	public int hasFound;
	/**
	 * Intro step for runner, from 0 to 3. onWindowFocusChanged resets it to 0 before each intro.
	 */
	private int iLoad = 0;// 加载进度；
	/**
	 * Remaining clock units at the moment the round is won. It is added to the stored total and
	 * passed on as the "iscore" extra.
	 */
	public int iScore;
	/**
	 * Read from the app in onCreate. It is added to iStart for the level index, and on a loss a
	 * value of 0 sends the player to the result screen instead of the try-again dialog.
	 */
	private int _iLevel = 0;
	/**
	 * Scene index from the app. It selects the tick period from Constant.TIME_LIMIT and is passed
	 * back to the level screen.
	 */
	private int _iScene = 0;

	/**
	 * Built anew each time the round is paused or a retry is offered. MSG_RELVIE_OK turns its OK
	 * button clickable.
	 */
	private DialogResult dialogResult;

	/**
	 * Decoded in nextLevel. MSG_RECYCLE recycles them after onDestroy has detached them from the
	 * image views.
	 */
	private Bitmap bmpLeft, bmpRight;
	/**
	 * These four arrays hold one rectangle per difference, in pixels, filled by setXYPos. Both
	 * CustomImage views get the same arrays in nextLevel.
	 */
	private int[] iArrStartXPos;
	private int[] iArrStartYPos;
	private int[] iArrStopXPos;
	private int[] iArrStopYPos;

	/**
	 * Container of the right image. setSpacing narrows its left margin on narrow screens.
	 */
	private RelativeLayout rlRight;
	private CustomImage ivLeftImage, ivRightImage;
	/**
	 * Overlays shown over both images when play starts. ivLeftAndRightImageShan fades them out
	 * once, together with a flash sound.
	 */
	private ImageView iv_leftview_shan, iv_rightview_shan; // 图片闪烁遮罩
	/**
	 * Holds the anim_tools_end frame animation, played for 600 ms after a freeze or hour tool
	 * lands.
	 */
	private ImageView ivToolsEnd;
	/**
	 * Tool icon that pops up over the board. MSG_CLICK_FREEZE and MSG_CLICK_HOUR set its image
	 * before animating it.
	 */
	private ImageView ivToolsIcon;

	/**
	 * All five buttons are turned off together whenever play stops (intro, pause, loss, win, skip)
	 * and back on when play resumes.
	 */
	private Button btnPause, btnHour, btnFreeze, btnHelp, btnSkip;
	private TextView tvHourTimes, tvFreezeTimes, tvHelpTimes, tvSkipTimes,
			tvScore, tvLevel, tvProgress, tvIndex;
	/**
	 * ivFreeze2 and ivHour2 are copies placed over ivFreeze and ivHour that fly to ivCounter when
	 * a tool is used. ivFreezeCover, ivFreezeShine and ivFreezeBroke draw the ice effect while the
	 * clock is frozen.
	 */
	private ImageView ivHour, ivHour2, ivFreeze, ivFreeze2, ivCounter,
			ivFreezeCover, ivFreezeShine, ivResult, ivFreezeBroke;
	/**
	 * Shown and blinking when remaining time falls to TIME_WARNING or below. It is hidden again
	 * when a time bonus lifts the clock above that level.
	 */
	private ImageView ivWarning;
	/**
	 * Its anim_game_pb frame animation starts on the first focus gain.
	 */
	private ImageView iv_game_prokuang_anim;

	/**
	 * Taken from view backgrounds in initView. Later code calls start and stop on them.
	 */
	private AnimationDrawable animFrame;
	private AnimationDrawable animTools;
	private AnimationDrawable anim_freeze;

	// 冰冻，时间，倒计时图标的位置
	private int[] FREEZE_LOCA = new int[2], HOUR_LOCA = new int[2],
			COUNTER_LOCA = new int[2];
	/**
	 * Sizes of the freeze, hour and counter icons. They are measured, together with the *_LOCA
	 * screen positions, each time onWindowFocusChanged runs its setup.
	 */
	private int FREEZE_HEIGHT, FREEZE_WIDTH, HOUR_HEIGHT, HOUR_WIDTH,
			COUNTER_HEIGHT, COUNTER_WIDTH;
	/**
	 * One view per countdown cell, 31 in all (indexes 0 to 30). Cells are hidden in index order as
	 * time is used up and shown again when time is added.
	 */
	private int[] counterIDs = { R.id.iv_game_counter0, R.id.iv_game_counter1,
			R.id.iv_game_counter2, R.id.iv_game_counter3,
			R.id.iv_game_counter4, R.id.iv_game_counter5,
			R.id.iv_game_counter6, R.id.iv_game_counter7,
			R.id.iv_game_counter8, R.id.iv_game_counter9,
			R.id.iv_game_counter10, R.id.iv_game_counter11,
			R.id.iv_game_counter12, R.id.iv_game_counter13,
			R.id.iv_game_counter14, R.id.iv_game_counter15,
			R.id.iv_game_counter16, R.id.iv_game_counter17,
			R.id.iv_game_counter18, R.id.iv_game_counter19,
			R.id.iv_game_counter20, R.id.iv_game_counter21,
			R.id.iv_game_counter22, R.id.iv_game_counter23,
			R.id.iv_game_counter24, R.id.iv_game_counter25,
			R.id.iv_game_counter26, R.id.iv_game_counter27,
			R.id.iv_game_counter28, R.id.iv_game_counter29,
			R.id.iv_game_counter30 };
	/**
	 * Number of countdown cells currently hidden, which is also the index of the next cell to
	 * hide. setCurProgress keeps it in step with the clock.
	 */
	private int iNowCount = 0;

	/**
	 * Single click handler for the pause, freeze, skip, help and hour buttons. Each tool spends
	 * one stored use, or opens a purchase when the count is zero. A negative count matches neither
	 * branch, and the click then only plays the tool sound.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Pause stops the clock, hides both images so the board can't be studied while paused,
			// and saves the round to the app before showing the pause dialog in status PAUSE.
			case R.id.btn_pause:
				mSoundMgr.pauseSceneBgSound();
				mSoundMgr.pauseBgDoDo();
				mSoundMgr.playGameSound(SoundManager.SND_PAUSE);
				btnSkip.setClickable(false);
				btnPause.setClickable(false);
				btnHelp.setClickable(false);
				btnFreeze.setClickable(false);
				btnHour.setClickable(false);
				ivLeftImage.setVisibility(View.INVISIBLE);
				ivRightImage.setVisibility(View.INVISIBLE);
				iv_leftview_shan.setVisibility(View.INVISIBLE);
				iv_rightview_shan.setVisibility(View.INVISIBLE);
				stopTimer();
				bWarning = false;
				app.saveCurMark((int) ivLeftImage.getLeftTime());
				app.saveCurPoint(hasFound);
				app.saveCurList(ivLeftImage.point_arr);
				iGameStatus = GAME_STATUS_PAUSE;
				dialogResult = new DialogResult(GameActivity.this,
						R.style.dialogfull, mHandler, mSoundMgr);
				// The dialog is shown only when it is not already up and the activity is not
				// finishing.
				if (dialogResult != null && !dialogResult.isShowing()
						&& !isFinishing()) {
					dialogResult.show();
				}
				break;
			case R.id.btn_freeze:
				mSoundMgr.playGameSound(SoundManager.SND_TOOLS);
				// 融化中，直接返回
				if (Constant.bFreezing) {
					break;
				}
				int iFreezeTimes = app.getFreezeTimes();
				// A tool is spent only while fewer than five points are recorded in the left
				// image. Once five are found the round is already ending.
				if ((iFreezeTimes > 0 && ivLeftImage.point_arr.size() < 5)) {
					// Offset from the centre of the freeze icon to the centre of the counter icon,
					// used as the flight distance. For example, a counter centre at (400, 50) and
					// a freeze centre at (300, 450) give x = 100 and y = -400.
					int x = COUNTER_LOCA[0] + COUNTER_WIDTH / 2
							- (FREEZE_LOCA[0] + FREEZE_WIDTH / 2);
					int y = COUNTER_LOCA[1] + COUNTER_HEIGHT / 2
							- (FREEZE_LOCA[1] + FREEZE_HEIGHT / 2);
					TranslateAnimation tAnim = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF,
							0, Animation.ABSOLUTE, y);
					tAnim.setDuration(500);
					tAnim.setFillAfter(true);
					tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
					ivFreeze2.startAnimation(tAnim);
					// The listener is set after startAnimation but still receives
					// onAnimationStart, because the animation only begins on a later draw pass on
					// this same thread.
					tAnim.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							ivFreeze2.setVisibility(View.VISIBLE);
							// 动画不结束，则按钮是不可点的
							btnFreeze.setClickable(false);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							btnFreeze.setClickable(true);
							ivFreeze2.clearAnimation();
							ivFreeze2.setVisibility(View.INVISIBLE);
							// The freeze effect itself starts only when the flying icon arrives,
							// through MSG_CLICK_FREEZE. The use count is taken below, at click
							// time.
							mHandler.sendEmptyMessage(MSG_CLICK_FREEZE);
						}
					});
					app.saveFreezeTimes(iFreezeTimes - 1);
					tvFreezeTimes.setText(iFreezeTimes - 1 + "");// 减一；
				} else if (iFreezeTimes == 0) {
					// btn_pause stops play and sets status OUT, so focus returning after the
					// purchase screen resumes the round. A successful purchase arrives as
					// MSG_BUY_SOMETHING with this item's pay index.
					btn_pause();
					btnFreeze.setClickable(false);
					// 弹出充值框
					app.saveFreezeTimes(0);
					tvFreezeTimes.setText("0");
					showTipDialog(Constant.iArrID[3], Constant.iArrPrice[3],
							Constant.iPay_index[3], Constant.payCode_YD[3]);
				}
				break;
			case R.id.btn_skiplevel:
				mSoundMgr.playGameSound(SoundManager.SND_TOOLS);
				int iSkip = app.getSkipLevelTimes();
				if (iSkip > 0) {
					// Skip counts as a win: status WIN is set before the remaining points are
					// revealed, and bToolsUsed is passed to the result screen.
					iGameStatus = GAME_STATUS_WIN;
					bToolsUsed = true;
					btnSkip.setClickable(false);
					btnPause.setClickable(false);
					btnHelp.setClickable(false);
					btnFreeze.setClickable(false);
					btnHour.setClickable(false);
					stopTimer();
					ivLeftImage.showLeftPoints();
					app.saveSkipLevelTimes(iSkip - 1);
					tvSkipTimes.setText((iSkip - 1) + "");// 减一；
				} else if (iSkip == 0) {
					btn_pause();
					btnSkip.setClickable(false);
					app.saveSkipLevelTimes(0);
					tvSkipTimes.setText("0");
					showTipDialog(Constant.iArrID[4], Constant.iArrPrice[4],
							Constant.iPay_index[4], Constant.payCode_YD[4]);
				}
				break;
			case R.id.btn_help:
				mSoundMgr.playGameSound(SoundManager.SND_TOOLS);
				int iHelpTimes = app.getHelpTimes();
				// Help marks one more difference through the left image at once. It has no flight
				// animation and does not touch the clock.
				if ((iHelpTimes > 0 && ivLeftImage.point_arr.size() < 5)) {
					bToolsUsed = true;
					ivLeftImage.showHelpPoint();
					app.saveHelpTimes(iHelpTimes - 1);
					tvHelpTimes.setText(iHelpTimes - 1 + "");// 减一；
				} else if (iHelpTimes == 0) {
					btn_pause();
					btnHelp.setClickable(false);
					app.saveHelpTimes(0);
					tvHelpTimes.setText("0");
					// 弹出充值框
					showTipDialog(Constant.iArrID[2], Constant.iArrPrice[2],
							Constant.iPay_index[2], Constant.payCode_YD[2]);
				}
				break;
			case R.id.btn_hour:
				mSoundMgr.playGameSound(SoundManager.SND_TOOLS);
				int iHourTimes = app.getHourTimes();
				if (iHourTimes > 0 && ivLeftImage.point_arr.size() < 5) {
					// Remaining time is captured now and carried to MSG_CLICK_HOUR in arg1, so the
					// bonus is added to the value at click time.
					final float leftTime = ivLeftImage.getLeftTime();
					// 时间已满或已耗尽，则不加时
					if (leftTime <= 0 || leftTime >= TIME_TATAL_SECONDS) {
						return;
					}
					bToolsUsed = true;
					// Queued ticks are dropped and the timer stopped so the clock doesn't fall
					// during the 500 ms flight. The handler restarts the timer after adding the
					// bonus.
					mHandler.removeMessages(Constant.MSG_TIMING);
					stopTimer();
					btnHour.setClickable(false);

					int x = COUNTER_LOCA[0] + COUNTER_WIDTH / 2
							- (HOUR_LOCA[0] + HOUR_WIDTH / 2);
					int y = COUNTER_LOCA[1] + COUNTER_HEIGHT / 2
							- (HOUR_LOCA[1] + HOUR_HEIGHT / 2);
					TranslateAnimation tAnim = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0,
							Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF,
							0, Animation.ABSOLUTE, y);
					tAnim.setDuration(500);
					tAnim.setFillAfter(true);
					tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
					ivHour2.startAnimation(tAnim);
					tAnim.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							ivHour2.setVisibility(View.VISIBLE);
							// 动画不结束，则按钮是不可点的
							btnHour.setClickable(false);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							btnHour.setClickable(true);
							ivHour2.clearAnimation();
							ivHour2.setVisibility(View.INVISIBLE);
							Message msg = mHandler.obtainMessage(MSG_CLICK_HOUR);
							msg.arg1 = (int) leftTime;
							mHandler.sendMessage(msg);
						}
					});
					app.saveHourTimes(iHourTimes - 1);
					tvHourTimes.setText(iHourTimes - 1 + "");// 减一；
				} else if (iHourTimes == 0) {
					btn_pause();
					app.saveHourTimes(0);
					tvHourTimes.setText("0");
					btnHour.setClickable(false);
					// 弹出充值框
					showTipDialog(Constant.iArrID[1], Constant.iArrPrice[1],
							Constant.iPay_index[1], Constant.payCode_YD[1]);
				}
				break;
			}
		}
	};

	/**
	 * Bounces one tool button and its count label together: up 40% of its own height in 200 ms,
	 * back down in 200 ms, up 20% in 100 ms, then back in 100 ms. Each step starts from the
	 * previous step's end callback, and every step's Animation object is shared by both views so
	 * they stay in step.
	 */
	private void btnAnimation(final RelativeLayout btn, final TextView tv) {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.4f);
		anim.setDuration(200);
		anim.setInterpolator(new AccelerateInterpolator());
		btn.startAnimation(anim);
		tv.startAnimation(anim);
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TranslateAnimation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -0.4f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				anim.setDuration(200);
				anim.setInterpolator(new DecelerateInterpolator());
				btn.startAnimation(anim);
				tv.startAnimation(anim);
				anim.setFillAfter(true);
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						TranslateAnimation anim = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -0.2f);
						anim.setDuration(100);
						anim.setInterpolator(new AccelerateInterpolator());
						btn.startAnimation(anim);
						tv.startAnimation(anim);
						anim.setFillAfter(true);
						anim.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								TranslateAnimation anim = new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 0.0f,
										Animation.RELATIVE_TO_SELF, 0.0f,
										Animation.RELATIVE_TO_SELF, -0.2f,
										Animation.RELATIVE_TO_SELF, 0.0f);
								anim.setDuration(100);
								anim.setInterpolator(new DecelerateInterpolator());
								btn.startAnimation(anim);
								tv.startAnimation(anim);
								anim.setFillAfter(true);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Stops play before a purchase screen opens. The full save and status change happen only when
	 * status is RUN. Status OUT then makes the next focus gain resume the round directly instead
	 * of replaying the intro. Sounds and the warning flag are reset in every state.
	 */
	private void btn_pause() {
		mSoundMgr.pauseSceneBgSound();
		mSoundMgr.pauseBgDoDo();
		bWarning = false;
		if (iGameStatus == GAME_STATUS_RUN) {
			iGameStatus = GAME_STATUS_OUT;
			// Cancels an intro still in progress so it can't start the timer behind the purchase
			// screen.
			mHandler.removeCallbacks(runner);
			btnSkip.setClickable(false);
			btnPause.setClickable(false);
			btnHelp.setClickable(false);
			btnFreeze.setClickable(false);
			btnHour.setClickable(false);
			ivLeftImage.setVisibility(View.INVISIBLE);
			ivRightImage.setVisibility(View.INVISIBLE);
			stopTimer();
			app.saveCurMark((int) ivLeftImage.getLeftTime());
			app.saveCurPoint(hasFound);
			app.saveCurList(ivLeftImage.point_arr);
		}
	}

	/**
	 * Buttons stay off and both images hidden until runner finishes the intro. The spacing fix and
	 * the first button bounce are posted to the handler, so they run after onCreate returns. The
	 * bounce then reposts itself every 5000 ms.
	 */
	private void initData() {
		bToolsUsed = false;
		btnSkip.setClickable(false);
		btnPause.setClickable(false);
		btnHelp.setClickable(false);
		btnFreeze.setClickable(false);
		btnHour.setClickable(false);
		ivLeftImage.clearPointAttr();
		ivRightImage.clearPointAttr();
		ivLeftImage.invalidate();
		ivRightImage.invalidate();
		hasFound = 0;
		nextLevel(iStart + _iLevel);
		ivLeftImage.setVisibility(View.INVISIBLE);
		ivRightImage.setVisibility(View.INVISIBLE);
		mHandler.sendEmptyMessage(Constant.MSG_SET_PIC_WH);

		mHandler.sendEmptyMessageDelayed(MSG_BTNANIMATION_TAG,
				MSG_BTNANIMATION_TIME);// 按钮闪烁动画
	}

	/**
	 * Binds every view and wires the buttons. It also gives free tool uses: at least one hour and
	 * one help on shown levels 2 to 30, and at least one freeze when iStart is between 6 and 21
	 * and _iLevel is 0. The counts are saved before they are displayed.
	 */
	private void initView() {
		iv_leftview_shan = (ImageView) findViewById(R.id.iv_leftview_shan);
		iv_rightview_shan = (ImageView) findViewById(R.id.iv_rightview_shan);

		ivLeftImage = (CustomImage) findViewById(R.id.leftView);
		ivRightImage = (CustomImage) findViewById(R.id.rightView);

		rlRight = (RelativeLayout) findViewById(R.id.rl_right);

		tvScore = (TextView) findViewById(R.id.tv_game_score);
		TextView temp = (TextView) findViewById(R.id.tv_game_level);
		temp.setTypeface(tf);
		tvLevel = (TextView) findViewById(R.id.tv_game_levelNum);
		tvProgress = (TextView) findViewById(R.id.tv_cur_progress);
		tvIndex = (TextView) findViewById(R.id.tv_index);
		btnHelp = (Button) findViewById(R.id.btn_help);
		btnFreeze = (Button) findViewById(R.id.btn_freeze);
		btnHour = (Button) findViewById(R.id.btn_hour);
		btnPause = (Button) findViewById(R.id.btn_pause);
		tvHelpTimes = (TextView) findViewById(R.id.tv_help_times);
		tvHourTimes = (TextView) findViewById(R.id.tv_hour_times);
		tvFreezeTimes = (TextView) findViewById(R.id.tv_freeze_times);
		tvSkipTimes = (TextView) findViewById(R.id.tv_skiplevel_time);
		btnSkip = (Button) findViewById(R.id.btn_skiplevel);
		iv_game_prokuang_anim = (ImageView) findViewById(R.id.iv_game_prokuang_anim);
		iv_game_prokuang_anim
				.setBackgroundResource(R.anim.anim_game_pb);
		animFrame = (AnimationDrawable) iv_game_prokuang_anim.getBackground();
		ivToolsEnd = (ImageView) findViewById(R.id.iv_tools_end);
		ivToolsIcon = (ImageView) findViewById(R.id.iv_tools_icon);
		ivToolsEnd
				.setBackgroundResource(R.anim.anim_tools_end);
		animTools = (AnimationDrawable) ivToolsEnd.getBackground();
		ivFreezeCover = (ImageView) findViewById(R.id.iv_game_freeze_cover);
		ivFreezeShine = (ImageView) findViewById(R.id.iv_game_freeze_shine);
		// The shine animation comes from the background set in the layout, unlike the two above,
		// which are set here first.
		anim_freeze = (AnimationDrawable) ivFreezeShine.getBackground();
		ivFreezeBroke = (ImageView) findViewById(R.id.iv_game_freeze_broke);
		ivFreeze = (ImageView) findViewById(R.id.iv_freeze);
		ivFreeze2 = (ImageView) findViewById(R.id.iv_freeze2);
		ivHour = (ImageView) findViewById(R.id.iv_hour);
		ivHour2 = (ImageView) findViewById(R.id.iv_hour2);
		ivCounter = (ImageView) findViewById(R.id.imageView2);
		ivWarning = (ImageView) findViewById(R.id.iv_game_warning);
		ivResult = (ImageView) findViewById(R.id.iv_result);

		btnHelp.setOnClickListener(mOnClick);
		btnHour.setOnClickListener(mOnClick);
		btnFreeze.setOnClickListener(mOnClick);
		btnPause.setOnClickListener(mOnClick);
		btnSkip.setOnClickListener(mOnClick);
		tvHelpTimes.setTypeface(tf);
		tvHourTimes.setTypeface(tf);
		tvFreezeTimes.setTypeface(tf);
		tvSkipTimes.setTypeface(tf);
		tvScore.setTypeface(tf);
		tvLevel.setTypeface(tf);
		tvProgress.setTypeface(tf);
		int iCurLevel = iStart + _iLevel + 1;
		tvScore.setText("(" + app.getHighestScore() + ")");
		tvLevel.setText(iCurLevel + "");
		if (iCurLevel > 1 && iCurLevel < 31) {
			if (app.getHourTimes() < 1) {
				app.saveHourTimes(1);
			}
			if (app.getHelpTimes() < 1) {
				app.saveHelpTimes(1);
			}
		}
		if (iStart >= 6 && iStart <= 21 && _iLevel == 0) {
			if (app.getFreezeTimes() < 1) {
				app.saveFreezeTimes(1);
			}
		}
		tvHelpTimes.setText(app.getHelpTimes() + "");
		tvHourTimes.setText(app.getHourTimes() + "");
		tvFreezeTimes.setText(app.getFreezeTimes() + "");
		tvSkipTimes.setText(app.getSkipLevelTimes() + "");
	}

	/**
	 * Fades both flash overlays from opaque to clear over 500 ms, and hides them when the fade
	 * ends. The caller makes them visible first. setAnimation attaches the fade so it runs on
	 * their next draw.
	 */
	private void ivLeftAndRightImageShan() {
		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		iv_leftview_shan.setAnimation(anim);
		iv_rightview_shan.setAnimation(anim);
		mSoundMgr.playGameSound(SoundManager.SND_FLASH);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_leftview_shan.setVisibility(View.INVISIBLE);
				iv_leftview_shan.clearAnimation();

				iv_rightview_shan.setVisibility(View.INVISIBLE);
				iv_rightview_shan.clearAnimation();
			}
		});
	}

	/**
	 * The parameter shadows the field and is the combined level index (iStart + _iLevel).
	 * getLastPlayed picks which variant of the level to play. For level 12 with variant 2, the
	 * left image is zc_12_0.data, the right image is zc_12_3.data, and the rectangles come from
	 * node meinv_12_2. The rectangles must be loaded before setHandler hands the arrays to the
	 * views.
	 */
	private void nextLevel(int _iLevel) {
		mSoundMgr.playGameSound(SoundManager.SND_STAGE);
		int _iDiffer = app.getLastPlayed(_iLevel);
		tvIndex.setText(_iDiffer + "");

		setXYPos("meinv", _iLevel, _iDiffer);

		// 传给左右图handler及不同点坐标
		ivLeftImage.setHandler(mHandler, iArrStartXPos, iArrStartYPos,
				iArrStopXPos, iArrStopYPos);
		ivRightImage.setHandler(mHandler, iArrStartXPos, iArrStartYPos,
				iArrStopXPos, iArrStopYPos);
		// 左图
		bmpLeft = EMBitmapUtil.decryptBitmap(GameActivity.this, 1.0f,
				Constant.GAME_JIAMIMA, false,
				"zhaocha/zc_" + _iLevel + "_0.data");
		ivLeftImage.setImageBitmap(bmpLeft);

		// 右图
		bmpRight = EMBitmapUtil
				.decryptBitmap(GameActivity.this, 1.0f,
						Constant.GAME_JIAMIMA, false,
						"zhaocha/zc_" + _iLevel + "_" + (_iDiffer + 1)
								+ ".data");
		ivRightImage.setImageBitmap(bmpRight);

		// 读取存档：剩余时间、已找到数及已找到的点
		int iCurMark = app.getCurMark();
		if (iCurMark > 0) {
			ivLeftImage.setLeftTime(iCurMark);
			hasFound = app.getCurPoint();
			app.saveCurMark(0);
			app.saveCurPoint(0);
			ivLeftImage.setList(app.getCurList());
			ivRightImage.setList(app.getCurList());
			ivLeftImage.invalidate();
			ivRightImage.invalidate();
			app.saveCurList(null);
		} else {
			ivLeftImage.setLeftTime(TIME_TATAL_SECONDS);
		}
	}

	/**
	 * nextInt(4) gives 0 to 3, and % 4 + 1 maps this to 1 to 4, so one of the four tool groups
	 * bounces and the default case is never reached.
	 */
	private void randomSelectBtnAnimation() {
		Random rand = new Random();
		int iTemp = rand.nextInt(4);
		iTemp = iTemp % 4 + 1;
		switch (iTemp) {
		case 1:
			btnAnimation((RelativeLayout) findViewById(R.id.rl_hour),
					tvHourTimes);
			break;
		case 2:
			btnAnimation((RelativeLayout) findViewById(R.id.rl_help),
					tvHelpTimes);
			break;
		case 3:
			btnAnimation((RelativeLayout) findViewById(R.id.rl_freeze),
					tvFreezeTimes);
			break;
		case 4:
			btnAnimation((RelativeLayout) findViewById(R.id.rl_skiplevel),
					tvSkipTimes);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the remaining time and syncs the countdown cells to it. One more elapsed cell hides a
	 * single cell, a larger jump hides the whole range, and a drop (time added) shows cells again.
	 * For example, with iNowCount 10, raising the time to 936 gives 64 / 32 = 2, so cells 2 to 10
	 * are shown again and iNowCount becomes 2. The index checks keep the loops within the 31
	 * entries.
	 */
	private void setCurProgress(int iMilSec) {
		ivLeftImage.setLeftTime(iMilSec);
		// 根据已用时间隐藏或显示倒计时格子
		int iTemp = (int) (TIME_TATAL_SECONDS - iMilSec) / REDUCE;
		if (iTemp == iNowCount + 1 && iNowCount >= 0 && iNowCount <= 30) {
			findViewById(counterIDs[iNowCount]).setVisibility(View.INVISIBLE);
			iNowCount = iTemp;
		} else if (iTemp > iNowCount + 1) {
			for (int i = iNowCount; i < iTemp; i++) {
				if (i >= 0 && i <= 30) {
					findViewById(counterIDs[i])
							.setVisibility(View.INVISIBLE);
				}
			}
			iNowCount = iTemp;
		} else if (iTemp < iNowCount) {
			for (int i = iNowCount; i >= iTemp; i--) {
				if (i >= 0 && i <= 30) {
					findViewById(counterIDs[i])
							.setVisibility(View.VISIBLE);
				}
			}
			iNowCount = iTemp;
		}

		tvProgress.setText((iMilSec + ""));
	}

	/**
	 * 屏幕剩余间距小于20dp时，调整右侧图片区域的左边距
	 * */
	private void setSpacing() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlRight
				.getLayoutParams();
		int spacing = (int) ((Constant.SCREEN_WIDTH - (480f * SeekDifferencesApp.fDensity)) / 3);
		if (spacing < (20f * SeekDifferencesApp.fDensity)) {
			params.leftMargin = spacing;
		}
	}

	/**
	 * Scans the asset <type>.xml for a start tag named <type>_<level>_<times>. The next five child
	 * elements hold, in order, comma-separated start X, start Y, stop X and stop Y values,
	 * followed by a format code. Arrays are sized by the start X count. Format "0" divides each
	 * value by 1.5, and formats "1" and "2" use the values as given; every result is then scaled
	 * by density. If no node matches, the arrays are left as they were. A non-numeric value throws
	 * NumberFormatException, which is not caught here.
	 */
	private void setXYPos(String type, int iLevel, int iTimes) {
		InputStream is = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			// 获得xml资源文件
			is = getAssets().open(type + ".xml");
			// 设置输入流
			xmlPullParser.setInput(is, "utf-8");

			int eventType = xmlPullParser.getEventType();
			String s = null;
			do {
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
				s = xmlPullParser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					String nodeName = type + "_" + iLevel + "_" + iTimes;
					if (nodeName.equals(s)) {
						xmlPullParser.nextTag();
						String[] arrStartXPos = xmlPullParser.nextText().split(
								",");
						xmlPullParser.nextTag();
						String[] arrStartYPos = xmlPullParser.nextText().split(
								",");
						xmlPullParser.nextTag();
						String[] arrStopXpos = xmlPullParser.nextText().split(
								",");
						xmlPullParser.nextTag();
						String[] arrStopyPos = xmlPullParser.nextText().split(
								",");
						xmlPullParser.nextTag();
						String strType = xmlPullParser.nextText();
						iArrStartXPos = new int[arrStartXPos.length];
						iArrStartYPos = new int[arrStartXPos.length];
						iArrStopXPos = new int[arrStartXPos.length];
						iArrStopYPos = new int[arrStartXPos.length];
						for (int i = 0; i < arrStartXPos.length; i++) {
							if (strType.equals("0")) {
								iArrStartXPos[i] = (int) ((Integer
										.parseInt(arrStartXPos[i]) / 1.5) * SeekDifferencesApp.fDensity);
								iArrStartYPos[i] = (int) ((Integer
										.parseInt(arrStartYPos[i]) / 1.5) * SeekDifferencesApp.fDensity);
								iArrStopXPos[i] = (int) ((Integer
										.parseInt(arrStopXpos[i]) / 1.5) * SeekDifferencesApp.fDensity);
								iArrStopYPos[i] = (int) ((Integer
										.parseInt(arrStopyPos[i]) / 1.5) * SeekDifferencesApp.fDensity);
							} else if (strType.equals("1")) {
								// Format "1" treats the second pair as width and height. For
								// example, x 100 and width 40 at density 2 give start 200 and stop
								// 280.
								iArrStartXPos[i] = (int) ((Integer
										.parseInt(arrStartXPos[i])) * SeekDifferencesApp.fDensity);
								iArrStartYPos[i] = (int) ((Integer
										.parseInt(arrStartYPos[i])) * SeekDifferencesApp.fDensity);
								iArrStopXPos[i] = (int) ((Integer
										.parseInt(arrStartXPos[i]) + Integer
										.parseInt(arrStopXpos[i])) * SeekDifferencesApp.fDensity);
								iArrStopYPos[i] = (int) ((Integer
										.parseInt(arrStartYPos[i]) + Integer
										.parseInt(arrStopyPos[i])) * SeekDifferencesApp.fDensity);
							} else if (strType.equals("2")) {
								// Format "2" treats the given point as the bottom-right corner and
								// the second pair as the size, with both Y values moved up 10
								// units.
								iArrStartXPos[i] = (int) ((Integer
										.parseInt(arrStartXPos[i]) - Integer
										.parseInt(arrStopXpos[i])) * SeekDifferencesApp.fDensity);
								iArrStartYPos[i] = (int) ((Integer
										.parseInt(arrStartYPos[i])
										- Integer.parseInt(arrStopyPos[i]) - 10) * SeekDifferencesApp.fDensity);
								iArrStopXPos[i] = (int) ((Integer
										.parseInt(arrStartXPos[i])) * SeekDifferencesApp.fDensity);
								iArrStopYPos[i] = (int) ((Integer
										.parseInt(arrStartYPos[i]) - 10) * SeekDifferencesApp.fDensity);
							}
						}
						break;
					}
				}
				eventType = xmlPullParser.next();
			} while (true);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The period comes from TIME_DUR_MILLSEC, and the first tick fires at once (delay 0). Each
	 * tick takes one unit off the clock in the handler.
	 */
	private void startTimer() {
		// Cancels any earlier timer first so only one is ever ticking. Two live timers would each
		// post MSG_TIMING and drain time twice as fast.
		if (mTimeTimer != null) {
			mTimeTimer.cancel();
			mTimeTimer = null;
		}
		// 发送消息
		Constant.bTiming = true;
		mTimeTimer = new Timer("TimerUpdate");
		// Runs on the Timer thread and only posts messages. The countdown itself (MSG_TIMING), the
		// warning and the loss (MSG_GAME_LOSE) all run in mHandler on the main thread. The warning
		// is posted once per run until bWarning is reset.
		mTimeTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				float leftTime = ivLeftImage.getLeftTime();
				if (leftTime > 0) {
					mHandler.sendEmptyMessage(Constant.MSG_TIMING);
					if (leftTime <= TIME_WARNING && !bWarning) {
						mHandler.sendEmptyMessage(MSG_WARNING);
						bWarning = true;
					}
				} else {
					// At zero the timer thread sets the time to 0 and cancels its own timer, so
					// the lose message is posted once.
					ivLeftImage.setLeftTime(0);
					stopTimer();
					mHandler.sendEmptyMessage(Constant.MSG_GAME_LOSE);
				}
			}
		}, 0, TIME_DUR_MILLSEC);
	}

	/**
	 * cancel leaves mTimeTimer set. startTimer cancels it again, which does nothing on a cancelled
	 * Timer. The shared timing flag is cleared even if cancel throws.
	 */
	private void stopTimer() {
		try {
			if (mTimeTimer != null) {
				mTimeTimer.cancel();
			}
		} catch (Exception ex) {
			System.out.println("stopTimer Exception");
		}

		Constant.bTiming = false;
	}

	/**
	 * Decodes an image file from a path. It returns null when the file is missing and closes the
	 * stream in every case.
	 */
	public Bitmap getBitmapFromSd(String path) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(path));
			return BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The order matters: views are bound before status RUN is set, and initData uses both. Play
	 * itself starts only later, in onWindowFocusChanged.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mSoundMgr = SoundManager.getInstance();
		app = (SeekDifferencesApp) getApplicationContext();
		tf = Typeface.createFromAsset(getAssets(), "Impact.ttf");
		_iScene = app.getCurScene();
		_iLevel = app.getCurLevel();
		iStart = getIntent().getIntExtra("iStart", 0);
		// A round of 1000 ticks lasts TIME_LIMIT[scene] milliseconds. For example, 60000 gives 60
		// ms ticks and a 60 s round. Values under 1000 divide to 0, and Timer rejects a period of
		// 0.
		TIME_DUR_MILLSEC = Constant.TIME_LIMIT[_iScene] / 1000L;
		iNowCount = 0;
		mContext = GameActivity.this;
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		initView();
		iGameStatus = GAME_STATUS_RUN;
		initData();
	}

	/**
	 * The views drop their bitmaps before MSG_RECYCLE runs, so the recycled bitmaps are not drawn
	 * again. The bounce loop is removed so it stops reposting itself.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ivLeftImage.setImageBitmap(null);
		ivRightImage.setImageBitmap(null);
		ivLeftImage.setVisibility(View.INVISIBLE);
		ivRightImage.setVisibility(View.INVISIBLE);
		mHandler.sendEmptyMessage(MSG_RECYCLE);
		mHandler.removeMessages(MSG_BTNANIMATION_TAG);
		stopTimer();
	}

	/**
	 * Main-thread dispatcher for every state change: timer ticks, finds, tool effects, purchases,
	 * warning, win, loss and result navigation. All of these messages reach it through mHandler.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 is the pay index given to showTipDialog. 100 leaves for the level screen to
			// skip the level, and 101 to 104 refill hour, help, freeze or skip to 5 uses and
			// re-enable that button.
			if (msg.what == MSG_BUY_SOMETHING) {
				switch (msg.arg1) {
				case 100:// 跳关
					Intent intent = new Intent(GameActivity.this,
							LevelActivity.class);
					intent.putExtra("iScene", _iScene);
					intent.putExtra("iLevel", _iLevel);
					intent.putExtra("iFrom", _iLevel);// 回关;
					intent.putExtra("iCategory", 2);// 从游戏界面跳关
					intent.putExtra("iStart", iStart);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_down,
							R.anim.out_to_up);
					break;
				case 101:
					app.saveHourTimes(5);
					tvHourTimes.setText("5");
					btnHour.setClickable(true);
					break;
				case 102:
					app.saveHelpTimes(5);
					tvHelpTimes.setText("5");
					btnHelp.setClickable(true);
					break;
				case 103:
					btnFreeze.setClickable(true);
					app.saveFreezeTimes(5);
					tvFreezeTimes.setText("5");
					break;
				case 104:
					btnSkip.setClickable(true);
					app.saveSkipLevelTimes(5);
					tvSkipTimes.setText("5");
					break;
				default:
					break;
				}
			} else if (msg.what == MSG_RELVIE_OK) {
				Log.v("qq", "=======到了======");
				dialogResult.btnOK.setClickable(true);
			} else if (msg.what == MSG_REMOVE_BING) {
				anim_freeze.stop();
				ivFreezeShine.setVisibility(View.INVISIBLE);
			} else if (msg.what == MSG_ANIM_BING) {
				ivFreezeShine.setVisibility(View.VISIBLE);
				anim_freeze.start();
			} else if (msg.what == MSG_REMOVE_FREEZE) {
				// 融化阶段
				mHandler.removeMessages(MSG_ANIM_BING);
				anim_freeze.stop();
				ivFreezeShine.clearAnimation();
				ivFreezeShine.setVisibility(View.INVISIBLE);
				ivFreezeCover.setVisibility(View.INVISIBLE);
				ivFreezeBroke.setVisibility(View.VISIBLE);
				ivFreezeBroke.setBackgroundResource(R.anim.anim_game_broke);
				AnimationDrawable anim2 = (AnimationDrawable) ivFreezeBroke
						.getBackground();
				anim2.start();
				mHandler.sendEmptyMessageDelayed(MSG_MELT, 500);
			} else if (msg.what == MSG_REMOVE_TOOLS) {
				ivToolsEnd.clearAnimation();
				ivToolsEnd.setVisibility(View.INVISIBLE);
			} else if (msg.what == MSG_MELT) {
				ivFreezeBroke.setVisibility(View.INVISIBLE);
				Constant.bFreezing = false;
			} else if (msg.what == MSG_RECYCLE) {
				if (bmpLeft != null) {
					bmpLeft.recycle();
					bmpLeft = null;
				}

				if (bmpRight != null) {
					bmpRight.recycle();
					bmpRight = null;
				}
				System.gc();
			} else if (msg.what == MSG_CLEAR) {
				ivResult.setBackgroundResource(0);
			} else if (msg.what == MSG_CLICK_FREEZE) {
				ivToolsIcon
						.setBackgroundResource(R.drawable.img_game_icon_zaptime);
				AnimationSet animSet = new AnimationSet(true);
				AlphaAnimation aAnim = new AlphaAnimation(0, 1);
				aAnim.setDuration(300);
				AlphaAnimation aAnim2 = new AlphaAnimation(1, 0);
				aAnim2.setDuration(300);
				aAnim2.setStartOffset(300);
				ScaleAnimation sAnim = new ScaleAnimation(1, 2.5f, 1, 2.5f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				sAnim.setDuration(300);
				sAnim.setStartOffset(300);
				animSet.addAnimation(sAnim);
				animSet.addAnimation(aAnim);
				animSet.addAnimation(aAnim2);
				animSet.setFillAfter(true);
				animSet.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						ivToolsIcon.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivToolsIcon.clearAnimation();
						ivToolsIcon.setVisibility(View.INVISIBLE);
					}

				});
				ivToolsIcon.startAnimation(animSet);

				ivToolsEnd.setVisibility(View.VISIBLE);
				animTools.start();
				mHandler.sendEmptyMessageDelayed(MSG_REMOVE_TOOLS, 600);

				ivFreezeCover.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_ANIM_BING, 160);
				bToolsUsed = true;
				// 取消未完成的融化结束消息，重新开始冰冻
				mHandler.removeMessages(MSG_MELT);
				Constant.bFreezing = true;
				// While the freezing flag is set, each MSG_TIMING tick leaves the time unchanged.
				// It is cleared by MSG_MELT after MSG_REMOVE_FREEZE.
				mHandler.sendEmptyMessageDelayed(MSG_REMOVE_FREEZE, TIME_MELT);
			} else if (msg.what == MSG_CLICK_HOUR) {
				// arg1 is the time captured at click. The timer was already stopped at click and
				// is restarted at the end of this branch.
				stopTimer();
				ivToolsIcon.setBackgroundResource(R.drawable.img_game_icon_hour);
				AnimationSet animSet = new AnimationSet(true);
				AlphaAnimation aAnim = new AlphaAnimation(0, 1);
				aAnim.setDuration(300);
				AlphaAnimation aAnim2 = new AlphaAnimation(1, 0);
				aAnim2.setDuration(300);
				aAnim2.setStartOffset(300);
				ScaleAnimation sAnim = new ScaleAnimation(1, 2.5f, 1, 2.5f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				sAnim.setDuration(300);
				sAnim.setStartOffset(300);
				animSet.addAnimation(sAnim);
				animSet.addAnimation(aAnim);
				animSet.addAnimation(aAnim2);
				animSet.setFillAfter(true);
				animSet.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						ivToolsIcon.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivToolsIcon.clearAnimation();
						ivToolsIcon.setVisibility(View.INVISIBLE);
					}

				});
				ivToolsIcon.startAnimation(animSet);

				ivToolsEnd.setVisibility(View.VISIBLE);
				animTools.start();
				mHandler.sendEmptyMessageDelayed(MSG_REMOVE_TOOLS, 600);

				// Adds 250 units, capped at 1000. For example, 600 becomes 850, and since that is
				// above 250 an active warning is cleared. 800 would give 1050, so the clock is set
				// to 1000.
				if (msg.arg1 + TIME_ADD_SECONDS < TIME_TATAL_SECONDS) {
					setCurProgress(msg.arg1 + (int) TIME_ADD_SECONDS);
					if (bWarning && msg.arg1 + (int) TIME_ADD_SECONDS > TIME_WARNING) {
						ivWarning.setVisibility(View.INVISIBLE);
						ivWarning.clearAnimation();
						mSoundMgr.pauseBgDoDo();
						bWarning = false;
					}
				} else {
					setCurProgress((int) TIME_TATAL_SECONDS);
				}
				startTimer();
			} else if (msg.what == Constant.MSG_GAME_LOSE) {// 显示失败
				mSoundMgr.pauseSceneBgSound();
				mSoundMgr.pauseBgDoDo();
				mSoundMgr.playGameSound(SoundManager.SND_TIMEUP);
				setCurProgress(0);
				btnSkip.setClickable(false);
				btnPause.setClickable(false);
				btnHelp.setClickable(false);
				btnFreeze.setClickable(false);
				btnHour.setClickable(false);
				iGameStatus = GAME_STATUS_LOSE;
				ivResult.setVisibility(View.VISIBLE);
				ivResult.setBackgroundResource(R.drawable.bg_result_lose);
				AnimationSet animSet = new AnimationSet(true);
				ScaleAnimation sAnim = new ScaleAnimation(1, 1.5f, 1, 1.5f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				sAnim.setDuration(1500);
				animSet.addAnimation(sAnim);
				AlphaAnimation aAnim = new AlphaAnimation(1, 0.1f);
				aAnim.setDuration(1500);
				animSet.addAnimation(aAnim);
				animSet.setFillAfter(true);
				animSet.setInterpolator(new AccelerateDecelerateInterpolator());
				ivResult.startAnimation(animSet);
				animSet.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (_iLevel == 0) {
							mHandler.sendEmptyMessageDelayed(MSG_SHOW_RESULT,
									1500);
						} else {
							// 显示再来一次的弹窗
							iGameStatus = GAME_STATUS_RELIVE;
							ivLeftImage.setVisibility(View.INVISIBLE);
							ivRightImage.setVisibility(View.INVISIBLE);
							dialogResult = new DialogResult(GameActivity.this,
									R.style.dialogfull, mHandler, mSoundMgr);
							if (dialogResult != null
									&& !dialogResult.isShowing()
									&& !isFinishing()) {
								dialogResult.show();
							}
						}
					}
				});
			} else if (msg.what == MSG_SHOW_RESULT) {
				stopTimer();
				app.saveCurMark(0);
				app.saveCurPoint(0);
				app.saveCurList(null);
				if (iGameStatus == GAME_STATUS_WIN) {
					int iCurScene = app.getCurScene();
					int iCurLevel = app.getCurLevel();
					if ((iCurScene == (Constant.ARR_LEVELS.length - 1))
							&& (iCurLevel == (Constant.ARR_LEVELS[iCurScene] - 1))) {
						Intent intent = new Intent(GameActivity.this,
								ClearaceAcitvity.class);
						intent.putExtra("iscore", iScore);
						intent.putExtra("iStart", iStart);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_from_up,
								R.anim.out_to_down);

						return;
					}
				}
				Intent intent = new Intent(GameActivity.this,
						ResultActivity.class);
				if (iGameStatus == GAME_STATUS_WIN) {
					intent.putExtra("result", Constant.GAME_WIN);
					intent.putExtra("bToolsUsed", bToolsUsed);
				} else {
					intent.putExtra("result", Constant.GAME_LOSE);
					intent.putExtra("hasFound", hasFound);
				}

				intent.putExtra("iscore", iScore);
				intent.putExtra("iStart", iStart);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
			} else if (msg.what == Constant.MSG_CLICK_CONTINUE) {
				iGameStatus = GAME_STATUS_OUT;
			} else if (msg.what == Constant.MSG_SET_PIC_WH) {
				setSpacing();
			} else if (msg.what == MSG_WARNING) {
				ivWarning.setVisibility(View.VISIBLE);
				AlphaAnimation anim = new AlphaAnimation(1, 0.5f);
				anim.setDuration(300);
				anim.setRepeatMode(Animation.REVERSE);
				anim.setRepeatCount(AlphaAnimation.INFINITE);
				ivWarning.startAnimation(anim);
				mSoundMgr.playBgDoDo();
			} else if (msg.what == MSG_BTNANIMATION_TAG) {
				randomSelectBtnAnimation();
				mHandler.sendEmptyMessageDelayed(MSG_BTNANIMATION_TAG,
						MSG_BTNANIMATION_TIME);
			} else if (msg.what == Constant.MSG_REFRESH_UI) {
				if (msg.arg2 != 0 && msg.arg2 > 0) {
					stopTimer();
					mHandler.removeMessages(Constant.MSG_TIMING);
					float leftTime = ivLeftImage.getLeftTime();
					if (msg.arg2 + leftTime < TIME_TATAL_SECONDS) {
						setCurProgress((int) leftTime + msg.arg2);
						if (bWarning && msg.arg2 + leftTime > TIME_WARNING) {
							ivWarning.clearAnimation();
							ivWarning.setVisibility(View.INVISIBLE);
							mSoundMgr.pauseBgDoDo();
							bWarning = false;
						}
					} else {
						setCurProgress((int) TIME_TATAL_SECONDS);
					}
				}
				ivLeftImage.refreshChecked(msg.arg1);
				ivRightImage.refreshChecked(msg.arg1);
				hasFound += 1;
				// 播放声音
				switch (hasFound) {
				case 1:
					mSoundMgr.playGameSound(SoundManager.SND_RIGHT1);
					break;
				case 2:
					mSoundMgr.playGameSound(SoundManager.SND_RIGHT2);
					break;
				case 3:
					mSoundMgr.playGameSound(SoundManager.SND_RIGHT3);
					break;
				case 4:
					mSoundMgr.playGameSound(SoundManager.SND_RIGHT4);
					break;
				case 5:
					mSoundMgr.playGameSound(SoundManager.SND_RIGHT5);
					break;
				default:
					break;
				}
				// The timer is restarted only if it was stopped for a bonus and the round is not
				// complete.
				if (msg.arg2 > 0 && hasFound < 5) {
					startTimer();
				}
			} else if (msg.what == Constant.MSG_WHOLE_FIND) {// 显示成功
				mSoundMgr.pauseSceneBgSound();
				mSoundMgr.pauseBgDoDo();
				mSoundMgr.playGameSound(SoundManager.SND_GOT);
				stopTimer();
				btnSkip.setClickable(false);
				btnPause.setClickable(false);
				btnHelp.setClickable(false);
				btnFreeze.setClickable(false);
				btnHour.setClickable(false);
				ivResult.setVisibility(View.VISIBLE);
				ivResult.setBackgroundResource(R.drawable.bg_result_win);
				AnimationSet animSet = new AnimationSet(true);
				AlphaAnimation aAnim = new AlphaAnimation(0, 1);
				aAnim.setDuration(300);
				AlphaAnimation aAnim2 = new AlphaAnimation(1, 0);
				aAnim2.setDuration(300);
				aAnim2.setStartOffset(300);
				ScaleAnimation sAnim = new ScaleAnimation(1, 1.5f, 1, 1.5f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				sAnim.setDuration(300);
				sAnim.setStartOffset(300);
				animSet.addAnimation(sAnim);
				animSet.addAnimation(aAnim);
				animSet.addAnimation(aAnim2);
				animSet.setFillAfter(true);
				ivResult.startAnimation(animSet);
				iScore = (int) ivLeftImage.getLeftTime();
				app.saveHighestScore(app.getHighestScore() + iScore);
				app.saveNeedSubmit(true);
				tvScore.setText("(" + app.getHighestScore() + ")");
				iGameStatus = GAME_STATUS_WIN;
				// 结果
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_RESULT, 1500);
			} else if (msg.what == Constant.MSG_TIMING) {
				float leftTime = ivLeftImage.getLeftTime();
				if (iGameStatus != GAME_STATUS_PAUSE && !Constant.bFreezing) {// 暂停或冰冻状态，时钟暂停
					leftTime = leftTime - 1.0f;
				}
				setCurProgress((int) leftTime);
			}
		}
	};

	/**
	 * Intro countdown. Each step shows the next loading image with a pop animation, plays a ding
	 * (a dong on the last step) and reposts itself 600 ms later. Posted 500 ms after focus, the
	 * steps land at about 0.5, 1.1, 1.7 and 2.3 s. After the last step the board is revealed and
	 * flashed, the buttons are enabled and the timer starts.
	 */
	Runnable runner = new Runnable() {

		@Override
		public void run() {
			switch (iLoad) {
			case 0:
				mSoundMgr.playGameSound(SoundManager.SND_DING);
				ivResult.setBackgroundResource(R.drawable.loading0);
				break;
			case 1:
				mSoundMgr.playGameSound(SoundManager.SND_DING);
				ivResult.setBackgroundResource(R.drawable.loading1);
				break;
			case 2:
				mSoundMgr.playGameSound(SoundManager.SND_DING);
				ivResult.setBackgroundResource(R.drawable.loading2);
				break;
			case 3:
				mSoundMgr.playGameSound(SoundManager.SND_DONG);
				ivResult.setBackgroundResource(R.drawable.loading3);
				break;
			}
			AnimationSet animSet = new AnimationSet(true);
			AlphaAnimation aAnim = new AlphaAnimation(0, 1);
			aAnim.setDuration(300);
			AlphaAnimation aAnim2 = new AlphaAnimation(1, 0);
			aAnim2.setDuration(300);
			aAnim2.setStartOffset(300);
			ScaleAnimation sAnim = new ScaleAnimation(1, 1.5f, 1, 1.5f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sAnim.setDuration(300);
			sAnim.setStartOffset(300);
			animSet.addAnimation(sAnim);
			animSet.addAnimation(aAnim);
			animSet.addAnimation(aAnim2);
			animSet.setFillAfter(true);
			animSet.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					ivResult.clearAnimation();
				}
			});
			ivResult.startAnimation(animSet);

			if (iLoad < 3) {
				iLoad++;
				mHandler.postDelayed(runner, 600);
			} else if (iLoad == 3) {
				// The result image is hidden now, and its background is removed 600 ms later by
				// MSG_CLEAR.
				mHandler.sendEmptyMessageDelayed(MSG_CLEAR, 600);
				ivResult.setVisibility(View.INVISIBLE);
				mHandler.removeCallbacks(runner);
				ivLeftImage.setVisibility(View.VISIBLE);
				ivRightImage.setVisibility(View.VISIBLE);
				iv_leftview_shan.setVisibility(View.VISIBLE);
				iv_rightview_shan.setVisibility(View.VISIBLE);
				ivLeftAndRightImageShan();
				btnSkip.setClickable(true);
				btnPause.setClickable(true);
				btnHelp.setClickable(true);
				btnFreeze.setClickable(true);
				btnHour.setClickable(true);
				startTimer();
			}
		}

	};

	/**
	 * Back while running abandons the round and goes to the start screen. Back in RELIVE goes to
	 * the level screen with iCategory 1. In other states back is swallowed, as is the menu key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_POWER) {
			iGameStatus = KeyEvent.KEYCODE_POWER;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (iGameStatus == GAME_STATUS_RUN) {
				mSoundMgr.playGameSound(SoundManager.SND_BTN);
				mSoundMgr.pauseSceneBgSound();
				mHandler.removeCallbacks(runner);
				ivLeftImage.setVisibility(View.INVISIBLE);
				ivRightImage.setVisibility(View.INVISIBLE);
				stopTimer();
				Intent intent = new Intent(this, StartActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
			} else if (iGameStatus == GAME_STATUS_RELIVE) {
				Intent intent = new Intent(this, LevelActivity.class);
				intent.putExtra("iScene", _iScene);
				intent.putExtra("iLevel", 0);
				intent.putExtra("iFrom", _iLevel);// 回关;
				intent.putExtra("iCategory", 1);// 从游戏界面来；
				startActivity(intent);
				finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves the round like btn_pause but leaves the status at RUN. The next focus gain therefore
	 * replays the intro from step 0 before the clock restarts.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.v("qq", "======onPause======");
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);

		mSoundMgr.pauseSceneBgSound();
		mSoundMgr.pauseBgDoDo();
		bWarning = false;
		if (iGameStatus == GAME_STATUS_RUN) {
			mHandler.removeCallbacks(runner);
			btnSkip.setClickable(false);
			btnPause.setClickable(false);
			btnHelp.setClickable(false);
			btnFreeze.setClickable(false);
			btnHour.setClickable(false);
			ivLeftImage.setVisibility(View.INVISIBLE);
			ivRightImage.setVisibility(View.INVISIBLE);
			stopTimer();
			app.saveCurMark((int) ivLeftImage.getLeftTime());
			app.saveCurPoint(hasFound);
			app.saveCurList(ivLeftImage.point_arr);
		}

	}

	/**
	 * 0 until focus is gained. It is set to 1 for the setup below and reset to 0 on focus loss, so
	 * each new gain runs the setup once.
	 */
	int focusState = 0;

	/**
	 * Icon positions and sizes can only be read after layout, so they are measured here and the
	 * flying copies are placed over their originals. Status RUN then starts the intro, and OUT
	 * resumes play directly. PAUSE and other states only get the measurements and the sound.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus == true && focusState == 0) {
			Log.v("qq", "===================");
			focusState = 1;
			if (mSoundMgr == null) {
				mSoundMgr = SoundManager.getInstance();
			}
			mSoundMgr.playSceneBgSound();
			animFrame.start();
			// While the pause or retry dialog is up, the window is set to the full screen size
			// from Constant.
			if (dialogResult != null && dialogResult.isShowing()) {
				getWindow().setLayout(Constant.SCREEN_WIDTH,
						Constant.SCREEN_HEIGHT);
			}
			ivFreeze.getLocationOnScreen(FREEZE_LOCA);
			FREEZE_HEIGHT = ivFreeze.getHeight();
			FREEZE_WIDTH = ivFreeze.getWidth();
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivFreeze2
					.getLayoutParams();
			lp.leftMargin = FREEZE_LOCA[0];
			lp.topMargin = FREEZE_LOCA[1];
			ivFreeze2.setLayoutParams(lp);

			ivHour.getLocationOnScreen(HOUR_LOCA);
			HOUR_HEIGHT = ivHour.getHeight();
			HOUR_WIDTH = ivHour.getWidth();
			lp = (RelativeLayout.LayoutParams) ivHour2.getLayoutParams();
			lp.leftMargin = HOUR_LOCA[0];
			lp.topMargin = HOUR_LOCA[1];
			ivHour2.setLayoutParams(lp);

			ivCounter.getLocationOnScreen(COUNTER_LOCA);
			COUNTER_HEIGHT = ivCounter.getHeight();
			COUNTER_WIDTH = ivCounter.getWidth();
			if (iGameStatus == GAME_STATUS_RUN) {
				iLoad = 0;
				ivResult.setVisibility(View.VISIBLE);
				mHandler.postDelayed(runner, 500);
			} else if (iGameStatus == GAME_STATUS_OUT) {// 状态恢复
				iGameStatus = GAME_STATUS_RUN;
				ivLeftImage.setVisibility(View.VISIBLE);
				ivRightImage.setVisibility(View.VISIBLE);
				iv_leftview_shan.setVisibility(View.VISIBLE);
				iv_rightview_shan.setVisibility(View.VISIBLE);
				ivLeftAndRightImageShan();
				btnSkip.setClickable(true);
				btnPause.setClickable(true);
				btnHelp.setClickable(true);
				btnFreeze.setClickable(true);
				btnHour.setClickable(true);
				startTimer();
			}
		} else {
			Log.v("qq", "+++++++++++++++++++");
			focusState = 0;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Refreshes the score total and level number, which can change while another screen is in
	 * front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
		tvScore.setText("(" + app.getHighestScore() + ")");
		tvLevel.setText((iStart + _iLevel + 1) + "");
	}

	/**
	 * Starts a purchase for one tool or skip item. Result 1 posts MSG_BUY_SOMETHING with payIndex
	 * in arg1, which the handler uses to refill the item. Results 0, 2, 3 and 4 are only logged,
	 * so the item's button stays disabled.
	 */
	public void showTipDialog(int iFlag, int iPrize, final int payIndex,
			String payCode) {
		GameInterface.getActivateFlag(payCode);
		EMSohuPayManager.pay(this, iFlag, iPrize, payCode, true, null,
				new OnPayFinishListener() {

					@Override
					public void onPayFinish(int result) {

						if (result == 1) {
							System.out.println("i am PAY_STATE_SUCCESS");
							Message msg = mHandler.obtainMessage();
							msg.arg1 = payIndex;
							msg.what = MSG_BUY_SOMETHING;
							mHandler.sendMessage(msg);
						} else if (result == 2) {
							System.out.println("i am PAY_STATE_CANCEL");

						} else if (result == 3) {
							System.out.println("i am PAY_STATE_ERROR");

						} else if (result == 0) {
							System.out.println("i am PAY_STATE_FAILED");

						} else if (result == 4) {
							System.out.println("i am PAY_STATE_PASS");
						}
					}
				});
	}

}
