package lyrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the [mm:ss.xx] time tags at the start of LRC lines, one lyric line for each tag; lines
 * without one, such as [ti:...] headers, are skipped.
 */
public class LrcParser {
    /**
     * Minutes and seconds take any number of digits, and seconds are not capped at 59. The
     * fraction is optional and may be any length.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");

    public List<LyricLine> parse(String lrc) {
        List<LyricLine> lines = new ArrayList<>();
        // A null lrc throws here. Both \n and \r\n line ends are accepted.
        for (String line : lrc.split("\r?\n")) {
            Matcher tag = TIME_TAG.matcher(line.trim());
            List<Long> times = new ArrayList<>();
            // lookingAt only matches at the region start, so only tags leading the line count.
            // "[00:01][00:05]hi" gives two lines with the same text.
            while (tag.lookingAt()) {
                // Example: "[01:02.5]" gives 60000 + 2000 + 500 = 62500 ms.
                long time = Long.parseLong(tag.group(1)) * 60000 + Long.parseLong(tag.group(2)) * 1000;
                if (tag.group(3) != null) {
                    // ".5" is half a second, ".05" five hundredths, ".005" five thousandths.
                    time += Math.round(Double.parseDouble("0." + tag.group(3)) * 1000);
                }
                times.add(time);
                // Moving the region start past each tag lets the next tag be found, and
                // regionStart then marks where the text begins.
                tag.region(tag.end(), tag.regionEnd());
            }
            String text = line.trim().substring(tag.regionStart()).trim();
            for (long time : times) {
                lines.add(new LyricLine(time, text));
            }
        }
        // Collections.sort is stable, so lines with equal times keep their file order.
        Collections.sort(lines, new Comparator<LyricLine>() {
            @Override
            public int compare(LyricLine a, LyricLine b) {
                return Long.compare(a.time, b.time);
            }
        });
        return lines;
    }
}
