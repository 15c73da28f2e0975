/*
 * Drives the story engine through the static fields of GameCanvas. Each test parks the script at
 * an index, feeds key presses and ticks, and then asserts on the index, mode and flags that
 * result. The game is started once for the whole class, so every test shares one running instance
 * and its static state. For that reason tests set the fields they depend on, such as stats, day,
 * month and inGallery, just before pressing keys. The checks cover dialog paging, wipes, choice
 * menus and their row counts, the opening quiz, day and month progression, the gallery, and event
 * endings.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The story engine: the text box, wipes, choice menus, the index rules, the quiz, the calendar,
 * the gallery and the states that keep their index.
 */
public class StoryTest extends GameDriver {

    /**
     * Runs once before any test, so the tests share the started game rather than each getting a
     * fresh one.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void newGameTypesEachIndexAndFireMovesTheScript() throws Exception {
        mainMenu();
        GameCanvas.mainMenuIndex = 0;
        press(FIRE);
        // Row 0 of the main menu leads to gameMode 16, whose menu is confirmed next.
        until(() -> GameCanvas.gameMode == 16);
        GameCanvas.menuIndex = 0;
        press(FIRE);
        afterWipe();
        assertEquals(0, GameCanvas.currentIndex);
        // The dialog for index 0 is the index in brackets, which lets the test read the script
        // position from the text.
        assertEquals("[0]", GameCanvas.dialogText.toString());
        // Each FIRE on a fully shown page moves the index by one, so two presses go from 0 to 2.
        press(FIRE, FIRE);
        assertEquals(2, GameCanvas.currentIndex);
        assertTrue(GameCanvas.lastPageShown);
    }

    @Test
    public void longTextPagesTwoLinesAtATimeBeforeTheScriptMoves() throws Exception {
        at(40);
        // Worked example: with charsPerLine 20, perPage is 40 and the loop builds 83 characters,
        // which is two full pages and 3 characters on a third.
        int perPage = 2 * GameCanvas.charsPerLine;
        StringBuffer text = new StringBuffer();
        while (text.length() < perPage * 2 + 3) {
            text.append('x');
        }
        GMIDlet.gCan.keyPressed(UP);
        ticks(1);
        // The buffer is replaced directly and the typing counters are cleared so the canvas types
        // the new text from its first character.
        GameCanvas.dialogText.setLength(0);
        GameCanvas.dialogText.append(text.toString());
        GameCanvas.pageTyped = false;
        GameCanvas.lastPageShown = false;
        GameCanvas.typedChars = 0;
        ticks(perPage + 2);
        // After one page's worth of ticks, the first page still is not the last, because the text
        // spans three pages.
        assertFalse(GameCanvas.lastPageShown);
        // FIRE on a page that is not the last turns the page (textPage 0 to 1) and leaves the
        // index alone.
        press(FIRE);
        assertEquals(1, GameCanvas.textPage);
        ticks(perPage + 2);
        press(FIRE);
        assertEquals(2, GameCanvas.textPage);
        // On the third page the index is still 40; only once lastPageShown is true does FIRE move
        // it to 41.
        assertEquals(40, GameCanvas.currentIndex);
        ticks(10);
        assertTrue(GameCanvas.lastPageShown);
        press(FIRE);
        assertEquals(41, GameCanvas.currentIndex);
    }

    @Test
    public void wipeHoldsKeysAndMovesAParkedStateOnAtItsMiddle() throws Exception {
        at(12);
        // Zeroing shakeStrength keeps the wipe the only effect running after the raw FIRE.
        GameCanvas.shakeStrength = 0;
        GMIDlet.gCan.keyPressed(FIRE);
        ticks(3);
        assertTrue(GameCanvas.transitionStep > 0);
        press(FIRE);
        // A press during the wipe may land before or after its middle, so either a running wipe or
        // index 13 is accepted.
        assertTrue(GameCanvas.transitionStep > 0 || GameCanvas.currentIndex == 13);
        afterWipe();
        assertEquals(13, GameCanvas.currentIndex);
        assertTrue(GameCanvas.scriptActive);
    }

    @Test
    public void choiceMenuRowsMoveTheScript() throws Exception {
        at(37);
        press(FIRE);
        assertTrue(GameCanvas.menuOpen);
        // Index 37 opens a menu reporting lastRow 1, yet one DOWN puts cursorRow at 2, and FIRE on
        // that row closes the menu and jumps to 60.
        assertEquals(1, GameCanvas.lastRow);
        press(DOWN);
        assertEquals(2, GameCanvas.cursorRow);
        press(FIRE);
        assertFalse(GameCanvas.menuOpen);
        assertEquals(60, GameCanvas.currentIndex);
        assertTrue(GameCanvas.scriptActive);
    }

    @Test
    public void lastRowFollowsThePage() throws Exception {
        at(2178);
        press(FIRE);
        assertEquals(36, GameCanvas.menuPage);
        assertEquals(3, GameCanvas.lastRow);
        press(DOWN, DOWN, DOWN, DOWN);
        // Four DOWN presses still leave cursorRow at 3, the page's lastRow, so the cursor stops
        // there.
        assertEquals(3, GameCanvas.cursorRow);
        at(228);
        press(FIRE);
        assertEquals(2, GameCanvas.lastRow);
        at(1764);
        press(FIRE);
        assertEquals(35, GameCanvas.menuPage);
        assertEquals(2, GameCanvas.lastRow);
        // With the page-35 menu open, raising stats 6 and 7 to 45 drops lastRow from 2 to 1 within
        // two ticks, so the row count follows the stats live.
        GameCanvas.stats[6] = GameCanvas.stats[7] = 45;
        ticks(2);
        assertEquals(1, GameCanvas.lastRow);
    }

    @Test
    public void routeChoiceWithTwoHighStatsOffersThatPair() throws Exception {
        at(1764);
        // Stats 7 and 8 at 40 make the second row of the route menu jump to 1773.
        GameCanvas.stats[7] = GameCanvas.stats[8] = 40;
        press(FIRE);
        assertTrue(GameCanvas.menuOpen);
        press(DOWN, FIRE);
        assertEquals(1773, GameCanvas.currentIndex);
    }

    @Test
    public void openingQuizRaisesStatsAndEndsAt21() throws Exception {
        at(20);
        press(FIRE);
        assertTrue(GameCanvas.inQuiz);
        // Six answers keep the index at 20; the seventh FIRE leaves the quiz at 21 with quizTrait
        // 2 and stats 8 and 1 each at 2.
        press(FIRE, FIRE, FIRE, FIRE, FIRE, FIRE);
        assertEquals(20, GameCanvas.currentIndex);
        press(FIRE);
        assertFalse(GameCanvas.inQuiz);
        assertEquals(21, GameCanvas.currentIndex);
        assertEquals(2, GameCanvas.quizTrait);
        assertEquals(2, GameCanvas.stats[8]);
        assertEquals(2, GameCanvas.stats[1]);
    }

    @Test
    public void aDayAtHomeEndsWithTheNextNamedDay() throws Exception {
        home();
        GameCanvas.day = 2;
        GameCanvas.stats[0] = 90;
        // RIGHT then four FIREs spend a day at home: stats[0] goes from 90 to 100, day jumps from
        // 2 to 7, and the script returns to the grid at 151.
        press(RIGHT, FIRE, FIRE, FIRE, FIRE);
        afterWipe();
        assertEquals(100, GameCanvas.stats[0]);
        assertEquals(7, GameCanvas.day);
        assertEquals(151, GameCanvas.currentIndex);
        assertTrue(GameCanvas.gridOpen);
    }

    @Test
    public void theFirstEveningAtHomeGoesOnWithTheStory() throws Exception {
        at(60);
        // At 60 the same home day leads on to 62 with day 2, instead of back to 151.
        press(FIRE, FIRE);
        assertTrue(GameCanvas.gridOpen);
        press(RIGHT, FIRE, FIRE, FIRE, FIRE);
        afterWipe();
        assertEquals(62, GameCanvas.currentIndex);
        assertEquals(2, GameCanvas.day);
    }

    @Test
    public void theYearsEndLeadsToTheRouteChoice() throws Exception {
        home();
        // Month 12, day 30 is the year's end, so the day goes to 1722 with the grid closed instead
        // of 151.
        GameCanvas.month = 12;
        GameCanvas.day = 30;
        press(RIGHT, FIRE, FIRE, FIRE, FIRE);
        afterWipe();
        assertEquals(1722, GameCanvas.currentIndex);
        assertFalse(GameCanvas.gridOpen);
        assertTrue(GameCanvas.scriptActive);
    }

    @Test
    public void galleryOpensFromTheSecondMenuAndItsPagesLeadBackToIt() throws Exception {
        mainMenu();
        // Main-menu row 3 opens gameMode 17, and its row 0 enters the gallery in gameMode 1.
        GameCanvas.mainMenuIndex = 3;
        press(FIRE);
        until(() -> GameCanvas.gameMode == 17);
        GameCanvas.menuIndex = 0;
        press(FIRE);
        until(() -> GameCanvas.gameMode == 1);
        assertTrue(GameCanvas.inGallery);
        press(FIRE);
        assertEquals(2179, GameCanvas.currentIndex);
        press(FIRE);
        assertEquals(2188, GameCanvas.currentIndex);
        for (int i = 0; i < 6; i++) {
            press(FIRE);
        }
        // The six presses do not reach 2194 at once, so the test waits for it and lets 15 ticks
        // pass before FIRE returns to the list at 2179.
        until(() -> GameCanvas.currentIndex == 2194);
        ticks(15);
        press(FIRE);
        assertEquals(2179, GameCanvas.currentIndex);
        assertTrue(GameCanvas.menuOpen);
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(37, GameCanvas.menuPage);
        press(DOWN, DOWN, FIRE);
        assertEquals(2218, GameCanvas.currentIndex);
        press(FIRE);
        // Row two of page 37 plays 2218, and its end goes back to gameMode 17 with inGallery
        // cleared.
        until(() -> GameCanvas.gameMode == 17);
        assertFalse(GameCanvas.inGallery);
    }

    @Test
    public void galleryListsSeenEventsAndReplaysReturnToTheList() throws Exception {
        at(1068);
        press(FIRE);
        // Passing 1068 marks achieved[19].
        assertEquals(1069, GameCanvas.currentIndex);
        assertTrue(GameCanvas.achieved[19]);
        at(2391);
        // Both flags are set directly so the list built at 2392 counts the event from 1068 as
        // seen, whatever earlier tests left behind.
        GameCanvas.achieved[19] = true;
        GameCanvas.inGallery = true;
        press(FIRE);
        assertEquals(2392, GameCanvas.currentIndex);
        assertEquals(57, GameCanvas.menuPage);
        press(DOWN, DOWN, DOWN, FIRE, FIRE);
        assertEquals(58, GameCanvas.menuPage);
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(59, GameCanvas.menuPage);
        press(FIRE);
        // Picking the entry on page 59 replays from 1069 with galleryReplay set.
        assertEquals(1069, GameCanvas.currentIndex);
        assertTrue(GameCanvas.galleryReplay);
        // Jumping straight to 1090 skips the replay's body; its end then returns to the list at
        // 2387 and clears galleryReplay.
        GameCanvas.currentIndex = 1090;
        ticks(20);
        press(FIRE);
        assertEquals(2387, GameCanvas.currentIndex);
        assertFalse(GameCanvas.galleryReplay);
    }

    @Test
    public void statesThatKeepTheirIndexAreMovedOn() throws Exception {
        // Each index here parks the script until FIRE moves it on: 624 goes home to 151, 1605 to
        // 1606 and then by itself to 1607, and 180's menu gives 184 on the second row or 151 on
        // the first.
        at(624);
        press(FIRE);
        assertEquals(151, GameCanvas.currentIndex);
        assertTrue(GameCanvas.gridOpen);
        at(1605);
        press(FIRE);
        assertEquals(1606, GameCanvas.currentIndex);
        until(() -> GameCanvas.currentIndex == 1607);
        at(180);
        press(FIRE);
        afterWipe();
        assertTrue(GameCanvas.menuOpen);
        press(DOWN, FIRE);
        assertEquals(184, GameCanvas.currentIndex);
        assertTrue(GameCanvas.scriptActive);
        at(180);
        press(FIRE);
        afterWipe();
        press(FIRE);
        afterWipe();
        assertEquals(151, GameCanvas.currentIndex);
        assertTrue(GameCanvas.gridOpen);
    }

    @Test
    public void eventEndsGoHomeWithTheirFlagAndGain() throws Exception {
        at(853);
        // With statBonus 1, the end of event 853 sets flags[4], leaves stats[6] at 3, keeps day at
        // 1, and returns to the grid at 151.
        GameCanvas.statBonus = 1;
        press(FIRE);
        assertEquals(151, GameCanvas.currentIndex);
        assertTrue(GameCanvas.gridOpen);
        assertTrue(GameCanvas.flags[4]);
        assertEquals(3, GameCanvas.stats[6]);
        assertEquals(1, GameCanvas.day);
    }
}
