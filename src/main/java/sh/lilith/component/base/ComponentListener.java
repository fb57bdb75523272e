/*
 * Marker for the listeners a Components container registers for a component class.
 */
package sh.lilith.component.base;

public interface ComponentListener {
}
