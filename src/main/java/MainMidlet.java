/*
 * MIDlet entry point that builds the game canvas and display and publishes them in static fields
 * for other classes. startApp shows the canvas, showAlert swaps in an alert, and exitApp frees
 * audio and ends the MIDlet.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {
    public static GameCanvas screen;

    
    public static Display display;
    public static MainMidlet instance;

    public MainMidlet() {
        instance = this;
        screen = new GameCanvas();
        display = Display.getDisplay(this);
    }

    @Override
	public final void startApp() throws MIDletStateChangeException {
        display.setCurrent(screen);
    }

    @Override
	public final void pauseApp() {
    }

    @Override
	public final void destroyApp(boolean unconditional) {
    }
    
    public static final void showAlert(String title, String text, Image icon, AlertType type){
    	
    	// With no next displayable given, the alert returns to the previous screen once dismissed.
    	display.setCurrent(new Alert(title, text, icon, type));
    	
    }
    
    public static final void exitApp(){
    	if (GameCanvas.midiPlayer != null) {
            GameCanvas.midiPlayer.release();
        }
    	
        // The MIDI player is released first so audio stops before the MIDlet reports itself
        // destroyed.
        instance.notifyDestroyed();
        instance = null;
    }
}
