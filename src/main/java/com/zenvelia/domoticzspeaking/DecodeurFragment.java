/*
 * Shows a remote-control screen of 27 image buttons and turns each press into an HTTP GET request
 * to a decoder. Every listener calls the static sendCommand with a fixed key code. sendCommand
 * reads the decoder address from the default shared preferences, builds the URL on port 8080, and
 * queues a CommandRequest with the fragment as its no-response listener. The LongPressId field is
 * shared by the listeners and onNoResponse. Volume long presses set it to 1, and every other
 * button except the two short volume clicks sets it back to 0. The help dialog appears only while
 * it is 0.
 */
package com.zenvelia.domoticzspeaking;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import callback.RequestCallbacks;

import request.CommandRequest;
import request.RequestQueueProvider;

/**
 * Nom:DecodeurFragment
 * But: code executé quand utilisateur appuie sur un bouton pour decodeur
 * parametre Externe:sonplus, moins,chaine+,chaine-,mute,demarrer et eteide du decodeur.
 */

public class DecodeurFragment extends Fragment implements RequestCallbacks.NoResponseListener {

    /**
     * Long-press marker read by onNoResponse. It is 1 after a volume long press and 0 after any
     * button other than the two short volume clicks, which leave it unchanged. Because it starts
     * at 0, the first request that gets no reply can show the help dialog.
     */
    public int LongPressId=0;

    /**
     * Starts false and is set to true by sendCommand once a request has been queued. Nothing in
     * this class sets it back to false, so it stays false only until the first request is queued.
     */
    public boolean onErrorReceive=false;

