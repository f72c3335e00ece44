/*
 * Starts the program and checks the menu's title, three item strings and three icons from the
 * pack. It then moves down twice to Exit and fires, after which MainMidlet.instance is null.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MainMidletTest {

    @Test
    public void startsOnTheMainMenuAndExitsFromIt() throws Exception {
        Canvas screen = Host.start("Program.jad");
        Object menu = Host.get(screen, "menu");
        assertArrayEquals(new String[] { "Program" }, (String[]) Host.get(menu, "titleLines"));
        assertArrayEquals(new String[] { "Sound on/off", "Download", "Exit" }, (String[]) Host.get(menu, "items"));
        assertEquals(3, ((Image[]) Host.get(menu, "icons")).length);

        // Two presses of down take the selection from item 0 to item 2.
        Host.call(screen, "keyPressed", -2);
        Host.call(screen, "keyPressed", -2);
        assertEquals(2, Host.get(menu, "selected"));
        Host.call(screen, "keyPressed", -5);
        assertNull(Host.get(Host.midletClass, "instance"));
    }
}
