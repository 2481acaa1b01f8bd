package com.valrarix.sunnah.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app, shared by every screen that calls a web service.
 */
public class NetworkController {
    private static NetworkController instance;
    private RequestQueue requestQueue;
    private Context context;

    private NetworkController(Context context) {
        // The application context, so the queue does not hold on to the activity that made it.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkController getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkController(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * Cancels every request still in the queue, tagged or not (ZakatCalculator adds its requests
     * to the queue directly, without a tag). A cancelled request calls neither of its listeners.
     */
    public void cancelPendingRequests() {
        getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
