/*
 * Empty marker event; AccountLayout re-reads the stored user when one is posted.
 */
package com.pelvolio.mobile.event;

public class IdcardEvent {

}
