/*
 * Wraps Volley GET requests whose results are left in static fields instead of returned. Each
 * helper appends "/" to the URL, relaxes the thread policy, resets its result field, and queues a
 * request that bypasses caches. Volley runs the callback on the main thread, which stores the
 * text, the split lines or the bytes. Callers such as the station download poll the matching
 * getter until it changes. httpGet, httpGetJsonObject and httpJsonArray all write the same
 * response field, so overlapping calls among them overwrite one another.
 */
package com.zensavio.connection;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zensavio.initialize.ManagerParameter;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Volley helpers that leave their result in static fields for callers to poll. On failure each
 * helper stores "ERROR" (or its bytes) in place of a response. All calls share one RequestQueue.
 */
public class VolleyConnection {

	/**
	 * Text result of httpGet, httpGetJsonObject and httpJsonArray. It is null while their request
	 * is pending and "ERROR" after a failure.
	 */
	private static String response;
	// Volatile: the station download and the suggestions poll it from their own threads.
	private static volatile List<String> responseList;
	/**
	 * Raw body from httpGetCustomRequest, or the bytes of "ERROR" on failure.
	 */
	private static byte[] responseByte;
	/**
	 * Written only through setResponseJsonArray; httpJsonArray stores its array as text in
	 * response instead.
	 */
	private static JSONArray responseJsonArray;
	private static RequestQueue requestQueue;

