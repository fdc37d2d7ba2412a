/*
 * Reports whether the mobile or the Wi-Fi network is connected, using the system
 * ConnectivityManager; other network types are not consulted, and a null info for either type
 * counts as not connected.
 */
package cn.solrelin.game.whatdiff.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @desc    网络工具类
 */
public class Connectivity {
	public static boolean isConnect(Context context) {
		// 网络连接管理类
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())){
			return true;
		}else{
			return false;
		}
	}
}
