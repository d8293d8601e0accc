/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: sends a form POST
 * through Volley.
 */
package wrishband.rio.volley;

import com.android.volley.Request;

import java.util.Map;

public final class PostRequestManager {

    private PostRequestManager() {
    }

    /**
     * contentType null sends the fields as application/x-www-form-urlencoded.
     */
    public static <T> void connect(String url, String contentType, Map<String, String> fields,
                                   Map<String, String> headers, RequestEvent<T> event) {
        EventRequest.send(new EventRequest<T>(Request.Method.POST, url, contentType, fields, headers, event));
    }
}
