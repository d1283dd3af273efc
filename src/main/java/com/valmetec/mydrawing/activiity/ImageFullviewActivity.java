/*
 * Shows one image file full screen, decoding the file into the image view and taking the activity
 * title from the launching intent, then requests a banner ad. The ad listener shows or hides the
 * ad container as ad events arrive. Every view lookup goes through findCachedView, which fills a
 * per-activity map on first use.
 */
package com.valmetec.mydrawing.activiity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valmetec.mydrawing.R;

import java.util.HashMap;

public final class ImageFullviewActivity extends AppCompatActivity {
    private HashMap viewCache;
    private AdRequest adRequest;

    private final void loadAds() {
        this.adRequest = new AdRequest.Builder().build();
        AdView adView = (AdView) this.findCachedView(R.id.mAdView);

        adView.loadAd(this.adRequest);

        // a and b show the ad container, c and a failed load hide it, and d does nothing.
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
                LinearLayout layout = (LinearLayout) ImageFullviewActivity.this.findCachedView(R.id.linearLayoutAdmob);

                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LinearLayout layout = (LinearLayout) ImageFullviewActivity.this.findCachedView(R.id.linearLayoutAdmob);

                layout.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                LinearLayout layout = (LinearLayout) ImageFullviewActivity.this.findCachedView(R.id.linearLayoutAdmob);

                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void c() {
                LinearLayout layout = (LinearLayout) ImageFullviewActivity.this.findCachedView(R.id.linearLayoutAdmob);

                layout.setVisibility(View.GONE);
            }

            @Override
            public void d() {
            }
        });
    }

    // Looks up a view by id once and caches it.
    public View findCachedView(int id) {
        // Keys are boxed view ids; a null result is stored too, but a stored null reads back as a
        // miss, so an id absent from the layout is searched again on each call.
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts as back; returning true reports the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullview);
        // Title and image both come from the intent; BitmapFactory.decodeFile returns null for a
        // missing or unreadable file, which leaves the image view empty.
        setTitle(getIntent().getStringExtra("title"));
        ((ImageView) this.findCachedView(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("image")));
        loadAds();
    }
}
