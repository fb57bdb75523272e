/*
 * Declares a comparison whose sign orders the receiver against another value.
 */
package sh.lilith.lilithchat.im.storage;

public interface Orderable<T> {
    /**
     * e.g. left.compareTo(right) = 1, means
     * left is greater than the right.
     */
    int compareTo(T src);
}
