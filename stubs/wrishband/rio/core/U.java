/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: null checks and
 * small conversions. Written from the app's callers.
 */
package wrishband.rio.core;

import android.view.View;

import java.util.Collection;
import java.util.Map;

public final class U {

    private U() {
    }

    /**
     * null, "" and empty collections or maps count as null.
     */
    public static boolean isNull(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        return false;
    }

    /**
     * An int of 0 counts as unset.
     */
    public static boolean isNull(int value) {
        return value == 0;
    }

    public static boolean notNull(Object object) {
        return !isNull(object);
    }

    public static boolean notNull(int value) {
        return !isNull(value);
    }

    /**
     * True only when every value is set.
     */
    public static boolean notNull(Object... objects) {
        if (objects == null) {
            return false;
        }
        for (Object object : objects) {
            if (isNull(object)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cast happens at the caller's assignment. A null parent gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return view == null ? null : (T) view.findViewById(id);
    }

    public static String getName(Class<?> cls) {
        return cls.getName();
    }

    /**
     * Text that is not a whole number gives 0.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Text that is not a number gives 0.
     */
    public static float toFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }
}
