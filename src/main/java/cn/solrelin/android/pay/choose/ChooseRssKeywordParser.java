package cn.solrelin.android.pay.choose;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the pay switch's answer, e.g. &lt;choose&gt;&lt;status&gt;1&lt;/status&gt;&lt;title&gt;1006&lt;/title&gt;&lt;/choose&gt;.
 * getItem is null until a status or title has been read. Uses qName, since the parser that
 * CommonFunc builds is not namespace-aware.
 */
public class ChooseRssKeywordParser extends DefaultHandler {

	private ChooseItem item;
	private String sCurTag = ""; // 记录当前的tag

	@Override
	public void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length).trim();
		if (text.length() == 0) {
			return;
		}
		if (sCurTag.equals("status")) {
			getOrMakeItem().setStatus(Integer.parseInt(text));
		} else if (sCurTag.equals("title")) {
			getOrMakeItem().setTitle(Integer.parseInt(text));
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		sCurTag = qName;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		sCurTag = "";
	}

	private ChooseItem getOrMakeItem() {
		if (item == null) {
			item = new ChooseItem();
		}
		return item;
	}

	public ChooseItem getItem() {
		return item;
	}
}
