/*
 * Serializable result holding a success flag, a status code and a message; T.isSuccess reads the
 * flag.
 */
package com.pelvolio.mobile.client;

import java.io.Serializable;

public class TResult implements Serializable {

    public boolean success;
    public int status;
    public String message;

}
