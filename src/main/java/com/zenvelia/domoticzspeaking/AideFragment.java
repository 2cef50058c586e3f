/*
 * Shows the help page: onCreateView inflates the fragment_aide layout without attaching it, and
 * the fragment framework then adds it to the container.
 */
package com.zenvelia.domoticzspeaking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Nom:AideFragment
 * But: affiche la page d'aide (fragment_aide)
 */
public class AideFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_aide, container, false);
    }
}
