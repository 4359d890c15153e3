package app.version;

public final class SafeVersionReader {

    // Returns null when the Kotlin runtime is not on the class path
    public static String read() {
        // Only NoClassDefFoundError is caught; any other failure propagates to the caller.
        try {
            return z8.f_2.r.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
