import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Single shared player that loads and starts one MIDI resource at a time on a background thread.
 */
public final class MidiPlayer implements Runnable {
    private static MidiPlayer instance;
    /**
     * Volatile so the polling loop in play() sees run() clear it from the worker thread.
     */
    private volatile Thread playerThread;
    private Player player;
    private VolumeControl volumeControl;
    private int volume = 100;  // Default volume level
    public String resourcePath;  // Resource path for the MIDI file
    private int loopCount;  // Number of times to loop the audio

    private MidiPlayer() {}

    public static final MidiPlayer getInstance() {
        if (instance == null) {
            instance = new MidiPlayer();
        }
        return instance;
    }

    public final void setVolume(int volume) {
        if (volume != 0) {  // Handle mute/unmute
            boolean wasMuted = this.volume == 0;
            this.volume = volume;  // Store the new volume level
            if (volumeControl != null) {
                volumeControl.setLevel(volume);
            } else if (wasMuted && resourcePath != null) {
                play(resourcePath, loopCount);  // Play the current resource when unmuting
            }
        } else {
            String lastPath = this.resourcePath;
            this.volume = 0;  // Mute volume
            stop();  // Stop audio when muted
            // stop() clears resourcePath; keeping it lets a later non-zero volume restart the same
            // track.
            this.resourcePath = lastPath;  // Restore resourcePath for future use
        }
    }

    public final void play(String resourcePath, int loopCount) {
        // Wait until the current player thread finishes
        while (playerThread != null) {
            try {
                Thread.sleep(100L);  // Poll until previous thread finishes
            } catch (Exception e) {}
        }
        // Stop current player if one is active
        if (player != null) {
            stop();
        }
        this.resourcePath = resourcePath;
        this.loopCount = loopCount;
        // Only start the player if the volume is not 0
        if (volume > 0) {
            playerThread = new Thread(this);
            playerThread.start();
        }
    }

    public final void run() {
        try {
            // Create the player for audio in "audio/midi" format
            player = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), "audio/midi");
            // Prefetching and realizing the player
            if (player.getState() == Player.UNREALIZED) {
                player.realize();
            }
            if (player.getState() == Player.REALIZED) {
                player.prefetch();
            }
            // Get the volume control instance
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            volumeControl.setLevel(volume);  // Set the player's volume
            // Start the player with optional looping
            player.setLoopCount(loopCount);
            player.start();
        } catch (MediaException e) {
        } catch (IOException e) {
        } finally {
            // Cleared even when loading fails, so a waiting play() call is not stuck.
            playerThread = null;  // Clear the thread reference
        }
    }

    public final void stop() {
        try {
            if (player != null) {
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
                if (player.getState() == Player.PREFETCHED) {
                    player.deallocate();
                }
                player.close();
                player = null;
                volumeControl = null;
            }
        } catch (Exception e) {
        }
        resourcePath = null;
    }

    public final void release() {
        try {
            if (player.getState() == Player.STARTED) {
                player.stop();
            }
            player.deallocate();
            player.close();
            player = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
