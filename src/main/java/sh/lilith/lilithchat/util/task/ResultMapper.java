/*
 * Receives the result of a task. Callers override either apply or map, two names for the same
 * step; each one defaults to the other.
 */
package sh.lilith.lilithchat.util.task;

public interface ResultMapper<T> {
    default Object apply(T value) {
        return map(value);
    }

    default Object map(T value) {
        return apply(value);
    }
}
