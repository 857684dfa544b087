/*
 * Decides whether an incoming Event fires a configured trigger. Each abstract trigger class holds
 * its parsed criteria in protected fields and implements matches(): SingleEventTrigger compares
 * the event name, EventOccurrenceTrigger also requires the event's sequence to equal a configured
 * count, EventPropertyTrigger compares one property (falling back to extras) by string or numeric
 * rules, and SetUserProfileTrigger inspects the key, type and value properties of internal
 * set-user-profile events. The fromString helpers map wire strings to enum constants and throw
 * IllegalArgumentException for null or unknown input.
 */
package io.repro.android.message.event;

import androidx.annotation.NonNull;

import io.repro.android.ErrorReporter;
import io.repro.android.Logger;
import io.repro.android.Utils;

import java.io.Serializable;
import java.util.Locale;

/**
 * Trigger represents an event with optional criteria that an Event can match.
 */

public interface Trigger extends Serializable {
    boolean matches(Event event);

    enum TriggerType {
        TriggerTypeSingleEvent,
        TriggerTypeEventOccurrence,
        TriggerTypeEventProperty,
        TriggerTypeEventSetUserProfile;

        /**
         * Matching is exact and case-sensitive, so "Event" or " event" throws rather than mapping
         * to a type.
         */
        public static TriggerType fromString(String value) {
            if (value == null) {
                throw new IllegalArgumentException("Not a valid TriggerType: 'null'");
            } else if (value.equals("event")) {
                return TriggerTypeSingleEvent;
            } else if (value.equals("event_occurrence")) {
                return TriggerTypeEventOccurrence;
            } else if (value.equals("event_property")) {
                return TriggerTypeEventProperty;
            } else if (value.equals("set_user_profile")) {
                return TriggerTypeEventSetUserProfile;
            } else {
                throw new IllegalArgumentException("Not a valid TriggerType: " + value);
            }
        }
    }

    enum TriggerTargetType {
        TriggerTargetTypeUnknown,
        TriggerTargetTypeInAppMessage
    }

    abstract class TriggerBase implements Trigger {
        /**
         * Id of this trigger.
         */
        protected String id;
        /**
         * Only the id is stored; targetType is accepted but not kept anywhere.
         */
        public void setId( TriggerTargetType targetType, String id ){
            this.id = id;
        }
    }

    abstract class SingleEventTrigger extends TriggerBase {
        protected String eventName;

        @Override
        public boolean matches(Event event) {
            // eventName must be set before matching since equals is called on it; an event with a
            // null name simply fails to match.
            return eventName.equals(event.getName());
        }

        @NonNull
        @Override
        public String toString() {
            return "TriggerType::SingleEvent:" +
                    "\n    id: " + id +
                    "\n    event_name: " + eventName;
        }
    }

    abstract class EventOccurrenceTrigger extends TriggerBase {

        protected String eventName;
        protected long occurrence;
        protected EventOccurrenceOperator operator;

        @Override
        public boolean matches(Event event) {
            if (!eventName.equals(event.getName())) {
                return false;
            }
            // The trigger keeps no count of its own and relies on the sequence carried by the
            // event, set through EventRecord.Builder.setSequence; with occurrence 3 only the event
            // whose sequence is exactly 3 matches, and the fourth does not.
            int eventSequence = event.getSequence();
            Logger.info(String.format(Locale.US, "Advance Trigger state (occurrence) from %s -> %s with limit %s. Event: %s",
                    eventSequence-1, eventSequence, occurrence, eventName));
            // Any operator other than Equal, including an unset one, gives no match.
            if (operator != EventOccurrenceOperator.Equal) {
                return false;
            }
            return eventSequence == occurrence;
        }

        @NonNull
        @Override
        public String toString() {
            return "TriggerType::EventOccurrence:" +
                    "\n    id: " + id +
                    "\n    event_name: " + eventName +
                    "\n    occurrence: " + occurrence +
                    "\n    cmp_op: " + operator.name();
        }

        public enum EventOccurrenceOperator {
            Equal;
            public static EventOccurrenceOperator fromString(String value) {
                if (value == null) {
                    throw new IllegalArgumentException("Not a valid ComparisonOperatorType: 'null'");
                } else if (value.equals("equals")) {
                    return Equal;
                } else {
                    throw new IllegalArgumentException("Not a valid ComparisonOperator: " + value);
                }
            }
        }
    }

    abstract class EventPropertyTrigger extends TriggerBase {

        protected String eventName;
        protected String propertyName;
        protected String propertyValue;
        protected EventPropertyOperator operator;

