/*
 * Tests the how-to and theme screens: the how-to page's banner fallback, copying the bundled
 * iphone_theme.hwt asset into external storage, the toast and permission dialog after a failed
 * copy, and how the target folder and storage request follow the SDK level. One test rewrites
 * Build.VERSION.SDK_INT by reflection, so the value captured before it is restored after every
 * test. The helpers read a dialog's message, or press one of its buttons and then run the main
 * looper so the click's effects arrive.
 */
package themes.emui.iphoneX;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.applovin.mediation.ads.MaxAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    /**
     * JUnit builds a new instance for each test, so this holds the value before that test changes
     * it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void howToFallsBackToAppLovinBannerAndUpCloses() {
        // setup() lets the main thread run, so the AdMob failure has arrived.
        ActivityHow how = Robolectric.buildActivity(ActivityHow.class).setup().get();
        View admob = how.findViewById(R.id.adView2);
        ViewGroup applovin = how.findViewById(R.id.applovin2);
        // The AdMob banner must be hidden and the AppLovin container must hold a MaxAdView.
        assertEquals(View.GONE, admob.getVisibility());
        assertEquals(View.VISIBLE, applovin.getVisibility());
        assertTrue(applovin.getChildAt(0) instanceof MaxAdView);

        // android.R.id.home is the toolbar's up arrow; it must finish the activity.
        shadowOf(how).clickMenuItem(android.R.id.home);
        assertTrue(how.isFinishing());
    }

    @Test
    public void iphoneCardCopiesTheThemeByteForByte() throws Exception {
        ActivityTheme theme = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        theme.findViewById(R.id.theme91).performClick();

        // At the default SDK level the theme goes into Huawei/Themes; at N_MR1 the last test
        // expects HwThemes.
        File installed = new File(Environment.getExternalStorageDirectory(), "Huawei/Themes/iphone_theme.hwt");
        try (InputStream asset = theme.getAssets().open("iphone_theme.hwt")) {
            // The installed file must match the whole asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(installed.toPath()));
        }
        assertEquals("Theme Installed Successfully !", ShadowToast.getTextOfLatestToast());
        AlertDialog applied = (AlertDialog) ShadowDialog.getLatestDialog();
        // After a successful install, a dialog offers the theme manager on its positive button.
        assertEquals("Open Theme Manager", applied.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void failedInstallShowsToastAndPermissionDialog() {
        ActivityTheme theme = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        // Called by reflection with an asset name the app does not ship, so the copy fails.
        ReflectionHelpers.callInstanceMethod(theme, "installTheme", ClassParameter.from(String.class, "missing.hwt"));

        assertEquals("Failed to Install Theme !", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We need Permission to be allowed to install the theme", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button must request WRITE_EXTERNAL_STORAGE, read as the first entry of the
        // last request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(theme).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void themeFolderAndStorageRequestFollowTheSdkLevel() {
        ActivityTheme current = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        // At the default SDK level nothing is requested on start. A dialog whose message mentions
        // Android 11 is shown instead.
        assertNull(shadowOf(current).getLastRequestedPermission());
        assertTrue(message((AlertDialog) ShadowDialog.getLatestDialog()).contains("Android 11"));

        // R is API 30. SDK_INT is read when an activity is set up, so a second activity is built
        // after the change.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        ActivityTheme older = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(older).getLastRequestedPermission().requestedPermissions[0]);

        // N_MR1 is API 25. It is set after older was built, and the install reads SDK_INT at click
        // time, so the file goes into HwThemes and Huawei/Themes is never created.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        older.findViewById(R.id.theme91).performClick();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "HwThemes/iphone_theme.hwt").exists());
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "Huawei/Themes").exists());
    }

    @Test
    public void darkAndIos15CardsOpenTheirStorePages() {
        ActivityTheme theme = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        int[] cards = {R.id.black_theme, R.id.themex};
        // Paired with cards by index: black_theme opens os13dark, and themex opens os13.
        String[] pages = {"themes.emui.os13dark", "themes.emui.os13"};
        for (int i = 0; i < cards.length; i++) {
            theme.findViewById(cards[i]).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Each card first shows a dialog; only its positive button opens the store page.
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals("https://play.google.com/store/apps/details?id=" + pages[i],
                    shadowOf(theme).getNextStartedActivity().getDataString());
        }
    }
}
