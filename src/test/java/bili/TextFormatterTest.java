package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {
    @Before
    public void setUp() {
        GameToolsManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void emojiCodeInAMessageIsDrawnAsItsImageAndTheMentionAsTheName() {
        // "你好" is 6 bytes, so the emoji's placeholder starts at byte 6 and the mention's at 8.
        String links = "[[1,6,2,\"2\"],[5,8,2,\"{\\\"roleId\\\":7,\\\"roleName\\\":\\\"@Ann \\\"}\"]]";
        Spanned text = (Spanned) TextFormatter.format("你好emat!", links, 30, 30);

        assertEquals("你好em@Ann !", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(30, spans[0].getDrawable().getBounds().width());
        assertEquals("你好[表情]@Ann !", TextFormatter.formatSummary("你好emat!", links));
        assertTrue(TextFormatter.mentionsRole(7, links));
        assertFalse(TextFormatter.mentionsRole(8, links));
    }

    @Test
    public void aGiftsLinkLeavesItsLineWhole() {
        // The live room's gift line carries a gift link [14, 0, 2, {...}] over its first word.
        String links = "[[14,0,2,{\"giftName\":\"Comet\",\"number\":1}]]";
        assertEquals("送了1个【Comet】", TextFormatter.formatSummary("送了1个【Comet】", links));
    }

    @Test
    public void byteOffsetsMapToWholeCharactersOnly() {
        assertEquals("你好", TextFormatter.prefixOf("你好em", 6));
        assertNull(TextFormatter.prefixOf("你好em", 4));
        assertNull(TextFormatter.prefixOf("你好em", 9));
    }

    @Test
    public void sentTextDropsItsBlankButKeepsItsLinksAndTheLinksGoAsJson() {
        List<EmojiLink> links = Arrays.asList(new EmojiLink(1, 2, 2, "3"));
        assertEquals("hiem", TextFormatter.joinWithLinks("  hiem  ", links));
        assertEquals("  ", TextFormatter.plainText("  hiem  "));
        assertEquals("[[1,2,2,\"3\"]]", TextFormatter.serializeLinks(links));
        assertEquals("hi  em", TextFormatter.joinWithLinks("hi  em", Arrays.asList(new EmojiLink(1, 4, 2, "3"))));
    }

    @Test
    public void emojiPanelPagesEndWithTheDeleteKey() {
        List<List<EmojiItem>> pages = EmojiLoader.getInstance(RuntimeEnvironment.getApplication()).getPages();
        List<EmojiItem> last = pages.get(pages.size() - 1);
        assertEquals(ResIds3.emojiDeleteIcon, last.get(last.size() - 1).iconRes);
        assertEquals("1", pages.get(0).get(0).code);
    }
}
