/*
 * Drives the timed parts of the game through GameCanvas static fields: a ten-question bonus round,
 * a story battle with side-by-side text pages, battles started from the gallery or in hard mode, a
 * round that rolls with the script paused, and a choice that resolves by itself. The game is
 * started once for the class. Tests set the fields they rely on and then use until to wait for
 * states that the game's ticks advance.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bonus round, the battle, the hand round and the timed choice.
 */
public class TimedTest extends GameDriver {

    /**
     * Runs once for the whole class, so all the tests share one game and its static fields.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    @Test
    public void bonusRoundCountsRightAnswersAndEndsTheDay() throws Exception {
        home();
        GameCanvas.day = 2;
        // From home on day 2, UP, LEFT and two FIREs enter bonusMode with statIndex 1; DOWN then
        // sets optionRow to 0.
        press(UP, LEFT, FIRE, FIRE);
        assertTrue(GameCanvas.bonusMode);
        assertEquals(1, GameCanvas.statIndex);
        press(DOWN);
        assertEquals(0, GameCanvas.optionRow);
        for (int question = 1; question <= 10; question++) {
            // frameCounter 0 together with answerResult 4 is the state the loop waits for before
            // each question is answered.
            until(() -> GameCanvas.frameCounter == 0 && GameCanvas.answerResult == 4);
            // The right answer's letter is turned into a row offset: "C" gives 2, so two DOWNs
            // from row 0 reach it.
            int right = GameCanvas.rightAnswer.charAt(0) - 'A';
            for (int i = 0; i < right; i++) {
                press(DOWN);
            }
            press(FIRE);
            if (question == 1) {
                assertEquals(1, GameCanvas.answerResult);
            }
        }
        // Ten right answers leave bestRoundScore and stats[6] at 10, and the closing FIRE ends the
        // day, moving day from 2 to 7 at 151.
        until(() -> GameCanvas.roundOver);
        assertEquals(10, GameCanvas.bestRoundScore);
        assertEquals(10, GameCanvas.stats[6]);
        press(FIRE);
        afterWipe();
        assertEquals(151, GameCanvas.currentIndex);
        assertEquals(7, GameCanvas.day);
    }

    @Test
    public void storyBattleReadsItsTextSideBySideThenFightsTo32() throws Exception {
        at(24);
        press(FIRE);
        until(() -> GameCanvas.gameMode == 1 && GameCanvas.currentIndex == 25);
        assertTrue(GameCanvas.battleMode);
        press(LEFT);
        // LEFT during the battle sets the active actor's sequence to 7.
        assertEquals(7, GameCanvas.activeActor.sequence);
        until(() -> GameCanvas.battleOver);
        press(FIRE, FIRE);
        assertEquals(26, GameCanvas.currentIndex);
        assertFalse(GameCanvas.menuOpen);
        // After the battle the text pages sideways: at 26 RIGHT has no effect and LEFT moves to
        // 27; at 27 LEFT has no effect, and RIGHT, RIGHT, FIRE reach 30's menu.
        press(RIGHT);
        assertEquals(26, GameCanvas.currentIndex);
        press(LEFT);
        assertEquals(27, GameCanvas.currentIndex);
        press(LEFT);
        assertEquals(27, GameCanvas.currentIndex);
        press(RIGHT, RIGHT, FIRE);
        assertEquals(30, GameCanvas.currentIndex);
        assertTrue(GameCanvas.menuOpen);
        press(DOWN, FIRE);
        // The second row starts another battle; once battleCountdown reaches 0, battleOver is
        // still false, and FIRE ends at 32 with the script back on.
        until(() -> GameCanvas.gameMode == 1 && GameCanvas.battleCountdown == 0);
        assertFalse(GameCanvas.battleOver);
        press(FIRE);
        assertEquals(32, GameCanvas.currentIndex);
        assertFalse(GameCanvas.battleMode);
        assertTrue(GameCanvas.scriptActive);
    }

    @Test
    public void galleryAndHardModeBattlesEndWhereTheirModeSends() throws Exception {
        at(2210);
        // In the gallery the battle at 2210 ends on 2211; in hardMode the one at 2442 returns to
        // 2436 with menu page 71.
        GameCanvas.inGallery = true;
        press(FIRE);
        until(() -> GameCanvas.gameMode == 1 && GameCanvas.battleCountdown == 0);
        press(FIRE);
        assertEquals(2211, GameCanvas.currentIndex);
        assertFalse(GameCanvas.battleMode);
        at(2442);
        GameCanvas.hardMode = true;
        press(FIRE);
        until(() -> GameCanvas.gameMode == 1 && GameCanvas.battleCountdown == 0);
        press(FIRE);
        assertEquals(2436, GameCanvas.currentIndex);
        assertTrue(GameCanvas.menuOpen);
        assertEquals(71, GameCanvas.menuPage);
    }

    @Test
    public void handRoundShowsBothHandsThenTheScriptResumes() throws Exception {
        at(2332);
        press(FIRE);
        assertEquals(43, GameCanvas.menuPage);
        // FIRE on page 43 starts the roll with dieA at 1 and the script paused; when diceRolling
        // clears, the script is at 2334 and running again.
        press(FIRE);
        assertTrue(GameCanvas.diceRolling);
        assertEquals(1, GameCanvas.dieA);
        assertFalse(GameCanvas.scriptActive);
        until(() -> !GameCanvas.diceRolling);
        assertEquals(2334, GameCanvas.currentIndex);
        assertTrue(GameCanvas.scriptActive);
    }

    @Test
    public void timedChoiceLandsOnAnOutcomeThatEndsAtHome() throws Exception {
        at(189);
        // With no input the choice times out, so only the range 192 to 194 is checked; the outcome
        // then ends at the grid at 151.
        press(FIRE, FIRE);
        assertTrue(GameCanvas.choiceActive);
        until(() -> !GameCanvas.choiceActive);
        assertTrue(GameCanvas.currentIndex >= 192 && GameCanvas.currentIndex <= 194);
        ticks(10);
        press(FIRE);
        assertEquals(151, GameCanvas.currentIndex);
        assertTrue(GameCanvas.gridOpen);
    }
}
