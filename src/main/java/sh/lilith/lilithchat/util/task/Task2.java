/*
 * Another name for TaskSource, kept for the callers that use it.
 */
package sh.lilith.lilithchat.util.task;

public interface Task2<T> extends TaskSource<T> {
}
