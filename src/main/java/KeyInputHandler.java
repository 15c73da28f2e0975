/*
 * Turns one key press into changes to the shared static state in GameCanvas, and does nothing
 * unless a menu is open. A press may first switch gameMode (codes 6 and 7). It then does one of
 * four things: moves the cursor, backs out of a menu page, or arms or carries out a confirm. A
 * confirm is routed by lastRow first, then by the script line in currentIndex and by menuPage.
 * Each branch writes a new script line, stats, flags, dice or shop results, and most end in a
 * shared block that closes the menu. SceneController.selectOption and AnimationPlayer.advancePage
 * get the first chance at three-row menus.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Has no fields of its own. Every value it reads or writes is a static field of GameCanvas, so
 * what a press does depends entirely on what the game loop and the script have left in those
 * fields.
 */
public final class KeyInputHandler {
    
    /**
     * Does nothing unless menuOpen is set. A confirm that resolves a choice usually clears
     * menuOpen, so later presses are ignored here until some branch opens a menu again.
     * Branches that return while leaving menuOpen set keep the same menu on screen for the
     * next press.
     */
    public static void handleKeyPress(int keyCode) {
        // A press with no menu open falls straight out, codes 6 and 7 included. The mode switches
        // below can therefore only be reached from an open menu.
        if (GameCanvas.menuOpen) {
            // Keys 6 and 7 are separate ifs tested before the cursor chain. Neither code appears
            // in that chain, so each does only what its own block writes. Key 6 ends with
            // gameMode 3, loadStep 0 and loadTarget 7.
            if (keyCode == 6) {
                GameCanvas.gameMode = 20;
                GameCanvas.gameMode = 3;
                GameCanvas.loadStep = 0;
                GameCanvas.loadTarget = 7;
            }
            // Remember the current state before switching to state 50
            if (keyCode == 7) {
                // previousScreen must be captured before gameMode is overwritten. With the two lines
                // swapped, 50 would be saved and the earlier state lost.
                GameCanvas.previousScreen = GameCanvas.gameMode;
                GameCanvas.gameMode = 50;
            }
            // The else-if chain means one press does at most one of: move up, move down, back out,
            // or confirm. If backLocked is set, the back key matches nothing and the press is
            // dropped.
            if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                // Move the cursor up
                if (GameCanvas.cursorRow > 0) {
                    // Rows count from 0 at the top. This guard stops the cursor at row 0 instead
                    // of going negative.
                    GameCanvas.cursorRow--;
                }
                // With lastRow 1, row 1 is skipped going up. Worked example: from row 2 the
                // decrement gives 1, and this line moves it on to 0.
                if (GameCanvas.lastRow == 1 && GameCanvas.cursorRow == 1) {
                    GameCanvas.cursorRow = 0;
                }
            } else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                // Move the cursor down
                if (GameCanvas.flags[40] || GameCanvas.menuPage != 72) {
                    // lastRow is the highest row index, so with lastRow 3 the cursor runs from 0
                    // to 3. Down is blocked on page 72 unless flags[40] is set. That page is
                    // opened with cursorRow 0, so without the flag its confirm can only give
                    // pickedOption 0, unless up is pressed from a higher row.
                    if (GameCanvas.cursorRow < GameCanvas.lastRow) {
                        GameCanvas.cursorRow++;
                    }
                    // Worked example with lastRow 1: from row 0 the increment gives 1, and this
                    // line moves it to 2. Going down from 2 then fails the test above, since 2 is
                    // not below 1. Row 1 can never be selected while lastRow is 1, and the cursor
                    // moves only between 0 and 2.
                    if (GameCanvas.lastRow == 1 && GameCanvas.cursorRow == 1) {
                        GameCanvas.cursorRow = 2;
                    }
                }
            } else if (keyCode == Canvas.KEY_NUM7 && !GameCanvas.backLocked) {
                // The back key only works while backLocked is false; the confirm branches that
                // enter an unlocked route set it to block backing out. At script line 2431 it
                // leaves the item picker, resumes the script at 2426, closes the menu and clears
                // any picked item to -1. It returns at once, so the page ranges below are not
                // tested.
                if (GameCanvas.currentIndex == 2431) {
                    GameCanvas.currentIndex = 2426;
                    GameCanvas.scriptActive = true;
                    GameCanvas.backLocked = false;
                    GameCanvas.menuOpen = false;
                    GameCanvas.chosenItem = -1;
                    GameCanvas.cursorRow = 0;
                    return;
                } else if (GameCanvas.menuPage >= 48 && GameCanvas.menuPage <= 53) {
                    GameCanvas.currentIndex = 2368;
                    GameCanvas.menuOpen = true;
                    GameCanvas.menuPage = 42;
                    GameCanvas.scriptActive = false;
                }
                // This is a separate if, not an else-if. It still cannot fire after the block
                // above, because that block leaves menuPage at 42, outside every range tested
                // here. One back press therefore moves back at most one page.
                if (GameCanvas.menuPage >= 57 && GameCanvas.menuPage <= 63) {
                    GameCanvas.currentIndex = 2394;
                    GameCanvas.menuOpen = true;
                    GameCanvas.menuPage = 54;
                    GameCanvas.scriptActive = false;
                }
                // Pages 66–70 and 74–76 return to page 64 at line 2422 and clear chosenItem. For
                // pages 74 to 76 this is reached only when currentIndex is not 2431, since that case
                // already returned above.
                if ((GameCanvas.menuPage >= 66 && GameCanvas.menuPage <= 70) || (GameCanvas.menuPage >= 74 && GameCanvas.menuPage <= 76)) {
                    GameCanvas.currentIndex = 2422;
                    GameCanvas.menuOpen = true;
                    GameCanvas.menuPage = 64;
                    GameCanvas.scriptActive = false;
                    GameCanvas.chosenItem = -1;
                }
                // Reached for every page, including pages outside all three ranges. On those pages
                // back only moves the cursor to row 0, and the menu and script line stay as they
                // were.
                GameCanvas.cursorRow = 0;
                return;
            } else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                // The first press only arms the confirmation
                if (!GameCanvas.pageTyped) {
                    GameCanvas.pageTyped = true;
                    return;
                }
                // Reached on the second confirm press. pageTyped goes back to false here. Any
                // branch below that returns before the shared reset at the end leaves it false, so
                // the next menu again needs two presses. The shared resets set it to true instead.
                GameCanvas.typedChars = 0;
                GameCanvas.textPage = 0;
                GameCanvas.typedLines = 0;
                GameCanvas.pageTyped = false;
                GameCanvas.lastPageShown = false;
                // Page 72 is tested before lastRow, so it wins whatever lastRow holds. In the code
                // shown it is opened by the kind 5 shop branch once upgradeLevel is above 2.
                if (GameCanvas.menuPage == 72) {
                    // The picked option follows the selected row
                    GameCanvas.pickedOption = (GameCanvas.cursorRow == 0) ? (byte)0 : ((GameCanvas.cursorRow == 1) ? (byte)1 : (byte)2);
                    // Worked example: row 0 gives option 0, row 1 gives option 1, and row 2 or any
                    // higher row gives option 2. optionPicked records that a choice was made.
                    GameCanvas.optionPicked = true;
                    GameCanvas.cursorRow = 0;
                    // Returning here skips the shared reset. pageTyped keeps the false set just
                    // above, so the next menu needs an arming press first.
                    GameCanvas.menuOpen = false;
                    return;
                }

