/*
 * Runs the shared headless game and checks its canvas, menus, system screens, pause, music and
 * save and load by pressing keys through GameDriver and reading GameCanvas's static fields. All
 * tests share one running game, so each first moves it to a known place with mainMenu or at
 * instead of relying on what the previous test left. Modes are checked as raw numbers: 5 is the
 * main menu, 1 play, 20 the in-play menu and 50 pause. The save tests drop the "save" record store
 * first, so a record from an earlier test cannot change the outcome.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The canvas, its loop and keys, the splash hand-off, the menus and system screens, pause, music,
 * images, save and load.
 */
public class CoreTest extends GameDriver {

    /**
     * start returns at once when the canvas already exists, so the game is launched only once even
     * if other classes call it too.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    private static void deleteSave() {
        // Any failure, including a store that does not exist yet, is ignored, since an absent
        // store is already the state the callers want.
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
    }

    @Test
    public void splashHandsOverWithTheMusicAnswerAndTheBattleActor() {
        // start answered the music question with RIGHT, which is off, so both the splash and the
        // canvas must carry false.
        assertFalse(SplashScreen.getInstance().musicOn);
        assertFalse(GameCanvas.musicOn);
        assertSame(StageLoader.stage, GameCanvas.activeActor.frames);
        assertEquals(8, StageLoader.stage.frameCount);
    }

    @Test
    public void phoneKeysReachTheMenusAsTheirCodes() throws Exception {
        mainMenu();
        assertEquals(5, GameCanvas.gameMode);
        // Fixed at 0 so the moves below are predictable: DOWN gives 1, digit key 50 acts as up and
        // gives 0, and UP from 0 wraps to 5.
        GameCanvas.mainMenuIndex = 0;
        press(DOWN);
        assertEquals(1, GameCanvas.mainMenuIndex);
        press(50);
        assertEquals(0, GameCanvas.mainMenuIndex);
        press(UP);
        assertEquals(5, GameCanvas.mainMenuIndex);
    }

    @Test
    public void loaderLandsInTheModeItsLoadTargetNames() throws Exception {
        mainMenu();
        GameCanvas.mainMenuIndex = 4;
        press(FIRE);
        until(() -> GameCanvas.gameMode == 9);
        // The loader must have filled these image slots before its target mode 9 shows.
        assertNotNull(GameCanvas.images[39]);
        assertNotNull(GameCanvas.images[101]);
        press(SOFT_RIGHT);
        until(() -> GameCanvas.gameMode == 5);
    }

    @Test
    public void settingsTurnTheMusicAndStepTheVolume() throws Exception {
        mainMenu();
        GameCanvas.mainMenuIndex = 2;
        press(FIRE);
        until(() -> GameCanvas.gameMode == 7);
        press(UP);
        assertTrue(GameCanvas.musicOn);
        // Two steps down land on 2, but three steps up from there end at 4 rather than 5, so the
        // volume step stops at 4.
        press(LEFT, LEFT);
        assertEquals(2, GameCanvas.volumeStep);
        press(RIGHT, RIGHT, RIGHT);
        assertEquals(4, GameCanvas.volumeStep);
        press(DOWN);
        assertFalse(GameCanvas.musicOn);
        press(SOFT_RIGHT);
        until(() -> GameCanvas.gameMode == 5);
    }

    @Test
    public void helpFromPlayScrollsAndReturnsToTheInPlayMenu() throws Exception {
        at(40);
        press(SOFT_LEFT);
        until(() -> GameCanvas.gameMode == 20);
        assertTrue(GameCanvas.fromPlayMenu);
        // The third entry of the in-play menu opens help; each DOWN scrolls 10, and BACK, key 55,
        // resets the scroll to 0.
        press(DOWN, DOWN, FIRE);
        until(() -> GameCanvas.gameMode == 8);
        press(DOWN);
        assertEquals(-10, GameCanvas.helpScroll);
        press(BACK);
        until(() -> GameCanvas.gameMode == 20);
        assertEquals(0, GameCanvas.helpScroll);
        press(SOFT_RIGHT);
        until(() -> GameCanvas.gameMode == 1);
        assertEquals(40, GameCanvas.currentIndex);
    }

    @Test
    public void backToTitleClosesThePlayPanels() throws Exception {
        at(95);
        // From 95, FIRE enters the town; going back to the title must clear both inTown and
        // fromPlayMenu, or they would carry into the next game.
        press(FIRE);
        assertTrue(GameCanvas.inTown);
        press(SOFT_LEFT);
        until(() -> GameCanvas.gameMode == 20);
        press(UP, FIRE);
        assertEquals(24, GameCanvas.gameMode);
        press(FIRE);
        until(() -> GameCanvas.gameMode == 5);
        assertFalse(GameCanvas.inTown);
        assertFalse(GameCanvas.fromPlayMenu);
    }

    @Test
    public void pauseStopsTheClockUntilTheRightSoftKey() throws Exception {
        at(40);
        press(SOFT_RIGHT);
        assertEquals(50, GameCanvas.gameMode);
        assertEquals(1, GameCanvas.previousScreen);
        // The tick is read after the pause so that the 60 ms sleep shows whether the loop still
        // advances it.
        long tick = GameCanvas.animTick;
        Thread.sleep(60);
        assertEquals(tick, GameCanvas.animTick);
        press(FIRE);
        assertEquals(50, GameCanvas.gameMode);
        press(SOFT_RIGHT);
        assertEquals(1, GameCanvas.gameMode);
        // The MIDlet's own pause entry must give the same pause screen that the right soft key
        // gives.
        GMIDlet.instance.pauseApp();
        assertEquals(50, GameCanvas.gameMode);
        press(SOFT_RIGHT);
        assertEquals(1, GameCanvas.gameMode);
    }

    @Test
    public void endingSaveUnlocksTheThirdRowAndContinueRestoresIt() throws Exception {
        deleteSave();
        at(40);
        GameCanvas.stats[3] = 42;
        // The ending screen, mode 15, ignores FIRE until frameCounter reaches 67, so the counter
        // starts at 0 and the first press must leave the mode unchanged.
        GameCanvas.frameCounter = 0;
        GameCanvas.gameMode = 15;
        press(FIRE);
        assertEquals(15, GameCanvas.gameMode);
        until(() -> GameCanvas.frameCounter == 67);
        press(FIRE);
        until(() -> GameCanvas.gameMode == 5);
        assertTrue(GameCanvas.hasSave);
        assertTrue(GameCanvas.hasSaveRecord());
        GameCanvas.mainMenuIndex = 0;
        press(FIRE);
        until(() -> GameCanvas.gameMode == 16);
        press(UP);
        // UP from the default row lands on 2, a row that only a save makes reachable.
        assertEquals(2, GameCanvas.menuIndex);
        // Cleared so that the 42 checked below can only have come from the record.
        GameCanvas.stats[3] = 0;
        press(DOWN, DOWN, FIRE);
        afterWipe();
        assertEquals(42, GameCanvas.stats[3]);
        assertEquals(151, GameCanvas.currentIndex);
        assertTrue(GameCanvas.gridOpen);
    }

    @Test
    public void continueWithoutASaveStartsANewGame() throws Exception {
        deleteSave();
        mainMenu();
        GameCanvas.mainMenuIndex = 0;
        press(FIRE);
        until(() -> GameCanvas.gameMode == 16);
        // With no record, the row below 0 starts a new game at script index 0 with stats[0] at
        // 100.
        GameCanvas.menuIndex = 0;
        press(DOWN, FIRE);
        afterWipe();
        assertEquals(0, GameCanvas.currentIndex);
        assertTrue(GameCanvas.scriptActive);
        assertEquals(100, GameCanvas.stats[0]);
    }
}
