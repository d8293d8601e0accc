/*
 * Holds the app/check reply read by VersionUpdatePresenter; every VersionUpdate field, state
 * included, is a string.
 */
package com.pelvolio.mobile.model;

import com.pelvolio.mobile.client.TResult;

public class VersionUpdateResult extends TResult {

    public VersionUpdate data;

    public static class VersionUpdate{

        public String downloadurl;
        public String state;
        public String content;
        public String channel;
    }
}
