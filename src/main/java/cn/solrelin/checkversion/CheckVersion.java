package cn.solrelin.checkversion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.game.whatdiff.R;
import cn.solrelin.game.whatdiff.entity.UpdateItem;
import cn.solrelin.game.whatdiff.util.RssKeywordParser;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Asks the update server named by the manifest meta-data CHECK_VERSION_URL and, when it offers a
 * version above the installed versionCode with status 1, shows its description in a dialog whose
 * confirm opens url_market.
 */
public class CheckVersion {
	public static final String META_URL = "CHECK_VERSION_URL";
	private Context mContext;

	public CheckVersion(Context context) {
		mContext = context;
	}

	/**
	 * The request runs off the UI thread; the dialog is shown on it. Failures are only printed.
	 */
	public void Check() {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getString(META_URL);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// RssKeywordParser reads localName, which only a namespace-aware parser fills.
					factory.setNamespaceAware(true);
					XMLReader reader = factory.newSAXParser().getXMLReader();
					RssKeywordParser parser = new RssKeywordParser(RssKeywordParser.FLAG_PARSER_UPDATE);
					reader.setContentHandler(parser);
					InputStream is = new URL(url).openStream();
					try {
						reader.parse(new InputSource(is));
					} finally {
						is.close();
					}
					final UpdateItem item = parser.getUpdateInfo();
					if (Integer.parseInt(item.getVersion().trim()) > CommonFunc.getAppVersion(mContext)
							&& "1".equals(item.getStatus().trim())) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog(item.getDescription());
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showUpdateDialog(String description) {
		new AlertDialog.Builder(mContext).setTitle(R.string.tips).setMessage(description)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(mContext.getString(R.string.url_market))));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
