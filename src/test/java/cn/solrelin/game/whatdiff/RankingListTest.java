/*
 * Parses a fixed ranking RSS document with RssKeywordParser in ranking mode and feeds the parsed
 * items to RankingAdapter. parse() pushes the XML through a namespace-aware SAX reader with the
 * parser as content handler, then returns the parser so its list and totals can be read. The first
 * test checks the items and channel values; the second builds each row and checks its background
 * and texts, which depend on position and on the item's self flag.
 */
package cn.solrelin.game.whatdiff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.solrelin.game.whatdiff.common.RankingAdapter;
import cn.solrelin.game.whatdiff.entity.RankingItem;
import cn.solrelin.game.whatdiff.util.RssKeywordParser;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class RankingListTest {

    /**
     * totalResults 57 becomes the total, startIndex 2 the current page and index 3 the player's
     * own ranking; each item's title is a name and its description a score.
     */
    private static final String RANKING = "<rss><channel><totalResults>57</totalResults><startIndex>2</startIndex>"
            + "<index>3</index>"
            + "<item><title>Ann</title><description>980</description></item>"
            + "<item><title>Bo</title><description>870</description></item>"
            + "<item><title>Cy</title><description>650</description></item>"
            + "<item><title>Di</title><description>400</description></item>"
            + "</channel></rss>";

    private static RssKeywordParser parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes SAX report element local names to the handler.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        RssKeywordParser parser = new RssKeywordParser(RssKeywordParser.FLAG_PARSER_RANKING);
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));
        return parser;
    }

    @Test
    public void rankingXmlGivesRankedItemsAndTotals() throws Exception {
        RssKeywordParser parser = parse(RANKING);
        ArrayList<RankingItem> items = parser.getData();
        assertEquals(4, items.size());
        assertEquals("Ann", items.get(0).getName());
        assertEquals("980", items.get(0).getScore());
        // Rankings are not in the XML; they follow item order as strings, "1" for Ann through "4"
        // for Di.
        assertEquals("1", items.get(0).getRanking());
        assertEquals("4", items.get(3).getRanking());
        assertEquals("3", parser.getSelfRanking());
        assertEquals("57", parser.getTotalResult());
        // Unlike the other values, the page comes back as an int.
        assertEquals(2, parser.getCurPage());
    }

    @Test
    public void rowsShowFirstPlaceSelfAndAlternatingBackgrounds() throws Exception {
        ArrayList<RankingItem> items = parse(RANKING).getData();
        // The flag marks the third row as the player's own.
        items.get(2).setFlag(true);
        RankingAdapter adapter = new RankingAdapter(RuntimeEnvironment.getApplication(), R.layout.rankingrow, items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Index 0 gets the first-place background, the flagged index 2 the self background, and
        // indexes 1 and 3 the other1 background.
        int[] backgrounds = {R.drawable.bg_first_ranking, R.drawable.bg_item_other1, R.drawable.bg_item_self,
                R.drawable.bg_item_other1};
        for (int i = 0; i < items.size(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time.
            View row = adapter.getView(i, null, parent);
            assertEquals(backgrounds[i], shadowOf(row.getBackground()).getCreatedFromResId());
            assertEquals(items.get(i).getRanking(), ((TextView) row.findViewById(R.id.tvRanking)).getText().toString());
            assertEquals(items.get(i).getName(), ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            assertEquals(items.get(i).getScore(), ((TextView) row.findViewById(R.id.tvScore)).getText().toString());
        }
        // Unflagged, index 2 gets other2 while indexes 1 and 3 got other1, so ordinary rows
        // alternate by position.
        items.get(2).setFlag(false);
        assertEquals(R.drawable.bg_item_other2,
                shadowOf(adapter.getView(2, null, parent).getBackground()).getCreatedFromResId());
    }
}
