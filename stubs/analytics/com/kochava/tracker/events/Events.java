// Stand-in for Kochava's event API: keeps each event sent, as "name=data", for a run or test to read.
package com.kochava.tracker.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Events {

    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final Events INSTANCE = new Events();

    public static Events getInstance() {
        return INSTANCE;
    }

    public void sendWithString(String eventName, String data) {
        SENT.add(eventName + "=" + data);
    }
}
