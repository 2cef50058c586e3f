/*
 * Voice control screen. It speaks a prompt, opens the platform speech recognizer, and matches the
 * first transcript against ten device phrases and four scene phrases stored in preferences. Each
 * match sends an HTTP command to the configured host and port. onCreateView prepares the speech
 * engine t1 and the mouth animation, and wires the picture tap to a spoken hint and the button tap
 * to a prompt followed by the recognizer. onActivityResult does the matching and calls Scmd once
 * per match; Scmd speaks a confirmation and queues the request half a second later, with this
 * fragment receiving the callbacks.
 */
package com.zenvelia.domoticzspeaking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import callback.RequestCallbacks;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import request.CommandRequest;
import request.RequestQueueProvider;
import util.TextMatcher;

public class VocalFragment extends Fragment implements RequestCallbacks.ResultListener<String>, RequestCallbacks.NoResponseListener {

    public static final int DEFAULT_CODE = 0;
    /**
     * Holds a command URL only while Scmd builds a request. It is reset to empty right after each
     * request is queued.
     */
    public String urlhttp = "";
    /**
     * Status line. It is reset to the voice-command hint on pause and by the picture tap, and set
     * to the no-response text by onNoResponse.
     */
    public TextView info;
    /**
     * Created in onCreateView, fit for speech only once onInit reports SUCCESS, and shut down in
     * onDestroy.
     */
    public TextToSpeech t1;
    /**
     * Frame animation taken from the picture's background. It is restarted whenever the app speaks
     * and stopped in the lifecycle callbacks.
     */
    public AnimationDrawable animation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_vocal, container, false);

        ConnectivityManager connMgr = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null NetworkInfo means no active network. The warning is only a dialog; the rest of
        // the screen is still built.
        if (networkInfo == null || !networkInfo.isConnected()) {
            showAlert(getString(R.string.alertereseau));
        }

        Button btParle = rootView.findViewById(R.id.Btparle);
        info = rootView.findViewById(R.id.textinfo);
        // Selecting the TextView lets it scroll as a marquee, if its layout asks for one.
        info.setSelected(true);
        ImageView fille = rootView.findViewById(R.id.fille);
        fille.setBackgroundResource(R.drawable.animbouche);
        // The cast holds only if the background set just above is an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        animation = (AnimationDrawable) fille.getBackground();
        // onInit is called back after the engine binds, which is after this assignment, so reading
        // t1 inside it is valid.
        t1 = new TextToSpeech(requireContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Missing data or an unsupported default locale triggers a warning but leaves
                    // the engine in place. Other setLanguage results are accepted silently.
                    int result = t1.setLanguage(Locale.getDefault());
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        showAlert(getString(R.string.testtts2));
                    }
                } else {
                    // When initialization fails, the code both shows the warning and opens the
                    // system screen for installing voice data.
                    showAlert(getString(R.string.testtts));
                    Intent installIntent = new Intent();
                    installIntent.setAction(
                            TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
            }
        });
        fille.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setText(getString(R.string.Tcmdvocal));
                // Stopping before starting rewinds an animation that is already running, so each
                // tap plays it from the first frame.
                animation.stop();
                animation.start();
                String touche_femme = getString(R.string.touchefemme);
                // QUEUE_FLUSH drops anything still being spoken, so the new phrase starts at once.
                t1.speak(touche_femme, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
        btParle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation.stop();
                animation.start();
                String btparle = getString(R.string.Mesbtparler);
                t1.speak(btparle, TextToSpeech.QUEUE_FLUSH, null);
                // The handler is created on the thread running the click, so posts return there.
                // The TimerTask itself runs on the Timer's own background thread.
                final Handler handler = new Handler();
                Timer timer = new Timer();
                // The recognizer opens 1000 ms after the prompt starts, whether or not the prompt
                // has finished.
                int DELAY = 1000;
                TimerTask timerTask = new TimerTask() {
                    public void run() {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                intent.putExtra(
                                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition");
                                // 1234 is the request code that onActivityResult checks, so the
                                // two must change together.
                                startActivityForResult(intent, 1234);
                            }
                        };
                        // The post moves the recognizer launch from the timer thread back to the
                        // handler's thread.
                        handler.post(runnable);
                    }
                };
                timer.schedule(timerTask, DELAY);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every preference is read on each result, before the request code is checked. Phrases
        // default to empty and each idx defaults to "0".
        String prf = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("adresseip", "192.168.1.30");
        String pport = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("adport", "8081");
        String pfonction1 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase1", "");
        String pfonction1idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx1", "0");
        String pfonction2 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase2", "");
        String pfonction2idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx2", "0");
        String pfonction3 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase3", "");
        String pfonction3idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx3", "0");
        String pfonction4 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase4", "");
        String pfonction4idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx4", "0");
        String pfonction5 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase5", "");
        String pfonction5idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx5", "0");
        String pfonction6 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase6", "");
        String pfonction6idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx6", "0");
        String pfonction7 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase7", "");
        String pfonction7idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx7", "0");
        String pfonction8 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase8", "");
        String pfonction8idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx8", "0");
        String pfonction9 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase9", "");
        String pfonction9idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx9", "0");
        String pfonction10 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("phrase10", "");
        String pfonction10idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("idx10", "0");
        // These two values go to TextMatcher with a single space and each phrase: the On checks
        // use etaton and the Off checks use etatoff.
        String petaton = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("etaton", "0");
        String petatoff = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("etatoff", "0");
        //scènes
        String pscene1 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("Gphrase1", "");
        String pscene1idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("Gidx1", "0");
        String pscene2 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("Gphrase2", "");
        String pscene2idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("Gidx2", "0");
        String pscene3 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("Gphrase3", "");
        String pscene3idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("Gidx3", "0");
        String pscene4 = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("Gphrase4", "");
        String pscene4idx = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("Gidx4", "0");

        if (requestCode == 1234) {
            // A cancelled recognizer or a null Intent ends here with no spoken feedback.
            if (resultCode == Activity.RESULT_OK && null != data) {
                // if the RecognizerIntent has sent a result, store in mVoiceInputTv

                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // Only the first alternative, the recognizer's most confident one, is matched. The
                // others are ignored.
                String mVoiceInputTv = result.get(0);

                // These are independent ifs, not else-ifs, so an utterance that matches several
                // phrases sends one command per match, each through its own Scmd timer.
                if (TextMatcher.matches(petaton, " ", pfonction1, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction1idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction1, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction1idx, 1, "Off");
                }


                if (TextMatcher.matches(petaton, " ", pfonction2, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction2idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction2, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction2idx, 1, "Off");
                }


                if (TextMatcher.matches(petaton, " ", pfonction3, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction3idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction3, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction3idx, 1, "Off");
                }


                if (TextMatcher.matches(petaton, " ", pfonction4, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction4idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction4, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction4idx, 1, "Off");
                }


                if (TextMatcher.matches(petaton, " ", pfonction5, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction5idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction5, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction5idx, 1, "Off");
                }


                if (TextMatcher.matches(petaton, " ", pfonction6, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction6idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction6, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction6idx, 1, "Off");
                }


                if (TextMatcher.matches(petaton, " ", pfonction7, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction7idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction7, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction7idx, 1, "Off");
                }


                if (TextMatcher.matches(petaton, " ", pfonction8, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction8idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction8, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction8idx, 1, "Off");
                }

                if (TextMatcher.matches(petaton, " ", pfonction9, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction9idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction9, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction9idx, 1, "Off");
                }


                if (TextMatcher.matches(petaton, " ", pfonction10, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction10idx, 1, "On");
                }

                if (TextMatcher.matches(petatoff, " ", pfonction10, mVoiceInputTv)) {
                    Scmd(prf, pport, pfonction10idx, 1, "Off");
                }


                //Scenes etat toggle
                if (mVoiceInputTv.equalsIgnoreCase(pscene1)) {

                    // Scene phrases need an exact, case-insensitive match of the whole transcript
                    // and use type 2, which always sends Toggle. The "On" passed here never
                    // reaches the URL.
                    Scmd(prf, pport, pscene1idx, 2, "On");
                }

                if (mVoiceInputTv.equalsIgnoreCase(pscene2)) {

                    Scmd(prf, pport, pscene2idx, 2, "On");
                }

                if (mVoiceInputTv.equalsIgnoreCase(pscene3)) {

                    Scmd(prf, pport, pscene3idx, 2, "On");
                }

                if (mVoiceInputTv.equalsIgnoreCase(pscene4)) {

                    Scmd(prf, pport, pscene4idx, 2, "On");
                }

                // Every test from above runs again here. Only when none of the 24 succeeded is the
                // not-understood phrase spoken.
                if (!(TextMatcher.matches(petaton, " ", pfonction1, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction1, mVoiceInputTv))
                        && !(TextMatcher.matches(petaton, " ", pfonction2, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction2, mVoiceInputTv))
                        && !(TextMatcher.matches(petaton, " ", pfonction3, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction3, mVoiceInputTv))
                        && !(TextMatcher.matches(petaton, " ", pfonction4, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction4, mVoiceInputTv))
                        && !(TextMatcher.matches(petaton, " ", pfonction5, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction5, mVoiceInputTv))
                        && !(TextMatcher.matches(petaton, " ", pfonction6, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction6, mVoiceInputTv))
                        && !(TextMatcher.matches(petaton, " ", pfonction7, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction7, mVoiceInputTv))
                        && !(TextMatcher.matches(petaton, " ", pfonction8, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction8, mVoiceInputTv))
                        && !(TextMatcher.matches(petaton, " ", pfonction9, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction9, mVoiceInputTv))
                        && !(TextMatcher.matches(petaton, " ", pfonction10, mVoiceInputTv)) && !(TextMatcher.matches(petatoff, " ", pfonction10, mVoiceInputTv))

                    //scenes
                        && !(mVoiceInputTv.equalsIgnoreCase(pscene1)) && !(mVoiceInputTv.equalsIgnoreCase(pscene2))
                        && !(mVoiceInputTv.equalsIgnoreCase(pscene3)) && !(mVoiceInputTv.equalsIgnoreCase(pscene4))) {
                    final Handler handler = new Handler();
                    Timer timer = new Timer();
                    // The half-second delay equals Scmd's; here it only postpones the error
                    // phrase.
                    int DELAY = 500;
                    TimerTask timerTask = new TimerTask() {
                        public void run() {
                            Runnable runnable = new Runnable() {
                                public void run() {

                                    String speech = getString(R.string.cmdpascorrecte);
                                    t1.speak(speech, TextToSpeech.QUEUE_FLUSH, null);
                                }
                            };
                            handler.post(runnable);
                        }
                    };
                    timer.schedule(timerTask, DELAY);
                }
            }
        }
    }

    /**
     * With tpe 1, Scmd builds a switchlight command using ocommand; with tpe 2, a switchscene
     * command with a fixed Toggle. Any other tpe still animates and speaks the confirmation but
     * sends nothing. For example, port 8081, ididx "5", tpe 1 and "On" give a URL on port 8081
     * whose query ends in param=switchlight&idx=5&switchcmd=On.
     */
    public void Scmd(final String adip, final String adport, final String ididx, final int tpe, final String ocommand) {
        final Handler handler = new Handler();
        Timer timer = new Timer();
        int DELAY = 500;
        TimerTask timerTask = new TimerTask() {
            public void run() {
                Runnable runnable = new Runnable() {
                    public void run() {
                        // This runs on the thread of the handler created when Scmd was called, and
                        // Scmd is called from onActivityResult.
                        animation.stop();
                        animation.start();
                        // The confirmation is spoken before the request is queued, so it says
                        // nothing about whether the host answered.
                        String beego = getString(R.string.okactive);
                        t1.speak(beego, TextToSpeech.QUEUE_FLUSH, null);
                        if (tpe == 1) {
                            try {
                                urlhttp = "http://" + adip + ':' + adport + "/json.htm?type=command&param=switchlight&idx="
                                        + ididx + "&switchcmd=" + ocommand;
                                // The request receives the URL string when it is constructed, so
                                // clearing the field afterwards does not change it. This fragment
                                // gets the result and no-response callbacks.
                                RequestQueueProvider.get(requireActivity()).add(new CommandRequest(urlhttp, VocalFragment.this));
                            } finally {
                                // finally clears urlhttp even if queuing throws, so the field
                                // holds a URL only while a request is being built.
                                urlhttp = "";
                            }
                        }
                        if (tpe == 2) {
                            try {
                                urlhttp = "http://" + adip + ':' + adport + "/json.htm?type=command&param=switchscene&idx="
                                        + ididx + "&switchcmd=Toggle";
                                RequestQueueProvider.get(requireActivity()).add(new CommandRequest(urlhttp, VocalFragment.this));
                            } finally {
                                urlhttp = "";
                            }
                        }
                    }
                };
                handler.post(runnable);
            }
        };
        timer.schedule(timerTask, DELAY);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // animation is assigned before t1 in onCreateView, so it is set whenever t1 is.
        if (t1 != null) {
            t1.stop();
            // After shutdown the engine is released and t1 must not be used again.
            t1.shutdown();
            animation.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The status line goes back to the hint whenever the screen is left.
        info.setText(getString(R.string.Tcmdvocal));
        animation.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        animation.stop();
    }

    /**
     * Builds a help dialog with the version and author lines, a blank line, then the given
     * message. Ok only dismisses it.
     */
    public void showAlert(String message) {
        String version = getString(R.string.version);

        String aide = getString(R.string.aide);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
        alertDialogBuilder.setTitle(aide);
        alertDialogBuilder
                .setMessage(version + "\n" + "Auteur Dev Exemple" + "\n\n" + message)
                .setIcon(R.drawable.ic_help_outline_black_24dp)
                .setPositiveButton("Ok", null)
                .show();
    }

    @Override
    public void onNoResponse() {
        // Called when a queued command gets no answer. The message goes to both a dialog and the
        // status line.
        showAlert(getString(R.string.nonreponse));
        info.setText(getString(R.string.nonreponse));
    }
}
