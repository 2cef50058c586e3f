/*
 * Drives the voice screen end to end against a HomeAutomationServer on a free port. The settings
 * give the server address, the on and off words, a light phrase with its idx and a scene phrase
 * with its idx. say() plays the user through the talk button and the speech recognizer, and the
 * server's record shows which commands arrived. Also checks the spoken replies, the no-answer and
 * no-network reports, a failed speech engine and the tappable figure.
 */
package com.zenvelia.domoticzspeaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.HomeAutomationServer;

@RunWith(RobolectricTestRunner.class)
public class VocalFragmentTest {

    private HomeAutomationServer server;
    private MainActivity activity;
    private VocalFragment screen;

    @Before
    public void startServerAndApp() throws Exception {
        // Port 0 lets the system choose a free port, which is then written into adport.
        server = new HomeAutomationServer(0);
        // With these values the tests expect "allume salon" to give switchlight idx=7 On, "éteins
        // salon" to give idx=7 Off, and "soirée télé" to give switchscene idx=3 Toggle.
        App.settings("adresseip", "127.0.0.1", "adport", String.valueOf(server.port()),
                "etaton", "allume", "etatoff", "éteins", "phrase2", "salon", "idx2", "7",
                "Gphrase1", "soirée télé", "Gidx1", "3");
        activity = App.start();
        // The voice screen is shown first, so it is taken from the host without choosing a drawer
        // entry.
        screen = (VocalFragment) App.shown(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps Btparle, waits for the speech recognizer and answers it with what the user said. */
    private void say(String spoken) {
        activity.findViewById(R.id.Btparle).performClick();
        // The tap speaks a prompt at once, but the recognizer starts only later, so it is polled
        // for below.
        assertEquals(activity.getString(R.string.Mesbtparler), tts().getLastSpokenText());
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivityForResult removes each intent as it returns it.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        App.waitFor("the speech recognizer", () -> (started[0] = shadow.getNextStartedActivityForResult()) != null);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started[0].intent.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList(spoken)));
        // Answers as the recognizer would, RESULT_OK with one result, which the screen then
        // matches against the settings.
        shadow.receiveResult(started[0].intent, Activity.RESULT_OK, result);
    }

    private ShadowTextToSpeech tts() {
        return shadowOf(screen.t1);
    }

    private List<String> waitForCommands(int count) {
        App.waitFor(count + " commands", () -> server.received().size() >= count);
        return server.received();
    }

    @Test
    public void onAndOffWordsSwitchTheLight() {
        // The capital A against the stored "allume" shows that matching ignores case.
        say("Allume salon");
        assertEquals(List.of("switchlight idx=7 On"), waitForCommands(1));
        assertEquals(activity.getString(R.string.okactive), tts().getLastSpokenText());

        say("éteins salon");
        // The server keeps every command, oldest first, so the second wait sees both.
        assertEquals(List.of("switchlight idx=7 On", "switchlight idx=7 Off"), waitForCommands(2));
    }

    @Test
    public void aScenePhraseTogglesTheScene() {
        say("Soirée télé");
        assertEquals(List.of("switchscene idx=3 Toggle"), waitForCommands(1));
    }

    @Test
    public void anUnknownPhraseIsSpokenAsIncorrectAndSendsNothing() throws Exception {
        say("allume cuisine");
        // The reply may be spoken after say() returns, so it is polled for.
        App.waitFor("the spoken answer", () -> activity.getString(R.string.cmdpascorrecte).equals(tts().getLastSpokenText()));
        // The sleep and idle give a late command time to arrive, so an empty record means none was
        // sent rather than one that was slow.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void aServerThatDoesNotAnswerIsReported() {
        // Stopped before speaking, so the command meets a closed port and Volley reports an error.
        server.stop();
        say("allume salon");
        TextView info = activity.findViewById(R.id.textinfo);
        String noAnswer = activity.getString(R.string.nonreponse);
        // The status changes only when Volley's error comes back from another thread, hence the
        // poll.
        App.waitFor("the no-answer status", () -> noAnswer.equals(info.getText().toString()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(noAnswer));
    }

    @Test
    public void noNetworkAndAFailedSpeechEngineAreReported() {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A second App.start() creates a new MainActivity, whose start must see no active network
        // and show the alertereseau warning.
        shadowOf(network).setActiveNetworkInfo(null);
        App.start();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith(activity.getString(R.string.alertereseau)));

        // tts() still reads the first activity's screen; its init listener is fed ERROR, and the
        // screen must then alert and start the install-speech-data activity.
        tts().getOnInitListener().onInit(TextToSpeech.ERROR);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith(activity.getString(R.string.testtts)));
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tappingTheFigureSpeaks() {
        activity.findViewById(R.id.fille).performClick();
        assertEquals(activity.getString(R.string.touchefemme), tts().getLastSpokenText());
        assertTrue(screen.animation.isRunning());
    }
}
