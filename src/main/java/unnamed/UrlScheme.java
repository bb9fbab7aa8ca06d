package unnamed;

/**
 * The URI scheme utility functions.
 */
public final class UrlScheme {
    /** Supported URI schemes. */
    public static final String[] schemes = new String[] {
        "http://", "file://", "history://", "bookmark://", "tel://"
    };

    /**
     * Find the scheme index of the URI.
     *
     * @param uri the URI to get scheme index from.
     * @return the scheme index of the URI, or 5 when no known scheme matches.
     */
    public static byte schemeIndex(final String uri) {
        if (uri == null) {
            return 5;
        }

        for (byte i = 0, s = (byte) schemes.length; i < s; i++) {
            if (uri.startsWith(schemes[i])) {
                return i;
            }
        }

        return 5;
    }

    /**
     * Strip the scheme part from the URI.
     *
     * @param uri the URI to strip.
     * @return the URI without scheme part.
     */
    public static String stripScheme(final String uri) {
        byte i = schemeIndex(uri);

        if (i == 5) {
            return uri;
        }
        return uri.substring(schemes[i].length());
    }
}
