/*
 * Settings screen that loads its entries from the preference XML and keeps each entry's summary
 * line in step with its stored value. bindSummary attaches the shared static summaryUpdater to one
 * entry and calls it once with the value read from the default shared preferences. As a result,
 * summaries are correct when the screen opens and after every change. onCreate must load the XML
 * before binding, since entries are looked up by key.
 */
package com.zenvelia.domoticzspeaking;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;

/**
 * Nom:Preference.
 * But: active le lien vers le fichier preference pour les chercher et les afficher dans la page
 * parametre Externe:summaryUpdater: met a jour le resume de chaque preference.
 */
public class Preference extends PreferenceActivity {

    /**
     * One listener instance is shared by every bound entry, so it holds no per-entry state and
     * works only from the preference and value passed in.
     */
    public static final android.preference.Preference.OnPreferenceChangeListener summaryUpdater=
            new android.preference.Preference.OnPreferenceChangeListener()
     {
        @Override
        public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {

            String stringValue=newValue.toString();


            if(preference instanceof ListPreference){
                ListPreference listPref=(ListPreference) preference;
                // findIndexOfValue returns -1 for a value that is not among the list's values, and
                // the summary then becomes null. For a match, the summary shows the entry label at
                // that index, not the stored value.
                int index=listPref.findIndexOfValue(stringValue);
                CharSequence name=null;
                if(index>=0){
                name=listPref.getEntries()[index];}

                preference.setSummary(name);
            }
            else if(preference instanceof RingtonePreference) {
                // An empty value, which bindSummary passes when nothing is stored, leaves the
                // summary as it was.
                if (TextUtils.isEmpty(stringValue)) {
                    // pas de sonnerie : resume inchange
                } else {

                    Ringtone ringtone = RingtoneManager.getRingtone(

                            preference.getContext(),

                            Uri.parse(stringValue));

                    // A URI that resolves to no ringtone clears the summary instead of showing the
                    // raw URI.
                    if (ringtone == null) {

                        preference.setSummary(null);

                    } else {

                        String name = ringtone.getTitle(preference.getContext());

                        preference.setSummary(name);

                    }
                }
            }else {
                // Any other entry type shows the stored string itself, so an unset key bound
                // through bindSummary shows an empty summary.
                preference.setSummary(stringValue);
            }

            // Returning true accepts the change, so the new value is saved.
            return true;
        }
    };

    public static void bindSummary(android.preference.Preference preference){

        preference.setOnPreferenceChangeListener(summaryUpdater);

        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(preference.getContext());

        // The empty default covers keys that have never been written.
        String preferenceString=sharedPreferences.getString(preference.getKey(),"");

        // Called directly because the listener only runs on later changes; this call fills in the
        // summary when the screen opens.
        summaryUpdater.onPreferenceChange(preference,preferenceString);
    }
    @Override
    public final void onCreate(Bundle savedinstanceState){

        // The theme is set before super.onCreate so the screen's views are created with it.
        setTheme(R.style.PreferenceStyle);

        super.onCreate(savedinstanceState);

        // Must run before the findPreference calls. A key that is not in the XML yields null, and
        // bindSummary would then fail on setOnPreferenceChangeListener.
        addPreferencesFromResource(R.xml.preference);

        Preference.bindSummary(findPreference("adresseip"));

        Preference.bindSummary(findPreference("adport"));

        Preference.bindSummary(findPreference("adipdecodeur"));

        // Ten phrase/idx pairs, numbered 1 to 10, are each bound the same way; their keys must
        // match the XML exactly.
        Preference.bindSummary(findPreference("phrase1"));
        Preference.bindSummary(findPreference("idx1"));
        Preference.bindSummary(findPreference("phrase2"));
        Preference.bindSummary(findPreference("idx2"));
        Preference.bindSummary(findPreference("phrase3"));
        Preference.bindSummary(findPreference("idx3"));
        Preference.bindSummary(findPreference("phrase4"));
        Preference.bindSummary(findPreference("idx4"));
        Preference.bindSummary(findPreference("phrase5"));
        Preference.bindSummary(findPreference("idx5"));
        Preference.bindSummary(findPreference("phrase6"));
        Preference.bindSummary(findPreference("idx6"));
        Preference.bindSummary(findPreference("phrase7"));
        Preference.bindSummary(findPreference("idx7"));
        Preference.bindSummary(findPreference("phrase8"));
        Preference.bindSummary(findPreference("idx8"));
        Preference.bindSummary(findPreference("phrase9"));
        Preference.bindSummary(findPreference("idx9"));
        Preference.bindSummary(findPreference("phrase10"));
        Preference.bindSummary(findPreference("idx10"));

        // A second group of four pairs uses the G prefix.
        Preference.bindSummary(findPreference("Gphrase1"));
        Preference.bindSummary(findPreference("Gidx1"));
        Preference.bindSummary(findPreference("Gphrase2"));
        Preference.bindSummary(findPreference("Gidx2"));
        Preference.bindSummary(findPreference("Gphrase3"));
        Preference.bindSummary(findPreference("Gidx3"));
        Preference.bindSummary(findPreference("Gphrase4"));
        Preference.bindSummary(findPreference("Gidx4"));

        Preference.bindSummary(findPreference("etaton"));

        Preference.bindSummary(findPreference("etatoff"));

        Preference.bindSummary(findPreference("keyurl"));

    }
}
