/*
 * Follows the launch a user would make. The launcher intent comes from the package manager, each
 * activity is built from the class its intent names, and the shown screen's view tree is searched
 * depth-first for cards, whose first child's text is printed.
 */
package themes.emui.iphoneX;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app with Robolectric as its host: not a test (the test command leaves it out), run by
 * the README's start command. The host has made the manifest's Application; this launches the
 * launcher activity, lets the splash's 1200 ms pass, launches what the splash asked for and prints
 * the screen that is then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The manifest's launcher activity; getLaunchIntentForPackage gives null if the manifest
        // declares none.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launcher);
        // Exactly the splash's delay, as HomeTest pins down. With less, getNextStartedActivity
        // would still be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Activity shown = launch(shadowOf(splash).getNextStartedActivity());
        System.out.println("On screen: " + shown.getClass().getSimpleName());
        printCards(shown.getWindow().getDecorView());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class is taken from the intent's component, so only explicit intents work here.
        // asSubclass throws ClassCastException for a class that is not an Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Launching " + activity.getSimpleName());
        // setup() runs create, start, postCreate, resume and visible, so the screen is laid out
        // before its cards are printed.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void printCards(View view) {
        if (view instanceof CardView) {
            // A card's first child must be a TextView, or this cast throws. A card's own children
            // are not searched, so nested cards are not printed.
            System.out.println("  card: " + ((TextView) ((CardView) view).getChildAt(0)).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printCards(((ViewGroup) view).getChildAt(i));
        }
    }
}
