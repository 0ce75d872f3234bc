/*
 * Keeps one static Volley RequestQueue for the process and sends requests through it.
 * getRequestQueue throws IllegalStateException until init has created the queue; getRequestData
 * builds an ObjectRequest from a RequestParam and adds it to that queue.
 */
package com.obvevex.busylife.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;

/**
 *  RequestManager : the manager of network request .
 */
public abstract class RequestManager {
    private static RequestQueue mRequestQueue;

    protected RequestManager() {
    }

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("Not initialized");
        }
    }
    
    
    public static void getRequestData(Context context,Response.Listener<Object> listener,
            Response.ErrorListener errorListener, RequestParam request){
    	String url = request.buildRequestUrl();
    	// Lazy setup: with a null context and no queue yet, the getRequestQueue call below throws
    	// instead.
    	if (mRequestQueue==null&&context!=null) {
			init(context);
		}
    	Request<Object> req = null;
    	Log.i("Fly", "uri====="+url);
		try {
			req = new ObjectRequest(request,listener, errorListener);
		} catch (JSONException e) {
			// A JSONException while building the request ends the call without enqueuing anything.
			return;
		}
		getRequestQueue().add(req);
		
    }
}
