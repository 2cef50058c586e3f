/*
 * Shows the configured host's web interface in a WebView, loaded over plain HTTP from the
 * adresseip and adport preferences. The Back key walks the WebView's history. A dialog warns when
 * no network is connected, and a toast names the host before the page is requested.
 */
package com.zenvelia.domoticzspeaking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class webFragment extends Fragment {

    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The defaults apply only when a key is missing; any stored string is used as is.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String prf = preferences.getString("adresseip", "192.168.1.30");
        String pport = preferences.getString("adport", "8081");
        View rootView = inflater.inflate(R.layout.fragment_webdomotic, container, false);
        webView = rootView.findViewById(R.id.web);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down acts; Back's other actions are consumed, so Back runs once per press.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return keyCode == KeyEvent.KEYCODE_BACK;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is consumed even with no history, so it does not leave this screen
                    // while the WebView has focus. A toast is shown instead.
                    if (webView.canGoBack()) webView.goBack();
                    else {
                        String pagedacceil = getString(R.string.homepage);
                        Toast toast = Toast.makeText(requireContext(), pagedacceil, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.START | Gravity.END, 300, 300);
                        toast.show();

                    }
                    return true;
                }
                // Other keys go on to the WebView so the page can handle them.
                return false;
            }
        });

        ConnectivityManager connMgr = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // The warning does not stop the load: the page is requested whether or not a network is
        // active.
        if (networkInfo == null || !networkInfo.isConnected()) {
            String bodyreseau = getString(R.string.alertereseau);

            String version = getString(R.string.version);

            String aide = getString(R.string.aide);

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
            alertDialogBuilder.setTitle(aide);
            alertDialogBuilder
                    .setMessage(version + "\n" + "Auteur Dev Exemple" + "\n\n" + bodyreseau)
                    .setIcon(R.drawable.ic_help_outline_black_24dp)
                    .setPositiveButton("Ok", null)
                    .show();
        }

        // The toast shows only the host, not the port.
        String contenue = getString(R.string.alertereseau2) + " " + prf;
        Toast toast = Toast.makeText(requireContext(), contenue, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.START | Gravity.END, 300, 300);
        toast.show();
        webView.loadUrl("http://" + prf + ':' + pport);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is off by default in WebView, so pages that need scripts depend on this line.
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());

        return rootView;
    }
}
