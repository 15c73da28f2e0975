/**
 * Routes key presses while a choice menu is open. The class keeps no state of its own: every
 * effect is a write to GameCanvas static fields, which the rest of the game reads on later frames.
 */
public final class KeyInputHandler {
    
    /**
     * Does nothing unless choiceActive is set. A confirm that resolves a choice usually clears
     * choiceActive, so later presses are ignored here until some branch opens a menu again.
     * Branches that return while leaving choiceActive set keep the same menu on screen for the
     * next press.
     */
    public static void handleKeyPress(int keyCode) {
        if (GameCanvas.choiceActive) {
            // Keys 6 and 7 are separate ifs tested before the cursor chain. Neither code appears
            // in that chain, so each does only what its own block writes. Key 6 ends with
            // gameState 3, transitionTimer 0 and nextState 7.
            if (keyCode == 6) {
                GameCanvas.gameState = 20;
                GameCanvas.gameState = 3;
                GameCanvas.transitionTimer = 0;
                GameCanvas.nextState = 7;
            }
            // Remember the current state before switching to state 50
            if (keyCode == 7) {
                // savedState must be captured before gameState is overwritten. With the two lines
                // swapped, 50 would be saved and the earlier state lost.
                GameCanvas.savedState = GameCanvas.gameState;
                GameCanvas.gameState = 50;
            }
            // The else-if chain means one press does at most one of: move up, move down, back out,
            // or confirm. If exitLocked is set, the back key matches nothing and the press is
            // dropped.
            if (keyCode == 50 || keyCode == 1) {
                // Move the cursor up
                if (GameCanvas.selectedRow > 0) {
                    GameCanvas.selectedRow--;
                }
                // When lastRow is 1, row 1 is never kept. Going up from 2 passes through 1 and
                // lands on 0. Two-option menus therefore sit on rows 0 and 2, which is why the
                // two-way branches below test row 0 against "anything else".
                if (GameCanvas.lastRow == 1 && GameCanvas.selectedRow == 1) {
                    GameCanvas.selectedRow = 0;
                }
            } else if (keyCode == 56 || keyCode == 2) {
                // Move the cursor down
                if (GameCanvas.eventFlags[40] || GameCanvas.choicePage != 72) {
                    // lastRow is the index of the bottom row, not a count. With lastRow 3 the
                    // cursor ranges over 0 to 3.
                    if (GameCanvas.selectedRow < GameCanvas.lastRow) {
                        GameCanvas.selectedRow++;
                    }
                    // With lastRow 1, a down press from row 0 first reaches 1 and is moved on to
                    // 2, the second visible option.
                    if (GameCanvas.lastRow == 1 && GameCanvas.selectedRow == 1) {
                        GameCanvas.selectedRow = 2;
                    }
                }
            } else if ((keyCode == 55) && !GameCanvas.exitLocked) {
                // The back key only works while exitLocked is false; the confirm branches that
                // enter an unlocked route set it to block backing out. At script line 2431 it
                // leaves the item picker, resumes the script at 2426, closes the menu and clears
                // any picked item to -1. It returns at once, so the page ranges below are not
                // tested.
                if (GameCanvas.scriptLine == 2431) {
                    GameCanvas.scriptLine = 2426;
                    GameCanvas.advanceScript = true;
                    GameCanvas.exitLocked = false;
                    GameCanvas.choiceActive = false;
                    GameCanvas.chosenItem = -1;
                    GameCanvas.selectedRow = 0;
                    return;
                } else if (GameCanvas.choicePage >= 48 && GameCanvas.choicePage <= 53) {
                    // Pages 48 to 53 back out to page 42 with the script parked at 2368. The menu
                    // stays open and the script does not advance, so the player lands on the
                    // parent menu.
                    GameCanvas.scriptLine = 2368;
                    GameCanvas.choiceActive = true;
                    GameCanvas.choicePage = 42;
                    GameCanvas.advanceScript = false;
                }
                // These are plain ifs rather than else-ifs, but the page ranges 48–53, 57–63 and
                // 66–70/74–76 do not overlap. At most one of them applies to a given page.
                if (GameCanvas.choicePage >= 57 && GameCanvas.choicePage <= 63) {
                    GameCanvas.scriptLine = 2394;
                    GameCanvas.choiceActive = true;
                    GameCanvas.choicePage = 54;
                    GameCanvas.advanceScript = false;
                }
                // Pages 66–70 and 74–76 return to page 64 at line 2422 and clear chosenItem. For
                // pages 74 to 76 this is reached only when scriptLine is not 2431, since that case
                // already returned above.
                if ((GameCanvas.choicePage >= 66 && GameCanvas.choicePage <= 70) || (GameCanvas.choicePage >= 74 && GameCanvas.choicePage <= 76)) {
                    GameCanvas.scriptLine = 2422;
                    GameCanvas.choiceActive = true;
                    GameCanvas.choicePage = 64;
                    GameCanvas.advanceScript = false;
                    GameCanvas.chosenItem = -1;
                }
                // Resets the cursor so the page being returned to starts on its first row.
                // Returning here skips the confirm handling entirely.
                GameCanvas.selectedRow = 0;
                return;
            } else if (keyCode == 53 || keyCode == 5) {
                // The first press only arms the confirmation
                if (!GameCanvas.confirmArmed) {
                    GameCanvas.confirmArmed = true;
                    return;
                }
                // Reached on the second confirm press. confirmArmed goes back to false here. Any
                // branch below that returns before the shared reset at the end leaves it false, so
                // the next menu again needs two presses. The shared resets set it to true instead.
                GameCanvas.scrollOffset = 0;
                GameCanvas.scrollLine = 0;
                GameCanvas.scrollTick = 0;
                GameCanvas.confirmArmed = false;
                GameCanvas.scrollFinished = false;
                // Page 72 is handled before the lastRow dispatch because it is a standalone
                // three-way pick. The shop upgrade branch below opens it when upgradeLevel is
                // above 2.
                if (GameCanvas.choicePage == 72) {
                    // The picked option follows the selected row
                    GameCanvas.pickedOption = (GameCanvas.selectedRow == 0) ? (byte)0 : ((GameCanvas.selectedRow == 1) ? (byte)2 : (byte)1);
                    GameCanvas.optionPicked = true;
                    GameCanvas.selectedRow = 0;
                    GameCanvas.choiceActive = false;
                    return;
                }

                // The lastRow 3 section has no return of its own at the end. After a route pick or
                // a non-matching case it falls through into the script-line chain below and then
                // into the shared reset, which closes the menu.
                if (GameCanvas.lastRow == 3) {
                    // The two selectOption calls and advanceStep each end handling when they
                    // report true. Their order decides which one gets the press first when more
                    // than one could claim it.
                    if (SceneController.selectOption(2179, 36, 2188, 2195, 2202, 37, keyCode)) return;
                    if (SceneController.selectOption(2179, 37, 2206, 2212, 2218, 36, keyCode)) return;

                    if (AnimationPlayer.advanceStep(keyCode)) return;

                    // Item picker spread over pages 74, 75 and 76. Rows 0 to 2 pick items 0–2 on
                    // page 74 and 3–5 on page 75; row 3 moves to the next page. Every return keeps
                    // the menu open with confirmArmed false, so the chosen item is only recorded
                    // here and the menu is not closed.
                    if (GameCanvas.scriptLine == 2431 && GameCanvas.choicePage == 74) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.chosenItem = 0;
                            return;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.chosenItem = 1;
                            return;
                        } else if (GameCanvas.selectedRow == 2) {
                            GameCanvas.chosenItem = 2;
                            return;
                        } else {
                            // Row 3 of page 74 turns to page 75 and puts the cursor back on the
                            // top row.
                            GameCanvas.choicePage = 75;
                            GameCanvas.selectedRow = 0;
                            return;
                        }
                    } else if (GameCanvas.scriptLine == 2431 && GameCanvas.choicePage == 75) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.chosenItem = 3;
                            return;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.chosenItem = 4;
                            return;
                        } else if (GameCanvas.selectedRow == 2) {
                            GameCanvas.chosenItem = 5;
                            return;
                        } else {
                            // Row 3 of page 75 turns to page 76. Page 76 is handled in the general
                            // chain further down, which wraps back to page 74.
                            GameCanvas.choicePage = 76;
                            GameCanvas.selectedRow = 0;
                            return;
                        }
                    }

