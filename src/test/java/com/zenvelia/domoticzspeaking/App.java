/*
 * Helpers that the Robolectric tests share to drive MainActivity. They start it fully, write
 * settings into the default shared preferences before a start, pick drawer entries and find the
 * fragment the navigation host shows. They also poll until work from other threads has landed on
 * the main looper.
 */
package com.zenvelia.domoticzspeaking;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Drives the app as a user would: start, settings, drawer, and waiting for what runs later. */
final class App {

    private App() {
    }

    static MainActivity start() {
        // setup() runs create, start, resume and visible, so the first screen is already shown
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Stores settings as the Preference screen does, in the default shared preferences. */
    static void settings(String... keysAndValues) {
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // commit rather than apply, so the values are on disk before the caller starts the app.
        editor.commit();
    }

    /** Chooses a drawer entry and returns the fragment it shows. */
    static Fragment choose(MainActivity activity, int destination) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(destination, 0);
        // The navigation's fragment change runs on the main looper; idling runs it, so shown()
        // sees the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    static Fragment shown(MainActivity activity) {
        // The navigation host's primary navigation fragment is the screen currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs the main thread's tasks until the condition holds: timers and answers come from other threads. */
    static void waitFor(String what, BooleanSupplier condition) {
        // A ten-second wall-clock deadline; fail() throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // A short sleep lets other threads post their results; the idle below then runs
                // them before the condition is checked again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
