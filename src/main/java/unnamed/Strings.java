package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * The translation unit.
 */
public final class Strings {
    /** Translation table. */
    private static Hashtable translations = null;

    /** Language code. */
    private static String language;

    static {
        InputStream in = null;

        try {
            in = new RecordStorage().open("file://zh-cn.lang");

            translations = CssTokenizer.parseProperties(in, '=', "UTF-8");

            language = (String) translations.get("language_key");

            in.close();
        } catch (Throwable ex) {
            Log.error("Resource Bundle load failed.", ex);
        }

        if (language == null) {
            language = "EN";
        }
    }

    /** Private constructor. */
    private Strings() {}

    /**
     * Translate a key.
     *
     * @param key the key to translate.
     * @return the translation or key.
     */
    public static String translate(final String key) {
        String translated = null;

        if (translations != null) {
            translated = (String) translations.get(key);

            if (translated != null) {
                return translated;
            }
        }

        return key;
    }
}
