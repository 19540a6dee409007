package lyrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the [mm:ss.xx] time tags of LRC text; lines without one, such as [ti:...] headers, are
 * skipped.
 */
public class LrcParser {
    private static final Pattern TIMED_LINE = Pattern.compile("^\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\](.*)$");

    public List<LyricLine> parse(String lrc) {
        List<LyricLine> lines = new ArrayList<>();
        for (String line : lrc.split("\r?\n")) {
            Matcher m = TIMED_LINE.matcher(line.trim());
            if (!m.matches()) {
                continue;
            }
            long time = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
            if (m.group(3) != null) {
                // ".5" is half a second, ".05" five hundredths, ".005" five thousandths.
                time += Math.round(Double.parseDouble("0." + m.group(3)) * 1000);
            }
            lines.add(new LyricLine(time, m.group(4).trim()));
        }
        Collections.sort(lines, new Comparator<LyricLine>() {
            @Override
            public int compare(LyricLine a, LyricLine b) {
                return Long.compare(a.time, b.time);
            }
        });
        return lines;
    }
}
