package com.zenvelia.domoticzspeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stubs.DecoderServer;

@RunWith(RobolectricTestRunner.class)
public class DecodeurFragmentTest {

    private DecoderServer decoder;
    private View remote;

    @Before
    public void startDecoderAndRemote() throws Exception {
        // Only the address setting is written, so the remote must reach this server on 8080; if
        // that port is taken, setup fails with an IOException.
        decoder = new DecoderServer(8080);
        App.settings("adipdecodeur", "127.0.0.1");
        MainActivity activity = App.start();
        // requireView gives the remote's root view, where every button is looked up.
        remote = App.choose(activity, R.id.nav_gallery).requireView();
    }

    @After
    public void stopDecoder() {
        decoder.stop();
    }

    private List<String> waitForKeys(int count) {
        // Keys arrive from Volley's threads, so this polls; >= lets a surplus key show up as an
        // equality failure below rather than as a timeout.
        App.waitFor(count + " keys", () -> decoder.received().size() >= count);
        return decoder.received();
    }

    @Test
    public void aDigitSendsItsKeyCode() {
        remote.findViewById(R.id.Btchiffre5).performClick();
        assertEquals(List.of("key=517"), waitForKeys(1));
    }

    @Test
    public void aLongVolumePressSendsItsKeyThreeTimesAndAClickOnce() {
        View volumeUp = remote.findViewById(R.id.Btsonplus);
        volumeUp.performLongClick();
        assertEquals(remote.getContext().getString(R.string.appuilongplus), ShadowToast.getTextOfLatestToast());
        // The long press alone must send three keys, and the click after it adds exactly one, so
        // the list goes from 3 to 4.
        assertEquals(Collections.nCopies(3, "key=115"), waitForKeys(3));
        volumeUp.performClick();
        assertEquals(Collections.nCopies(4, "key=115"), waitForKeys(4));
    }

    @Test
    public void aDecoderThatDoesNotAnswerShowsTheHelpUnlessAfterALongVolumePress() throws Exception {
        // With the server stopped, the next key meets a closed port and fails, which the screen
        // must turn into the help dialog.
        decoder.stop();
        remote.findViewById(R.id.Btchiffre1).performClick();
        App.waitFor("the help dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String help = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Only the text after the last newline is compared, so the dialog may open with other
        // lines.
        assertEquals(remote.getContext().getString(R.string.Alerdecodeur), help.substring(help.lastIndexOf('\n') + 1));

        ShadowAlertDialog.reset();
        remote.findViewById(R.id.Btsonmoin).performLongClick();
        // There is no event to wait for: the sleep gives the failed request time to return and the
        // idle runs its callback, after which still no dialog may exist.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
