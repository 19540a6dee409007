package lyrics;

/**
 * One timed line of an LRC file.
 */
public class LyricLine {
    /**
     * Start of the line in milliseconds from the start of the song.
     */
    public final long time;
    /**
     * Trimmed text after the time tags; it can be empty.
     */
    public final String text;

    public LyricLine(long time, String text) {
        this.time = time;
        this.text = text;
    }
}
