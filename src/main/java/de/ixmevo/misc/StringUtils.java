package de.ixmevo.misc;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * String helpers, and one HTTP request to the shop server: a GET, or a POST
 * of its query as a form where the query carries the login, which is kept out of the URL that proxies and logs keep.
 * start() sends the request on its own thread; the accessors wait for the answer.
 * Every answer but getitempictures.do starts with a big-endian int32 status, which the
 * status and line accessors read themselves unless the stream was handed out first;
 * the rest is UTF-8 text, one record a line.
 */
public class StringUtils implements Runnable {

    private static final String HEX = "0123456789ABCDEF";

    private final String url;
    private final boolean async;
    private String userAgent = null;
    /** the screen that owns this request */
    private Object handler = null;
    private HttpConnection connection = null;
    private DataInputStream input = null;
    private IOException failure = null;
    private boolean started = false;
    private boolean done = false;
    private boolean closed = false;
    private boolean streamTaken = false;
    private boolean statusRead = false;
    private int status = 0;
    private String[] lines = null;

    /** @param async true: start() sends the request on its own thread, else on the caller's */
    public StringUtils(String url, boolean async) {
        this.url = url;
        this.async = async;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setHandler(Object handler) {
        this.handler = handler;
    }

    /** Sends the request, once. */
    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        if (async) {
            new Thread(this).start();
        } else {
            run();
        }
    }

    public void run() {
        HttpConnection c = null;
        DataInputStream in = null;
        IOException error = null;
        int query = url.indexOf('?');
        boolean login = query >= 0 && ("&" + url.substring(query + 1)).indexOf("&password=") >= 0;
        String address = login ? url.substring(0, query) : url;
        try {
            c = (HttpConnection) Connector.open(address);
            c.setRequestMethod(login ? HttpConnection.POST : HttpConnection.GET);
            if (userAgent != null) {
                c.setRequestProperty("User-Agent", userAgent);
            }
            if (login) {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.openOutputStream();
                out.write(url.substring(query + 1).getBytes("UTF-8"));
                out.close();
            }
            int code = c.getResponseCode();
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + address);
            }
            in = c.openDataInputStream();
        } catch (IOException e) {
            error = e;
        } catch (RuntimeException e) {
            // a malformed URL or a refused permission
            error = new IOException(e.toString());
        }
        synchronized (this) {
            connection = c;
            input = in;
            failure = error;
            done = true;
            notifyAll();
        }
        if (error != null || closed) {
            close();
        }
    }

    /** Aborts or ends the request: a caller waiting for it gets an IOException. */
    public void close() {
        HttpConnection c;
        DataInputStream in;
        synchronized (this) {
            closed = true;
            c = connection;
            in = input;
            notifyAll();
        }
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
        }
    }

    /** The answer's body; its reader reads the status itself, where the answer has one. */
    public DataInputStream getStream() throws IOException {
        await();
        streamTaken = true;
        return input;
    }

    /**
     * Sends the request if that has not been done, and returns the text lines of the answer.
     *
     * @throws ServerException if the answer's status is not 0
     */
    public String[] execute() throws IOException, ServerException {
        if (lines == null) {
            await();
            readStatus();
            lines = toLines(readText(input));
        }
        if (status != 0) {
            throw new ServerException(status);
        }
        return lines;
    }

    /** The answer's status: 0 for success, else the server's error code. */
    public int getErrorCode() {
        try {
            await();
            readStatus();
        } catch (IOException e) {
            // no answer, so no status: the line accessors report the failure
        }
        return status;
    }

    public int getCode() {
        return getErrorCode();
    }

    private synchronized void await() throws IOException {
        start();
        try {
            while (!done && !closed) {
                wait();
            }
        } catch (InterruptedException e) {
            throw new IOException("interrupted");
        }
        if (failure != null) {
            throw failure;
        }
        if (closed) {
            throw new IOException("request closed");
        }
    }

    private void readStatus() throws IOException {
        if (!statusRead && !streamTaken) {
            status = input.readInt();
            statusRead = true;
        }
    }

    /** Reads the rest of a stream as UTF-8 text. */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), "UTF-8");
    }

    /** Splits text into lines on '\n', dropping a '\r' before it and a trailing empty line. */
    public static String[] toLines(String text) {
        String[] parts = split(text, '\n');
        int count = parts.length;
        if (parts[count - 1].length() == 0) {
            count--;
        }
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            String line = parts[i];
            result[i] = line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
        }
        return result;
    }

    /** Splits text at each separator, keeping empty fields; null for null. */
    public static String[] split(String text, char separator) {
        if (text == null) {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Encodes a query parameter value: UTF-8 bytes, all but letters, digits and -_.~ as %XX. */
    public static String urlEncode(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        StringBuffer sb = new StringBuffer(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                sb.append((char) c);
            } else {
                sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
            }
        }
        return sb.toString();
    }

    public static String encode(String text) {
        return urlEncode(text);
    }
}
