/*
 * Drives the splash and home screens with Robolectric. Each test builds the activity, clicks cards
 * or drawer items, and reads the intents it started from its shadow or the dialogs it showed from
 * ShadowDialog. Time moves only when a test idles the main looper, so the splash delay, the
 * drawer's slide and dialog dismissal happen only when a helper or test runs it. The helpers open
 * the home screen, click a view and take the intent it started, run drawer frames, and press
 * dialog buttons.
 */
package themes.emui.iphoneX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The share text must end with this page, and the rate fallback must open it.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=themes.emui.iphoneX";

    private static ActivityMain openHome() {
        // setup() lets the main thread run, so the ad SDKs have answered.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private static Intent click(ActivityMain main, int id) {
        main.findViewById(id).performClick();
        // Gives null when the click started nothing. An intent read here is used up, so each
        // click's intent must be taken before it is checked.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The drawer slides on animation frames, which only drawing would run here. */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms give about 960 ms of frames. computeScroll moves the drawer's settle
        // one step for each, because nothing draws here.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button posts the dialog's dismissal, so the looper must run before the test checks
        // isShowing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashOpensHomeAfter1200msAndFinishes() {
        // Only created, so nothing but the test's idleFor moves time on.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).create().get();
        // 1199 ms is one short of the delay, so nothing has started yet. The next 1 ms reaches
        // 1200 and must start ActivityMain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1199));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cardsOpenScreensAndSendIntents() {
        ActivityMain main = openHome();
        assertEquals(ActivityWallpaper.class.getName(), click(main, R.id.wallpaper_btn).getComponent().getClassName());
        assertEquals(ActivityHow.class.getName(), click(main, R.id.help_btn).getComponent().getClassName());
        assertEquals(ActivityTheme.class.getName(), click(main, R.id.install_btn).getComponent().getClassName());
        // Robolectric does not check by default whether an intent resolves, so the market: intent
        // is started as it is.
        assertEquals(Uri.parse("market://details?id=themes.emui.iphoneX"), click(main, R.id.rate_btn).getData());

        Intent chooser = click(main, R.id.share_btn);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end is checked: a newline followed by the store page, whatever text precedes
        // it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + STORE_PAGE));

        Intent more = click(main, R.id.more_btn);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the developer-page prefix is checked, not the id after it.
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void rateFallsBackToWebStoreWithoutStoreApp() {
        ActivityMain main = openHome();
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the market: intent fails as it would on a device without a
        // store app.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https store page resolves, to the browser entry built above, so the fallback is
        // the only intent that can start.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);

        assertEquals(web.getData(), click(main, R.id.rate_btn).getData());
    }

    @Test
    public void drawerItemsActAndCloseTheDrawer() {
        ActivityMain main = openHome();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView navigation = main.findViewById(R.id.navigation_menu);

        // Items and links are paired by index. A null link means the item shows the about dialog
        // instead of starting an activity.
        int[] items = {R.id.nav_about, R.id.action_privacy, R.id.our_blogger, R.id.nav_store};
        String[] links = {null, "https://docs.google.com/document/", "https://blog.example",
                "https://play.google.com/store/apps/developer?id="};
        for (int i = 0; i < items.length; i++) {
            // With animation off, the drawer is open at once, so each item starts from an open
            // drawer.
            drawer.openDrawer(GravityCompat.START, false);
            // Runs the item through the NavigationView's listener, as a tap would.
            navigation.getMenu().performIdentifierAction(items[i], 0);
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            if (links[i] == null) {
                TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.app_version);
                // The about dialog must show "1.0" in app_version.
                assertEquals("1.0", version.getText().toString());
            } else {
                assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith(links[i]));
            }
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        ActivityMain main = openHome();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button only dismisses the dialog; the activity must keep running.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second back press must build a new dialog rather than show the dismissed one again.
        assertTrue(second != dialog && second.isShowing());
        // The negative button is the one that leaves the app.
        press(second, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeAnyDialog() {
        ActivityMain main = openHome();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it: no exit dialog may appear during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
