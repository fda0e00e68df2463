// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (no registry serves it).
package com.facebook.login;

/**
 * Empty here; the Facebook SDK's class carries the access token and the granted and denied
 * permissions.
 */
public class LoginResult {
}
