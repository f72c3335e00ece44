/*
 * Draws into off-screen images on a headless device and reads pixels back, to check GameScreen's
 * drawBuffer fill, drawText's choice of glyph and splitImage's cutting. One GameScreen is built
 * first, for the screen size and transparent colour that the static helpers use.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest {

    static GameScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Host.start("Program.jad"); // the device
        screen = new GameScreen();
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        // Reads one ARGB pixel at (x, y).
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    @Test
    public void drawBufferFillsWithItsColourAlsoInFourSlices() {
        Image image = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        Graphics g = image.getGraphics();
        GameScreen.drawBuffer(g, 0xFF00FF00, 2, 2, 10, 10);
        // A 10 by 10 fill at (2, 2) reaches (11, 11). (12, 12) stays the white of a new mutable
        // image.
        assertEquals(0xFF00FF00, pixel(image, 11, 11));
        assertEquals(0xFFFFFFFF, pixel(image, 12, 12));
        GameScreen.drawBuffer(g, 0xFF0000FF, 0, 20, GameScreen.screenWidth, 100); // a full-width box: sliced
        assertEquals(0xFF0000FF, pixel(image, 0, 20));
        // The last filled row is 20 + 100 - 1 = 119.
        assertEquals(0xFF0000FF, pixel(image, GameScreen.screenWidth - 1, 119));
        assertEquals(0xFFFFFFFF, pixel(image, 0, 120));
    }

    @Test
    public void drawTextPicksTheGlyphOfADigitAndOfASlash() {
        int[] strip = new int[14]; // 14 glyphs one pixel wide: 0-9 / + - =
        for (int i = 0; i < 14; i++) {
            // The low byte of glyph i's pixel is i, so the drawn pixel shows which glyph was
            // picked.
            strip[i] = 0xFF000000 | i;
        }
        Image font = Image.createRGBImage(strip, 14, 1, false);
        Image image = Image.createImage(4, 1);
        // With a char width of 1, '7' picks glyph 7, '/' picks glyph 10 and '=' picks glyph 13.
        GameScreen.drawText(image.getGraphics(), font, "7/=", 0, 0, 1, 0);
        assertEquals(0xFF000007, pixel(image, 0, 0));
        assertEquals(0xFF00000A, pixel(image, 1, 0));
        assertEquals(0xFF00000D, pixel(image, 2, 0));
    }

    @Test
    public void splitImageCutsTheCellsInOrderAndClearsTheTransparentColour() {
        screen.initTransparentColor();
        int[] sheet = { 0xFF000001, 0xFF000002, 0xFF000003, 0xFFFFFFFF }; // 2 x 2 cells of one pixel
        Image[] cells = GameScreen.splitImage(Image.createRGBImage(sheet, 2, 2, false), 1, 1, -1);
        assertEquals(4, cells.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(sheet[i], pixel(cells[i], 0, 0));
        }
        // The white cell comes back fully transparent.
        assertEquals(0, pixel(cells[3], 0, 0) >>> 24);
    }
}
