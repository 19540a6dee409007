package config;

/**
 * Ad settings shared by every screen that shows a banner.
 */
public class AdConfig {
    /**
     * AdMob's published test banner unit.
     */
    public static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Not final, so one change at run time applies to every screen at once.
     */
    public static boolean testMode = true;
}
