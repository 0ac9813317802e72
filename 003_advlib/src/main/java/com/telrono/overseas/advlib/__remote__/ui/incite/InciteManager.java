package com.telrono.overseas.advlib.__remote__.ui.incite;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus of the SDK. Observers (reward video observer, download bars, landing pages,
 * install observers) register here and each one hears every EventMessage sent; each observer
 * decides from message.what and message.obj whether the event is meant for it. Delivery is
 * synchronous on the sender's thread. post, sendMessage and sendEvent are the same operation under
 * the names the callers use; addListener/removeListener are the same as register/unregister.
 * The observer list is kept here (not in Observable's changed flag) so that events sent from two
 * threads at once are both delivered; observers get this manager as their Observable.
 */
public class InciteManager extends Observable {

    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

    private static volatile InciteManager sInstance;

    public static InciteManager getInstance() {
        if (sInstance == null) {
            synchronized (InciteManager.class) {
                if (sInstance == null) {
                    sInstance = new InciteManager();
                }
            }
        }
        return sInstance;
    }

    private InciteManager() {
    }

    public void register(Observer observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void unregister(Observer observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    @Override
    public void addObserver(Observer o) {
        register(o);
    }

    @Override
    public void deleteObserver(Observer o) {
        unregister(o);
    }

    @Override
    public void deleteObservers() {
        observers.clear();
    }

    @Override
    public int countObservers() {
        return observers.size();
    }

    public void addListener(Observer observer) {
        register(observer);
    }

    public void removeListener(Observer observer) {
        unregister(observer);
    }

    /**
     * Sends the message to every registered observer. Observers may unregister themselves while
     * handling it: the loop runs over a snapshot of the list.
     */
    public void post(EventMessage message) {
        if (message == null) {
            return;
        }
        for (Observer observer : observers) {
            observer.update(this, message);
        }
    }

    @Override
    public void notifyObservers(Object arg) {
        if (arg instanceof EventMessage) {
            post((EventMessage) arg);
        }
    }

    public void sendMessage(EventMessage message) {
        post(message);
    }

    public void sendEvent(EventMessage message) {
        post(message);
    }
}
