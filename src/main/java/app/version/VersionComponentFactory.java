/*
 * Static helpers that wrap a LibraryVersion in a d_2 value, either from a fixed name and version
 * or from a name and a Context read through the container.
 */
package app.version;

import android.content.Context;

import j4.d_2;
import j4.e_2;
import j4.q_2;

public class VersionComponentFactory {

    public static d_2<?> ofVersion(String libraryName, String version) {
        return d_2.i(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static d_2<?> ofContextVersion(String libraryName,
                                          ContextNameExtractor<Context> nameExtractor) {
        return d_2.j(LibraryVersion.class)
                .b(q_2.j(Context.class))
                .f((container -> {
                    // The LibraryVersion is built only when this lambda runs, using the
                    // extractor's result for the container's Context as its version string.
                    return buildFromContext(libraryName, nameExtractor, container);
                })).d();
    }

    private static LibraryVersion buildFromContext(String libraryName,
                                                   ContextNameExtractor<Context> nameExtractor,
                                                   e_2 container) {
        return LibraryVersion.create(libraryName,
                nameExtractor.extractName(container.a(Context.class)));
    }

    public interface ContextNameExtractor<T> {
        String extractName(T context);
    }
}
