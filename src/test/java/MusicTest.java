/*
 * Follows GameCanvas.midiPlayer through a session. The music plays at start, fire on the first
 * item releases and closes its Player, and a second fire starts a new one. A failed play of a
 * missing resource does not block the next play, and Exit closes the last player. playing waits
 * until the player is started and its media time has moved past zero.
 */
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

    Object midiPlayer;

    @Test(timeout = 30000)
    public void playsAtStartTurnsOffAndOnAndIsReleasedAtExit() throws Exception {
        Canvas screen = Host.start("Program.jad");
        midiPlayer = Host.get(Host.type("GameCanvas"), "midiPlayer");
        Player first = playing();

        Host.call(screen, "keyPressed", -5); // the first item: off
        assertNull(Host.get(midiPlayer, "player"));
        assertEquals(Player.CLOSED, first.getState());
        // resourcePath still holds the tune while the music is off, so turning it back on can
        // replay it.
        assertEquals("/music.mid", Host.get(midiPlayer, "resourcePath"));

        Host.call(screen, "keyPressed", -5); // on again
        Player second = playing();
        assertNotSame(first, second);

        Host.call(midiPlayer, "play", "/missing.mid", -1); // its thread fails
        Host.call(midiPlayer, "play", "/music.mid", -1); // waits for that thread, then plays
        Player third = playing();

        // Going up from item 0 wraps to Exit.
        Host.call(screen, "keyPressed", -1); // up to Exit
        Host.call(screen, "keyPressed", -5);
        assertEquals(Player.CLOSED, third.getState());
        assertNull(Host.get(midiPlayer, "player"));
    }

    // The player that MidiPlayer starts, once its sequence moves on.
    private Player playing() throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Player p = (Player) Host.get(midiPlayer, "player");
                // A media time above zero shows that the sequence is really moving, beyond being
                // in the STARTED state.
                return p != null && p.getState() == Player.STARTED && p.getMediaTime() > 0;
            }
        });
        return (Player) Host.get(midiPlayer, "player");
    }
}
