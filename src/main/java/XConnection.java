/*
 * Implements HttpConnection without any network. Request properties go into a table. Every
 * response is HTTP_OK with an empty body and an unknown length, and both output streams fail with
 * IOException. The remaining getters return null, zero or the default they are given. A reader of
 * such a connection therefore sees the end of the stream at once, and DownloadTest shows an sms
 * address ending as done with empty text.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

// The connection of an "sms" address, which Connector does not open as HTTP:
// it keeps the request properties and answers HTTP_OK with no body.
final class XConnection implements HttpConnection {

    /**
     * Hashtable throws NullPointerException for a null key or value.
     */
    private final Hashtable properties = new Hashtable();

    public void setRequestProperty(String key, String value) {
        // Setting the same key again replaces the earlier value.
        properties.put(key, value);
    }

    public String getRequestProperty(String key) {
        return (String) properties.get(key);
    }

    public int getResponseCode() {
        return HTTP_OK;
    }

    public InputStream openInputStream() {
        // Each call returns a new empty stream, which reads -1 straight away.
        return new ByteArrayInputStream(new byte[0]);
    }

    public DataInputStream openDataInputStream() {
        return new DataInputStream(openInputStream());
    }

    public long getLength() {
        // -1 means the length is unknown, so a reader has to read until the end of the stream.
        return -1;
    }

    /**
     * Does nothing, so calling it again does no harm.
     */
    public void close() {
    }

    public OutputStream openOutputStream() throws IOException {
        throw new IOException("no output");
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        throw new IOException("no output");
    }

    public String getURL() { return null; }
    public String getProtocol() { return null; }
    public String getHost() { return null; }
    public String getFile() { return null; }
    public String getRef() { return null; }
    public String getQuery() { return null; }
    public int getPort() { return 0; }
    public String getRequestMethod() { return null; }
    public void setRequestMethod(String method) { }
    public String getResponseMessage() { return null; }
    public long getExpiration() { return 0; }
    public long getDate() { return 0; }
    public long getLastModified() { return 0; }
    public String getHeaderField(String name) { return null; }
    /**
     * With no headers at all, the caller's default is always returned.
     */
    public int getHeaderFieldInt(String name, int def) { return def; }
    public long getHeaderFieldDate(String name, long def) { return def; }
    public String getHeaderField(int n) { return null; }
    public String getHeaderFieldKey(int n) { return null; }
    public String getType() { return null; }
    public String getEncoding() { return null; }
}
