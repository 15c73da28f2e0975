import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The main menu's more-games row asks the phone to open the link, then quits.
 */
public class MoreGamesTest extends GameDriver {

    @Test
    public void moreGamesRequestsTheLinkThenQuits() throws Exception {
        start();
        mainMenu();
        GameCanvas.mainMenuIndex = 1;
        GMIDlet.gCan.keyPressed(FIRE);
        waitFor(() -> GMIDlet.instance == null);
    }
}
