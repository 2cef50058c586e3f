/*
 * Sends one command as an uncached GET through Volley, ignoring any answer body and turning every
 * error into a single NoResponseListener call.
 */
package request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import callback.RequestCallbacks;

/**
 * A GET of one command URL. The answer's body is not used; a command that gets no answer tells
 * the listener.
 */
public class CommandRequest extends StringRequest {

    public CommandRequest(String url, final RequestCallbacks.NoResponseListener listener) {
        // The success listener is empty, so a 200 answer ends the request with no effect on the
        // app.
        super(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs when Volley delivers an error; a null listener makes a failing command
                // throw a NullPointerException here.
                listener.onNoResponse();
            }
        });
        // A command must reach the server each time: its answer is never taken from the cache.
        setShouldCache(false);
    }
}
