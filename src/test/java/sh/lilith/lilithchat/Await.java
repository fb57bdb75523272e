/*
 * Polls a condition for up to 10 s, idling the main looper before each check and sleeping 5 ms
 * between checks.
 */
package sh.lilith.lilithchat;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until the chat server's replies have been handled. */
final class Await {
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling comes before the check, so a condition that pending main-looper work makes
            // true passes on the first round.
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after a failed check, so a condition met on the last
            // round still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
