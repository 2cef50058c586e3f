/*
 * Checks the Preference settings activity, opened through the main options menu. It must define
 * every key the other screens read, including ten phrase/idx pairs and four Gphrase/Gidx pairs. It
 * must show a stored value as the summary, and both show and store what the user types in an edit
 * dialog.
 */
package com.zenvelia.domoticzspeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

    private static Preference openFromMenu() {
        MainActivity main = App.start();
        shadowOf(main).clickMenuItem(R.id.itemconfigue);
        // The intent the menu started is fed to a new Preference activity, and setup() builds its
        // preference screen.
        return Robolectric.buildActivity(Preference.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void opensWithEveryKeyAndShowsStoredValues() {
        // Stored before opening, so the summary is taken from it.
        App.settings("adresseip", "127.0.0.1");
        Preference screen = openFromMenu();
        String[] keys = {"adresseip", "adport", "adipdecodeur", "etaton", "etatoff", "keyurl"};
        for (String key : keys) {
            // The key is the assertion message, so a failure names the missing preference.
            assertNotNull(key, screen.findPreference(key));
        }
        // Keys run phrase1 to phrase10 with idx1 to idx10, then Gphrase1 to Gphrase4 with Gidx1 to
        // Gidx4.
        for (int i = 1; i <= 10; i++) {
            assertNotNull(screen.findPreference("phrase" + i));
            assertNotNull(screen.findPreference("idx" + i));
        }
        for (int i = 1; i <= 4; i++) {
            assertNotNull(screen.findPreference("Gphrase" + i));
            assertNotNull(screen.findPreference("Gidx" + i));
        }
        assertEquals("127.0.0.1", screen.findPreference("adresseip").getSummary().toString());
    }

    @Test
    public void aValueTheUserEntersIsShownAndStored() {
        Preference screen = openFromMenu();
        EditTextPreference phrase = (EditTextPreference) screen.findPreference("phrase3");
        PreferenceScreen root = screen.getPreferenceScreen();
        // No view is tapped: phrase3's adapter position is found and passed to onItemClick, which
        // opens that preference's edit dialog as a tap would.
        for (int position = 0; position < root.getRootAdapter().getCount(); position++) {
            if (root.getRootAdapter().getItem(position) == phrase) {
                root.onItemClick(null, null, position, 0);
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog edits through the preference's own EditText, so text set on it is what OK
        // saves.
        phrase.getEditText().setText("salon");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the OK click posted, before the summary and the stored value are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("salon", phrase.getSummary().toString());
        // Reads the default shared preferences directly, the same store App.settings writes.
        assertEquals("salon", PreferenceManager.getDefaultSharedPreferences(screen).getString("phrase3", null));
    }
}
