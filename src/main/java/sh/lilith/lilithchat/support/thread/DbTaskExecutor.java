/*
 * One background thread for database and storage housekeeping work: tasks run one at a time in the
 * order given, and periodic tasks share the same thread.
 */
package sh.lilith.lilithchat.support.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class DbTaskExecutor {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "lilithchat-db");
        thread.setDaemon(true);
        return thread;
    });

    private DbTaskExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Runs task after delayMs, then every periodMs. */
    public static void schedule(long delayMs, long periodMs, Runnable task) {
        EXECUTOR.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS);
    }
}
