/*
 * Holds an HTTP response or a given stream, together with the URL parts, character encoding and
 * content length. The connection constructor takes the encoding from the connection, then from the
 * Content-Encoding header, and otherwise uses UTF-8. It reads the length from Content-Length or
 * "len", then splits the URL with parseUrl. The input stream opens only on the first
 * getInputStream call, and close releases the stream and then the connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class HttpSource {
  private String host;
  private String scheme;
  private String path;
  private String query;
  private int port;
  private String encoding;
  private HttpConnection connection = null;
  private InputStream stream = null;
  private int contentLength = 0;

  /**
   * This constructor has no connection, so port stays 0 and query stays null. getBaseUrl then
   * appends ":0" for any scheme other than file.
   */
  public HttpSource(final String host, final String scheme, final String path, final String encoding, final InputStream stream) {
    this.host = host;
    this.scheme = scheme;
    this.path = path;
    this.encoding = encoding;
    this.stream = stream;
  }

  public HttpSource(final String url, final HttpConnection connection) {
    this.connection = connection;

    encoding = connection.getEncoding();
    if (encoding == null) {
      String encodingFromHeader = null;
      try {
        encodingFromHeader = connection.getHeaderField("Content-Encoding");
      } catch (final IOException e) {
        Log.error("Failed to read header field content-type", e);
      }
      if (encodingFromHeader != null) {
        encoding = encodingFromHeader;
      } else {
        encoding = "UTF-8";
      }
    }

    if (connection == null) {
      throw new NullPointerException("connection is null.");
    }
    try {
      String value = connection.getHeaderField("Content-Length");
      if (value != null) {
        // A header value that is not numeric throws NumberFormatException out of the constructor;
        // only IOException is caught here.
        contentLength = Integer.parseInt(value);
      } else {
        // Used only when Content-Length is absent.
        value = connection.getHeaderField("len");
        if (value != null) {
          contentLength = Integer.parseInt(value);
        } else {
          // no length given (a chunked reply): it stays 0, unknown
        }
      }
    } catch (final IOException e) {
      Log.error("Failed to read header field Content-Length", e);
    }

    parseUrl(url);
  }

  public final void parseUrl(final String url) {

  /* Search the protocol */
    int delimOffset = url.indexOf("://");
    // A result of -1 means there is no "://", and 0 means there is no scheme in front of it; both
    // are rejected.
    if (delimOffset <= 0) {
      throw new IllegalArgumentException("no protocol");
    }

    scheme = url.substring(0, delimOffset);

/* Search URI */
    final int uriOffset = delimOffset + ("://".length());

/* Search path */
    delimOffset = url.indexOf('/', uriOffset);
    // With no slash after the authority, the rest is host with an optional port, and path and
    // query are left untouched.
    if (delimOffset < 0) {
/* Must not contains '/' */
      int colon = url.indexOf(':', scheme.length() + "://".length());
      if (colon == 0) {
        throw new IllegalArgumentException("://:");
      }

      if (colon > 0) {
        port = Integer.parseInt(url.substring(colon + 1));
        host = url.substring(scheme.length() + "://".length(), colon);

      } else {
        port = 80;
        host = url.substring(scheme.length() + "://".length());

      }
      return;

    } else if (delimOffset == 0) {
      throw new IllegalArgumentException(":///");
    }

/* contains '/' */
    int colon = url.indexOf(':', scheme.length() + "://".length());
    if (colon == 0) {
      throw new IllegalArgumentException("://:");
    }

    if (colon > 0 && colon < delimOffset) {
      port = Integer.parseInt(url.substring(colon + 1, delimOffset));
      host = url.substring(scheme.length() + "://".length(), colon);

    } else {
      port = 80;
      host = url.substring(scheme.length() + "://".length(), delimOffset);

    }
/* Rest of string is path and ? query (if query exist) */
    String restOfString = url.substring(delimOffset);
    delimOffset = restOfString.indexOf('?');
    if (delimOffset < 0) {
      path = restOfString;

    } else {
      path = restOfString.substring(0, delimOffset);
      // The query is stored without its "?".
      query = restOfString.substring(delimOffset + 1);
    }

  }

  public final String getBaseUrl() {
    // For the file scheme, host and port are dropped.
    if ("file".equals(scheme)) {
      return (scheme) + "://";

    } else if (port == 80) {
      return (scheme) + "://" + (host);

    } else {
      return (scheme) + "://" + (host) + ":" + (port);

    }

  }

  public final String getFullUrl() {
    // The query is not part of the full URL.
    return (getBaseUrl()) + (getPath());

  }

  public final String getHost() {
    return host;
  }

  public final String getPath() {
    if (path == null) {
      return "";

    } else {
      return path;
    }

  }

  public final String getScheme() {
    return scheme;
  }

  public final String getQuery() {
    return query;
  }

  public final String getEncoding() {
    if (encoding != null) {
      return encoding;
    }

    return "UTF-8";
  }

  public final InputStream getInputStream() throws IOException {
    // Opens the stream once; later calls return the same stream until close sets it back to null.
    if (stream == null && connection != null) {
      stream = connection.openInputStream();

    }
    return stream;
  }

  public final HttpConnection getConnection() {
    return connection;
  }

  /**
   * Fields are set to null once closed, so a second close does nothing. If the stream fails to
   * close, the connection stays open and the exception is rethrown.
   */
  public final void close() throws IOException {
    try {
      if (stream != null) {
        stream.close();
        stream = null;

      }

      if (connection != null) {
        connection.close();
        connection = null;

      }

    } catch (final IOException e) {
      Log.warn((("Failed to close connection ")) + (getBaseUrl()));
      throw e;

    }

  }

  public final int getContentLength() {
    // The value is 0 when neither length header was present or could be read.
    return contentLength;
  }

}
