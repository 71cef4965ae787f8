// Stand-in for the INFOnline measurement library's IOLSession (not served by Maven Central): one
// session per type that records whether it runs. Instead of sending the view events it is given,
// it keeps them while the session runs and drops them otherwise (an opted-out user is not measured).
package de.infonline.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class IOLSession {
    private static final String TAG = "IOLSession";
    private static final Map<IOLSessionType, IOLSession> sessions = new EnumMap<>(IOLSessionType.class);

    private final IOLSessionType type;
    private boolean running = false;
    private final List<IOLViewEvent> loggedEvents = new ArrayList<>();

    private IOLSession(IOLSessionType type) {
        this.type = type;
    }

    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        IOLSession session = sessions.get(type);
        if (session == null) {
            session = new IOLSession(type);
            sessions.put(type, session);
        }
        return session;
    }

    public synchronized void startSession() {
        running = true;
        Log.d(TAG, type + " session started");
    }

    public synchronized void terminateSession() {
        running = false;
        Log.d(TAG, type + " session terminated");
    }

    public synchronized boolean isSessionRunning() {
        return running;
    }

    public synchronized void logEvent(IOLViewEvent event) {
        if (running) {
            loggedEvents.add(event);
            Log.d(TAG, type + " logEvent " + event);
        } else {
            Log.d(TAG, type + " session not running, event dropped: " + event);
        }
    }

    /** The events logged while the session ran, oldest first. */
    public synchronized List<IOLViewEvent> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
