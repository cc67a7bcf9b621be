// Stand-in for Google Mobile Ads (not served by any registry here): serves no ad.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
