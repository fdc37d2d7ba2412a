/*
 * Shows a level-map screen in which a progress bar, a moving marker and two position markers show
 * where the player stands within the current scene, and leaves for the game or the start screen.
 * onCreate reads the scene, level, category and range start from the Intent and works out the
 * progress values, and initView binds the views. onResume fills in the level-number images and any
 * reward tip. Layout widths are only known on window focus, so onWindowFocusChanged places the bar
 * and markers and then, by category, starts a Handler message chain. The chain steps the bar one
 * unit per message until it reaches the target value.
 */
package cn.solrelin.game.whatdiff.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.SeekDifferencesApp;
import cn.solrelin.game.whatdiff.common.Constant;
import cn.solrelin.game.whatdiff.util.CmPopupWindow;
import cn.solrelin.game.whatdiff.util.ShareLayout;
import cn.solrelin.game.whatdiff.util.ShareLayout.OnShareOperListener;
import cn.solrelin.game.whatdiff.util.SoundManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Progress values here are in units of Constant.MAX_LENGTH, the progress bar's maximum; they
 * become pixels only by scaling against PB_LENGTH.
 */
public class LevelActivity extends Activity {

    private SeekDifferencesApp app;
    private SoundManager mSoundMgr;

    /**
     * iStart is the level number offset where this scene's range begins; iEnd is set in
     * initProgress as iStart plus the scene's level count.
     */
    private int iStart, iEnd;

    private int _iScene, _iLevel, _iCategory, _iFrom;
    /**
     * _iDestiny is the progress value of _iLevel and _iOriginal that of _iFrom, both in
     * progress-bar units and set once in onCreate.
     */
    private int _iDestiny, _iOriginal;
    /**
     * _iAverage is the progress span of one level step; MOVE_WIDTH and PB_LENGTH are pixel widths
     * of the moving image and the bar, read in onWindowFocusChanged and zero before that.
     */
    private int _iAverage, MOVE_WIDTH, PB_LENGTH;

    /**
     * what codes for mHandler; each MSG_ADD or MSG_REDUCE message carries the current progress in
     * arg1 and the per-step delay in milliseconds in arg2.
     */
    private final int MSG_WIN = 100;
    private final int MSG_LOSE = 101;
    private final int MSG_ADD = 102;
    private final int MSG_REDUCE = 103;

    // views
    private ImageView iv_reward_icon;
    private ImageView ivMoving, ivEnd;
    private ImageView ivTitleNum1, ivTitleNum2, ivTitleNum3;
    private TextView tv_start_score;

    private ImageButton btnShare;
    private AnimationDrawable animMove;
    private ProgressBar level_pb;
    private Typeface tf;
    private RelativeLayout rlCurPos, rlOldPos, rl_level;
    private TextView tvStart, tvStart1, tvEnd, tvEnd1, tvTip, tvTip1;
    private TextView tvCurLevel, tvCurLevel1, tvOldCurLevel, tv_LevelNum;
    private ImageView ivOldPos;

    private Context mContext;

    /**
     * Indexed by a decimal digit 0 to 9 to pick the image that draws it in the title.
     */
    private final int[] imgNum = { R.drawable.img_num0, R.drawable.img_num1,
            R.drawable.img_num2, R.drawable.img_num3, R.drawable.img_num4,
            R.drawable.img_num5, R.drawable.img_num6, R.drawable.img_num7,
            R.drawable.img_num8, R.drawable.img_num9 };

