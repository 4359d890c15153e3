/*
 * Something that can be released and asked whether it already was.
 */
package app.disposable;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
