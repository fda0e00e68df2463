/*
 * Declares one method that receives an insets object and a status-bar drawing flag.
 */
package com.PritaNix;

public interface DrawerLayoutImpl {

    public void setChildInsets(Object insets, boolean drawStatusBar);

}
