/*
 * Entry point of the application: the constructor records the running instance and creates and
 * shows one shared GameCanvas. Pausing saves the current game mode, switches to paused mode 50 and
 * stops the track, and quit destroys and releases the instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GMIDlet extends MIDlet {
    public static GMIDlet instance;
    public static GameCanvas gCan;
    
    public GMIDlet() {
    	instance = this;
        // The null check stops a second construction from replacing the shared canvas.
        if (gCan == null) {
            gCan = new GameCanvas();
            Display.getDisplay(this).setCurrent(gCan);
        }
    }
    
    public void startApp() {
    }
    
    public void pauseApp() 
    {
        // Save the mode only when not already paused, so a second pause never overwrites
        // previousScreen with 50.
        if (GameCanvas.gameMode != 50)
        {
        	GameCanvas.previousScreen = GameCanvas.gameMode;
        	GameCanvas.gameMode = 50;
        	GameCanvas.stopTrack();
        }
    }
    
    public void destroyApp(boolean unconditional) {
    }
    
    public static void quit(){
    	instance.destroyApp(true);
        instance.notifyDestroyed();
    	instance = null;
    }
}
