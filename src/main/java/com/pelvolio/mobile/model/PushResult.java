/*
 * Wraps one PushBean; unlike the other results, it does not extend TResult.
 */
package com.pelvolio.mobile.model;

import java.io.Serializable;

public class PushResult implements Serializable {
    public PushBean data;
}
