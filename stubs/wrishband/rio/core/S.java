/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: string checks.
 */
package wrishband.rio.core;

import java.util.regex.Pattern;

public final class S {

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private S() {
    }

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }
}
