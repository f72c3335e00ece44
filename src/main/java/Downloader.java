/*
 * Downloads the bytes at a URL on a background thread and reports progress to a listener.
 * startDownload percent-encodes the address and starts a thread whose run calls download, which
 * fills data and dataPos. Progress goes to the listener set by setListener as a state code and a
 * value: 0 at start, 2 with a percentage, 1 when done, and 3 with 101 on failure. getText decodes
 * the bytes received so far, and getProgress returns the last percentage.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class Downloader extends Thread {

    /**
     * Holds the received bytes. When the response gives no length, it can be larger than the
     * content, so only the first dataPos bytes are valid.
     */
    public byte data[];
    Common progressMonitor;
    private int progress;
    private boolean cancel;
    private int dataPos;
    public String url;

    public final void startDownload(String s) {
        try {
            // If encoding throws, url keeps its previous value, and the thread still starts with
            // it.
            url = urlEncode(s);
            System.out.println(url);
        } catch (Exception _ex) {
        }
        progress = 0;
        // The class is itself the Runnable here: a new Thread wraps this object, so run executes
        // on that thread.
        new Thread(this).start();
    }

    // Percent-encodes non-ASCII characters as UTF-8; stops at the first NUL character.
    public static final String urlEncode(String s) {
        char c;
        char[] ch = new char[s.length()];
        s.getChars(0, s.length(), ch, 0);
        StringBuffer localStringBuffer = new StringBuffer();
        for (int i = 0; (i < ch.length) && (ch[i] != '\0'); ++i) {
            if ((c = ch[i]) < 128) {
                localStringBuffer.append(ch[i]);
            } else if (c < 2048) { // 0x800
                // Two-byte form. For example 'é' (233) gives 0xC0|3 = c3 and 0x80|0x29 = a9, so
                // the output is "%c3%a9" in lowercase hex. ASCII characters, including spaces,
                // pass through unchanged.
                localStringBuffer.append("%").append(Integer.toHexString(0xC0 | c >> 6 & 0x1F));
                localStringBuffer.append("%").append(Integer.toHexString(0x80 | c & 0x3F));
            } else if (c < 65536) {
                localStringBuffer.append("%").append(Integer.toHexString(0xE0 | c >> 12 & 0xF));
                localStringBuffer.append("%").append(Integer.toHexString(0x80 | c >> 6 & 0x3F));
                localStringBuffer.append("%").append(Integer.toHexString(0x80 | c & 0x3F));
            } else if (c < 2097152) { // 0x200000
                localStringBuffer.append("%").append(Integer.toHexString(0xF8 | c >> 18 & 7));
                localStringBuffer.append("%").append(Integer.toHexString(0x80 | c >> 12 & 0x3F));
                localStringBuffer.append("%").append(Integer.toHexString(0x80 | c >> 6 & 0x3F));
                localStringBuffer.append("%").append(Integer.toHexString(0x80 | c & 0x3F));
            }

        }

        return localStringBuffer.toString();
    }

    public final int getProgress() {
        return progress;
    }

    public final void run() {
        try {
            download(url);
        } catch (IOException _ex) {
        }
    }

    public final void download(String address)
            throws IOException {
        HttpConnection httpconnection = null;
        InputStream inputstream = null;
        notifyProgress(0, 0);
        progress = 0;
        Connection connection;
        int size;
        try {
            // Addresses that start with "sms" are handled by XConnection instead of Connector.
            // Either way, the result is cast to HttpConnection.
            connection = (!address.startsWith("sms")) ? Connector.open(address, Connector.READ_WRITE) : new XConnection();
            httpconnection = (HttpConnection) connection;
            httpconnection.setRequestProperty("X-Online-Host", "wap.example");
            inputstream = httpconnection.openInputStream();
            int length = (int) httpconnection.getLength();
            // When the server reports no length (-1), the buffer starts at 1024 bytes and doubles
            // as needed.
            size = (length != -1) ? length : 1024;
            data = new byte[size];
            int b = 0;
            int count = 0;
            for (dataPos = 0; (b = inputstream.read()) != -1;) {
                // The response code is checked before each stored byte. Any non-OK status closes
                // both resources, drops data and reports failure.
                if (httpconnection.getResponseCode() != HttpConnection.HTTP_OK) {
                    inputstream.close();
                    if (httpconnection != null) {
                        httpconnection.close();
                    }
                    data = null;
                    notifyProgress(3, 101);
                    return;
                }
                dataPos++;
                data[count++] = (byte) b;
                // With a known length, reading stops once that many bytes have arrived, even if
                // the stream has more.
                if ((count >= size && length != -1) || (cancel)) {
                    break;
                }
                if (count >= size) { // no length given: make room for the rest
                    // Doubling keeps reads amortised. For example, at 1024 bytes with no length
                    // the buffer grows to 2048, so the percentage falls from 100 to 50 and keeps
                    // changing as the buffer grows.
                    byte grown[] = new byte[size * 2];
                    System.arraycopy(data, 0, grown, 0, count);
                    data = grown;
                    size *= 2;
                }
                // A notification is sent only when the integer percentage changes. For example,
                // with a length of 200, a notification follows every second byte.
                if (count * 100 / size != progress) {
                    progress = count * 100 / size;
                    notifyProgress(2, count * 100 / size);
                }
            }
            progress = 100;
            notifyProgress(2, progress);
            notifyProgress(1, 0);
            return;

        } catch (Throwable ex) {
            ex.printStackTrace();
            notifyProgress(3, 101);
        } finally {
            if (inputstream != null) {
                inputstream.close();
            } else {
                // The finally block reports state 3 when the stream or connection was never
                // opened, in addition to the report from the catch block.
                notifyProgress(3, 101);
            }
            if (httpconnection != null) {
                httpconnection.close();
            } else {
                notifyProgress(3, 101);
            }
        }
    }

    public final String getText() {
        // Only the first dataPos bytes are decoded, which excludes the unused tail of a doubled
        // buffer.
        return Common.decodeText(data, 0, dataPos).trim();
    }

    protected final void notifyProgress(int state, int value) {
        if (progressMonitor != null) {
            progressMonitor.onProgress(state, value);
        }
    }

    public final void setListener(Common listener) {
        progressMonitor = listener;
    }

}
