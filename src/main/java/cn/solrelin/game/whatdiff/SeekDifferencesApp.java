/*
 * Keeps the game's persistent state in one private preferences file, PREFER_FILE. Almost every
 * accessor opens that file, reads one key with a fixed default, or writes one key and commits.
 * onCreate caches the display density and stores the screen size in Constant with the longer side
 * as width. When no device id is stored yet, it also derives one and saves it along with a default
 * player name. The mClick listener reads the etName, dialog, context, iCkFlag and iGameTag fields.
 * On confirm it saves a changed player name and may open RankingActivity; on cancel it only
 * dismisses the dialog.
 */
package cn.solrelin.game.whatdiff;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import cn.solrelin.game.whatdiff.activity.RankingActivity;
import cn.solrelin.game.whatdiff.common.CameraUtils;
import cn.solrelin.game.whatdiff.common.Constant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SeekDifferencesApp extends Application
{
	/**
	 * Read by mClick: etName supplies the new player name, context launches RankingActivity, and
	 * dialog is dismissed after either button.
	 */
	private Dialog dialog;
	private EditText etName;
	private Context context;
	/**
	 * Selects mClick's confirm behaviour: CK_FLAG_NOTIP also opens RankingActivity, while
	 * CK_FLAG_SHOWTIP stops after saving the name.
	 */
	private int iCkFlag;	
	/**
	 * Forwarded to RankingActivity as the INTENT_GAME_TAG extra.
	 */
	private int iGameTag;	
	
	
	public static final int CK_FLAG_SHOWTIP=0;
    public static final int CK_FLAG_NOTIP=1;	
	
	/**
	 * Every persisted value lives in this one private file. The constants after it are its keys,
	 * except the INTENT_* names, which are Intent extra keys.
	 */
	public static final String PREFER_FILE="finddifferences";
	public static final String FIRST_RUN="first_run";	
	public static final String GAME_PLAYER="name";
	public static final String GAME_OLD_SCORE="oldscore";
	public static final String GAME_HIGHEST_SCORE="score";
	public static final String GAME_NEED_SUBMIT="submit";
	public static final String GAME_IS_PAID="gameispaid";
	public static final String GAME_IS_FIRST_START="isfirststart";	
	public static final String GAME_SKIP_TIMES="skiptimes";
	public static final String GAME_FREEZE_TIMES="freezetimes";
	public static final String GAME_HELP_TIMES="helptimes";
	public static final String GAME_HOUR_TIMES="hourtimes";
	public static final String GAME_LAST_DAY="lastday";
	public static final String GAME_LAST_INDEX="lastindex";
	/**
	 * Used as a key prefix: mission 3 is stored under "missiondone3", built the same way in
	 * resetMissions, getMissionDone and saveMissionDone.
	 */
	public static final String MISSION_DONE="missiondone";
	public static final String GAME_CURLEVLE="currentlevle";
	public static final String OLD_LEVEL="oldlevel";
	public static final String PAY_LIBAO="pay_libao";
	public static final String PHONE_ID="phoneid";
	public static final String INTENT_CHANGE_NAME="changename";
	public static final String INTENT_GAME_TAG="gametag";
	
	public static final String CUR_SCENE="curscene";
	public static final String CUR_POINT="curpoint";
	public static final String CUR_MARK="curmark";
	/**
	 * Holds a list of ints as one comma-separated string; see saveCurList and getCurList.
	 */
	public static final String CUR_LIST="curlist";
	public static final String BIG_GIFT_IS_GOT="gift_is_got";
	
	/**
	 * Kept in memory only and never written to preferences; onCreate sets it to true on every
	 * process start.
	 */
	private boolean musicFlag;	
	
	/**
	 * Static, so a single process-wide value that starts at -1.
	 */
	public static int iAdTimes = -1;
	
	public int getCurLevel()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);		
		// Returns 0 until saveCurLevel has stored a value.
		int index = mSharedPreferences.getInt(GAME_CURLEVLE, 0);
		return 	index;
		
	}
	public void saveCurLevel(int level)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		Editor editor=mSharedPreferences.edit();
		editor.putInt(GAME_CURLEVLE, level);
		// commit() writes synchronously on the calling thread, so the value is on disk when the
		// method returns. Every save path in this class uses commit the same way.
		editor.commit();
	}	
	
	public boolean getBoolGameFirstRun()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);		
		// False until saveBoolGameFirstRun stores true; no method here ever writes false back.
		boolean bGameFirstRun = mSharedPreferences.getBoolean(FIRST_RUN, false);
		return 	bGameFirstRun;
		
	}
	
	public void saveBoolGameFirstRun()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		Editor editor=mSharedPreferences.edit();
		editor.putBoolean(FIRST_RUN, true);
		editor.commit();
	}	
	
	/**
	 * Parses the string written by saveCurList. For example, "4,0,7" becomes [4, 0, 7], and an
	 * unset or empty value gives an empty list. A piece that is not an integer makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public List<Integer> getCurList()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		String strList = mSharedPreferences.getString(CUR_LIST, "");
		List<Integer> itemarry = new ArrayList<Integer>();
		
		if(!strList.equals(""))
		{
			String[] sz=strList.split(",");
			
			for(int i=0;i<sz.length;++i)
				itemarry.add(Integer.valueOf(sz[i]));
			
			return itemarry;
		}
		
		return itemarry;
	}
	/**
	 * Buttons pass their role through the view tag, which must be an Integer or the unboxing cast
	 * throws. Tag 0 means confirm and tag 1 means cancel; any other tag does nothing.
	 */
	private View.OnClickListener mClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			int tag = (Integer) v.getTag();
			if (tag == 0)
			{
				boolean bl = false;
				String uername = etName.getText().toString();
				// bl records whether the name actually changed, and it is sent as the
				// INTENT_CHANGE_NAME extra. Entering the same name saves nothing and sends false.
				if (!uername.equals(getCurPlayer()))
				{
					bl = true;
					savePlayer(uername);
				}
				if (iCkFlag == CK_FLAG_SHOWTIP)
				{
				}
				else if(iCkFlag==CK_FLAG_NOTIP)
				{
					//更新一下排行榜
					Intent myItent = new Intent(context, RankingActivity.class);
					myItent.putExtra(INTENT_GAME_TAG, iGameTag);
					myItent.putExtra(INTENT_CHANGE_NAME, bl);
					context.startActivity(myItent);					
				}
				// The null and isShowing checks let either button run when no dialog has been
				// assigned or it is already closed.
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
			else if (tag == 1)
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		}
	};
	
	
	public String getCurPlayer()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		// Falls back to "Player" only when the key is unset; onCreate writes a generated name the
		// first time it creates a device id.
		return mSharedPreferences.getString(GAME_PLAYER, "Player");
	}
	
	/**
	 * Clears every mission number listed in Constant.iMissionNums in a single commit. Only indices
	 * that appear in that array are reset.
	 */
	public void resetMissions()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		for(int i=0;i<Constant.iMissionNums.length;++i)
		{
			String strMissionDone = MISSION_DONE + Constant.iMissionNums[i];
			editor.putBoolean(strMissionDone, false);
		}
		
		editor.commit();
	}
	
	public boolean getMissionDone(int iIndex)
	{
		boolean bMissionDone;
		
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		String strMissionDone = MISSION_DONE + iIndex;
		// False for any mission never passed to saveMissionDone.
		bMissionDone = mSharedPreferences.getBoolean(strMissionDone, false);
		return bMissionDone;	
	}
	
	public void saveMissionDone(int iIndex)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();

		String strMissionDone = MISSION_DONE + iIndex;
		editor.putBoolean(strMissionDone, true);
		
		editor.commit();	
	}
	
	public int getCurPoint()
	{
		int curPoint =0;
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		curPoint = mSharedPreferences.getInt(CUR_POINT, 0);
		
		return 	curPoint;
	}
	
	public void saveCurPoint(int point)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		Editor editor=mSharedPreferences.edit();
		editor.putInt(CUR_POINT, point);
		editor.commit();		
	}		
	
	public int getCurMark()
	{
		int curMark =0;
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		curMark = mSharedPreferences.getInt(CUR_MARK, 0);
		
		return 	curMark;
	}
	
	public void saveCurMark(int mark)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		Editor editor=mSharedPreferences.edit();
		editor.putInt(CUR_MARK, mark);
		editor.commit();		
	}	
	
	/**
	 * Writes the format getCurList reads back. A comma follows every element except the last, so
	 * [4, 0, 7] becomes "4,0,7". A null or empty list stores "", which reads back as an empty
	 * list.
	 */
	public void saveCurList(List<Integer> list)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		
		StringBuffer buffer = new StringBuffer("");
		if(list==null)
		{
			Editor Save = mSharedPreferences.edit();
			Save.putString(CUR_LIST, buffer.toString());
			Save.commit();
			return;
		}
		if(list.size()>0)
		{
			for(int i=0;i<list.size();i++ )
			{
				buffer.append(""+String.valueOf(list.get(i)));
				if (i != list.size()-1) {
					buffer.append(",");
				}
			}			
		}
		Editor Save = mSharedPreferences.edit();
		Save.putString(CUR_LIST, buffer.toString());
		Save.commit();	
	}
	
	public boolean getBPayLiBao()
	{
		boolean bPayLiBao;
		
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		// Defaults to false; saveBPayLiBao can only set it to true, and nothing here clears it.
		bPayLiBao = mSharedPreferences.getBoolean(PAY_LIBAO, false);	
		return bPayLiBao;		
	}
	
	public void saveBPayLiBao()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		
		editor.putBoolean(PAY_LIBAO, true);
		
		editor.commit();
		
	}
	
	public boolean getIsGotGift()
	{
		boolean bIsGotGift;
		
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		// Defaults to false; unlike the paid-pack flag, saveIsGotGift can store either value.
		bIsGotGift = mSharedPreferences.getBoolean(BIG_GIFT_IS_GOT, false);
		
		return bIsGotGift;		
	}
	
	public void saveIsGotGift(boolean bGot)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		
		editor.putBoolean(BIG_GIFT_IS_GOT, bGot);
		
		editor.commit();
		
	}	
	
	public int getCurScene()
	{
		int curScene =0;
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		curScene = mSharedPreferences.getInt(CUR_SCENE, 0);
		
		return 	curScene;
	}	
	
	public void saveCurScene(int scene)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		Editor editor=mSharedPreferences.edit();
		editor.putInt(CUR_SCENE, scene);
		editor.commit();		
	}	
	
	public int getOldLevel()
	{
		int oldLevel =0;
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		oldLevel = mSharedPreferences.getInt(OLD_LEVEL, 0);
		
		return 	oldLevel;
	}
	
	public void saveOldLevel(int level)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		Editor editor=mSharedPreferences.edit();
		editor.putInt(OLD_LEVEL, level);
		editor.commit();		
	}	
	
	public int getOldScore()
	{
		int oldScore =0;
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		oldScore = mSharedPreferences.getInt(GAME_OLD_SCORE, 0);
		
		return 	oldScore;
	}	
	
	
	/**
	 * Returns "" if the key is unset. onCreate fills it with a UUID string whenever it finds the
	 * key missing.
	 */
	public String getPhoneId()
	{
		String phoneId ="";
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		phoneId=mSharedPreferences.getString(PHONE_ID, "");
		
		return 	phoneId;
	}	
	public void saveOldScore(int oldScore)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		Editor editor=mSharedPreferences.edit();
		editor.putInt(GAME_OLD_SCORE, oldScore);
		editor.commit();		
	}
	
	public void saveIsPaid(boolean isPaid)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		Editor editor=mSharedPreferences.edit();
		editor.putBoolean(GAME_IS_PAID, isPaid);
		editor.commit();			
	}	
	
	public boolean getIsPaid()
	{
		boolean isPaid =false;
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		// Defaults to false until saveIsPaid stores a value.
		isPaid = mSharedPreferences.getBoolean(GAME_IS_PAID, false);
		
		return 	isPaid;
	}	
	
	public boolean isNeedSubmit()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		// Defaults to true, so a fresh install reports a pending submit until
		// saveNeedSubmit(false) is called.
		return mSharedPreferences.getBoolean(GAME_NEED_SUBMIT, true);
	}
	
	public void saveNeedSubmit(boolean bl)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		
		editor.putBoolean(GAME_NEED_SUBMIT, bl);
		
		editor.commit();
	}	


	
	/**
	 * Reads the GAME_IS_FIRST_START key that saveIsFirstStart writes, defaulting to true.
	 */
	public boolean isFirstSubmit()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		return mSharedPreferences.getBoolean(GAME_IS_FIRST_START, true);
	}
	
	public void saveIsFirstStart(boolean bl)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		
		editor.putBoolean(GAME_IS_FIRST_START, bl);
		
		editor.commit();
	}		
	
	/**
	 * Compares against the stored best score, using -1 when none exists, so any score of 0 or more
	 * counts as new on a fresh install. Only a strictly greater score returns true: with 120
	 * stored, 120 gives false and 121 gives true.
	 */
	public boolean isNeedRefreshScore(int score)
	{
		boolean bl=true;
		SharedPreferences mSharedPreferences = getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		int iScore=mSharedPreferences.getInt(GAME_HIGHEST_SCORE, -1);
		if(score>iScore)
		{
			bl=true;
		}
		else
		{
			bl=false;
		}
		return bl;	
	}	
	
	public int getHighestScore()
	{
		int iScore=0;
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		// Defaults to 0 here rather than -1, so callers cannot tell an unset record from a stored
		// 0.
		iScore=mSharedPreferences.getInt(GAME_HIGHEST_SCORE, 0);
		return iScore;	
	}		
	
	public void saveHighestScore(int curScore)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);	
		Editor editor=mSharedPreferences.edit();
		editor.putInt(GAME_HIGHEST_SCORE, curScore);
		editor.commit();
	}
	
	public void savePlayer(String uername)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		Editor editor=mSharedPreferences.edit();
		editor.putString(GAME_PLAYER, uername);
		editor.commit();		
	}
	
	//Skip Leve Times
	public int getSkipLevelTimes()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);	
		// Each of the four counters (skip, freeze, help, hour) starts at 2 when never saved. The
		// savers store whatever value they are given without any bounds check.
		return mSharedPreferences.getInt(GAME_SKIP_TIMES, 2);		
	}
	
	public void saveSkipLevelTimes(int times)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);
		Editor editor=mSharedPreferences.edit();
		editor.putInt(GAME_SKIP_TIMES, times);
		editor.commit();				
	}
	
	//Freeze Times
	public int getFreezeTimes()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);	
		return mSharedPreferences.getInt(GAME_FREEZE_TIMES, 2);		
	}	
	
	public void saveFreezeTimes(int times)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);
		Editor editor=mSharedPreferences.edit();
		editor.putInt(GAME_FREEZE_TIMES, times);
		editor.commit();				
	}
	
	//helptimes
	public int getHelpTimes()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);	
		return mSharedPreferences.getInt(GAME_HELP_TIMES, 2);		
	}	
	
	public void saveHelpTimes(int times)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);
		Editor editor=mSharedPreferences.edit();
		editor.putInt(GAME_HELP_TIMES, times);
		editor.commit();				
	}
	
	//hours times
	public int getHourTimes()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);	
		return mSharedPreferences.getInt(GAME_HOUR_TIMES, 2);		
	}	
	
	public void saveHourTimes(int times)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);
		Editor editor=mSharedPreferences.edit();
		editor.putInt(GAME_HOUR_TIMES, times);
		editor.commit();				
	}	
	
	public Date getLastDay()
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);	
		// Stored as milliseconds since the epoch. When unset it reads 0, which gives a Date at the
		// epoch itself.
		long tm=mSharedPreferences.getLong(GAME_LAST_DAY, 0);
		return new Date(tm);		
	}	
	
	public void saveLastDay(Date date)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);
		Editor editor=mSharedPreferences.edit();
		editor.putLong(GAME_LAST_DAY, date.getTime());
		editor.commit();				
	}
	
	public int getLastPlayed(int iTag)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);
		// Returns the rotating index kept by saveLastPlayed: 0 when unset, otherwise a value from
		// 0 to 2.
		int tm=mSharedPreferences.getInt(GAME_LAST_INDEX, 0);
		return tm;	
	}	
	
	public void saveLastPlayed(int iTag)
	{
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE, MODE_PRIVATE);
		int index = mSharedPreferences.getInt(GAME_LAST_INDEX, 0);
		// Advances the stored index cyclically 0 → 1 → 2 → 0. For example, a stored 2 is saved
		// back as 0.
		if(index<2)
			++index;
		else
		{
			index=0;			
		}
		
		Editor editor=mSharedPreferences.edit();
		editor.putInt(GAME_LAST_INDEX, index);
		
		editor.commit();				
	}	
	

	public boolean getMusicFlag()
	{
		return musicFlag;
	}
	
	public void setMusicFlag(boolean bl)
	{
		musicFlag=bl;
	}
	
	private DisplayMetrics dm; 	
	
	/**
	 * Static copy of the display density set in onCreate; it stays 0.0f until onCreate has run.
	 */
	public static float fDensity;
	@Override
	public void onCreate()
	{   
		super.onCreate();
		
		try {
			// A failure to load the native library, including UnsatisfiedLinkError, is caught and
			// ignored, so start-up continues without it.
			System.loadLibrary("megjb");
		} catch (Exception | UnsatisfiedLinkError e) {
		}
				
		dm = getApplicationContext().getResources().getDisplayMetrics();
		fDensity=dm.density;
		
		// Forces landscape values so SCREEN_WIDTH is never the shorter side. A 1080×1920 portrait
		// display stores width 1920 and height 1080; a square display takes the else branch with
		// the same result either way.
		if(dm.heightPixels<dm.widthPixels)
		{
			Constant.SCREEN_WIDTH=dm.widthPixels;
			Constant.SCREEN_HEIGHT=dm.heightPixels;			
		}
		else
		{
			Constant.SCREEN_WIDTH=dm.heightPixels;
			Constant.SCREEN_HEIGHT=dm.widthPixels;
		}
		

		
		
		
		SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences(PREFER_FILE,
				MODE_PRIVATE);
		
		// The default "phoneid" acts as an "unset" marker, so the id and player name are generated
		// only while the key is missing.
		String strPhoneID=mSharedPreferences.getString(PHONE_ID, "phoneid");
		if(strPhoneID.equals("phoneid"))
		{		
			final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			
			final String tmDevice, tmSerial, androidId;
			// Concatenating with "" turns a null result into the string "null", so the hashCode
			// calls below cannot throw.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			
			// The high 64 bits come from the Android id's hash, sign-extended from int. The low 64
			// bits put the device-id hash in the upper half and the SIM-serial hash in the lower
			// half. The 0xffffffffL mask stops a negative hash, for example -1, from
			// sign-extending over the upper half.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));			
			String deviceId = deviceUuid.toString();
			
			// The default player name is the gamename string followed directly by the raw
			// device-id string.
			String playerName=getString(R.string.gamename)+tmDevice;
			Editor Save=mSharedPreferences.edit();
			Save.putString(PHONE_ID, deviceId);
			// The id and the player name are committed together, so later launches skip this block
			// and keep any name saved since.
			Save.putString(GAME_PLAYER, playerName);
			Save.commit();
					
		}
		
		// Music is switched on at every process start, whatever it was before.
		musicFlag=true;
		CameraUtils.initSdCardTmp(this);

	}
	

	

	
}
