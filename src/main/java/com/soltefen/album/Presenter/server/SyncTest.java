/*
 * Holds one static no-argument method whose body is empty, so calling it has no effect.
 */
package com.soltefen.album.Presenter.server;

public class SyncTest {
public static void sync(){
}
}
