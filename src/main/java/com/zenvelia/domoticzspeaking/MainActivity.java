package com.zenvelia.domoticzspeaking;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.customview.widget.Openable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Nom:MainActivity.
 * But: page centrale de l'application, contient barre de navigation et appelle les autres fragment
 * parametre Externe:Aucun
 */

public class MainActivity extends AppCompatActivity {

    public AppBarConfiguration appBarConfig;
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
        getDelegate().setSupportActionBar(toolbar);
        //Creation menu navigation(gauche)
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // Ajouter tous les menu au topLevelDestination
        int[] topLevelIds = {R.id.nav_home, R.id.nav_gallery, R.id.nav_share, R.id.nav_programme, R.id.nav_send};
        HashSet<Integer> topLevelDestinations = new HashSet<>();
        for (int topLevelId : topLevelIds) {
            topLevelDestinations.add(topLevelId);
        }
        appBarConfig = new AppBarConfiguration.Builder(topLevelDestinations).setOpenableLayout(drawerLayout).build();

        // recupere le navigationController de l'activite
        NavController navigationController = Navigation.findNavController(this, R.id.nav_host_fragment);

        // passe navigationController & APPBarconfig pour mettre a jour title au changement del'ecran de navigation
        NavigationUI.setupActionBarWithNavController(this, navigationController, appBarConfig);

        // connect navigationView au navigationControlle
        // ecoute les changements de destination (reference faible sur navigationView)
        // The weak reference keeps this listener from holding the NavigationView alive after the
        // view is gone.
        NavigationUI.setupWithNavController(navigationView, navigationController);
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
    public final boolean onSupportNavigateUp() {
        // Up first checks whether the current destination or any of its parents is a top-level
        // destination. If one is, Up is consumed there.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        Openable openableLayout = appBarConfig.getOpenableLayout();
        NavDestination currentDestination = navController.getCurrentDestination();
        // Without an openable layout or a current destination, the top-level check is skipped
        // entirely.
        if (openableLayout != null && currentDestination != null) {
            NavDestination destination = currentDestination;
            while (destination != null) {
                if (appBarConfig.getTopLevelDestinations().contains(destination.getId())) {
                    openableLayout.open();
                    return true;
                }
                destination = destination.getParent();
            }
        }

        boolean navigated;
        if (navController.getPreviousBackStackEntry() == null) {
            // une seule destination dans la pile : construit un deep link vers le parent
            NavDestination destination = navController.getCurrentDestination();
            int destinationId = destination.getId();
            navigated = false;
            NavGraph parent = destination.getParent();
            while (parent != null) {
                // Parents whose start destination is the id just left are skipped, moving one level
                // higher each time, until a parent with another start destination is found.
                if (parent.getStartDestination() != destinationId) {
                    Bundle args = new Bundle();
                    // Only an activity started with a data URI contributes its intent to the rebuilt
                    // stack; the graph declares no deep link, so no argument is matched.
                    if (getIntent() != null && getIntent().getData() != null) {
                        args.putParcelable("android-support-nav:controller:deepLinkIntent", getIntent());
                    }
                    Intent intent = new Intent(this, getClass());
                    // NEW_TASK with CLEAR_TASK replaces the whole current task, which is why the
                    // activity is finished afterward.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    NavGraph graph = navController.getGraph();
                    if (graph == null) {
                        throw new IllegalStateException("You must call setGraph() before calling getGraph()");
                    }
                    int parentId = parent.getId();
                    // recherche en largeur de la destination parente dans le graphe
                    ArrayDeque<NavDestination> candidates = new ArrayDeque<>();
                    candidates.add(graph);
                    NavDestination found = null;
                    while (!candidates.isEmpty() && found == null) {
                        NavDestination candidate = candidates.poll();
                        if (candidate.getId() == parentId) {
                            found = candidate;
                        } else if (candidate instanceof NavGraph) {
                            Iterator<NavDestination> children = ((NavGraph) candidate).iterator();
                            while (children.hasNext()) {
                                candidates.add(children.next());
                            }
                        }
                    }
                    if (found == null) {
                        String name = getResources().getResourceName(parentId);
                        throw new IllegalArgumentException("Navigation destination " + name
                                + " cannot be found in the navigation graph " + graph);
                    }
                    intent.putExtra("android-support-nav:controller:deepLinkIds", navController.createDeepLink().setDestination(parentId)
                            .createTaskStackBuilder().editIntentAt(0).getIntArrayExtra("android-support-nav:controller:deepLinkIds"));
                    intent.putExtra("android-support-nav:controller:deepLinkExtras", args);
                    if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                        throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                    }
                    TaskStackBuilder taskBuilder = TaskStackBuilder.create(this);
                    Intent upIntent = new Intent(intent);
                    ComponentName component = upIntent.getComponent();
                    if (component == null) {
                        component = upIntent.resolveActivity(getPackageManager());
                    }
                    if (component != null) {
                        taskBuilder.addParentStack(component);
                    }
                    taskBuilder.addNextIntent(upIntent);
                    // Every intent in the builder gets the original intent, so each rebuilt
                    // activity can see how the stack was created.
                    for (int i = 0; i < taskBuilder.getIntentCount(); i++) {
                        taskBuilder.editIntentAt(i).putExtra("android-support-nav:controller:deepLinkIntent", intent);
                    }
                    taskBuilder.startActivities();
                    finish();
                    navigated = true;
                    break;
                }
                destinationId = parent.getId();
                parent = parent.getParent();
            }
        } else {
            // With more than one entry, Up is handled by popBackStack() instead of rebuilding the task.
            navigated = navController.popBackStack();
        }
        // super.onSupportNavigateUp() runs only when no navigation happened above.
        return navigated || super.onSupportNavigateUp();
    }

}
