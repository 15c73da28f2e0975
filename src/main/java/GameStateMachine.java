/**
 * Drives the story script one step per advance input. Everything here is static and works directly
 * on the shared fields of Game, so the order of the writes below is the order other code observes.
 * Input is ignored unless doneFlag is true and isBusy is false. That makes doneFlag the main rule
 * of this class. A branch that sets doneFlag to false blocks every later advance until other code
 * sets it true again. A branch that only moves currentIndex leaves doneFlag true, so the very next
 * press is handled from the new state. Setting isBusy to true also blocks all advances.
 */
public final class GameStateMachine {

    //////////////////////////////////////////////////
    //                STATE FUNCTION                //
    //////////////////////////////////////////////////

    private static boolean isCurrentState(final int sID) { return (Game.currentIndex == sID)? true : false; }

    //////////////////////////////////////////////////
    //                ADVANCING SCRIPT              //
    //////////////////////////////////////////////////

    public static void advanceState(final int wParam) {
        //////////////////////////////////////////////////
        //          GUARD FOR ADVANCING CASES           //
        //////////////////////////////////////////////////
        if ( !Game.doneFlag || Game.isBusy ) { return; }

        //////////////////////////////////////////////////
        //              ACTION IF NEEDED                //
        //////////////////////////////////////////////////
        if ( wParam == 6 ) {
            // Runs before the 1606/1618 test and before any script handling. gameMode ends this
            // block as 3, with battleState 0 and frame 7.
            Game.gameMode = 20;
            Game.gameMode = 3;
            Game.battleState = 0;
            Game.frame = 7;
        }
        if ( wParam == 7 ) {
            // previousScreen must be taken before gameMode is overwritten with 50; in the other
            // order the screen to go back to would be lost. Neither 6 nor 7 advances the script,
            // because only 53 and 5 reach the script branches below.
            Game.previousScreen = Game.gameMode;
            Game.gameMode = 50;
        }

        // States 1606 and 1618 ignore advance input from here on. This test comes after the wParam
        // 6 and 7 actions, so those two actions still apply in these states. 1606 and 1618 are
        // entered only from 1605 and 1617 by the branch that also zeroes frameCounter, so this
        // method never moves out of them.
        if ( Game.currentIndex == 1606 || Game.currentIndex == 1618 ) {
            return;
        }

        //////////////////////////////////////////////////
        //              USUAL SCRIPT STATES             //
        //////////////////////////////////////////////////
        if ( wParam == 53 || wParam == 5 ) {
            // The script moves only while isPlayingSe is true; otherwise the press just pages the
            // text in the else branch. The text counters (charTicks, bgmTrack, lineIndex) are
            // zeroed before any state change, so the text of the new state starts at its first
            // page. isPlayingSe is cleared here, so the next press pages text again until it is
            // set once more.
            if (Game.isPlayingSe) {
                Game.charTicks = 0;
                Game.bgmTrack = 0;
                Game.lineIndex = 0;
                Game.dirty = true;
                Game.isPlayingSe = false;
                // flags[87] is set at 1666 before the branch chain below, so it is set on every
                // advance from 1666, whatever branch runs next. 1690 and 1694 set the same flag.
                if (Game.currentIndex == 1666) { Game.flags[87] = true; }
                if (Game.currentIndex == 12) {
                    // State 12 keeps its index. The press only starts a transition and blocks
                    // further input.
                    Game.doneFlag = false;
                    Game.transitionStep = 1;
                } else if (Game.currentIndex == 1334) {
                    // bestStat1 of 8 or more goes to 1336; anything lower goes to 1335. Both
                    // routes then step into 1337 with levelUpStep 26. 1335 does this in the next
                    // branch, and 1336 through its own branch further down.
                    if (Game.bestStat1 >= 8) { Game.currentIndex = 1336; }
                    else { Game.currentIndex = 1335; }
                } else if (Game.currentIndex == 1335) {
                    Game.currentIndex = 1337;
                    Game.isScrolling = true;
                    Game.levelUpStep = 26;
                    Game.doneFlag = false;
                } else if (Game.currentIndex == 157) {
                    // State 157 keeps its index and also sets busy and clears isJumping.
                    Game.transitionStep = 1;
                    Game.isJumping = false;
                    Game.doneFlag = false;
                    Game.busy = true;
                } else {
                    // These states are tested through Script.isAt, not through currentIndex. They
                    // map 2452 to 144, 2453 to 146, 2454 to 147, 2455 to 148 and 2456 to 149, and
                    // 145 is never a target. The early return also skips the needsRedraw lists
                    // that follow.
                    if (Script.isAt(2452) || Script.isAt(2456) || Script.isAt(2453) || Script.isAt(2454)
                            || Script.isAt(2455)) {
                        Game.transitionStep = 1;
                        if (Script.isAt(2452)) { Game.currentIndex = 144; }
                        if (Script.isAt(2453)) { Game.currentIndex = 146; }
                        if (Script.isAt(2454)) { Game.currentIndex = 147; }
                        if (Script.isAt(2455)) { Game.currentIndex = 148; }
                        if (Script.isAt(2456)) { Game.currentIndex = 149; }
                        Game.doneFlag = false;
                        return;
                    }
                    // While needsRedraw is set, every state in these three lists is diverted to
                    // 2362, 2387 or 2415. The state's own branch further down does not run on that
                    // press. For example, 1791 does not set flags[29], and 275 does not add to
                    // stats[8]. These lists must stay ahead of the per-state branches. doneFlag
                    // stays true, so the next press is handled by the branch for 2362, 2387 or
                    // 2415, which scrolls with levelUpStep 47, 55 or 65.
                    if (Game.needsRedraw && (isCurrentState(275) || isCurrentState(1615) || isCurrentState(1651)
                            || isCurrentState(698) || isCurrentState(1626) || isCurrentState(1067)
                            || isCurrentState(1230) || isCurrentState(1256) || isCurrentState(1346)
                            || isCurrentState(1358) || isCurrentState(1639) || isCurrentState(1631)
                            || isCurrentState(1694) || isCurrentState(1720) || isCurrentState(1758)
                            || isCurrentState(1854) || isCurrentState(2138) || isCurrentState(2099)
                            || isCurrentState(690) || isCurrentState(1341) || isCurrentState(1356)
                            || isCurrentState(1690))) {
                        Game.currentIndex = 2362;
                        Game.doneFlag = true;
                        Game.needsRedraw = false;
                        Game.isScrolling = false;
                    } else if (Game.needsRedraw && (isCurrentState(59) || isCurrentState(61) || isCurrentState(95)
                            || isCurrentState(97) || isCurrentState(180) || isCurrentState(183)
                            || isCurrentState(642) || isCurrentState(646) || isCurrentState(650)
                            || isCurrentState(1032) || isCurrentState(1037) || isCurrentState(1040)
                            || isCurrentState(1268) || isCurrentState(1270) || isCurrentState(1084)
                            || isCurrentState(1087) || isCurrentState(1090) || isCurrentState(1113)
                            || isCurrentState(1136) || isCurrentState(1312) || isCurrentState(1393)
                            || isCurrentState(1407) || isCurrentState(1422) || isCurrentState(1432)
                            || isCurrentState(736) || isCurrentState(739) || isCurrentState(842)
                            || isCurrentState(1451) || isCurrentState(1453) || isCurrentState(1462)
                            || isCurrentState(1465) || isCurrentState(1479) || isCurrentState(1791)
                            || isCurrentState(2028) || isCurrentState(1965))) {
                        Game.currentIndex = 2387;
                        Game.doneFlag = true;
                        Game.needsRedraw = false;
                        Game.isScrolling = false;
                    } else if (Game.needsRedraw && (isCurrentState(252) || isCurrentState(675) || isCurrentState(721)
                            || isCurrentState(727) || isCurrentState(624) || isCurrentState(1154)
                            || isCurrentState(1161) || isCurrentState(1165) || isCurrentState(1185)
                            || isCurrentState(1208) || isCurrentState(1329) || isCurrentState(1494)
                            || isCurrentState(1517) || isCurrentState(1543) || isCurrentState(1563)
                            || isCurrentState(1572) || isCurrentState(1596) || isCurrentState(1603)
                            || isCurrentState(1821) || isCurrentState(2057) || isCurrentState(1994))) {
                        Game.currentIndex = 2415;
                        Game.doneFlag = true;
                        Game.needsRedraw = false;
                        Game.isScrolling = false;
                    } else if (Script.isAt(2451)) {
                        // gameMode ends this block as 3, with battleState 0 and frame 1, and
                        // hardMode cleared.
                        Game.gameMode = 5;
                        Game.gameMode = 3;
                        Game.battleState = 0;
                        Game.frame = 1;
                        Game.hardMode = false;
                        Game.doneFlag = false;
                    } else if (Script.isAt(2391)) {
                        // The index after 2391 is 2392 with levelUpStep 57. The 2385 branch lands
                        // on the same state with the same step.
                        Game.currentIndex++;
                        Game.isScrolling = true;
                        Game.levelUpStep = 57;
                        Game.doneFlag = false;
                    } else if (Script.isAt(2442)) {
                        Game.inMenu = true;
                        Game.gameMode = 3;
                        Game.battleState = 0;
                        Game.frame = 8;
                        Game.menuFromStory = false;
                        Game.doneFlag = false;
                        Game.menuCursor = 0;
                        // Opens the menu screen with the cursor at 0. sceneHandler.select(7) is
                        // called before prepareScene, so the scene being prepared is scene 7.
                        Game.sceneHandler.select(7);
                        Game.prepareScene();
                    } else if (Script.isAt(2419)) {
                        Game.currentIndex++;
                        Game.isScrolling = true;
                        Game.levelUpStep = 66;
                        Game.doneFlag = false;
                    } else if (Game.currentIndex == 2174) {
                        // 2174 only blocks further input and keeps its index.
                        Game.doneFlag = false;
                    } else if (Game.currentIndex != 1965 && Game.currentIndex != 1994 && Game.currentIndex != 2028
                            && Game.currentIndex != 2057 && Game.currentIndex != 2099 && Game.currentIndex != 2138
                            && Game.currentIndex != 2160 && Game.currentIndex != 2173) {
                        // Reached only when currentIndex is none of 1965, 1994, 2028, 2057, 2099,
                        // 2138, 2160 and 2173. Of these, 2160 and 2173 always take the else branch
                        // at the bottom. The other six take it only when needsRedraw is false,
                        // because otherwise the lists above divert them first.
                        if (Game.currentIndex == 2218) {
                            // Leaves the script for gameMode 3 with frame 4. The battle, dice and
                            // menu flags are cleared so that no stale roll or menu state carries
                            // over, and nextScene is set to 11.
                            Game.turnCount = 0;
                            Game.gameMode = 17;
                            Game.gameMode = 3;
                            Game.battleState = 0;
                            Game.frame = 4;
                            Game.battleActive = false;
                            Game.diceRolling = false;
                            Game.frameCounter = 0;
                            Game.rollForMove = false;
                            Game.doneFlag = false;
                            Game.inMenu = false;
                            Game.menuFromStory = false;
                            Game.doneFlag = false;
                            Game.rollForAttack = false;
                            Game.nextScene = 11;
                        } else if (Game.currentIndex == 2210) {
                            // Same menu opening as the Script.isAt(2442) branch, including
                            // menuFromStory false and the cursor reset to 0.
                            Game.inMenu = true;
                            Game.gameMode = 3;
                            Game.battleState = 0;
                            Game.frame = 8;
                            Game.menuFromStory = false;
                            Game.doneFlag = false;
                            Game.menuCursor = 0;
                            Game.sceneHandler.select(7);
                            Game.prepareScene();
                        } else {
                            // Only a stat that reaches 40 alone picks a route: stats[6] goes to
                            // 1769, stats[7] to 1771 and stats[8] to 1773. With two or three stats
                            // at 40 or more, for example 45, 42, 10, none of the tests holds. The
                            // method then returns with currentIndex still 1765.
                            if (Game.currentIndex == 1765) {
                                if (Game.stats[6] >= 40 && Game.stats[7] < 40 && Game.stats[8] < 40) {
                                    Game.currentIndex = 1769;
                                    return;
                                }
                                if (Game.stats[7] >= 40 && Game.stats[6] < 40 && Game.stats[8] < 40) {
                                    Game.currentIndex = 1771;
                                    return;
                                }
                                if (Game.stats[8] >= 40 && Game.stats[6] < 40 && Game.stats[7] < 40) {
                                    Game.currentIndex = 1773;
                                }
                                return;
                            }
                            if (Game.currentIndex == 1911) {
                                // Same flag priority as at 1917, so 1913 wins over 1914 and 1914
                                // wins over 1912. Each of 1912, 1913 and 1914 then rejoins at
                                // 1915, which is also the target when no flag is set.
                                if (Game.flags[50]) { Game.currentIndex = 1913; return; }
                                if (Game.flags[90]) { Game.currentIndex = 1914; return; }
                                if (Game.flags[29]) { Game.currentIndex = 1912; return; }
                                Game.currentIndex = 1915;
                                return;
                            }
                            if (Game.currentIndex == 1917) {
                                // Route priority is flags[50], then flags[90], then flags[29],
                                // else 2142. For example, with flags[50] and flags[29] both set,
                                // the route is 1968. These flags are set at 1821, 1854 and 1791,
                                // so the order of these tests decides which earlier choice wins.
                                Game.currentIndex = Game.flags[50] ? 1968 : Game.flags[90] ? 2101 : Game.flags[29] ? 1966 : 2142;
                                Game.transitionStep = 1;
                                return;
                            }
                            if (Game.currentIndex == 1900) {
                                // Same priority order as the 1917 branch (flags[50], then
                                // flags[90], then flags[29]), but with the 1900 targets 2058,
                                // 2061, 1996 and the fallback 2161.
                                Game.currentIndex = Game.flags[50] ? 2058 : Game.flags[90] ? 2061 : Game.flags[29] ? 1996 : 2161;
                                Game.transitionStep = 1;
                                return;
                            }
                            if (Game.currentIndex == 1912 || Game.currentIndex == 1913 || Game.currentIndex == 1914) {
                                Game.currentIndex = 1915;
                                return;
                            }
                            if (Game.currentIndex == 1861) { Game.transitionStep = 1; Game.currentIndex = 1901; return; }
                            if (Game.currentIndex == 2013) { Game.transitionStep = 1; Game.currentIndex = 2029; return; }
                            if (Game.currentIndex == 1977) { Game.transitionStep = 1; Game.currentIndex = 1995; return; }
                            if (Game.currentIndex == 2113) { Game.transitionStep = 1; Game.currentIndex = 2139; return; }
                            if (Game.currentIndex == 2119) { Game.transitionStep = 1; Game.currentIndex = 2140; return; }
                            if (Game.currentIndex == 2120) { Game.transitionStep = 1; Game.currentIndex = 2141; return; }
                            if (Game.currentIndex == 1929) { Game.transitionStep = 1; Game.currentIndex = 1967; return; }
                            if (Game.currentIndex == 1872) { Game.transitionStep = 1; Game.currentIndex = 1902; return; }
                            if (Game.currentIndex == 1770) { Game.transitionStep = 1; Game.currentIndex = 1775; return; }
                            if (Game.currentIndex == 2064) { Game.transitionStep = 1; Game.currentIndex = 2100; return; }
                            if (Game.currentIndex == 1772) { Game.transitionStep = 1; Game.currentIndex = 1792; return; }
                            if (Game.currentIndex == 1774) { Game.transitionStep = 1; Game.currentIndex = 1822; return; }
                            // States 1791, 1821 and 1854 set flags[29], flags[50] and flags[90],
                            // which are the flags read by the 1900, 1911 and 1917 branches. All
                            // three states are also in the needsRedraw lists. When needsRedraw is
                            // set they are diverted before reaching here, and the flag is not set
                            // on that press.
                            if (Game.currentIndex == 1791) {
                                Game.transitionStep = 1;
                                Game.currentIndex = 1855;
                                Game.flags[29] = true;
                                return;
                            }
                            if (Game.currentIndex == 1821) {
                                Game.transitionStep = 1;
                                Game.currentIndex = 1856;
                                Game.flags[50] = true;
                                return;
                            }
                            if (Game.currentIndex == 1854) {
                                Game.transitionStep = 1;
                                Game.currentIndex = 1857;
                                Game.flags[90] = true;
                                return;
                            }
                            if (Game.currentIndex == 967) { Game.transitionStep = 1; Game.currentIndex = 971; return; }
                            if (Game.currentIndex == 1022) { Game.transitionStep = 1; Game.currentIndex = 1041; return; }
                            if (Game.currentIndex == 1729) { Game.transitionStep = 1; Game.currentIndex = 1759; return; }
                            if (Game.currentIndex == 2034) { Game.transitionStep = 1; Game.currentIndex = 2059; return; }
                            if (Game.currentIndex == 2035) { Game.transitionStep = 1; Game.currentIndex = 2060; return; }
                            if (Game.currentIndex == 1758) {
                                Game.transitionStep = 1;
                                Game.currentIndex = 1760;
                                Game.flags[89] = true;
                                return;
                            }
                            if (Game.currentIndex == 1711) { Game.transitionStep = 1; Game.currentIndex = 1721; return; }
                            if (Game.currentIndex == 1605 || Game.currentIndex == 1617) {
                                // frameCounter is zeroed before stepping into 1606 or 1618, the
                                // two states that the early return near the top freezes against
                                // input.
                                Game.frameCounter = 0;
                                Game.currentIndex++;
                                return;
                            }
                            if (Game.currentIndex == 1505) { Game.transitionStep = 1; Game.currentIndex = 1518; return; }
                            if (Game.currentIndex == 1510) { Game.transitionStep = 1; Game.currentIndex = 1519; return; }
                            if (Game.currentIndex == 1658) { Game.transitionStep = 1; Game.currentIndex = 1695; return; }
                            if (Game.currentIndex == 1529) { Game.transitionStep = 1; Game.currentIndex = 1544; return; }
                            if (Game.currentIndex == 1535) { Game.transitionStep = 1; Game.currentIndex = 1545; return; }
                            if (Game.currentIndex == 1123) { Game.transitionStep = 1; Game.currentIndex = 1137; return; }
                            if (Game.currentIndex == 1412) { Game.transitionStep = 1; Game.currentIndex = 1433; return; }
                            if (Game.currentIndex == 1416) { Game.transitionStep = 1; Game.currentIndex = 1434; return; }
                            if (Game.currentIndex == 1248) { Game.transitionStep = 1; Game.currentIndex = 1257; return; }
                            if (Game.currentIndex == 1312) {
                                Game.flags[21] = true;
                                Game.transitionStep = 1;
                                Game.currentIndex = 1313;
                                // Stat gains here are the base plus statBonus, then extraBonus
                                // added on its own. For example, base 2 with statBonus 1 and
                                // extraBonus 0 adds 3 to stats[6].
                                Game.stats[6] += 2 + Game.statBonus;
                                Game.stats[6] += Game.extraBonus;
                                return;
                            }
                            if (Game.currentIndex == 1639) {
                                Game.transitionStep = 1;
                                Game.currentIndex = 1640;
                                Game.stats[8] += 1 + Game.statBonus;
                                Game.stats[8] += Game.extraBonus;
                                Game.doneFlag = false;
                                Game.flags[85] = true;
                                return;
                            }
                            if (Game.currentIndex == 1651) {
                                Game.transitionStep = 1;
                                // 1639 and 1651 reach the same state 1640 with the same stats[8]
                                // gain. The two paths differ only in flags[85] versus flags[86].
                                Game.currentIndex = 1640;
                                Game.stats[8] += 1 + Game.statBonus;
                                Game.stats[8] += Game.extraBonus;
                                Game.doneFlag = false;
                                Game.flags[86] = true;
                                return;
                            }
                            if (Game.currentIndex == 1329) {
                                Game.flags[44] = true;
                                Game.transitionStep = 1;
                                Game.currentIndex = 1330;
                                Game.stats[7] += 2 + Game.statBonus;
                                Game.stats[7] += Game.extraBonus;
                                return;
                            }
                            if (Game.currentIndex == 1393) {
                                Game.doneFlag = false;
                                Game.eventDone = true;
                                Game.flags[22] = true;
                                // currentIndex does not change here. The state is left only
                                // through eventDone, flags[22] and updateProgress, with doneFlag
                                // cleared so that no further press can move it.
                                Game.updateProgress();
                                return;
                            }
                            if (Game.currentIndex == 1720) {
                                Game.doneFlag = false;
                                Game.eventDone = true;
                                Game.flags[88] = true;
                                Game.stats[8] += 2 + Game.statBonus;
                                Game.stats[8] += Game.extraBonus;
                                return;
                            }
                            if (Game.currentIndex == 1479) {
                                Game.doneFlag = false;
                                Game.eventDone = true;
                                Game.flags[28] = true;
                                Game.stats[6] += 3 + Game.statBonus;
                                Game.stats[6] += Game.extraBonus;
                                return;
                            }
                            if (Game.currentIndex == 1690 || Game.currentIndex == 1694) {
                                Game.doneFlag = false;
                                Game.eventDone = true;
                                // The same flag that 1666 sets. These states also set
                                // bonusUnlocked, leave currentIndex unchanged, and block further
                                // input through doneFlag.
                                Game.flags[87] = true;
                                Game.bonusUnlocked = true;
                                return;
                            }
                            if (Game.currentIndex == 1517) {
                                Game.doneFlag = false;
                                Game.eventDone = true;
                                Game.flags[46] = true;
                                // Each of 1494 and 1517 sets its own flag and also opens
                                // unlockFlags at the next number, 46 and 47 in turn. 1543 then
                                // sets flags[47].
                                Game.unlockFlags[47] = true;
                                Game.stats[7] += 3 + Game.statBonus;
                                Game.stats[7] += Game.extraBonus;
                                return;
                            }
                            if (Game.currentIndex == 1543) {
                                Game.doneFlag = false;
                                Game.eventDone = true;
                                Game.flags[47] = true;
                                Game.stats[7] += 3 + Game.statBonus;
                                Game.stats[7] += Game.extraBonus;
                                return;
                            }
                            if (Game.currentIndex == 1494) {
                                Game.doneFlag = false;
                                Game.eventDone = true;
                                Game.flags[45] = true;
                                Game.unlockFlags[46] = true;
                                Game.stats[7] += 2 + Game.statBonus;
                                Game.stats[7] += Game.extraBonus;
                                return;
                            }
                            if (Game.currentIndex == 1407 || Game.currentIndex == 1422 || Game.currentIndex == 1432) {
                                Game.doneFlag = false;
                                Game.eventDone = true;
                                Game.flags[23] = true;
                                Game.updateProgress();
                                return;
                            }
                            if (Game.currentIndex == 1341 || Game.currentIndex == 1346 || Game.currentIndex == 1356
                                    || Game.currentIndex == 1358) {
                                Game.doneFlag = false;
                                Game.eventDone = true;
                                return;
                            }
                            if (Game.currentIndex == 1303) {
                                // Three tiers on bestStat1: 8 or more goes to 1304, 6 or 7 goes to
                                // 1305, and below 6 goes to 1306. The 1317 branch uses the same
                                // cut points with 1318, 1319 and 1320.
                                if (Game.bestStat1 >= 8) { Game.currentIndex = 1304; return; }
                                if (Game.bestStat1 < 8 && Game.bestStat1 >= 6) { Game.currentIndex = 1305; return; }
                                Game.currentIndex = 1306;
                                return;
                            }
                            if (Game.currentIndex == 1317) {
                                if (Game.bestStat1 >= 8) { Game.currentIndex = 1318; return; }
                                if (Game.bestStat1 < 8 && Game.bestStat1 >= 6) { Game.currentIndex = 1319; return; }
                                Game.currentIndex = 1320;
                                return;
                            }
                            // The three tier results rejoin here. For example, 1304, 1305 and 1306
                            // all continue at 1307.
                            if (Game.currentIndex == 1304 || Game.currentIndex == 1305 || Game.currentIndex == 1306) {
                                Game.currentIndex = 1307;
                                return;
                            }
                            if (Game.currentIndex == 1318 || Game.currentIndex == 1319 || Game.currentIndex == 1320) {
                                Game.currentIndex = 1321;
                                return;
                            }
                            if (Game.currentIndex == 1371 || Game.currentIndex == 1376 || Game.currentIndex == 1380) {
                                Game.currentIndex = 1381;
                                return;
                            }
                            if (Game.currentIndex == 1237) {
                                Game.doneFlag = false;
                                // Each die gets abs(nextInt()) % 3 + 1. For example, nextInt()
                                // giving 10 or -7 both yield 1 + 1 = 2. dieA and dieB are assigned
                                // before setDice so that it receives the new values. frameCounter
                                // 20 and diceRolling start the roll. rollForMove tells which
                                // result the roll is for.
                                Game.dieA = (byte) (Math.abs(Game.random.nextInt()) % 3 + 1);
                                Game.dieB = (byte) (Math.abs(Game.random.nextInt()) % 3 + 1);
                                Game.setDice(Game.dieA, Game.dieB);
                                Game.doneFlag = false;
                                Game.diceRolling = true;
                                Game.startDiceAnimation();
                                Game.frameCounter = 20;
                                Game.rollForMove = true;
                                return;
                            }
                            if (Game.currentIndex == 2193) {
                                Game.dieA = (byte) (Math.abs(Game.random.nextInt()) % 3 + 1);
                                Game.dieB = (byte) (Math.abs(Game.random.nextInt()) % 3 + 1);
                                Game.setDice(Game.dieA, Game.dieB);
                                Game.doneFlag = false;
                                Game.diceRolling = true;
                                Game.startDiceAnimation();
                                Game.frameCounter = 20;
                                Game.rollForMove = true;
                                // Unlike 1237, this move roll also clears eventDone.
                                Game.eventDone = false;
                                return;
                            }
                            if (Game.currentIndex == 1278 || Game.currentIndex == 2215) {
                                Game.doneFlag = false;
                                Game.dieA = (byte) (Math.abs(Game.random.nextInt()) % 3 + 1);
                                Game.dieB = (byte) (Math.abs(Game.random.nextInt()) % 3 + 1);
                                Game.setDice(Game.dieA, Game.dieB);
                                Game.doneFlag = false;
                                Game.diceRolling = true;
                                Game.startDiceAnimation();
                                Game.frameCounter = 20;
                                // Same roll as the move rolls, but the result is marked as an
                                // attack roll.
                                Game.rollForAttack = true;
                                return;
                            }
                            if (Game.currentIndex == 1868) {
                                Game.doneFlag = false;
                                Game.dieA = (byte) (Math.abs(Game.random.nextInt()) % 3 + 1);
                                Game.dieB = (byte) (Math.abs(Game.random.nextInt()) % 3 + 1);
                                Game.setDice(Game.dieA, Game.dieB);
                                Game.doneFlag = false;
                                Game.diceRolling = true;
                                Game.startDiceAnimation();
                                Game.frameCounter = 20;
                                // Same roll again, marked as an event roll.
                                Game.rollForEvent = true;
                                return;
                            }
                            if (Game.currentIndex == 1051) { Game.transitionStep = 1; Game.currentIndex = 1068; return; }
                            if (Game.currentIndex == 1025) { Game.transitionStep = 1; Game.currentIndex = 1042; return; }
                            if (Game.currentIndex == 20) {
                                Game.doneFlag = false;
                                Game.tutorialActive = true;
                                // State 20 starts the tutorial at step 1 and keeps its index.
                                Game.tutorialStep = 1;
                                return;
                            }
                            if (Game.currentIndex == 24) {
                                // This menu opening differs from the 2210 one. menuFromStory is
                                // true, a transition starts, and menuCursor keeps its value.
                                // select(7) still comes before prepareScene.
                                Game.doneFlag = false;
                                Game.inMenu = true;
                                Game.gameMode = 3;
                                Game.battleState = 0;
                                Game.frame = 8;
                                Game.menuFromStory = true;
                                Game.sceneHandler.select(7);
                                Game.transitionStep = 1;
                                Game.prepareScene();
                                return;
                            }
                            if (Game.currentIndex == 32) {
                                Game.doneFlag = false;
                                Game.transitionStep = 1;
                                return;
                            }
                            if (Game.currentIndex == 1121) { Game.currentIndex = 1131; return; }
                            if (Game.currentIndex == 2340) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 45; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2387) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 55; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2385) {
                                // Skips ahead to 2392 with levelUpStep 57, the same state and step
                                // that advancing from 2391 reaches.
                                Game.currentIndex = 2392; Game.isScrolling = true;
                                Game.levelUpStep = 57; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2415) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 65; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2413) {
                                // Lands on 2420 with levelUpStep 66, the same state and step that
                                // advancing from 2419 reaches.
                                Game.currentIndex = 2420; Game.isScrolling = true;
                                Game.levelUpStep = 66; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2362) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 47; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2360) {
                                // Jumps to 2366 with levelUpStep 48 instead of stepping by one.
                                Game.currentIndex = 2366; Game.isScrolling = true;
                                Game.levelUpStep = 48; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2349) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 46; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2332 || Game.currentIndex == 2344 || Game.currentIndex == 2353) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 43; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2319 || Game.currentIndex == 2322 || Game.currentIndex == 2346
                                    || Game.currentIndex == 2355 || Game.currentIndex == 2367) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 42; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2373 || Game.currentIndex == 2375 || Game.currentIndex == 2393) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 54; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2399 || Game.currentIndex == 2402 || Game.currentIndex == 2421
                                    || Game.currentIndex == 2432) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 64; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2438 || Game.currentIndex == 2435) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 71; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2314 || Game.currentIndex == 2328 || Game.currentIndex == 2380
                                    || Game.currentIndex == 2408 || Game.currentIndex == 2444 || Game.currentIndex == 2447) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 39; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 37) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 1; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1260) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 25; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1336) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 26; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1351) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 27; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1364) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 28; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1396) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 29; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1441) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 30; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1554) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 32; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1587) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 33; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2426) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 73; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2424) {
                                // Lands on 2431 with levelUpStep 74, the same state and step that
                                // advancing from 2430 reaches.
                                Game.currentIndex = 2431; Game.isScrolling = true;
                                Game.levelUpStep = 74; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2430) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 74; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1679) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 34; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2178) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 36; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 2194 || Game.currentIndex == 2201 || Game.currentIndex == 2205
                                    || Game.currentIndex == 2211 || Game.currentIndex == 2216) {
                                // Each of these states returns to 2179 with levelUpStep 36, the
                                // same state and step reached by advancing from 2178.
                                Game.currentIndex = 2179; Game.isScrolling = true;
                                Game.levelUpStep = 36; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1764) {
                                // The index always moves to 1765, even when no scroll starts. When
                                // exactly one of stats[6], stats[7] or stats[8] is at least 40,
                                // doneFlag stays true and no scroll starts. The next press is then
                                // handled by the 1765 branch, which picks the route for that stat.
                                Game.currentIndex++;
                                // no single stat has reached 40 alone
                                if ((Game.stats[6] < 40 || Game.stats[7] >= 40 || Game.stats[8] >= 40)
                                        && (Game.stats[7] < 40 || Game.stats[6] >= 40 || Game.stats[8] >= 40)
                                        && (Game.stats[8] < 40 || Game.stats[6] >= 40 || Game.stats[7] >= 40)) {
                                    // The three clauses together mean that no stat is at 40 or
                                    // above while the other two are both below 40. For example,
                                    // stats of 30, 20, 10 or 45, 42, 10 both start the levelUpStep
                                    // 35 scroll. Stats of 45, 30, 20 skip the scroll.
                                    Game.isScrolling = true;
                                    Game.levelUpStep = 35;
                                    Game.doneFlag = false;
                                }
                                return;
                            }
                            if (Game.currentIndex == 1097) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 19; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1174) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 22; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1101) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 20; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1195) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 23; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 765) {
                                // The route depends only on whether inventorySlots[6] is nonzero:
                                // nonzero goes to 766, zero goes to 768.
                                if (Game.inventorySlots[6] != 0) { Game.currentIndex = 766; return; }
                                Game.currentIndex = 768;
                                return;
                            }
                            if (Game.currentIndex == 767 || Game.currentIndex == 772) { Game.currentIndex = 773; return; }
                            if (Game.currentIndex == 789 || Game.currentIndex == 788) { Game.currentIndex = 790; return; }
                            if (Game.currentIndex == 787 || Game.currentIndex == 796) { Game.currentIndex = 797; return; }
                            if (Game.currentIndex == 1200 || Game.currentIndex == 1203) { Game.currentIndex = 1204; return; }
                            if (Game.currentIndex == 1222 || Game.currentIndex == 1225 || Game.currentIndex == 1228) {
                                Game.currentIndex = 1229;
                                return;
                            }
                            if (Game.currentIndex == 1239 || Game.currentIndex == 1241 || Game.currentIndex == 1243
                                    || Game.currentIndex == 1245) {
                                Game.currentIndex = 1246;
                                return;
                            }
                            // This jump goes back to 835, the same state that 826, 830 and 834
                            // lead to.
                            if (Game.currentIndex == 843) { Game.currentIndex = 835; return; }
                            if (Game.currentIndex == 168) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 4; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1076) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 18; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1146) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 21; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1215) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 24; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 280 || Game.currentIndex == 294 || Game.currentIndex == 374
                                    || Game.currentIndex == 454 || Game.currentIndex == 534 || Game.currentIndex == 2238
                                    || Game.currentIndex == 548 || Game.currentIndex == 2252 || Game.currentIndex == 561
                                    || Game.currentIndex == 2265 || Game.currentIndex == 574 || Game.currentIndex == 2278
                                    || Game.currentIndex == 587 || Game.currentIndex == 2291 || Game.currentIndex == 468
                                    || Game.currentIndex == 481 || Game.currentIndex == 494 || Game.currentIndex == 507
                                    || Game.currentIndex == 388 || Game.currentIndex == 401 || Game.currentIndex == 414
                                    || Game.currentIndex == 427 || Game.currentIndex == 308 || Game.currentIndex == 321
                                    || Game.currentIndex == 334 || Game.currentIndex == 347 || Game.currentIndex == 360
                                    || Game.currentIndex == 440 || Game.currentIndex == 520 || Game.currentIndex == 2224) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 6; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 613 || Game.currentIndex == 616 || Game.currentIndex == 620) {
                                Game.currentIndex = 621;
                                return;
                            }
                            if (Game.currentIndex == 1268 || Game.currentIndex == 1270) {
                                // These end states all return to 151 and set their own flag and
                                // eventDone. doneFlag is cleared so that input stays blocked until
                                // other code takes over.
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[18] = true; Game.eventDone = true; return;
                            }
                            if (Game.currentIndex == 1084 || Game.currentIndex == 1087 || Game.currentIndex == 1090) {
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[19] = true; Game.eventDone = true; return;
                            }
                            if (Game.currentIndex == 1230) {
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[81] = true; Game.eventDone = true; return;
                            }
                            if (Game.currentIndex == 1154 || Game.currentIndex == 1161 || Game.currentIndex == 1165) {
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[42] = true; Game.eventDone = true; return;
                            }
                            if (Game.currentIndex == 1185 || Game.currentIndex == 1208) {
                                // Unlike the states that return to 151, these move on to a new
                                // state (1209 here) and start a transition.
                                Game.currentIndex = 1209; Game.doneFlag = false;
                                Game.flags[43] = true; Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 1256) {
                                Game.currentIndex = 1258; Game.doneFlag = false;
                                Game.flags[82] = true; Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 1280) {
                                Game.currentIndex = 1281; Game.doneFlag = false;
                                Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 1290) {
                                Game.currentIndex = 1291; Game.doneFlag = false;
                                Game.flags[110] = true; Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 1136 || Game.currentIndex == 1113) {
                                Game.currentIndex = 1138; Game.doneFlag = false;
                                Game.flags[20] = true; Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 1059 || Game.currentIndex == 1063) {
                                Game.currentIndex = 1064;
                                return;
                            }
                            if (Game.currentIndex == 1032 || Game.currentIndex == 1037 || Game.currentIndex == 1040) {
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[17] = true; Game.eventDone = true; return;
                            }
                            if (Game.currentIndex == 664 || Game.currentIndex == 668 || Game.currentIndex == 673) {
                                Game.currentIndex = 674;
                                return;
                            }
                            if (Game.currentIndex == 826 || Game.currentIndex == 830 || Game.currentIndex == 834) {
                                Game.currentIndex = 835;
                                return;
                            }
                            if (Game.currentIndex == 642 || Game.currentIndex == 646 || Game.currentIndex == 650) {
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[16] = true; Game.eventDone = true; return;
                            }
                            // applyEvent and applyHit take the whole step for these states. The
                            // branch returns straight after, so the default increment at the end
                            // is never applied to them.
                            if (Game.currentIndex == 853) { Game.applyEvent(151, 4, 6, 2, 8, 57, 72); return; }
                            if (Game.currentIndex == 861) { Game.applyEvent(151, 53, 7, 2, 8, 57, 72); return; }
                            if (Game.currentIndex == 867) { Game.applyEvent(151, 68, 8, 2, 8, 57, 72); return; }
                            if (Game.currentIndex == 894) { Game.applyEvent(151, 5, 6, 2, 9, 58, 73); return; }
                            if (Game.currentIndex == 902) { Game.applyEvent(151, 54, 7, 2, 9, 58, 73); return; }
                            if (Game.currentIndex == 909) { Game.applyEvent(151, 69, 8, 2, 9, 58, 73); return; }
                            if (Game.currentIndex == 940) { Game.applyEvent(151, 6, 6, 2, 10, 59, 74); return; }
                            if (Game.currentIndex == 948) { Game.applyEvent(151, 55, 7, 2, 10, 59, 74); return; }
                            if (Game.currentIndex == 956) { Game.applyEvent(151, 70, 8, 2, 10, 59, 74); return; }
                            if (Game.currentIndex == 983) { Game.applyEvent(151, 7, 6, 2, 11, 60, 75); return; }
                            if (Game.currentIndex == 991) { Game.applyEvent(151, 56, 7, 2, 11, 60, 75); return; }
                            if (Game.currentIndex == 997) { Game.applyEvent(151, 71, 8, 2, 11, 60, 75); return; }
                            if (Game.currentIndex == 874) { Game.applyHit(151, 8, 6, 3, 0, 43); return; }
                            if (Game.currentIndex == 880) { Game.applyHit(151, 57, 7, 3, 1, 53); return; }
                            if (Game.currentIndex == 886) { Game.applyHit(151, 72, 8, 3, 2, 47); return; }
                            if (Game.currentIndex == 917) { Game.applyHit(151, 9, 6, 3, 3, 46); return; }
                            if (Game.currentIndex == 925) { Game.applyHit(151, 58, 7, 3, 4, 54); return; }
                            if (Game.currentIndex == 932) { Game.applyHit(151, 73, 8, 3, 5, 48); return; }
                            if (Game.currentIndex == 964) { Game.applyHit(151, 10, 6, 3, 6, 44); return; }
                            if (Game.currentIndex == 970) { Game.applyHit(151, 59, 7, 3, 7, 51); return; }
                            if (Game.currentIndex == 978) { Game.applyHit(151, 74, 8, 3, 8, 49); return; }
                            if (Game.currentIndex == 1004) { Game.applyHit(151, 11, 6, 3, 9, 45); return; }
                            if (Game.currentIndex == 1010) { Game.applyHit(151, 60, 7, 3, 10, 52); return; }
                            if (Game.currentIndex == 1018) { Game.applyHit(151, 75, 8, 3, 11, 50); return; }
                            if (Game.currentIndex == 698 || Game.currentIndex == 690) {
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[78] = true; Game.eventDone = true; return;
                            }
                            if (Game.currentIndex == 1067) {
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[80] = true; Game.eventDone = true; return;
                            }
                            if (Game.currentIndex == 736 || Game.currentIndex == 739) {
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[24] = true; Game.eventDone = true; return;
                            }
                            if (Game.currentIndex == 721 || Game.currentIndex == 727) {
                                Game.currentIndex = 728; Game.doneFlag = false;
                                Game.flags[40] = true; Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 675) {
                                Game.currentIndex = 151; Game.doneFlag = false;
                                Game.flags[39] = true; Game.eventDone = true; return;
                            }
                            if (Game.currentIndex == 624) {
                                Game.doneFlag = false;
                                Game.flags[41] = true;
                                return;
                            }
                            if (Game.currentIndex == 607) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 7; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 1053) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 17; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 633) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 8; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 684) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 10; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 714) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 11; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 731) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 12; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 778) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 13; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 809) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 14; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 819) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 15; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 658) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 9; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 228) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 5; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 59) {
                                // The roll at state 59 is fixed at 1 and 1 instead of random, and
                                // it sets none of the rollFor flags.
                                Game.dieA = 1;
                                Game.dieB = 1;
                                Game.setDice(Game.dieA, Game.dieB);
                                Game.doneFlag = false;
                                Game.diceRolling = true;
                                Game.startDiceAnimation();
                                Game.frameCounter = 20;
                                return;
                            }
                            if (Game.currentIndex == 61 || Game.currentIndex == 183) {
                                Game.eventDone = true;
                                Game.doneFlag = false;
                                return;
                            }
                            if (Game.currentIndex == 77) {
                                Game.transitionStep = 1;
                                Game.doneFlag = false;
                                return;
                            }
                            if (Game.currentIndex == 78) {
                                Game.currentIndex++; Game.isScrolling = true;
                                Game.levelUpStep = 2; Game.doneFlag = false; return;
                            }
                            if (Game.currentIndex == 192 || Game.currentIndex == 193 || Game.currentIndex == 194
                                    || Game.currentIndex == 202 || Game.currentIndex == 203 || Game.currentIndex == 204
                                    || Game.currentIndex == 212 || Game.currentIndex == 213 || Game.currentIndex == 214
                                    || Game.currentIndex == 222 || Game.currentIndex == 223 || Game.currentIndex == 224) {
                                // Selection states end the selection and keep their index.
                                Game.selecting = false;
                                Game.selectionDone = true;
                                Game.doneFlag = false;
                                return;
                            }
                            // Each row joins the result states of one step at a single index. Most
                            // rows skip one number, for example 285, 286 and 287 all go to 289.
                            if (Game.currentIndex == 235 || Game.currentIndex == 244 || Game.currentIndex == 250) { Game.currentIndex = 251; return; }
                            if (Game.currentIndex == 285 || Game.currentIndex == 286 || Game.currentIndex == 287) { Game.currentIndex = 289; return; }
                            if (Game.currentIndex == 365 || Game.currentIndex == 366 || Game.currentIndex == 367) { Game.currentIndex = 369; return; }
                            if (Game.currentIndex == 445 || Game.currentIndex == 446 || Game.currentIndex == 447) { Game.currentIndex = 449; return; }
                            if (Game.currentIndex == 525 || Game.currentIndex == 526 || Game.currentIndex == 527) { Game.currentIndex = 529; return; }
                            if (Game.currentIndex == 2229 || Game.currentIndex == 2230 || Game.currentIndex == 2231) { Game.currentIndex = 2233; return; }
                            if (Game.currentIndex == 299 || Game.currentIndex == 300 || Game.currentIndex == 301) { Game.currentIndex = 303; return; }
                            if (Game.currentIndex == 379 || Game.currentIndex == 380 || Game.currentIndex == 381) { Game.currentIndex = 383; return; }
                            if (Game.currentIndex == 459 || Game.currentIndex == 460 || Game.currentIndex == 461) { Game.currentIndex = 463; return; }
                            if (Game.currentIndex == 539 || Game.currentIndex == 540 || Game.currentIndex == 541) { Game.currentIndex = 543; return; }
                            if (Game.currentIndex == 2243 || Game.currentIndex == 2244 || Game.currentIndex == 2245) { Game.currentIndex = 2247; return; }
                            if (Game.currentIndex == 553 || Game.currentIndex == 554 || Game.currentIndex == 555) { Game.currentIndex = 557; return; }
                            if (Game.currentIndex == 2257 || Game.currentIndex == 2258 || Game.currentIndex == 2259) { Game.currentIndex = 2261; return; }
                            if (Game.currentIndex == 566 || Game.currentIndex == 567 || Game.currentIndex == 568) { Game.currentIndex = 570; return; }
                            if (Game.currentIndex == 2270 || Game.currentIndex == 2271 || Game.currentIndex == 2272) { Game.currentIndex = 2274; return; }
                            if (Game.currentIndex == 579 || Game.currentIndex == 580 || Game.currentIndex == 581) { Game.currentIndex = 583; return; }
                            if (Game.currentIndex == 2283 || Game.currentIndex == 2284 || Game.currentIndex == 2285) { Game.currentIndex = 2287; return; }
                            if (Game.currentIndex == 592 || Game.currentIndex == 593 || Game.currentIndex == 594) { Game.currentIndex = 596; return; }
                            if (Game.currentIndex == 2296 || Game.currentIndex == 2297 || Game.currentIndex == 2298) { Game.currentIndex = 2300; return; }
                            if (Game.currentIndex == 473 || Game.currentIndex == 474 || Game.currentIndex == 475) { Game.currentIndex = 477; return; }
                            if (Game.currentIndex == 486 || Game.currentIndex == 487 || Game.currentIndex == 488) { Game.currentIndex = 490; return; }
                            if (Game.currentIndex == 499 || Game.currentIndex == 500 || Game.currentIndex == 501) { Game.currentIndex = 503; return; }
                            if (Game.currentIndex == 512 || Game.currentIndex == 513 || Game.currentIndex == 514) { Game.currentIndex = 516; return; }
                            if (Game.currentIndex == 393 || Game.currentIndex == 394 || Game.currentIndex == 395) { Game.currentIndex = 397; return; }
                            if (Game.currentIndex == 406 || Game.currentIndex == 407 || Game.currentIndex == 408) { Game.currentIndex = 410; return; }
                            if (Game.currentIndex == 419 || Game.currentIndex == 420 || Game.currentIndex == 421) { Game.currentIndex = 423; return; }
                            if (Game.currentIndex == 432 || Game.currentIndex == 433 || Game.currentIndex == 434) { Game.currentIndex = 436; return; }
                            if (Game.currentIndex == 313 || Game.currentIndex == 314 || Game.currentIndex == 315) { Game.currentIndex = 317; return; }
                            if (Game.currentIndex == 326 || Game.currentIndex == 327 || Game.currentIndex == 328) { Game.currentIndex = 330; return; }
                            if (Game.currentIndex == 339 || Game.currentIndex == 340 || Game.currentIndex == 341) { Game.currentIndex = 343; return; }
                            if (Game.currentIndex == 352 || Game.currentIndex == 353 || Game.currentIndex == 354) { Game.currentIndex = 356; return; }
                            if (Game.currentIndex == 289) {
                                Game.currentIndex = 291;
                                Game.flags[32] = true;
                                // Without holdAfterReward, the branch starts a transition and
                                // returns. With it, isBusy is set, and the guard at the top then
                                // blocks every advance until other code clears isBusy. In both
                                // cases currentIndex has already moved to 291 and flags[32] is
                                // set.
                                if (!Game.holdAfterReward) { Game.transitionStep = 1; return; }
                                Game.isBusy = true;
                                return;
                            }
                            if (Game.currentIndex == 842) {
                                Game.currentIndex = 844;
                                Game.flags[25] = true;
                                Game.transitionStep = 1;
                                Game.doneFlag = false;
                                return;
                            }
                            if (Game.currentIndex == 369) {
                                Game.currentIndex = 371;
                                Game.flags[61] = true;
                                if (!Game.holdAfterReward) { Game.transitionStep = 1; return; }
                                Game.isBusy = true;
                                return;
                            }
                            if (Game.currentIndex == 449) {
                                Game.currentIndex = 451;
                                Game.flags[94] = true;
                                if (!Game.holdAfterReward) { Game.transitionStep = 1; return; }
                                Game.isBusy = true;
                                return;
                            }
                            if (Game.currentIndex == 529) {
                                Game.currentIndex = 531;
                                Game.flags[100] = true;
                                if (!Game.holdAfterReward) { Game.transitionStep = 1; return; }
                                Game.isBusy = true;
                                return;
                            }
                            if (Game.currentIndex == 2233) {
                                Game.currentIndex = 2235;
                                Game.flags[100] = true;
                                if (!Game.holdAfterReward) { Game.transitionStep = 1; return; }
                                Game.isBusy = true;
                                return;
                            }
                            if (Game.currentIndex == 303) {
                                // The reward states 303 to 596 and their 22xx twins all end the
                                // same way. isBusy is set only under holdAfterReward, then
                                // currentIndex returns to one of the states 152 to 156 (1856 to
                                // 1860 for the 22xx twins), a flag is set, and busy2 and takeMode
                                // are reset. Only 490 also moves the cursor.
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 152; Game.flags[33] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 383) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 152; Game.flags[62] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 463) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 152; Game.flags[95] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 543) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 152; Game.flags[101] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 2247) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                // The 22xx reward states return to 1856 to 1860 instead of 152 to
                                // 156. They set the same flag numbers as their counterparts in the
                                // 5xx range.
                                Game.currentIndex = 1856; Game.flags[101] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 557) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 153; Game.flags[102] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 2261) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 1857; Game.flags[102] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 570) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 155; Game.flags[103] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 2274) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 1859; Game.flags[103] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 583) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 154; Game.flags[104] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 2287) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 1858; Game.flags[104] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            // Besides returning to 154, this sets up an area change: nextArea 3,
                            // areaChanged set, and busy set.
                            if (Game.currentIndex == 1451 || Game.currentIndex == 1453) {
                                Game.currentIndex = 154;
                                Game.flags[26] = true;
                                Game.busy2 = false;
                                Game.takeMode = 0;
                                Game.nextArea = 3;
                                Game.areaChanged = true;
                                Game.busy = true;
                                return;
                            }
                            if (Game.currentIndex == 1463 || Game.currentIndex == 1465) {
                                // flags[27] is set only when the state is 1463, so the test has to
                                // run before currentIndex is overwritten with 154. After that
                                // write, both 1463 and 1465 look the same.
                                if (Game.currentIndex == 1463) { Game.flags[27] = true; }
                                Game.currentIndex = 154;
                                Game.busy2 = false;
                                Game.takeMode = 0;
                                return;
                            }
                            if (Game.currentIndex == 596) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 156; Game.flags[105] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 2300) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 1860; Game.flags[105] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 477) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 153; Game.flags[96] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 490) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 155; Game.flags[97] = true;
                                Game.busy2 = false; Game.takeMode = 0;
                                // Only this reward state moves the cursor after returning to 155.
                                Game.moveCusror( 3,3 ); return;
                            }
                            if (Game.currentIndex == 503) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 154; Game.flags[98] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 516) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 156; Game.flags[99] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 397) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 153; Game.flags[63] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 410) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 155; Game.flags[64] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 423) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 154; Game.flags[65] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 436) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 156; Game.flags[66] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 317) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 153; Game.flags[34] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 330) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 155; Game.flags[35] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 343) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 154; Game.flags[36] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 356) {
                                if (Game.holdAfterReward) { Game.isBusy = true; }
                                Game.currentIndex = 156; Game.flags[37] = true;
                                Game.busy2 = false; Game.takeMode = 0; return;
                            }
                            if (Game.currentIndex == 252) {
                                Game.currentIndex = 253; Game.flags[38] = true;
                                Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 1563) {
                                Game.currentIndex = 1573; Game.flags[48] = true;
                                Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 1572) {
                                Game.currentIndex = 1574; Game.flags[48] = true;
                                Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 1596 || Game.currentIndex == 1603) {
                                Game.currentIndex = 1604; Game.flags[49] = true;
                                Game.transitionStep = 1; return;
                            }
                            if (Game.currentIndex == 1615) {
                                Game.currentIndex = 1616;
                                Game.flags[77] = true;
                                Game.transitionStep = 1;
                                Game.stats[8] += 1 + Game.statBonus;
                                Game.stats[8] += Game.extraBonus;
                                return;
                            }
                            if (Game.currentIndex == 1626) {
                                Game.currentIndex = 1627;
                                Game.flags[79] = true;
                                Game.transitionStep = 1;
                                Game.stats[8] += 1 + Game.statBonus;
                                Game.stats[8] += Game.extraBonus;
                                return;
                            }
                            if (Game.currentIndex == 275) {
                                Game.stats[8] += 1 + Game.statBonus;
                                Game.stats[8] += Game.extraBonus;
                                Game.currentIndex = 276;
                                Game.flags[76] = true;
                                Game.transitionStep = 1;
                                return;
                            }
                            if (Game.currentIndex == 180) {
                                Game.doneFlag = false;
                                Game.transitionStep = 1;
                                return;
                            }
                            if (Game.currentIndex == 95 || Game.currentIndex == 97) {
                                // These states keep their index, set busy and block further input.
                                Game.busy = true;
                                Game.doneFlag = false;
                                return;
                            }
                            if (Game.currentIndex == 106 || Game.currentIndex == 127 || Game.currentIndex == 112
                                    || Game.currentIndex == 120 || Game.currentIndex == 141 || Game.currentIndex == 134
                                    || Game.currentIndex == 152 || Game.currentIndex == 153 || Game.currentIndex == 154
                                    || Game.currentIndex == 155 || Game.currentIndex == 156 || Game.currentIndex == 277) {
                                // These states keep their index. An advance here only clears
                                // doneFlag, so other code has to move them on.
                                Game.doneFlag = false;
                                return;
                            }
                            if (Game.currentIndex == 190 || Game.currentIndex == 191 || Game.currentIndex == 200
                                    || Game.currentIndex == 201 || Game.currentIndex == 210 || Game.currentIndex == 211
                                    || Game.currentIndex == 220 || Game.currentIndex == 221) {
                                // Choice states keep their index and start the choice with
                                // frameCounter restarted at 0.
                                Game.choiceActive = true;
                                Game.frameCounter = 0;
                                Game.doneFlag = false;
                                return;
                            }
                            // stat rewards: a matching tile type gives the larger bonus
                            if (Game.currentIndex == 284) {
                                // Stat reward from a chosen grid cell. A tile whose type matches
                                // this stat gives 2 + statBonus; any other tile gives 1 +
                                // statBonus. extraBonus is added in both cases. For example, a
                                // match with statBonus 1 and extraBonus 2 adds 5, and a miss adds
                                // 4. A match moves to n+1 and a miss to n+2. The later three-way
                                // branches join both at n+5, for example 285 and 286 both reach
                                // 289.
                                if (Game.tileTypes[Game.choiceIndex2] == 3) {
                                    Game.currentIndex = 285;
                                    Game.stats[6] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 286;
                                    Game.stats[6] += 1 + Game.statBonus;
                                }
                                Game.stats[6] += Game.extraBonus;
                                // The chosen cell is marked with -1 in gridColors after the
                                // reward, so the same choiceIndex2 cell is marked as used.
                                // choiceIndex2 must be a valid index of tileTypes and gridColors
                                // when these states are reached.
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 364) {
                                if (Game.tileTypes[Game.choiceIndex2] == 2) {
                                    Game.currentIndex = 365;
                                    Game.stats[7] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 366;
                                    Game.stats[7] += 1 + Game.statBonus;
                                }
                                Game.stats[7] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 444) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 445;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 446;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 524) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 525;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 526;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 2228) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 2229;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 2230;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 298) {
                                if (Game.tileTypes[Game.choiceIndex2] == 3) {
                                    Game.currentIndex = 299;
                                    Game.stats[6] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 300;
                                    Game.stats[6] += 1 + Game.statBonus;
                                }
                                Game.stats[6] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 378) {
                                if (Game.tileTypes[Game.choiceIndex2] == 2) {
                                    Game.currentIndex = 379;
                                    Game.stats[7] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 380;
                                    Game.stats[7] += 1 + Game.statBonus;
                                }
                                Game.stats[7] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 458) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 459;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 460;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 538) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 539;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 540;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 2242) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 2243;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 2244;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 552) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 553;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 554;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 2256) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 2257;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 2258;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 565) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 566;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 567;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 2269) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 2270;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 2271;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 578) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 579;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 580;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 2282) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 2283;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 2284;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 591) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 592;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 593;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 2295) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 2296;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 2297;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 472) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 473;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 474;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 485) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 486;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 487;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 498) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 499;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 500;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 511) {
                                if (Game.tileTypes[Game.choiceIndex2] == 1) {
                                    Game.currentIndex = 513;
                                    Game.stats[8] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 514;
                                    Game.stats[8] += 1 + Game.statBonus;
                                }
                                Game.stats[8] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 392) {
                                if (Game.tileTypes[Game.choiceIndex2] == 2) {
                                    Game.currentIndex = 393;
                                    Game.stats[7] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 394;
                                    Game.stats[7] += 1 + Game.statBonus;
                                }
                                Game.stats[7] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 405) {
                                if (Game.tileTypes[Game.choiceIndex2] == 2) {
                                    Game.currentIndex = 406;
                                    Game.stats[7] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 407;
                                    Game.stats[7] += 1 + Game.statBonus;
                                }
                                Game.stats[7] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 418) {
                                if (Game.tileTypes[Game.choiceIndex2] == 2) {
                                    Game.currentIndex = 419;
                                    Game.stats[7] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 420;
                                    Game.stats[7] += 1 + Game.statBonus;
                                }
                                Game.stats[7] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 431) {
                                if (Game.tileTypes[Game.choiceIndex2] == 2) {
                                    Game.currentIndex = 432;
                                    Game.stats[7] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 433;
                                    Game.stats[7] += 1 + Game.statBonus;
                                }
                                Game.stats[7] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 312) {
                                if (Game.tileTypes[Game.choiceIndex2] == 3) {
                                    Game.currentIndex = 313;
                                    Game.stats[6] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 314;
                                    Game.stats[6] += 1 + Game.statBonus;
                                }
                                Game.stats[6] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 325) {
                                if (Game.tileTypes[Game.choiceIndex2] == 3) {
                                    Game.currentIndex = 326;
                                    Game.stats[6] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 327;
                                    Game.stats[6] += 1 + Game.statBonus;
                                }
                                Game.stats[6] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 338) {
                                if (Game.tileTypes[Game.choiceIndex2] == 3) {
                                    Game.currentIndex = 339;
                                    Game.stats[6] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 340;
                                    Game.stats[6] += 1 + Game.statBonus;
                                }
                                Game.stats[6] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            if (Game.currentIndex == 351) {
                                if (Game.tileTypes[Game.choiceIndex2] == 3) {
                                    Game.currentIndex = 352;
                                    Game.stats[6] += 2 + Game.statBonus;
                                } else {
                                    Game.currentIndex = 353;
                                    Game.stats[6] += 1 + Game.statBonus;
                                }
                                Game.stats[6] += Game.extraBonus;
                                Game.gridColors[Game.choiceIndex2] = -1;
                                return;
                            }
                            // Any state without its own branch simply moves to the next index.
                            // Every branch above returns, so this increment never runs after a
                            // state-specific action.
                            Game.currentIndex++;
                            // The test runs after the increment, so it checks the state being
                            // entered. For example, leaving 11 lands on 12 and sets shakeStrength
                            // 3. A branch that jumps straight to one of these indices does not
                            // shake.
                            if (Game.currentIndex == 12 || Game.currentIndex == 67 || Game.currentIndex == 632
                                    || Game.currentIndex == 1405 || Game.currentIndex == 1535 || Game.currentIndex == 1543
                                    || Game.currentIndex == 1577 || Game.currentIndex == 1581 || Game.currentIndex == 2001
                                    || Game.currentIndex == 2002) {
                                Game.shakeStrength = 3;
                            }
                        }
                    } else {
                        // The excluded end states do not move currentIndex. They set redrawPending
                        // and switch gameMode to 15 with frameCounter restarted at 0.
                        Game.redrawPending = true;
                        Game.gameMode = 15;
                        Game.frameCounter = 0;
                    }
                }
            } else {
                /* advance to the next page of dialog text if there is one */
                if ( Game.dirty ) {
                    // Pages through dialogText two lines at a time, with charsPerLine characters
                    // per line, and bgmTrack holding the page number. The page advances only while
                    // the end of the next page still fits in the text. For example, with
                    // charsPerLine 16 and a 70-character text, page 0 moves to 1 because 1*2*16 =
                    // 32 <= 70. Page 1 moves to 2 because 2*32 = 64 <= 70. Page 2 stays put
                    // because 3*32 = 96 > 70. A null dialogText never pages.
                    if ( Game.dialogText != null && (Game.bgmTrack+1)*2*Game.charsPerLine <= Game.dialogText.length() )
                        Game.bgmTrack++; }
                // The first press with dirty false does not page; it only sets dirty. Paging
                // starts from the press after that.
                Game.dirty = true;
            }
        }
    }
}
