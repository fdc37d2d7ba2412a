/*
 * Shows the dialog_about layout as a full activity, runs a CheckVersion check each time the
 * activity is created, and makes the layout's close button open NextActivity.
 */
package cn.solrelin.checkversion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.game.whatdiff.R;

public class CheckVersionActivity extends Activity {
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// No finish() call follows, so this activity stays on the back stack beneath
			// NextActivity.
			CheckVersionActivity.this.startActivity(new Intent(CheckVersionActivity.this, NextActivity.class));
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_about);
		findViewById(R.id.btn_starthelp_close).setOnClickListener(mClick);
		Log.v("qq", "check---");
		new CheckVersion(this).Check();
	}
}
