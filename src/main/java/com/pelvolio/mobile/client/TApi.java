/*
 * Describes one call to the remote API. The method path comes from the constructor or the setter
 * and is appended to a host chosen each time getURL runs. getHeaderParams builds the session,
 * platform, version and channel headers that the request code reads along with the URL.
 */
package com.pelvolio.mobile.client;

import java.util.TreeMap;

import wrishband.rio.core.Api;
import wrishband.rio.core.BaseApplication;
import wrishband.rio.core.U;

public class TApi extends Api {

    private static final String TYPE = "x-client-type", OS = "x-client-os",
            ID = "x-client-id", HARDWARE = "x-client-hardware",
            LOCAL_OS = "x-client-local-os",
            RESOLUTION_RATIO = "x-client-resolution-ratio",
            VERSION_NAME = "x-client-version-name",
            VERSION_CODE = "x-client-version-code",
            TOKEN = "x-client-token",
            ACCEPT_LANGUAGE = "Accept-Language";
    private static final String HOST = "https://api.lender.example/";
    private static final String DEV_HOST = "http://203.0.113.10:8080/";
    /**
     * System property naming the API host, e.g. "http://127.0.0.1:8080/".
     */
    public static final String HOST_PROPERTY = "pelvolio.api.host";
    private String method = "";

    public String getMethod() {
        return method;
    }

    public TApi() {
    }

    public TApi(final String method) {
        this.method = method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getContentType() {
        return null;
    }

    public TreeMap<String, String> getHeaderParams() {
        // A TreeMap keeps the headers sorted by name, so they come out in the same order on every
        // call.
        TreeMap<String, String> headerParams = new TreeMap<String, String>();
        // auth is added only while a session token is stored, so calls made before login go out
        // without it.
        if (U.notNull(APP.getPref().getSessionToken())) {
            headerParams.put("auth", APP.getPref().getSessionToken());
        }
        headerParams.put("platform", "android");
        headerParams.put("version", APP.getApplicationVersion(APP.getContext()));
        headerParams.put("channel", APP.getChannelId());
        return headerParams;
    }

    @Override
    public String getURL() {
        // The host and the method are joined as they are, with no separator added between them.
        return getHost() + getMethod();
    }

    String getHost() {
        // A host given in the system property HOST_PROPERTY (the stand-in server on this machine,
        // for runs and tests) wins. Otherwise debug builds send every request to DEV_HOST
        // instead of HOST.
        String host = System.getProperty(HOST_PROPERTY);
        // Any non-null property value is used exactly as given, so it has to be a full base like
        // the javadoc example, trailing slash included.
        if (U.notNull(host)) {
            return host;
        }
        return BaseApplication.isDebug() ? DEV_HOST : HOST;
    }
}
