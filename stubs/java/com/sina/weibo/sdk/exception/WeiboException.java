// Stand-in for the Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (no registry serves it).
package com.sina.weibo.sdk.exception;

/**
 * Only a no-argument constructor here; the real class also takes a message.
 */
public class WeiboException extends RuntimeException {
}