	/**
	 * The app's one request queue, started on first use, so that its dispatcher threads serve
	 * every request instead of a new set starting with each one.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// Built from the application context, so the static queue does not keep alive an
			// Activity passed in by a caller.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}
	
	/**
	 * Called at the start of every helper and by TravelMovimentAsyncTask. The permit-all policy
	 * applies only to the calling thread, so network or disk work on it is no longer flagged. The
	 * cookie step sets a brand-new CookieManager as the process-wide default on each call,
	 * dropping cookies kept by the previous one. Both steps run only above Gingerbread (API level
	 * 9).
	 */
	public static void StrictMode() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		     CookieManager cookieHandler = new CookieManager();
		     CookieHandler.setDefault(cookieHandler);
		}
	}
	
	public static void httpGet(Context context, String url) {
		
		StrictMode();
		// Every helper adds a trailing slash, so a url ending in "stations" is requested ending in
		// "stations/", and a url already ending in "/" gets a second one.
		String requestUrl = url + "/";
		// Cleared before queuing so a poller sees null until this request's callback runs.
		response = null;
		
		StringRequest postRequest = new StringRequest(Request.Method.GET, requestUrl,
		    new Response.Listener<String>() {

				@Override
				public void onResponse(String r) {
					setResponse(r);
				}

		    }, new Response.ErrorListener() {

		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	
		        	System.out.println("Something went wrong! -> "+error);
		    	    // networkResponse is set only when the server answered, so its status code is
		    	    // logged; otherwise the error's class name is logged instead.
		    	    if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
		    	        System.out.println("Something went wrong! -> "+error.networkResponse.statusCode);
		    	    } else {
		    	        String errorName = error.getClass().getSimpleName();
		    	        System.out.println("Something went wrong! -> "+errorName);
		    	    }
		        	
					// In Volley, NoConnectionError is a subclass of NetworkError, so it must be
					// tested before the NetworkError branch to be logged as a timeout.
					if (error instanceof TimeoutError || error instanceof NoConnectionError) {
						System.out.println("Something went wrong! -> "+"Network timeout");
					} else if (error instanceof AuthFailureError) {
						System.out.println("Something went wrong! -> "+"AuthFailureError");
					} else if (error instanceof ServerError) {
						System.out.println("Something went wrong! -> "+"ServerError");
					} else if (error instanceof NetworkError) {
						System.out.println("Something went wrong! -> "+"NetworkError");
					} else if (error instanceof ParseError) {
						System.out.println("Something went wrong! -> "+"ParseError");
					}
					error.printStackTrace();
					// Pollers stop waiting on this marker; a real body of exactly "ERROR" would
					// look the same.
					setResponse("ERROR");
		        }
		        
		    	}) { 
			
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> headers = new HashMap<String, String>();
					    headers.put("Cache-Control", "no-cache, no-store, must-revalidate");
					    headers.put("Pragma", "no-cache");
					    headers.put("Expires", "0");
					    return headers;
					}   			
		    	};
		    	
		    	// Each attempt waits connectionTimeOut ms. Volley's defaults give one retry with
		    	// backoff multiplier 1, so the timeout doubles on the retry, e.g. 5000 ms then
		    	// 10000 ms, before the error listener runs.
		    	postRequest.setRetryPolicy(new DefaultRetryPolicy(ManagerParameter.connectionTimeOut,
		                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
		                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		    	postRequest.setShouldCache(false);
				RequestQueue queue = getRequestQueue(context);
		    	queue.add(postRequest);
		}
	
	/**
	 * Same flow as httpGet, but Volley parses the body as a JSON object. A body that is not an
	 * object fails with a ParseError, and response becomes "ERROR".
	 */
	public static void httpGetJsonObject(Context context, String url) {

		StrictMode();
		String requestUrl = url + "/";

		response = null;
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, requestUrl, null,
		    new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// toString re-serializes the parsed object, so pollers get compact JSON text,
					// not the exact bytes received.
					setResponse(response.toString());
				}

	        }, new Response.ErrorListener() {

		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	
		        	System.out.println("Something went wrong! -> "+error);
					error.printStackTrace();
					setResponse("ERROR");
		        }
		        	}) { 
						
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> headers = new HashMap<String, String>();
					    headers.put("Cache-Control", "no-cache, no-store, must-revalidate");
					    headers.put("Pragma", "no-cache");
					    headers.put("Expires", "0");
					    return headers;
					}   			
				};
		    		
				
				jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(ManagerParameter.connectionTimeOut,
				        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				jsObjRequest.setShouldCache(false);
				RequestQueue queue = getRequestQueue(context);
				queue.add(jsObjRequest);
		}
	
	/**
	 * Same flow for a JSON array; this two-argument JsonArrayRequest constructor issues a GET. The
	 * result lands in response as text, and responseJsonArray is left untouched.
	 */
	public static void httpJsonArray(Context context, String url) {

		StrictMode();
		String requestUrl = url + "/";

		response = null;
		JsonArrayRequest jsArrayRequest = new JsonArrayRequest(requestUrl,
		    new Response.Listener<JSONArray>() {

				@Override
				public void onResponse(JSONArray response) {
			    	setResponse(response.toString());
				}

	        }, new Response.ErrorListener() {

		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	
		        	System.out.println("Something went wrong! -> "+error);
					error.printStackTrace();
					setResponse("ERROR");
		        }
		        	}) { 
						
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> headers = new HashMap<String, String>();
					    headers.put("Cache-Control", "no-cache, no-store, must-revalidate");
					    headers.put("Pragma", "no-cache");
					    headers.put("Expires", "0");
					    return headers;
					}   			
				};
		    		
				
				jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(ManagerParameter.connectionTimeOut,
				        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				jsArrayRequest.setShouldCache(false);
				RequestQueue queue = getRequestQueue(context);
				queue.add(jsArrayRequest);
		}
	
	public static void httpGetList(Context context, String url) {
		
		StrictMode();
		String requestUrl = url + "/";
	    
		// A new empty list is published before queuing, and the station download spins while it is
		// empty. Each callback then publishes a list with at least one element, which ends that
		// wait.
		responseList = new ArrayList<String>();
	    StringRequest postRequest = new StringRequest(Request.Method.GET, requestUrl,
		    new Response.Listener<String>() {

				@Override
				public void onResponse(String r) {
					// Splits on LF or CRLF, so "a\r\nb\n" gives ["a","b"]. Trailing empty strings
					// are dropped, but an empty body still gives one element, "".
					// The lines go into a list of their own, published whole, so that a poller
					// never copies a part of them.
					String tmpResponse[] = r.split("\\r?\\n");
					List<String> lines = new ArrayList<String>();
			        for (String s : tmpResponse) {
				            lines.add(s);
				        }
					setResponseList(lines);
				}
		            
		    }, new Response.ErrorListener() {

		    		@Override
		    		public void onErrorResponse(VolleyError error) {
		    			
		    			System.out.println("Something went wrong! -> "+error);
		    			error.printStackTrace();
		    			// On failure the list holds exactly one element, "ERROR", published whole
		    			// like the lines.
		    			List<String> errorList = new ArrayList<String>();
		    			errorList.add("ERROR");
						setResponseList(errorList);
		    			
		    		}
		    	}) { 
						
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> headers = new HashMap<String, String>();
					    headers.put("Cache-Control", "no-cache, no-store, must-revalidate");
					    headers.put("Pragma", "no-cache");
					    headers.put("Expires", "0");
					    return headers;
					}   			
				};
				
				postRequest.setRetryPolicy(new DefaultRetryPolicy(ManagerParameter.connectionTimeOut,
				        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				postRequest.setShouldCache(false);
				RequestQueue queue = getRequestQueue(context);
				queue.add(postRequest);
		}
	
	/**
	 * Fetches a raw byte body through InputStreamVolleyRequest and leaves it in responseByte for
	 * polling.
	 */
	public static void httpGetCustomRequest(Context context, String url) {

		StrictMode();
		String requestUrl = url + "/";
		// Cleared first so that a poller sees null until a callback stores the new bytes.
		responseByte = null;

		InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, requestUrl,
		    new Response.Listener<byte[]>() {
				@Override
				public void onResponse(byte[] response) {
			        try {
			            // A null body is ignored, so responseByte stays null.
			            if (response!=null) {
			            	
			            	setResponseByte(response);
			            }
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
			    }
			}, new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError error) {
			    	 error.printStackTrace();
			    	 String result = "ERROR";
			    	 // Stores the bytes of "ERROR" in the platform default charset, so a poller's
			    	 // wait ends; a body with the same bytes cannot be told apart from a failure.
			    	 responseByte = result.getBytes();
					 setResponseByte(responseByte);
			    }
			}, null){
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> headers = new HashMap<String, String>();
					    headers.put("Cache-Control", "no-cache, no-store, must-revalidate");
					    headers.put("Pragma", "no-cache");
					    headers.put("Expires", "0");
					    return headers;
					}   			
				};
		
	    		
			request.setRetryPolicy(new DefaultRetryPolicy(ManagerParameter.connectionTimeOut,
			        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
			        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			request.setShouldCache(false);
			RequestQueue queue = getRequestQueue(context);
			queue.add(request);
	}
	
	
	/**
	 * Returns whatever the last callback stored; null means the latest text request is still
	 * pending.
	 */
	public static String getResponse() {
		return response;
	}

	public static void setResponse(String response) {
		VolleyConnection.response = response;
	}

	/**
	 * An empty list means httpGetList's request is still pending; a list holding only "ERROR"
	 * means it failed.
	 */
	public static List<String> getResponseList() {
		return responseList;
	}

	/**
	 * Pass a fully built list, since pollers copy it as soon as it is non-empty.
	 */
	public static void setResponseList(List<String> responseList) {
		VolleyConnection.responseList = responseList;
	}
	
	/**
	 * Null while httpGetCustomRequest's request is pending, or when the body came back null.
	 */
	public static byte[] getResponseByte() {
		return responseByte;
	}

	public static void setResponseByte(byte[] responseByte) {
		VolleyConnection.responseByte = responseByte;
	}
	
	public static JSONArray getResponseJsonArray() {
		return responseJsonArray;
	}

	public static void setResponseJsonArray(JSONArray responseJsonArray) {
		VolleyConnection.responseJsonArray = responseJsonArray;
	}
}
