/*
 * Keeps the game's audio in one lazily created instance: short effects in a SoundPool, picked by
 * the SND_ constants, and three looping MediaPlayers for the game background, other screens and
 * the in-game dodo sound. loadResouse must run before anything plays. Every start method also
 * checks the application's music flag, while the pause methods do not, so playing sound can still
 * be stopped after the flag is turned off. stopAllSound releases everything and drops the
 * instance, so the next getInstance returns a fresh, unloaded manager.
 */
package cn.solrelin.game.whatdiff.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.SeekDifferencesApp;

public class SoundManager {
	private static SoundManager instance;
	private SoundPool sp;// 声明一个SoundPool
	private int[] arrSound;	// 声明一个数组用于装载音效ID
	/**
	 * Never set by this class; pause acts on whatever stream id callers store here, such as one
	 * returned by playGameSound.
	 */
	public int iStreamID;	// 保存SoundID,用于停止音效时使用
	private MediaPlayer mediaBg;// 游戏主背景声音, 循环播放
	private MediaPlayer mpSceneBackground; // 其它界面背景声音
	private MediaPlayer mpBgDodo; // 游戏过程中的背景dodo声

	// 第一个音乐索引
	public static final int SND_BTN = 0; // 按键
	/**
	 * Each SND_ value is a position in loadResouse's music array; for example SND_WRONG 9 plays
	 * snd_wrong, the tenth entry, so a new sound must be appended to both lists in the same order.
	 */
	public static final int SND_GAMEFINISH = 1; // 完成一关
	public static final int SND_GAMEOVER = 2; // 游戏结束
	public static final int SND_PRAISEMENT = 3; // 赞赏声音
	public static final int SND_RIGHT = 4; // 一般找到不同
	public static final int SND_STAGE = 5; // 切换关卡
	public static final int SND_TIMEBOARLOAD = 6; // 进度条奖励
	public static final int SND_TIMEUP = 7; // 时间到
	public static final int SND_WIN = 8; // 过关
	public static final int SND_WRONG = 9; // 错误
	public static final int SND_PAUSE = 10; // 暂停
	public static final int SND_RESUME = 11; // 重试继续
	public static final int SND_SKIP = 12;// 跳过
	public static final int SND_RIGHT1 = 13;// 一般找到不同
	public static final int SND_RIGHT2 = 14;// 一般找到不同
	public static final int SND_RIGHT3 = 15;// 一般找到不同
	public static final int SND_RIGHT4 = 16;// 一般找到不同
	public static final int SND_RIGHT5 = 17;// 一般找到不同
	public static final int SND_TOOLS = 18 ;//道具
	public static final int SND_TIMER = 19;//秒表
	public static final int SND_GOT = 20 ;//吃到爱心
	public static final int SND_HEART = 21;//爱心
	public static final int SND_DING =22;//闪烁
	public static final int SND_DONG =23;//闪烁   首次点亮闪烁
	public static final int SND_FLASH =24;//切换时闪烁
	public static final int SND_RISE =25;//给上升时间的音效。 每3秒一次
	public static final int SND_LOSE =26;//失败

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	// 加载音乐资源，整个游戏只能调用一次， 不能重复调用否则会占用内存
	private SeekDifferencesApp app;
	public void loadResouse(final Context context) {
		app = (SeekDifferencesApp)context.getApplicationContext();

		// 读取音效资源
		sp = new SoundPool(19, AudioManager.STREAM_MUSIC, 0);// 实例化SoundPool
		// The pool allows 19 streams at once while 27 effects are loaded; arrSound keeps the
		// SoundPool ids in the same order as this array.
		int music[] = new int[] { R.raw.snd_btn, // 按键
				R.raw.snd_gamefinish, // 完成一关
				R.raw.snd_gameover, // 游戏结束
				R.raw.snd_praisement, // 赞赏声音
				R.raw.snd_right, // 一般找到不同
				R.raw.snd_stage, // 关卡声音
				R.raw.snd_timebarload, // 进度条奖励
				R.raw.snd_timesup, // 时间到
				R.raw.snd_win,// 过关
				R.raw.snd_wrong, // 错误时声音
				R.raw.snd_pause, // 暂停
				R.raw.snd_resume, // 重试继续
				R.raw.snd_skip,
				R.raw.snd_right1,
				R.raw.snd_right2,
				R.raw.snd_right3,
				R.raw.snd_right4,
				R.raw.snd_right5,
				R.raw.snd_tools,
				R.raw.snd_timer,
				R.raw.snd_got,
				R.raw.snd_heart,
				R.raw.snd_ding,
				R.raw.snd_dong,
				R.raw.snd_flash,
				R.raw.snd_rise,
				R.raw.snd_lose
				};
		arrSound = new int[music.length];// 为数组指明长度
		int index = 0;
		for (int i : music) {
			// SoundPool loads run asynchronously, so an effect played right after loading may not
			// sound yet.
			int id = sp.load(context, i, 1);
			arrSound[index++] = id;
		}

		// MediaPlayer.create returns null on failure, which is why every later use of these
		// players checks for null.
		mediaBg = MediaPlayer.create(context, R.raw.bg_sound);
		if (mediaBg != null) {
			mediaBg.setLooping(true);
		}

		//  背景声音
		mpSceneBackground = MediaPlayer.create(context, R.raw.bg_scene);
		if (mpSceneBackground != null) {
			mpSceneBackground.setLooping(true);
		}
		
		// dodo 声音
		mpBgDodo = MediaPlayer.create(context, R.raw.snd_ekg);
		if (mpBgDodo != null) {
			mpBgDodo.setLooping(true);
		}
	}

