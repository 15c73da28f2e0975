import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host inside the test's JVM (one per test class) and
 * presses keys on its canvas as the phone does: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 and
 * -7 the soft keys, 48 to 57 the digits.
 */
public class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int BACK = 55;

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet, answers the music question with right (off) and waits for the title. */
    static synchronized void start() throws Exception {
        if (GMIDlet.gCan != null) {
            return;
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GMIDlet"});
        waitFor(() -> GMIDlet.gCan != null && SplashScreen.getInstance() != null);
        GameCanvas.frameDelay = 5L;
        while (GameCanvas.gameMode != 10) {
            GMIDlet.gCan.keyPressed(RIGHT);
            Thread.sleep(20);
        }
    }

    static void waitFor(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(1);
        }
    }

    /** Lets the game loop run n ticks. */
    static void ticks(int n) throws Exception {
        if (GameCanvas.gameMode != 50) {
            long target = GameCanvas.animTick + n;
            waitFor(() -> GameCanvas.animTick >= target || GameCanvas.gameMode == 50);
        }
        if (GameCanvas.gameMode == 50) {
            // The clock stands still while paused.
            Thread.sleep(50);
        }
    }

    /** Presses each key in turn, letting the loop run after each one. */
    static void press(int... keys) throws Exception {
        for (int k : keys) {
            GMIDlet.gCan.keyPressed(k);
            ticks(12);
        }
    }

    /** Waits for c, then a few more ticks. */
    static void until(Condition c) throws Exception {
        waitFor(c);
        ticks(3);
    }

    /** Waits for the end of the wipe that is running. */
    static void afterWipe() throws Exception {
        until(() -> GameCanvas.gameMode == 1 && GameCanvas.transitionStep == 0);
    }

    /** Opens the main menu through the title. */
    static void mainMenu() throws Exception {
        GameCanvas.frameDelay = 5L;
        GameCanvas.gameMode = 10;
        ticks(2);
        press(SOFT_LEFT);
    }

    /** A new game's state in play, with the script at index and its text shown. */
    static void at(int index) throws Exception {
        GameCanvas.frameDelay = 5L;
        GameCanvas.gameMode = 5;
        ticks(2);
        GameCanvas.resetGame();
        GameCanvas.currentIndex = index;
        GameCanvas.scriptActive = true;
        GameCanvas.transitionStep = 0;
        GameCanvas.gameMode = 1;
        ticks(20);
    }

    /** At home with the grid open (the script moves from 150 to 151). */
    static void home() throws Exception {
        at(150);
        press(FIRE);
    }
}