                    // Route menu, page 39. Rows 0 to 2 travel to routes 1 to 3, and row 3 switches
                    // to page 40 for the remaining routes. The same six script lines gate both
                    // pages.
                    if ((GameCanvas.scriptLine == 2315 || GameCanvas.scriptLine == 2329 || GameCanvas.scriptLine == 2381 || GameCanvas.scriptLine == 2409 || GameCanvas.scriptLine == 2445 || GameCanvas.scriptLine == 2448) && GameCanvas.choicePage == 39) {
                        if (GameCanvas.selectedRow == 0) {
                            // Picking the route already in use returns with the menu still open.
                            // Nothing is counted and the script does not move.
                            if (GameCanvas.currentRoute == 1) return;
                            int g1 = GameCanvas.routeVisits[1];
                            // Worked example: on the first visit routeVisits[1] is 0, so the
                            // script goes to 2316. Any later visit goes to 2321. Routes 2, 3 and 4
                            // use the same first-or-later split with their own pair of lines.
                            int state = (g1 == 0) ? 0 : 1;
                            GameCanvas.scriptLine = (state == 0) ? 2316 : 2321;
                            GameCanvas.advanceScript = true;
                            GameCanvas.currentRoute = 1;
                            // The counter is bumped only after the script line has been chosen, so
                            // the first visit still sees 0.
                            GameCanvas.routeVisits[1]++;
                        } else if (GameCanvas.selectedRow == 1) {
                            if (GameCanvas.currentRoute == 2) return;
                            int g2 = GameCanvas.routeVisits[2];
                            int state2 = (g2 == 0) ? 0 : 1;
                            GameCanvas.scriptLine = (state2 == 0) ? 2369 : 2375;
                            GameCanvas.advanceScript = true;
                            GameCanvas.currentRoute = 2;
                            GameCanvas.routeVisits[2]++;
                        } else if (GameCanvas.selectedRow == 2) {
                            if (GameCanvas.currentRoute == 3) return;
                            int g3 = GameCanvas.routeVisits[3];
                            int state3 = (g3 == 0) ? 0 : 1;
                            GameCanvas.scriptLine = (state3 == 0) ? 2395 : 2401;
                            GameCanvas.advanceScript = true;
                            GameCanvas.currentRoute = 3;
                            GameCanvas.routeVisits[3]++;
                        } else {
                            // Row 3 flips to page 40 and returns, keeping the menu open.
                            GameCanvas.choicePage = 40;
                            GameCanvas.selectedRow = 0;
                            return;
                        }
                    }
                } else if (GameCanvas.lastRow == 2) {
                    // Every case in the lastRow 2 section ends in the shared block after it, which
                    // closes the menu, zeroes the scroll and leaves confirmArmed set. The only
                    // exceptions are the cases that return early.
                    if (GameCanvas.scriptLine == 229) {
                        if (GameCanvas.selectedRow == 0) {
                            // Gains add 1 or 2 plus statBonus plus bonusPoints, while losses are a
                            // flat amount with no bonus. Worked example with statBonus 1 and
                            // bonusPoints 2: row 0 adds 4, row 1 adds 5, and row 2 subtracts 2.
                            // The same rule holds for every stat case in this section.
                            GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 233;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 245;
                            GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.bonusPoints;
                        } else {
                            GameCanvas.scriptLine = 236;
                            GameCanvas.stats[7] -= 2;
                        }
                        GameCanvas.advanceScript = true;
                    } else if ((GameCanvas.scriptLine == 2366 || GameCanvas.scriptLine == 2361) && GameCanvas.choicePage == 53) {
                        if (GameCanvas.selectedRow == 0) {
                            // If the entry is still locked, the press returns with the menu open
                            // and nothing changes.
                            if (!GameCanvas.unlocked[91]) return;
                            GameCanvas.scriptLine = 2102;
                            GameCanvas.advanceScript = true;
                            // exitLocked is set on entry, so the back key is ignored until
                            // something clears it again.
                            GameCanvas.exitLocked = true;
                        } else if (GameCanvas.selectedRow == 1) {
                            if (!GameCanvas.unlocked[92]) return;
                            GameCanvas.scriptLine = 2062;
                            GameCanvas.exitLocked = true;
                            GameCanvas.advanceScript = true;
                        } else {
                            // Returns with the menu open so the shared close below does not run.
                            GameCanvas.choicePage = 48;
                            GameCanvas.selectedRow = 0;
                            return;
                        }
                    } else if ((GameCanvas.scriptLine == 2315 || GameCanvas.scriptLine == 2329 || GameCanvas.scriptLine == 2381 || GameCanvas.scriptLine == 2409 || GameCanvas.scriptLine == 2445 || GameCanvas.scriptLine == 2448) && GameCanvas.choicePage == 40) {
                        // Route menu, page 40. Row 0 travels to route 4 with the same
                        // first-or-later line split as page 39. Row 1 goes to route 0, and any
                        // other row goes back to page 39.
                        if (GameCanvas.selectedRow == 0) {
                            if (GameCanvas.currentRoute == 4) return;
                            int g4 = GameCanvas.routeVisits[4];
                            int state4 = (g4 == 0) ? 0 : 1;
                            GameCanvas.scriptLine = (state4 == 0) ? 2434 : 2437;
                            GameCanvas.advanceScript = true;
                            GameCanvas.currentRoute = 4;
                            GameCanvas.routeVisits[4]++;
                        } else if (GameCanvas.selectedRow == 1) {
                            // Route 0 has no visit counter. Its line depends only on whether
                            // currentRoute is already 0: 2449 if so, 2446 otherwise.
                            int gc = (GameCanvas.currentRoute == 0) ? 0 : 1;
                            GameCanvas.scriptLine = (gc == 0) ? 2449 : 2446;
                            GameCanvas.advanceScript = true;
                            GameCanvas.currentRoute = 0;
                        } else {
                            GameCanvas.choicePage = 39;
                            GameCanvas.selectedRow = 0;
                            return;
                        }
                    } else if ((GameCanvas.scriptLine == 2333 || GameCanvas.scriptLine == 2345 || GameCanvas.scriptLine == 2354) && GameCanvas.choicePage == 43) {
                        // Hand picker, pages 43 and 44. Page 43 offers hands 1 and 2, and its
                        // third row moves to page 44. Page 44 offers hand 3 and a random hand, and
                        // its third row moves back to page 43.
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.playerHand = 1;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.playerHand = 2;
                        } else {
                            GameCanvas.choicePage = 44;
                            GameCanvas.selectedRow = 0;
                            return;
                        }
                        // The opponent's hand is drawn only after the player's hand is fixed. The
                        // abs of the random int, % 3 + 1, yields 1, 2 or 3 for any non-negative
                        // magnitude.
                        GameCanvas.opponentHand = (byte)(Math.abs(GameCanvas.rng.nextInt()) % 3 + 1);
                        // judgeHands reads both hands, so it must come after both assignments.
                        GameCanvas.judgeHands(GameCanvas.playerHand, GameCanvas.opponentHand);
                        // The script does not advance here. The round is driven by roundActive and
                        // roundTimer instead.
                        GameCanvas.advanceScript = false;
                        GameCanvas.handsShown = true;
                        GameCanvas.startRound();
                        // roundTimer is assigned after startRound, so any value startRound leaves
                        // in it is replaced with 20.
                        GameCanvas.roundTimer = 20;
                        GameCanvas.roundActive = true;
                    } else if ((GameCanvas.scriptLine == 2333 || GameCanvas.scriptLine == 2345 || GameCanvas.scriptLine == 2354) && GameCanvas.choicePage == 44) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.playerHand = 3;
                        } else if (GameCanvas.selectedRow == 1) {
                            // The random pick uses the same formula as the opponent's hand, giving
                            // 1 to 3. randomHand is set to 1 to record that the hand was not
                            // chosen directly.
                            GameCanvas.playerHand = (byte)(Math.abs(GameCanvas.rng.nextInt()) % 3 + 1);
                            GameCanvas.randomHand = 1;
                        } else {
                            GameCanvas.choicePage = 43;
                            GameCanvas.selectedRow = 0;
                            return;
                        }
                        GameCanvas.opponentHand = (byte)(Math.abs(GameCanvas.rng.nextInt()) % 3 + 1);
                        GameCanvas.judgeHands(GameCanvas.playerHand, GameCanvas.opponentHand);
                        GameCanvas.advanceScript = false;
                        GameCanvas.handsShown = true;
                        GameCanvas.startRound();
                        GameCanvas.roundTimer = 20;
                        GameCanvas.roundActive = true;
                    } else if (GameCanvas.scriptLine == 2320 || GameCanvas.scriptLine == 2323 || GameCanvas.scriptLine == 2347 || GameCanvas.scriptLine == 2356 || GameCanvas.scriptLine == 2368) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.scriptLine = 2330;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 2357;
                        } else {
                            GameCanvas.scriptLine = 2326;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 1765) {
                        // Row order differs from line order here. Row 0 gives 1769 with chosenStat
                        // 0, row 1 gives 1773 with chosenStat 2, and row 2 gives 1771 with
                        // chosenStat 1.
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.scriptLine = 1769;
                            GameCanvas.chosenStat = 0;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 1773;
                            GameCanvas.chosenStat = 2;
                        } else {
                            GameCanvas.scriptLine = 1771;
                            GameCanvas.chosenStat = 1;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 608) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 612;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 617;
                            GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.bonusPoints;
                        } else {
                            GameCanvas.scriptLine = 614;
                            GameCanvas.stats[7] -= 1;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 1026) {
                        if (GameCanvas.selectedRow == 0) {
                            // Unlike most cases here, at line 1026 the first option is the loss
                            // and the other two are gains.
                            GameCanvas.stats[6] -= 1;
                            GameCanvas.scriptLine = 1030;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 1038;
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        } else {
                            GameCanvas.scriptLine = 1033;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 634) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 638;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 647;
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        } else {
                            GameCanvas.scriptLine = 643;
                            GameCanvas.stats[6] -= 1;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 659) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 663;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 669;
                            GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.bonusPoints;
                        } else {
                            GameCanvas.scriptLine = 665;
                            GameCanvas.stats[7] -= 1;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 779) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 783;
                        } else {
                            // At line 779 rows 1 and 2 grant the same +1 gain and differ only in
                            // the line they jump to (789 or 788).
                            GameCanvas.scriptLine = (GameCanvas.selectedRow == 1) ? 789 : 788;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 820) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 824;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 831;
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        } else {
                            GameCanvas.scriptLine = 827;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 1077) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 1081;
                            // At line 1077 rows 0 and 2 set storyFlags[20] and grant a gain. Row 1
                            // does neither. Lines 1147 and 1216 follow the same shape with flags
                            // 43 and 82.
                            GameCanvas.storyFlags[20] = true;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 1088;
                        } else {
                            GameCanvas.scriptLine = 1085;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                            GameCanvas.storyFlags[20] = true;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 1147) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 1151;
                            GameCanvas.storyFlags[43] = true;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 1162;
                        } else {
                            GameCanvas.scriptLine = 1155;
                            GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[7] += GameCanvas.bonusPoints;
                            GameCanvas.storyFlags[43] = true;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 2400 || GameCanvas.scriptLine == 2403 || GameCanvas.scriptLine == 2422 || GameCanvas.scriptLine == 2433) {
                        // Worked mapping: row 0 goes to 2410, row 1 goes to 2423, and any other
                        // row goes to 2406.
                        GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 2410 : ((GameCanvas.selectedRow == 1) ? 2423 : 2406);
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 1216) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[8] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 1220;
                            GameCanvas.storyFlags[82] = true;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 1226;
                        } else {
                            GameCanvas.scriptLine = 1223;
                            GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[8] += GameCanvas.bonusPoints;
                            GameCanvas.storyFlags[82] = true;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 1365) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 1369;
                        } else {
                            // Rows 1 and 2 share the +1 gain and only the target line differs
                            // (1377 or 1372).
                            GameCanvas.scriptLine = (GameCanvas.selectedRow == 1) ? 1377 : 1372;
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        }
                        GameCanvas.advanceScript = true;
                    } else if (GameCanvas.scriptLine == 1397) {
                        if (GameCanvas.selectedRow == 0) {
                            GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                            GameCanvas.scriptLine = 1401;
                        } else if (GameCanvas.selectedRow == 1) {
                            GameCanvas.scriptLine = 1408;
                            GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                            GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        } else {
                            GameCanvas.scriptLine = 1423;
                            GameCanvas.stats[6] -= 1;
                        }
                        GameCanvas.advanceScript = true;
                    }
                    // Shared close for the lastRow 2 section. confirmArmed is set to true, so the
                    // first confirm on the next menu acts without needing an arming press.
                    GameCanvas.scrollOffset = 0;
                    GameCanvas.scrollLine = 0;
                    GameCanvas.scrollTick = 0;
                    GameCanvas.confirmArmed = true;
                    GameCanvas.scrollFinished = false;
                    GameCanvas.selectedRow = 0;
                    GameCanvas.choiceActive = false;
                    return;
                }

                // From here on the menus have lastRow 1 (rows 0 and 2) or fell through from
                // lastRow 3. That is why most cases only test row 0 and treat any other row as the
                // second option.
                if (GameCanvas.scriptLine == 25) {
                    if (GameCanvas.selectedRow == 0) {
                        // Both rows move to gameState 3 with nextState 8 and a zeroed timer, play
                        // sound 7 and start the transition. Row 0 also turns sound on and moves
                        // the script from 25 to 26 with introStep 0. The other row turns sound off
                        // and leaves the script at 25.
                        GameCanvas.transitionPending = true;
                        GameCanvas.gameState = 3;
                        GameCanvas.transitionTimer = 0;
                        GameCanvas.nextState = 8;
                        GameCanvas.soundEnabled = true;
                        GameCanvas.scriptLine += 1;
                        GameCanvas.introStep = 0;
                        GameCanvas.soundPlayer.play(7);
                        GameCanvas.beginTransition();
                    } else {
                        GameCanvas.transitionPending = true;
                        GameCanvas.gameState = 3;
                        GameCanvas.transitionTimer = 0;
                        GameCanvas.nextState = 8;
                        GameCanvas.soundEnabled = false;
                        GameCanvas.soundPlayer.play(7);
                        GameCanvas.beginTransition();
                    }
                } else if (GameCanvas.scriptLine == 2388) {
                    // Two-way split: row 0 goes to 2391, any other row goes to 2393. Lines 2427
                    // and 2416 below follow the same +3/+5 shape.
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 2391 : 2393;
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2427) {
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 2430 : 2432;
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2416) {
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 2419 : 2421;
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2392) {
                    if (GameCanvas.selectedRow == 0) {
                        // Needs unlocked[31]. While it is locked the press returns and the menu
                        // stays open.
                        if (!GameCanvas.unlocked[31]) return;
                        GameCanvas.scriptLine = 1919;
                        GameCanvas.advanceScript = true;
                        GameCanvas.exitLocked = true;
                    } else {
                        // The second option opens page 57 instead of leaving. The return keeps the
                        // menu open.
                        GameCanvas.choicePage = 57;
                        GameCanvas.selectedRow = 0;
                        return;
                    }
                } else if (GameCanvas.scriptLine == 2363) {
                    if (GameCanvas.selectedRow == 0) {
                        // Reopens the menu on page 48 at line 2366. The return is required:
                        // without it the shared reset below would clear choiceActive again.
                        GameCanvas.scriptLine = 2366;
                        GameCanvas.choiceActive = true;
                        GameCanvas.choicePage = 48;
                        GameCanvas.advanceScript = false;
                        return;
                    } else {
                        GameCanvas.scriptLine = 2367;
                        GameCanvas.advanceScript = true;
                    }
                } else if (GameCanvas.scriptLine == 2376 || GameCanvas.scriptLine == 2374 || GameCanvas.scriptLine == 2394) {
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 2382 : 2378;
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1765) {
                    // Two options are offered, taken from whichever pair of stats 6, 7 and 8 both
                    // reach 40. The first matching pair wins. Worked example: stats 45, 50 and 42
                    // satisfy all three pairs, so rows map to 1769 and 1771. If no pair reaches
                    // 40, the line stays 1765 while advanceScript is still set.
                    if (GameCanvas.stats[6] >= 40 && GameCanvas.stats[7] >= 40) {
                        GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 1769 : 1771;
                    } else if (GameCanvas.stats[6] >= 40 && GameCanvas.stats[8] >= 40) {
                        GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 1769 : 1773;
                    } else if (GameCanvas.stats[7] >= 40 && GameCanvas.stats[8] >= 40) {
                        GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 1771 : 1773;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2341 || GameCanvas.scriptLine == 2350) {
                    // Worked mapping: from 2341, row 0 goes to 2344 and the other row to 2346.
                    // From 2350, the targets are 2353 and 2355.
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? (GameCanvas.scriptLine == 2341 ? 2344 : 2353) : (GameCanvas.scriptLine == 2341 ? 2346 : 2355);
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1054) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.bonusPoints;
                        GameCanvas.scriptLine = 1057;
                    } else {
                        GameCanvas.scriptLine = 1060;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1555) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.stats[7] -= 1;
                        GameCanvas.scriptLine = 1558;
                    } else {
                        GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.bonusPoints;
                        GameCanvas.scriptLine = 1564;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1337) {
                    // Set before the row test, so either answer marks eventFlags[83].
                    GameCanvas.eventFlags[83] = true;
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.bonusPoints;
                        GameCanvas.scriptLine = 1340;
                    } else {
                        GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.bonusPoints;
                        GameCanvas.scriptLine = 1342;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1588) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.bonusPoints;
                        GameCanvas.scriptLine = 1591;
                    } else {
                        GameCanvas.stats[7] += 3 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.bonusPoints;
                        GameCanvas.scriptLine = 1597;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1352) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.scriptLine = 1355;
                    } else {
                        GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.bonusPoints;
                        GameCanvas.scriptLine = 1357;
                    }
                    GameCanvas.advanceScript = true;
                    // Set after the row split, so either answer marks eventFlags[84].
                    GameCanvas.eventFlags[84] = true;
                } else if (GameCanvas.scriptLine == 1680) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.stats[8] += 3 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.bonusPoints;
                        GameCanvas.scriptLine = 1683;
                    } else {
                        // Only the second option sets endingFlag.
                        GameCanvas.endingFlag = true;
                        GameCanvas.scriptLine = 1691;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2431 && GameCanvas.choicePage == 76) {
                    // Last page of the item picker. Row 0 picks item 6, and any other row wraps
                    // back to page 74. Both returns keep the menu open.
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.chosenItem = 6;
                        return;
                    } else {
                        GameCanvas.choicePage = 74;
                        GameCanvas.selectedRow = 0;
                        return;
                    }
                } else if (GameCanvas.scriptLine == 1442) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.scriptLine = 1445;
                        // Row 0 at both 1442 and 1454 puts 1 into itemSlots[42] and sets
                        // storyFlags[28]. At 1442 the other row sets storyFlags[27] instead.
                        GameCanvas.itemSlots[42] = 1;
                        GameCanvas.storyFlags[28] = true;
                    } else {
                        GameCanvas.scriptLine = 1452;
                        GameCanvas.storyFlags[27] = true;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1261) {
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 1264 : 1269;
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1454) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.storyFlags[28] = true;
                        GameCanvas.scriptLine = 1457;
                        GameCanvas.itemSlots[42] = 1;
                    } else {
                        GameCanvas.scriptLine = 1464;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1098) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.scriptLine = 1101;
                    } else {
                        GameCanvas.scriptLine = 1122;
                        GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[6] += GameCanvas.bonusPoints;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1175) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.scriptLine = 1178;
                        GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        GameCanvas.stats[7] -= 1;
                    } else {
                        GameCanvas.scriptLine = 1186;
                        GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.bonusPoints;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1102) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.scriptLine = 1105;
                    } else {
                        GameCanvas.scriptLine = 1114;
                        GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[6] += GameCanvas.bonusPoints;
                    }
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 1196) {
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 1199 : 1201;
                    // Both rows grant the same +3 gain to stats[7]. Only the target line differs
                    // (1199 or 1201).
                    GameCanvas.stats[7] += 3 + GameCanvas.statBonus;
                    GameCanvas.stats[7] += GameCanvas.bonusPoints;
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 685) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.scriptLine = 688;
                        GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[8] += GameCanvas.bonusPoints;
                    } else {
                        GameCanvas.scriptLine = 691;
                        GameCanvas.stats[8] -= 1;
                    }
                    // Lines 685, 715, 732 and 810 close the menu themselves and return. They skip
                    // the shared reset, so confirmArmed stays false and the next menu's first
                    // confirm press only arms.
                    GameCanvas.advanceScript = true;
                    GameCanvas.selectedRow = 0;
                    GameCanvas.choiceActive = false;
                    return;
                } else if (GameCanvas.scriptLine == 715) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.scriptLine = 718;
                        GameCanvas.stats[7] -= 1;
                    } else {
                        GameCanvas.scriptLine = 722;
                        GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                        GameCanvas.stats[7] += GameCanvas.bonusPoints;
                    }
                    GameCanvas.advanceScript = true;
                    GameCanvas.selectedRow = 0;
                    GameCanvas.choiceActive = false;
                    return;
                } else if (GameCanvas.scriptLine == 732) {
                    if (GameCanvas.selectedRow == 0) {
                        GameCanvas.scriptLine = 735;
                        GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                        GameCanvas.stats[6] += GameCanvas.bonusPoints;
                        GameCanvas.storyFlags[25] = true;
                    } else {
                        GameCanvas.scriptLine = 737;
                        GameCanvas.stats[6] -= 1;
                    }
                    GameCanvas.advanceScript = true;
                    GameCanvas.selectedRow = 0;
                    GameCanvas.choiceActive = false;
                    return;
                } else if (GameCanvas.scriptLine == 810) {
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 813 : 835;
                    GameCanvas.advanceScript = true;
                    GameCanvas.selectedRow = 0;
                    GameCanvas.choiceActive = false;
                    return;
                } else if (GameCanvas.scriptLine == 30) {
                    if (GameCanvas.selectedRow == 0) {
                        // Row 0 jumps back to line 26 with introStep 0. gameState and soundEnabled
                        // are left as they were. The other row leaves the same way as line 25's
                        // second option, with sound off.
                        GameCanvas.scriptLine = 26;
                        GameCanvas.introStep = 0;
                        GameCanvas.soundPlayer.play(7);
                        GameCanvas.beginTransition();
                    } else {
                        GameCanvas.transitionPending = true;
                        GameCanvas.gameState = 3;
                        GameCanvas.transitionTimer = 0;
                        GameCanvas.nextState = 8;
                        GameCanvas.soundEnabled = false;
                        GameCanvas.soundPlayer.play(7);
                        GameCanvas.beginTransition();
                    }
                } else if (GameCanvas.scriptLine == 169) {
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 172 : 181;
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 290) {
                    // Guess check. The matching prompt line set guessing and drew slotIndex. Only
                    // row 0 acts: slotKinds[slotIndex] must equal 1 here. A mismatch sets
                    // wrongGuess, jumps back 6 lines (290 to 284) and returns with the menu
                    // already closed. A match jumps back 3 lines (to 287) and falls to the shared
                    // reset. Any other row only closes the menu. Every guess check below keeps the
                    // same −6/−3 offsets.
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 284;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 287;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 2436 || GameCanvas.scriptLine == 2439) {
                    // Lines 2436 and 2439 share one split: row 0 goes to 2442, any other row to
                    // 2443.
                    GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 2442 : 2443;
                    GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 370) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 364;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 367;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 450) {
                    // Same shape as the check at 290, but the expected slot kind is 4. Lines 450,
                    // 464, 478, 491, 504, 517, 530, 544, 558, 571, 584 and 597 expect kind 4, as
                    // do 2234, 2248, 2262, 2275, 2288 and 2301. The 290–437 checks expect kind 1.
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 444;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 447;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 530) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 524;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 527;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 2234) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 2228;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 2231;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 304) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 298;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 301;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 384) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 378;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 381;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 464) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 458;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 461;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 544) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 538;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 541;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 2248) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 2242;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 2245;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 558) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 552;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 555;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 2262) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 2256;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 2259;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 571) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 565;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 568;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 2275) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 2269;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 2272;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 584) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 578;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 581;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 2288) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 2282;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 2285;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 597) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 591;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 594;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 2301) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 2295;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 2298;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 478) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 472;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 475;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 491) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 485;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 488;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 504) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 498;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 501;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 517) {
                    if (GameCanvas.selectedRow == 0) {
                        if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 4) {
                            GameCanvas.wrongGuess = true;
                            GameCanvas.selectedRow = 0;
                            GameCanvas.choiceActive = false;
                            GameCanvas.scriptLine = 511;
                            GameCanvas.guessing = false;
                            GameCanvas.advanceScript = true;
                            return;
                        } else {
                            GameCanvas.scriptLine = 514;
                            GameCanvas.advanceScript = true;
                            GameCanvas.guessing = false;
                        }
                    }
                } else if (GameCanvas.scriptLine == 398) {
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                          GameCanvas.wrongGuess = true;
                          GameCanvas.selectedRow = 0;
                          GameCanvas.choiceActive = false;
                          GameCanvas.scriptLine = 392;
                          GameCanvas.guessing = false;
                          GameCanvas.advanceScript = true;
                         return;
                      } else {
                          GameCanvas.scriptLine = 395;
                         GameCanvas.advanceScript = true;
                         GameCanvas.guessing = false;
                      }
                   }
                } else if (GameCanvas.scriptLine == 411) {
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                          GameCanvas.wrongGuess = true;
                          GameCanvas.selectedRow = 0;
                          GameCanvas.choiceActive = false;
                          GameCanvas.scriptLine = 405;
                          GameCanvas.guessing = false;
                          GameCanvas.advanceScript = true;
                         return;
                      } else {
                          GameCanvas.scriptLine = 408;
                         GameCanvas.advanceScript = true;
                         GameCanvas.guessing = false;
                      }
                   }
                } else if (GameCanvas.scriptLine == 424) {
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                          GameCanvas.wrongGuess = true;
                          GameCanvas.selectedRow = 0;
                          GameCanvas.choiceActive = false;
                          GameCanvas.scriptLine = 418;
                          GameCanvas.guessing = false;
                          GameCanvas.advanceScript = true;
                         return;
                      } else {
                          GameCanvas.scriptLine = 421;
                         GameCanvas.advanceScript = true;
                         GameCanvas.guessing = false;
                      }
                   }
                } else if (GameCanvas.scriptLine == 437) {
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                          GameCanvas.wrongGuess = true;
                          GameCanvas.selectedRow = 0;
                          GameCanvas.choiceActive = false;
                          GameCanvas.scriptLine = 431;
                          GameCanvas.guessing = false;
                          GameCanvas.advanceScript = true;
                         return;
                      } else {
                          GameCanvas.scriptLine = 434;
                         GameCanvas.advanceScript = true;
                         GameCanvas.guessing = false;
                      }
                   }
                } else if (GameCanvas.scriptLine == 318) {
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                          GameCanvas.wrongGuess = true;
                          GameCanvas.selectedRow = 0;
                          GameCanvas.choiceActive = false;
                          GameCanvas.scriptLine = 312;
                          GameCanvas.guessing = false;
                          GameCanvas.advanceScript = true;
                         return;
                      } else {
                          GameCanvas.scriptLine = 315;
                         GameCanvas.advanceScript = true;
                         GameCanvas.guessing = false;
                      }
                   }
                } else if (GameCanvas.scriptLine == 331) {
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                          GameCanvas.wrongGuess = true;
                          GameCanvas.selectedRow = 0;
                          GameCanvas.choiceActive = false;
                          GameCanvas.scriptLine = 325;
                          GameCanvas.guessing = false;
                          GameCanvas.advanceScript = true;
                         return;
                      } else {
                          GameCanvas.scriptLine = 328;
                         GameCanvas.advanceScript = true;
                         GameCanvas.guessing = false;
                      }
                   }
                } else if (GameCanvas.scriptLine == 344) {
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                          GameCanvas.wrongGuess = true;
                          GameCanvas.selectedRow = 0;
                          GameCanvas.choiceActive = false;
                          GameCanvas.scriptLine = 338;
                          GameCanvas.guessing = false;
                          GameCanvas.advanceScript = true;
                         return;
                      } else {
                          GameCanvas.scriptLine = 341;
                         GameCanvas.advanceScript = true;
                         GameCanvas.guessing = false;
                      }
                   }
                } else if (GameCanvas.scriptLine == 357) {
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.slotKinds[GameCanvas.slotIndex] != 1) {
                          GameCanvas.wrongGuess = true;
                          GameCanvas.selectedRow = 0;
                          GameCanvas.choiceActive = false;
                          GameCanvas.scriptLine = 351;
                          GameCanvas.guessing = false;
                          GameCanvas.advanceScript = true;
                         return;
                      } else {
                          GameCanvas.scriptLine = 354;
                         GameCanvas.advanceScript = true;
                         GameCanvas.guessing = false;
                      }
                   }
                } else if (GameCanvas.scriptLine == 281) {
                   // Prompt for the guess at 290. Row 0 moves 9 lines on (281 to 290), starts
                   // guessing and draws the slot. The other row moves 7 lines on (to 288). Every
                   // prompt below keeps the same +9/+7 offsets: 361 to 370/368, 2225 to 2234/2232,
                   // and so on.
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 290;
                      GameCanvas.guessing = true;
                          // This slotIndex is the one the guess check reads on the next confirm.
                          // The shop sell branch also indexes itemSlots with slotIndex.
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 288;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 361) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 370;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 368;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 441) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 450;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 448;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 521) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 530;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 528;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2225) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 2234;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 2232;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 295) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 304;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 302;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 375) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 384;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 382;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 455) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 464;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 462;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 535) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 544;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 542;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2239) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 2248;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 2246;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 549) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 558;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 556;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2253) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 2262;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 2260;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 562) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 571;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 569;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2266) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 2275;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 2273;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 575) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 584;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 582;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2279) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 2288;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 2286;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 588) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 597;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 595;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 2292) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 2301;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 2299;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 469) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 478;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 476;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 482) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 491;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 489;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 495) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 504;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 502;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 508) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 517;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 515;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 389) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 398;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 396;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 402) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 411;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 409;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 415) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 424;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 422;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 428) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 437;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 435;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 309) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 318;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 316;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 322) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 331;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 329;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 335) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 344;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 342;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 348) {
                   if (GameCanvas.selectedRow == 0) {
                      GameCanvas.scriptLine = 357;
                      GameCanvas.guessing = true;
                          GameCanvas.slotIndex = (byte) GameCanvas.randomInt(3);
                   } else {
                      GameCanvas.scriptLine = 355;
                   }
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 38) {
                   // Row 0 goes to 39, any other row to 60.
                   GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 39 : 60;
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.scriptLine == 79) {
                   // Set before the split, so either answer marks eventFlags[2].
                   GameCanvas.eventFlags[2] = true;
                   GameCanvas.scriptLine = (GameCanvas.selectedRow == 0) ? 82 : 96;
                   GameCanvas.advanceScript = true;
                } else if (GameCanvas.dialogPrompt) {
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.confirmLeave) {
                         GameCanvas.confirmLeave = false;
                         GameCanvas.selectedRow = 0;
                         GameCanvas.choiceActive = false;
                         GameCanvas.promptVisible = false;
                         GameCanvas.promptTimer = 0;
                         GameCanvas.viewMode = 1;
                         GameCanvas.dialogPrompt = false;
                         GameCanvas.leaveRequested = true;
                         return;
                      }
                   } else {
                      GameCanvas.scriptLine = 184;
                   }
                   GameCanvas.confirmLeave = false;
                   GameCanvas.confirmSpecial = false;
                   GameCanvas.promptVisible = false;
                   GameCanvas.promptTimer = 0;
                } else if (GameCanvas.shopOpen) {
                   // Shop confirm on row 0. A pending leave or special confirmation takes priority
                   // over a purchase.
                   if (GameCanvas.selectedRow == 0) {
                      if (GameCanvas.confirmLeave) {
                         // Closing the shop returns before the shared reset, so confirmArmed stays
                         // false.
                         GameCanvas.confirmLeave = false;
                         GameCanvas.selectedRow = 0;
                         GameCanvas.choiceActive = false;
                         GameCanvas.promptVisible = false;
                         GameCanvas.promptTimer = 0;
                         GameCanvas.viewMode = 1;
                         GameCanvas.shopOpen = false;
                         return;
                      } else if (GameCanvas.confirmSpecial) {
                         GameCanvas.confirmSpecial = false;
                         GameCanvas.selectedRow = 0;
                         GameCanvas.choiceActive = false;
                         GameCanvas.promptVisible = false;
                         GameCanvas.promptTimer = 0;
                         // Worked example: shopKind k from 1 to 5 selects line 2451 + k, so kind 3
                         // gives 2454. Any other kind keeps the current line, but advanceScript is
                         // still set.
                         if (GameCanvas.shopKind == 1) {
                            GameCanvas.scriptLine = 2452;
                         }

                         if (GameCanvas.shopKind == 2) {
                            GameCanvas.scriptLine = 2453;
                         }

                         if (GameCanvas.shopKind == 3) {
                            GameCanvas.scriptLine = 2454;
                         }

                         if (GameCanvas.shopKind == 4) {
                            GameCanvas.scriptLine = 2455;
                         }

                         if (GameCanvas.shopKind == 5) {
                            GameCanvas.scriptLine = 2456;
                         }
                         GameCanvas.advanceScript = true;
                         return;
                      } else {
                         // Purchase. priceText is parsed again at every use, so it must hold a
                         // plain decimal integer or Integer.parseInt throws NumberFormatException.
                         // The balance test comes before the subtraction, so a purchase here never
                         // takes stats[5] below the price. An exact balance is enough.
                         if (GameCanvas.shopKind == 2) {
                            // Kind 2 only charges the price and sets purchaseDone. It adds no
                            // item.
                            if (GameCanvas.stats[5] >= Integer.parseInt(GameCanvas.priceText.toString())) {
                               GameCanvas.stats[5] -= Integer.parseInt(GameCanvas.priceText.toString());
                               GameCanvas.purchaseDone = true;
                            } else {
                               GameCanvas.notEnoughMoney = true;
                            }
                         } else if (GameCanvas.shopKind == 3) {
                            // Kind 3 either buys, which charges and adds selectedItemId, or sells
                            // the item at slotIndex.
                            if (GameCanvas.buying) {
                               if (GameCanvas.stats[5] >= Integer.parseInt(GameCanvas.priceText.toString())) {
                                  GameCanvas.stats[5] -= Integer.parseInt(GameCanvas.priceText.toString());
                                  GameCanvas.addItem(GameCanvas.selectedItemId);
                                  GameCanvas.purchaseDone = true;
                               } else {
                                  GameCanvas.notEnoughMoney = true;
                               }
                            } else {
                               // Selling returns half the price, plus 15% at the first bonus tier
                               GameCanvas.itemSlots[GameCanvas.slotIndex] = -1;
                               // Worked example: a price of 100 returns 50 + 15 = 65 at tier 0 and
                               // 50 otherwise. A price of 99 returns 49 + 14 = 63, because integer
                               // division rounds each part down. 15 is multiplied before dividing
                               // by 100, so small prices still earn the bonus: 7 gives 105 / 100 =
                               // 1.
                               if (GameCanvas.sellBonusTier == 0) {
                                  GameCanvas.stats[5] += Integer.parseInt(GameCanvas.priceText.toString()) / 2
                                     + 15 * Integer.parseInt(GameCanvas.priceText.toString()) / 100;
                               } else {
                                  GameCanvas.stats[5] += Integer.parseInt(GameCanvas.priceText.toString()) / 2;
                               }
                               GameCanvas.purchaseDone = true;
                            }
                         } else if (GameCanvas.shopKind == 5) {
                            // Above upgrade level 2 the confirm opens the three-way page 72 and
                            // returns with the menu open, without spending anything.
                            if (GameCanvas.upgradeLevel > 2) {
                               GameCanvas.choiceActive = true;
                               GameCanvas.choicePage = 72;
                               GameCanvas.selectedRow = 0;
                               return;
                            }

                            // The upgrade costs a flat 200 and ignores priceText.
                            if (GameCanvas.stats[5] >= 200) {
                               GameCanvas.upgradeBought = true;
                               GameCanvas.stats[5] -= 200;
                            } else {
                               GameCanvas.notEnoughMoney = true;
                            }
                         } else if (GameCanvas.stats[5] >= Integer.parseInt(GameCanvas.priceText.toString())) {
                            GameCanvas.stats[5] -= Integer.parseInt(GameCanvas.priceText.toString());
                            GameCanvas.addItem(GameCanvas.selectedItemId);
                            GameCanvas.purchaseDone = true;
                         } else {
                            GameCanvas.notEnoughMoney = true;
                         }
                      }
                   } else if (GameCanvas.shopKind == 5) {
                      // The second row of kind 5 works in two presses. The first press sets
                      // confirmSpecial and reopens the menu at line 149 on page 0. The next press
                      // clears the flag and picks 143 above level 2 or 142 otherwise. Both paths
                      // return before the shared reset.
                      if (GameCanvas.confirmSpecial) {
                         GameCanvas.confirmSpecial = false;
                         if (GameCanvas.upgradeLevel > 2) {
                            GameCanvas.scriptLine = 143;
                         } else {
                            GameCanvas.scriptLine = 142;
                         }
                         return;
                      }

                      if (GameCanvas.upgradeLevel > 2) {}

                      GameCanvas.confirmSpecial = true;
                      GameCanvas.choiceActive = true;
                      GameCanvas.scriptLine = 149;
                      GameCanvas.choicePage = 0;
                      return;
                   }

                   // For shop kinds other than 5, the second row just drops any pending
                   // confirmation and lets the shared reset close the menu.
                   GameCanvas.confirmLeave = false;
                   GameCanvas.confirmSpecial = false;
                   GameCanvas.promptVisible = false;
                   GameCanvas.promptTimer = 0;
                }
                // Reset scroll state
                GameCanvas.selectedRow = 0;
                GameCanvas.choiceActive = false;
                GameCanvas.scrollOffset = 0;
                GameCanvas.scrollLine = 0;
                GameCanvas.scrollTick = 0;
                // Setting confirmArmed here means the first confirm on the next menu acts at once.
                // Branches that returned earlier left it false instead.
                GameCanvas.confirmArmed = true;
                GameCanvas.scrollFinished = false;
            }
        }
    }

}
