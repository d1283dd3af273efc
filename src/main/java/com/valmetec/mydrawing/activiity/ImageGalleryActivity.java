/*
 * Lists every file in a folder named after the app at the root of external storage and shows them
 * as a grid; tapping an entry opens ImageFullviewActivity with the file's name as "title" and its
 * absolute path as "image". scanImages builds the list, and showGallery binds it or reveals the
 * empty-state text. onCreate runs that before loadAds, which requests a banner and toggles the ad
 * container from its listener. Views are fetched through findCachedView and its lazily created
 * map.
 */
package com.valmetec.mydrawing.activiity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valmetec.mydrawing.R;
import com.valmetec.mydrawing.adapter.GalleryAdapter;
import com.valmetec.mydrawing.display.ScreenUtil;
import com.valmetec.mydrawing.model.GalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class ImageGalleryActivity extends AppCompatActivity {
   private HashMap viewCache;
   private AdRequest adRequest;

   private final void showGallery() {
      ArrayList<GalleryItem> items = this.scanImages();
      // An empty list covers both a scan error, already reported by toast, and a folder with no
      // files; both reveal the empty-state text.
      if (items.size() > 0) {
         // The column count comes from ScreenUtil and is used for both layout managers below.
         int spanCount = ScreenUtil.INSTANCE.getScreenWidthScaled(this);
         RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);

         recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false));
         GridLayoutManager layoutManager = new GridLayoutManager(this.getApplicationContext(), spanCount);

         // Only this second manager stays on the view, replacing the one set just above.
         recyclerView.setLayoutManager(layoutManager);
         GalleryAdapter adapter = new GalleryAdapter(items);

         recyclerView.setAdapter(adapter);
         adapter.setOnItemClickListener(new GalleryAdapter.OnGalleryItemClickListener() {
            @Override
            public void onItemClick(GalleryItem galleryItem) {
               // ImageFullviewActivity reads these extras as its title and as the file to decode.
               Intent intent = new Intent(ImageGalleryActivity.this, ImageFullviewActivity.class);
               intent.putExtra("title", galleryItem.getFileName());
               intent.putExtra("image", galleryItem.getFilePath());
               ImageGalleryActivity.this.startActivity(intent);
            }
         });
      } else {
         TextView emptyText = (TextView) this.findCachedView(R.id.txt_data_not_available);

         emptyText.setVisibility(View.VISIBLE);
      }

   }

   // Lists the files in the app's folder on external storage.
   private final ArrayList<GalleryItem> scanImages() {
      ArrayList<GalleryItem> items = new ArrayList<>();
      String state = Environment.getExternalStorageState();
      Context context;
      String message;
      // Any state but mounted shows a toast and returns an empty list.
      if (!Environment.MEDIA_MOUNTED.equals(state)) {
         context = this;
         message = "Error! No SDCARD Found!";
      } else {
         File sdCard = Environment.getExternalStorageDirectory();
         // E.g. a storage root of /storage/emulated/0 and an app name of Draw give
         // /storage/emulated/0/Draw.
         String path = sdCard.getAbsolutePath() + "/" + this.getString(R.string.app_name);
         File directory = new File(path);
         if (directory.isDirectory()) {
            // listFiles returns null on an I/O error; then, as for an empty folder, the empty list
            // is returned with no toast.
            File[] files = directory.listFiles();
            if (files != null) {
               if (files.length > 0) {
                  int count = files.length;

                  // Every entry, subfolders included, becomes an item, in whatever order listFiles
                  // returns them.
                  for (int i = 0; i < count; ++i) {
                     GalleryItem item = new GalleryItem();
                     File file = files[i];
                     item.setFilePath(file.getAbsolutePath());
                     item.setFileName(file.getName());
                     items.add(item);
                  }
               }
            }

            return items;
         }

         context = this;
         message = "Error! Directory not Found!";
      }

      Toast.makeText(context, message, Toast.LENGTH_LONG).show();
      return items;
   }

   private final void loadAds() {
      AdRequest.Builder builder = new AdRequest.Builder();
      builder.b("YOUR_TEST_DEVICE_ID_1");
      builder.b("YOUR_TEST_DEVICE_ID_2");
      this.adRequest = builder.build();
      AdView adView = (AdView) this.findCachedView(R.id.mAdView);
      // A layout without the ad view skips both loading and the listener.
      if (adView != null) {
         adView.loadAd(this.adRequest);
      }

      if (adView != null) {
         // a and b show the ad container, c and onAdFailedToLoad hide it, and d does nothing.
         adView.setAdListener(new AdListener() {
            @Override
            public void a() {
               LinearLayout layout = (LinearLayout) ImageGalleryActivity.this.findCachedView(R.id.linearLayoutAdmob);

               layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
               LinearLayout layout = (LinearLayout) ImageGalleryActivity.this.findCachedView(R.id.linearLayoutAdmob);

               layout.setVisibility(View.GONE);
            }

            @Override
            public void b() {
               LinearLayout layout = (LinearLayout) ImageGalleryActivity.this.findCachedView(R.id.linearLayoutAdmob);

               layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void c() {
               LinearLayout layout = (LinearLayout) ImageGalleryActivity.this.findCachedView(R.id.linearLayoutAdmob);

               layout.setVisibility(View.GONE);
            }

            @Override
            public void d() {
            }
         });
      }

   }

   // Looks up a view by id once and caches it.
   public View findCachedView(int id) {
      // A stored null reads back as a miss, so an id absent from the layout is searched again on
      // each call.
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
      onBackPressed();
      return true;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_image_gallery);
      this.showGallery();
      this.loadAds();
   }
}
