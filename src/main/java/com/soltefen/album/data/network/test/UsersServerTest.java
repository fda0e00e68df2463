/*
 * Static test entry point whose body is empty; calling it does nothing.
 */
package com.soltefen.album.data.network.test;

public class UsersServerTest {


    public static void test() {
    }
}
