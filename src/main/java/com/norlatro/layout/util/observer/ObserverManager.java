package com.norlatro.layout.util.observer;

import java.util.Observable;

/**
 * Pages that want to hear of changes to the user's coins ("success" after a recharge).
 */
public class ObserverManager extends Observable {
    private static final ObserverManager INSTANCE = new ObserverManager();

    public static ObserverManager getInstance() {
        return INSTANCE;
    }
}