	/**
	 *  游戏过程中go 背景声音
	 */
	public void pauseBgDoDo() {
		Log.e("cc", "SoundManager - pauseBgDoDo");
		if (mpBgDodo != null && mpBgDodo.isPlaying()) {
			mpBgDodo.pause();
		}
	}

	/**
	 *  游戏过程中 go 背景声音
	 */
	public void playBgDoDo() {
		Log.e("cc", "SoundManager - playBgDoDo");
		if (app != null && app.getMusicFlag()) {
			 if (mpBgDodo != null && !mpBgDodo.isPlaying()) {
				 mpBgDodo.start();
			 }
		}
	}
	
	/**
	 * 暂停游戏的背景音乐。例如点击主页设置按钮的时候
	 */
	public void pauseBgSound() {
		if (mediaBg != null && mediaBg.isPlaying()) {
			mediaBg.pause();
		}
	}

	/**
	 * 播放游戏背景音乐
	 */
	public void playBgSound() {
	    Log.v("qq", "app===" + app + "===app.getMuseiF=====" + (app != null && app.getMusicFlag())+"===mediabg==" + mediaBg);
		if (app != null && app.getMusicFlag()) {
			if (mediaBg != null) {
				mediaBg.start();
			}
		}
	}

	/**
	 * @param index
	 *            播放数组中指定的声音
	 * @return 播放的流ID, 未播放时为0
	 */
	public int playGameSound(int index) {
		
		int stream = 0;
		// The index is not range-checked, so a value outside 0 to 26 throws
		// ArrayIndexOutOfBoundsException. With the music flag off, or before loading, nothing
		// plays and 0 is returned.
		if (app != null && app.getMusicFlag() && sp != null) {
			stream = sp.play(arrSound[index], (float) 1.0, (float) 1.0, 0, 0,
					(float) 1.0);
		}

		return stream;
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (sp != null) {
			sp.pause(iStreamID);
		}
	}

	// 主界面背景声音
	public void playSceneBgSound() {
		if (app != null && app.getMusicFlag()) {
			if (mpSceneBackground != null && !mpSceneBackground.isPlaying()) {
				mpSceneBackground.start();
			}
		}
	}

	// 其它界面背景声音
	public void pauseSceneBgSound() {
		if (mpSceneBackground != null && mpSceneBackground.isPlaying()) {
			mpSceneBackground.pause();
		}
	}

	/**
	 * 停止所有音乐及音乐相关的所有资源
	 */
	public void stopAllSound() {
		if (sp != null) {
			sp.release(); // 不用音效时则释放
			sp = null;
		}
		
		if (mediaBg != null) {
			mediaBg.release(); // 不用音效时则释放
			mediaBg = null;
		}
		
		if (mpSceneBackground != null) {
			mpSceneBackground.release();
			mpSceneBackground = null;
		}
		
		if (mpBgDodo != null) {
			mpBgDodo.release();
			mpBgDodo = null;
		}
		
		// Clearing the singleton means getInstance builds a new manager with no pool or players,
		// so loadResouse must be called again before any sound plays.
		instance = null;
	}
}
