/*
 * Static helpers that read the app's manifest metadata and device details, and use them to pick
 * which payment channel the app should use. The per-channel lookups all switch on the same integer
 * codes (1000 to 1013, with no 1005), each reading its own metadata keys. connecChoose ties them
 * together: it reads the default code from metadata, sends device and app identifiers to a remote
 * switch service, parses the XML reply, and stores the chosen code through PreferUtil. Most
 * methods catch NameNotFoundException, print it, and return null, 0 or -1.
 */
package cn.solrelin.android.pay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.solrelin.android.pay.choose.ChooseItem;
import cn.solrelin.android.pay.choose.ChooseRssKeywordParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@SuppressLint("NewApi")
public class CommonFunc {

	/**
	 * Returns false when there is no active network, because getActiveNetworkInfo then gives null,
	 * and also when a network exists but is not yet connected.
	 */
	public static boolean checkConnected(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		return (info != null && info.isConnected());

	}

	/**
	 * Escapes only '?' and spaces so the string can be used as a URL path; for example "a b?c"
	 * becomes "a%20b%3Fc". Other reserved characters pass through unchanged.
	 */
	public static String format(String str) {
		str = str.replace("?", "%3F");
		return str.replace(" ", "%20");
	}

	/**
	 * Returns null if the package cannot be found; a missing "appKey" entry also yields null.
	 */
	public static String getAppKey(Context ctx) {
		String appKey = null;
		try {
			appKey = ctx
					.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("appKey");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}

	/**
	 * 各个运营商支付渠道的APPKEY
	 */
	public static String getAppKeyByCompany(Context ctx, int seq) {
		String appKey = null;
		try {
			Bundle bd = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;

			switch (seq) {
			case 1000:
				appKey = "" + bd.getInt("TP_CHANNEL_ID");
				break;
			case 1001:
				appKey = bd.getString("WIIPAY_APP_ID");
				break;
			case 1002:
				appKey = bd.getInt("EGAME_APP_ID") + "";
				break;
			case 1003:
				appKey = bd.getString("MM_APP_ID");
				break;
			case 1004:
				appKey = bd.getString("AppId");
				appKey = appKey.substring(6);
				break;
			case 1006:
				appKey = bd.getString("SOHU_APP_ID");
				break;
			case 1007:
				appKey = bd.getString("UUCUN_APP_ID");
				break;
			case 1008:
				appKey = bd.getString("SKY_APP_ID");
				appKey = appKey.substring(4);
				break;
			case 1009:
				appKey = bd.getInt("XM_APP_ID") + "";
				break;
			case 1010:
				appKey = bd.getString("KLWW_CHANNEL_CODE");
				break;
			case 1011:
				appKey = bd.getString("UNION_APP_ID");
				appKey = appKey.substring(6);
				break;
			case 1012:
				appKey = bd.getString("ZHENQU_APP_ID");
				break;
			case 1013:
				appKey = bd.getString("UNIATET_APP_ID");
				appKey = appKey.substring(5);
				break;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}

	/**
	 * Requires a string resource named "app_name" in this package; otherwise getIdentifier returns
	 * 0 and getString fails.
	 */
	public static String getAppName(Context ctx) {
		int labelRes = ctx.getResources().getIdentifier("app_name",
				"string", ctx.getPackageName());

		return ctx.getString(labelRes);
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getAppVersion(Context context) {
		int versionCode = 0;
		try {
			versionCode = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 各个运营商支付渠道的渠道号
	 */
	public static String getChannelIDByCompany(Context ctx, int seq) {
		String channelID = null;
		try {
			Bundle bd = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
			switch (seq) {
			case 1000:
				channelID = bd.getString("TP_APP_ID");
				break;
			case 1001:
				channelID = bd.getInt("WIIPAY_CHANNEL_CODE") + "";
				break;
			case 1002:
				channelID = bd.getInt("EGAME_CHANNEL") + "";
				break;
			case 1003:
				channelID = bd.getString("MM_CHANNEL_CODE");
				// Drops the first 2 characters, so this key must hold at least 2 characters.
				channelID = channelID.substring(2);
				break;
			case 1004:
				channelID = bd.getString("fidsms");
				channelID = channelID.substring(7);
				break;
			case 1006:
				channelID = bd.getString("SOHU_CHANNEL_CODE");
				break;
			case 1007:
				channelID = bd.getString("UUCUN_CHANNEL_CODE");
				break;
			case 1008:
				// Appending "" turns a missing key into the text "null", so the next substring(4)
				// yields an empty string instead of failing.
				channelID = bd.getString("SKY_CHANNEL_CODE") + "";
				channelID = channelID.substring(4);
				break;
			case 1009:
				channelID = bd.getString("XM_CHANNEL_CODE");
				break;
			case 1010:
				channelID = bd.getString("KLWW_CHANNEL_CODE");
				break;
			case 1011:
				channelID = bd.getString("UNION_CHANNEL_CODE");
				break;
			case 1012:
				channelID = bd.getString("ZHENQU_CHANNEL_CODE");
				break;
			case 1013:
				channelID = bd.getString("UNIATET_CHANNEL_CODE");
				break;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelID;
	}

	/**
	 * The "%20" in the pattern holds no letters, so SimpleDateFormat copies it literally and the
	 * result is already URL-escaped, in the form year-month-day%20hours:minutes:seconds in local
	 * time.
	 */
	public static String getDate() {
		java.util.Date date = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
		String result = "";
		result = sdf.format(date);
		return result;
	}

	/**
	 * Reads the named file from the app's assets; if opening fails, the exception is printed and a
	 * null stream is passed on.
	 */
	public static Drawable getDawableFromAsset(Context ctx, String name) {
		InputStream is = null;
		try {
			is = ctx.getAssets().open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Drawable.createFromStream(is, null);
	}

	/**
	 * 获取当前渠道在运营商列表中的顺 序号
	 */
	public static int getDefaultCompany(Context context) {
		int default_company = -1;

		try {
			Bundle bd = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			default_company = bd.getInt("DEFAULT_COMPANY");

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return default_company;
	}

	/**
	 * Concatenating with "" turns any null identifier into the text "null", so hashCode never sees
	 * null. The UUID's high 64 bits come from the Android ID hash, and the low bits combine the
	 * device ID hash shifted left 32 with the SIM serial hash. The same inputs always give the
	 * same UUID string.
	 */
	public static String getDeviceID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	/**
	 * Turns a null device ID into an empty string so callers always get a non-null value.
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
		String id = tm.getDeviceId();
		if (id == null) {
			id = "";
		}
		return id;
	}

	public static String getResolution(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Width comes first; for example 720 by 1280 pixels gives "720x1280".
		return String.format("%dx%d", width, height);
	}

	/**
	 * Reads version metadata per channel code. Codes 1007 and 1012 return fixed strings without
	 * reading metadata, and codes with no case return null.
	 */
	public static String getSDKVersionByCompany(Context ctx, int seq) {
		String sdkVersion = null;
		switch (seq) {
		case 1000:
			try {
				sdkVersion = ctx
						.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getString("TP_SDK_VERSION");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1001:
			try {
				sdkVersion = ctx
						.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getString("WIIPAY_SDK_VERSION");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1002:
			try {
				sdkVersion = ctx
						.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getString("EGAME_SDK_VERSION");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1003:
			try {
				sdkVersion = ctx
						.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getString("MM_SDK_VERSION");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1004:
			try {
				sdkVersion = ctx
						.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getString("UNICOM_SDK_VERSION");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1006:
			try {
				sdkVersion = ctx
						.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getString("SOHU_SDK_VERSION");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1007:
			sdkVersion = "1.4.18";
			break;
		case 1008:
			try {
				Bundle bd = ctx.getPackageManager().getApplicationInfo(
						ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
				// getInt returns 0 for a missing key, so this case yields "0" rather than null.
				sdkVersion = bd.getInt("SKY_SDK_VERSION") + "";
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1009:
			try {
				Bundle bd = ctx.getPackageManager().getApplicationInfo(
						ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
				// A missing string key becomes the text "null" here, not a null reference.
				sdkVersion = bd.getString("XM_SDK_VERSION") + "";
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1010:
			try {
				Bundle bd = ctx.getPackageManager().getApplicationInfo(
						ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
				sdkVersion = bd.getInt("KLWW_SDK_VERSION") + "";
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1011:
			try {
				sdkVersion = ctx
						.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getString("UNICOMONLINE_SDK_VERSION");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1012:
			sdkVersion = "1";
			break;
		case 1013:
			try {
				sdkVersion = ctx
						.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA).metaData
						.getString("UNIATET_SDK_VERSION");
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		return sdkVersion;
	}

	/**
	 * Returns -1 only when the package lookup fails; a missing "testdata" key reads as 0.
	 */
	public static int getTestDataVersion(Context context) {
		int testdata = -1;
		try {
			testdata = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getInt("testdata");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return testdata;
	}

	/**
	 * Checks only codes 1000 and 1001; any other code leaves key null, so the result is false.
	 */
	public static boolean isExsit(Context ctx, int seq) {
		String key = null;
		try {
			Bundle bd = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
			switch (seq) {
			case 1000:
				key = bd.getString("TP_APP_ID");
				break;
			case 1001:
				key = bd.getString("WIIPAY_APP_ID");
				break;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return !(key == null);
	}

	/**
	 * 检测网络选择当前支付方式
	 */
	public static void connecChoose(Context context) {
		try {
			SAXParserFactory mSAXParserFactory;
			SAXParser mSAXParser;
			XMLReader xmlReader;

			mSAXParserFactory = SAXParserFactory.newInstance();
			mSAXParser = mSAXParserFactory.newSAXParser();
			xmlReader = mSAXParser.getXMLReader();
			ChooseRssKeywordParser parser = new ChooseRssKeywordParser();
			xmlReader.setContentHandler(parser);

			// The default code is used both as a URL segment and to choose which channel's key and
			// channel ID go into the request.
			int curCompany = getDefaultCompany(context);

			// Null values from the lookups appear as the text "null" in the path.
			String addr = String.format(
					"http://pay.switch-host.example/switch/%s/%s/%s/%d/%d/%s/%s",
					getDeviceID(context), getAppKey(context),
					context.getPackageName(), getAppVersion(context),
					curCompany, getAppKeyByCompany(context, curCompany),
					getChannelIDByCompany(context, curCompany));
			// The address is escaped before opening, but the log below records the unescaped form
			// and runs only after the stream has opened.
			InputStream inputStream = new URL(CommonFunc.format(addr))
					.openStream();

			PayLog.v(context, addr);

			// The parser collects the reply's item, which is read back once parsing ends.
			xmlReader.parse(new InputSource(inputStream));
			ChooseItem statusItem = parser.getItem();

			// With no item, the default code read from metadata is stored.
			if (statusItem == null) {
				PreferUtil.saveCurCompany(context,
						CommonFunc.getDefaultCompany(context));
			} else {
				// Status 0 falls back to the default code. Status 1 stores the code given in the
				// title, but only when isExsit confirms its key is in the metadata. Any other
				// status stores nothing, leaving the saved choice unchanged.
				if (statusItem.getStatus() == 0) {
					PreferUtil.saveCurCompany(context,
							CommonFunc.getDefaultCompany(context));
				} else if (statusItem.getStatus() == 1) {
					if (isExsit(context, statusItem.getTitle())) {
						PreferUtil.saveCurCompany(context,
								statusItem.getTitle());
					}
				}

			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
