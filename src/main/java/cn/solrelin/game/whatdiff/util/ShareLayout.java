/*
 * Builds a share panel from share_layout. It shows a button for each supported social app that is
 * installed, and on a click sends that app an ACTION_SEND intent with a title, text and a
 * screenshot. isNeedShow decides which buttons appear. When at least one does, it snaps the given
 * view to an image whose path goes into the static mPicPath, which the click handlers read at
 * click time. The static helpers find the app's share activity through PackageManager before
 * launching it. Each button, like the cancel view, then calls closeMySelf so the owner's
 * OnShareOperListener can dismiss the panel.
 */
package cn.solrelin.game.whatdiff.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.common.CameraUtils;
import cn.solrelin.game.whatdiff.common.Commons;

import java.io.File;
import java.util.List;

public class ShareLayout extends RelativeLayout {
	public final static String WEIBO_PKG = "com.sina.weibo";
	private Context mContext;
	private OnShareOperListener mOnOperListener = null;
	private LinearLayout mAnimLayout;
	/**
	 * Text to share instead of the main_share_content string; each click handler falls back to
	 * that string when this is null or empty.
	 */
	private String mSpecialContent = "";
	/**
	 * 分享到微信
	 */
	public static final String WEIXIN_PKG = "com.tencent.mm";
	/**
	 * 分享到Facebook
	 */
	public static final String FACEBOOK_PKG = "com.facebook.katana";
	/**
	 * 分享到Twitter
	 */
	public static final String TWITTER_PKG = "com.twitter.android";

	/**
	 * Notified when the panel should go away: after cancel, or after a share button has launched
	 * its share.
	 */
	public interface OnShareOperListener {
		public void onClose();
	}