                // lastRow chooses the section. The lastRow 3 section has no return at its end, so
                // a press it does not claim runs on into the currentIndex chain below, with
                // whatever currentIndex it has set. The lastRow 2 section returns on every path.
                // Any other lastRow goes straight to that chain.
                if (GameCanvas.lastRow == 3) {
                    // The two selectOption calls and advancePage each end handling when they
                    // report true. Their order decides which one gets the press first when more
                    // than one could claim it.
                    if (SceneController.selectOption(2179, 36, 2188, 2195, 2202, 37, keyCode)) return;
                    // Both calls pass 2179 first and swap 36 and 37 between the second and last
                    // arguments, with a different three-line set in between. Whether either call
                    // claims the press is decided inside SceneController.
                    if (SceneController.selectOption(2179, 37, 2206, 2212, 2218, 36, keyCode)) return;

                    // advancePage is asked only after neither selectOption call claimed the press.
                    // The item picker and the route menu below are reached only when advancePage
                    // returns false as well.
                    if (AnimationPlayer.advancePage(keyCode)) return;

                    // Item picker spread over pages 74, 75 and 76. Rows 0 to 2 pick items 0–2 on
                    // page 74 and 3–5 on page 75; row 3 moves to the next page. Every return keeps
                    // the menu open with pageTyped false, so the chosen item is only recorded
                    // here and the menu is not closed.
                    if (GameCanvas.currentIndex == 2431 && GameCanvas.menuPage == 74) {
                        // Only a confirm while the script waits at 2431 reaches the picker. The
                        // back key at 2431 leaves it from any page, resumes at 2426 and sets
                        // chosenItem back to -1.
                        if (GameCanvas.cursorRow == 0) {
                            // chosenItem keeps this value until another row overwrites it or the
                            // back key clears it. Choosing does not close the picker.
                            GameCanvas.chosenItem = 0;
                            return;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.chosenItem = 1;
                            return;
                        } else if (GameCanvas.cursorRow == 2) {
                            GameCanvas.chosenItem = 2;
                            return;
                        } else {
                            GameCanvas.menuPage = 75;
                            // cursorRow goes back to 0 on each page turn, so the new page opens on
                            // its first row and not on the row-3 position used to turn the page.
                            GameCanvas.cursorRow = 0;
                            return;
                        }
                    } else if (GameCanvas.currentIndex == 2431 && GameCanvas.menuPage == 75) {
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.chosenItem = 3;
                            return;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.chosenItem = 4;
                            return;
                        } else if (GameCanvas.cursorRow == 2) {
                            GameCanvas.chosenItem = 5;
                            return;
                        } else {
                            // Page 76 has no case in this section. Its confirms fall out into the
                            // currentIndex chain, where the branch for 2431 with page 76 handles
                            // them and wraps back to page 74.
                            GameCanvas.menuPage = 76;
                            GameCanvas.cursorRow = 0;
                            return;
                        }
                    }

