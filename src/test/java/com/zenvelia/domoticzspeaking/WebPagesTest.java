package com.zenvelia.domoticzspeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Back as the page's key listener gets it: WebView's own key dispatch does nothing here. */
    private static void pressBack(WebView page) {
        // Reflection reaches the OnKeyListener the screen set, since View offers no getter; if
        // none is set, keys is null and onKey throws.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        // Only the down event is sent, so a listener that acts on key up would see nothing.
        keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theServerPageLoadsFromTheSettingsAndBackStopsAtTheFirstPage() {
        // Port 8081 only goes into the URL; nothing listens there, and the test checks the URL,
        // not what loads.
        App.settings("adresseip", "127.0.0.1", "adport", "8081");
        MainActivity activity = App.start();
        WebView page = App.choose(activity, R.id.nav_share).requireView().findViewById(R.id.web);
        assertEquals("http://127.0.0.1:8081", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The toast is the alertereseau2 text, a space and then the address.
        assertEquals(activity.getString(R.string.alertereseau2) + " 127.0.0.1", ShadowToast.getTextOfLatestToast());

        // With no earlier page to return to, Back must give the home-page toast.
        pressBack(page);
        assertEquals(activity.getString(R.string.homepage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProgrammePageLoadsTheStoredUrl() {
        App.settings("keyurl", "http://127.0.0.1:8081/programme");
        MainActivity activity = App.start();
        WebView page = App.choose(activity, R.id.nav_programme).requireView().findViewById(R.id.webprg);
        assertEquals("http://127.0.0.1:8081/programme", shadowOf(page).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.alertereseau3), ShadowToast.getTextOfLatestToast());

        pressBack(page);
        assertEquals(activity.getString(R.string.homepage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyProgrammeUrlShowsTheSettingsHint() {
        App.settings("keyurl", "");
        MainActivity activity = App.start();
        App.choose(activity, R.id.nav_programme);
        // An empty keyurl gives the preference hint rather than the alertereseau3 toast.
        assertEquals(activity.getString(R.string.preference), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHelpScreenShowsItsText() {
        MainActivity activity = App.start();
        // The help text is in the view with id android.R.id.text1.
        TextView help = App.choose(activity, R.id.nav_send).requireView().findViewById(android.R.id.text1);
        assertEquals(activity.getString(R.string.aide_texte), help.getText().toString());
    }
}