    private CmPopupWindow mShareWindow = null;
    /**
     * Holds the mission level numbers as strings so onResume can test a level with contains("" +
     * level).
     */
    private ArrayList<String> missList = new ArrayList<String>();
    private final String mPageName = "LevelActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level);
        app = (SeekDifferencesApp) this.getApplicationContext();
        mSoundMgr = SoundManager.getInstance();
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent intent = getIntent();
        _iScene = intent.getIntExtra("iScene", 0);
        // The scene is raised to the app's current scene when that is higher, so a smaller value
        // from the Intent never wins.
        int curScene = app.getCurScene();
        if (curScene > _iScene) {
            _iScene = curScene;
        }
        _iLevel = intent.getIntExtra("iLevel", 0);
        _iCategory = intent.getIntExtra("iCategory", 0);
        _iFrom = intent.getIntExtra("iFrom", 0);
        iStart = intent.getIntExtra("iStart", 0);
        // Scene 0 divides the bar into levels minus one steps so its first level sits at the left
        // end, other scenes into a full step per level; with MAX_LENGTH 1000 and 11 levels, scene
        // 0 gives 1000 / 10 = 100 and any other scene 1000 / 11 = 90.
        _iAverage = Constant.MAX_LENGTH / ((_iScene == 0) ? Constant.ARR_LEVELS[_iScene] - 1
                : Constant.ARR_LEVELS[_iScene]);
        // The same split sets the slots: scene 0 uses the level index as is, others add one, so in
        // a non-zero scene with _iAverage 90, level 2 gives 3 * 90 = 270.
        _iDestiny = ((_iScene == 0) ? _iLevel : _iLevel + 1) * _iAverage;
        _iOriginal = ((_iScene == 0) ? _iFrom : _iFrom + 1) * _iAverage;
        missList = new ArrayList<String>();

        mContext = this;
        MobclickAgent.setDebugMode(true);
        // Turns off the analytics library's automatic per-activity timing; onResume and onPause
        // report this screen by page name instead.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

        // The typeface must exist before initView, which applies it to every text view it binds.
        tf = Typeface
                .createFromAsset(LevelActivity.this.getAssets(), "Impact.ttf");
        for (int i = 0; i < Constant.iMissionNums.length; i++) {
            String level = Constant.iMissionNums[i] + "";
            missList.add(level);
        }

