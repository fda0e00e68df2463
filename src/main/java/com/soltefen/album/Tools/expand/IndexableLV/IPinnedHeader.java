package com.soltefen.album.Tools.expand.IndexableLV;

import android.view.View;

public interface IPinnedHeader {
    /**
     * <p>Defines the  interface to be implemented by listeners to pinned header view state 
     * change events.</p>
     */
     /**
      * <p>Special value for state indicating that the pinned header view 
      * should not be visible.</p>
      */
     final int PINNED_HEADER_GONE = 0;

     /**
      * <p>Special value for state indicating that the pinned header view 
      * should be visible and at the normal position.</p>
      */
     final int PINNED_HEADER_VISIBLE = 1;

     /**
      * <p>Special value for state indicating that the pinned header view 
      * should be pushed up, perhaps in response to the next list section's header
      * being pushed by the current pinned header view.</p>
      */
     final int PINNED_HEADER_PUSHED_UP = 2;

     int getPinnedHeaderState(int position);

     void configurePinnedHeader(View header, int position);
}
