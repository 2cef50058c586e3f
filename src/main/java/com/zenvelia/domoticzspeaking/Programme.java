/*
 * Shows a web page inside a fragment, taking the address from the "keyurl" preference with a fixed
 * listing address as the fallback. onCreateView reads the address and inflates the layout. It then
 * installs a key listener so the device Back key walks the WebView's history, warns with a dialog
 * when no network is connected, and loads the page with JavaScript on. showToast is the helper for
 * the short messages.
 */
package com.zenvelia.domoticzspeaking;

import android.app.AlertDialog;
import android.content.Context;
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

public class Programme extends Fragment {

    /**
     * Assigned in onCreateView and read later by the key listener to step back through history.
     */
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The default applies only when the key is absent. A stored empty string is returned as
        // is, which the check below catches.
        String urlprg = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("keyurl", "https://chaines-tv.orange.fr/programme-tv");
        // An empty address only raises a toast. The load further down still runs with it.
        if (urlprg.length() < 1) showToast(getString(R.string.preference));

        View rootView = inflater.inflate(R.layout.fragment_programme, container, false);
        webView = rootView.findViewById(R.id.webprg);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of a press is acted on; Back's other actions are consumed here,
                // so Back steps through history once per press, and other keys reach the page.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return keyCode == KeyEvent.KEYCODE_BACK;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // With no page behind the current one, Back is still reported as handled, so
                    // it does not leave the fragment from here. A toast is shown instead.
                    if (webView.canGoBack()) webView.goBack();
                    else
                        showToast(getString(R.string.homepage));
                    return true;
                }
                // Other keys go on to the WebView, so typing and navigation in the page keep
                // working.
                return false;
            }
        });

        ConnectivityManager connMgr = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null NetworkInfo means no active network at all. Both cases show the same help dialog,
        // and the page load below still proceeds.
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
        // The test is strictly greater than one, so a one-character address shows neither this
        // toast nor the empty-address one. For example, length 0 shows only the empty-address
        // toast and length 25 only this one.
        if (urlprg.length() > 1)
            showToast(getString(R.string.alertereseau3));

        webView.loadUrl(urlprg);
        WebSettings webSettings = webView.getSettings();
        // WebView starts with JavaScript off, so pages that need scripts depend on this line.
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        return rootView;
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT);
        // START|END with x and y offsets of 300 moves the toast away from its default position.
        toast.setGravity(Gravity.START | Gravity.END, 300, 300);
        toast.show();
    }
}
