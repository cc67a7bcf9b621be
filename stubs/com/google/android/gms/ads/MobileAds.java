// Stand-in for Google Mobile Ads (not served by any registry here): serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * Never calls the listener, unlike the real SDK, which calls it on completion.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
