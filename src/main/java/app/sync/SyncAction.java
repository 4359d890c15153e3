/*
 * Base action type emitted by the view; the private constructor limits subclasses to classes
 * nested inside it.
 */
package app.sync;

public abstract class SyncAction {
    private SyncAction() {
    }
}
