/*
 * Drives the home grid, the work screen, the inventory and the item checks of the shared headless
 * game, asserting on GameCanvas's static fields after each key press. Most tests begin with
 * home(), which leaves the script at 151 with the grid open and the cursor on cell 4, or with
 * at(index) for one script step. The grid is read as rows of three cells, so LEFT from 4 stops at
 * 3 and UP from 3 lands on 0. The save test drops the "save" store first, so the result does not
 * depend on earlier tests.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The home grid, work, the inventory, the item checks and the item notices.
 */
public class HomeTest extends GameDriver {

    /**
     * start launches the game only when no canvas exists yet, so this class may share the game
     * with other classes in the same JVM.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void gridMovesFollowTheRowRulesOfTheDay() throws Exception {
        home();
        assertEquals(4, GameCanvas.gridCell);
        // On day 1 the top row is closed, so UP leaves the cursor on 4; setting day to 2 opens it.
        press(UP);
        assertEquals(4, GameCanvas.gridCell);
        press(LEFT, LEFT);
        // The second LEFT is absorbed at the row's left edge.
        assertEquals(3, GameCanvas.gridCell);
        press(DOWN);
        assertEquals(3, GameCanvas.gridCell);
        GameCanvas.day = 2;
        press(UP);
        assertEquals(0, GameCanvas.gridCell);
        press(LEFT);
        assertEquals(0, GameCanvas.gridCell);
    }

    @Test
    public void statsPanelAndInventoryOpenFromTheirCells() throws Exception {
        home();
        GameCanvas.itemSlots[2] = 1;
        GameCanvas.itemSlots[5] = 1;
        press(LEFT, FIRE);
        assertTrue(GameCanvas.statsOpen);
        // Seven presses end on row 6, so the stats panel stops at its last row instead of
        // wrapping.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(6, GameCanvas.statRow);
        press(FIRE);
        assertFalse(GameCanvas.statsOpen);
        press(RIGHT, FIRE);
        // The list opens on the filled slot 2, and two DOWN presses end on slot 5.
        assertTrue(GameCanvas.itemListOpen);
        assertEquals(2, GameCanvas.selectedItem);
        press(DOWN, DOWN);
        assertEquals(5, GameCanvas.selectedItem);
        press(BACK);
        assertFalse(GameCanvas.itemListOpen);
        assertTrue(GameCanvas.gridOpen);
    }

    @Test
    public void theTownMapTakesKeysAfterAnEmptyInventoryWasClosed() throws Exception {
        at(60);
        press(FIRE, FIRE, FIRE);
        assertTrue(GameCanvas.noItems);
        press(BACK, RIGHT, FIRE, FIRE, FIRE, FIRE);
        afterWipe();
        // The loop steps the script until the town map opens, with a limit of 200 presses so it
        // cannot wait forever.
        for (int i = 0; i < 200 && !GameCanvas.inTown; i++) {
            press(FIRE);
        }
        // Forced to 0, so RIGHT then FIRE picks a known place, whose scene begins at 153.
        GameCanvas.placeCursor = 0;
        press(RIGHT, FIRE);
        afterWipe();
        assertEquals(153, GameCanvas.currentIndex);
    }

    @Test
    public void goingOutOnTheFirstStartsTheStoryAt36() throws Exception {
        home();
        // Cell 7, below the start cell, goes out; on day 1 that starts the story at 36 and closes
        // the grid.
        press(DOWN, FIRE, FIRE);
        afterWipe();
        assertEquals(36, GameCanvas.currentIndex);
        assertTrue(GameCanvas.scriptActive);
        assertFalse(GameCanvas.gridOpen);
    }

    @Test
    public void saveCellSavesLoadsAndStaysOpenWithoutARecord() throws Exception {
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
        }
        home();
        // Cell 8 opens the save choice; with no record the lower choice, load, leaves the prompt
        // open.
        press(DOWN, RIGHT, FIRE, DOWN, FIRE);
        assertTrue(GameCanvas.gridPrompt);
        GameCanvas.stats[2] = 33;
        // The upper choice saves, showing message 2174, and one more FIRE returns to the grid.
        press(UP, FIRE);
        assertEquals(2174, GameCanvas.currentIndex);
        press(FIRE);
        assertFalse(GameCanvas.scriptActive);
        assertTrue(GameCanvas.gridOpen);
        GameCanvas.stats[2] = 0;
        // After stats[2] is zeroed, load must bring back the saved 33 and return home at 151.
        press(DOWN, RIGHT, FIRE, DOWN, FIRE);
        afterWipe();
        assertEquals(33, GameCanvas.stats[2]);
        assertEquals(151, GameCanvas.currentIndex);
        assertTrue(GameCanvas.gridOpen);
    }

    @Test
    public void workPaysOncePerOpeningThenTheDayEnds() throws Exception {
        at(96);
        press(FIRE, FIRE);
        assertTrue(GameCanvas.inWork);
        press(RIGHT);
        // RIGHT picks job 3, and FIRE pays into stats[5] while lowering stats[0] to 85.
        assertEquals(3, GameCanvas.targetMap);
        press(FIRE);
        assertEquals(60, GameCanvas.stats[5]);
        assertEquals(85, GameCanvas.stats[0]);
        afterWipe();
        // After the wipe the target is -1, so the next FIRE pays nothing and stats[5] stays 60.
        assertEquals(-1, GameCanvas.targetMap);
        press(FIRE);
        assertEquals(60, GameCanvas.stats[5]);
        afterWipe();
        assertFalse(GameCanvas.inWork);
        assertEquals(151, GameCanvas.currentIndex);
        assertEquals(2, GameCanvas.day);
    }

    @Test
    public void backFromDoneWorkLeavesThroughTheTownPrompt() throws Exception {
        at(96);
        press(FIRE, FIRE, FIRE);
        afterWipe();
        // BACK from finished work goes through the prompt at 150 rather than straight home;
        // confirming it ends the day.
        press(BACK);
        assertEquals(150, GameCanvas.currentIndex);
        assertTrue(GameCanvas.menuOpen);
        press(FIRE, FIRE);
        assertEquals(151, GameCanvas.currentIndex);
        assertFalse(GameCanvas.inWork);
        assertEquals(2, GameCanvas.day);
    }

    @Test
    public void aWrongItemIsHandedOverWithItsNoticeThenTheSceneMoves() throws Exception {
        at(280);
        GameCanvas.inTown = true;
        // Slot 3 is the only item given here, so the list opens on it at 290.
        GameCanvas.itemSlots[3] = 1;
        press(FIRE);
        assertTrue(GameCanvas.menuOpen);
        press(FIRE);
        assertEquals(290, GameCanvas.currentIndex);
        assertTrue(GameCanvas.itemListOpen);
        assertEquals(3, GameCanvas.selectedItem);
        press(FIRE, FIRE);
        assertTrue(GameCanvas.hasLostItem);
        assertEquals(284, GameCanvas.currentIndex);
        press(FIRE, FIRE, FIRE);
        assertEquals(291, GameCanvas.currentIndex);
        // A slot value of -1 marks the item as handed over; inputLock then holds the script at 291
        // for one press.
        assertEquals(-1, GameCanvas.itemSlots[3]);
        assertTrue(GameCanvas.inputLock);
        press(FIRE);
        assertEquals(291, GameCanvas.currentIndex);
        press(FIRE);
        // The next FIRE clears both the notice and the lock, and the scene moves on.
        assertFalse(GameCanvas.hasLostItem);
        assertFalse(GameCanvas.inputLock);
        afterWipe();
        assertTrue(GameCanvas.scriptActive);
    }

    @Test
    public void theItemCheckAt511MovesToItsMatchOrMissState() throws Exception {
        at(511);
        // The step after 511 depends on the kind of the selected slot: kind 1 goes to 512, kind 0
        // to 513.
        GameCanvas.slotKinds[GameCanvas.selectedItem] = 1;
        press(FIRE);
        assertEquals(512, GameCanvas.currentIndex);
        at(511);
        GameCanvas.slotKinds[GameCanvas.selectedItem] = 0;
        press(FIRE);
        assertEquals(513, GameCanvas.currentIndex);
    }

    @Test
    public void anEmptyInventoryStepsTheScriptBack() throws Exception {
        at(280);
        GameCanvas.inTown = true;
        // With no items, the list does not open; closing the notice moves the script back to 288.
        press(FIRE, FIRE);
        assertTrue(GameCanvas.noItems);
        press(FIRE);
        assertEquals(288, GameCanvas.currentIndex);
        assertTrue(GameCanvas.scriptActive);
        assertFalse(GameCanvas.itemListOpen);
    }

    @Test
    public void theItemGivenAt1445IsAnnouncedUntilFire() throws Exception {
        at(1444);
        press(FIRE);
        assertEquals(1445, GameCanvas.currentIndex);
        assertTrue(GameCanvas.hasItemReward);
        // FIRE clears the reward notice without moving the script past 1445.
        press(FIRE);
        assertFalse(GameCanvas.hasItemReward);
        assertEquals(1445, GameCanvas.currentIndex);
    }
}
