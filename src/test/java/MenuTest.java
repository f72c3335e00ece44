/*
 * Checks Menu's movement with key codes: -1 is up, -2 down, -3 left, -4 right. It covers a list, a
 * scrolling list whose topRow is its first visible row, a grid, and a rotating wheel whose
 * cellIndex moves one step per paint. Most tests build Menu objects from the test's own class
 * copies. The last test reaches the running screen's menu through Host, so that confirm keys go on
 * to GameCanvas.onMenuEvent.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    static Canvas screen;

    @BeforeClass
    public static void start() throws Exception {
        screen = Host.start("Program.jad");
    }

    static Menu menu(int items, int rows, int cols) {
        // Builds a menu with no title, empty item strings and a width of 35.
        return new Menu(null, new String[items], 0, 0, rows, cols, 35);
    }

    static void keys(Menu menu, int... keyCodes) {
        for (int keyCode : keyCodes) {
            menu.handleKey(keyCode);
        }
    }

    @Test
    public void aListMovesByARowWrapsAndScrolls() {
        Menu list = menu(3, 3, 1);
        keys(list, -2);
        assertEquals(1, list.selected);
        // Going up from 1 reaches 0 and then wraps to 2.
        keys(list, -1, -1);
        assertEquals(2, list.selected);
        keys(list, -2);
        assertEquals(0, list.selected);

        // Six items with three rows visible.
        Menu longList = menu(6, 3, 1);
        keys(longList, -2, -2);
        assertEquals(0, longList.topRow);
        keys(longList, -2);
        // The third press down selects 3 and scrolls so that rows 1 to 3 show.
        assertEquals(3, longList.selected);
        assertEquals(1, longList.topRow);
        // Three presses down go 4, 5, then wrap to 0, which brings topRow back to 0.
        keys(longList, -2, -2, -2);
        assertEquals(0, longList.selected);
        assertEquals(0, longList.topRow);
        // Going up from 0 wraps to 5, and topRow 3 shows rows 3 to 5.
        keys(longList, -1);
        assertEquals(5, longList.selected);
        assertEquals(3, longList.topRow);
    }

    @Test
    public void aGridMovesByOneAndWraps() {
        // Six items in two rows of three columns.
        Menu grid = menu(6, 2, 3);
        keys(grid, -4);
        assertEquals(1, grid.selected);
        // Going left from 1 reaches 0 and then wraps to 5.
        keys(grid, -3, -3);
        assertEquals(5, grid.selected);
        keys(grid, -4);
        assertEquals(0, grid.selected);
        // Down adds a row of three, so 0 becomes 3.
        keys(grid, -2);
        assertEquals(3, grid.selected);
    }

    @Test
    public void aCentredGridPaintsALastRowThatIsNotFull() {
        new GameScreen(); // the screen's size and the buffer for the menu's boxes
        Menu grid = new Menu(null, new String[] { "a", "b", "c" }, 0, 10, 2, 2, 35);
        grid.alignment = 1;
        // Passes as long as painting a centred grid with one item missing from its last row throws
        // nothing.
        grid.paint(Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight).getGraphics());
    }

    @Test
    public void theWheelTurnsOneStepAFrame() {
        Menu wheel = menu(5, 1, 1);
        wheel.rotating = true;
        wheel.background = Image.createImage(1, 1);
        wheel.icons = new Image[5];
        for (int i = 0; i < 5; i++) {
            wheel.icons[i] = Image.createImage(2, 2);
        }
        Graphics g = Image.createImage(100, 200).getGraphics();
        // Left from 0 changes selected to 4 at once, but the wheel only turns as it paints.
        keys(wheel, -3);
        assertEquals(4, wheel.selected);
        wheel.paint(g);
        // Five icons, each three steps apart, on fifteen positions.
        assertArrayEquals(new int[] { 1, 4, 7, 10, 13 }, wheel.cellIndex);
        keys(wheel, -4); // still turning: ignored
        wheel.paint(g);
        wheel.paint(g);
        // Two more paints move each entry by one, and 13 + 2 wraps to 0 modulo 15.
        assertArrayEquals(new int[] { 3, 6, 9, 12, 0 }, wheel.cellIndex);
        keys(wheel, -4);
        // Once the turn has finished, right is accepted and goes from 4 to 0.
        assertEquals(0, wheel.selected);
        wheel.paint(g);
        // One paint turns every entry one step back toward item 0.
        assertArrayEquals(new int[] { 2, 5, 8, 11, 14 }, wheel.cellIndex);
    }

    @Test
    public void fireAndFiveCallTheScreenWithTheSelectedIndexButNotTheLastSelected() throws Exception {
        Object menu = Host.get(screen, "menu");
        Host.call(menu, "handleKey", -5); // item 0: the music goes off
        assertEquals(true, Host.get(screen, "musicOff"));
        Host.call(menu, "handleKey", 53);
        assertEquals(false, Host.get(screen, "musicOff"));
        // With lastSelected equal to the selected item 0, fire is ignored, so musicOff stays
        // false.
        Host.set(menu, "lastSelected", (byte) 0);
        Host.call(menu, "handleKey", -5);
        assertEquals(false, Host.get(screen, "musicOff"));
    }
}