        @Override
        public boolean matches(Event event) {
            if (!eventName.equals(event.getName())) {
                return false;
            }
            // Properties take precedence: extras are consulted only when the property is absent or
            // mapped to null, and getProperties must return a non-null map, which
            // EventRecord.build guarantees.
            Object eventPropertiesValue = event.getProperties().get(propertyName);
            if (eventPropertiesValue == null && event.getExtras() != null) {
                eventPropertiesValue = event.getExtras().get(propertyName);
            }

            // A value missing from both maps matches only under NotEqual; for example,
            // does_not_equal "gold" with no such property is true, while equals, contains and the
            // numeric operators are all false.
            if (eventPropertiesValue == null) {
                return operator == EventPropertyOperator.NotEqual;
            } else if (eventPropertiesValue instanceof  String) {
                // For string event properties, "more_than_or_equal" and "less_than_or_equal"
                // compare numerically; the other operators compare as strings.
                if (operator == EventPropertyOperator.MoreThanOrEqual
                        || operator == EventPropertyOperator.LessThanOrEqual) {
                    // The outcome then depends on both the event string and the trigger value
                    // converting to valid doubles; for example "10" with more_than_or_equal "9"
                    // compares 10.0 against 9.0 and matches.
                    return matchesAsDouble(eventPropertiesValue);
                } else {
                    return matchesAsString(eventPropertiesValue);
                }
            } else if (eventPropertiesValue instanceof Number) {
                if (operator == EventPropertyOperator.Contains) {
                    // 'contains' operator should compare numeric event property as a string.
                    return matchesAsString(eventPropertiesValue);
                } else {
                    // Equal and NotEqual on numbers compare numerically here, so Integer 5 against
                    // trigger value "5.0" compares 5.0 with 5.0 when both convert.
                    return matchesAsDouble(eventPropertiesValue);
                }
            } else {
                // Booleans, nested maps and any other type never match, whatever the operator.
                Logger.error("Event property values must be either String or Number subclass. Was: " +
                        eventPropertiesValue.getClass().getSimpleName());
                return false;
            }

        }

        private boolean matchesAsString(Object eventPropertiesValue) {
            // Numbers are rendered with String.valueOf, so a Double 1.5 is searched as "1.5" and
            // an Integer 7 as "7".
            String eventValue = (eventPropertiesValue instanceof String) ? (String) eventPropertiesValue :
                    (eventPropertiesValue instanceof Number) ? String.valueOf(eventPropertiesValue) : null;

            if (eventValue == null) {
                ErrorReporter.report("Event Property Value must be either String or Number class. It was: " + eventPropertiesValue);
                return false;
            }

            String operatorName = operator.name();
            Logger.debug("Compare as STRING type " + eventValue + " with " + propertyValue + " via operator " + operatorName );

            // MoreThanOrEqual and LessThanOrEqual are not handled here and fall through to false;
            // matches routes those operators to matchesAsDouble instead.
            switch (operator) {
                case Equal:
                    return eventValue.equals(propertyValue);
                case NotEqual:
                    return !eventValue.equals(propertyValue);
                case Contains:
                    return eventValue.contains(propertyValue);
            }
            return false;
        }

        private boolean matchesAsDouble(Object eventPropertiesValue) {
            Double eventPropertyDouble =  Utils.toDouble(eventPropertiesValue);
            Double valueDouble = Utils.toDouble((Object) propertyValue);

            // A failed conversion on either side yields no match for every operator, NotEqual
            // included.
            if (!Utils.isValidDouble(eventPropertyDouble) || !Utils.isValidDouble(valueDouble)) {
                Logger.debug(String.format(Locale.US, "event property value or trigger value were not converted to "
                                + "valid Double for TriggerEventProperty, event property: %s, trigger value: %s",
                        eventPropertiesValue, propertyValue));
                return false;
            }

            String operatorName = operator.name();
            Logger.debug(String.format(Locale.US, "Compare as DOUBLE type %.3f with %.3f via operator %s",
                    eventPropertyDouble, valueDouble, operatorName));

            // Double.compareTo gives the ordering sign; for example 7.5 against 10.0 is negative,
            // so LessThanOrEqual matches and MoreThanOrEqual does not. It also orders -0.0 below
            // 0.0, so those two are not Equal here.
            int compareResult = eventPropertyDouble.compareTo(valueDouble);

            // Contains has no case here and returns false; matches only sends Contains to
            // matchesAsString.
            switch (operator) {
                case Equal:
                    return compareResult == 0;
                case NotEqual:
                    return compareResult != 0;
                case MoreThanOrEqual:
                    return compareResult >= 0;
                case LessThanOrEqual:
                    return compareResult <= 0;
            }
            return false;
        }

