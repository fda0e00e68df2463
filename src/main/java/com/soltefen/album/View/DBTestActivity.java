/*
 * Activity whose persistable-state onCreate overload submits an empty task to NormalEngine after
 * the base setup; nothing else is added to BaseActivity.
 */
package com.soltefen.album.View;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.soltefen.album.Tools.threadPool.NormalEngine;

public class DBTestActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
            }
        });

    }
}