    // affiche la boite d'aide du decodeur si aucun appui long n'est en cours
    @Override
    public final void onNoResponse() {

        // While LongPressId is 1 (for example after holding volume down and then pressing volume
        // up briefly), a missing reply shows no dialog. Pressing any digit or navigation key makes
        // the dialog possible again.
        if (LongPressId==0) {
            String body = getString(R.string.Alerdecodeur);
            String version = getString(R.string.version);
            String titre = getString(R.string.aide);
            // getContext() is the context used for the dialog and the toasts. The dialog has no listener,
            // so "Ok" only closes it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle(titre);
            // The message is the version string, a fixed author line, a blank line and then the
            // decoder alert text.
            alertDialog.setMessage("" + version + "\n" + "Auteur DevExemple" + "\n\n" + body);
            alertDialog.setIcon(R.drawable.ic_help_outline_black_24dp);
            alertDialog.setPositiveButton("Ok", null);
            alertDialog.show();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        final View root= inflater.inflate(R.layout.fragment_decodeur, container, false);
        // Each id looked up below must exist in fragment_decodeur. A missing one returns null, and
        // the setOnClickListener call on it then fails with a NullPointerException.
        ImageButton B9,B8,B7,B6,B5,B4,B3,B2,B1,B0,Bvolplus,Bvolmoin,Bmute,Bprg,Bmoin,Bmenu;
        ImageButton Bok,Bhaut,Bbas,Bdroite,Bgauche,Bback,Bavar,Bavant;
        ImageButton Bpause,Brec,Ballumer;
        //déclaration des BT
        B0 =root.findViewById(R.id.Btchiffre0);
        B1 =root.findViewById(R.id.Btchiffre1);
        B2 =root.findViewById(R.id.Btchiffre2);
        B3 =root.findViewById(R.id.Btchiffre3);
        B4 =root.findViewById(R.id.Btchiffre4);
        B5 =root.findViewById(R.id.Btchiffre5);
        B6 =root.findViewById(R.id.Btchiffre6);
        B7 =root.findViewById(R.id.Btchiffre7);
        B8 =root.findViewById(R.id.Btchiffre8);
        B9 =root.findViewById(R.id.Btchiffre9);
        Bvolplus =root.findViewById(R.id.Btsonplus);
        Bvolmoin=root.findViewById(R.id.Btsonmoin);
        Bmute =root.findViewById(R.id.Btmute);
        Bprg=root.findViewById(R.id.Btprgplus);
        Bmoin=root.findViewById(R.id.Btprgmoins);
        Bmenu=root.findViewById(R.id.Btmenu);
        Ballumer=root.findViewById(R.id.Btallumer);
        Bok =root.findViewById(R.id.Btok);
        Bhaut =root.findViewById(R.id.Bthaut);
        Bbas =root.findViewById(R.id.Btbas);
        Bdroite =root.findViewById(R.id.Btdroite);
        Bgauche =root.findViewById(R.id.Btgauche);
        Bback =root.findViewById(R.id.Btback);
        Bavar =root.findViewById(R.id.Btavarriere);
        Bavant =root.findViewById(R.id.Btavavant);
        Brec =root.findViewById(R.id.Btrec);
        Bpause =root.findViewById(R.id.Btpause);

        //action à effectuer pour chaque boutons
        B0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Digit keys clear the long-press marker, so a later missing reply can show the help
            // dialog again.
            LongPressId=0;
                // Digit keys use consecutive codes: B0 sends 512 and each following digit adds
                // one, so B7 sends 512 + 7 = 519 and B9 sends 521.
                sendCommand(DecodeurFragment.this,"512");
            }
        });
        B1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LongPressId=0;
                sendCommand(DecodeurFragment.this,"513");
            }
        });
        B2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LongPressId=0;
                sendCommand(DecodeurFragment.this,"514");
            }
        });
        B3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LongPressId=0;
                sendCommand(DecodeurFragment.this,"515");
            }
        });
        B4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LongPressId=0;
                sendCommand(DecodeurFragment.this,"516");
            }
        });
        B5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LongPressId=0;
                sendCommand(DecodeurFragment.this,"517");
            }
        });
        B6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LongPressId=0;
                sendCommand(DecodeurFragment.this,"518");
            }
        });
        B7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LongPressId=0;
                sendCommand(DecodeurFragment.this,"519");
            }
        });
        B8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LongPressId=0;
                sendCommand(DecodeurFragment.this,"520");
            }
        });
        B9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            LongPressId=0;
                sendCommand(DecodeurFragment.this,"521");
            }
        });
        Bvolmoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short volume press sends 114 once. Unlike the other buttons it leaves
                // LongPressId untouched, so after a volume long press the dialog stays suppressed.
                sendCommand(DecodeurFragment.this,"114");
                }
        });
        // Sends 114 three times at once. Returning true keeps the normal click from also running
        // when the finger lifts, so a long press lowers the volume by three.
        Bvolmoin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Set before the three sends, so that onNoResponse, if it is called for these
                // requests, finds LongPressId at 1 and shows no dialog.
                LongPressId=1;
                Toast.makeText(getContext(),R.string.appuilongmoin,Toast.LENGTH_LONG).show();
                sendCommand(DecodeurFragment.this,"114");
                sendCommand(DecodeurFragment.this,"114");
                sendCommand(DecodeurFragment.this,"114");
                return true;
            }
        });
        Bvolplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short volume-up press: it sends 115 once and leaves the marker as it is, the
                // same as volume down.
                sendCommand(DecodeurFragment.this,"115");
            }
        });
        // Same as volume down, with 115: three sends on the long press, and no click follows
        // because true is returned.
        Bvolplus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both volume long presses use the same value 1, so onNoResponse cannot tell them
                // apart.
                LongPressId=1;
                Toast.makeText(getContext(),R.string.appuilongplus,Toast.LENGTH_LONG).show();
                sendCommand(DecodeurFragment.this,"115");
                sendCommand(DecodeurFragment.this,"115");
                sendCommand(DecodeurFragment.this,"115");
                return true;
            }
        });
        Bmute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"113");
            }
        });
        Bprg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bprg and Bmoin send the adjacent codes 402 and 403.
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"402");
            }
        });
        Bmoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"403");
            }
        });
        Bmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"139");
            }
        });
        Ballumer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"116");
            }
        });
        Bok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                // The codes for OK and the four arrows are not consecutive (103 up, 108 down, 106
                // right, 105 left), so they cannot be derived from an offset the way the digit
                // codes are.
                sendCommand(DecodeurFragment.this,"352");
            }
        });
        Bhaut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"103");
            }
        });
        Bbas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"108");
            }
        });
        Bdroite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"106");
            }
        });
        Bgauche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"105");
            }
        });
        Bback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"158");
            }
        });
        Bavar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"168");
            }
        });
        Bavant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"159");
            }
        });
        Brec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"167");
            }
        });
        Bpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongPressId=0;
                sendCommand(DecodeurFragment.this,"164");
            }
        });
        // The buttons are local variables; only their listeners, held by the views, outlive this
        // method.
        return root;
    }

    /**
     * Static and given the fragment explicitly, so every listener shares one path. The fragment
     * must be attached, because requireContext() and getContext() are used for preferences and the context.
     */
    public static void sendCommand(final DecodeurFragment decodeurFragment,final String keyCode){

        // Locals filled below; adresseip simply takes the preference value.
        String adresseip;
        String port;
        String jsonGetRequest;
        //récupere preference decodeur
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(decodeurFragment.requireContext());
        // Reads the string under the key adipdecodeur, the same key that Preference binds a
        // summary to. If that key has never been set, the literal default in this call is used.
        String adresseDecodeur = preference.getString("adipdecodeur", "192.168.1.10");
        //adresse Ip du decodeur et port fixe
        adresseip=adresseDecodeur;
        // The port cannot be configured: every request goes to 8080 whatever the settings hold.
        port= "8080";
        // There is no catch block, so an exception thrown while building or queueing the request
        // still propagates after the finally block has run.
        try {
            //creation de la chaine à envoyer au decodeur avec parametre
            jsonGetRequest = "http://" + adresseip + ":" + port + "/remoteControl/cmd?operation=01&key=" + keyCode + "&mode=0";
            //envoi la requete au decodeur
            RequestQueueProvider.get(decodeurFragment.getContext()).add( new CommandRequest(jsonGetRequest,decodeurFragment));
            // Reached only when add returns normally; the flag then stays true for all later
            // calls.
            decodeurFragment.onErrorReceive=true;
        } finally {
            // The flag is false here only while no request has yet been queued successfully and
            // the current attempt threw before the line above. In that case the toast is shown and
            // the exception still continues upward.
            if(!decodeurFragment.onErrorReceive){

                // The toast uses the same alert string that the help dialog shows as its body.
                Toast.makeText(decodeurFragment.getContext(),R.string.Alerdecodeur,Toast.LENGTH_LONG).show();
            }
        }

    }
}
