/*
 * Shows three theme cards. One card copies a bundled theme file from the app's assets into a theme
 * folder on external storage, and the other two open dialogs that lead to store listings. onCreate
 * wires the card clicks and loads a banner ad and an interstitial ad. On API 31 and above it shows
 * an incompatibility notice, and below that it asks for storage write permission. Each card
 * handler shows the shared interstitialAd only once it reports ready. A successful copy leads to a
 * dialog that launches the theme manager app, and a failed copy leads to a dialog that asks for
 * permission again.
 */
package themes.emui.iphoneX;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class ActivityTheme extends AppCompatActivity {

    /**
     * initViews looks these up, and it must run before onCreate attaches the click listeners.
     */
    CardView darkCard, ios15ThemeCard, iphoneThemeCard;

    /**
     * onCreate creates and loads this. Handlers show it only when isReady is true, so a click made
     * before loading finishes shows no ad.
     */
    private MaxInterstitialAd interstitialAd;


    /**
     * Click handler for the iPhone theme card. The copy runs on the UI thread, and its success or
     * failure dialog is built before the interstitial is shown.
     */
    private void installIphoneTheme(View view){

        installTheme("iphone_theme.hwt");

        if (interstitialAd.isReady()){
            interstitialAd.showAd();
        }

    }

    /**
     * onCreate shows this in place of the permission request on API 31 and above. It can't be
     * cancelled, so the OK button is the only way out, and it closes the dialog without finishing
     * the activity.
     */
    private void showAndroid11Notice(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note !");
        builder.setMessage("We want to tell you that this theme is made for Android 11 (Emui-10) and Below versions, and your phone is upgraded to latest version,\n" +
                "So, your phone didn't compatible for this theme,\n" +
                "But you can visit our iPhone-X Wallpapers section.");
        builder.setCancelable(false);
        builder.setNegativeButton("OK !", (dialog, which) -> cancelDialog(dialog, which));
        builder.show();
    }

    /**
     * Shown after a failed copy. Its single button calls requestStoragePermission, and tapping
     * outside just closes it.
     */
    private void showPermissionDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Note !");
        builder.setMessage("We need Permission to be allowed to install the theme");
        builder.setCancelable(true);
        builder.setPositiveButton("Allow Permission", (dialog, which) -> allowPermission(dialog, which));
        builder.show();

    }

    private void initViews(){

        ios15ThemeCard = findViewById(R.id.themex);
        iphoneThemeCard = findViewById(R.id.theme91);
        darkCard = findViewById(R.id.black_theme);

    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with request code 1 only when it isn't already granted. Both
     * rationale branches make the same request, so if the permission is already granted, nothing
     * happens.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }


    /**
     * Copies the named asset into the theme folder and keeps the asset's name as the file name.
     * For example, "iphone_theme.hwt" becomes iphone_theme.hwt inside the folder chosen below. Any
     * IOException from opening the asset, creating the output file or copying ends in a failure
     * toast and the permission dialog, never the success dialog.
     */
    private void installTheme(String theme) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try{
            // API 26 (O) and above use one folder under the external storage root, and older
            // versions use another.
            String path = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/Huawei/Themes" :  Environment.getExternalStorageDirectory().getAbsolutePath() + "/HwThemes";

            File themeDir = new File(path);

            // The result of mkdirs is not checked. If the folder can't be created, the
            // FileOutputStream constructor throws and the catch block runs.
            if (!themeDir.exists()){
                themeDir.mkdirs();
            }

            AssetManager assetManager = getAssets();
            inputStream = assetManager.open(theme);

            File outFile = new File(path, theme);
            // FileOutputStream truncates an existing file, so an earlier copy with the same name
            // is replaced.
            outputStream = new FileOutputStream(outFile);

            copyStream(inputStream, outputStream);

            Toast.makeText(this, "Theme Installed Successfully !", Toast.LENGTH_SHORT).show();

            // Reached only when the whole copy finished without an exception.
            showAppliedDialog();

        } catch (IOException e){
            e.printStackTrace();
            Toast.makeText(this, "Failed to Install Theme !", Toast.LENGTH_SHORT).show();
            // Every copy failure sends the user to the permission dialog.
            showPermissionDialog();
        } finally {
            // Each stream is closed on its own. The null check covers a stream that was never
            // opened because an earlier step threw, and a failed input close still lets the output
            // close.
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
            if (outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read. For
     * example, a 2348-byte asset is written as 1024, then 1024, then 300 bytes.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read;

        while ((read = input.read(buffer)) != -1){
            output.write(buffer, 0, read);
        }
    }


    private static void dismissDialog(DialogInterface dialog, int which){
        dialog.dismiss();
    }
    /**
     * Unlike dismiss, cancel also calls any OnCancelListener before closing, though the notice
     * dialog sets none.
     */
    private static void cancelDialog(DialogInterface dialog, int which){
        dialog.cancel();
    }

    private void allowPermission(DialogInterface dialog, int which){
        requestStoragePermission();
    }

    /**
     * Opens the dark theme's store page as a browsable VIEW link, handled by whatever app claims
     * that URL.
     */
    private void openPlayStoreOs13Dark(DialogInterface dialog, int which){

        Intent webIntent = new Intent();
        webIntent.setAction(Intent.ACTION_VIEW);
        webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=themes.emui.os13dark"));
        startActivity(webIntent);
    }

    /**
     * Card handler for the dark theme. It is non-cancelable, and the interstitial, when ready, is
     * shown right after the dialog.
     */
    private void showDarkThemeDialog(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("IOS-15 Dark Theme");
        builder.setCancelable(false);
        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.os13_dark));
        builder.setMessage("\nInstall IOS-15 Dark Theme from Google Play Store for Free\n");
        builder.setPositiveButton("Install", (dialog, which) -> openPlayStoreOs13Dark(dialog, which));
        builder.show();

        if (interstitialAd.isReady()){
            interstitialAd.showAd();
        }

    }


    /**
     * Same as the dark variant, but it uses a plain VIEW intent without the browsable category.
     */
    private void openPlayStoreOs13(DialogInterface dialog, int which){

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=themes.emui.os13")));
    }


    private void showIos15ThemeDialog(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("IOS-15 Theme");
        builder.setCancelable(false);
        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.os13_pic));
        builder.setMessage("\nInstall IOS-15 Theme from Google Play Store for Free\n");
        builder.setPositiveButton("Install", (dialog, which) -> openPlayStoreOs13(dialog, which));
        builder.show();

        if (interstitialAd.isReady()){
            interstitialAd.showAd();
        }
    }


    /**
     * getLaunchIntentForPackage returns null when that package isn't installed or has no launcher
     * entry, and in that case the tap does nothing.
     */
    private void openThemeManager(DialogInterface dialog, int which){

        Intent intent = getPackageManager().getLaunchIntentForPackage("com.huawei.android.thememanager");

        if (intent != null){
            startActivity(intent);
        }
    }

    /**
     * Shown after a successful copy. getButton returns the buttons only once the dialog is shown,
     * so the colors are applied after show().
     */
    public void showAppliedDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Succesfully Applied !");
        builder.setMessage("1- Open Theme Manager\n" +
                "2- Go to Me Tab\n" +
                "3- Select My Themes\n" +
                "4- Select iPhoneX Theme\n" +
                "5- Apply it and Restart Your Phone");
        builder.setCancelable(true);
        builder.setPositiveButton("Open Theme Manager", (dialog, which) -> openThemeManager(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> dismissDialog(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.positive));

        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.cancel));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and the findViewById calls below.
        setContentView(R.layout.activity_theme);

        // requireNonNull throws if the activity has no action bar, and the next call relies on
        // that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        //noinspection ConstantConditions
        getSupportActionBar().setHomeButtonEnabled(true);

        initViews();

        // API 31 (S) and above get only the notice, so the storage permission is requested only
        // below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            showAndroid11Notice();
        } else {
            requestStoragePermission();
        }

        // Two banners load independently: a Google Mobile Ads banner from the layout, and a MAX
        // banner added to a container.
        AdView mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Banner Ad
        MaxAdView bannerAd = new MaxAdView(getString(R.string.max_banner), this);
        int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        LinearLayout layout = findViewById(R.id.applovin3);
        layout.addView(bannerAd);
        bannerAd.loadAd();

        // Interstitial Ad
        interstitialAd = new MaxInterstitialAd(getString(R.string.max_interstitial), this);
        // Must be loaded before the listeners below are attached, since each handler calls isReady
        // on it.
        interstitialAd.loadAd();

        // Method references let the View-taking handlers serve directly as click listeners.
        darkCard.setOnClickListener(this::showDarkThemeDialog);
        ios15ThemeCard.setOnClickListener(this::showIos15ThemeDialog);
        iphoneThemeCard.setOnClickListener(this::installIphoneTheme);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action bar's up button finishes this screen, and the call still falls through to
        // super.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches request code 1 from requestStoragePermission. grantResults may be empty if the
        // request was interrupted, which the length check covers.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(ActivityTheme.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }
}
