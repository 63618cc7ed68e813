// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: no ad network is reachable here; only a test
// hands one in, through AdLoader.serveNextLoad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class UnifiedNativeAd extends NativeAd {
    /** Headline. */
    public abstract String a();

    /** Images. */
    public abstract List<NativeAd.Image> b();

    /** Body. */
    public abstract String c();

    /** Icon. */
    public abstract NativeAd.Image d();

    /** Call to action. */
    public abstract String e();

    /** Advertiser. */
    public abstract String f();

    /** Star rating. */
    public abstract Double g();

    /** Store. */
    public abstract String h();

    /** Price. */
    public abstract String i();

    public abstract VideoController j();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
