// Stand-in for Kochava's event API: events go nowhere.
package com.kochava.tracker.events;

public final class Events {

    private static final Events INSTANCE = new Events();

    public static Events getInstance() {
        return INSTANCE;
    }

    /**
     * Sends nothing; Kochava's sends the event.
     */
    public void sendWithString(String eventName, String data) {
    }
}
