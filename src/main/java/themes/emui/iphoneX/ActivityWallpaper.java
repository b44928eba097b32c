/*
 * Shows a grid of wallpapers and, on a tap, starts ActivityImageFull with the tapped position as
 * the "id" extra, showing the interstitial if it is ready. onCreate loads a Google banner and
 * swaps in a MAX banner only if that one fails to load. It also sets up the image loader and a
 * fading grid backed by ImageSource.
 */
package themes.emui.iphoneX;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.twotoasters.jazzylistview.JazzyGridView;

import gallery.ImageSource;

import com.twotoasters.jazzylistview.effects.FadeEffect;

import java.util.Objects;

public class ActivityWallpaper extends AppCompatActivity {

    /**
     * Built in onCreate with loading, empty and failure placeholders, memory and disk caching, and
     * EXIF orientation. RGB_565 uses 2 bytes per pixel instead of 4.
     */
    public DisplayImageOptions displayOptions;

    private AdView adView;
    /**
     * Stays null until the Google banner fails and loadBannerAd builds it.
     */
    MaxAdView bannerAd;
    LinearLayout adContainer;


    JazzyGridView gridView;

    private MaxInterstitialAd interstitialAd;

    private void initViews(){

        adView = findViewById(R.id.adView4);
        adContainer = findViewById(R.id.applovin4);
        gridView = findViewById(R.id.gridView);

    }

    /**
     * Called only from the failure callback. It adds a full-width MAX banner, banner_height tall,
     * to adContainer, which that callback has just made visible.
     */
    private void loadBannerAd(){

        bannerAd = new MaxAdView(getString(R.string.max_banner), this);
        int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

    }


    /**
     * The grid position becomes the "id" extra that the full-image screen receives. The
     * interstitial is shown after startActivity is issued.
     */
    private void openWallpaperFull(AdapterView<?> parent, View view, int position, long id){

        Intent intent = new Intent(ActivityWallpaper.this, ActivityImageFull.class);
        intent.putExtra("id", position);
        startActivity(intent);

        if (interstitialAd.isReady()){
            interstitialAd.showAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        //noinspection ConstantConditions
        getSupportActionBar().setHomeButtonEnabled(true);

        initViews();

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // On failure, the Google banner is hidden and the MAX banner takes its place; on success
        // the layout is left unchanged.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                adView.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                loadBannerAd();
            }
        });

        interstitialAd = new MaxInterstitialAd(getString(R.string.max_interstitial), this);
        interstitialAd.loadAd();

        // Initializes the shared ImageLoader with default settings whenever this screen is
        // created.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.hand)
                .showImageOnFail(R.drawable.big_problem)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        gridView.setTransitionEffect(new FadeEffect());
        // ImageSource supplies the cells, and its positions are what openWallpaperFull forwards.
        gridView.setAdapter(new ImageSource(this));

        gridView.setOnItemClickListener((parent, view, position, id) -> openWallpaperFull(parent, view, position, id));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes this screen before falling through to super.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
