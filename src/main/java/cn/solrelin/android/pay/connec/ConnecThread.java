package cn.solrelin.android.pay.connec;

import android.content.Context;

import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reports one payment's result to the pay host that CommonFunc.connecChoose asks, in the same URL
 * form: device id, appKey, package, version, company, then item id, price, count, result and the
 * message. Failures are only printed.
 */
public class ConnecThread extends Thread {
	private Context mContext;
	private int iCompany;
	private int iProid;
	private int iUnivalent;
	private int iCount;
	private int iResult;
	private String sMsg;

	public ConnecThread(Context context, int company, int proid, int univalent, int count, int result, String msg) {
		mContext = context;
		iCompany = company;
		iProid = proid;
		iUnivalent = univalent;
		iCount = count;
		iResult = result;
		sMsg = msg;
	}

	@Override
	public void run() {
		String addr = String.format(
				"http://pay.switch-host.example/report/%s/%s/%s/%d/%d/%d/%d/%d/%d/%s",
				CommonFunc.getDeviceID(mContext), CommonFunc.getAppKey(mContext),
				mContext.getPackageName(), CommonFunc.getAppVersion(mContext),
				iCompany, iProid, iUnivalent, iCount, iResult, sMsg);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL(CommonFunc.format(addr)).openStream(), "UTF-8"));
			try {
				PayLog.v(mContext, addr + " -> " + reader.readLine());
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
