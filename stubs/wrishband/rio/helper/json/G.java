/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: JSON through Gson.
 */
package wrishband.rio.helper.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import wrishband.rio.core.U;

public final class G {

    private static final Gson GSON = new Gson();

    private G() {
    }

    /**
     * null or "" gives null; text that is not JSON of that shape throws.
     */
    public static <T> T toObject(String json, Class<T> cls) {
        if (U.isNull(json)) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(String json, Class<T> cls) {
        if (U.isNull(json)) {
            return null;
        }
        return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }
}
