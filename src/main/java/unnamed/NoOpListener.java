/*
 * Declares a package-private Listener that adds no members of its own.
 */
package unnamed;

final class NoOpListener implements Listener {

}
