/*
 * Runs a local HTTP server with two paths and starts the program from a temporary JAD whose
 * Download-URL points at one of them. The first test presses down and fire, as a user choosing
 * Download would, and records each change in downloading and progress until an alert appears. The
 * second test calls a Downloader directly with a missing path, a closed port, a body without a
 * length and an sms address. assertAlert waits for the alert, checks its type and text, then
 * restores the screen and waits for it, so the next download starts from the menu.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class DownloadTest {

    static final String TEXT = "News 新闻";
    /**
     * A new char array is all '\0', so the replace gives 3000 'n' characters.
     */
    static final String LONG = new String(new char[3000]).replace('\0', 'n');
    static HttpServer server;
    static String base;
    static Canvas screen;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port, which base reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/news", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    // In UTF-8 the text is 11 bytes: five ASCII bytes and two three-byte
                    // characters.
                    byte[] body = TEXT.getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    // Sending 4 of the 11 bytes first lets the client report 4 * 100 / 11 = 36
                    // percent before the pause.
                    out.write(body, 0, 4);
                    out.flush();
                    Thread.sleep(300); // the percent shows while the rest comes
                    out.write(body, 4, body.length - 4);
                    out.close();
                } catch (Exception e) {
                }
            }
        });
        server.createContext("/long", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    // A length of 0 makes the server send the body chunked, with no
                    // Content-Length.
                    exchange.sendResponseHeaders(200, 0); // chunked: no length
                    OutputStream out = exchange.getResponseBody();
                    out.write(LONG.getBytes("UTF-8"));
                    out.close();
                } catch (Exception e) {
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        File jad = File.createTempFile("program", ".jad");
        jad.deleteOnExit();
        OutputStream out = new FileOutputStream(jad);
        // The JAD names the MIDlet and points Download-URL at the /news path.
        out.write(("MIDlet-1: Program,,MainMidlet\nDownload-URL: " + base + "/news\n").getBytes());
        out.close();
        screen = Host.start(jad.getPath());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void theSecondItemDownloadsTheTextWithItsPercentShown() throws Exception {
        final List<String> seen = new ArrayList<String>();
        // Down moves from item 0 to Download, and fire chooses it.
        Host.call(screen, "keyPressed", -2);
        Host.call(screen, "keyPressed", -5);
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String state = Host.get(screen, "downloading") + " " + Host.get(screen, "progress");
                // Records a state only when it differs from the last one.
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(state)) {
                    seen.add(state);
                }
                return Host.display().getCurrent() instanceof Alert;
            }
        });
        int part = seen.indexOf("true 36"); // 4 of 11 bytes, the rest 300 ms later
        // The 36 percent must come while downloading, and the finished state must come after it.
        assertTrue(seen.toString(), part >= 0 && seen.lastIndexOf("false 100") > part);
        assertAlert(AlertType.INFO, TEXT);
    }

    @Test
    public void aFailedAddressShowsTheFailureAndALongBodyOrAnSmsAddressEndsDone() throws Exception {
        // The server has no context for /missing, so it answers 404.
        download(base + "/missing");
        assertAlert(AlertType.ERROR, "Download failed");
        // Nothing listens on port 1, so the connection fails.
        download("http://127.0.0.1:1/nothing");
        assertAlert(AlertType.ERROR, "Download failed");
        download(base + "/long");
        assertAlert(AlertType.INFO, LONG);
        // The sms address ends as done with empty text.
        download("sms://5550100");
        assertAlert(AlertType.INFO, "");
    }

    // What the second item does, with another address.
    private void download(String url) throws Exception {
        // Loaded through the MIDlet's class loader, so the screen accepts it as its own Downloader
        // type.
        Object downloader = Host.type("Downloader").newInstance();
        // The done branch of onProgress reads the text from screen.downloader, so the field must
        // hold this instance.
        Host.set(screen, "downloader", downloader);
        Host.call(downloader, "setListener", screen);
        // Skips the menu. The error alert appears only if downloading is true when the failure is
        // reported, and state 0 sets it.
        Host.call(downloader, "download", url);
    }

    private void assertAlert(AlertType type, String text) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Host.display().getCurrent() instanceof Alert;
            }
        });
        Alert alert = (Alert) Host.display().getCurrent();
        assertEquals(type, alert.getType());
        assertEquals(text, alert.getString());
        // Dismisses the alert so that the next wait sees the screen again.
        Host.display().setCurrent(screen);
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Host.display().getCurrent() == screen;
            }
        });
    }
}
