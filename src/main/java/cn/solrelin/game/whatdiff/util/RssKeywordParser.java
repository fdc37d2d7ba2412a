/*
 * A SAX handler that reads one of two XML shapes, chosen by the flag given to the constructor.
 * startElement records the current tag and starts a new RankingItem at each item element or an
 * UpdateItem at each update element. characters routes text by that tag, and endElement clears the
 * tag and, in ranking mode, appends the finished item to the list. Results are read through the
 * getters after parsing.
 */
package cn.solrelin.game.whatdiff.util;

import cn.solrelin.game.whatdiff.entity.RankingItem;
import cn.solrelin.game.whatdiff.entity.UpdateItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssKeywordParser extends DefaultHandler{

	private RankingItem item;
	private UpdateItem updateItem;
	private ArrayList<RankingItem> items;
	private String sCurTag; // 记录当前的tag
	private int iParserFlag;
	private int iRanking;
	private String selfRanking;
	private String sTotalResult;
	private int iCurPage;
	public static final int FLAG_PARSER_RANKING = 0;
	public static final int FLAG_PARSER_UPDATE = 1;
	
	public RssKeywordParser(int flag){
		iParserFlag = flag;
	}

	/**
	 * 解析元素
	 */
	@Override
	public void characters(char[] ch, int start, int length){
		
		// Ranking title and description text goes to the item being built, so it must appear
		// inside an item element.
		if(iParserFlag == FLAG_PARSER_RANKING){
			if (sCurTag.equals("title")) { // 标题为玩家姓名

				String name = new String(ch, start, length);
				// A SAX parser may deliver one text node in several chunks, so the name is
				// appended, while the other fields keep only the last chunk received.
				item.setName(item.getName()+name);
			} else if (sCurTag.equals("description")) {
				String score = new String(ch, start, length);
				item.setScore(score);
				// The rank is the item's one-based position in the document. iRanking is not
				// reset, so reusing the parser continues the count.
				item.setRanking((iRanking+1)+"");

			} else if (sCurTag.equals("index")) {	//自己的排名
				selfRanking = new String(ch, start, length);
			} else if (sCurTag.equals("totalResults")) {	//用户总参与个数
				sTotalResult = new String(ch, start, length);
			} else if (sCurTag.equals("startIndex")) {	//当前页
				// startIndex must be numeric; other text makes parseInt throw
				// NumberFormatException out of the parse.
				iCurPage = Integer.parseInt(new String(ch, start, length));
			}
		}
		
		if(iParserFlag == FLAG_PARSER_UPDATE){
			if (sCurTag.equals("nowVersionNumber")) { 
				
				updateItem.setVersion(new String(ch, start, length));
			} else if (sCurTag.equals("status")) {

				updateItem.setStatus(new String(ch, start, length));
			} else if (sCurTag.equals("description")) {

				updateItem.setDescription(new String(ch, start, length));
			}
		}
		
	}


	/**
	 * 解析xml文件完成
	 */
	@Override
	public void endDocument() throws SAXException {

	}


	/**
	 * 元素结束时清空当前tag，如果是"item"则将当前排名项添加到列表中
	 * @param uri 
	 * @param localName
	 * @param qName
	 * @throws SAXException
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Clearing the tag keeps whitespace between elements from being written into the last
		// field.
		sCurTag = "";
		if(iParserFlag == FLAG_PARSER_RANKING){
			if (localName.equals("item")) { // 如果是"item"则将当前排名项添加到items中

				items.add(item);
				item = null;
				iRanking++;
			}
		}
		

	}

	public int getCurPage() {
		return iCurPage;
	}

	public ArrayList<RankingItem> getData() {
		return items;
	}

	public String getSelfRanking() {
		return selfRanking;
	}

	public String getTotalResult() {
		return sTotalResult;
	}

	public UpdateItem getUpdateInfo(){
		
		return updateItem;
		
		
	}
	/**
	 * 开始解析xml文件
	 */
	@Override
	public void startDocument() throws SAXException {
		if(iParserFlag == FLAG_PARSER_RANKING){
			// A new list per document, so getData returns only the latest ranking parse; update
			// mode does not create it.
			items = new ArrayList<RankingItem>();
		}
		sCurTag = "";

	}


	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		sCurTag = localName;
		if (localName.equals("item")) {
			item = new RankingItem();
		} else if (localName.equals("update")) {
			updateItem = new UpdateItem();
		}
	}

}
