/*
 * Runs the game's start screen: it shows the overall level number and best score, plays a looping
 * chain of star sparkle animations, and routes taps to play, reset, share, ranking, more games, a
 * gift purchase and a collapsible options menu. Saved progress comes from the SeekDifferencesApp
 * object, and initView turns the saved scene and level into a global level count. Delays,
 * animation callbacks and the purchase callback all post to mHandler. Its message codes drive star
 * image swaps, the restart of the star loop, the options menu toggle, navigation after the
 * play-button bounce and the purchase reward. The static iTag_Musci counter makes gameSound take
 * the platform's music setting only on the first creation after a confirmed exit.
 */
package cn.solrelin.game.whatdiff.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.android.pay.sohu.OnActivityExitListener;
import cn.solrelin.android.pay.sohu.SohuActivity;
import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.SeekDifferencesApp;
import cn.solrelin.game.whatdiff.common.Constant;
import cn.solrelin.game.whatdiff.util.CmPopupWindow;
import cn.solrelin.game.whatdiff.util.HttpUtils;
import cn.solrelin.game.whatdiff.util.ShareLayout;
import cn.solrelin.game.whatdiff.util.SoundManager;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The superclass supplies exitGame and the exit-listener hook that onCreate and onKeyDown use.
 */
public class StartActivity extends SohuActivity
{
    // 星星每次动画旋转的圈数
    private static float STAR_TIME = 0.5f;

    /**
     * First of four sparkle stars. Each star grows in, shrinks out and hands off to the next, and
     * star 3 restarts the cycle at star 0.
     */
    private ImageView imgStar0;

    private ImageView imgStar1;

    private ImageView imgStar2;

    private ImageView imgStar3;

    /**
     * Set to this activity in onCreate and used for toasts and analytics calls.
     */
    private Context mContext;

    /**
     * Message code that opens or closes the options menu, depending on isoptionshow.
     */
    private final static int MSG_GAME_SHEZHI_SHOW = 2000;

    /**
     * True while the options menu is open. The toggle handler flips it, and option actions set it
     * to true first so the next toggle always collapses the menu.
     */
    private boolean isoptionshow;

    /**
     * The options button. It is never hidden, and it only sends the toggle message.
     */
    private Button btn_Site;

    private Button btn_help;

    private Button btn_about;

    private Button btn_Exit;

    /**
     * Buys the gift package, and is hidden for good once the purchase is recorded.
     */
    private ImageButton btnGift;

    private ImageButton btnReset;

    private ImageButton btnMusic;

    private ImageButton btnShare;

    private ImageButton btnPlay;

    private ImageButton btnRank;

    private ImageButton btnMore;

    private ImageView img_title;

    private ImageView img_playanim;

    private TextView tv_gift;

    /**
     * Holds the saved progress, scores, music flag and purchase state that this screen reads and
     * resets.
     */
    private SeekDifferencesApp app;

    /**
     * Font from the Impact.ttf asset, applied in initView to the level, score and reset labels.
     */
    private Typeface tf;

    /**
     * Shows the 1-based global level number, rewritten by refreshTextLevel.
     */
    private TextView tv_LevelNum;

    private TextView tv_start_score;

    /**
     * One dialog shared by help and about, created on first use. Its content view is replaced on
     * each tap, so only one of the two is open at a time.
     */
    private Dialog dialog;

    /**
     * _iLevel and _iScene are zero-based indices into Constant.ARR_LEVELS. They are loaded in
     * initView and zeroed by a reset.
     */
    private int _iLevel;

    private int _iScene;

    /**
     * Picks which imgRes frame the next star image swap uses. It is static, so all four stars
     * share it, and it alternates 0, 1, 0 across consecutive swaps whichever star gets them.
     */
    private static int index = 0;

    /**
     * The current share popup, kept so the share layout's close callback can dismiss it. Each
     * share tap replaces it.
     */
    private CmPopupWindow mShareWindow = null;
    
    /**
     * The TAG_BTN values are stored as view tags on the option buttons in initView.
     */
    private static final int TAG_BTN_SITE = 1000;
    
    private static final int TAG_BTN_HELP = 1001;
    
    private static final int TAG_BTN_ABOUT = 1002;
    
    private static final int TAG_BTN_EIXT = 1003;
    
    private static final int TAG_BTN_MUSIC = 1004;

    /**
     * The two background frames a star switches between, indexed by index.
     */
    private int[] imgRes = { R.drawable.img_start_star0, R.drawable.img_start_star1 };

    /**
     * Frame animations for the title and the play background, started and stopped with window
     * focus.
     */
    private AnimationDrawable animDance_title;

    private AnimationDrawable animDance_play;

    /**
     * Container of the play button. It receives the bounce animation in playAnimation.
     */
    private RelativeLayout rl_play;

    /**
     * Display density read in onCreate, used to scale the 31 dp menu slot. At density 2.0 one slot
     * is 62 px and four slots are 248 px.
     */
    private float density;

