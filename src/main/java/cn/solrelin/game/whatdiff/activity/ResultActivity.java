/*
 * Shows the end-of-round dialog for a win or a loss, saves progress through the application
 * object, then opens LevelActivity with extras saying where play resumes. onCreate picks the win
 * or lose builder. Each builder sets _iCategory, which the buttons, the back key and the delayed
 * runner all read to build the same LevelActivity intent. On a win the code may grant a mission
 * reward. At the end of a scene or of the game it submits the top score on a worker thread, and
 * the reply comes back through mHandler to show the rank change.
 */
package cn.solrelin.game.whatdiff.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.SeekDifferencesApp;
import cn.solrelin.game.whatdiff.common.Constant;
import cn.solrelin.game.whatdiff.util.HttpUtils;
import cn.solrelin.game.whatdiff.util.SoundManager;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity {

    private final String mPageName = "ResultActivity";

    private SeekDifferencesApp app;
    private Typeface tf;
    /**
     * Outcome code set by the view builders: 1 lost, 2 next level in the same scene, 3 scene
     * finished with another to follow, 4 last scene finished; it stays 0 until a builder runs.
     */
    private int _iCategory;
    /**
     * iStart acts as the number of levels in earlier scenes, so iStart + _iLevel + 1 is the
     * overall one-based level; _iScene and _iLevel are zero-based positions read from the app,
     * iScore comes from the caller's extras.
     */
    private int 
                    iStart,
                    _iScene,
                    _iLevel,
                    iScore;
    /**
     * String forms of the mission level numbers, so contains() can be tested against
     * String.valueOf(level).
     */
    private ArrayList<String> missList = new ArrayList<String>();
    private Intent intent;
    private Context mContext;

    /**
     * Created with the activity on the main thread; it only schedules runner and carries
     * runner_set from the submit thread back to the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * 音效管理
     */
    private SoundManager mSoundMgr;
    /**
     * Both dialog buttons act the same: drop the pending automatic runner so LevelActivity is not
     * started twice, then leave with the intent for the current _iCategory.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_lose:
                mSoundMgr.playGameSound(SoundManager.SND_SKIP);
                mHandler.removeCallbacks(runner);

                intent = new Intent(ResultActivity.this, LevelActivity.class);

                // Example for category 2 with _iLevel 3: iScene unchanged, iLevel 4, iFrom 3.
                // Category 3 moves to iScene + 1 at level 0, category 4 keeps scene and level, and
                // iFrom is always the level just played.
                if (_iCategory == 1) {// 每场第一关输
                    intent.putExtra("iScene", _iScene);
                    intent.putExtra("iLevel", 0);
                    intent.putExtra("iFrom", _iLevel);
                } else if (_iCategory == 2) {// 过关
                    intent.putExtra("iScene", _iScene);
                    intent.putExtra("iLevel", _iLevel + 1);
                    intent.putExtra("iFrom", _iLevel);
                } else if (_iCategory == 3) {// 每场关卡全过
                    intent.putExtra("iScene", _iScene + 1);
                    intent.putExtra("iLevel", 0);
                    intent.putExtra("iFrom", _iLevel);
                } else if (_iCategory == 4) {// 全部过关
                    intent.putExtra("iScene", _iScene);
                    intent.putExtra("iLevel", _iLevel);
                    intent.putExtra("iFrom", _iLevel);
                }

                intent.putExtra("iCategory", _iCategory);
                intent.putExtra("iStart", iStart);
                startActivity(intent);
                ResultActivity.this.finish();
                // overridePendingTransition must follow startActivity or finish for the
                // in_from_down/out_to_up animations to apply to this switch.
                ResultActivity.this.overridePendingTransition(
                        R.anim.in_from_down, R.anim.out_to_up);
                break;

            // Same handling as the lose button, attached to the win dialog's button.
            case R.id.tv_win:
                mSoundMgr.playGameSound(SoundManager.SND_SKIP);
                mHandler.removeCallbacks(runner);

                intent = new Intent(ResultActivity.this, LevelActivity.class);

                if (_iCategory == 1) {// 每场第一关输
                    intent.putExtra("iScene", _iScene);
                    intent.putExtra("iLevel", 0);
                    intent.putExtra("iFrom", _iLevel);
                } else if (_iCategory == 2) {// 过关
                    intent.putExtra("iScene", _iScene);
                    intent.putExtra("iLevel", _iLevel + 1);
                    intent.putExtra("iFrom", _iLevel);
                } else if (_iCategory == 3) {// 每场关卡全过
                    intent.putExtra("iScene", _iScene + 1);
                    intent.putExtra("iLevel", 0);
                    intent.putExtra("iFrom", _iLevel);
                } else if (_iCategory == 4) {// 全部过关
                    intent.putExtra("iScene", _iScene);
                    intent.putExtra("iLevel", _iLevel);
                    intent.putExtra("iFrom", _iLevel);
                }

                intent.putExtra("iCategory", _iCategory);
                intent.putExtra("iStart", iStart);
                startActivity(intent);
                ResultActivity.this.finish();
                ResultActivity.this.overridePendingTransition(
                        R.anim.in_from_down, R.anim.out_to_up);
                break;
            }
        }
    };
    /**
     * Posted 3000 ms after a dialog is built and builds the same intent as the buttons and back
     * key, so the screen moves on by itself if the player does nothing; every path that navigates
     * first removes it from mHandler.
     */
    Runnable runner = new Runnable() {

        @Override
        public void run() {

            Intent intent = new Intent(ResultActivity.this, LevelActivity.class);

            if (_iCategory == 1) {// 每场第一关输
                intent.putExtra("iScene", _iScene);
                intent.putExtra("iLevel", 0);
                intent.putExtra("iFrom", _iLevel);
            } else if (_iCategory == 2) {// 过关
                intent.putExtra("iScene", _iScene);
                intent.putExtra("iLevel", _iLevel + 1);
                intent.putExtra("iFrom", _iLevel);
            } else if (_iCategory == 3) {// 每场关卡全过
                intent.putExtra("iScene", _iScene + 1);
                intent.putExtra("iLevel", 0);
                intent.putExtra("iFrom", _iLevel);
            } else if (_iCategory == 4) {// 全部过关
                intent.putExtra("iScene", _iScene);
                intent.putExtra("iLevel", _iLevel);
                intent.putExtra("iFrom", _iLevel);
            }

            intent.putExtra("iCategory", _iCategory);
            intent.putExtra("iStart", iStart);
            startActivity(intent);
            ResultActivity.this.finish();
            ResultActivity.this.overridePendingTransition(R.anim.in_from_down,
                    R.anim.out_to_up);
        }
    };

    /**
     * Returns the value as a plain decimal string, e.g. 12 gives "12".
     */
    private String formatText_upRank(int type, long value) {
        return Long.toString(value);
    }

    /**
     * Runs on the main thread after submit has stored both ranks. The gain is lastRank minus
     * curRank: moving from 15 to 9 gives 6, and the line shows rank 9 with a rise of 6. An
     * unchanged rank gives 0 and is still shown, while a worse rank gives a negative value and
     * hides the line.
     */
    Runnable runner_set = new Runnable() {
        @Override
        public void run() {

            int rank = lastRank - curRank;
            if (rank >= 0) {
                mSoundMgr.playGameSound(SoundManager.SND_RISE);
                tvRank.setVisibility(View.VISIBLE);
                tvRank.setText(new StringBuilder()
                        .append(getString(R.string.result_cureent_rank,
                                formatText_upRank(1001, curRank)))
                        .append(" , ")
                        .append(getString(R.string.result_rank_up,
                                formatText_upRank(1001, rank))).toString());
            } else {
                tvRank.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Builds the lose dialog; the stroke style on tip1's paint draws it as an outlined copy
     * carrying the same text as tip.
     */
    private void initView_gameLose() {
        setContentView(R.layout.dialog_lose);
        mSoundMgr.playGameSound(SoundManager.SND_LOSE);
        TextView btn = (TextView) findViewById(R.id.tv_lose);
        TextView title = (TextView) findViewById(R.id.tv_lose_title);
        title.setTypeface(tf);
        TextView tip = (TextView) findViewById(R.id.tv_lose_tip);
        tip.setTypeface(tf);
        TextView tip1 = (TextView) findViewById(R.id.tv_lose_tip1);
        tip1.setTypeface(tf);
        Paint pt = tip1.getPaint();
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeWidth(4.0f);
        // Count of differences found; the message shows 5 minus it, so 3 found shows 2.
        int t = getIntent().getIntExtra("hasFound", 0);

        // The stored old score is written back as the highest score, and the last played index is
        // the zero-based iStart + _iLevel, while the message uses the one-based iLevel.
        app.saveHighestScore(app.getOldScore());
        app.saveLastPlayed(iStart + _iLevel);

        int iLevel = iStart + _iLevel + 1;
        
        String text = String.format(
                getResources().getString(
                        getResources().getIdentifier("formater_lose", "string",
                                this.getPackageName())), 5 - t, iLevel);

        tip.setText(text);
        tip1.setText(text);
        btn.setOnClickListener(mClick);
        // Current level goes back to 0 so the scene restarts at its first level, matching the
        // iLevel 0 that category 1 sends.
        app.saveCurLevel(0);
        _iCategory = 1;

        mHandler.postDelayed(runner, 3000);
    }

    /**
     * Builds the win dialog, pays any unclaimed mission reward for this level, saves progress,
     * sets _iCategory and, at the end of a scene or the game, starts the score submission.
     */
    private void initView_gameWin() {
        setContentView(R.layout.dialog_win);
        TextView winBtn = (TextView) findViewById(R.id.tv_win);
        TextView winTip = (TextView) findViewById(R.id.tv_win_tip);
        TextView winTip_1 = (TextView) findViewById(R.id.tv_win_tip1);
        Paint pt = winTip_1.getPaint();
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeWidth(4.0f);
        TextView winTitle = (TextView) findViewById(R.id.tv_win_title);
        TextView winRewards = (TextView) findViewById(R.id.tv_win_reward);
        TextView winRewards_1 = (TextView) findViewById(R.id.tv_win_reward1);
        Paint pt1 = winRewards_1.getPaint();
        pt1.setStyle(Paint.Style.STROKE);
        pt1.setStrokeWidth(4.0f);
        tvRank = (TextView) findViewById(R.id.tv_win_rank);
        ImageView icon = (ImageView) findViewById(R.id.iv_win_reward);

        winBtn.setTypeface(tf);
        tvRank.setTypeface(tf);
        winTip.setTypeface(tf);
        winTip_1.setTypeface(tf);
        winRewards.setTypeface(tf);
        winRewards_1.setTypeface(tf);
        winTitle.setTypeface(tf);

        boolean isUsedHelp = getIntent().getBooleanExtra("bToolsUsed", false);

        String[] titles = getResources().getStringArray(R.array.win_titles);
        Random r = new Random();
        // Random title; nextInt(length) keeps the index in range, and an empty array would make
        // nextInt throw.
        winTitle.setText(titles[r.nextInt(titles.length)]);
        winBtn.setOnClickListener(mClick);

        int level = iStart + _iLevel + 1;

        String text = String.format(
                getResources().getString(
                        getResources().getIdentifier("formater_result",
                                "string", this.getPackageName())), iScore,
                level);

        winTip.setText(text);
        winTip_1.setText(text);

        missList = new ArrayList<String>();
        for (int i = 0; i < Constant.iMissionNums.length; i++) {
            missList.add(Constant.iMissionNums[i] + "");
        }

        int tool = 0, num = 0;

        // A level is checked for a reward only if it is in the mission list and not yet marked
        // done in the app.
        if (!app.getMissionDone(level)
                && missList.contains(String.valueOf(level))) {

            String missions = getResources().getString(
                    getResources().getIdentifier(
                            "mission_" + String.valueOf(level), "string",
                            this.getPackageName()));

            // The mission string holds four comma-separated integers: type, required score, reward
            // amount and tool index; a missing field or a non-number throws here.
            String[] mission = missions.split(",");
            int type = Integer.parseInt(mission[0]);
            int score = Integer.parseInt(mission[1]);
            num = Integer.parseInt(mission[2]);
            int tool_temp = Integer.parseInt(mission[3]);
            String toolName = "";
            // Type 0 pays when iScore reaches the required score; any other type pays only when no
            // tool was used in the round (bToolsUsed false).
            if (type == 0) {
                if (iScore >= score) {
                    mSoundMgr.playGameSound(SoundManager.SND_WIN);
                    tool = tool_temp;
                    // The tool index picks the icon and the stored counter that grows by num: 0
                    // hour, 1 help, 2 freeze, 3 skip level. Any other value changes no counter but
                    // still looks up toolname_<tool>.
                    switch (tool) {
                    case 0:
                        icon.setBackgroundResource(R.drawable.img_game_icon_hour);
                        app.saveHourTimes(app.getHourTimes() + num);
                        break;
                    case 1:
                        icon.setBackgroundResource(R.drawable.img_game_icon_revealone);
                        app.saveHelpTimes(app.getHelpTimes() + num);
                        break;
                    case 2:
                        icon.setBackgroundResource(R.drawable.img_game_icon_zaptime);
                        app.saveFreezeTimes(app.getFreezeTimes() + num);
                        break;
                    case 3:
                        icon.setBackgroundResource(R.drawable.img_game_icon_skiplevel);
                        app.saveSkipLevelTimes(app.getSkipLevelTimes() + num);
                        break;
                    }

                    toolName = getResources().getString(
                            getResources().getIdentifier("toolname_" + tool,
                                    "string", this.getPackageName()));

                    text = String.format(
                            getResources().getString(
                                    getResources().getIdentifier(
                                            "formater_reward", "string",
                                            this.getPackageName())), toolName,
                            num);

                    winRewards.setText(text);
                    winRewards_1.setText(text);
                }
            } else {
                if (!isUsedHelp) {
                    mSoundMgr.playGameSound(SoundManager.SND_WIN);
                    tool = tool_temp;
                    switch (tool) {
                    case 0:
                        icon.setBackgroundResource(R.drawable.img_game_icon_hour);
                        app.saveHourTimes(app.getHourTimes() + num);
                        break;
                    case 1:
                        icon.setBackgroundResource(R.drawable.img_game_icon_revealone);
                        app.saveHelpTimes(app.getHelpTimes() + num);
                        break;
                    case 2:
                        icon.setBackgroundResource(R.drawable.img_game_icon_zaptime);
                        app.saveFreezeTimes(app.getFreezeTimes() + num);
                        break;
                    case 3:
                        icon.setBackgroundResource(R.drawable.img_game_icon_skiplevel);
                        app.saveSkipLevelTimes(app.getSkipLevelTimes() + num);
                        break;
                    }

                    toolName = getResources().getString(
                            getResources().getIdentifier("toolname_" + tool,
                                    "string", this.getPackageName()));

                    text = String.format(
                            getResources().getString(
                                    getResources().getIdentifier(
                                            "formater_reward", "string",
                                            this.getPackageName())), toolName,
                            num);

                    winRewards.setText(text);
                    winRewards_1.setText(text);
                }
            }

            // Marked done whether or not the reward condition held, so a missed mission is not
            // offered again for this level.
            app.saveMissionDone(level);

        }

        // 回合处理
        if (_iLevel < (Constant.ARR_LEVELS[_iScene] - 1)) {
            // Levels remain when _iLevel is below the scene's count minus one. With 10 levels,
            // indexes 0 to 8 save the next level and raise the stored old level if it is not
            // already higher, while index 9 falls to the else branch.
            app.saveCurLevel(_iLevel + 1);
            if (app.getOldLevel() <= _iLevel + 1) {
                app.saveOldLevel(_iLevel + 1);
            }
            _iCategory = 2;

        } else {
            // Finishing a scene adds its level count to iStart so the next scene keeps the overall
            // numbering, e.g. 0 becomes 10 after a 10-level scene; the old score is then raised to
            // the highest score if it is lower.
            iStart += Constant.ARR_LEVELS[_iScene];
            if (app.getOldScore() < app.getHighestScore()) {
                app.saveOldScore(app.getHighestScore());
            }
            // 结束
            if (_iScene == Constant.ARR_LEVELS.length - 1) {
                // The last index of ARR_LEVELS means the whole game is done; otherwise the next
                // scene is saved and its current and old level are reset to 0.
                _iCategory = 4;
            } else {
                app.saveCurScene(_iScene + 1);
                app.saveCurLevel(0);
                app.saveOldLevel(0);
                _iCategory = 3;
            }
            getResources().getString(
                    getResources().getIdentifier("formater_ranking", "string",
                            this.getPackageName()));

        }

        // Scores are submitted only for categories 3 and 4 and only with an available network;
        // submit does blocking HTTP, so it runs on a new thread rather than the UI thread.
        if (_iCategory == 3
                || _iCategory == 4) {
            ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = conn.getActiveNetworkInfo();

            if (null != netinfo && netinfo.isAvailable()) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        submit();

                    }
                }).start();
            } else {
                Log.v("cc", "Req -- app = Network is a SHIT");
            }
        }

        // Auto-advance after 3000 ms unless a button, the back key or onDestroy removes it first.
        mHandler.postDelayed(runner, 3000);
    }

    /**
     * Returns the response body, or null when the body is null or empty or the request fails or
     * times out; exceptions are printed and not rethrown.
     */
    private String getData(String Url) {

        try {
            String s = HttpUtils.getJsonString(Url, null, 1);

            if (s != null) {
                if (!"".equals(s)) {
                    return s;
                }
            }

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Request values that init fills on the submit thread; submit writes lastRank and curRank, and
     * runner_set reads them.
     */
    private String sId, sPackages, sGame;
    private int lastRank, curRank, iTop, iDiffculty;
    private TextView tvRank;
    private String encodedPlayerName;

    /**
     * Runs off the main thread. It calls init, then fills the url_set resource with the phone id,
     * encoded player name, top score, difficulty and game key. A JSON reply carrying lastRank and
     * curRank posts runner_set. A null reply or bad JSON is only logged, so the rank line keeps
     * its layout state.
     */
    private void submit() {

        init();

        Log.v("cc", "Req -- submit ");

        // 00: 请求服务器，存放排名信息
        try {

            String strUrl_set = String.format(
                    this.getString(R.string.url_set), sId, encodedPlayerName,
                    String.valueOf(iTop), iDiffculty, sGame);

            Log.v("qq", "Req = " + strUrl_set);
            String str = getData(strUrl_set);
            Log.v("qq", "Req = str -" + str);
            if (str != null) {
                // 服务器返回的结果是一个JSONObject
                JSONObject json;
                try {
                    json = new JSONObject(str);
                    lastRank = json.getInt("lastRank");
                    curRank = json.getInt("curRank");
                    mHandler.post(runner_set);
                } catch (JSONException e) {
                    Log.v("cc", "Req -- app = JSONException ");
                }
            } else
                Log.v("cc", "Req -- app = String = null ");

        } finally {
            Log.v("cc", "Req -- finally ");
        }

    }

    /**
     * Gathers the values for the submit URL. sGame comes from the manifest meta-data key appKey
     * and is left unset if the package lookup fails. The player name is URL-encoded as UTF-8 so
     * spaces and non-ASCII characters fit in a query string.
     */
    private void init() {

        sId = app.getPhoneId();

        sPackages = this.getPackageName();
        Log.v("qq", sPackages + "======getPackagename");

        try {
            sGame = this
                    .getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA).metaData
                    .getString("appKey");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        iTop = app.getHighestScore();

        try {
            encodedPlayerName = URLEncoder.encode(app.getCurPlayer(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the round result before building the view. mSoundMgr is set before the builders, which
     * play sounds. iScore defaults to -1, and any result other than GAME_WIN, including a missing
     * extra, is shown as a loss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (SeekDifferencesApp) getApplicationContext();
        tf = Typeface.createFromAsset(getAssets(), "Impact.ttf");
        Intent intent = getIntent();
        iScore = intent.getIntExtra("iscore", -1);
        mSoundMgr = SoundManager.getInstance();

        _iScene = app.getCurScene();
        _iLevel = app.getCurLevel();

        iStart = intent.getIntExtra("iStart", 0);
        int result = intent.getIntExtra("result", -1);
        if (result == Constant.GAME_WIN) {
            initView_gameWin();
        } else {
            initView_gameLose();
        }

        mContext = this;

        /***
         * 友盟统计
         */
        MobclickAgent.setDebugMode(true);
        // Automatic activity timing is off; onResume and onPause report this page by name instead.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

    }

    /**
     * Back leaves exactly as the dialog buttons do; true is returned for every key, so no key
     * event reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mHandler.removeCallbacks(runner);
            intent = new Intent(ResultActivity.this, LevelActivity.class);
            if (_iCategory == 1) {
                intent.putExtra("iScene", _iScene);
                intent.putExtra("iLevel", 0);
                intent.putExtra("iFrom", _iLevel);
            } else if (_iCategory == 2) {
                intent.putExtra("iScene", _iScene);
                intent.putExtra("iLevel", _iLevel + 1);
                intent.putExtra("iFrom", _iLevel);
            } else if (_iCategory == 3) {
                intent.putExtra("iScene", _iScene + 1);
                intent.putExtra("iLevel", 0);
                intent.putExtra("iFrom", _iLevel);
            } else if (_iCategory == 4) {
                intent.putExtra("iScene", _iScene);
                intent.putExtra("iLevel", _iLevel);
                intent.putExtra("iFrom", _iLevel);
            }

            intent.putExtra("iCategory", _iCategory);
            intent.putExtra("iStart", iStart);
            startActivity(intent);
            ResultActivity.this.finish();
            ResultActivity.this.overridePendingTransition(R.anim.in_from_down,
                    R.anim.out_to_up);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        /***
         * 友盟统计
         */
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed runner so it cannot start LevelActivity after this activity is gone.
        mHandler.removeCallbacks(runner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /***
         * 友盟统计
         */
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each time the window gains focus it is resized to the constant screen width and height.
        if (hasFocus) {
            getWindow().setLayout(Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGHT);
        }
        super.onWindowFocusChanged(hasFocus);
    }


}
