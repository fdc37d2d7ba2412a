/*
 * Shows the splash screen, sets up the billing manager, then moves on to StartActivity. Ten ms
 * after onCreate the handler makes the iv_splash_gs image visible and schedules the close 1500 ms
 * later. A touch closes at once, and isTouch then keeps the timer message from closing it again.
 * onDestroy clears pending messages so a leftover timer cannot start StartActivity.
 */
package cn.solrelin.game.whatdiff.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.solrelin.android.pay.mmbilling.EMMMBillingManager;
import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.SeekDifferencesApp;

public class SplashActivity extends Activity {
	
	private static final int MSG_ID_CLOSE_SPLASH = 1;
	private static final int MSG_SHOW_GS = 2;
	
	private static final int DELAY_TIME_MILLT_SEC = 1500;
	
	private SeekDifferencesApp app;
	
    private boolean isTouch = false;
    Handler handler = new Handler(){
    	  @Override
    	  public void handleMessage(Message msg) {
    		  if (MSG_ID_CLOSE_SPLASH == msg.what) {
    			  if (!isTouch) {
        			  closeSplashWindow();
    			  }
    		  } else if(msg.what == MSG_SHOW_GS) {
                 findViewById(R.id.iv_splash_gs).setVisibility(View.VISIBLE);
                 handler.sendEmptyMessageDelayed(MSG_ID_CLOSE_SPLASH, DELAY_TIME_MILLT_SEC);
              }
    		  super.handleMessage(msg);
    	  }
      };

      /**
       * Starts StartActivity, finishes the splash and sets the in_from_up/out_to_down animations
       * right after, as overridePendingTransition requires.
       */
      private void closeSplashWindow() {
    	  Intent intent = new Intent(SplashActivity.this, StartActivity.class);
          startActivity(intent);
          SplashActivity.this.finish();
          overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
      }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_page);

        app = (SeekDifferencesApp)getApplicationContext();
        
        EMMMBillingManager emm = EMMMBillingManager.getInstance();
        emm.init(this);
        
        handler.sendEmptyMessageDelayed(MSG_SHOW_GS, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouch) {
            isTouch = true;
            closeSplashWindow();
        }
        
        // The touch is consumed whether or not it closed the splash.
        return true;
    }

    
}
