import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Exit from the main menu: the exit screen, the last image, then the MIDlet is destroyed.
 */
public class ExitTest extends GameDriver {

    @Test
    public void exitShowsTheLastImageThenQuits() throws Exception {
        start();
        mainMenu();
        GameCanvas.mainMenuIndex = 5;
        press(FIRE);
        assertEquals(23, GameCanvas.gameMode);
        press(FIRE);
        assertEquals(25, GameCanvas.gameMode);
        assertNotNull(SplashScreen.getInstance().lastImage);
        GMIDlet.gCan.keyPressed(FIRE);
        waitFor(() -> GMIDlet.instance == null);
        assertTrue(GameCanvas.exitStarted);
    }
}
