/*
 * Smoke test of the example under Robolectric: it builds and resumes the activity, runs the queued
 * ad loads, clicks both buttons and tears the activity down; with no assertions, it passes if no
 * step throws.
 */
package unnamed.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the example under Robolectric: creates it, clicks both buttons, destroys it.
 * Run with: mvn -B test -Dtest=ExampleLaunch
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLaunch {

    @Test
    public void launch() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        // Runs the posted load callbacks so the ads are loaded before the clicks try to show them.
        shadowOf(Looper.getMainLooper()).idle();

        activity.interstitialButton.performClick();
        activity.rewardedButton.performClick();

        controller.pause().stop().destroy();
    }
}