        @NonNull
        @Override
        public String toString() {
            return "TriggerType::EventProperty:" +
                    "\n    id: " + id +
                    "\n    event_name: " + eventName +
                    "\n    property_name: " + propertyName +
                    "\n    property_value: " + propertyValue +
                    "\n   cmp_op: " + operator.name();
        }

        public enum EventPropertyOperator {
            Equal,
            NotEqual,
            MoreThanOrEqual,
            LessThanOrEqual,
            Contains;
            /**
             * These are the wire strings of the operators, matched exactly; "equals" is shared
             * with EventOccurrenceOperator.fromString.
             */
            public static EventPropertyOperator fromString(String value) {
                if (value == null) {
                    throw new IllegalArgumentException("Not a valid ComparisonOperatorType: 'null'");
                } else if (value.equals("equals")) {
                    return Equal;
                } else if (value.equals("does_not_equal")) {
                    return NotEqual;
                } else if (value.equals("more_than_or_equal")) {
                    return MoreThanOrEqual;
                } else if (value.equals("less_than_or_equal")) {
                    return LessThanOrEqual;
                } else if (value.equals("contains")) {
                    return Contains;
                } else {
                    throw new IllegalArgumentException("Not a valid ComparisonOperator: " + value);
                }
            }
        }
    }

    abstract class SetUserProfileTrigger extends TriggerBase {
        protected String key;
        protected String value;

        @NonNull
        @Override
        public String toString() {
            return "TriggerType::SetUserProfile:" +
                    "\n    id: " + id +
                    "\n    key: " + key +
                    "\n    value: " + value;
        }


        @Override
        public boolean matches(Event event) {
            // Only internal set-user-profile events qualify; the event name is not consulted at
            // all.
            if (event.getType() != Event.Type.EventTypeInternalSetUserProfile) {
                return false;
            }
            Object eventPropKey   = event.getProperties().get("key");
            Object eventPropType  = event.getProperties().get("type");
            Object eventPropValue = event.getProperties().get("value");
            // All three properties are required; a missing one is reported and treated as no
            // match.
            if (   eventPropKey == null
                    || eventPropType == null
                    || eventPropValue == null) {
                ErrorReporter.report("SetUserProfile event properties must contain keys: "
                        + "'key', 'type' and 'value'. But was: "
                        + event.getProperties());
                return false;
            }
            if (!(eventPropKey instanceof String)) {
                ErrorReporter.report("SetUserProfileEvent'key must be String. But was: "
                        +eventPropKey);
                return false;
            }
            String eventKey = (String )eventPropKey;
            // The key must match exactly before the type is examined, so events for other profile
            // keys return false without any report.
            if (!key.equals(eventKey)) {
                // key is incompatible with event
                return false;
            }
            if (!(eventPropType instanceof String)) {
                ErrorReporter.report("SetUserProfileEvent'property must be String. But was: "
                        +eventPropType);
                return false;
            }
            String eventPropTypeString = (String )eventPropType;
            // The "string" type compares exactly; a "string" type whose value is not a String
            // falls through to the warning below.
            if ( eventPropTypeString.equals("string")
                    && (eventPropValue instanceof String) ) {
                boolean matched = value.equals(eventPropValue);
                Logger.debug(String.format(Locale.US, "Will compare: %s == %s Results: %s",
                        eventPropValue, value, matched ? "TRUE" : "FALSE"));
                return matched;
            }
            // Both "int" and "decimal" compare numerically; for example event value 2.5 against
            // trigger value "2.50" gives compareTo 0 and matches, provided both convert to valid
            // doubles.
            if ( eventPropTypeString.equals("int")
                    || eventPropTypeString.equals("decimal") ) {
                Double eventPropDouble = Utils.toDouble(eventPropValue);
                Double triggerDouble   = Utils.toDouble((Object) value);

                if(Utils.isValidDouble(eventPropDouble) && Utils.isValidDouble(triggerDouble)){
                    boolean matched = eventPropDouble.compareTo(triggerDouble) == 0;
                    Logger.debug(String.format(Locale.US, "Will compare: %s == %s Results: %s",
                            eventPropValue, value, matched ? "TRUE" : "FALSE"));

                    return matched;
                } else {
                    Logger.debug(String.format(Locale.US, "SetUserProfile event property value or trigger value were not converted to valid Double, event property: %s, trigger value: %s",
                            eventPropValue, value));
                }
                return false;
            }
            // Reached for any other type name or a "string" type with a non-String value; it logs
            // both values with their classes and reports no match.
            Logger.warn(String.format(Locale.US, "Failed to compare '%s'::(%s) == '%s'::(%s) (PropType was: '%s')",
                    value, value.getClass().getSimpleName(),
                    eventPropValue, eventPropValue.getClass().getSimpleName(),
                    eventPropTypeString));
            return false;
        }
    }
}
