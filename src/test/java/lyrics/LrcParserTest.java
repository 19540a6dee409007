/*
 * Checks LrcParser.parse. Each time tag on a line gives one LyricLine, with that time in
 * milliseconds, and the lines come out sorted by time. A line with no time tag, or with a tag like
 * [ti:], gives nothing, and an empty text gives no lines.
 */
package lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class LrcParserTest {

    @Test
    public void timeTagsBecomeMillisecondsInOrderAndUntaggedLinesAreSkipped() {
        List<LyricLine> lines = new LrcParser().parse(
                "[ti:Lagu Hijaiyah]\r\n[01:02.50]JIM KHA\r\nno tag here\r\n[00:03.05]ALIF BA\r\n[00:10][01:30]TA TSA\r\n");
        assertEquals(4, lines.size());
        // [00:03.05] is 3 seconds plus 5 hundredths, so 3050 ms; [01:02.50] gives 62500 ms.
        assertEquals(3050, lines.get(0).time);
        assertEquals("ALIF BA", lines.get(0).text);
        assertEquals(10000, lines.get(1).time);
        assertEquals("TA TSA", lines.get(1).text);
        assertEquals(62500, lines.get(2).time);
        assertEquals("JIM KHA", lines.get(2).text);
        assertEquals(90000, lines.get(3).time);
        assertEquals("TA TSA", lines.get(3).text);
    }

    @Test
    public void emptyTextGivesNoLines() {
        assertTrue(new LrcParser().parse("").isEmpty());
    }
}
