// Stand-in for Google Mobile Ads' AdMob adapter (an ad service this host lacks): only the key under
// which a request carries its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
