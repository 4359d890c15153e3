/*
 * Anything that can report bounds; both tree nodes and leaf items implement it.
 */
package index.strtree;

public interface Boundable {
   Object getBounds();
}