                    // These six script lines share a two-page route menu: page 39 here and page 40
                    // in the lastRow 2 section. Row 3 here turns to page 40, and row 2 on page 40
                    // turns back.
                    if ((GameCanvas.currentIndex == 2315 || GameCanvas.currentIndex == 2329 || GameCanvas.currentIndex == 2381 || GameCanvas.currentIndex == 2409 || GameCanvas.currentIndex == 2445 || GameCanvas.currentIndex == 2448) && GameCanvas.menuPage == 39) {
                        if (GameCanvas.cursorRow == 0) {
                            // Choosing the route already in currentRoute returns with the menu
                            // open and pageTyped false. No line is changed and no visit is
                            // counted.
                            if (GameCanvas.currentRoute == 1) return;
                            // Worked example: with routeVisits[1] at 0 the script goes to 2316 and
                            // the count becomes 1. Every later pick of route 1 finds a non-zero
                            // count and goes to 2321.
                            GameCanvas.currentIndex = (GameCanvas.routeVisits[1] == 0) ? 2316 : 2321;
                            GameCanvas.scriptActive = true;
                            GameCanvas.currentRoute = 1;
                            // The count is raised after it was read to choose the line, so the
                            // first visit always sees 0. Routes 2 and 3 below and route 4 on page
                            // 40 follow the same order.
                            GameCanvas.routeVisits[1]++;
                        } else if (GameCanvas.cursorRow == 1) {
                            if (GameCanvas.currentRoute == 2) return;
                            GameCanvas.currentIndex = (GameCanvas.routeVisits[2] == 0) ? 2369 : 2375;
                            GameCanvas.scriptActive = true;
                            GameCanvas.currentRoute = 2;
                            GameCanvas.routeVisits[2]++;
                        } else if (GameCanvas.cursorRow == 2) {
                            if (GameCanvas.currentRoute == 3) return;
                            GameCanvas.currentIndex = (GameCanvas.routeVisits[3] == 0) ? 2395 : 2401;
                            GameCanvas.scriptActive = true;
                            GameCanvas.currentRoute = 3;
                            GameCanvas.routeVisits[3]++;
                        } else {
                            GameCanvas.menuPage = 40;
                            GameCanvas.cursorRow = 0;
                            return;
                        }
                    }
                } else if (GameCanvas.lastRow == 2) {
                    // Every case in the lastRow 2 section ends in the shared block after it, which
                    // closes the menu, zeroes the text counters and leaves pageTyped set. The only
                    // exceptions are the cases that return early.
                    if (GameCanvas.currentIndex == 229) {
                        // Stat writes in this section add directly to the stats array with no
                        // upper or lower bound checked here, so repeated losses can take a stat
                        // below zero.
                        if (GameCanvas.cursorRow == 0) {
                            // Gains add 1 or 2 plus statBonus plus extraBonus, while losses are a
                            // flat amount with no bonus. Worked example with statBonus 1 and
                            // extraBonus 2: row 0 adds 4, row 1 adds 5, and row 2 subtracts 2.
                            // The same rule holds for every stat case in this section.
                            GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 233;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 245;
                            GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.extraBonus;
                        } else {
                            // This is the else branch, so every row other than 0 and 1 lands here.
                            GameCanvas.currentIndex = 236;
                            GameCanvas.stats[7] -= 2;
                        }
                        // scriptActive is set after the row split, so every row resumes the script
                        // from its new line. The same step closes each stat case below.
                        GameCanvas.scriptActive = true;
                    } else if ((GameCanvas.currentIndex == 2366 || GameCanvas.currentIndex == 2361) && GameCanvas.menuPage == 53) {
                        if (GameCanvas.cursorRow == 0) {
                            // A locked entry returns with the menu open and pageTyped false. The
                            // player stays on page 53 until achieved[91] is set elsewhere or
                            // another row is chosen.
                            if (!GameCanvas.achieved[91]) return;
                            GameCanvas.currentIndex = 2102;
                            GameCanvas.scriptActive = true;
                            // backLocked is set on entry, so the back key is ignored until
                            // something clears it again.
                            GameCanvas.backLocked = true;
                        } else if (GameCanvas.cursorRow == 1) {
                            if (!GameCanvas.achieved[92]) return;
                            GameCanvas.currentIndex = 2062;
                            GameCanvas.backLocked = true;
                            GameCanvas.scriptActive = true;
                        } else {
                            // Row 2 turns to page 48 with no script move. The back key on pages 48
                            // to 53 would go to page 42 at 2368 instead.
                            GameCanvas.menuPage = 48;
                            GameCanvas.cursorRow = 0;
                            return;
                        }
                    } else if ((GameCanvas.currentIndex == 2315 || GameCanvas.currentIndex == 2329 || GameCanvas.currentIndex == 2381 || GameCanvas.currentIndex == 2409 || GameCanvas.currentIndex == 2445 || GameCanvas.currentIndex == 2448) && GameCanvas.menuPage == 40) {
                        if (GameCanvas.cursorRow == 0) {
                            // Route 4 counts visits the same way as routes 1 to 3: the first visit
                            // goes to 2434 and later ones to 2437. Choosing the current route
                            // returns with the menu open.
                            if (GameCanvas.currentRoute == 4) return;
                            GameCanvas.currentIndex = (GameCanvas.routeVisits[4] == 0) ? 2434 : 2437;
                            GameCanvas.scriptActive = true;
                            GameCanvas.currentRoute = 4;
                            GameCanvas.routeVisits[4]++;
                        } else if (GameCanvas.cursorRow == 1) {
                            // Row 1 drops the current route. With no route held (currentRoute 0)
                            // it goes to 2449, and from any route to 2446. currentRoute becomes 0
                            // and no visit is counted.
                            GameCanvas.currentIndex = (GameCanvas.currentRoute == 0) ? 2449 : 2446;
                            GameCanvas.scriptActive = true;
                            GameCanvas.currentRoute = 0;
                        } else {
                            GameCanvas.menuPage = 39;
                            GameCanvas.cursorRow = 0;
                            return;
                        }
                    } else if ((GameCanvas.currentIndex == 2333 || GameCanvas.currentIndex == 2345 || GameCanvas.currentIndex == 2354) && GameCanvas.menuPage == 43) {
                        // Page 43 offers hands 1 and 2, and row 2 moves to page 44. Page 44 offers
                        // hand 3 and a random hand, and its row 2 moves back here.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.dieA = 1;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.dieA = 2;
                        } else {
                            GameCanvas.menuPage = 44;
                            GameCanvas.cursorRow = 0;
                            return;
                        }
                        // Worked example: nextInt 10 gives 10 % 3 = 1, so dieB is 2. nextInt −7
                        // gives abs 7 and 7 % 3 = 1, so dieB is also 2.
                        GameCanvas.dieB = (byte)(Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                        // setDice reads both hands, so it must come after both assignments.
                        GameCanvas.setDice(GameCanvas.dieA, GameCanvas.dieB);
                        // The script does not advance here. The round is driven by roundActive and
                        // frameCounter instead.
                        GameCanvas.scriptActive = false;
                        GameCanvas.diceRolling = true;
                        GameCanvas.startDiceAnimation();
                        // frameCounter is assigned after startDiceAnimation, so any value
                        // startDiceAnimation leaves in it is replaced with 20.
                        GameCanvas.frameCounter = 20;
                        // roundActive is set only after both dice, the animation and frameCounter
                        // are in place. The shared block below then closes the menu with
                        // scriptActive still false.
                        GameCanvas.roundActive = true;
                    } else if ((GameCanvas.currentIndex == 2333 || GameCanvas.currentIndex == 2345 || GameCanvas.currentIndex == 2354) && GameCanvas.menuPage == 44) {
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.dieA = 3;
                        } else if (GameCanvas.cursorRow == 1) {
                            // The random hand is drawn with its own nextInt call, separate from
                            // dieB's, so the two values do not depend on each other. randomHand is
                            // set only on this row and is not cleared anywhere in this handler.
                            GameCanvas.dieA = (byte)(Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                            GameCanvas.randomHand = 1;
                        } else {
                            GameCanvas.menuPage = 43;
                            GameCanvas.cursorRow = 0;
                            return;
                        }
                        GameCanvas.dieB = (byte)(Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                        GameCanvas.setDice(GameCanvas.dieA, GameCanvas.dieB);
                        GameCanvas.scriptActive = false;
                        GameCanvas.diceRolling = true;
                        GameCanvas.startDiceAnimation();
                        GameCanvas.frameCounter = 20;
                        GameCanvas.roundActive = true;
                    } else if (GameCanvas.currentIndex == 2320 || GameCanvas.currentIndex == 2323 || GameCanvas.currentIndex == 2347 || GameCanvas.currentIndex == 2356 || GameCanvas.currentIndex == 2368) {
                        // Five script lines share one three-way choice. Row 0 goes to 2330, row 1
                        // to 2357 and any other row to 2326, whichever of the five lines opened
                        // the menu.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.currentIndex = 2330;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 2357;
                        } else {
                            GameCanvas.currentIndex = 2326;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 1765) {
                        // The line chosen and chosenStat always go together here: 1769 with 0,
                        // 1771 with 1 and 1773 with 2. The later 1765 branch in the currentIndex
                        // chain is reached only when lastRow is not 2. It chooses among the same
                        // three lines from the stats but sets no chosenStat.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.currentIndex = 1769;
                            GameCanvas.chosenStat = 0;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 1773;
                            GameCanvas.chosenStat = 2;
                        } else {
                            GameCanvas.currentIndex = 1771;
                            GameCanvas.chosenStat = 1;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 608) {
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 612;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 617;
                            GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.extraBonus;
                        } else {
                            GameCanvas.currentIndex = 614;
                            GameCanvas.stats[7] -= 1;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 1026) {
                        // Here row 0 is the loss and rows 1 and 2 both gain, on stats[6] instead
                        // of stats[7]. Worked example with statBonus 0 and extraBonus 1: row 0
                        // subtracts 1, row 1 adds 3 and row 2 adds 2.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[6] -= 1;
                            GameCanvas.currentIndex = 1030;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 1038;
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                        } else {
                            GameCanvas.currentIndex = 1033;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 634) {
                        // Same pattern as 608, applied to stats[6]. Row 2 loses 1 and the other
                        // rows gain.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 638;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 647;
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                        } else {
                            GameCanvas.currentIndex = 643;
                            GameCanvas.stats[6] -= 1;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 659) {
                        // Same pattern as 608, on stats[7] again, leading to 663, 669 or 665.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 663;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 669;
                            GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.extraBonus;
                        } else {
                            GameCanvas.currentIndex = 665;
                            GameCanvas.stats[7] -= 1;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 779) {
                        // No loss row here. Row 0 gains 2 plus the bonuses, and rows 1 and 2 both
                        // gain 1 plus the bonuses. They differ only in the next line: 789 for row
                        // 1 and 788 for any higher row.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 783;
                        } else {
                            GameCanvas.currentIndex = (GameCanvas.cursorRow == 1) ? 789 : 788;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 820) {
                        // Every row gains at 820. Rows 0 and 2 add the same 1 plus bonuses and
                        // differ only in the next line; row 1 adds 2.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 824;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 831;
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                        } else {
                            GameCanvas.currentIndex = 827;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 1077) {
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 1081;
                            // At line 1077 rows 0 and 2 set achieved[20] and grant a gain. Row 1
                            // does neither. Lines 1147 and 1216 follow the same shape with flags
                            // 43 and 82.
                            GameCanvas.achieved[20] = true;
                        } else if (GameCanvas.cursorRow == 1) {
                            // Row 1 moves on with no gain and leaves achieved[20] as it was.
                            GameCanvas.currentIndex = 1088;
                        } else {
                            GameCanvas.currentIndex = 1085;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                            GameCanvas.achieved[20] = true;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 1147) {
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 1151;
                            GameCanvas.achieved[43] = true;
                        } else if (GameCanvas.cursorRow == 1) {
                            // As at 1077, the middle row neither grants a gain nor sets
                            // achieved[43].
                            GameCanvas.currentIndex = 1162;
                        } else {
                            GameCanvas.currentIndex = 1155;
                            GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.extraBonus;
                            GameCanvas.achieved[43] = true;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 2400 || GameCanvas.currentIndex == 2403 || GameCanvas.currentIndex == 2422 || GameCanvas.currentIndex == 2433) {
                        // Four lines share one choice: row 0 goes to 2410, row 1 to 2423 and any
                        // other row to 2406. 2422 is also the line the back key sets for pages
                        // 66–70 and 74–76, so backing out of those pages ends at this menu.
                        GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 2410 : ((GameCanvas.cursorRow == 1) ? 2423 : 2406);
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 1216) {
                        // Same shape as 1077 and 1147, applied to stats[8] and achieved[82].
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[8] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 1220;
                            GameCanvas.achieved[82] = true;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 1226;
                        } else {
                            GameCanvas.currentIndex = 1223;
                            GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[8] += GameCanvas.extraBonus;
                            GameCanvas.achieved[82] = true;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 1365) {
                        // Same shape as 779: row 0 gains 2 plus bonuses, and the other rows gain 1
                        // plus bonuses, going to 1377 for row 1 and 1372 for any higher row.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 1369;
                        } else {
                            GameCanvas.currentIndex = (GameCanvas.cursorRow == 1) ? 1377 : 1372;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                        }
                        GameCanvas.scriptActive = true;
                    } else if (GameCanvas.currentIndex == 1397) {
                        // Same gain pattern as 229, on stats[6], with a loss of 1 on the third
                        // row.
                        if (GameCanvas.cursorRow == 0) {
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                            GameCanvas.currentIndex = 1401;
                        } else if (GameCanvas.cursorRow == 1) {
                            GameCanvas.currentIndex = 1408;
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.extraBonus;
                        } else {
                            GameCanvas.currentIndex = 1423;
                            GameCanvas.stats[6] -= 1;
                        }
                        GameCanvas.scriptActive = true;
                    }
                    // Shared close for the lastRow 2 section. pageTyped is set to true, so the
                    // first confirm on the next menu acts without needing an arming press.
                    GameCanvas.typedChars = 0;
                    GameCanvas.textPage = 0;
                    GameCanvas.typedLines = 0;
                    GameCanvas.pageTyped = true;
                    GameCanvas.lastPageShown = false;
                    // This shared close writes the same text-counter values the confirm already
                    // wrote at its start, except pageTyped, which it sets back to true.
                    GameCanvas.cursorRow = 0;
                    GameCanvas.menuOpen = false;
                    return;
                }

                // The currentIndex chain below is a single else-if ladder. Only the first matching
                // script line acts, and a line missing from it falls to the shared reset with no
                // script move.
                if (GameCanvas.currentIndex == 25) {
                    if (GameCanvas.cursorRow == 0) {
                        // Both rows move to gameMode 3 with loadTarget 8 and loadStep 0, set
                        // sequence 7 and prepare the battle. Row 0 also sets storyBattle and moves
                        // the script from 25 to 26 with actionsShown 0. The other row clears
                        // storyBattle and leaves the script at 25.
                        GameCanvas.battleMode = true;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 8;
                        GameCanvas.storyBattle = true;
                        GameCanvas.currentIndex += 1;
                        GameCanvas.actionsShown = 0;
                        // activeActor must be non-null here, or the call throws
                        // NullPointerException before prepareScene runs. Both rows call
                        // setSequence(7) before prepareScene.
                        GameCanvas.activeActor.setSequence(7);
                        GameCanvas.prepareScene();
                    } else {
                        GameCanvas.battleMode = true;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 8;
                        // storyBattle is cleared and currentIndex is left at 25.
                        GameCanvas.storyBattle = false;
                        GameCanvas.activeActor.setSequence(7);
                        GameCanvas.prepareScene();
                    }
                } else if (GameCanvas.currentIndex == 2388) {
                    // At 2388, 2427 and 2416 the choice is two-way: row 0 moves 3 lines on and any
                    // other row 5 lines on. For example, 2388 goes to 2391 or 2393.
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 2391 : 2393;
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2427) {
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 2430 : 2432;
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2416) {
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 2419 : 2421;
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2392) {
                    // A row-0 pick that is not locked sets backLocked like the page 53 entries do.
                    // The back key then stays dead until backLocked is cleared again, as happens
                    // at 2431.
                    if (GameCanvas.cursorRow == 0) {
                        // Needs achieved[31]. While it is locked the press returns and the menu
                        // stays open.
                        if (!GameCanvas.achieved[31]) return;
                        GameCanvas.currentIndex = 1919;
                        GameCanvas.scriptActive = true;
                        GameCanvas.backLocked = true;
                    } else {
                        GameCanvas.menuPage = 57;
                        GameCanvas.cursorRow = 0;
                        return;
                    }
                } else if (GameCanvas.currentIndex == 2363) {
                    if (GameCanvas.cursorRow == 0) {
                        // Reopens the menu on page 48 at line 2366. The return is required:
                        // without it the shared reset below would clear menuOpen again.
                        GameCanvas.currentIndex = 2366;
                        GameCanvas.menuOpen = true;
                        GameCanvas.menuPage = 48;
                        GameCanvas.scriptActive = false;
                        return;
                    } else {
                        // Row 1 continues at 2367, the line right after the 2366 that row 0 opens,
                        // and then falls to the shared reset.
                        GameCanvas.currentIndex = 2367;
                        GameCanvas.scriptActive = true;
                    }
                } else if (GameCanvas.currentIndex == 2376 || GameCanvas.currentIndex == 2374 || GameCanvas.currentIndex == 2394) {
                    // 2394 is also the line the back key sets for pages 57 to 63. Backing out of
                    // those pages and confirming ends in the same two choices.
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 2382 : 2378;
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1765) {
                    // Two options are offered, taken from whichever pair of stats 6, 7 and 8 both
                    // reach 40. The first matching pair wins. Worked example: stats 45, 50 and 42
                    // satisfy all three pairs, so rows map to 1769 and 1771. If no pair reaches
                    // 40, the line stays 1765 while scriptActive is still set.
                    if (GameCanvas.stats[6] >= 40 && GameCanvas.stats[7] >= 40) {
                        // The pairs are tested in the order 6 and 7, then 6 and 8, then 7 and 8.
                        // Worked example with stats 30, 45 and 41: only the last pair reaches 40,
                        // so row 0 gives 1771 and any other row gives 1773.
                        GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 1769 : 1771;
                    } else if (GameCanvas.stats[6] >= 40 && GameCanvas.stats[8] >= 40) {
                        GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 1769 : 1773;
                    } else if (GameCanvas.stats[7] >= 40 && GameCanvas.stats[8] >= 40) {
                        GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 1771 : 1773;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2341 || GameCanvas.currentIndex == 2350) {
                    // Worked example: from 2341, row 0 goes to 2344 and any other row to 2346.
                    // From 2350, row 0 goes to 2353 and any other row to 2355.
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? (GameCanvas.currentIndex == 2341 ? 2344 : 2353) : (GameCanvas.currentIndex == 2341 ? 2346 : 2355);
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1054) {
                    // Only row 0 gains here. Any other row moves to 1060 with no stat change.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.extraBonus;
                        GameCanvas.currentIndex = 1057;
                    } else {
                        GameCanvas.currentIndex = 1060;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1555) {
                    // Row 0 loses 1 from stats[7] and any other row gains 2 plus the bonuses, so
                    // the two answers pull the stat in opposite directions.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.stats[7] -= 1;
                        GameCanvas.currentIndex = 1558;
                    } else {
                        GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.extraBonus;
                        GameCanvas.currentIndex = 1564;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1337) {
                    // Set before the row test, so either answer marks flags[83].
                    GameCanvas.flags[83] = true;
                    // Both rows gain stats[8], row 0 by 2 and any other row by 1, plus the
                    // bonuses. Together with the flag set above this, either answer changes state.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.extraBonus;
                        GameCanvas.currentIndex = 1340;
                    } else {
                        GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.extraBonus;
                        GameCanvas.currentIndex = 1342;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1588) {
                    // Both rows gain. Any row other than 0 gains 3 plus the bonuses, a base amount
                    // that in this chain also appears at 1680 and 1196.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.extraBonus;
                        GameCanvas.currentIndex = 1591;
                    } else {
                        GameCanvas.stats[7] += 3 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.extraBonus;
                        GameCanvas.currentIndex = 1597;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1352) {
                    // Row 0 moves on with no gain, and any other row gains 1 plus the bonuses on
                    // stats[8].
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.currentIndex = 1355;
                    } else {
                        GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.extraBonus;
                        GameCanvas.currentIndex = 1357;
                    }
                    GameCanvas.scriptActive = true;
                    // Set after the row split, so either answer marks flags[84].
                    GameCanvas.flags[84] = true;
                } else if (GameCanvas.currentIndex == 1680) {
                    // Row 0 gains 3 plus the bonuses on stats[8]. Any other row gains nothing but
                    // sets doneTutorial.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.stats[8] += 3 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.extraBonus;
                        GameCanvas.currentIndex = 1683;
                    } else {
                        // Only the second option sets doneTutorial.
                        GameCanvas.doneTutorial = true;
                        GameCanvas.currentIndex = 1691;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2431 && GameCanvas.menuPage == 76) {
                    // Reached because the lastRow 3 picker handles only pages 74 and 75. On page
                    // 76 only row 0 picks item 6, and any other row wraps to page 74, so page
                    // turns cycle 74, 75, 76 and back to 74. Both returns leave the menu open.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.chosenItem = 6;
                        return;
                    } else {
                        // The wrap resets the cursor to row 0, the same as the forward page turns.
                        GameCanvas.menuPage = 74;
                        GameCanvas.cursorRow = 0;
                        return;
                    }
                } else if (GameCanvas.currentIndex == 1442) {
                    // achieved[28] is set by row 0 at both 1442 and 1454. A player who reaches
                    // both lines and takes row 0 each time sets it twice, and itemSlots[42] is
                    // written with 1 both times.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.currentIndex = 1445;
                        // Row 0 at both 1442 and 1454 puts 1 into itemSlots[42] and sets
                        // achieved[28]. At 1442 the other row sets achieved[27] instead.
                        GameCanvas.itemSlots[42] = 1;
                        GameCanvas.achieved[28] = true;
                    } else {
                        GameCanvas.currentIndex = 1452;
                        GameCanvas.achieved[27] = true;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1261) {
                    // A plain two-way jump with no state change beyond the line: row 0 goes to
                    // 1264 and any other row to 1269.
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 1264 : 1269;
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1454) {
                    // Row 0 here writes the same flag and slot as row 0 at 1442. Any other row
                    // moves to 1464 with no change.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.achieved[28] = true;
                        GameCanvas.currentIndex = 1457;
                        GameCanvas.itemSlots[42] = 1;
                    } else {
                        GameCanvas.currentIndex = 1464;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1098) {
                    // Row 0 moves on with no gain. Any other row gains 1 plus the bonuses on
                    // stats[6].
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.currentIndex = 1101;
                    } else {
                        GameCanvas.currentIndex = 1122;
                        GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[6] += GameCanvas.extraBonus;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1175) {
                    // Row 0 trades one stat for another. Worked example with statBonus 1 and
                    // extraBonus 0: stats[6] rises by 2 and stats[7] falls by 1. Any other row
                    // gains only on stats[7].
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.currentIndex = 1178;
                        GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[6] += GameCanvas.extraBonus;
                        GameCanvas.stats[7] -= 1;
                    } else {
                        GameCanvas.currentIndex = 1186;
                        GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.extraBonus;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1102) {
                    // Same split as 1098, with a base gain of 2 instead of 1 on the second row.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.currentIndex = 1105;
                    } else {
                        GameCanvas.currentIndex = 1114;
                        GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[6] += GameCanvas.extraBonus;
                    }
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 1196) {
                    // Both rows gain 3 plus the bonuses. The row only decides between 1199 and
                    // 1201.
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 1199 : 1201;
                    GameCanvas.stats[7] += 3 + GameCanvas.statBonus;
                    GameCanvas.stats[7] += GameCanvas.extraBonus;
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 685) {
                    // Row 0 gains 2 plus the bonuses on stats[8], and any other row loses 1 from
                    // it.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.currentIndex = 688;
                        GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.extraBonus;
                    } else {
                        GameCanvas.currentIndex = 691;
                        GameCanvas.stats[8] -= 1;
                    }
                    // Lines 685, 715, 732 and 810 close the menu themselves and return. They skip
                    // the shared reset, so pageTyped stays false and the next menu's first
                    // confirm press only arms.
                    GameCanvas.scriptActive = true;
                    GameCanvas.cursorRow = 0;
                    GameCanvas.menuOpen = false;
                    return;
                } else if (GameCanvas.currentIndex == 715) {
                    // Row 0 loses 1 from stats[7], and any other row gains 2 plus the bonuses.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.currentIndex = 718;
                        GameCanvas.stats[7] -= 1;
                    } else {
                        GameCanvas.currentIndex = 722;
                        GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.extraBonus;
                    }
                    GameCanvas.scriptActive = true;
                    GameCanvas.cursorRow = 0;
                    GameCanvas.menuOpen = false;
                    return;
                } else if (GameCanvas.currentIndex == 732) {
                    // Row 0 gains 1 plus the bonuses and sets achieved[25]. Any other row loses 1
                    // from stats[6] and leaves the flag as it was.
                    if (GameCanvas.cursorRow == 0) {
                        GameCanvas.currentIndex = 735;
                        GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[6] += GameCanvas.extraBonus;
                        GameCanvas.achieved[25] = true;
                    } else {
                        GameCanvas.currentIndex = 737;
                        GameCanvas.stats[6] -= 1;
                    }
                    GameCanvas.scriptActive = true;
                    GameCanvas.cursorRow = 0;
                    GameCanvas.menuOpen = false;
                    return;
                } else if (GameCanvas.currentIndex == 810) {
                    // A two-way jump, 813 or 835. Like 685, 715 and 732, it closes the menu
                    // itself.
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 813 : 835;
                    GameCanvas.scriptActive = true;
                    GameCanvas.cursorRow = 0;
                    GameCanvas.menuOpen = false;
                    return;
                } else if (GameCanvas.currentIndex == 30) {
                    if (GameCanvas.cursorRow == 0) {
                        // Row 0 jumps back to line 26 with actionsShown 0. gameMode and storyBattle
                        // are left as they were. The other row leaves the same way as line 25's
                        // second option, with storyBattle cleared.
                        GameCanvas.currentIndex = 26;
                        GameCanvas.actionsShown = 0;
                        GameCanvas.activeActor.setSequence(7);
                        GameCanvas.prepareScene();
                    } else {
                        GameCanvas.battleMode = true;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 8;
                        GameCanvas.storyBattle = false;
                        GameCanvas.activeActor.setSequence(7);
                        GameCanvas.prepareScene();
                    }
                } else if (GameCanvas.currentIndex == 169) {
                    // Row 0 goes to 172 and any other row to 181, with no other state change.
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 172 : 181;
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 290) {
                    // Guess check. The matching prompt line set itemListOpen and drew selectedItem. Only
                    // row 0 acts: slotKinds[selectedItem] must equal 1 here. A mismatch sets
                    // hasLostItem, jumps back 6 lines (290 to 284) and returns with the menu
                    // already closed. A match jumps back 3 lines (to 287) and falls to the shared
                    // reset. Any other row only closes the menu. Every guess check below keeps the
                    // same −6/−3 offsets.
                    if (GameCanvas.cursorRow == 0) {
                        // selectedItem must be a valid index into slotKinds, as set by the
                        // matching prompt. Otherwise this access throws
                        // ArrayIndexOutOfBoundsException before any field is written.
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 284;
                            // itemListOpen is cleared on both outcomes. hasLostItem is only ever
                            // set in these checks, never cleared. A row other than 0 leaves
                            // itemListOpen as it was.
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 287;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 2436 || GameCanvas.currentIndex == 2439) {
                    // Both lines share one choice: row 0 goes to 2442 and any other row to 2443.
                    GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 2442 : 2443;
                    GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 370) {
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 364;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 367;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 450) {
                    // Check for the prompt at 441. From here on, every check whose prompt line is
                    // 441 or above tests for slot kind 4 instead of 1.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 444;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 447;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 530) {
                    // Check for the prompt at 521. A mismatch goes back to 524 and a match goes on
                    // to 527, the same −6/−3 offsets.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 524;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 527;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 2234) {
                    // Check for the prompt at 2225. It needs kind 4, like the other checks in the
                    // 2200s.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 2228;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 2231;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 304) {
                    // Check for the prompt at 295. It needs kind 1.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 298;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 301;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 384) {
                    // Check for the prompt at 375. It needs kind 1.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 378;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 381;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 464) {
                    // Check for the prompt at 455. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 458;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 461;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 544) {
                    // Check for the prompt at 535. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 538;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 541;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 2248) {
                    // Check for the prompt at 2239. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 2242;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 2245;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 558) {
                    // Check for the prompt at 549. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 552;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 555;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 2262) {
                    // Check for the prompt at 2253. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 2256;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 2259;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 571) {
                    // Check for the prompt at 562. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 565;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 568;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 2275) {
                    // Check for the prompt at 2266. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 2269;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 2272;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 584) {
                    // Check for the prompt at 575. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 578;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 581;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 2288) {
                    // Check for the prompt at 2279. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 2282;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 2285;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 597) {
                    // Check for the prompt at 588. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 591;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 594;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 2301) {
                    // Check for the prompt at 2292. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 2295;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 2298;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 478) {
                    // Check for the prompt at 469. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 472;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 475;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 491) {
                    // Check for the prompt at 482. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 485;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 488;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 504) {
                    // Check for the prompt at 495. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 498;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 501;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 517) {
                    // Check for the prompt at 508. It needs kind 4.
                    if (GameCanvas.cursorRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 4) {
                            GameCanvas.hasLostItem = true;
                            GameCanvas.cursorRow = 0;
                            GameCanvas.menuOpen = false;
                            GameCanvas.currentIndex = 511;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.scriptActive = true;
                            return;
                        } else {
                            GameCanvas.currentIndex = 514;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                        }
                    }
                } else if (GameCanvas.currentIndex == 398) {
                   // Check for the prompt at 389. It needs kind 1, like every check whose prompt
                   // line is below 441.
                   if (GameCanvas.cursorRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                          GameCanvas.hasLostItem = true;
                          GameCanvas.cursorRow = 0;
                          GameCanvas.menuOpen = false;
                          GameCanvas.currentIndex = 392;
                          GameCanvas.itemListOpen = false;
                          GameCanvas.scriptActive = true;
                         return;
                      } else {
                          GameCanvas.currentIndex = 395;
                         GameCanvas.scriptActive = true;
                         GameCanvas.itemListOpen = false;
                      }
                   }
                } else if (GameCanvas.currentIndex == 411) {
                   // Check for the prompt at 402. It needs kind 1.
                   if (GameCanvas.cursorRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                          GameCanvas.hasLostItem = true;
                          GameCanvas.cursorRow = 0;
                          GameCanvas.menuOpen = false;
                          GameCanvas.currentIndex = 405;
                          GameCanvas.itemListOpen = false;
                          GameCanvas.scriptActive = true;
                         return;
                      } else {
                          GameCanvas.currentIndex = 408;
                         GameCanvas.scriptActive = true;
                         GameCanvas.itemListOpen = false;
                      }
                   }
                } else if (GameCanvas.currentIndex == 424) {
                   // Check for the prompt at 415. It needs kind 1.
                   if (GameCanvas.cursorRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                          GameCanvas.hasLostItem = true;
                          GameCanvas.cursorRow = 0;
                          GameCanvas.menuOpen = false;
                          GameCanvas.currentIndex = 418;
                          GameCanvas.itemListOpen = false;
                          GameCanvas.scriptActive = true;
                         return;
                      } else {
                          GameCanvas.currentIndex = 421;
                         GameCanvas.scriptActive = true;
                         GameCanvas.itemListOpen = false;
                      }
                   }
                } else if (GameCanvas.currentIndex == 437) {
                   // Check for the prompt at 428. It needs kind 1.
                   if (GameCanvas.cursorRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                          GameCanvas.hasLostItem = true;
                          GameCanvas.cursorRow = 0;
                          GameCanvas.menuOpen = false;
                          GameCanvas.currentIndex = 431;
                          GameCanvas.itemListOpen = false;
                          GameCanvas.scriptActive = true;
                         return;
                      } else {
                          GameCanvas.currentIndex = 434;
                         GameCanvas.scriptActive = true;
                         GameCanvas.itemListOpen = false;
                      }
                   }
                } else if (GameCanvas.currentIndex == 318) {
                   // Check for the prompt at 309. It needs kind 1.
                   if (GameCanvas.cursorRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                          GameCanvas.hasLostItem = true;
                          GameCanvas.cursorRow = 0;
                          GameCanvas.menuOpen = false;
                          GameCanvas.currentIndex = 312;
                          GameCanvas.itemListOpen = false;
                          GameCanvas.scriptActive = true;
                         return;
                      } else {
                          GameCanvas.currentIndex = 315;
                         GameCanvas.scriptActive = true;
                         GameCanvas.itemListOpen = false;
                      }
                   }
                } else if (GameCanvas.currentIndex == 331) {
                   // Check for the prompt at 322. It needs kind 1.
                   if (GameCanvas.cursorRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                          GameCanvas.hasLostItem = true;
                          GameCanvas.cursorRow = 0;
                          GameCanvas.menuOpen = false;
                          GameCanvas.currentIndex = 325;
                          GameCanvas.itemListOpen = false;
                          GameCanvas.scriptActive = true;
                         return;
                      } else {
                          GameCanvas.currentIndex = 328;
                         GameCanvas.scriptActive = true;
                         GameCanvas.itemListOpen = false;
                      }
                   }
                } else if (GameCanvas.currentIndex == 344) {
                   // Check for the prompt at 335. It needs kind 1.
                   if (GameCanvas.cursorRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                          GameCanvas.hasLostItem = true;
                          GameCanvas.cursorRow = 0;
                          GameCanvas.menuOpen = false;
                          GameCanvas.currentIndex = 338;
                          GameCanvas.itemListOpen = false;
                          GameCanvas.scriptActive = true;
                         return;
                      } else {
                          GameCanvas.currentIndex = 341;
                         GameCanvas.scriptActive = true;
                         GameCanvas.itemListOpen = false;
                      }
                   }
                } else if (GameCanvas.currentIndex == 357) {
                   // Check for the prompt at 348. It needs kind 1.
                   if (GameCanvas.cursorRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.selectedItem] != 1) {
                          GameCanvas.hasLostItem = true;
                          GameCanvas.cursorRow = 0;
                          GameCanvas.menuOpen = false;
                          GameCanvas.currentIndex = 351;
                          GameCanvas.itemListOpen = false;
                          GameCanvas.scriptActive = true;
                         return;
                      } else {
                          GameCanvas.currentIndex = 354;
                         GameCanvas.scriptActive = true;
                         GameCanvas.itemListOpen = false;
                      }
                   }
                } else if (GameCanvas.currentIndex == 281) {
                   // Prompt for the guess at 290. Row 0 moves 9 lines on (281 to 290), starts
                   // itemListOpen and draws the slot. The other row moves 7 lines on (to 288). Every
                   // prompt below keeps the same +9/+7 offsets: 361 to 370/368, 2225 to 2234/2232,
                   // and so on.
                   if (GameCanvas.cursorRow == 0) {
                      // Worked layout from prompt 281: a mismatch returns to 284 (prompt plus 3),
                      // a match to 287 (plus 6), declining goes to 288 (plus 7) and the guess
                      // waits at 290 (plus 9). Because the chain is else-if, the check at 290
                      // cannot run in the same press that sets it. It runs on a later confirm
                      // while currentIndex is still 290.
                      GameCanvas.currentIndex = 290;
                      GameCanvas.itemListOpen = true;
                          // This selectedItem is the one the guess check reads on the next confirm.
                          // The shop sell branch also indexes itemSlots with selectedItem.
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 288;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 361) {
                   // Pairs with the kind 1 check at 370. The slot drawn here is tested on a later
                   // confirm.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 370;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 368;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 441) {
                   // Pairs with the kind 4 check at 450.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 450;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 448;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 521) {
                   // Pairs with the kind 4 check at 530.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 530;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 528;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2225) {
                   // Pairs with the kind 4 check at 2234.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 2234;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 2232;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 295) {
                   // Pairs with the kind 1 check at 304.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 304;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 302;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 375) {
                   // Pairs with the kind 1 check at 384.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 384;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 382;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 455) {
                   // Pairs with the kind 4 check at 464.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 464;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 462;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 535) {
                   // Pairs with the kind 4 check at 544.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 544;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 542;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2239) {
                   // Pairs with the kind 4 check at 2248.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 2248;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 2246;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 549) {
                   // Pairs with the kind 4 check at 558.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 558;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 556;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2253) {
                   // Pairs with the kind 4 check at 2262.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 2262;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 2260;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 562) {
                   // Pairs with the kind 4 check at 571.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 571;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 569;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2266) {
                   // Pairs with the kind 4 check at 2275.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 2275;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 2273;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 575) {
                   // Pairs with the kind 4 check at 584.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 584;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 582;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2279) {
                   // Pairs with the kind 4 check at 2288.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 2288;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 2286;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 588) {
                   // Pairs with the kind 4 check at 597.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 597;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 595;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 2292) {
                   // Pairs with the kind 4 check at 2301.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 2301;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 2299;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 469) {
                   // Pairs with the kind 4 check at 478.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 478;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 476;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 482) {
                   // Pairs with the kind 4 check at 491.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 491;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 489;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 495) {
                   // Pairs with the kind 4 check at 504.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 504;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 502;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 508) {
                   // Pairs with the kind 4 check at 517.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 517;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 515;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 389) {
                   // Pairs with the kind 1 check at 398.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 398;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 396;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 402) {
                   // Pairs with the kind 1 check at 411.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 411;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 409;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 415) {
                   // Pairs with the kind 1 check at 424.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 424;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 422;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 428) {
                   // Pairs with the kind 1 check at 437.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 437;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 435;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 309) {
                   // Pairs with the kind 1 check at 318.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 318;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 316;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 322) {
                   // Pairs with the kind 1 check at 331.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 331;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 329;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 335) {
                   // Pairs with the kind 1 check at 344.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 344;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 342;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 348) {
                   // Pairs with the kind 1 check at 357.
                   if (GameCanvas.cursorRow == 0) {
                      GameCanvas.currentIndex = 357;
                      GameCanvas.itemListOpen = true;
                          GameCanvas.selectedItem = (byte) GameCanvas.moveItemSelection(3);
                   } else {
                      GameCanvas.currentIndex = 355;
                   }
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 38) {
                   // Row 0 moves one line on to 39, and any other row jumps to 60.
                   GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 39 : 60;
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.currentIndex == 79) {
                   // Set before the split, so either answer marks flags[2].
                   GameCanvas.flags[2] = true;
                   GameCanvas.currentIndex = (GameCanvas.cursorRow == 0) ? 82 : 96;
                   GameCanvas.scriptActive = true;
                } else if (GameCanvas.dialogPrompt) {
                   // dialogPrompt and inTown are tested only after every script-line case. Any
                   // currentIndex listed above therefore takes precedence over an open dialog or
                   // shop.
                   if (GameCanvas.cursorRow == 0) {
                      // Row 0 without confirmLeave has no case of its own. It falls to the clears
                      // below and to the shared reset, which closes the menu at the same script
                      // line.
                      if (GameCanvas.confirmLeave) {
                         GameCanvas.confirmLeave = false;
                         GameCanvas.cursorRow = 0;
                         GameCanvas.menuOpen = false;
                         GameCanvas.infoRead = false;
                         GameCanvas.infoPage = 0;
                         // transitionStep 1 and leaveRequested are only set here, not acted on.
                         // This return skips the shared reset, so pageTyped stays false.
                         GameCanvas.transitionStep = 1;
                         GameCanvas.dialogPrompt = false;
                         GameCanvas.leaveRequested = true;
                         return;
                      }
                   } else {
                      GameCanvas.currentIndex = 184;
                   }
                   // These clears run for every dialogPrompt case that did not return, just before
                   // the shared reset closes the menu. dialogPrompt itself stays set on these
                   // paths.
                   GameCanvas.confirmLeave = false;
                   GameCanvas.isJumping = false;
                   GameCanvas.infoRead = false;
                   GameCanvas.infoPage = 0;
                } else if (GameCanvas.inTown) {
                   // The shop has three row-0 outcomes, tested in order: leave if confirmLeave is
                   // set, jump if isJumping is set, otherwise buy or sell by currentShop. Rows
                   // other than 0 matter only for kind 5.
                   if (GameCanvas.cursorRow == 0) {
                      if (GameCanvas.confirmLeave) {
                         // Closing the shop returns before the shared reset, so pageTyped stays
                         // false.
                         GameCanvas.confirmLeave = false;
                         GameCanvas.cursorRow = 0;
                         GameCanvas.menuOpen = false;
                         GameCanvas.infoRead = false;
                         GameCanvas.infoPage = 0;
                         GameCanvas.transitionStep = 1;
                         // Leaving the shop clears inTown and sets transitionStep 1, as the dialog
                         // leave path does, but sets no leaveRequested.
                         GameCanvas.inTown = false;
                         return;
                      } else if (GameCanvas.isJumping) {
                         // isJumping is set by the first press of the kind 5 second-row path
                         // below. A row-0 confirm after that press takes this jump instead of
                         // buying.
                         GameCanvas.isJumping = false;
                         GameCanvas.cursorRow = 0;
                         GameCanvas.menuOpen = false;
                         GameCanvas.infoRead = false;
                         GameCanvas.infoPage = 0;
                         // Worked example: currentShop k from 1 to 5 selects line 2451 + k, so kind 3
                         // gives 2454. Any other kind keeps the current line, but scriptActive is
                         // still set.
                         if (GameCanvas.currentShop == 1) {
                            GameCanvas.currentIndex = 2452;
                         }

                         if (GameCanvas.currentShop == 2) {
                            GameCanvas.currentIndex = 2453;
                         }

                         if (GameCanvas.currentShop == 3) {
                            GameCanvas.currentIndex = 2454;
                         }

                         if (GameCanvas.currentShop == 4) {
                            GameCanvas.currentIndex = 2455;
                         }

                         if (GameCanvas.currentShop == 5) {
                            GameCanvas.currentIndex = 2456;
                         }
                         // The return skips the clears at the end of the shop branch. confirmLeave
                         // and infoRead are cleared here, and pageTyped stays false.
                         GameCanvas.scriptActive = true;
                         return;
                      } else {
                         // Purchase. priceText is parsed again at every use, so it must hold a
                         // plain decimal integer or Integer.parseInt throws NumberFormatException.
                         // The balance test comes before the subtraction, so a purchase here never
                         // takes stats[5] below zero. An exact balance is enough.
                         if (GameCanvas.currentShop == 2) {
                            // Worked example: stats[5] 120 and priceText "100" leave 20 and set
                            // purchaseDone. priceText "150" sets notEnoughMoney and leaves 120.
                            // Kind 2 charges without calling addItem.
                            if (GameCanvas.stats[5] >= Integer.parseInt(GameCanvas.priceText.toString())) {
                               GameCanvas.stats[5] -= Integer.parseInt(GameCanvas.priceText.toString());
                               GameCanvas.purchaseDone = true;
                            } else {
                               GameCanvas.notEnoughMoney = true;
                            }
                         } else if (GameCanvas.currentShop == 3) {
                            // Kind 3 either buys, which charges and adds stockItem, or sells
                            // the item at selectedItem.
                            if (GameCanvas.buying) {
                               if (GameCanvas.stats[5] >= Integer.parseInt(GameCanvas.priceText.toString())) {
                                  GameCanvas.stats[5] -= Integer.parseInt(GameCanvas.priceText.toString());
                                  // addItem runs only after the money has been taken, so a failed
                                  // balance test adds nothing.
                                  GameCanvas.addItem(GameCanvas.stockItem);
                                  GameCanvas.purchaseDone = true;
                               } else {
                                  GameCanvas.notEnoughMoney = true;
                               }
                            } else {
                               // Selling returns half the price, plus 15% at the first bonus tier
                               GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                               // The slot is emptied to -1 before payment, and the price comes
                               // from priceText, not from the slot. Integer division rounds each
                               // part down. Worked example: price 100 pays 50 + 15 = 65 when
                               // quizTrait is 0 and 50 otherwise; price 35 pays 17 + 525/100 = 17
                               // + 5 = 22.
                               if (GameCanvas.quizTrait == 0) {
                                  GameCanvas.stats[5] += Integer.parseInt(GameCanvas.priceText.toString()) / 2
                                     + 15 * Integer.parseInt(GameCanvas.priceText.toString()) / 100;
                               } else {
                                  GameCanvas.stats[5] += Integer.parseInt(GameCanvas.priceText.toString()) / 2;
                               }
                               GameCanvas.purchaseDone = true;
                            }
                         } else if (GameCanvas.currentShop == 5) {
                            // Above level 2, row 0 for kind 5 opens the three-option page 72
                            // instead of buying. That page is handled at the top of the confirm
                            // branch, and its down key needs flags[40].
                            if (GameCanvas.upgradeLevel > 2) {
                               GameCanvas.menuOpen = true;
                               GameCanvas.menuPage = 72;
                               GameCanvas.cursorRow = 0;
                               return;
                            }

                            // Kind 5 uses a fixed price of 200, not priceText. Exactly 200 is
                            // enough and leaves 0. upgradeBought is set, but upgradeLevel is not
                            // changed in this handler.
                            if (GameCanvas.stats[5] >= 200) {
                               GameCanvas.upgradeBought = true;
                               GameCanvas.stats[5] -= 200;
                            } else {
                               GameCanvas.notEnoughMoney = true;
                            }
                         } else if (GameCanvas.stats[5] >= Integer.parseInt(GameCanvas.priceText.toString())) {
                            // Any kind not caught above (not 2, 3 or 5) buys at priceText and adds
                            // stockItem, the same as buying at kind 3.
                            GameCanvas.stats[5] -= Integer.parseInt(GameCanvas.priceText.toString());
                            GameCanvas.addItem(GameCanvas.stockItem);
                            GameCanvas.purchaseDone = true;
                         } else {
                            // A failed purchase still closes the menu through the clears and the
                            // shared reset below. notEnoughMoney and purchaseDone are not cleared
                            // anywhere in this handler.
                            GameCanvas.notEnoughMoney = true;
                         }
                      }
                   } else if (GameCanvas.currentShop == 5) {
                      // The second row of kind 5 works in two presses. The first press sets
                      // isJumping and reopens the menu at line 149 on page 0. The next press
                      // clears the flag and picks 143 above level 2 or 142 otherwise. Both paths
                      // return before the shared reset.
                      if (GameCanvas.isJumping) {
                         // This second press returns with menuOpen still set and scriptActive
                         // unchanged, so the menu stays up at the new script line.
                         GameCanvas.isJumping = false;
                         if (GameCanvas.upgradeLevel > 2) {
                            GameCanvas.currentIndex = 143;
                         } else {
                            GameCanvas.currentIndex = 142;
                         }
                         return;
                      }

                      if (GameCanvas.upgradeLevel > 2) {}

                      // cursorRow is not reset, so the reopened page 0 keeps the highlighted row.
                      // A later row-0 confirm with isJumping set takes the shop jump branch above.
                      GameCanvas.isJumping = true;
                      GameCanvas.menuOpen = true;
                      GameCanvas.currentIndex = 149;
                      GameCanvas.menuPage = 0;
                      return;
                   }

                   // These clears run for every shop case that did not return: completed purchases
                   // and sales, failed ones, and rows other than 0 at kinds other than 5.
                   GameCanvas.confirmLeave = false;
                   GameCanvas.isJumping = false;
                   GameCanvas.infoRead = false;
                   GameCanvas.infoPage = 0;
                }
                // Close the menu and reset the text counters
                GameCanvas.cursorRow = 0;
                // This is the only close for cases in the currentIndex chain that did not return.
                // Script moves made above take effect with the menu closed.
                GameCanvas.menuOpen = false;
                GameCanvas.typedChars = 0;
                GameCanvas.textPage = 0;
                GameCanvas.typedLines = 0;
                // Setting pageTyped here means the first confirm on the next menu acts at once.
                // Branches that returned earlier left it false instead.
                GameCanvas.pageTyped = true;
                GameCanvas.lastPageShown = false;
            }
        }
    }

}
