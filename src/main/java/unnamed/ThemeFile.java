/*
 * The key=value table of one theme file, a MIDlet resource named like "file://theme.properties".
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ThemeFile {

	final Hashtable values;

	public ThemeFile(String path) throws IOException {
		InputStream in = new RecordStorage().open(path);
		if (in == null) {
			throw new IOException("theme not found: " + path);
		}
		try {
			values = CssTokenizer.parseProperties(in, '=', "UTF-8");
		} finally {
			in.close();
		}
	}
}
