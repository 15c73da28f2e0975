/*
 * Drives the town map and its shops through GameCanvas static fields, with the game started once
 * for the class. The shop helper reaches a shop by opening the map from 94, putting placeCursor on
 * the place and passing through its hub. Each test then sets money in stats[5] and other fields
 * directly before it buys, sells, drinks, leaves or upgrades. The checks follow money, itemSlots,
 * pawnStock, actionCount, day and the script index.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The town map and the shops.
 */
public class TownTest extends GameDriver {

    /**
     * Runs once for the whole class, so the shops share one game's static fields.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    /** From the town map (the script parks at 95) into shop k through its hub. */
    private static void shop(int k) throws Exception {
        at(94);
        press(FIRE, FIRE);
        // placeCursor counts from zero, so shop 3 sets it to 2.
        GameCanvas.placeCursor = k - 1;
        press(FIRE);
        afterWipe();
        // The hub's FIRE enters the shop; with placeCursor 1 the hub is 153 and currentShop
        // becomes 2.
        press(FIRE);
    }

    @Test
    public void townMapGoesToTheChosenPlaceThroughItsHub() throws Exception {
        at(94);
        press(FIRE, FIRE);
        assertTrue(GameCanvas.inTown);
        // currentShop is -1 on the map while no shop is entered.
        assertEquals(-1, GameCanvas.currentShop);
        GameCanvas.placeCursor = 0;
        press(RIGHT);
        assertEquals(1, GameCanvas.placeCursor);
        press(FIRE);
        afterWipe();
        assertEquals(153, GameCanvas.currentIndex);
        press(FIRE);
        assertEquals(2, GameCanvas.currentShop);
    }

    @Test
    public void buyingTakesThePriceOrSaysTheMoneyIsShort() throws Exception {
        shop(1);
        GameCanvas.stats[5] = 15;
        press(DOWN);
        assertEquals(2, GameCanvas.stockItem);
        // DOWN chose stockItem 2, and buying it takes money from 15 to 5 and puts 1 in
        // itemSlots[2].
        press(FIRE, FIRE);
        assertTrue(GameCanvas.purchaseDone);
        assertEquals(5, GameCanvas.stats[5]);
        assertEquals(1, GameCanvas.itemSlots[2]);
        press(FIRE, FIRE, FIRE);
        // The repeat purchase with 5 left only sets notEnoughMoney: the money stays 5 and
        // itemSlots[1] stays 0.
        assertTrue(GameCanvas.notEnoughMoney);
        assertEquals(5, GameCanvas.stats[5]);
        assertEquals(0, GameCanvas.itemSlots[1]);
    }

    @Test
    public void theTavernsDrinkRestoresStaminaInsteadOfAnItem() throws Exception {
        shop(2);
        GameCanvas.stats[5] = 10;
        GameCanvas.stats[0] = 50;
        // In shop 2 the purchase spends all 10 and adds no item; the next FIRE raises stats[0]
        // from 50 to 60.
        press(FIRE, FIRE);
        assertEquals(0, GameCanvas.stats[5]);
        assertEquals(0, GameCanvas.itemSlots[1]);
        press(FIRE);
        assertEquals(60, GameCanvas.stats[0]);
    }

    @Test
    public void leavingAShopUsesAnActionAndTheThirdEndsTheDay() throws Exception {
        shop(4);
        press(BACK, FIRE);
        afterWipe();
        assertTrue(GameCanvas.inTown);
        assertEquals(-1, GameCanvas.currentShop);
        // Leaving a shop by BACK and FIRE adds one to actionCount.
        assertEquals(1, GameCanvas.actionCount);
        GameCanvas.actionCount = 2;
        // placeCursor still points at shop 4, so FIRE re-enters it; leaving with actionCount at 2
        // ends the day at 151 with day 2.
        press(FIRE);
        afterWipe();
        press(FIRE, BACK, FIRE);
        afterWipe();
        assertEquals(151, GameCanvas.currentIndex);
        assertTrue(GameCanvas.gridOpen);
        assertEquals(2, GameCanvas.day);
    }

    @Test
    public void pawnshopBuysFromItsStockAndSellsAnOwnedItem() throws Exception {
        shop(3);
        assertTrue(GameCanvas.choosingTrade);
        GameCanvas.stats[5] = 10;
        press(FIRE);
        assertEquals(4, GameCanvas.stockItem);
        // Buying stockItem 4 sets itemSlots[4] to 1 and leaves {5, 6, -1} in pawnStock.
        press(FIRE, FIRE);
        press(FIRE);
        assertEquals(1, GameCanvas.itemSlots[4]);
        assertArrayEquals(new int[] {5, 6, -1}, GameCanvas.pawnStock);
        press(BACK, FIRE);
        afterWipe();
        // placeCursor 2 goes back into shop 3; the sell row then selects item 4, and selling
        // clears itemSlots[4] to -1 and leaves money at 6.
        GameCanvas.placeCursor = 2;
        press(FIRE);
        afterWipe();
        press(FIRE, DOWN, FIRE);
        assertEquals(4, GameCanvas.selectedItem);
        press(FIRE, FIRE, FIRE);
        assertEquals(-1, GameCanvas.itemSlots[4]);
        assertEquals(6, GameCanvas.stats[5]);
    }

    @Test
    public void withNothingOwnedSellOffersOnlyTheWayOut() throws Exception {
        shop(3);
        // With nothing owned, the sell row sets noItems and ends choosingTrade, so BACK and FIRE
        // leave to the map.
        press(DOWN, FIRE);
        assertFalse(GameCanvas.choosingTrade);
        assertTrue(GameCanvas.noItems);
        press(BACK, FIRE);
        afterWipe();
        assertEquals(-1, GameCanvas.currentShop);
    }

    @Test
    public void palaceUpgradeEndsTheDayAndItsSecondRowLeadsToTheFight() throws Exception {
        shop(5);
        assertTrue(GameCanvas.menuOpen);
        GameCanvas.stats[5] = 250;
        // With 250 money, FIRE raises upgradeLevel to 1 and ends the day, so the next visit starts
        // on day 2.
        press(FIRE);
        assertEquals(1, GameCanvas.upgradeLevel);
        assertTrue(GameCanvas.upgradeDone);
        press(FIRE);
        afterWipe();
        assertEquals(151, GameCanvas.currentIndex);
        assertEquals(2, GameCanvas.day);
        shop(5);
        // On the second visit, the second row leads to 149 and its second row starts the battle at
        // 142, which leaves the town.
        press(DOWN, FIRE);
        assertEquals(149, GameCanvas.currentIndex);
        press(DOWN, FIRE);
        until(() -> GameCanvas.gameMode == 1 && GameCanvas.battleMode);
        assertEquals(142, GameCanvas.currentIndex);
        assertFalse(GameCanvas.inTown);
    }

    @Test
    public void palacePickAboveLevelTwoRecordsTheChosenRow() throws Exception {
        shop(5);
        // upgradeLevel 3 and flags[40] are set directly, so FIRE shows page 72, where the second
        // row sets pickedOption to 1.
        GameCanvas.upgradeLevel = 3;
        GameCanvas.flags[40] = true;
        press(FIRE);
        assertEquals(72, GameCanvas.menuPage);
        press(DOWN, FIRE);
        assertTrue(GameCanvas.optionPicked);
        assertEquals(1, GameCanvas.pickedOption);
    }
}
