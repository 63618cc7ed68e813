// Stand-in for the Google Mobile Ads SDK's VideoOptions: no ad network is reachable here.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
