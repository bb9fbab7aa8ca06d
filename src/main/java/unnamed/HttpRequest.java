/*
 * A page's request and link handler. open() sends an http URL through the transcoding proxy
 * (ProxyUrlBuilder: Process for pages, ImageProcess for images) over an HttpConnection; a file://
 * URL is one of the MIDlet's own resources. The page's own request (main = true) is kept, so that
 * getUrl is the page's address (the referer of its images) and Page.closeStreams can close it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class HttpRequest {
	public HttpConnection connection;
	private HttpSource source;
	private String url;

	public HttpSource getSource() {
		return source;
	}

	public String getUrl() {
		return url;
	}

	public HttpSource open(String url, String method, Hashtable headers, byte[] data, boolean main,
			boolean isImage) throws IOException {
		HttpSource s;
		if (UrlScheme.schemeIndex(url) == 1) {
			String name = UrlScheme.stripScheme(url);
			InputStream in = getClass().getResourceAsStream("/" + name);
			if (in == null) {
				throw new IOException("no resource " + url);
			}
			s = new HttpSource("", "file", name, "UTF-8", in);
		} else {
			ProxyUrlBuilder proxy = new ProxyUrlBuilder();
			proxy.buildUrl(url, isImage);
			HttpConnection c = (HttpConnection) Connector.open(proxy.getUrl());
			if (main) {
				// the cancel key closes it while it waits for the answer
				connection = c;
			}
			c.setRequestMethod(method);
			if (headers != null) {
				for (Enumeration e = headers.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					c.setRequestProperty(key, (String) headers.get(key));
				}
			}
			if (data != null) {
				OutputStream out = c.openOutputStream();
				out.write(data);
				out.close();
			}
			// the source keeps the address asked for, not the proxy's, so links resolve against it
			s = new HttpSource(url, c);
		}
		if (main) {
			this.url = url;
			source = s;
			connection = s.getConnection();
		}
		return s;
	}
}
