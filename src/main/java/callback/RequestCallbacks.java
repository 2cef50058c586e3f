/*
 * Declares the listener types that command senders implement; NoResponseListener is the one
 * CommandRequest calls when a command fails.
 */
package callback;

/**
 * Callbacks of the commands that the app sends to the home-automation server and to the decoder.
 */
public interface RequestCallbacks {

    /**
     * Told when a sent command gets no answer: refused, timed out or answered with an HTTP error.
     */
    interface NoResponseListener {
        void onNoResponse();
    }

    /**
     * Declared by the screens that send commands, for the answer's result.
     */
    interface ResultListener<T> {
    }
}
