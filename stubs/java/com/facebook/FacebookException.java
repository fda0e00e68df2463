// Stand-in for the Facebook SDK's com.facebook.FacebookException (no registry serves it).
package com.facebook;

/**
 * Only a no-argument constructor here, so getMessage is null; the Facebook SDK's class also takes
 * a message or cause.
 */
public class FacebookException extends RuntimeException {
}
