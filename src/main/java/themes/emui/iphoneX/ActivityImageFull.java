/*
 * Shows the app's images full-screen in a swipeable pager, opening at the position passed in the
 * launching intent, and lets the user set, share or save the current page. Each of those three
 * actions reads the bitmap from the page's ImageView, writes it to the gallery, then tries an
 * interstitial. Ads follow one pattern twice: an AdMob banner and interstitial are requested in
 * onCreate, and the AppLovin counterparts are created only from the AdMob failure callbacks.
 * Storage write permission is asked for at startup because the direct-file save on older Android
 * versions writes to shared storage.
 */
package themes.emui.iphoneX;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import gallery.ImagePagerAdapter;
import gallery.ImageSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityImageFull extends Activity {

    ImageSource imageSource;
    ViewPager viewPager;
    Button setButton,shareButton,downloadButton;
    FloatingActionButton backButton;
    ImagePagerAdapter pagerAdapter;
    public DisplayImageOptions displayOptions;
    /**
     * One ImageView per image, filled in onCreate and handed to the pager adapter; list order
     * matches the page index.
     */
    List<ImageView> imageViews = new ArrayList<>();
    private InterstitialAd admobInterstitial;
    /**
     * Page to open first, read from the intent's id extra.
     */
    int imagePosition;
    /**
     * Overwritten by each Set, Share or Download click with the bitmap of the page showing at that
     * moment.
     */
    Bitmap currentBitmap;
    /**
     * Prefix for saved file names; the page index and .jpg are appended to it.
     */
    String fileNamePrefix = "iphonex_image_";

    private AdView adView;
    LinearLayout adContainer;
    private MaxInterstitialAd maxInterstitial;
    MaxAdView bannerAd;

    /**
     * Must run after setContentView; every id here belongs to the activity_full layout.
     */
    private void findViews(){
        adView = findViewById(R.id.adView5);
        adContainer = findViewById(R.id.applovin5);
        viewPager = findViewById(R.id.pager);
        setButton = findViewById(R.id.setBtn);
        shareButton = findViewById(R.id.shareBtn);
        downloadButton = findViewById(R.id.downloadBtn);
        backButton = findViewById(R.id.back_btn);
    }

    private void loadMaxInterstitial(){
        // Called only from the AdMob interstitial failure callback, so this field stays null while
        // AdMob succeeds or has not yet answered.
        maxInterstitial = new MaxInterstitialAd(getString(R.string.max_interstitial),this);
        maxInterstitial.loadAd();
    }


    private void loadMaxBanner(){
        // Built lazily like the help screen's banner: full width, banner_height tall, added to the
        // container that the failure callback has just made visible.
        bannerAd = new MaxAdView(getString(R.string.max_banner),this);
        int banner_height = getResources().getDimensionPixelSize(R.dimen.banner_height);

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,banner_height);
        bannerAd.setLayoutParams(p);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }

    private void openSetAsChooser(Uri imagePath) {
        try {
            // ACTION_ATTACH_DATA shown through a chooser lets the user pick which installed app
            // should use the image.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setType("image/*");
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The type is looked up from the jpg extension to match the JPEG that the gallery
            // insert stores; setDataAndType then sets the data and this type together.
            String type = mime.getMimeTypeFromExtension("jpg");

            intent.setDataAndType(imagePath, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivityForResult(Intent.createChooser(intent, "SET AS"), 1);
        }catch (NullPointerException ne){
            ne.printStackTrace();
        }
    }

    /**
     * The AdMob interstitial wins when loaded. The AppLovin one is loaded only after AdMob fails,
     * and is shown only once ready; before either answers, no ad is shown.
     */
    private void showInterstitial(){
        if (admobInterstitial != null)
            admobInterstitial.show(this);
        else{
            if (maxInterstitial != null && maxInterstitial.isReady())
                maxInterstitial.showAd();
        }
    }

    private void requestStoragePermission(){
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Nothing is asked when the permission is already granted; otherwise the system dialog is
        // requested with code 1, which onRequestPermissionsResult checks.
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            String[] permissions  = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

            if (!showRationale)
                ActivityCompat.requestPermissions(this,permissions,1);
            else{
                ActivityCompat.requestPermissions(this,permissions,1);
            }
        }
    }

    /**
     * Each call adds a new MediaStore entry, so repeated Set or Share clicks leave one gallery
     * copy per click. When the gallery refuses the image, the user is told and null is returned.
     */
    private Uri insertBitmapToGallery(Context context, Bitmap bitmap, String title) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // insertImage copies the bitmap into the shared image collection and returns the new
        // entry's content URI as a string, or null on failure; the description argument is left
        // null.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        if (path == null) {
            Toast.makeText(context, "Could not save to Gallery !", Toast.LENGTH_SHORT).show();
            return null;
        }

        return Uri.parse(path);
    }

    private void onSetClick(View view){
        // The name comes from the page shown; for page 3 it is iphonex_image_3.jpg.
        String fileName = fileNamePrefix + viewPager.getCurrentItem() + ".jpg";
        // The bitmap comes from the view on screen, and the cast requires that view's current
        // drawable to be a BitmapDrawable.
        ImageView imageView = pagerAdapter.getView(viewPager.getCurrentItem());
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        currentBitmap = bitmapDrawable.getBitmap();
        Uri uri = insertBitmapToGallery(getApplicationContext(),currentBitmap,fileName);
        // A null URI has already produced a toast, so the chooser is skipped but the interstitial
        // is still attempted.
        if (uri != null)
            openSetAsChooser(uri);
        showInterstitial();

    }

    private void onShareClick(View view){
        String fileName = fileNamePrefix + viewPager.getCurrentItem() + ".jpg";
        ImageView imageView = pagerAdapter.getView(viewPager.getCurrentItem());
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        currentBitmap = bitmapDrawable.getBitmap();
        Uri uri = insertBitmapToGallery(getApplicationContext(),currentBitmap,fileName);
        if (uri != null) {
            // ACTION_SEND with EXTRA_STREAM hands the gallery content URI to the chosen app, which
            // reads the image through the media provider rather than a file path.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
        showInterstitial();
    }

    private void onDownloadClick(View view){
        String fileName = fileNamePrefix + viewPager.getCurrentItem() + ".jpg";
        ImageView imageView = pagerAdapter.getView(viewPager.getCurrentItem());
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        currentBitmap = bitmapDrawable.getBitmap();
        try{
            // Unlike Set and Share, this path writes the file itself through saveToGallery and
            // reports the outcome; any IOException, including a refused MediaStore insert, shows
            // the failure toast.
            saveToGallery(currentBitmap,fileName);
            Toast.makeText(this, "Saved to Gallery !", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save to Gallery !", Toast.LENGTH_SHORT).show();
        }
        // Runs whether the save worked or not.
        showInterstitial();
    }

    private void onBackClick(View view){
        finish();
    }

    private void saveToGallery(Bitmap bitmap,String fileName) throws IOException {
        OutputStream fos;
        // From Android 10 the image goes through MediaStore with a relative path under Pictures,
        // which needs no storage permission for the app's own media; older versions write straight
        // into the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            // For page 3 the entry is named iphonex_image_3.jpg and placed under Pictures.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // A null insert result means the gallery refused the image.
            if (imageUri == null)
                throw new IOException("MediaStore refused " + fileName);
            fos = resolver.openOutputStream(imageUri);
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File image = new File(imagesDir, fileName);
            // Opening the stream truncates any file of the same name, so downloading the same page
            // twice replaces the earlier copy; a denied permission or missing directory surfaces
            // as FileNotFoundException, an IOException.
            fos = new FileOutputStream(image);
        }
        // Quality 100 is the highest JPEG setting; the stream is closed right after the write.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        Objects.requireNonNull(fos).close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full);

        // A VM policy built with nothing enabled replaces any earlier one, so no VM-level
        // StrictMode checks apply in this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        findViews();
        // Runs on entry, before any click can reach the pre-Android 10 file save.
        requestStoragePermission();

        AdRequest adRequest = new AdRequest.Builder().build();
        // Ad results arrive later on the main thread, so the listener set right after loadAd still
        // receives them.
        adView.loadAd(adRequest);
        // Fall back to the AppLovin banner when the AdMob banner fails to load
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                loadMaxBanner();
            }
        });

        // Requested once per screen: success stores the ad for showInterstitial, failure leaves
        // the field null and starts the AppLovin load.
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

        // The launching intent must carry extras, or getExtras returns null and this throws; a
        // missing id key reads as 0, the first page.
        imagePosition = this.getIntent().getExtras().getInt("id");
        imageSource = new ImageSource(this);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The global loader must be initialised before displayImage is called below.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Shared by every page: placeholders for loading, empty URI and failure, memory and disk
        // caching, and RGB_565, which takes two bytes per pixel, half of ARGB_8888, at the cost of
        // transparency.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.hand)
                .showImageOnFail(R.drawable.big_problem)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Each image gets its own ImageView up front, so every page is built and starts loading
        // here rather than when swiped to.
        for (int i = 0; i < imageSource.getCount(); i++) {
            ImageView imageView = new ImageView(this);
            imageLoader.displayImage("drawable://" + ImageSource.paths[i], imageView, displayOptions);
            imageViews.add(imageView);
        }
        pagerAdapter = new ImagePagerAdapter(imageViews);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter; the pager has no pages to select before an adapter is set.
        viewPager.setCurrentItem(imagePosition);

        setButton.setOnClickListener(this::onSetClick);

        shareButton.setOnClickListener(this::onShareClick);

        downloadButton.setOnClickListener(this::onDownloadClick);

        backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request made in requestStoragePermission; an empty result array means
        // the request was interrupted before the user answered.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }

}
