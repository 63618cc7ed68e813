// Stand-in for the Google Mobile Ads SDK's AdListener: no ad network is reachable here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad has loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
