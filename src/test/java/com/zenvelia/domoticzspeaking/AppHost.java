/*
 * Launches MainActivity under Robolectric and prints the toolbar title, each drawer entry, the
 * status text and the talk button's label. It asserts nothing, so it passes whenever the launch
 * and these lookups do not throw.
 */
package com.zenvelia.domoticzspeaking;

import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host: launches MainActivity and prints what the first
 * screen shows. Not one of the tests: run it with mvn -B -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Entries are printed in menu order, hidden or not.
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer:  " + drawer.getItem(i).getTitle());
        }
        // textinfo and Btparle must be on the first screen; a missing view throws a
        // NullPointerException here.
        System.out.println("Status:  " + ((TextView) activity.findViewById(R.id.textinfo)).getText());
        System.out.println("Button:  " + ((TextView) activity.findViewById(R.id.Btparle)).getText());
    }
}
