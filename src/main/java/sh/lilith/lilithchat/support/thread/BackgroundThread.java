/*
 * A named worker thread that runs posted tasks one at a time, in post order.
 */
package sh.lilith.lilithchat.support.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundThread {
    private final String name;
    private ExecutorService executor;

    public BackgroundThread(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}
