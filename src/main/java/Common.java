/*
 * Gives every screen shared drawing and decoding helpers, and declares onProgress so that the
 * screen can hear back from a Downloader. wrapText measures text with the smallFont inherited from
 * GameScreen. The draw helpers set the font or colour on the Graphics before drawing, so they
 * leave those settings changed for the caller. The byte helpers read big-endian integers and UTF-8
 * text from raw resource data.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The screen's shared helpers, and the listener of a Downloader.
public abstract class Common extends GameScreen {

    public static final int textColor = 0xFFFFFF;
    public static final int focusColor = 0xFFFF00;
    public static final int positiveColor = 0x00FF00;
    public static final int negativeColor = 0xFF0000;
    public static final int textAnchor = Graphics.TOP | Graphics.LEFT;

    // Lines no wider than width, broken between characters and at '\n'.
    public static final String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        // The loop runs one step past the end so that the last segment is added too. For example,
        // "ab\n" gives "ab" and then an empty line.
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == '\n') {
                lines.addElement(text.substring(start, i));
                // The '\n' itself is skipped, so it never shows up in a line.
                start = i + 1;
            } else if (i > start && smallFont.substringWidth(text, start, i - start + 1) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static final int stringWidth(String s, Font font) {
        return font.stringWidth(s);
    }

    public static final void drawString(Graphics g, String s, int x, int y, int anchor, int color) {
        g.setFont(smallFont);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    public static final void drawBox(Graphics g, int x, int y, int w, int h, boolean filled) {
        if (filled) {
            // A filled box gets a buffer fill under a frame in the text colour. An unfilled one
            // gets only a frame in the focus colour.
            drawBuffer(g, 0x80000080, x, y, w, h);
            g.setColor(textColor);
        } else {
            g.setColor(focusColor);
        }
        // drawRect covers w+1 by h+1 pixels, so subtracting one keeps the frame inside w by h.
        g.drawRect(x, y, w - 1, h - 1);
    }

    // FIRE, or '5' in the middle of the 2/4/6/8 keys.
    public static final boolean isConfirmKey(int keyCode) {
        return keyCode == -5 || keyCode == KEY_NUM5;
    }

    public static final int bytesToInt(byte[] b) {
        // Reads the first four bytes as a big-endian int. Masking with 0xFF stops sign extension,
        // so {0x80, 0xFF, 0, 0} gives 0x80FF0000, which is a negative int.
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    public static final String decodeText(byte[] b, int offset, int length) {
        try {
            return new String(b, offset, length, "UTF-8");
        } catch (Exception e) {
            return new String(b, offset, length);
        }
    }

    // Downloader's states: 0 started, 2 progress (value in percent), 1 done, 3 failed.
    public abstract void onProgress(int state, int value);
}
