/*
 * Event object carrying a single string, stored as given.
 */
package com.soltefen.album.Model.EventBus;

public class TestEvent {
    public String testContent;
    public TestEvent(String content){
        testContent = content;
    }
}
