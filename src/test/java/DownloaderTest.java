/*
 * Checks that urlEncode writes UTF-8 bytes as lowercase %xx escapes and drops everything from a
 * NUL on.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DownloaderTest {

    @Test
    public void urlEncodeSendsUtf8AndStopsAtNul() {
        assertEquals("a%c3%a9%e6%96%b0", Downloader.urlEncode("a\u00e9\u65b0\0b"));
    }
}
