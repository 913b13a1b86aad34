/*
 * Stand-in for the connection to the billing/licence service that the monthly subscription check
 * talks to (HttpGetter uses it for "sms" addresses). That service is not rebuilt here, so this
 * connection always refuses: opening its input stream throws IOException, and HttpGetter then
 * returns its fixed error text. Everything else does nothing.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * Implements HttpConnection with no network behind it: all four stream openers and the response
 * code and message throw IOException, header lookups give null or the caller's default, and URL
 * parts give null or 0. Under the HttpConnection contract these would describe a real request and
 * response. Only the request method is kept.
 */
public final class XConnection implements HttpConnection {
    private String requestMethod = GET;

    public XConnection() {
    }

    public String getURL() { return null; }
    public String getProtocol() { return "sms"; }
    public String getHost() { return null; }
    public String getFile() { return null; }
    public String getRef() { return null; }
    public String getQuery() { return null; }
    public int getPort() { return 0; }
    public String getRequestMethod() { return requestMethod; }
    public void setRequestMethod(String method) throws IOException { requestMethod = method; }
    public String getRequestProperty(String key) { return null; }
    public void setRequestProperty(String key, String value) throws IOException { }
    public int getResponseCode() throws IOException { throw new IOException("no billing service"); }
    public String getResponseMessage() throws IOException { throw new IOException("no billing service"); }
    public long getExpiration() throws IOException { return 0; }
    public long getDate() throws IOException { return 0; }
    public long getLastModified() throws IOException { return 0; }
    public String getHeaderField(String name) throws IOException { return null; }
    public int getHeaderFieldInt(String name, int def) throws IOException { return def; }
    public long getHeaderFieldDate(String name, long def) throws IOException { return def; }
    public String getHeaderField(int n) throws IOException { return null; }
    public String getHeaderFieldKey(int n) throws IOException { return null; }
    public String getType() { return null; }
    public String getEncoding() { return null; }
    public long getLength() { return -1; }

    public InputStream openInputStream() throws IOException {
        throw new IOException("no billing service");
    }

    public DataInputStream openDataInputStream() throws IOException {
        throw new IOException("no billing service");
    }

    public OutputStream openOutputStream() throws IOException {
        throw new IOException("no billing service");
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        throw new IOException("no billing service");
    }

    public void close() throws IOException { }
}
