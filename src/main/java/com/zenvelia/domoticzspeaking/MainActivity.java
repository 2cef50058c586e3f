package com.zenvelia.domoticzspeaking;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.i_2;
import androidx.navigation.j_2;
import androidx.navigation.k_2;
import androidx.navigation.k_2$a;
import androidx.navigation.q_2;

import c.e_2;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;

import s0.c_2;
import s0.d_2;

import v.h_2;

/**
 * Nom:MainActivity.
 * But: page centrale de l'application, contient barre de navigation et appelle les autres fragment
 * parametre Externe:Aucun
 */

public class MainActivity extends e_2 {

    public c_2 appBarConfig;
    /**
     * Passed to startActivityForResult when the preferences screen is opened.
     */
    public final int requestCode = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //Creation ecran acceuil
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed before the navigation setup so that title updates have an
        // action bar to write to.
        o().u(toolbar);
        //Creation menu navigation(gauche)
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Ajouter tous les menu au topLevelDestination
        int[] topLevelIds = {R.id.nav_home, R.id.nav_gallery, R.id.nav_share, R.id.nav_programme, R.id.nav_send};
        HashSet<Integer> topLevelDestinations = new HashSet<>();
        for (int topLevelId : topLevelIds) {
            topLevelDestinations.add(topLevelId);
        }
        appBarConfig = new c_2(topLevelDestinations, drawerLayout);

        // recupere le navigationController de l'activite
        NavController navigationController = q_2.a(this);

        // passe navigationController & APPBarconfig pour mettre a jour title au changement del'ecran de navigation
        navigationController.a(new s0.b(this, appBarConfig));

        // connect navigationView au navigationControlle
        navigationView.setNavigationItemSelectedListener(new d_2(navigationController, navigationView));
        // ecoute les changements de destination (reference faible sur navigationView)
        WeakReference<NavigationView> navigationViewRef = new WeakReference<>(navigationView);
        // The weak reference keeps this listener from holding the NavigationView alive after the
        // view is gone.
        navigationController.a(new s0.e_2(navigationViewRef, navigationController));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    // Gestion des item du menu d'option(appui sur les 3 points)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle toolbar action view item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch(id)
        {
            case R.id.itemconfigue://si appuie sur l'item configuration
                Intent intentpreference = new Intent(MainActivity.this,Preference.class );
                // Still falls through to super, so the result from the base class is returned, not
                // true.
                startActivityForResult(intentpreference, requestCode);

                return super.onOptionsItemSelected(item);

            case R.id.itemquitter://si appuie sur itemquitter

                // Closes this activity only. Any other activities in the task are left as they
                // are.
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // navigation Up : gere les destinations de premier niveau, sinon remonte vers le parent
    @Override
    public final boolean q() {
        // Up first checks whether the current destination or any of its parents is in config.a. If
        // one is, Up is consumed there.
        NavController navController = q_2.a(this);
        c_2 config = appBarConfig;
        k0.c_2 openableLayout = config.b;
        j_2 currentDestination = navController.d();
        // Without an openable layout or a current destination, the top-level check is skipped
        // entirely.
        if (openableLayout != null && currentDestination != null) {
            j_2 destination = currentDestination;
            while (destination != null) {
                if (config.a.contains(destination.d)) {
                    openableLayout.a();
                    return true;
                }
                destination = destination.c;
            }
        }

        boolean navigated;
        if (navController.e() == 1) {
            // une seule destination dans la pile : construit un deep link vers le parent
            j_2 destination = navController.d();
            int destinationId = destination.d;
            navigated = false;
            k_2 parent = destination.c;
            while (parent != null) {
                // Parents whose k equals the id just left are skipped, moving one level higher
                // each time, until a parent with a different k is found.
                if (parent.k != destinationId) {
                    Bundle args = new Bundle();
                    Activity activity = navController.b_3;
                    // Only an activity started with a data URI contributes its intent and the
                    // matched arguments to the rebuilt stack.
                    if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
                        args.putParcelable("android-support-nav:controller:deepLinkIntent", activity.getIntent());
                        j_2.a_2 match = navController.d.e(new i_2(activity.getIntent()));
                        if (match != null) {
                            args.putAll(match.c);
                        }
                    }
                    Context context = navController.a_5;
                    Intent intent;
                    // If the context is not an activity, the launcher intent is used. An empty
                    // intent is the last resort when the package has none.
                    if (context instanceof Activity) {
                        intent = new Intent(context, context.getClass());
                    } else {
                        intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        if (intent == null) {
                            intent = new Intent();
                        }
                    }
                    // NEW_TASK with CLEAR_TASK replaces the whole current task, which is why the
                    // activity is finished afterward.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    k_2 graph = navController.d;
                    if (graph == null) {
                        throw new IllegalStateException("You must call setGraph() before calling getGraph()");
                    }
                    int parentId = parent.d;
                    // recherche en largeur de la destination parente dans le graphe
                    ArrayDeque<j_2> candidates = new ArrayDeque<>();
                    candidates.add(graph);
                    j_2 found = null;
                    while (!candidates.isEmpty() && found == null) {
                        j_2 candidate = candidates.poll();
                        if (candidate.d == parentId) {
                            found = candidate;
                        } else if (candidate instanceof k_2) {
                            k_2$a children = new k_2$a((k_2) candidate);
                            while (children.hasNext()) {
                                candidates.add((j_2) children.next());
                            }
                        }
                    }
                    if (found == null) {
                        String name = j_2.d(context, parentId);
                        throw new IllegalArgumentException("Navigation destination " + name
                                + " cannot be found in the navigation graph " + graph);
                    }
                    intent.putExtra("android-support-nav:controller:deepLinkIds", found.b());
                    intent.putExtra("android-support-nav:controller:deepLinkExtras", args);
                    if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                        throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                    }
                    h_2 taskBuilder = new h_2(context);
                    Intent upIntent = new Intent(intent);
                    ComponentName component = upIntent.getComponent();
                    if (component == null) {
                        component = upIntent.resolveActivity(taskBuilder.c.getPackageManager());
                    }
                    if (component != null) {
                        taskBuilder.a(component);
                    }
                    ArrayList<Intent> intents = taskBuilder.b_3;
                    intents.add(upIntent);
                    // Every intent in the builder gets the original intent, so each rebuilt
                    // activity can see how the stack was created.
                    for (int i = 0; i < intents.size(); i++) {
                        intents.get(i).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                    }
                    taskBuilder.b();
                    if (activity != null) {
                        activity.finish();
                    }
                    navigated = true;
                    break;
                }
                destinationId = parent.d;
                parent = parent.c;
            }
        } else {
            // With more than one entry, Up is handled by h() instead of rebuilding the task.
            navigated = navController.h();
        }
        // super.q() runs only when no navigation happened above.
        return navigated || super.q();
    }

}
