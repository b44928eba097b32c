/*
 * Tests the wallpaper grid and the full-screen pager. The grid's items fade in and show their
 * wallpapers, a tap opens ActivityImageFull at that position, and the full view's download, set-as
 * and share buttons store the page shown and hand it on. ImageLoader decodes off the main thread,
 * so tests idle the looper and poll until each view holds a bitmap 90 pixels wide. Images are
 * compared by colour, within a tolerance, rather than by bytes. In one test a ContentProvider that
 * refuses everything takes MediaStore's place, to check the failure toast.
 */
package themes.emui.iphoneX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import gallery.ImageSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    @After
    public void resetImageLoader() {
        // ImageLoader is a process-wide singleton. destroy clears its configuration, so the next
        // test's activity can initialise it again.
        ImageLoader.getInstance().destroy();
    }

    /** The colour of the wallpaper at this position, as its drawable holds it. */
    private static int wallpaper(int position) {
        // Samples the top-left pixel, while sameColour samples the centre of the shown bitmap, so
        // each wallpaper is expected to be a single colour.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), ImageSource.paths[position]).getPixel(0, 0);
    }

    /** JPEG and RGB_565 keep a colour within a few steps a channel. */
    private static boolean sameColour(int expected, Bitmap shown) {
        int actual = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared. For example,
        // 0xFF3366CC against 0xFF3A60C4 differ by 7, 6 and 8, all within 12, so the colours count
        // as the same.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 12) return false;
        }
        return true;
    }

    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // null until ImageLoader has set a bitmap, or while some other drawable is shown.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** ImageLoader decodes on its own threads and hands each image to the main thread. */
    private static void awaitWallpapers(ImageView... views) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s. Each idle runs the display tasks the loader
        // threads have posted. After the last round it returns without failing, and the caller's
        // assertions then fail.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean loaded = true;
            // &= keeps checking every view, so the wait ends only when all of them are loaded.
            for (ImageView view : views) loaded &= shown(view) != null && shown(view).getWidth() == 90;
            if (loaded) return;
            Thread.sleep(20);
        }
    }

    private static Bitmap stored(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void gridFadesInEveryWallpaperAndTapOpensFullView() throws Exception {
        // With the Choreographer paused, frames run only as the test advances the clock, so the
        // fade can be seen part way through.
        ShadowChoreographer.setPaused(true);
        ActivityController<ActivityWallpaper> controller = Robolectric.buildActivity(ActivityWallpaper.class).setup();
        GridView grid = controller.get().findViewById(R.id.gridView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(ImageSource.paths.length, grid.getChildCount());
        // After 50 ms every wallpaper has an item view, and the first is still below half opacity.
        assertTrue(grid.getChildAt(0).getAlpha() < 0.5f);
        // Each step runs one animation frame.
        for (int frame = 0; frame < 10; frame++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ImageView[] items = new ImageView[grid.getChildCount()];
        for (int i = 0; i < items.length; i++) items[i] = (ImageView) grid.getChildAt(i);
        awaitWallpapers(items);
        for (int i = 0; i < items.length; i++) {
            // After ten 100 ms steps the fade must be complete, with alpha exactly 1.
            assertEquals(1f, items[i].getAlpha(), 0f);
            assertTrue("wallpaper " + i, sameColour(wallpaper(i), shown(items[i])));
        }

        // The grid's ids equal positions (getItemId), so both are 4.
        grid.performItemClick(items[4], 4, 4);
        Intent full = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ActivityImageFull.class.getName(), full.getComponent().getClassName());
        // With a default of -1, a missing extra fails this check.
        assertEquals(4, full.getIntExtra("id", -1));
    }

    @Test
    public void fullViewActsOnThePageShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImageFull.class).putExtra("id", 1);
        ActivityImageFull full = Robolectric.buildActivity(ActivityImageFull.class, intent).setup().get();
        ViewPager pager = full.findViewById(R.id.pager);
        // The pager must open at the id extra, 1. Moving to page 3 and waiting for its image makes
        // the buttons act on page 3.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        awaitWallpapers(full.pagerAdapter.getView(3));

        full.findViewById(R.id.downloadBtn).performClick();
        assertEquals("Saved to Gallery !", ShadowToast.getTextOfLatestToast());
        // The test expects the saved row to be named iphonex_image_3.jpg for page 3, and finds it
        // by display name.
        try (Cursor saved = full.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?",
                new String[]{"iphonex_image_3.jpg"}, null)) {
            assertTrue(saved.moveToFirst());
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0));
            assertTrue(sameColour(wallpaper(3), stored(uri)));
        }

        full.findViewById(R.id.setBtn).performClick();
        // Set-as and share are started through choosers. The inner intent in EXTRA_INTENT must
        // point at a stored copy of page 3.
        Intent setAs = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(sameColour(wallpaper(3), stored(setAs.getData())));

        full.findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(sameColour(wallpaper(3), stored(share.getParcelableExtra(Intent.EXTRA_STREAM))));

        full.findViewById(R.id.back_btn).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void fullViewActsBeforeTheAdsAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImageFull.class).putExtra("id", 2);
        // Built without setup(), so postCreate and visible never run before download is clicked.
        ActivityImageFull full = Robolectric.buildActivity(ActivityImageFull.class, intent).create().start().resume().get();
        full.findViewById(R.id.downloadBtn).performClick();
        assertEquals("Saved to Gallery !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullViewTellsWhenTheGalleryRefusesTheImage() {
        // Replaces the MediaStore authority's provider for this test. query and insert give null,
        // so every save fails.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] arguments) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] arguments) { return 0; }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImageFull.class).putExtra("id", 0);
        ActivityImageFull full = Robolectric.buildActivity(ActivityImageFull.class, intent).setup().get();
        // Drops intents started during setup, so the final assertNull proves that no button
        // started anything.
        shadowOf(full).clearNextStartedActivities();
        for (int button : new int[]{R.id.setBtn, R.id.shareBtn, R.id.downloadBtn}) {
            full.findViewById(button).performClick();
            assertEquals("Could not save to Gallery !", ShadowToast.getTextOfLatestToast());
            // Clears the latest toast, so each button's assertion can only pass on that button's
            // own toast.
            ShadowToast.reset();
        }
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void fullViewWithoutIdOpensAtTheFirstPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImageFull.class).putExtra("from", "test");
        ActivityImageFull full = Robolectric.buildActivity(ActivityImageFull.class, intent).setup().get();
        // With no id extra, the pager opens at page 0.
        assertEquals(0, ((ViewPager) full.findViewById(R.id.pager)).getCurrentItem());
    }
}
