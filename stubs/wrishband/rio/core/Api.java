/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: one API call, its
 * form fields and its headers. Written from the app's callers (TApi).
 */
package wrishband.rio.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class Api {

    private final Map<String, String> mFields = new LinkedHashMap<String, String>();

    /**
     * A null value is kept here and left out when the request is sent.
     */
    public void setParam(String key, String value) {
        mFields.put(key, value);
    }

    public void setParam(String key, int value) {
        mFields.put(key, String.valueOf(value));
    }

    public Map<String, String> getFieldParam() {
        return mFields;
    }

    public Map<String, String> getHeaderParams() {
        return new TreeMap<String, String>();
    }

    /**
     * Content type of the request body; null sends the fields as a form.
     */
    public abstract String getContentType();

    public abstract String getURL();
}
