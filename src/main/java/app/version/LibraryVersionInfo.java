/*
 * Builds a version string from LibraryVersion entries. One part is formatted once in the
 * constructor, and another is re-read from VersionSource on each describe call. component chains
 * calls on d_2 with a lambda that passes its container to create.
 */
package app.version;

import j4.d_2;
import j4.e_2;
import j4.q_2;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionInfo implements VersionInfo {

    private final VersionSource versionSource;
    private final String baseVersion;

    LibraryVersionInfo(Set<LibraryVersion> baseVersionComponents, VersionSource versionSource) {
        this.baseVersion = formatVersions(baseVersionComponents);
        this.versionSource = versionSource;
    }

    public static d_2<VersionInfo> component() {
        return d_2.c(VersionInfo.class)
                .b(q_2.l(LibraryVersion.class))
                .f((container) -> {
                    return create(container);
                })
                .d();
    }

    private static VersionInfo create(e_2 componentContainer) {
        return new LibraryVersionInfo(componentContainer.b(LibraryVersion.class),
                VersionSource.getInstance());
    }

    /**
     * Each entry becomes name/version, joined by single spaces with none trailing: entries (a, 1)
     * and (b, 2) give "a/1 b/2", and an empty set gives an empty string; order follows the set's
     * iterator.
     */
    private static String formatVersions(Set<LibraryVersion> versions) {
        StringBuilder version = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();

        while (iterator.hasNext()) {
            LibraryVersion next = iterator.next();
            version.append(next.getLibraryName()).append('/').append(next.getVersion());
            if (iterator.hasNext()) version.append(' ');
        }
        return version.toString();
    }

    @Override
    public String describe() {
        // The joining space is added only when registered versions exist.
        return versionSource.getRegisteredVersions().isEmpty() ?
                baseVersion : baseVersion + " " + formatVersions(versionSource.getRegisteredVersions());
    }


}
