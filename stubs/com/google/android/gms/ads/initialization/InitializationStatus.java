// Stand-in for Google Mobile Ads (not served by any registry here): serves no ad.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