	/**
	 * Only this constructor plays the share_menu_in entry animation; the XML constructor just
	 * inflates and wires the cancel view. initView must run after inflate, because it looks up
	 * views from share_layout.
	 */
	public ShareLayout(Context context) {
		super(context, null);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.share_layout, this);
		initView();
		startInAnim();
	}

	public ShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.share_layout, this);
		initView();
	}

	/**
	 * The layout params are AbsListView ones, so the panel is expected to sit inside a list;
	 * showing restores wrap-content height.
	 */
	public void show() {
		if (getVisibility() != View.VISIBLE) {
			this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Collapses to a height of 1 and GONE; the visibility check makes repeated calls do nothing.
	 */
	public void hide() {
		if (getVisibility() != View.GONE) {
			this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
			setVisibility(View.GONE);
		}
	}

	private void closeMySelf() {
		if (mOnOperListener != null) {
			mOnOperListener.onClose();
		}
	}

	public void setSpecialContent(String content) {
		mSpecialContent = content;
	}

	private void initView() {
		mAnimLayout = (LinearLayout) findViewById(R.id.share_content_layout);
		View tvCancel = findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeMySelf();
			}
		});
	}

	/**
	 * 只分享到新浪微博
	 */
	public static boolean shareAppJustForSina(Context context,
			String shareTitle, String content, Uri pathUri) {
		// Returns true only when Weibo has a launch intent and one of its activities accepts
		// ACTION_SEND for the chosen MIME type; any exception is printed and yields false.
		boolean succ = false;
		if (context == null) {
			return false;
		}
		boolean isHasPic = false;
		if (pathUri != null && !TextUtils.isEmpty(pathUri.toString())) {
			isHasPic = true;
		}

		try {
			PackageManager pm = context.getPackageManager();
			if (pm.getLaunchIntentForPackage(WEIBO_PKG) != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				if (isHasPic == true) {
					intent.setType("image/*");
				} else {
					intent.setType("text/plain");
				}

				List<ResolveInfo> intents = pm.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);

				ResolveInfo resolveInfo = null;
				for (ResolveInfo info : intents) {
					if (info.activityInfo.packageName
							.equalsIgnoreCase(WEIBO_PKG)) {
						resolveInfo = info;
						break;
					}
				}

				if (resolveInfo != null) {
					// Pinning the component sends the intent straight to that activity rather than
					// through a chooser.
					intent.setComponent(new ComponentName(
							resolveInfo.activityInfo.packageName,
							resolveInfo.activityInfo.name));
					intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
					intent.putExtra(Intent.EXTRA_TEXT, content);
					// NEW_TASK lets the launch work from a context that is not an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					if (isHasPic == true) {
						intent.putExtra(Intent.EXTRA_STREAM, pathUri);
					}
					Commons.startActivity(context, intent);
					
					succ = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return succ;
	}

	/**
	 * 调用指定应用分享
	 */
	public static boolean invokeShareApp(Context context, String packageName,
			String shareTitle, String content, String picPath) {
		boolean succ = false;
		if (context == null || packageName == null) {
			return false;
		}

		boolean isHasPic = false;
		File fileImg = Commons.checkFile(picPath);
		try {
			if (fileImg != null) {
				isHasPic = true;
			}

			PackageManager pm = context.getPackageManager();
			if (pm.getLaunchIntentForPackage(packageName) != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				if (isHasPic == true) {
					intent.setType("image/*");
				} else {
					intent.setType("text/plain");
				}

				List<ResolveInfo> intents = pm.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);

				ResolveInfo resolveInfo = null;
				for (ResolveInfo info : intents) {
					if (info.activityInfo.packageName
							.equalsIgnoreCase(packageName)) {
						resolveInfo = info;
						break;
					}
				}

				if (resolveInfo != null) {
					intent.setComponent(new ComponentName(
							resolveInfo.activityInfo.packageName,
							resolveInfo.activityInfo.name));
					intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
					intent.putExtra(Intent.EXTRA_TEXT, content);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					if (isHasPic == true) {
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("file://" + picPath));
					}
					Commons.startActivity(context, intent);
					
					succ = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return succ;
	}

	/**
	 * 微信分享
	 */
	public static void shareToTimeLine(Context context, String picPath,
			String content) {
		// Does nothing when Commons.checkFile gives no file, so a timeline share always carries an
		// image; the target activity is fixed, so no PackageManager lookup is made.
		File fileImg = Commons.checkFile(picPath);
		if (fileImg != null) {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName(WEIXIN_PKG,
					"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileImg));
			intent.putExtra(Intent.EXTRA_TEXT, content);
			Commons.startActivity(context, intent);
		}
	}

	/**
	 * The same request code is passed to CameraUtils both to take the snapshot and to get its
	 * path, so the two calls stay paired.
	 */
	private static final int SNAP_REQ_CODE = 1001;
	/**
	 * Static, so the last snapshot path is shared by every ShareLayout and by recyleSnapshow.
	 */
	private static String mPicPath = "";

	// 出现动画
	private void startInAnim() {
		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.share_menu_in);
		mAnimLayout.startAnimation(anim);
	}

	private static String getSnapPath() {
		return CameraUtils.getShareSnapPath(SNAP_REQ_CODE);
	}

	/**
	 * Deletes the last snapshot file if it exists; call it once sharing is over, because the
	 * button handlers read mPicPath only when clicked.
	 */
	public static void recyleSnapshow() {
		File file = new File(mPicPath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 判断分享按钮是否显示
	 */
	public boolean isNeedShow(View snapView) {
		// Ends up true when at least one share button was made visible.
		boolean succ = false;

		// Twitter takes over btn_weibo: when Twitter is installed, the Weibo branch below is
		// skipped. Example: with both Twitter and Weibo installed, one btn_weibo appears and it
		// opens Twitter.
		if (Commons.isHasPackage(mContext, TWITTER_PKG)) {
			succ = true;
			ImageView weibo = (ImageView) findViewById(R.id.btn_weibo);
			weibo.setVisibility(View.VISIBLE);
			weibo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					invokeShareApp(mContext, TWITTER_PKG,
							mContext.getString(R.string.share_title),
							TextUtils.isEmpty(mSpecialContent) ? mContext
									.getString(R.string.main_share_content)
									: mSpecialContent, mPicPath);
					closeMySelf();
				}
			});

		}

		if (succ == false) {
			if (Commons.isHasPackage(mContext, WEIBO_PKG)) {
				succ = true;
				View weibo = findViewById(R.id.btn_weibo);
				weibo.setVisibility(View.VISIBLE);
				weibo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						shareAppJustForSina(
								mContext,
								mContext.getString(R.string.share_title),
								TextUtils.isEmpty(mSpecialContent) ? mContext
										.getString(R.string.main_share_content)
										: mSpecialContent,
								Uri.parse("file://" + mPicPath));
						closeMySelf();
					}
				});
			}
		}
		
		// WeChat and Facebook are checked on their own, so their buttons can appear alongside
		// either of the ones above.
		if (Commons.isHasPackage(mContext, WEIXIN_PKG)) {
			succ = true;
			View weixin = findViewById(R.id.btn_weixin);
			weixin.setVisibility(View.VISIBLE);
			weixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					shareToTimeLine(mContext, mPicPath,
							TextUtils.isEmpty(mSpecialContent) ? mContext
									.getString(R.string.main_share_content)
									: mSpecialContent);
					closeMySelf();
				}
			});
		}
		
		if (Commons.isHasPackage(mContext, FACEBOOK_PKG)) {
			succ = true;
			View facebook = findViewById(R.id.btn_facebook);
			facebook.setVisibility(View.VISIBLE);
			facebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					invokeShareApp(mContext, FACEBOOK_PKG,
							mContext.getString(R.string.share_title),
							TextUtils.isEmpty(mSpecialContent) ? mContext
									.getString(R.string.main_share_content)
									: mSpecialContent, mPicPath);
					closeMySelf();
				}
			});

		}

		// The snapshot is taken only when some button is shown, after the listeners are set; they
		// read mPicPath on click, so they still get this new path.
		if (succ) {
			CameraUtils.snapShare(snapView, SNAP_REQ_CODE, null);
			mPicPath = getSnapPath();
		}

		return succ;
	}

	public void setOnOperListener(OnShareOperListener l) {
		mOnOperListener = l;
	}
}
