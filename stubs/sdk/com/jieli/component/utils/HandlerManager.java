// Stand-in for the vendor SDK's handler holder: one shared main-looper Handler.
package com.jieli.component.utils;

import android.os.Handler;
import android.os.Looper;

public final class HandlerManager {

    private static volatile HandlerManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HandlerManager() {
    }

    public static HandlerManager getInstance() {
        if (instance == null) {
            synchronized (HandlerManager.class) {
                if (instance == null) instance = new HandlerManager();
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
