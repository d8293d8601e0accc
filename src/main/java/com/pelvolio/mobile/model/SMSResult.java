/*
 * Holds a reply whose data carries a single captcha string in Code.
 */
package com.pelvolio.mobile.model;

import com.pelvolio.mobile.client.TResult;

public class SMSResult extends TResult {

    public Code data;

    public static class Code{
        public String captcha;
    }
}
