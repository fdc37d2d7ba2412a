/*
 * Uploads the current player's highest score to a ranking server over HTTP on a background thread,
 * then shows the server's ranking page in a WebView. onCreate runs init before starting the
 * thread, so submit reads fields that are already filled. submit posts MSG_SHOW_RANKING from its
 * finally block, so the page loads whether or not the upload succeeded. A progress dialog covers
 * the wait until the page finishes loading.
 */
package cn.solrelin.game.whatdiff.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.SeekDifferencesApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class RankingActivity extends Activity {

	private static final int MSG_SHOW_RANKING = 1000;

	private WebView webView;

	private ProgressDialog dialog;

	private String phoneId;
	private String encodedPlayerName;
	private int difficulty;
	private int topScore;
	private String sort;
	private String gameKey;
	private int page;
	private String display;
	private String packageName;

	private SeekDifferencesApp app;
	/**
	 * Created on the main thread during construction, so messages sent from the submit thread are
	 * handled on the UI thread, where the WebView may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_RANKING:
				// The arguments fill the url_get resource's placeholders in this order: phone id,
				// difficulty, sort, app key, page, page size, package name. The resource must keep
				// the same order and types.
				String getUrl = String.format(
						getResources().getString(R.string.url_get), phoneId,
						difficulty, sort, gameKey, page, display, packageName);
				Log.v("qq", getUrl + "--getUrl");

				webView = (WebView) findViewById(R.id.rankingwebview);
				WebSettings setting = webView.getSettings();
				setting.setJavaScriptEnabled(true);
				webView.loadUrl(getUrl);
				webView.setWebViewClient(new RankingWebViewClient());

				break;

			default:
				break;
			}
		};
	};

	private void displayDialog() {
        dialog.setMessage(this.getString(R.string.msg_dialog_loading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ranking);
		// Difficulty stays 0, so the score is both submitted and queried at level 0.
		difficulty = 0;
		app = (SeekDifferencesApp) getApplicationContext();
		init();
		dialog = new ProgressDialog(this);
		Log.v("qq", "this is " + getClass().toString());
		// Submit the score off the UI thread; the ranking page is shown afterwards
		new Thread() {
			public void run() {
				submit();
			};
		}.start();

		// The dialog was just created, so it is shown here while submit runs.
		if (dialog != null && !dialog.isShowing()) {
			displayDialog();
		}
	}

	private void init() {
		phoneId = app.getPhoneId();
		sort = "desc";
		page = 1;
		display = "100";

		packageName = this.getPackageName();
		Log.v("qq", packageName + "======getPackagename");

		try {
			gameKey = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("appKey");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		topScore = app.getHighestScore();
		try {
			// The name is URL-encoded because submit places it inside the query string of url_set.
			encodedPlayerName = URLEncoder.encode(app.getCurPlayer(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void submit() {
		try {
			String url = String.format(this.getString(R.string.url_set), phoneId,
					encodedPlayerName, String.valueOf(topScore), difficulty,
					gameKey);
			Log.v("qq", url + "------submit");
			URL postUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) postUrl
					.openConnection();
			// The request is sent by connect and getResponseCode; the response body is never read.
			connection.connect();
			Log.v("qq", connection.getResponseCode()
					+ "-------------------is 200?");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Posting from finally shows the ranking even after a malformed URL or network error.
			mHandler.sendEmptyMessage(MSG_SHOW_RANKING);
		}
	}

	public class RankingWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// The dialog is cancelable, so the user may already have closed it before the page
			// finishes.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a visible dialog from outliving the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Log.v("qq", "this is onDestroy of RankingActivity");
	}

}