        // Only binds views here; placement waits for onWindowFocusChanged, because view widths are
        // still zero at this point.
        initView();
    }

    /**
     * Sets the starting bar value and markers for the category before any animation; it relies on
     * PB_LENGTH and MOVE_WIDTH, so it must run after they are read on focus.
     */
    private void initProgress() {

        // Category 0 draws the final state at once, categories 1 and 2 start from _iOriginal with
        // only the old marker so the Handler chain can move the bar, and category 3 also starts
        // from _iOriginal but places no marker.
        if (_iCategory == 0) {
            // 进度条
            setCurProgress(_iDestiny);
            // 当前位置
            setPosition(_iScene, _iLevel, rlCurPos, true);
            setPosition(_iScene, _iLevel, rlOldPos, false);
        } else if (_iCategory == 1) {
            // 进度条
            setCurProgress(_iOriginal);
            // 前一个位置
            setPosition(_iScene, _iLevel, rlOldPos, false);
        } else if (_iCategory == 2) {
            // 进度条
            setCurProgress(_iOriginal);
            // 前一个位置
            setPosition(_iScene, _iLevel, rlOldPos, false);
        } else if (_iCategory == 3) {
            // 进度条
            setCurProgress(_iOriginal);
        }

        // For example, iStart 10 with 15 levels gives iEnd 25; the start label reads 11 in scene
        // 0, whose first level sits at the bar's left end, and 10 in other scenes.
        iEnd = iStart + Constant.ARR_LEVELS[_iScene];
        if (_iScene == 0) {
            tvStart.setText("  " + (iStart + 1) + " ");
            tvStart1.setText("  " + (iStart + 1) + " ");
        } else {
            tvStart.setText("  " + iStart + " ");
            tvStart1.setText("  " + iStart + " ");
        }
        tvEnd.setText(" " + iEnd + " ");
        tvEnd1.setText(" " + iEnd + " ");
    }

    private void initView() {

        iv_reward_icon = (ImageView) findViewById(R.id.iv_level_reward);
        ivTitleNum1 = (ImageView) findViewById(R.id.iv_level_title_num1);
        ivTitleNum2 = (ImageView) findViewById(R.id.iv_level_title_num2);
        ivTitleNum3 = (ImageView) findViewById(R.id.iv_level_title_num3);
        tvTip = (TextView) findViewById(R.id.tv_level_tip);
        tvTip1 = (TextView) findViewById(R.id.tv_level_tip1);
        // Of each paired text view, one gets a STROKE paint of width 4 so it draws only glyph
        // outlines; both views of a pair always get the same text.
        Paint paint = tvTip1.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        btnShare = (ImageButton) findViewById(R.id.ib_level_share);
        level_pb = (ProgressBar) findViewById(R.id.level_progressbar);
        // 开始关卡号
        tvStart = (TextView) findViewById(R.id.tv_level_start);
        tvStart1 = (TextView) findViewById(R.id.tv_level_start1);
        Paint paint1 = tvStart.getPaint();
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(4);
        // 结束关卡号
        tvEnd = (TextView) findViewById(R.id.tv_level_end);
        tvEnd1 = (TextView) findViewById(R.id.tv_level_end1);
        Paint paint2 = tvEnd.getPaint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(4);
        // 结束关卡图片
        ivEnd = (ImageView) findViewById(R.id.iv_level_end);
        // 当前关卡号
        tvCurLevel = (TextView) findViewById(R.id.tv_cureent_level);
        tvCurLevel1 = (TextView) findViewById(R.id.tv_cureent_level1);
        Paint paint3 = tvCurLevel.getPaint();
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(4);
        // 当前图片
        rlCurPos = (RelativeLayout) findViewById(R.id.rl_cur_pos);
        // 之前图片
        ivOldPos = (ImageView) findViewById(R.id.iv_old_pos);
        tvOldCurLevel = (TextView) findViewById(R.id.tv_old_cureent_level);
        rlOldPos = (RelativeLayout) findViewById(R.id.rl_old_pos);
        // 底层
        rl_level = (RelativeLayout) findViewById(R.id.rl_level);
        // Must stay MAX_LENGTH to match the scale used by _iAverage and setCurProgress.
        level_pb.setMax(Constant.MAX_LENGTH);

        // The whole rl_level layout is clickable, so a tap anywhere on it that no child takes
        // starts the game.
        btnShare.setOnClickListener(mClick);
        rl_level.setOnClickListener(mClick);

        tvStart.setTypeface(tf);
        tvStart1.setTypeface(tf);
        tvEnd.setTypeface(tf);
        tvEnd1.setTypeface(tf);
        tvTip.setTypeface(tf);
        tvTip1.setTypeface(tf);
        tvCurLevel.setTypeface(tf);
        tvCurLevel1.setTypeface(tf);
        tvOldCurLevel.setTypeface(tf);

        TextView tv_Level = (TextView) findViewById(R.id.tv_level_level);
        tv_Level.setTypeface(tf);
        tv_LevelNum = (TextView) findViewById(R.id.tv_level_levelNum);
        tv_LevelNum.setTypeface(tf);
        tv_start_score = (TextView) findViewById(R.id.tv_level_score);
        tv_start_score.setTypeface(tf);
        // Zero or a negative best score shows an empty label instead of "(0)".
        int curScore = app.getHighestScore();
        if (curScore <= 0) {
            tv_start_score.setText("");
        } else {
            tv_start_score.setText("(" + curScore + ")");
        }

        TextView tv_Direct = (TextView) findViewById(R.id.tv_level_direct);
        tv_Direct.setTypeface(tf);
        tv_Direct = (TextView) findViewById(R.id.tv_level_direct1);
        tv_Direct.setTypeface(tf);
        paint = tv_Direct.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        // 中间动画
        ivMoving = (ImageView) findViewById(R.id.iv_level_moving);
        // The animation list is set as background and read back as an AnimationDrawable; it is
        // started on window focus, not here.
        ivMoving.setBackgroundResource(R.anim.anim_moveing_bg);
        animMove = (AnimationDrawable) ivMoving.getBackground();
        // When the level left from is the scene's last one, the end image starts in its opened
        // state.
        if (_iFrom == Constant.ARR_LEVELS[_iScene] - 1) {
            ivEnd.setBackgroundResource(R.drawable.iv_level_opened_bg);
        }
    }

    /**
     * Builds a share layout and shows it in a full-size popup anchored to the bottom of rl_level;
     * if the layout reports nothing to show, a toast appears and no popup is made.
     */
    private void onShowShareWindow(String tips) {
        ShareLayout layout = new ShareLayout(this);
        if (!layout.isNeedShow(findViewById(R.id.root))) {
            Toast.makeText(mContext, getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
            return;
        }
        layout.setOnOperListener(new OnShareOperListener() {

            // The close callback dismisses whichever popup mShareWindow holds when it fires, so
            // the field must be the window that was shown.
            @Override
            public void onClose() {
                if (mShareWindow != null)
                    mShareWindow.dismiss();
            }
        });

        layout.setSpecialContent(tips);
        mShareWindow = new CmPopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true, 0);
        mShareWindow.showAtLocation((View) findViewById(R.id.rl_level),
                Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back plays a button sound, opens StartActivity, finishes this screen and swaps in the slide
     * transition; Menu is taken with no action; any other key returns false so the system handles
     * it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean back = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mSoundMgr.playGameSound(SoundManager.SND_BTN);
                Intent intent = new Intent(LevelActivity.this,
                        StartActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
                break;
            case KeyEvent.KEYCODE_MENU:
                break;

            default:
                back = false;
                break;
        }
        return back;
    }

    /**
     * Pauses the scene music and closes the analytics page opened in onResume; the page name must
     * match the one used there.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSoundMgr.pauseSceneBgSound();
        MobclickAgent.onPageEnd("LevelActivity");
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LevelActivity");
        MobclickAgent.onResume(mContext);
        // The level to show is 1-based across scenes: iStart 10 and _iLevel 2 give level 13.
        int level = iStart + _iLevel + 1;

        // A tip is shown only for a level listed in Constant.iMissionNums whose mission the app
        // does not mark as done; otherwise both tip views are cleared.
        if (!app.getMissionDone(level) && missList.contains("" + level)) {
            String mission = getResources().getString(
                    getResources().getIdentifier("mission_" + level, "string",
                            getPackageName()));
            // The mission string holds comma-separated integers in a fixed order: type, score,
            // count, tool type; a missing field or non-number would throw here.
            String content[] = mission.split(",");
            int type = Integer.parseInt(content[0]);
            int score = Integer.parseInt(content[1]);
            int numbers = Integer.parseInt(content[2]);
            int toolsType = Integer.parseInt(content[3]);
            String toolName = getResources().getString(
                    getResources().getIdentifier("toolname_" + toolsType,
                            "string", getPackageName()));

            String tips = "";
            // Both branches pick the reward icon the same way by tool type 0 to 3, leaving the
            // icon unchanged for other values; type 0 formats the tip from score, tool name and
            // count, and any other type from tool name and count only.
            if (type == 0) {
                switch (toolsType) {
                    case 0:
                        iv_reward_icon
                                .setBackgroundResource(R.drawable.img_game_icon_hour);
                        break;
                    case 1:
                        iv_reward_icon
                                .setBackgroundResource(R.drawable.img_game_icon_revealone);
                        break;
                    case 2:
                        iv_reward_icon
                                .setBackgroundResource(R.drawable.img_game_icon_zaptime);
                        break;
                    case 3:
                        iv_reward_icon
                                .setBackgroundResource(R.drawable.img_game_icon_skiplevel);
                        break;
                    default:
                        break;
                }
                tips = String.format(
                        getResources().getString(

                                getResources().getIdentifier("formater_score",
                                        "string", getPackageName())),
                        score, toolName, numbers);
            } else {
                switch (toolsType) {
                    case 0:
                        iv_reward_icon
                                .setBackgroundResource(R.drawable.img_game_icon_hour);
                        break;
                    case 1:
                        iv_reward_icon
                                .setBackgroundResource(R.drawable.img_game_icon_revealone);
                        break;
                    case 2:
                        iv_reward_icon
                                .setBackgroundResource(R.drawable.img_game_icon_zaptime);
                        break;
                    case 3:
                        iv_reward_icon
                                .setBackgroundResource(R.drawable.img_game_icon_skiplevel);
                        break;
                    default:
                        break;
                }
                tips = String
                        .format(getResources()
                                .getString(

                                        getResources().getIdentifier(
                                                "formater_tools", "string",
                                                getPackageName())), toolName,
                                numbers);
            }

            tvTip.setText(tips);
            tvTip1.setText(tips);

        } else {
            tvTip.setText("");
            tvTip1.setText("");
        }
        // Runs on every resume, so the title digits and best-score label also refresh after
        // returning to this screen.
        setNumbers(level);
    }

    /**
     * Runs on each focus gain: it reads widths, starts the moving animation and lays out the bar,
     * then starts the category's animation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            mSoundMgr.playSceneBgSound();
            MOVE_WIDTH = ivMoving.getWidth();
            PB_LENGTH = level_pb.getWidth();
            animMove.start();
            // 初始化位置
            initProgress();

            // Category 2 sends MSG_WIN to count up from _iOriginal, category 1 sends MSG_LOSE, and
            // category 3 locks the end image and counts up from 0.
            if (_iCategory == 2) {
                mHandler.sendEmptyMessage(MSG_WIN);
            } else if (_iCategory == 1) {

                mHandler.sendEmptyMessage(MSG_LOSE);
            } else if (_iCategory == 3) {
                ivEnd.setBackgroundResource(R.drawable.iv_level_locked_bg);
                mHandler.removeMessages(MSG_REDUCE);
                Message message = mHandler.obtainMessage(MSG_ADD);
                message.arg1 = 0;
                // With _iAverage 100 the delay is 500 / 100 = 5 ms per unit, so one level step
                // takes about 500 ms; a zero _iAverage falls back to 16 so the division cannot
                // fail.
                message.arg2 = 500
                        / ((_iAverage == 0 ? 16 : _iAverage));
                mHandler.sendMessageDelayed(message, 100);

            }
            // Resetting to category 0 means a later focus gain redraws the finished state at
            // _iDestiny instead of replaying the animation.
            _iCategory = 0;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Splits the level into decimal digits for the three title images; 7 shows only the last
     * image, 42 shows images 4 and 2, and 123 shows 1, 2 and 3, with unused leading images hidden
     * and cleared.
     */
    private void setNumbers(int level) {
        if (level <= 9) {
            ivTitleNum1.setBackgroundResource(0);
            ivTitleNum1.setVisibility(View.GONE);
            ivTitleNum2.setBackgroundResource(0);
            ivTitleNum2.setVisibility(View.GONE);
            ivTitleNum3.setBackgroundResource(imgNum[level]);
        } else if (level <= 99) {
            ivTitleNum1.setBackgroundResource(0);
            ivTitleNum1.setVisibility(View.GONE);
            ivTitleNum2.setVisibility(View.VISIBLE);
            ivTitleNum2.setBackgroundResource(imgNum[level / 10]);
            ivTitleNum3.setBackgroundResource(imgNum[level % 10]);
        } else {
            ivTitleNum1.setVisibility(View.VISIBLE);
            ivTitleNum2.setVisibility(View.VISIBLE);
            ivTitleNum1.setBackgroundResource(imgNum[level / 100]);
            ivTitleNum2.setBackgroundResource(imgNum[(level % 100) / 10]);
            ivTitleNum3.setBackgroundResource(imgNum[level % 10]);
        }
        // Also refreshes the plain level label and the best-score label, using the same
        // empty-when-not-positive rule as initView.
        tv_LevelNum.setText("" + level);
        int curScore = app.getHighestScore();
        if (curScore <= 0) {
            tv_start_score.setText("");
        } else {
            tv_start_score.setText("(" + curScore + ")");
        }
    }

    /**
     * Sets the secondary progress to d and slides the moving image to match: with PB_LENGTH 400, d
     * 500 and MAX_LENGTH 1000 the point is 200 pixels, and a MOVE_WIDTH of 40 gives a left margin
     * of 200 - 30 = 170.
     */
    private void setCurProgress(int d) {
        level_pb.setSecondaryProgress(d);
        int i = PB_LENGTH * d / Constant.MAX_LENGTH;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivMoving
                .getLayoutParams();
        params.leftMargin = i - 3 * MOVE_WIDTH / 4;
        ivMoving.setLayoutParams(params);
    }

    /**
     * Shows and places a marker layout over the bar, or leaves it as is when hidden: the current
     * marker is skipped at scene 0 level 0 and at the scene's last level, the old marker whenever
     * level is at or past the app's old level.
     */
    private void setPosition(int scene, int level, RelativeLayout layout,
            boolean isCur) {
        int currentLevel = app.getOldLevel();
        boolean show = true;
        if (isCur) {
            if (scene == 0 && level == 0) {
                show = false;
            } else if (level == Constant.ARR_LEVELS[scene] - 1) {
                show = false;
            } else {
                show = true;
            }
        } else {
            if (level >= currentLevel) {
                show = false;
            }
        }
        if (show) {
            layout.setVisibility(View.VISIBLE);
            // The layout's width is used to centre it on its point, so it must already be laid
            // out; before layout this is zero and the left edge lands on the point.
            int oldWidth = layout.getWidth();
            int currentPos = 0;
            if (isCur) {
                // Uses the same slot and divisor rules as _iAverage but in pixels: scene 0, level
                // 3, 11 levels, PB_LENGTH 400 and width 40 give 400 * 3 / 10 - 20 = 100.
                currentPos = (scene == 0) ? level : (level + 1);
                currentPos = PB_LENGTH
                        * currentPos
                        / ((scene == 0) ? Constant.ARR_LEVELS[scene] - 1
                                : Constant.ARR_LEVELS[scene]) - oldWidth / 2;
                int cLevel = iStart + level + 1;
                tvCurLevel1.setText(" " + cLevel + " ");
                tvCurLevel.setText(" " + cLevel + " ");
            } else {
                // The old marker is placed at the app's stored old level, not the level argument,
                // and its label is numbered from that level too.
                currentPos = currentLevel;
                if (scene != 0) {
                    currentPos += 1;
                }
                currentPos = currentPos
                        * PB_LENGTH
                        / ((scene == 0) ? Constant.ARR_LEVELS[scene] - 1
                                : Constant.ARR_LEVELS[scene]) - oldWidth / 2;
                int cLevel = iStart + app.getOldLevel() + 1;
                tvOldCurLevel.setText("" + cLevel);
            }
            RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams) layout
                    .getLayoutParams();

            currentParams.leftMargin = currentPos;
            layout.setLayoutParams(currentParams);

            // Only sa and ssa are added to the set: the marker grows from zero to 110% over 500
            // ms, pivoted at its bottom centre, then shrinks to full size over the next 200 ms.
            AnimationSet as = new AnimationSet(true);
            ScaleAnimation sa = new ScaleAnimation(0f, 1.1f, 0f, 1.1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
            sa.setFillAfter(true);
            sa.setDuration(500);
            TranslateAnimation ta = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.1f,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.05f);
            ta.setFillAfter(true);
            ta.setDuration(500);
            ScaleAnimation ssa = new ScaleAnimation(1.1f, 1f, 1.1f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
            ssa.setFillAfter(true);
            ssa.setDuration(200);
            ssa.setStartOffset(500);
            TranslateAnimation ttt = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -0.05f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            ttt.setFillAfter(true);
            ttt.setDuration(200);
            ttt.setStartOffset(500);
            as.addAnimation(sa);
            as.addAnimation(ssa);
            layout.startAnimation(as);
        }
    }

    private OnClickListener mClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the level area starts GameActivity with the range start and finishes this
            // screen; the share button opens the share popup with no special text.
            if (v.getId() == R.id.rl_level) {
                Intent intent = new Intent(LevelActivity.this,
                        GameActivity.class);
                intent.putExtra("iStart", iStart);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
            } else if (v.getId() == R.id.ib_level_share) {
                onShowShareWindow(null);
            }
        }
    };

    /**
     * Drives the bar animation on the main thread; each MSG_ADD or MSG_REDUCE step queues the next
     * message until the bar reaches _iDestiny.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Hides the current marker, drops any pending count-down and starts counting up
                // from _iOriginal with the same per-step delay rule as category 3.
                case MSG_WIN:
                    rlCurPos.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(MSG_REDUCE);
                    Message message = mHandler.obtainMessage(MSG_ADD);
                    message.arg1 = _iOriginal;
                    message.arg2 = 500
                            / ((_iAverage == 0 ? 16 : _iAverage));
                    mHandler.sendMessageDelayed(message, 100);

                    break;
                case MSG_LOSE:
                    rlCurPos.setVisibility(View.INVISIBLE);
                    ivEnd.setBackgroundResource(R.drawable.iv_level_locked_bg);
                    // A count-down runs only when the target is below the start; the delay spreads
                    // the whole run over about 500 ms, so going from 300 to 200 waits 500 / 100 =
                    // 5 ms per unit, and a gap over 500 gives 0 ms by integer division.
                    if (_iDestiny < _iOriginal) {
                        mHandler.removeMessages(MSG_ADD);
                        Message message2 = mHandler.obtainMessage(MSG_REDUCE);
                        message2.arg1 = _iOriginal;
                        message2.arg2 = 500
                                / (_iOriginal - _iDestiny);
                        mHandler.sendMessageDelayed(message2, 50);
                    } else if (_iDestiny == _iOriginal) {
                        setPosition(_iScene, _iLevel, rlCurPos, true);
                    }
                    break;
                case MSG_ADD:
                    // Steps up one unit per message; a start value already above _iDestiny matches
                    // neither branch, so the chain stops without drawing.
                    if (msg.arg1 < _iDestiny) {
                        int at1 = msg.arg1 + 1;
                        msg.arg1 = at1;
                        setCurProgress(at1);
                        Message message2 = mHandler.obtainMessage(MSG_ADD);
                        message2.arg1 = at1;
                        message2.arg2 = msg.arg2;
                        mHandler.sendMessageDelayed(message2, msg.arg2);
                    } else if (msg.arg1 == _iDestiny) {
                        setCurProgress(_iDestiny);
                        // On arrival the old marker is hidden if its image is visible and the
                        // stored old level is not past the target, then either the current marker
                        // appears or, at the scene's last level, the end image turns to opened.
                        if (ivOldPos.getVisibility() == View.VISIBLE
                                && app.getOldLevel() <= _iLevel)
                            rlOldPos.setVisibility(View.INVISIBLE);
                        if (_iLevel < Constant.ARR_LEVELS[_iScene] - 1) {
                            setPosition(_iScene, _iLevel, rlCurPos, true);
                        } else if (_iLevel == Constant.ARR_LEVELS[_iScene] - 1) {
                            ivEnd.setBackgroundResource(R.drawable.iv_level_opened_bg);
                        }
                    }
                    break;
                case MSG_REDUCE:
                    // Mirrors MSG_ADD downward: it lowers the value one unit per message and
                    // places the current marker once the value equals _iDestiny.
                    int at = msg.arg1;
                    if (_iDestiny < at) {
                        at--;
                        setCurProgress(at);
                        Message message2 = mHandler.obtainMessage(MSG_REDUCE);
                        message2.arg1 = at;
                        message2.arg2 = msg.arg2;
                        mHandler.sendMessageDelayed(message2, msg.arg2);

                    } else if (at == _iDestiny) {
                        setCurProgress(at);
                        setPosition(_iScene, _iLevel, rlCurPos, true);
                    }
                    break;
                default:
                    break;
            }
        }

    };

}