    /**
     * Shared sound manager. onCreate loads its resources before any button can play the click
     * sound.
     */
    private SoundManager mSoundMgr;

    /**
     * Sets the frame selected by the shared index as the view's background. The handler advances
     * index afterwards.
     */
    private void changeImage(ImageView view)
    {
        view.setBackgroundResource(imgRes[index]);
    }

    /**
     * Stops whatever animation each star view is running. Play calls it so the stars freeze while
     * the bounce plays.
     */
    private void clearAnimation()
    {
        imgStar0.clearAnimation();
        imgStar1.clearAnimation();
        imgStar2.clearAnimation();
        imgStar3.clearAnimation();
    }

    // ..........每个界面都拥有的变量
    private final String mPageName = "StartActivity";

    // 当前场景之前的关卡总数
    private int iStart;

    /**
     * Counts creations of this screen since process start or the last confirmed exit. gameSound
     * acts only while it is 1, onCreate increments it after gameSound, and the exit listener sets
     * it back to 1.
     */
    public static int iTag_Musci = 1;

    /**
     * One listener shared by every button on the screen, dispatching on the view id.
     */
    private View.OnClickListener mClick = new View.OnClickListener()
    {
        // Holds the intent built for the ranking screen.
        Intent intent = null;

        @Override
        public void onClick(View v)
        {
            // Every button press plays the click sound SND_BTN before its own action.
            mSoundMgr.playGameSound(SoundManager.SND_BTN);
            switch (v.getId())
            {
            case TAG_BTN_SITE:
                dialog.cancel();
            // Reset only opens a confirmation dialog; nothing is cleared until its positive button
            // is pressed.
            case R.id.ib_start_reset:
                reStartDialog();
                break;
            case R.id.ib_start_share:
                onShowShareWindow(null);
                break;
            case R.id.ib_start_gift:
                // The gift purchase uses entry 5 of the id, price and pay code arrays in Constant.
                showTipDialog(Constant.iArrID[5], Constant.iArrPrice[5], Constant.payCode_YD[5]);
                break;
            case R.id.ib_start_play:
                // Disabling the button stops a second tap during the bounce from starting another
                // bounce and a second navigation.
                btnPlay.setClickable(false);
                playAnimation();
                clearAnimation();
                break;
            case R.id.ib_start_rank:
                // Ranking opens on top of this screen, which stays alive, unlike the play path
                // that finishes it.
                intent = new Intent(StartActivity.this, RankingActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_start_more:
                GameInterface.viewMoreGames(StartActivity.this);
                break;
            case R.id.btn_site:
                // The options button sends the toggle without forcing isoptionshow, so it
                // alternates between opening and closing the menu.
                mHandler.sendEmptyMessage(MSG_GAME_SHEZHI_SHOW);
                break;
            case R.id.ib_start_music:
                // Flips the saved music flag, swaps the icon to match and pauses or resumes the
                // background track.
                if (app.getMusicFlag())
                {
                    app.setMusicFlag(false);
                    btnMusic.setBackgroundResource(R.drawable.start_no_music);
                    mSoundMgr.pauseBgSound();
                }
                else
                {
                    app.setMusicFlag(true);
                    btnMusic.setBackgroundResource(R.drawable.start_music_on);
                    mSoundMgr.playBgSound();
                }
                // Forcing the flag to true makes the toggle message that follows collapse the menu
                // after the change.
                isoptionshow = true;
                mHandler.sendEmptyMessage(MSG_GAME_SHEZHI_SHOW);
                break;
            case R.id.btn_start_help:

                // Created lazily on the first help or about tap, then kept for later taps.
                if (dialog == null)
                {
                    dialog = new Dialog(StartActivity.this, R.style.MyDialog);
                }
                dialog.setContentView(R.layout.dialog_help);
                Button up = (Button) dialog.findViewById(R.id.btn_start_close_help);
                up.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // This guard avoids cancelling a dialog that is not showing and touching
                        // windows of a finishing activity.
                        if ((dialog != null) && dialog.isShowing() && !StartActivity.this.isFinishing())
                        {
                            dialog.cancel();
                        }
                    }
                });
                // Shows the dialog only if it is not already visible and the activity is not
                // finishing, so it is never shown twice or attached to an activity being torn
                // down.
                if ((dialog != null) && !dialog.isShowing() && !StartActivity.this.isFinishing())
                {
                    dialog.show();
                }
                isoptionshow = true;
                mHandler.sendEmptyMessage(MSG_GAME_SHEZHI_SHOW);
                break;
            case R.id.btn_start_about:
                if (dialog == null)
                {
                    dialog = new Dialog(StartActivity.this, R.style.MyDialog);
                }
                // Uses the same dialog as help, now with the about layout and its own close
                // button.
                dialog.setContentView(R.layout.dialog_about);
                Button btn_close = (Button) dialog.findViewById(R.id.btn_starthelp_close);
                btn_close.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if ((dialog != null) && dialog.isShowing() && !StartActivity.this.isFinishing())
                        {
                            dialog.cancel();
                        }
                    }
                });
                if ((dialog != null) && !dialog.isShowing() && !StartActivity.this.isFinishing())
                {
                    dialog.show();
                }
                isoptionshow = true;
                mHandler.sendEmptyMessage(MSG_GAME_SHEZHI_SHOW);
                break;

            case R.id.btn_start_exit:
                // Exit goes through the inherited exit flow, and the menu collapses in either
                // case.
                exitGame();
                isoptionshow = true;
                mHandler.sendEmptyMessage(MSG_GAME_SHEZHI_SHOW);
                break;
            }
        }
    };

    /**
     * Message code that restarts the star chain from star 0.
     */
    private static final int MSG_START_STAR = 666;

    /**
     * Built as a field while the activity is constructed, so it is bound to the main looper. Every
     * UI change posted from delays, animation callbacks and the payment callback therefore runs on
     * the main thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            // Sent when the play bounce ends. It picks the next screen from saved progress, passes
            // iStart along and finishes this activity.
            case 1000:
                Intent intent = null;
                // A positive current mark sends play straight to the game screen.
                if (app.getCurMark() > 0)
                {
                    intent = new Intent(StartActivity.this, GameActivity.class);
                }
                else
                {
                    // Only the last level of the last scene leads to the clear screen, with iscore
                    // -1. For example, if ARR_LEVELS were {30, 30, 30}, scene 2 level 29 goes
                    // there, while scene 2 level 28 goes to the level screen.
                    if ((_iScene == Constant.ARR_LEVELS.length - 1)
                            && (_iLevel == (Constant.ARR_LEVELS[_iScene] - 1)))
                    {
                        intent = new Intent(StartActivity.this, ClearaceAcitvity.class);
                        intent.putExtra("iscore", -1);
                    }
                    else
                    {
                        intent = new Intent(StartActivity.this, LevelActivity.class);
                        intent.putExtra("iScene", _iScene);
                        intent.putExtra("iLevel", _iLevel);
                        // iCategory is always 0 from here, and iFrom repeats the current level
                        // index.
                        intent.putExtra("iCategory", 0);
                        intent.putExtra("iFrom", _iLevel);
                    }

                }
                intent.putExtra("iStart", iStart);
                StartActivity.this.startActivity(intent);
                // Finishing removes the start screen, so back from the next screen does not return
                // here. The transition override then applies the slide-up pair.
                finish();
                overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
                break;
            // Cases 0 to 3 swap the background of star 0 to 3 and advance the shared index,
            // wrapping from 1 back to 0.
            case 0:
                changeImage(imgStar0);
                index++;
                if (index >= 2)
                {
                    index = 0;
                }
                break;
            case 1:
                changeImage(imgStar1);
                index++;
                if (index >= 2)
                {
                    index = 0;
                }
                break;
            case 2:
                changeImage(imgStar2);
                index++;
                if (index >= 2)
                {
                    index = 0;
                }
                break;
            case 3:
                changeImage(imgStar3);
                index++;
                if (index >= 2)
                {
                    index = 0;
                }
                break;
            // Restarts the loop. star 3 schedules this message after a random delay.
            case MSG_START_STAR:
                playStar();
                break;
            case MSG_GAME_SHEZHI_SHOW:
                // When the menu is open, this plays the slide-down animations, hides the four
                // option buttons and clears the flag. When it is closed, it shows them, slides
                // them up into place and sets the flag.
                if (isoptionshow)
                {
                    optionAnimHand();
                    btn_help.setVisibility(View.GONE);
                    btn_about.setVisibility(View.GONE);
                    btnMusic.setVisibility(View.GONE);
                    btn_Exit.setVisibility(View.GONE);
                    isoptionshow = false;
                }
                else
                {
                    btn_help.setVisibility(View.VISIBLE);
                    btn_about.setVisibility(View.VISIBLE);
                    btnMusic.setVisibility(View.VISIBLE);
                    btn_Exit.setVisibility(View.VISIBLE);
                    optionAnimShow();
                    isoptionshow = true;
                }
                break;
            // On purchase success it shows a toast, adds three help uses to the saved count,
            // records the gift purchase and hides the gift button and its tip.
            case 8888:
                Toast.makeText(StartActivity.this, "购买成功", Toast.LENGTH_LONG).show();
                app.saveHelpTimes(app.getHelpTimes() + 3);
                app.saveBPayLiBao();
                btnGift.setVisibility(View.GONE);
                tv_gift.setVisibility(View.GONE);
                break;
            }
        }
    };

    /**
     * Builds an exit confirmation that cannot be cancelled. Yes dismisses it and ends the process
     * with System.exit(0); no dismisses it and resumes the background track.
     */
    private void exitDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_exit)
                .setMessage(R.string.dialog_exit_content)
                .setPositiveButton(R.string.dialog_exit_yes, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        System.exit(0);
                    }
                }).setNegativeButton(R.string.dialog_exit_no, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        mSoundMgr.playBgSound();
                    }
                }).create();
        // Outside touches and the back key cannot dismiss it, so one of the two buttons must be
        // chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Copies the platform's music-enabled setting into the app's music flag, but only while
     * iTag_Musci is 1. Later creations keep whatever the player chose with the music button.
     */
    private void gameSound()
    {
        Log.v("qq", "======iTag_Musci===" + iTag_Musci);
        if (iTag_Musci == 1)
        {
            if (GameInterface.isMusicEnabled())
            {
                app.setMusicFlag(true);
            }
            else
            {
                app.setMusicFlag(false);
            }
        }

    }

    /**
     * Finds and wires the views, loads the saved scene and level and derives iStart. It reads tf
     * and app, so onCreate must set both first.
     */
    private void initView()
    {
        btnShare = (ImageButton) findViewById(R.id.ib_start_share);
        btnGift = (ImageButton) findViewById(R.id.ib_start_gift);
        btnMore = (ImageButton) findViewById(R.id.ib_start_more);
        btnRank = (ImageButton) findViewById(R.id.ib_start_rank);
        btnPlay = (ImageButton) findViewById(R.id.ib_start_play);
        tv_gift = (TextView) findViewById(R.id.tv_start_gift_tip);
        rl_play = (RelativeLayout) findViewById(R.id.rl_play);

        btnMusic = (ImageButton) findViewById(R.id.ib_start_music);
        btnMusic.setTag(TAG_BTN_MUSIC);   
        btnReset = (ImageButton) findViewById(R.id.ib_start_reset);

        btnShare.setOnClickListener(mClick);
        btnMore.setOnClickListener(mClick);
        btnMusic.setOnClickListener(mClick);
        btnPlay.setOnClickListener(mClick);
        btnRank.setOnClickListener(mClick);
        btnReset.setOnClickListener(mClick);
        btnShare.setOnClickListener(mClick);
        btnGift.setOnClickListener(mClick);

        btn_about = (Button) findViewById(R.id.btn_start_about);
        btn_about.setTag(TAG_BTN_ABOUT);   
        btn_help = (Button) findViewById(R.id.btn_start_help);
        btn_help.setTag(TAG_BTN_HELP); 
        btn_Exit = (Button) findViewById(R.id.btn_start_exit);
        btn_Exit.setTag(TAG_BTN_EIXT);
        btn_Site = (Button) findViewById(R.id.btn_site);
        btn_Site.setTag(TAG_BTN_SITE);
        btn_about.setOnClickListener(mClick);
        btn_help.setOnClickListener(mClick);
        btn_Exit.setOnClickListener(mClick);
        btn_Site.setOnClickListener(mClick);
        TextView tv_start_level = (TextView) findViewById(R.id.tv_start_level);
        tv_start_level.setTypeface(tf);
        tv_LevelNum = (TextView) findViewById(R.id.tv_start_levelNum);
        tv_LevelNum.setTypeface(tf);
        tv_start_score = (TextView) findViewById(R.id.tv_start_score);
        tv_start_score.setTypeface(tf);
        // Shows the high score even when it is 0. onResume soon rewrites this through
        // refreshTextLevel, which blanks a score of 0 or less.
        tv_start_score.setText("(" + app.getHighestScore() + ")");
        TextView tv_rest = (TextView) findViewById(R.id.tv_start_reset);
        tv_rest.setTypeface(tf);
        
        img_title = (ImageView) findViewById(R.id.iv_start_title_anim);
        // The title and play-background images use frame-animation drawables, and the casts rely
        // on the anim resources being animation lists.
        img_title.setBackgroundResource(R.anim.anim_title);
        animDance_title = (AnimationDrawable) img_title.getBackground();
        img_playanim = (ImageView) findViewById(R.id.iv_start_playanim);
        img_playanim.setBackgroundResource(R.anim.anim_play_bg);
        animDance_play = (AnimationDrawable) img_playanim.getBackground();

        _iScene = app.getCurScene();
        _iLevel = app.getCurLevel();
        // 初始化
        iStart = 0;
        // iStart totals the levels of every scene before the current one. With ARR_LEVELS starting
        // {12, 15} and scene 2, iStart is 27, so level index 4 displays as 27 + 4 + 1 = 32.
        for (int i = 0; i < _iScene; i++)
        {
            iStart += Constant.ARR_LEVELS[i];
        }

        // A recorded gift purchase hides the gift offer on every later start.
        if (app.getBPayLiBao())
        {
            btnGift.setVisibility(View.GONE);
            tv_gift.setVisibility(View.GONE);
        }
        // Picks the music icon from the saved flag, which gameSound has already set in onCreate.
        if (app.getMusicFlag())
        {
            btnMusic.setBackgroundResource(R.drawable.start_music_on);
        }
        else
        {
            btnMusic.setBackgroundResource(R.drawable.start_no_music);
        }

    }

    /**
     * Shows a full-screen share popup at the bottom of the root view, or a toast when ShareLayout
     * reports nothing to show. specialContent goes to the layout unchanged and is null from the
     * share button.
     */
    private void onShowShareWindow(String specialContent)
    {
        final ShareLayout shareLayout = new ShareLayout(this);
        if (!shareLayout.isNeedShow(findViewById(R.id.root)))
        {
            Toast.makeText(mContext, getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The close callback dismisses whichever popup mShareWindow holds when it fires.
            shareLayout.setOnOperListener(new ShareLayout.OnShareOperListener()
            {
                @Override
                public void onClose()
                {
                    if (mShareWindow != null)
                    {
                        mShareWindow.dismiss();
                    }
                }
            });
            shareLayout.setSpecialContent(specialContent);
            mShareWindow = new CmPopupWindow(shareLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true, 0);
            mShareWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Slides the four option buttons down by 1 to 4 slots of 31 dp, each after a 300 ms delay and
     * over 300 ms. At density 1.5 the offsets are 46.5, 93, 139.5 and 186 px.
     */
    private void optionAnimHand()
    {
        TranslateAnimation anim_exit1 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 31.0f * density);
        anim_exit1.setDuration(300);
        anim_exit1.setStartOffset(300);
        btnMusic.startAnimation(anim_exit1);

        TranslateAnimation anim_exit2 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 2 * 31.0f * density);
        anim_exit2.setDuration(300);
        anim_exit2.setStartOffset(300);
        btn_help.startAnimation(anim_exit2);

        TranslateAnimation anim_exit3 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 3 * 31.0f * density);
        anim_exit3.setDuration(300);
        anim_exit3.setStartOffset(300);
        btn_about.startAnimation(anim_exit3);

        TranslateAnimation anim_exit4 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 4 * 31.0f * density);
        anim_exit4.setDuration(300);
        anim_exit4.setStartOffset(300);
        btn_Exit.startAnimation(anim_exit4);
    }

    /**
     * Reverses optionAnimHand. Each button starts 1 to 4 slots below its place and slides up over
     * 500 ms with no delay.
     */
    private void optionAnimShow()
    {
        TranslateAnimation showAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 31.0f * density,
                TranslateAnimation.ABSOLUTE, 0);
        showAnimation.setDuration(500);
        btnMusic.startAnimation(showAnimation);
        TranslateAnimation anim_exit2 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 2 * 31.0f * density,
                TranslateAnimation.ABSOLUTE, 0);
        anim_exit2.setDuration(500);
        btn_help.startAnimation(anim_exit2);
        TranslateAnimation anim_exit3 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 3 * 31.0f * density,
                TranslateAnimation.ABSOLUTE, 0);
        anim_exit3.setDuration(500);
        btn_about.startAnimation(anim_exit3);
        TranslateAnimation anim_exit4 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 4 * 31.0f * density,
                TranslateAnimation.ABSOLUTE, 0);
        anim_exit4.setDuration(500);
        btn_Exit.startAnimation(anim_exit4);
    }

    /**
     * Bounces the play container through four scale steps placed back to back by start offsets of
     * 0, 200, 300 and 500 ms, about 600 ms in all, then sends message 1000 to leave the screen.
     */
    private void playAnimation()
    {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation pressScaleAnimationPress = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pressScaleAnimationPress.setDuration(200);
        pressScaleAnimationPress.setFillAfter(true);

        ScaleAnimation pressScaleAnimationRelease = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pressScaleAnimationRelease.setDuration(100);
        pressScaleAnimationRelease.setFillAfter(true);
        pressScaleAnimationRelease.setStartOffset(200);

        ScaleAnimation pressScaleAnimationSmall = new ScaleAnimation(1.2f, 0.9f, 1.2f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pressScaleAnimationSmall.setDuration(200);
        pressScaleAnimationSmall.setFillAfter(true);
        pressScaleAnimationSmall.setStartOffset(300);

        ScaleAnimation pressScaleAnimationBig = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pressScaleAnimationBig.setDuration(100);
        pressScaleAnimationBig.setFillAfter(true);
        pressScaleAnimationBig.setStartOffset(500);

        animationSet.addAnimation(pressScaleAnimationPress);
        animationSet.addAnimation(pressScaleAnimationRelease);
        animationSet.addAnimation(pressScaleAnimationSmall);
        animationSet.addAnimation(pressScaleAnimationBig);
        // fillAfter keeps the final scale after the set ends instead of snapping back before the
        // screen changes.
        animationSet.setFillAfter(true);
        rl_play.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {

                // Navigation waits for the bounce to end so the press feedback is seen.
                mHandler.sendEmptyMessage(1000);

            }
        });
    }

    /**
     * Same steps as starAnimation. The handler calls it each time star 3 schedules a restart, so
     * the chain repeats as long as those messages arrive.
     */
    private void playStar()
    {
        starAnimation0();
        // Star 0's image swap lands 200 ms into its 500 ms grow.
        mHandler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Confirms a full progress reset. Yes clears the saved scene, level, scores, missions, mark
     * and point, zeroes this screen's counters, sets the level label to 1 and reports the reset
     * when a network is active.
     */
    private void reStartDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_restart)
                .setMessage(R.string.dialog_restart_content)
                .setPositiveButton(R.string.dialog_restart_yes, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // 重新设置值
                        app.saveCurScene(0);
                        app.saveCurLevel(0);
                        app.saveOldLevel(0);
                        app.saveHighestScore(0);
                        app.saveOldScore(0);
                        app.resetMissions();
                        app.saveCurMark(0);
                        app.saveCurPoint(0);
                        // The label is set directly to 1; with iStart and _iLevel zeroed just
                        // after, onResume computes the same 0 + 0 + 1.
                        refreshTextLevel(1);
                        _iLevel = 0;
                        _iScene = 0;
                        iStart = 0;
                        SeekDifferencesApp.iAdTimes = -1;
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo netInfo = cm.getActiveNetworkInfo();
                        // The report runs on a new thread because submit makes a blocking network
                        // call. Without an active network it is skipped and never retried.
                        if ((netInfo != null) && netInfo.isAvailable())
                        {
                            // 网络可用
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    submit();
                                }
                            }).start();
                        }

                    }
                }).setNegativeButton(R.string.dialog_restart_no, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Order matters here. Sounds load before any click, tf and density are set before initView and
     * the menu animations, and gameSound runs before iTag_Musci is incremented and before initView
     * reads the music flag for the icon.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start);
        app = (SeekDifferencesApp) this.getApplicationContext();
        mContext = this;
        // Puts the analytics agent in debug mode and turns off automatic activity duration
        // tracking. This page is tracked by hand in onResume and onPause under mPageName.
        MobclickAgent.setDebugMode(true); // 友盟
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);

        mSoundMgr = SoundManager.getInstance();
        mSoundMgr.loadResouse(this);
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        tf = Typeface.createFromAsset(getAssets(), "Impact.ttf");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        isoptionshow = false;

        CheckVersion cVersion = new CheckVersion(StartActivity.this);
        // The version check and the payment manager setup run on every creation of this screen.
        cVersion.Check();
        EMSohuPayManager.init(StartActivity.this);
        gameSound();
        ++iTag_Musci;

        initView();
        setStarPosition();
        setOnActivityExitListener(mActivtyExit);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Back pauses the music and starts the inherited exit flow. Back and menu both return true so
     * the default handling does not run, and any other key goes to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            mSoundMgr.pauseBgSound();
            exitGame();
        }
        else
        {
            if (keyCode == KeyEvent.KEYCODE_MENU)
            {
            }
            else
            {
                flag = super.onKeyDown(keyCode, event);
            }
        }
        return flag;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Music stops whenever the screen pauses and restarts when the window regains focus.
        mSoundMgr.pauseBgSound();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
        Log.v("qq", "====onpause=====");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilds the level label every time the screen returns, as iStart plus the zero-based
        // level plus one.
        refreshTextLevel(iStart + _iLevel + 1);
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
        Log.v("qq", "==========onresume=====");
    }

    /**
     * 当窗体被点到或可见时调用
     * 
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Music and the two frame animations follow window focus, so they also stop while a dialog
        // or popup takes focus.
        if (hasFocus)
        {
            mSoundMgr.playBgSound();
            animDance_title.start();
            animDance_play.start();
        }
        else
        {
            animDance_title.stop();
            animDance_play.stop();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Shows the given level number, and the high score in parentheses, or an empty score text when
     * the score is 0 or below.
     */
    private void refreshTextLevel(int iLevel)
    {
        tv_LevelNum.setText(iLevel + "");
        int iTemp = app.getHighestScore();
        if (iTemp <= 0)
        {
            tv_start_score.setText("");
        }
        else
        {
            tv_start_score.setText("(" + iTemp + ")");
        }
    }

    /**
     * Finds the four star views and overrides their margins for Japanese and Chinese locales,
     * keeping the layout's margins for any other language. It then starts the star chain.
     */
    private void setStarPosition()
    {
        imgStar0 = (ImageView) findViewById(R.id.iv_start_star0);
        imgStar1 = (ImageView) findViewById(R.id.iv_start_star1);
        imgStar2 = (ImageView) findViewById(R.id.iv_start_star2);
        imgStar3 = (ImageView) findViewById(R.id.iv_start_star3);

        String langugeString = Locale.getDefault().getLanguage();
        if (langugeString.equals("ja"))
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgStar0.getLayoutParams();
            // Margins are in dp, converted with the app's density and truncated. At 1.5, 9 dp and
            // 52 dp become 13 px and 78 px.
            layoutParams.leftMargin = (int) (9 * SeekDifferencesApp.fDensity);
            layoutParams.topMargin = (int) (52 * SeekDifferencesApp.fDensity);
            imgStar0.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) imgStar1.getLayoutParams();
            layoutParams.leftMargin = (int) (108 * SeekDifferencesApp.fDensity);
            layoutParams.topMargin = (int) (6 * SeekDifferencesApp.fDensity);

            imgStar1.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) imgStar2.getLayoutParams();
            // A negative right margin lets star 2 extend past its anchor edge.
            layoutParams.rightMargin = (int) (-25 * SeekDifferencesApp.fDensity);
            layoutParams.topMargin = (int) (67 * SeekDifferencesApp.fDensity);

            imgStar2.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) imgStar3.getLayoutParams();
            layoutParams.rightMargin = (int) (89 * SeekDifferencesApp.fDensity);
            layoutParams.topMargin = (int) (43 * SeekDifferencesApp.fDensity);
            imgStar3.setLayoutParams(layoutParams);
        }
        else if (langugeString.equals("zh"))
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgStar0.getLayoutParams();
            layoutParams.leftMargin = (int) (-14 * SeekDifferencesApp.fDensity);
            layoutParams.topMargin = (int) (72 * SeekDifferencesApp.fDensity);
            imgStar0.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) imgStar1.getLayoutParams();
            layoutParams.leftMargin = (int) (55 * SeekDifferencesApp.fDensity);
            layoutParams.topMargin = (int) (4 * SeekDifferencesApp.fDensity);
            imgStar1.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) imgStar2.getLayoutParams();
            layoutParams.rightMargin = (int) (2 * SeekDifferencesApp.fDensity);
            layoutParams.topMargin = (int) (65 * SeekDifferencesApp.fDensity);
            imgStar2.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) imgStar3.getLayoutParams();
            layoutParams.rightMargin = (int) (42 * SeekDifferencesApp.fDensity);
            layoutParams.topMargin = (int) (36 * SeekDifferencesApp.fDensity);
            imgStar3.setLayoutParams(layoutParams);

        }

        starAnimation();
    }

    /**
     * Starts star 0 and queues its first image swap. The rest of the chain follows from animation
     * callbacks.
     */
    private void starAnimation()
    {
        starAnimation0();
        mHandler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Grows star 0 from nothing while turning it STAR_TIME turns (180 degrees at 0.5). When the
     * grow ends, it shrinks back while turning again, and the start of that shrink hands off to
     * star 1.
     */
    private void starAnimation0()
    {
        RotateAnimation ra = new RotateAnimation(0f, STAR_TIME * 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(sa);
        as.addAnimation(ra);
        // The set's duration is applied to both children, so scale and rotation each take 500 ms.
        as.setDuration(500);
        as.setFillAfter(true);
        // With a shared interpolator, acceleration drives both scale and rotation on the grow. The
        // shrink phase uses deceleration.
        as.setInterpolator(new AccelerateInterpolator());
        imgStar0.startAnimation(as);
        // The listener sits on the scale child, whose end marks the end of the grow phase.
        sa.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {
                // Star 0 becomes visible when its grow starts. Stars 1 to 3 are made visible by
                // the previous star's hand-off.
                imgStar0.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation ra = new RotateAnimation(0f, STAR_TIME * 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                AnimationSet as = new AnimationSet(true);
                as.addAnimation(sa);
                as.addAnimation(ra);
                as.setDuration(500);
                // fillAfter leaves the star at scale 0 after the shrink, so it stays invisible
                // until its next grow.
                as.setFillAfter(true);
                as.setInterpolator(new DecelerateInterpolator());
                imgStar0.startAnimation(as);
                as.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation arg0)
                    {
                        // Star 1 starts while star 0 is still shrinking, so consecutive stars
                        // overlap by one 500 ms phase.
                        imgStar1.setVisibility(View.VISIBLE);
                        starAnimation1();
                        mHandler.sendEmptyMessageDelayed(1, 200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0)
                    {
                        // Drops any star-0 image swap still queued when the shrink ends.
                        mHandler.removeMessages(0);
                    }
                });
            }
        });
    }

    /**
     * Same grow, shrink and hand-off pattern as star 0, for star 1. It hands off to star 2 with
     * swap message 1.
     */
    private void starAnimation1()
    {
        RotateAnimation ra = new RotateAnimation(0f, STAR_TIME * 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(sa);
        as.addAnimation(ra);
        as.setDuration(500);
        as.setFillAfter(true);
        as.setInterpolator(new AccelerateInterpolator());
        imgStar1.startAnimation(as);
        sa.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {

            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation ra = new RotateAnimation(0f, STAR_TIME * 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                AnimationSet as = new AnimationSet(true);
                as.addAnimation(sa);
                as.addAnimation(ra);
                as.setDuration(500);
                as.setFillAfter(true);
                as.setInterpolator(new DecelerateInterpolator());
                imgStar1.startAnimation(as);
                as.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation arg0)
                    {
                        imgStar2.setVisibility(View.VISIBLE);
                        starAnimation2();
                        mHandler.sendEmptyMessageDelayed(2, 200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0)
                    {
                        mHandler.removeMessages(1);
                    }
                });
            }
        });

    }

    /**
     * Same pattern for star 2, handing off to star 3 with swap message 2.
     */
    private void starAnimation2()
    {
        RotateAnimation ra = new RotateAnimation(0f, STAR_TIME * 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(sa);
        as.addAnimation(ra);
        as.setDuration(500);
        as.setFillAfter(true);
        as.setInterpolator(new AccelerateInterpolator());
        imgStar2.startAnimation(as);
        sa.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {

            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation ra = new RotateAnimation(0f, STAR_TIME * 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                AnimationSet as = new AnimationSet(true);
                as.addAnimation(sa);
                as.addAnimation(ra);
                as.setDuration(500);
                as.setFillAfter(true);
                as.setInterpolator(new DecelerateInterpolator());
                imgStar2.startAnimation(as);
                as.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation arg0)
                    {
                        imgStar3.setVisibility(View.VISIBLE);
                        starAnimation3();
                        mHandler.sendEmptyMessageDelayed(3, 200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0)
                    {
                        mHandler.removeMessages(2);
                    }
                });
            }
        });
    }

    /**
     * Same pattern for star 3. Instead of a next star, it schedules MSG_START_STAR, which loops
     * the chain back to star 0 after a pause.
     */
    private void starAnimation3()
    {
        RotateAnimation ra = new RotateAnimation(0f, STAR_TIME * 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(sa);
        as.addAnimation(ra);
        as.setDuration(500);
        as.setFillAfter(true);
        as.setInterpolator(new AccelerateInterpolator());
        imgStar3.startAnimation(as);
        sa.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {

            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                RotateAnimation ra = new RotateAnimation(0f, STAR_TIME * 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                AnimationSet as = new AnimationSet(true);
                as.addAnimation(sa);
                as.addAnimation(ra);
                as.setDuration(500);
                as.setFillAfter(true);
                as.setInterpolator(new DecelerateInterpolator());
                imgStar3.startAnimation(as);
                as.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation arg0)
                    {
                        // 随机延迟 200~900 毫秒后重新开始星星动画
                        int iTime = (int) ((Math.random() * 8.0f) + 2);
                        // For example, a draw of 0.4 gives (int)(3.2 + 2) = 5, so the loop
                        // restarts after 500 ms, at about the end of star 3's 500 ms shrink.
                        mHandler.sendEmptyMessageDelayed(MSG_START_STAR, iTime * 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0)
                    {
                        mHandler.removeMessages(3);
                    }
                });
            }
        });
    }

    /**
     * Fills the url_reset format string with the phone id, 0 and the appKey manifest meta-data
     * value, then sends the request. reStartDialog runs it on a worker thread.
     */
    private void submit()
    {
        String phoneId = app.getPhoneId();
        ApplicationInfo appInfo = null;
        try
        {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String appKey = appInfo.metaData.getString("appKey");
            String urlForMainRequest = String.format(getString(R.string.url_reset), phoneId, 0, appKey);
            submitData(urlForMainRequest);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // If the package lookup fails, the stack trace is printed and no report is sent.
            e.printStackTrace();
        }

    }

    /**
     * Sends the request through HttpUtils and ignores the returned text. Timeouts and other I/O
     * errors are only printed, so a failed report is lost.
     */
    private void submitData(String url)
    {
        try
        {
            HttpUtils.getJsonString(url, null, 1);
        }
        catch (ConnectTimeoutException e)
        {
            e.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }

    }

    // 确认退出后重置音乐标记
    private OnActivityExitListener mActivtyExit = new OnActivityExitListener()
    {

        @Override
        public void onConfirmExit()
        {
            // Resetting to 1 lets the next creation of this screen read the platform's music
            // setting again.
            iTag_Musci = 1;

        }

        @Override
        public void onCancelExit()
        {

        }

    };

    /**
     * 游戏购买逻辑
     * 
     * @param id
     *            支付的道具ID
     * @param price
     *            收费价格
     * @param payCode
     *            计费点code
     */
    public void showTipDialog(int id, int price, String payCode)
    {
        GameInterface.getActivateFlag(payCode);
        /**
         * 直接调用该方法实现计费
         */
        EMSohuPayManager.pay(this, id, price, payCode, true, null, new OnPayFinishListener()
        {

            @Override
            public void onPayFinish(int state)
            {
                // Only state 1 grants the reward, through message 8888, so the UI changes run on
                // the main thread. States 0, 2, 3 and 4 are only printed.
                if (state == 1)
                {
                    System.out.println("i am PAY_STATE_SUCCESS");
                    mHandler.sendEmptyMessage(8888);
                }
                if (state == 2)
                {
                    System.out.println("i am PAY_STATE_CANCEL");
                }
                if (state == 3)
                {
                    System.out.println("i am PAY_STATE_ERROR");
                }
                if (state == 0)
                {
                    System.out.println("i am PAY_STATE_FAILED");
                }
                if (state == 4)
                {
                    System.out.println("i am PAY_STATE_PASS");
                }
            }
        });

    }
}
