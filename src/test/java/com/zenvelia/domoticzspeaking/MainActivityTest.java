/*
 * Checks MainActivity's navigation: it starts on VocalFragment with its title and status text, and
 * each drawer entry shows its fragment and toolbar title. The up button must open the drawer. The
 * options menu must start the Preference screen for a result and finish the activity on quit.
 */
package com.zenvelia.domoticzspeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheVoiceScreen() {
        MainActivity activity = App.start();
        assertTrue(App.shown(activity) instanceof VocalFragment);
        assertEquals(activity.getString(R.string.menu_vocal), activity.getSupportActionBar().getTitle().toString());
        TextView info = activity.findViewById(R.id.textinfo);
        assertEquals(activity.getString(R.string.Tcmdvocal), info.getText().toString());
    }

    @Test
    public void eachDrawerEntryShowsItsScreenAndTitle() {
        MainActivity activity = App.start();
        // The three arrays are parallel: index i gives a drawer entry, its fragment class and its
        // title, and the last entry returns to the voice screen.
        int[] entries = {R.id.nav_gallery, R.id.nav_share, R.id.nav_programme, R.id.nav_send, R.id.nav_home};
        Class<?>[] screens = {DecodeurFragment.class, webFragment.class, Programme.class, AideFragment.class,
                VocalFragment.class};
        int[] titles = {R.string.menu_decodeur, R.string.menu_domotique, R.string.menu_programme, R.string.menu_aide,
                R.string.menu_vocal};
        for (int i = 0; i < entries.length; i++) {
            // All entries are chosen on the same activity, so each navigation starts from the
            // screen the previous one left.
            Fragment shown = App.choose(activity, entries[i]);
            assertEquals(screens[i], shown.getClass());
            assertEquals(activity.getString(titles[i]), activity.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void upOnATopLevelScreenOpensTheDrawer() {
        MainActivity activity = App.start();
        App.choose(activity, R.id.nav_gallery);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // android.R.id.home is the toolbar's up button, which on a top-level screen stands for the
        // drawer toggle.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The slide runs when the drawer is drawn, which nothing does here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the second has passed, computeScroll steps the slide by hand; the idle then runs
        // whatever it posted, and the drawer should count as open.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void optionsMenuOpensTheSettingsAndQuits() {
        MainActivity activity = App.start();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.itemconfigue);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Preference.class.getName(), started.intent.getComponent().getClassName());
        // The request code must equal the activity's requestCode field, which is the code its own
        // result handling compares.
        assertEquals(activity.requestCode, started.requestCode);
        assertFalse(activity.isFinishing());

        shadow.clickMenuItem(R.id.itemquitter);
        // Quit must call finish(), which isFinishing then reports.
        assertTrue(activity.isFinishing());
    }
}
