/*
 * The work behind a Task: it runs once and hands its result to the emitter, at once or later from
 * another thread.
 */
package sh.lilith.lilithchat.util.task;

public interface TaskSource<T> {
    void run(TaskEmitter<T> emitter);
}
