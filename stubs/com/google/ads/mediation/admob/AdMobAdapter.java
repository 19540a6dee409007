// Stand-in for AdMob's mediation adapter (the AdMob SDK is not served here): only its class
// names the network that an AdRequest's extras are for.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
