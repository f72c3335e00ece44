/*
 * Builds the main menu from the strings and images in res.bin, starts the music, and repaints
 * about ten times a second on its own thread until MainMidlet.instance becomes null. Key presses
 * go to the menu, which calls onMenuEvent with the chosen index: 0 toggles the volume, 1 starts
 * one download from the Download-URL property, and 2 exits. The Downloader reports back through
 * onProgress. That method sets downloading and progress, which paint reads to draw the percent in
 * digit glyphs, and it shows an alert when the download ends.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The main screen: the menu, its music and its download.
public class GameCanvas extends Common implements Runnable {

    /**
     * The player is static, so the tests read it through the class.
     */
    public static MidiPlayer midiPlayer;

    ResourceFile res;
    Menu menu;
    Image digits;
    Downloader downloader;
    boolean downloading;
    int progress;
    boolean musicOff;

    public GameCanvas() {
        // Must run before splitImage, which clears the transparent colour from the icon cells.
        initTransparentColor();
        res = new ResourceFile("/res.bin");
        // Lays the three items out as three rows in one column.
        menu = new Menu(res.getString("/title"), new String[] { res.getString("/sound"),
                res.getString("/download"), res.getString("/exit") }, 0, 0, 3, 1, screenWidth - 40);
        Image sheet = res.loadImage("/icons.png");
        // Cuts the sheet into square cells as high as the sheet. A 48-pixel-wide sheet that is 16
        // high gives three icons.
        menu.icons = splitImage(sheet, sheet.getHeight(), sheet.getHeight(), -1);
        menu.centerY();
        digits = res.loadImage("/digits.png");
        midiPlayer = MidiPlayer.getInstance();
        midiPlayer.play("/music.mid", -1);
        new Thread(this).start();
    }

    public void run() {
        // The loop ends once Exit has cleared MainMidlet.instance.
        while (MainMidlet.instance != null) {
            repaint();
            try {
                // Sleeping 100 ms gives roughly ten repaints a second.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        menu.paint(g);
        if (downloading) {
            String text = String.valueOf(progress);
            // The digit strip holds 14 glyphs of equal width. The 112-pixel digits.png gives 8
            // pixels per glyph, so "36" is 16 pixels wide.
            int charWidth = digits.getWidth() / 14;
            // Centres the number across the screen and puts it 4 pixels above the bottom edge.
            drawText(g, digits, text, (screenWidth - text.length() * charWidth) / 2,
                    screenHeight - digits.getHeight() - 4, charWidth, 0);
        }
    }

    protected void keyPressed(int keyCode) {
        menu.handleKey(keyCode);
    }

    public void onMenuEvent(Menu menu, int eid, int index) {
        switch (index) {
            case 0:
                musicOff = !musicOff;
                // MusicTest shows that volume 0 releases the player and 100 starts a new one.
                midiPlayer.setVolume(musicOff ? 0 : 100);
                break;
            case 1:
                if (downloading) { // one download at a time
                    break;
                }
                // Set before the download starts, so a second press on Download is ignored until
                // the download ends.
                downloading = true;
                downloader = new Downloader();
                downloader.setListener(this);
                // The address comes from the Download-URL property of the JAD.
                downloader.startDownload(MainMidlet.instance.getAppProperty("Download-URL"));
                break;
            case 2:
                MainMidlet.exitApp();
                break;
        }
    }

    public void onProgress(int state, int value) {
        switch (state) {
            case 0:
                progress = 0;
                downloading = true;
                break;
            case 2:
                progress = value;
                break;
            case 1:
                downloading = false;
                // The alert shows the text that the downloader fetched.
                MainMidlet.showAlert(res.getString("/download"), downloader.getText(), null, AlertType.INFO);
                break;
            case 3:
                if (downloading) { // failure may be reported more than once
                    downloading = false;
                    MainMidlet.showAlert(res.getString("/download"), res.getString("/failed"), null,
                            AlertType.ERROR);
                }
                break;
        }
    }
}
