/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: sends an Api as a
 * GET with its fields in the query, through Volley.
 */
package wrishband.rio.volley;

import android.net.Uri;

import com.android.volley.Request;

import java.util.Map;

import wrishband.rio.core.Api;

public final class GetRequestManager {

    private GetRequestManager() {
    }

    public static <T> void connect(Api api, RequestEvent<T> event) {
        Uri.Builder builder = Uri.parse(api.getURL()).buildUpon();
        for (Map.Entry<String, String> field : EventRequest.withoutNulls(api.getFieldParam()).entrySet()) {
            builder.appendQueryParameter(field.getKey(), field.getValue());
        }
        EventRequest.send(new EventRequest<T>(Request.Method.GET, builder.build().toString(),
                api.getContentType(), null, api.getHeaderParams(), event));
    }
}
