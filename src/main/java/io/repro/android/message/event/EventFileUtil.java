package io.repro.android.message.event;

import io.repro.android.Logger;
import io.repro.android.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

/**
 *  File utilities for event file writing.
 */

public class EventFileUtil {

    /**
     * Write an Event to the specified directory.
     * The file name is composed of "event_" prefix for identification,
     * then the timestamp of the event, a sequence number among the files
     * with the same timestamp, and ".json" suffix.
     */
    public static synchronized void writeEvent(Event event, File dest) {
        // Events are only logged and dropped on bad input; callers get no error signal.
        if (event == null) {
            Logger.error("EventFileUtil: The event must not be null.");
            return;
        }
        if (dest == null || !dest.exists()) {
            Logger.error("EventFileUtil: The destination directory for the event file does not exist or null.");
            return;
        }

        // The sequence is derived from files already written for the same timestamp, e.g. two
        // existing files give 3 and the name suffix "003". This count and the write are one step
        // only because the method is synchronized.
        int eventSequence = countEventFiles(event, dest) + 1;
        // The three-digit suffix caps each timestamp at 999 files; later events with that
        // timestamp are discarded.
        if (eventSequence > 999) {
            Logger.error("EventFileUtil: Reached maximum number of files.");
            return;
        }
        // Locale.US keeps the padded digits ASCII regardless of the device locale.
        String sequenceString = String.format(Locale.US, "%03d", eventSequence);
        String fileName = String.format("event_%s_%s.json", Utils.toFileNamePart(event.getTimestamp()), sequenceString);
        JSONObject eventJson = event.toJson();
        File file = new File(dest, fileName);
        try {
            // Events are written one file per event, so a failed write loses only this event.
            Utils.writeJsonToFile(eventJson, file, true);
        } catch (IOException e) {
            Logger.error("EventFileUtil: Failed to write an event file.", e);
        }
    }

    private static int countEventFiles(final Event event, File dir) {
        String[] eventFiles = dir.list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // The trailing underscore stops one timestamp prefix from also matching a longer
                // timestamp that starts with it.
                return filename.startsWith("event_" + Utils.toFileNamePart(event.getTimestamp()) + "_");
            }

        });
        // dir.list returns null on an I/O error; that is counted as zero existing files.
        if (eventFiles != null) {
            return eventFiles.length;
        } else {
            return 0;
        }
    }

    /**
     * Returns list of Event files. Only returns files that are not writable.
     */
    public static synchronized File[] listEventFiles(File dir) {
        if (dir == null || !dir.exists()) {
            Logger.error("EventFileUtil: The specified directory is null or non-existent.");
            return null;
        }
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.canWrite() && pathname.getName().startsWith("event_");
            }
        });
    }
}
