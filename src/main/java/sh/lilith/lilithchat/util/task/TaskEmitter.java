/*
 * Receives the result of a task source.
 */
package sh.lilith.lilithchat.util.task;

public interface TaskEmitter<T> {
    void emit(T value);
}
