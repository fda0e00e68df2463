// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no registry serves it).
// There is no location service on this machine: once started, each requestLocation() reports the
// place of StandInPlace (a network fix, type 161; with the address when the option asks for it)
// to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int TYPE_NETWORK_LOCATION = 161;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * The context is ignored in this stub; the real client needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * This stub only marks the client started, while the real client begins locating on start.
     */
    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    /** @return 0 when the request is taken, 1 when the client is not started */
    public synchronized int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> targets;
                synchronized (LocationClient.this) {
                    if (!started) {
                        return;
                    }
                    targets = new ArrayList<BDLocationListener>(listeners);
                }
                BDLocation location = locate();
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        return 0;
    }

    private BDLocation locate() {
        boolean address = option != null && option.isNeedAddress;
        return new BDLocation(TYPE_NETWORK_LOCATION, StandInPlace.latitude(), StandInPlace.longitude(),
                address ? StandInPlace.province() : null,
                address ? StandInPlace.city() : null,
                address ? StandInPlace.district() : null,
                address ? StandInPlace.street() : null,
                address ? StandInPlace.address() : null);
    }
}
