/*
 * Receives what a task source or its mapper threw.
 */
package sh.lilith.lilithchat.util.task;

public interface TaskErrorHandler {
    Object handle(Object errors);
}
