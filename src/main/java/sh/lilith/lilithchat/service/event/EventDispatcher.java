/*
 * Delivers posted events to the listeners registered for their type, on the posting thread.
 */
package sh.lilith.lilithchat.service.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton that keeps one listener list per event type; `register` and `post` can
 * run on different threads.
 */
public class EventDispatcher {
    public interface Listener {
        void onEvent(EventKeys.Type type, Object data);
    }

    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private final Map<EventKeys.Type, List<Listener>> listeners = new ConcurrentHashMap<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(EventKeys.Type type, Listener listener) {
        // `computeIfAbsent` creates each type's list atomically, so two first registrations cannot
        // drop one another. The copy-on-write list lets `post` iterate while another thread
        // registers, without a `ConcurrentModificationException`.
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /**
     * Listeners run in registration order on the caller's thread. A type with no listeners is
     * ignored, and an exception from one listener skips the rest.
     */
    public void post(EventKeys.Type type, Object data) {
        List<Listener> registered = listeners.get(type);
        if (registered != null) {
            for (Listener listener : registered) {
                listener.onEvent(type, data);
            }
        }
    }
}
