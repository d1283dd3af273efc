// Stand-in for the ad SDK's ad request: it carries nothing, as no ad network is here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /** Names a test device; the stand-in has no network to tell. */
        public Builder b(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
