/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: a Volley request
 * that sends form fields and headers (leaving out null values) and reports to a RequestEvent.
 */
package wrishband.rio.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import wrishband.rio.core.BaseApplication;

class EventRequest<T> extends Request<T> {

    private static final int TIMEOUT_MS = 15000;
    private static RequestQueue sQueue;

    private final String mContentType;
    private final Map<String, String> mFields;
    private final Map<String, String> mHeaders;
    private final RequestEvent<T> mEvent;

    EventRequest(int method, String url, String contentType, Map<String, String> fields,
                 Map<String, String> headers, final RequestEvent<T> event) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                event.onFail(error);
                event.onPostExecute();
            }
        });
        mContentType = contentType;
        mFields = withoutNulls(fields);
        mHeaders = withoutNulls(headers);
        mEvent = event;
        setShouldCache(false);
        // Sent once: a retry would repeat a POST such as sending an SMS code.
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
    }

    /**
     * Calls onPreExecute and queues the request.
     */
    static <T> void send(EventRequest<T> request) {
        request.mEvent.onPreExecute();
        synchronized (EventRequest.class) {
            if (sQueue == null) {
                sQueue = Volley.newRequestQueue(BaseApplication.getContext());
            }
        }
        sQueue.add(request);
    }

    static Map<String, String> withoutNulls(Map<String, String> map) {
        Map<String, String> result = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    @Override
    protected Map<String, String> getParams() {
        return mFields;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return mContentType != null ? mContentType : super.getBodyContentType();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(mEvent.doInBackground(text), null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T data) {
        mEvent.onSuccess(data);
        mEvent.onPostExecute();
    }
}
