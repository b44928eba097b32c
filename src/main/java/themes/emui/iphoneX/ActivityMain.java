/*
 * Runs the home screen: six cards open the wallpaper, help and theme screens or the store, share
 * and developer links, and a side drawer offers about, share, rate, privacy, blog and store
 * entries. Banners come from both ad networks: AdMob's replaces a placeholder image once loaded,
 * and AppLovin's loads in its own container regardless. An AdMob interstitial is requested on
 * start, AppLovin's is created only when that fails, and the three screen-opening cards then try
 * to show one. Back first closes the drawer, then asks for confirmation in a dialog before
 * leaving.
 */
package themes.emui.iphoneX;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.util.Objects;

public class ActivityMain extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Filled in onCreate from the package info and shown by the About dialog; stays null if the
     * lookup fails, which the TextView displays as empty text.
     */
    public String versionName;

    NavigationView navigationView;
    CardView wallpaperButton,helpButton,installButton,rateButton,shareButton,moreButton;
    /**
     * Placeholder image that occupies the banner slot until the AdMob banner loads.
     */
    ImageView adReplacement;

    private AdView adView;
    private MaxInterstitialAd maxInterstitial;
    MaxAdView bannerAd;
    /**
     * Set only by the AdMob load callback; maxInterstitial likewise stays null until that load has
     * failed.
     */
    private InterstitialAd admobInterstitial;

    private void onWallpaperClick(View view){
        startActivity(new Intent(this, ActivityWallpaper.class));
        // Starts the screen first and then tries an interstitial, the same order as the help and
        // install cards; the rate, share and more cards show no ad.
        showInterstitial();
    }

    private void onHelpClick(View view){
        startActivity(new Intent(this, ActivityHow.class));
        showInterstitial();
    }

    private void onInstallClick(View view){
        startActivity(new Intent(this, ActivityTheme.class));
        showInterstitial();
    }

    private void onRateClick(View view){
        openStorePage();
    }

    private void onShareClick(View view){
        shareApp();
    }

    private void onMoreClick(View view){
        openDeveloperPage();
    }

    /**
     * Static because closing the dialog needs no activity state; the About and exit dialogs each
     * pass their own handler.
     */
    private static void dismissAboutDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private static void dismissExitDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * Calls the superclass handler directly, because this class's onBackPressed would only show
     * the exit dialog again instead of leaving.
     */
    private void exitApp(DialogInterface dialog, int i) {
        super.onBackPressed();
    }

    private void showAboutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent since the dialog supplies its own container.
        View layout = getLayoutInflater().inflate(R.layout.layout_about,null);
        TextView versionNumberText = layout.findViewById(R.id.app_version);
        versionNumberText.setText(versionName);
        builder.setPositiveButton("OK !",ActivityMain::dismissAboutDialog);
        builder.setView(layout);
        builder.create().show();
    }

    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.layout_exit,null);
        // This banner lives in the dialog layout and shadows the activity field; a fresh one loads
        // each time the dialog opens.
        AdView adView = layout.findViewById(R.id.adView6);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        builder.setPositiveButton("No !",ActivityMain::dismissExitDialog);
        // The positive button means stay and only dismisses; the negative one leaves through
        // exitApp.
        builder.setNegativeButton("Exit", this::exitApp);
        builder.setView(layout);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton is read after show because the dialog creates its buttons only when shown, and
        // returns null before that.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.cancel));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.positive));
    }

    private void loadMaxInterstitial(){
        maxInterstitial = new MaxInterstitialAd(getString(R.string.max_interstitial),this);
        maxInterstitial.loadAd();
    }

    private void openStorePage(){
        try{
            // The market scheme opens the store app on this package's page; if no app handles it,
            // startActivity throws ActivityNotFoundException and the store's web page is opened
            // instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e){
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private void shareApp(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The message is the share_text string, a newline, then the store web page for this
        // package.
        String share_text = getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, share_text);
        startActivity(Intent.createChooser(intent, "Share to Friends!"));
    }

    private void showInterstitial(){
        // Prefers a loaded AdMob ad; otherwise the AppLovin one is shown only once it reports
        // ready.
        if (admobInterstitial != null)
            admobInterstitial.show(this);
        else{
            if (maxInterstitial.isReady())
                maxInterstitial.showAd();
        }
    }

    private void openDeveloperPage(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // With CATEGORY_BROWSABLE set, only activities that accept links opened from a browser can
        // handle the intent.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=EXAMPLE_DEVELOPER_ID"));
        startActivity(intent);
    }

    private void findViews(){
        adView = findViewById(R.id.adView1);
        wallpaperButton = findViewById(R.id.wallpaper_btn);
        helpButton = findViewById(R.id.help_btn);
        installButton = findViewById(R.id.install_btn);
        rateButton = findViewById(R.id.rate_btn);
        shareButton = findViewById(R.id.share_btn);
        moreButton = findViewById(R.id.more_btn);
        adReplacement = findViewById(R.id.ad_replacement);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_menu);
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes Back; only with the drawer closed does Back lead to the exit
        // dialog.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else
            showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViews();

        AdRequest adRequest = new AdRequest.Builder().build();
        // AdMob results arrive later on the main thread, so the listener set right after loadAd
        // still receives them.
        adView.loadAd(adRequest);

        // Show the AdMob banner in place of its placeholder once it has loaded
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                adReplacement.setVisibility(View.GONE);
            }
        });

        // The AppLovin banner loads alongside the AdMob one here, not as a fallback as on the
        // other screens.
        LinearLayout adContainer = findViewById(R.id.applovin1);
        bannerAd = new MaxAdView(getString(R.string.max_banner),this);
        int banner_height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,banner_height);
        bannerAd.setLayoutParams(p);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        // Same AdMob-first interstitial load as on the image screen; a failure creates and loads
        // the AppLovin one.
        InterstitialAd.load(
                this,
                getString(R.string.admob_int),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        admobInterstitial = null;
                        loadMaxInterstitial();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        admobInterstitial = interstitialAd;
                    }
                });

        wallpaperButton.setOnClickListener(this::onWallpaperClick);

        helpButton.setOnClickListener(this::onHelpClick);

        installButton.setOnClickListener(this::onInstallClick);

        rateButton.setOnClickListener(this::onRateClick);

        shareButton.setOnClickListener(this::onShareClick);

        moreButton.setOnClickListener(this::onMoreClick);

        try {
            PackageManager manager = this.getPackageManager();
            // Looks up this app's own package; on NameNotFoundException versionName stays null.
            PackageInfo pInfo = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        // The toggle ties the action bar's home button to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.open,R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Shows the home button that the toggle turns into the drawer icon.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener(){

            // Suppresses the lint warning about switching on resource ids.
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.nav_about:
                        showAboutDialog();
                        break;
                    case R.id.nav_share:
                        shareApp();
                        break;

                    case R.id.nav_rate:
                        openStorePage();
                        break;

                    // The privacy, blog and store entries open fixed web pages in whichever app
                    // handles the link.
                    case R.id.action_privacy:
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://docs.google.com/document/d/e/EXAMPLE_DOCUMENT_ID/pub"));
                        startActivity(intent);
                        break;

                    case R.id.our_blogger:
                        Intent intent2 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://blog.example"));
                        startActivity(intent2);
                        break;

                    case R.id.nav_store:
                        Intent intent3 = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=Example.Developer"));
                        startActivity(intent3);
                        break;

                }
                // Every selection, including ids not in the switch, closes the drawer and returns
                // true, marking the item as selected.
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the home button to open or close the drawer; anything it does not
        // handle goes to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

}
