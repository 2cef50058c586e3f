/*
 * Lazily builds one Volley RequestQueue and hands the same one to every caller; synchronized so
 * two threads asking first can't create two queues.
 */
package request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue, made from the application context when first asked for.
 */
public final class RequestQueueProvider {

    private static RequestQueue queue;

    private RequestQueueProvider() {
    }

    public static synchronized RequestQueue get(Context context) {
        if (queue == null) {
            // The application context is kept rather than the caller's, so the static queue does
            // not keep an Activity alive.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
