package com.melnerio.android.cpclient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Object for performing HTTP requests via CP Client.
 */
public class CPHttpRequest {

    /**
     * Listener to be implemented for getting results of HTTP requests.
     */
    public interface Listener {

        /**
         * Called when a HTTP request is completed.
         *
         * @param url Request URL
         * @param error Error code.
         * @param result JSON result.
         */
        void onHttpRequestComplete(String url, int error, JSONObject result);
    }

    /**
     * Native entry points, one per HTTP method. The public wrappers fix the mapping: JTphRtU for
     * DELETE, p80SRVL for GET, MWqpUze for POST, iAKkHNA for PUT. Headers arrive as a single
     * string; the bodied methods also take the body as a string.
     */
    private static native void JTphRtU(ListenerAdapter listener, String url, String path, String headers, int timeout);
    private static native void MWqpUze(ListenerAdapter listener, String url, String path, String headers, String body, int timeout);
    private static native void iAKkHNA(ListenerAdapter listener, String url, String path, String headers, String body, int timeout);
    private static native void p80SRVL(ListenerAdapter listener, String url, String path, String headers, int timeout);

    /**
     * Wraps the public listener so the native side can call back with a plain String. JSON parsing
     * happens here, on the Java side.
     */
    private static class ListenerAdapter {

        private Listener listener;

        ListenerAdapter(Listener listener) {
            this.listener = listener;
        }

        // Called from native code with the raw JSON result
        private void onHttpRequestComplete(String url, int error, String result) {

            // A null listener is accepted. The request still runs and its result is dropped.
            if (listener == null) {
                return ;
            }
            try {
                // If result is not a JSON object, the listener is never called. If the listener
                // itself throws, that exception is swallowed here too.
                listener.onHttpRequestComplete(url, error, new JSONObject(result));
            } catch (Exception e) {
                // Silence
            }
        }
    }

    /**
     * Performs a DELETE request, and returns result via listener.
     *
     * @param listener Listener to be implemented for getting results.
     * @param uri URI of service.
     * @param path Path of service.
     * @param params Parameter data.
     */
    public static void del(Listener listener, String uri, String path, HashMap<String, String> params) {

        // Passes a timeout of 0; the native layer decides what 0 means.
        del(listener, uri, path, params, 0);
    }

    /**
     * Performs a DELETE request, and returns result via listener.
     *
     * @param listener Listener to be implemented for getting results.
     * @param uri URI of service.
     * @param path Path of service.
     * @param params Parameter data.
     * @param timeout Custom timeout for this operation.
     */
    public static void del(Listener listener, String uri, String path, HashMap<String, String> params, int timeout) {

        // A null params becomes an empty map, which is sent as "{}".
        if (params == null) {
            params = new HashMap<>();
        }
        // HashMap.toString() yields "{key=value, ...}" in unspecified order. For example, one
        // entry a→1 is sent as "{a=1}"; this is neither JSON nor header-line syntax.
        JTphRtU(new ListenerAdapter(listener), uri, path, params.toString(), timeout);
    }

    /**
     * Performs a GET request, and returns result via listener.
     *
     * @param listener Listener to be implemented for getting results.
     * @param uri URI of service.
     * @param path Path of service.
     * @param params Parameter data.
     */
    public static void get(Listener listener, String uri, String path, HashMap<String, String> params) {
        get(listener, uri, path, params, 0);
    }

    /**
     * Performs a GET request, and returns result via listener.
     *
     * @param listener Listener to be implemented for getting results.
     * @param uri URI of service.
     * @param path Path of service.
     * @param params Parameter data.
     * @param timeout Custom timeout for this operation.
     */
    public static void get(Listener listener, String uri, String path, HashMap<String, String> params, int timeout) {

        // A null params is sent as "{}", the same as for DELETE.
        if (params == null) {
            params = new HashMap<>();
        }
        p80SRVL(new ListenerAdapter(listener), uri, path, params.toString(), timeout);
    }

    /**
     * Performs a POST request, and returns result via listener.
     *
     * @param listener Listener to be implemented for getting results.
     * @param uri URI of service.
     * @param path Path of service.
     * @param params Parameter data.
     * @param body Request body.
     */
    public static void post(Listener listener, String uri, String path, HashMap<String, String> params, JSONObject body) {

        post(listener, uri, path, params, body, 0);
    }

    /**
     * Performs a POST request, and returns result via listener.
     *
     * @param listener Listener to be implemented for getting results.
     * @param uri URI of service.
     * @param path Path of service.
     * @param params Parameter data.
     * @param body Request body.
     * @param timeout Custom timeout for this operation.
     */
    public static void post(Listener listener, String uri, String path, HashMap<String, String> params, JSONObject body, int timeout) {

        if (params == null) {
            params = new HashMap<>();
        }
        // A null body is sent as the empty object "{}", never as an absent body.
        if (body == null) {
            body = new JSONObject();
        }
        MWqpUze(new ListenerAdapter(listener), uri, path, params.toString(), body.toString(), timeout);
    }

    /**
     * Performs a PUT request, and returns result via listener.
     *
     * @param listener Listener to be implemented for getting results.
     * @param uri URI of service.
     * @param path Path of service.
     * @param params Parameter data.
     * @param body Request body.
     */
    public static void put(Listener listener, String uri, String path, HashMap<String, String> params, JSONObject body) {

        put(listener, uri, path, params, body, 0);
    }

    /**
     * Performs a PUT request, and returns result via listener.
     *
     * @param listener Listener to be implemented for getting results.
     * @param uri URI of service.
     * @param path Path of service.
     * @param params Parameter data.
     * @param body Request body.
     * @param timeout Custom timeout for this operation.
     */
    public static void put(Listener listener, String uri, String path, HashMap<String, String> params, JSONObject body, int timeout) {

        if (params == null) {
            params = new HashMap<>();
        }
        // Same defaulting as POST: a null body is sent as "{}".
        if (body == null) {
            body = new JSONObject();
        }
        iAKkHNA(new ListenerAdapter(listener), uri, path, params.toString(), body.toString(), timeout);
    }
}
