// Stand-in for the ad SDK's ad event listener: the stand-in views never load an ad, so none of
// these is called.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
