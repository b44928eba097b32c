/*
 * Shows a help screen with an up button and a bottom banner. AdMob is asked for the banner first.
 * Only when that load fails does the screen hide the AdMob view, reveal the container and create
 * an AppLovin banner inside it, so one network fills the slot per load.
 */
package themes.emui.iphoneX;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Objects;

public class ActivityHow extends AppCompatActivity {
    private AdView adView;
    LinearLayout adContainer;
    MaxAdView bannerAd;

    /**
     * Must run after setContentView, since both ids live in the activity_how layout.
     */
    private void bindViews(){
        adView = findViewById(R.id.adView2);
        adContainer = findViewById(R.id.applovin2);
    }

    private void loadBannerAd(){
        // Created lazily here, so the AppLovin banner exists only after an AdMob failure; its
        // height comes from the banner_height dimension and its width fills the container.
        bannerAd = new MaxAdView(getString(R.string.max_banner),this);
        int banner_height = getResources().getDimensionPixelSize(R.dimen.banner_height);

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,banner_height);

        bannerAd.setLayoutParams(p);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how);

        // Throws if the theme provides no action bar; the unchecked call below relies on this
        // check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        bindViews();

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Fall back to the AppLovin banner when the AdMob banner fails to load
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                loadBannerAd();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen; the item is still passed to the superclass, whose
        // result is returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
