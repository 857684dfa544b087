/*
 * Holds one tracked event and turns it into JSON. The constructor is private, so instances come
 * from the nested Builder, whose setters write straight into a single EventRecord. build() fills
 * in a current-time timestamp and an empty property map when none were set, then returns that same
 * object. toJson() always emits name and tracked_at, adds properties when they convert, extras
 * only when non-empty, and metadata when present; createAppForegroundEvent is a ready-made builder
 * call for the internal foreground type.
 */
package io.repro.android.message.event;

import androidx.annotation.NonNull;

import io.repro.android.Logger;
import io.repro.android.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Event implementation, composed through {@link Builder}.
 */

public class EventRecord implements Event {
    private Type type;
    private String name;
    private String timestamp;
    private Map<String, Object> properties;
    private int sequence;
    private JSONObject metadata;
    private Map<String, Object> extras;

    private EventRecord() {}

    /**
     * Null values become JSONObject.NULL so the key is kept rather than dropped; if any put
     * throws, the whole conversion is abandoned and null is returned.
     */
    private static JSONObject mapToJson(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            try {
                jsonObject.put(entry.getKey(), (value == null) ? JSONObject.NULL : value);
            } catch (JSONException e) {
                Logger.error("Event: Failed to convert Map to JSON object.");
                return null;
            }
        }
        return jsonObject;
    }

    public static Event createAppForegroundEvent() {
        return new EventRecord.Builder()
                .setName("___repro___app_launch_and_web_session_start")
                .setType(Type.EventTypeInternalAppCameToForeground)
                .setTimestamp(new Date())
                .build();
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public JSONObject toJson() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("tracked_at", timestamp);
        if (properties != null) {
            JSONObject json = mapToJson(properties);
            // A failed conversion omits the properties key entirely instead of sending a partial
            // object.
            if (json != null) map.put("properties", json);
        }
        // An empty extras map is treated like a missing one, so no empty "extras" object is
        // written.
        if (extras != null && extras.size() > 0) {
            map.put("extras", extras);
        }
        if (metadata != null) {
            map.put("metadata", metadata);
        }
        return new JSONObject(map);
    }

    @NonNull
    @Override
    public String toString() {
        return "Type: '" + type.name() +
                "', Name: '" + name +
                "', Timestamp: '" + timestamp +
                "', Properties: " + properties.toString();
    }

    /**
     * The builder owns one EventRecord from its creation and build() returns that instance, not a
     * copy, so a setter called after build() still changes the built event.
     */
    public static class Builder {

        private EventRecord event = new EventRecord();

        public Builder setSequence(int sequence) {
            event.sequence = sequence;
            return this;
        }

        public Builder setType(Type eventType) {
            event.type = eventType;
            return this;
        }

        public Builder setName(String name) {
            event.name = name;
            return this;
        }

        public Builder setTimestamp(Date date) {
            // Only the formatted string is kept, not the Date, and that string is what toJson
            // writes as tracked_at.
            event.timestamp = Utils.toTimestampString(date);
            return this;
        }

        public Builder setProperties(Map<String, Object> properties) {
            event.properties = properties;
            return this;
        }

        public Builder setExtras(Map<String, Object> extras) {
            event.extras = extras;
            return this;
        }

        public Builder setMetadata(JSONObject metadata) {
            event.metadata = metadata;
            return this;
        }

        public EventRecord build() {
            if (event.timestamp == null) {
                // default to the current time
                event.timestamp = Utils.toTimestampString(new Date());
            }
            if (event.properties == null) {
                // default to empty properties
                event.properties = new HashMap<String, Object>();
            }
            return event;
        }

    }

}
