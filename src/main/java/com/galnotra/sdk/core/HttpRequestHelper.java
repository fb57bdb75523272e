/*
 * Wraps Volley for JSON over HTTP. Each method builds a JsonObjectRequest, gives it the shared
 * timeout and retry policy, tags it, and adds it to the queue held by RequestQueueManager. getJson
 * turns a map into a query string with buildQueryString and reports both outcomes to its callback,
 * turning Volley errors into a code string through errorCodeOf. The two POST methods report both
 * outcomes to their listener the same way and also write failures to standard output. The
 * "park_way" tag on GET
 * requests lets ParkWayInitializer cancel them as a group.
 */
package com.galnotra.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galnotra.sdk.core.libcoreInterface.HttpCallbackListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpRequestHelper {
  public static volatile HttpRequestHelper instance;

  /**
   * Initial timeout in milliseconds, read each time a request is built, so changing it affects
   * only later requests.
   */
  public int timeoutMs = 1000 * 3;
  /**
   * Retries after the first attempt. With Volley's default backoff multiplier of 1 the timeout
   * doubles on each retry, giving attempts of 3, 6 and 12 seconds with these defaults.
   */
  public int maxRetries = 2;

  public static HttpRequestHelper getInstance() {
    if (instance == null) {
      synchronized (HttpRequestHelper.class) {
        if (instance == null) {
          instance = new HttpRequestHelper();
        }
      }
    }

    return instance;
  }

  /**
   * Maps a Volley error that has no HTTP response to a code string: a timeout gives "400",
   * ServerError or AuthFailureError give "500", a network or no-connection error gives "-2", and
   * anything else gives an empty string.
   */
  public static String errorCodeOf(Object error) {
    if (error instanceof TimeoutError) {
      return "400";
    } else if (isServerError(error)) {
      return "500";
    } else if (isNetworkError(error)) {
      return "-2";
    } else {
      return "";
    }
  }

  public static boolean isNetworkError(Object error) {
    return (error instanceof NetworkError)
        || (error instanceof NoConnectionError);
  }

  public static boolean isServerError(Object error) {
    return (error instanceof ServerError)
        || (error instanceof AuthFailureError);
  }

  /**
   * Sends a POST whose body is an empty JSON object, with the token as a Bearer header. A null
   * token returns without sending a request or calling the listener.
   */
  public void postWithBearer(Context context, String url, final String token,
                             final HttpCallbackListener listener) {
    if (token == null) {
      return;
    }

    final HashMap<String, Object> params = new HashMap<>();

    final JSONObject jsonBody = new JSONObject(params);

    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
        new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          if (listener != null) {
            listener.success(response);
          }

        } catch (Exception e){
          System.out.println(" === 02>>> " + e.toString());
        }

      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        String code = error.networkResponse != null
            ? String.valueOf(error.networkResponse.statusCode) : errorCodeOf(error);
        System.out.println("=== err " + code +" === error msg : " + error.getMessage());
        if (listener != null) {
          listener.fail(code);
        }
      }
    }
    ) {
      @Override
      public Map<String, String> getHeaders() {
        Map<String, String> p = new HashMap<>();
        p.put("Authorization", "Bearer " + token);
        return p;
      }
    };
    // Tagged "obj" rather than "park_way", so ParkWayInitializer's cancelAll leaves this request
    // running.
    request.setTag("obj");
    request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    RequestQueueManager.getInstance(context).addToQueue(request);
  }

  /**
   * Appends the query to url after a "?", so url must not already carry a query; null or empty
   * params send url unchanged. Example: {"a": 1} turns ".../x.json" into ".../x.json?a=1".
   */
  public void getJson(Context context, String url, HashMap<String, Object> params,
                      final HttpCallbackListener callback) {
    if (params != null) {
      String paramsPairs = buildQueryString(params);
      if (!TextUtils.isEmpty(paramsPairs)) {
        url += "?" + paramsPairs;
      }
    }

    JsonObjectRequest request = new JsonObjectRequest(url, null,
        new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          try {
            if (callback != null) {
              Log.e("test", "=== >>> onResponse success");
              callback.success(response);
            }
          } catch (Exception e) {
            // An exception thrown by callback.success also lands here, so the callback then gets
            // fail with an empty code after its success call has already started.
            if (callback != null) {
              callback.fail("");
            }
            System.out.println( " === 01 >>> " + e.toString());
          }
        }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // The HTTP status is used when a response arrived, and errorCodeOf otherwise; the
            // callback gets exactly one fail per error.
            String errCode = null;
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
              errCode = String.valueOf(networkResponse.statusCode);
            } else {
              errCode = errorCodeOf(error);
            }
            System.out.println( "=== onErrorResponse error " + errCode);
            if (callback != null) {
              callback.fail(errCode);
            }
          }
        });
    // ParkWayInitializer.retry cancels every request with this tag before moving to the next host.
    request.setTag("park_way");
    request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    RequestQueueManager.getInstance(context).addToQueue(request);
  }

  /**
   * A null map returns at once without sending a request. Every parsed response goes to
   * listener.success, including ones whose "error" field is set; that field is only printed, so
   * callers must check it themselves.
   */
  public void postJson(Context context, String url, HashMap<String, Object> map,
                       final HttpCallbackListener listener) {
    if (map == null) {
      return;
    }

    final JSONObject jsonBody = new JSONObject(map);

    JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
        new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          String err = response.optString("error");
          if (!TextUtils.isEmpty(err)) {
            System.out.println(" === err >>> " + response.toString());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (listener != null) {
          listener.success(response);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        String code = error.networkResponse != null
            ? String.valueOf(error.networkResponse.statusCode) : errorCodeOf(error);
        System.out.println("=== err " + code +" === error msg : " + error.getMessage());
        if (listener != null) {
          listener.fail(code);
        }
      }
    } );
    request.setTag("obj");
    request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    RequestQueueManager.getInstance(context).addToQueue(request);
  }

  //--------------------------------------------------------------------------------
  /**
   * 拼接查询参数，参数名与参数值进行URL编码，参数值不加引号
   */
  public static String buildQueryString(HashMap<String, Object> params) {
    return buildQueryString(params, false, true);
  }

  /**
   * 拼接查询参数
   * quoted 是否用""包围参数值
   * escape 是否对参数名\参数值进行URL编码
   */
  public static String buildQueryString(
      HashMap<String, Object> params,
      boolean quoted,
      boolean escape) {
    // Null params give null, while an empty map gives an empty string, which getJson treats as no
    // query.
    if (params == null) {
      return null;
    }
    Set<String> keys = params.keySet();
    if (keys == null) {
      return null;
    }

    StringBuilder builder = new StringBuilder();

    try {
      boolean isFirst = true;
      // HashMap iteration order is unspecified, so pairs may come out in any order. Null keys are
      // skipped before a separator is written.
      for (String key : keys) {
        if (key == null) {
          continue;
        }

        if (isFirst) {
          isFirst = false;
        } else {
          builder.append("&");
        }

        if (escape) {
          try {
            builder.append(URLEncoder.encode(key, "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        } else {
          builder.append(key);
        }

        // String.valueOf turns a null value into the text "null", so such a key is still written
        // as key=null. With escape and quoted both set, {"q": "a b"} becomes q="a+b", because
        // URLEncoder writes a space as +.
        String value = String.valueOf(params.get(key));
        if (value == null) {
          continue;
        }
        builder.append("=");

        if (quoted) {
          builder.append("\"");
        }

        if (escape) {
          try {
            builder.append(URLEncoder.encode(value, "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        } else {
          builder.append(value);
        }

        if (quoted) {
          builder.append("\"");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    Log.e("test", "builder.toString() " + builder.toString());

    return builder.toString();
  }
}
