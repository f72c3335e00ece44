/*
 * Checks Common's static helpers on a headless device started through Host, which wrapText needs
 * for its small font.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommonTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start("Program.jad"); // the device, for the font
    }

    @Test
    public void wrapTextKeepsEachLineWithinTheWidthAndBreaksAtNewlines() {
        // Mixes Latin and CJK characters so that the glyphs differ in width.
        String text = "Download the news 下载新闻 now";
        String[] lines = Common.wrapText(text + "\nend", 50);
        StringBuffer joined = new StringBuffer();
        // Checks every line except the last, which is the "end" that follows the newline.
        for (int i = 0; i < lines.length - 1; i++) {
            assertTrue(lines[i], GameScreen.smallFont.stringWidth(lines[i]) <= 50);
            joined.append(lines[i]);
        }
        assertTrue(lines.length > 2);
        // Joining the lines with no separator gives back the text, because breaks fall between
        // characters and drop nothing.
        assertEquals(text, joined.toString());
        assertEquals("end", lines[lines.length - 1]);
    }

    @Test
    public void bytesAndTextDecode() throws Exception {
        assertEquals(0x01020304, Common.bytesToInt(new byte[] { 1, 2, 3, 4 }));
        // A high byte of 0x80 makes the result negative.
        assertEquals(0x80FF0000, Common.bytesToInt(new byte[] { (byte) 0x80, (byte) 0xFF, 0, 0 }));
        // Offset 1 and length 6 cover the two three-byte characters between the x's.
        assertEquals("新闻", Common.decodeText("x新闻x".getBytes("UTF-8"), 1, 6));
    }

    @Test
    public void confirmKeysAreFireAndFive() {
        assertTrue(Common.isConfirmKey(-5));
        // 53 is the key code of '5', which is KEY_NUM5.
        assertTrue(Common.isConfirmKey(53));
        assertFalse(Common.isConfirmKey(-2));
        assertFalse(Common.isConfirmKey(52));
    }
}
