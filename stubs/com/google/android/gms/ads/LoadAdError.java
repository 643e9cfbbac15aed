// Stand-in for Google Mobile Ads (an ad service this host lacks).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
