/*
 * Turns a key press into at most one step of the numbered story script held in
 * GameCanvas.currentIndex. Key codes 6 and 7 switch gameMode first. A key 5 press then either
 * pages the dialog text or, once its last page is shown, resets the text counters and dispatches
 * on currentIndex. The dispatch tries a few fixed states, then the galleryReplay diversions, then
 * a chain of per-state branches that jump, open a menu, roll dice, load a mode, grant stats and
 * flags, or call applyEvent and applyHit. Any unmatched state moves to currentIndex + 1. For a
 * state named in two places, the earlier test wins.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Drives the story script one step per advance input. Everything here is static and works directly
 * on the shared fields of GameCanvas, so the order of the writes below is the order other code observes.
 * Input is ignored unless scriptActive is true and inputLock is false. That makes scriptActive the main rule
 * of this class. A branch that sets scriptActive to false blocks every later advance until other code
 * sets it true again. A branch that only moves currentIndex leaves scriptActive true, so the very next
 * press is handled from the new state. Setting inputLock to true also blocks all advances.
 */
public final class GameStateMachine {

    //////////////////////////////////////////////////
    //                STATE FUNCTION                //
    //////////////////////////////////////////////////

    private static boolean isCurrentState(final int index) { return GameCanvas.currentIndex == index; }

    //////////////////////////////////////////////////
    //                ADVANCING SCRIPT              //
    //////////////////////////////////////////////////

    public static void advanceState(final int keyCode) {
        //////////////////////////////////////////////////
        //          GUARD FOR ADVANCING CASES           //
        //////////////////////////////////////////////////
        if ( !GameCanvas.scriptActive || GameCanvas.inputLock ) { return; }

        //////////////////////////////////////////////////
        //              ACTION IF NEEDED                //
        //////////////////////////////////////////////////
        if ( keyCode == 6 ) {
            // Runs before the 1606/1618 test and before any script handling. gameMode ends this
            // block as 3, with loadStep 0 and loadTarget 7.
            GameCanvas.gameMode = 20;
            GameCanvas.gameMode = 3;
            GameCanvas.loadStep = 0;
            GameCanvas.loadTarget = 7;
        }
        // Key code 7 copies the gameMode in effect at the press into previousScreen before
        // overwriting gameMode with 50, so the earlier mode is kept. Neither this block nor the
        // key code 6 block returns. The call goes on to the 1606/1618 test and then to the key 5
        // test, which codes 6 and 7 fail, so no paging and no script step follow either of them.
        if ( keyCode == 7 ) {
            GameCanvas.previousScreen = GameCanvas.gameMode;
            GameCanvas.gameMode = 50;
        }

        // States 1606 and 1618 ignore advance input from here on. This test comes after the keyCode
        // 6 and 7 actions, so those two actions still apply in these states. 1606 and 1618 are
        // entered only from 1605 and 1617 by the branch that also zeroes frameCounter, so this
        // method never moves out of them.
        if ( GameCanvas.currentIndex == 1606 || GameCanvas.currentIndex == 1618 ) {
            // This return comes before the key 5 handling. So a key 5 press in 1606 or 1618
            // neither pages the dialog text nor resets typedChars, textPage and typedLines, and
            // has no effect here at all.
            return;
        }

        //////////////////////////////////////////////////
        //              USUAL SCRIPT STATES             //
        //////////////////////////////////////////////////
        if ( keyCode == Canvas.KEY_NUM5 || keyCode == 5 ) {
            // The script moves only while lastPageShown is true; otherwise the press just pages the
            // text in the else branch. The text counters (typedChars, textPage, typedLines) are
            // zeroed before any state change, so the text of the new state starts at its first
            // page. lastPageShown is cleared here, so the next press pages text again until it is
            // set once more.
            if (GameCanvas.lastPageShown) {
                GameCanvas.typedChars = 0;
                GameCanvas.textPage = 0;
                GameCanvas.typedLines = 0;
                // pageTyped is set true for the new state, so its first press that finds
                // lastPageShown false can already page. The one-press delay at the bottom of the
                // method applies only when pageTyped is false on entry.
                GameCanvas.pageTyped = true;
                GameCanvas.lastPageShown = false;
                // State 1666 sets flags[87] here, before the state chain, and no later test names
                // 1666. So the same press also takes the default step to 1667. Example:
                // lastPageShown true at 1666 gives flags[87] true and currentIndex 1667, with
                // scriptActive still true.
                if (GameCanvas.currentIndex == 1666) { GameCanvas.flags[87] = true; }
                // State 12 keeps its index. Entering 12 by the default step from 11 sets
                // shakeStrength to 3, so this branch handles the press after that shake: it clears
                // scriptActive and starts a transition.
                if (GameCanvas.currentIndex == 12) {
                    GameCanvas.scriptActive = false;
                    // States 32, 77 and 180 end their press the same way: transitionStep 1,
                    // scriptActive false and an unchanged index. In all four, key 5 stays blocked
                    // until scriptActive is set true again.
                    GameCanvas.transitionStep = 1;
                } else if (GameCanvas.currentIndex == 1334) {
                    // bestRoundScore of 8 or more goes to 1336; anything lower goes to 1335. Both
                    // routes then step into 1337 with menuPage 26. 1335 does this in the next
                    // branch, and 1336 through its own branch further down.
                    if (GameCanvas.bestRoundScore >= 8) { GameCanvas.currentIndex = 1336; }
                    else { GameCanvas.currentIndex = 1335; }
                } else if (GameCanvas.currentIndex == 1335) {
                    // Unlike 1334, which only picks 1335 or 1336 and keeps scriptActive true, this
                    // branch clears scriptActive. So 1337 is entered with menuOpen true, menuPage
                    // 26, and key 5 ignored by this method.
                    GameCanvas.currentIndex = 1337;
                    GameCanvas.menuOpen = true;
                    GameCanvas.menuPage = 26;
                    GameCanvas.scriptActive = false;
                } else if (GameCanvas.currentIndex == 157) {
                    // State 157 keeps its index and also sets inTown and clears isJumping.
                    GameCanvas.transitionStep = 1;
                    GameCanvas.isJumping = false;
                    GameCanvas.scriptActive = false;
                    GameCanvas.inTown = true;
                } else {
                    // These states are tested through isCurrentState, not through currentIndex. They
                    // map 2452 to 144, 2453 to 146, 2454 to 147, 2455 to 148 and 2456 to 149, and
                    // 145 is never a target. The early return also skips the galleryReplay lists
                    // that follow.
                    if (isCurrentState(2452) || isCurrentState(2456) || isCurrentState(2453) || isCurrentState(2454)
                            || isCurrentState(2455)) {
                        GameCanvas.transitionStep = 1;
                        // The five tests run one after another rather than as else-if. They still
                        // give a single mapping because none of the targets, 144 and 146 to 149,
                        // equals any of 2452 to 2456. Once one assignment is made, every later
                        // test is false.
                        if (isCurrentState(2452)) { GameCanvas.currentIndex = 144; }
                        if (isCurrentState(2453)) { GameCanvas.currentIndex = 146; }
                        if (isCurrentState(2454)) { GameCanvas.currentIndex = 147; }
                        if (isCurrentState(2455)) { GameCanvas.currentIndex = 148; }
                        if (isCurrentState(2456)) { GameCanvas.currentIndex = 149; }
                        // scriptActive is cleared after the jump, so the state reached, 144 or 146
                        // to 149, does not answer key 5 until scriptActive is set true again.
                        GameCanvas.scriptActive = false;
                        return;
                    }
                    // While galleryReplay is set, every state in these three lists is diverted to
                    // 2362, 2387 or 2415. The state's own branch further down does not run on that
                    // press. For example, 1791 does not set flags[29], and 275 does not add to
                    // stats[8]. These lists must stay ahead of the per-state branches. scriptActive
                    // stays true, so the next press is handled by the branch for 2362, 2387 or
                    // 2415, which opens the menu with menuPage 47, 55 or 65.
                    if (GameCanvas.galleryReplay && (isCurrentState(275) || isCurrentState(1615) || isCurrentState(1651)
                            || isCurrentState(698) || isCurrentState(1626) || isCurrentState(1067)
                            || isCurrentState(1230) || isCurrentState(1256) || isCurrentState(1346)
                            || isCurrentState(1358) || isCurrentState(1639) || isCurrentState(1631)
                            || isCurrentState(1694) || isCurrentState(1720) || isCurrentState(1758)
                            || isCurrentState(1854) || isCurrentState(2138) || isCurrentState(2099)
                            || isCurrentState(690) || isCurrentState(1341) || isCurrentState(1356)
                            || isCurrentState(1690))) {
                        // Example: with galleryReplay set and currentIndex 1720, this press moves
                        // to 2362. It does not open the grid, set flags[88] or add to stats[8],
                        // which the 1720 branch further down would do.
                        GameCanvas.currentIndex = 2362;
                        // scriptActive must already be true to pass the guard at the top. Writing
                        // true again keeps the diverted state live for the very next press.
                        GameCanvas.scriptActive = true;
                        // Clearing galleryReplay makes the diversion one-shot. If a listed state
                        // is visited again with the flag still clear, its own branch runs instead.
                        // menuOpen is forced false at the same time.
                        GameCanvas.galleryReplay = false;
                        GameCanvas.menuOpen = false;
                    } else if (GameCanvas.galleryReplay && (isCurrentState(59) || isCurrentState(61) || isCurrentState(95)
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
                        // Same effect for the second list, with target 2387. Example: 1312 under
                        // galleryReplay moves to 2387, so the flags[21] write and the stats[6]
                        // gain of the 1312 branch are skipped on that press.
                        GameCanvas.currentIndex = 2387;
                        GameCanvas.scriptActive = true;
                        GameCanvas.galleryReplay = false;
                        GameCanvas.menuOpen = false;
                    } else if (GameCanvas.galleryReplay && (isCurrentState(252) || isCurrentState(675) || isCurrentState(721)
                            || isCurrentState(727) || isCurrentState(624) || isCurrentState(1154)
                            || isCurrentState(1161) || isCurrentState(1165) || isCurrentState(1185)
                            || isCurrentState(1208) || isCurrentState(1329) || isCurrentState(1494)
                            || isCurrentState(1517) || isCurrentState(1543) || isCurrentState(1563)
                            || isCurrentState(1572) || isCurrentState(1596) || isCurrentState(1603)
                            || isCurrentState(1821) || isCurrentState(2057) || isCurrentState(1994))) {
                        // Third list, target 2415. Example: 1329 under galleryReplay moves to
                        // 2415, so flags[44] and the stats[7] gain of the 1329 branch do not
                        // happen on that press.
                        GameCanvas.currentIndex = 2415;
                        GameCanvas.scriptActive = true;
                        GameCanvas.galleryReplay = false;
                        GameCanvas.menuOpen = false;
                    } else if (isCurrentState(2451)) {
                        // gameMode ends this block as 3, with loadStep 0 and loadTarget 1, and
                        // hardMode cleared.
                        GameCanvas.gameMode = 5;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 1;
                        GameCanvas.hardMode = false;
                        GameCanvas.scriptActive = false;
                    } else if (isCurrentState(2391)) {
                        // The index after 2391 is 2392 with menuPage 57. The 2385 branch lands
                        // on the same state with the same page.
                        GameCanvas.currentIndex++;
                        GameCanvas.menuOpen = true;
                        GameCanvas.menuPage = 57;
                        GameCanvas.scriptActive = false;
                    } else if (isCurrentState(2442)) {
                        GameCanvas.battleMode = true;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 8;
                        GameCanvas.storyBattle = false;
                        GameCanvas.scriptActive = false;
                        GameCanvas.actionsShown = 0;
                        // Opens the battle with actionsShown at 0. activeActor.setSequence(7) is
                        // called before prepareScene, so the battle starts on sequence 7.
                        GameCanvas.activeActor.setSequence(7);
                        GameCanvas.prepareScene();
                    } else if (isCurrentState(2419)) {
                        GameCanvas.currentIndex++;
                        GameCanvas.menuOpen = true;
                        GameCanvas.menuPage = 66;
                        GameCanvas.scriptActive = false;
                    } else if (GameCanvas.currentIndex == 2174) {
                        // State 2174 keeps its index and changes only scriptActive. The key 5
                        // press just resets the text counters and then blocks later presses.
                        GameCanvas.scriptActive = false;
                    } else if (GameCanvas.currentIndex != 1965 && GameCanvas.currentIndex != 1994 && GameCanvas.currentIndex != 2028
                            && GameCanvas.currentIndex != 2057 && GameCanvas.currentIndex != 2099 && GameCanvas.currentIndex != 2138
                            && GameCanvas.currentIndex != 2160 && GameCanvas.currentIndex != 2173) {
                        // Reached only when currentIndex is none of 1965, 1994, 2028, 2057, 2099,
                        // 2138, 2160 and 2173. Of these, 2160 and 2173 always take the else branch
                        // at the bottom. The other six take it only when galleryReplay is false,
                        // because otherwise the lists above divert them first.
                        if (GameCanvas.currentIndex == 2218) {
                            // Leaves the script for gameMode 3 with loadTarget 4. The battle, dice and
                            // menu flags are cleared so that no stale roll or menu state carries
                            // over, and animTimer is set to 11.
                            GameCanvas.menuIndex = 0;
                            GameCanvas.gameMode = 17;
                            GameCanvas.gameMode = 3;
                            // The gameMode 3 and loadStep 0 pair recurs with different loadTarget
                            // values: 7 for key code 6, 1 for state 2451, 8 for the battle
                            // openings at 2442, 2210 and 24, and 4 here. loadStep is set to 0 in
                            // every one of them.
                            GameCanvas.loadStep = 0;
                            GameCanvas.loadTarget = 4;
                            GameCanvas.inGallery = false;
                            GameCanvas.diceRolling = false;
                            GameCanvas.frameCounter = 0;
                            GameCanvas.rollForMove = false;
                            GameCanvas.scriptActive = false;
                            GameCanvas.battleMode = false;
                            GameCanvas.storyBattle = false;
                            GameCanvas.scriptActive = false;
                            GameCanvas.rollForAttack = false;
                            GameCanvas.animTimer = 11;
                        } else if (GameCanvas.currentIndex == 2210) {
                            // Same battle opening as the isCurrentState(2442) branch, including
                            // storyBattle false and actionsShown reset to 0.
                            GameCanvas.battleMode = true;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            GameCanvas.loadTarget = 8;
                            GameCanvas.storyBattle = false;
                            GameCanvas.scriptActive = false;
                            GameCanvas.actionsShown = 0;
                            GameCanvas.activeActor.setSequence(7);
                            GameCanvas.prepareScene();
                        } else {
                            if (GameCanvas.currentIndex == 1765) {
                                // Exactly one stat at 40 or more picks the route. Example: stats
                                // 45, 30, 20 give 1769; 30, 45, 20 give 1771; 20, 30, 45 give
                                // 1773. Each test uses >= 40 for its own stat and < 40 for the
                                // other two. So a stat of exactly 40 counts as reached, and a 40
                                // among the other two blocks the match.
                                if (GameCanvas.stats[6] >= 40 && GameCanvas.stats[7] < 40 && GameCanvas.stats[8] < 40) {
                                    GameCanvas.currentIndex = 1769;
                                    return;
                                }
                                if (GameCanvas.stats[7] >= 40 && GameCanvas.stats[6] < 40 && GameCanvas.stats[8] < 40) {
                                    GameCanvas.currentIndex = 1771;
                                    return;
                                }
                                if (GameCanvas.stats[8] >= 40 && GameCanvas.stats[6] < 40 && GameCanvas.stats[7] < 40) {
                                    GameCanvas.currentIndex = 1773;
                                }
                                // Sometimes none of the three tests matches: no stat is at 40, or
                                // two or more are (for example 45, 42, 10). The index then stays
                                // 1765 with scriptActive unchanged, so a further press only resets
                                // the text counters and runs the same tests again. The return
                                // keeps 1765 away from the default step.
                                return;
                            }
                            if (GameCanvas.currentIndex == 1911) {
                                // The flags are tested in a fixed priority: flags[50] first, then
                                // flags[90], then flags[29]. Example: flags[29] and flags[90] both
                                // true gives 1914, since flags[90] is tested earlier. No
                                // transitionStep is set on this route, unlike the 1917 and 1900
                                // branches below.
                                if (GameCanvas.flags[50]) { GameCanvas.currentIndex = 1913; return; }
                                if (GameCanvas.flags[90]) { GameCanvas.currentIndex = 1914; return; }
                                if (GameCanvas.flags[29]) { GameCanvas.currentIndex = 1912; return; }
                                // With none of the three flags set the route is 1915. The three
                                // flag routes reach that same state one press later through the
                                // join of 1912, 1913 and 1914.
                                GameCanvas.currentIndex = 1915;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1917) {
                                // The nested conditional keeps the 1911 priority: flags[50] gives
                                // 1968, else flags[90] gives 2101, else flags[29] gives 1966, else
                                // 2142. transitionStep is set after the index is chosen, and
                                // scriptActive stays true.
                                GameCanvas.currentIndex = GameCanvas.flags[50] ? 1968 : GameCanvas.flags[90] ? 2101 : GameCanvas.flags[29] ? 1966 : 2142;
                                GameCanvas.transitionStep = 1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1900) {
                                // Same flag priority again, with targets 2058, 2061, 1996 and
                                // 2161. Example: only flags[29] set gives 1996, and flags[50] set
                                // gives 2058 whatever the other two flags hold.
                                GameCanvas.currentIndex = GameCanvas.flags[50] ? 2058 : GameCanvas.flags[90] ? 2061 : GameCanvas.flags[29] ? 1996 : 2161;
                                GameCanvas.transitionStep = 1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1912 || GameCanvas.currentIndex == 1913 || GameCanvas.currentIndex == 1914) {
                                // 1912, 1913 and 1914 converge on 1915 without a transition. 1915
                                // has no branch of its own, so a press there takes the default
                                // step to 1916.
                                GameCanvas.currentIndex = 1915;
                                return;
                            }
                            // Each one-line jump sets transitionStep and moves to a fixed target
                            // while leaving scriptActive true. The next key 5 is then handled from
                            // the target. Example: 1861 goes to 1901, and 2013 to 2029.
                            if (GameCanvas.currentIndex == 1861) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1901; return; }
                            if (GameCanvas.currentIndex == 2013) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 2029; return; }
                            if (GameCanvas.currentIndex == 1977) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1995; return; }
                            // 2113, 2119 and 2120 land on the consecutive states 2139, 2140 and
                            // 2141. These come just after 2138, which goes to the gameMode 15
                            // branch when galleryReplay is false.
                            if (GameCanvas.currentIndex == 2113) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 2139; return; }
                            if (GameCanvas.currentIndex == 2119) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 2140; return; }
                            if (GameCanvas.currentIndex == 2120) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 2141; return; }
                            if (GameCanvas.currentIndex == 1929) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1967; return; }
                            if (GameCanvas.currentIndex == 1872) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1902; return; }
                            // The 1769, 1771 and 1773 routes picked at 1765 take the default step
                            // to 1770, 1772 and 1774. These three branches then jump to 1775, 1792
                            // and 1822. Example: a lone stats[6] of 45 runs 1765, 1769, 1770, 1775
                            // over three presses.
                            if (GameCanvas.currentIndex == 1770) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1775; return; }
                            // 2064 goes to 2100, the state after 2099. When galleryReplay is
                            // false, 2099 goes to the gameMode 15 branch.
                            if (GameCanvas.currentIndex == 2064) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 2100; return; }
                            if (GameCanvas.currentIndex == 1772) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1792; return; }
                            if (GameCanvas.currentIndex == 1774) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1822; return; }
                            // States 1791, 1821 and 1854 set flags[29], flags[50] and flags[90],
                            // which are the flags read by the 1900, 1911 and 1917 branches. All
                            // three states are also in the galleryReplay lists. When galleryReplay is
                            // set they are diverted before reaching here, and the flag is not set
                            // on that press.
                            if (GameCanvas.currentIndex == 1791) {
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 1855;
                                // flags[29] is the last of the three flags tested by the 1900,
                                // 1911 and 1917 branches. It picks the route only when flags[50]
                                // and flags[90] are both false.
                                GameCanvas.flags[29] = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1821) {
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 1856;
                                // flags[50] is the flag those three branches test first. Once it
                                // is set they take their flags[50] route whatever flags[90] and
                                // flags[29] hold.
                                GameCanvas.flags[50] = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1854) {
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 1857;
                                // flags[90] is tested second, so it decides the route only while
                                // flags[50] is false.
                                GameCanvas.flags[90] = true;
                                return;
                            }
                            // More fixed jumps with a transition: 967 goes to 971 and 1022 to
                            // 1041. 2034 and 2035 land on the neighbouring targets 2059 and 2060.
                            if (GameCanvas.currentIndex == 967) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 971; return; }
                            if (GameCanvas.currentIndex == 1022) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1041; return; }
                            // 1729 goes to 1759, the state after 1758. The 1758 branch just below
                            // sets flags[89] and moves to 1760.
                            if (GameCanvas.currentIndex == 1729) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1759; return; }
                            if (GameCanvas.currentIndex == 2034) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 2059; return; }
                            if (GameCanvas.currentIndex == 2035) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 2060; return; }
                            // 1758 is also in the first galleryReplay list, so flags[89] is set
                            // here only when galleryReplay is false. With galleryReplay set, the
                            // press moves 1758 to 2362 instead and flags[89] keeps its old value.
                            if (GameCanvas.currentIndex == 1758) {
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 1760;
                                GameCanvas.flags[89] = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1711) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1721; return; }
                            // The increment moves 1605 to 1606 and 1617 to 1618, the two states
                            // that the early test near the top freezes. frameCounter restarts at 0
                            // as they are entered. scriptActive stays true, yet every later key 5
                            // press stops at that early return.
                            if (GameCanvas.currentIndex == 1605 || GameCanvas.currentIndex == 1617) {
                                GameCanvas.frameCounter = 0;
                                GameCanvas.currentIndex++;
                                return;
                            }
                            // 1505 and 1510 jump to the neighbouring targets 1518 and 1519, each
                            // with a transition. 1529 and 1535 do the same below with 1544 and
                            // 1545.
                            if (GameCanvas.currentIndex == 1505) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1518; return; }
                            if (GameCanvas.currentIndex == 1510) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1519; return; }
                            // 1658 jumps to 1695, the state after 1694, which is one of the grid
                            // end states below.
                            if (GameCanvas.currentIndex == 1658) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1695; return; }
                            if (GameCanvas.currentIndex == 1529) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1544; return; }
                            // 1535 is also in the shakeStrength list at the bottom. Reaching it by
                            // the default step from 1534 sets a shake, and the press after that
                            // runs this jump to 1545.
                            if (GameCanvas.currentIndex == 1535) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1545; return; }
                            if (GameCanvas.currentIndex == 1123) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1137; return; }
                            if (GameCanvas.currentIndex == 1412) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1433; return; }
                            if (GameCanvas.currentIndex == 1416) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1434; return; }
                            if (GameCanvas.currentIndex == 1248) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1257; return; }
                            // Grants flags[21] and raises stats[6] by 2 + statBonus, then by
                            // extraBonus. Example: statBonus 1 and extraBonus 2 add 3 and then 2,
                            // a gain of 5. scriptActive stays true. 1312 is in the second
                            // galleryReplay list, so none of this happens under galleryReplay.
                            if (GameCanvas.currentIndex == 1312) {
                                GameCanvas.flags[21] = true;
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 1313;
                                GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                                GameCanvas.stats[6] += GameCanvas.extraBonus;
                                return;
                            }
                            // 1639 and 1651 both land on 1640 with the same stats[8] gain of 1 +
                            // statBonus + extraBonus, but set different flags, 85 and 86. Both
                            // clear scriptActive, so 1640 is entered with key 5 blocked. Both
                            // states are in the first galleryReplay list.
                            if (GameCanvas.currentIndex == 1639) {
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 1640;
                                GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.scriptActive = false;
                                GameCanvas.flags[85] = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1651) {
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 1640;
                                GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.scriptActive = false;
                                GameCanvas.flags[86] = true;
                                return;
                            }
                            // Sets flags[44] and adds 2 + statBonus + extraBonus to stats[7]; with
                            // both bonuses at 0 the gain is exactly 2. scriptActive stays true, so
                            // the next press runs from 1330.
                            if (GameCanvas.currentIndex == 1329) {
                                GameCanvas.flags[44] = true;
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 1330;
                                GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1393) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.gridOpen = true;
                                GameCanvas.flags[22] = true;
                                // currentIndex does not change here. The state is left only
                                // through gridOpen, flags[22] and updateProgress, with scriptActive
                                // cleared so that no further press can move it.
                                GameCanvas.updateProgress();
                                return;
                            }
                            // Like 1393, it keeps the index and opens the grid with scriptActive
                            // cleared. Unlike 1393, it adds 2 + statBonus + extraBonus to stats[8]
                            // and does not call updateProgress.
                            if (GameCanvas.currentIndex == 1720) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.gridOpen = true;
                                GameCanvas.flags[88] = true;
                                GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                return;
                            }
                            // A grid end state for stats[6] with a base gain of 3, the highest
                            // base used in this method. Only 1517 and 1543 share it, and they
                            // raise stats[7]. Example: statBonus 1 and extraBonus 1 give a gain of
                            // 5. 1479 is in the second galleryReplay list.
                            if (GameCanvas.currentIndex == 1479) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.gridOpen = true;
                                GameCanvas.flags[28] = true;
                                GameCanvas.stats[6] += 3 + GameCanvas.statBonus;
                                GameCanvas.stats[6] += GameCanvas.extraBonus;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1690 || GameCanvas.currentIndex == 1694) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.gridOpen = true;
                                // The same flag that 1666 sets. These states also set
                                // bonusUnlocked, leave currentIndex unchanged, and block further
                                // input through scriptActive.
                                GameCanvas.flags[87] = true;
                                GameCanvas.bonusUnlocked = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1517) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.gridOpen = true;
                                GameCanvas.flags[46] = true;
                                // Each of 1494 and 1517 sets its own flag and also opens
                                // achieved at the next number, 46 and 47 in turn. 1543 then
                                // sets flags[47].
                                GameCanvas.achieved[47] = true;
                                GameCanvas.stats[7] += 3 + GameCanvas.statBonus;
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                return;
                            }
                            // 1543 repeats the 1517 branch, with flags[47] in place of flags[46]
                            // and no achieved write. It is also in the shakeStrength list at the
                            // bottom. A default step from 1542 into 1543 therefore shakes before
                            // this branch handles the next press.
                            if (GameCanvas.currentIndex == 1543) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.gridOpen = true;
                                GameCanvas.flags[47] = true;
                                GameCanvas.stats[7] += 3 + GameCanvas.statBonus;
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                return;
                            }
                            // 1494 has the smaller base gain, 2 + statBonus + extraBonus on
                            // stats[7], against 3 for 1517 and 1543. All three are in the third
                            // galleryReplay list, so their flags, achieved entries and gains do
                            // not apply under galleryReplay.
                            if (GameCanvas.currentIndex == 1494) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.gridOpen = true;
                                GameCanvas.flags[45] = true;
                                GameCanvas.achieved[46] = true;
                                GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                return;
                            }
                            // The three states share one result: flags[23], the grid and an
                            // updateProgress call, with the index unchanged. All three are in the
                            // second galleryReplay list.
                            if (GameCanvas.currentIndex == 1407 || GameCanvas.currentIndex == 1422 || GameCanvas.currentIndex == 1432) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.gridOpen = true;
                                GameCanvas.flags[23] = true;
                                // updateProgress is called after flags[23] is written, the same
                                // order the 1393 branch uses with flags[22].
                                GameCanvas.updateProgress();
                                return;
                            }
                            // These four states only open the grid and block key 5; no flag, stat
                            // or index changes. All four are in the first galleryReplay list.
                            if (GameCanvas.currentIndex == 1341 || GameCanvas.currentIndex == 1346 || GameCanvas.currentIndex == 1356
                                    || GameCanvas.currentIndex == 1358) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.gridOpen = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1303) {
                                // Three tiers on bestRoundScore: 8 or more goes to 1304, 6 or 7 goes to
                                // 1305, and below 6 goes to 1306. The 1317 branch uses the same
                                // cut points with 1318, 1319 and 1320.
                                if (GameCanvas.bestRoundScore >= 8) { GameCanvas.currentIndex = 1304; return; }
                                // The first test has already returned for 8 and above, so this one
                                // comes down to bestRoundScore >= 6. Example: 7 or 6 gives 1305; 5
                                // gives 1306, and so does a negative score.
                                if (GameCanvas.bestRoundScore < 8 && GameCanvas.bestRoundScore >= 6) { GameCanvas.currentIndex = 1305; return; }
                                GameCanvas.currentIndex = 1306;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1317) {
                                if (GameCanvas.bestRoundScore >= 8) { GameCanvas.currentIndex = 1318; return; }
                                if (GameCanvas.bestRoundScore < 8 && GameCanvas.bestRoundScore >= 6) { GameCanvas.currentIndex = 1319; return; }
                                GameCanvas.currentIndex = 1320;
                                return;
                            }
                            // Each score tier rejoins at 1307 on the next press, with no
                            // transition and scriptActive still true. 1318 to 1320 rejoin at 1321
                            // the same way.
                            if (GameCanvas.currentIndex == 1304 || GameCanvas.currentIndex == 1305 || GameCanvas.currentIndex == 1306) {
                                GameCanvas.currentIndex = 1307;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1318 || GameCanvas.currentIndex == 1319 || GameCanvas.currentIndex == 1320) {
                                GameCanvas.currentIndex = 1321;
                                return;
                            }
                            // 1371, 1376 and 1380 converge on 1381 without a transition.
                            if (GameCanvas.currentIndex == 1371 || GameCanvas.currentIndex == 1376 || GameCanvas.currentIndex == 1380) {
                                GameCanvas.currentIndex = 1381;
                                return;
                            }
                            // A move roll. scriptActive is cleared, dieA and dieB are drawn and
                            // passed to setDice, and diceRolling is set. The dice animation then
                            // starts, frameCounter becomes 20 and rollForMove is set. currentIndex
                            // stays 1237, and rollForAttack and rollForEvent are left as they are.
                            if (GameCanvas.currentIndex == 1237) {
                                GameCanvas.scriptActive = false;
                                // Each die is Math.abs(nextInt()) % 3 + 1, cast to byte. Example:
                                // a draw of -7 gives 7, and 7 % 3 = 1, so the die is 2. Draws of 9
                                // and 11 give 1 and 3.
                                GameCanvas.dieA = (byte) (Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                                GameCanvas.dieB = (byte) (Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                                // setDice receives the values after they are stored in dieA and
                                // dieB, so the fields and the call carry the same pair.
                                GameCanvas.setDice(GameCanvas.dieA, GameCanvas.dieB);
                                GameCanvas.scriptActive = false;
                                GameCanvas.diceRolling = true;
                                GameCanvas.startDiceAnimation();
                                // Set after startDiceAnimation returns, so frameCounter is 20 on
                                // exit whatever that call writes to it. Every dice branch in this
                                // method uses the same order.
                                GameCanvas.frameCounter = 20;
                                GameCanvas.rollForMove = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 2193) {
                                GameCanvas.dieA = (byte) (Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                                GameCanvas.dieB = (byte) (Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                                GameCanvas.setDice(GameCanvas.dieA, GameCanvas.dieB);
                                GameCanvas.scriptActive = false;
                                GameCanvas.diceRolling = true;
                                GameCanvas.startDiceAnimation();
                                GameCanvas.frameCounter = 20;
                                GameCanvas.rollForMove = true;
                                // Unlike 1237, this move roll also clears gridOpen.
                                GameCanvas.gridOpen = false;
                                return;
                            }
                            // Same draw, setDice and animation as the move roll, but rollForAttack
                            // is set instead of rollForMove. 1278 and 2215 share this branch, and
                            // the index stays where it was.
                            if (GameCanvas.currentIndex == 1278 || GameCanvas.currentIndex == 2215) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.dieA = (byte) (Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                                GameCanvas.dieB = (byte) (Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                                GameCanvas.setDice(GameCanvas.dieA, GameCanvas.dieB);
                                GameCanvas.scriptActive = false;
                                GameCanvas.diceRolling = true;
                                GameCanvas.startDiceAnimation();
                                GameCanvas.frameCounter = 20;
                                GameCanvas.rollForAttack = true;
                                return;
                            }
                            // Same roll a third time, now with rollForEvent, and 1868 keeps its
                            // index. These three roll flags are the only difference between the
                            // 1237, 1278 and 1868 branches.
                            if (GameCanvas.currentIndex == 1868) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.dieA = (byte) (Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                                GameCanvas.dieB = (byte) (Math.abs(GameCanvas.random.nextInt()) % 3 + 1);
                                GameCanvas.setDice(GameCanvas.dieA, GameCanvas.dieB);
                                GameCanvas.scriptActive = false;
                                GameCanvas.diceRolling = true;
                                GameCanvas.startDiceAnimation();
                                GameCanvas.frameCounter = 20;
                                GameCanvas.rollForEvent = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1051) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1068; return; }
                            if (GameCanvas.currentIndex == 1025) { GameCanvas.transitionStep = 1; GameCanvas.currentIndex = 1042; return; }
                            if (GameCanvas.currentIndex == 20) {
                                GameCanvas.scriptActive = false;
                                // inQuiz is set together with scriptActive false. This method then
                                // ignores key 5 while the index stays 20, until scriptActive is
                                // set true again.
                                GameCanvas.inQuiz = true;
                                // State 20 starts the quiz at question 1 and keeps its index.
                                GameCanvas.quizQuestion = 1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 24) {
                                // This battle opening differs from the 2210 one. storyBattle is
                                // true, a transition starts, and actionsShown keeps its value.
                                // setSequence(7) still comes before prepareScene.
                                GameCanvas.scriptActive = false;
                                GameCanvas.battleMode = true;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 8;
                                GameCanvas.storyBattle = true;
                                GameCanvas.activeActor.setSequence(7);
                                GameCanvas.transitionStep = 1;
                                GameCanvas.prepareScene();
                                return;
                            }
                            // Like 12, 77 and 180, state 32 keeps its index, clears scriptActive
                            // and starts a transition.
                            if (GameCanvas.currentIndex == 32) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.transitionStep = 1;
                                return;
                            }
                            // 1121 jumps to 1131 with no transition and with scriptActive left
                            // true, so the next press runs from 1131 at once.
                            if (GameCanvas.currentIndex == 1121) { GameCanvas.currentIndex = 1131; return; }
                            // Menu openings share one shape: step or jump to the menu state, set
                            // menuOpen and menuPage, and clear scriptActive. Key 5 then does
                            // nothing until scriptActive is set again. Example: 2340 becomes 2341
                            // with menuPage 45.
                            if (GameCanvas.currentIndex == 2340) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 45; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2387) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 55; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2385) {
                                // Skips ahead to 2392 with menuPage 57, the same state and page
                                // that advancing from 2391 reaches.
                                GameCanvas.currentIndex = 2392; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 57; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2415) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 65; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2413) {
                                // Lands on 2420 with menuPage 66, the same state and page that
                                // advancing from 2419 reaches.
                                GameCanvas.currentIndex = 2420; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 66; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2362) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 47; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2360) {
                                // Jumps to 2366 with menuPage 48 instead of stepping by one.
                                GameCanvas.currentIndex = 2366; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 48; GameCanvas.scriptActive = false; return;
                            }
                            // 2349 becomes 2350 with menuPage 46.
                            if (GameCanvas.currentIndex == 2349) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 46; GameCanvas.scriptActive = false; return;
                            }
                            // Three states share menuPage 43, but each lands on its own next
                            // index: 2332 on 2333, 2344 on 2345 and 2353 on 2354.
                            if (GameCanvas.currentIndex == 2332 || GameCanvas.currentIndex == 2344 || GameCanvas.currentIndex == 2353) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 43; GameCanvas.scriptActive = false; return;
                            }
                            // Five states share menuPage 42, each stepping by one, for example
                            // 2319 to 2320 and 2367 to 2368.
                            if (GameCanvas.currentIndex == 2319 || GameCanvas.currentIndex == 2322 || GameCanvas.currentIndex == 2346
                                    || GameCanvas.currentIndex == 2355 || GameCanvas.currentIndex == 2367) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 42; GameCanvas.scriptActive = false; return;
                            }
                            // menuPage 54 for 2373, 2375 and 2393, each moving to the next index.
                            // 2393 is one past 2392, where the 2391 and 2385 branches open
                            // menuPage 57.
                            if (GameCanvas.currentIndex == 2373 || GameCanvas.currentIndex == 2375 || GameCanvas.currentIndex == 2393) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 54; GameCanvas.scriptActive = false; return;
                            }
                            // menuPage 64 for four states. 2421 is one past 2420, the state the
                            // 2419 and 2413 branches open with menuPage 66.
                            if (GameCanvas.currentIndex == 2399 || GameCanvas.currentIndex == 2402 || GameCanvas.currentIndex == 2421
                                    || GameCanvas.currentIndex == 2432) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 64; GameCanvas.scriptActive = false; return;
                            }
                            // 2435 and 2438 step to 2436 and 2439 with menuPage 71.
                            if (GameCanvas.currentIndex == 2438 || GameCanvas.currentIndex == 2435) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 71; GameCanvas.scriptActive = false; return;
                            }
                            // menuPage 39 is shared by six states from 2314 to 2447, each stepping
                            // by one, e.g. 2444 to 2445 and 2447 to 2448.
                            if (GameCanvas.currentIndex == 2314 || GameCanvas.currentIndex == 2328 || GameCanvas.currentIndex == 2380
                                    || GameCanvas.currentIndex == 2408 || GameCanvas.currentIndex == 2444 || GameCanvas.currentIndex == 2447) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 39; GameCanvas.scriptActive = false; return;
                            }
                            // 37 becomes 38 with menuPage 1, the lowest page number opened by this
                            // method.
                            if (GameCanvas.currentIndex == 37) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 1; GameCanvas.scriptActive = false; return;
                            }
                            // 1260 becomes 1261 with menuPage 25. Pages 25 to 30 and 32 to 36 are
                            // opened, in rising page order, from 1260, 1336, 1351, 1364, 1396,
                            // 1441, 1554, 1587, 1679, 1764 and 2178.
                            if (GameCanvas.currentIndex == 1260) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 25; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1336) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 26; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1351) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 27; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1364) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 28; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1396) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 29; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1441) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 30; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1554) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 32; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1587) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 33; GameCanvas.scriptActive = false; return;
                            }
                            // 2426 becomes 2427 with menuPage 73.
                            if (GameCanvas.currentIndex == 2426) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 73; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2424) {
                                // Lands on 2431 with menuPage 74, the same state and page that
                                // advancing from 2430 reaches.
                                GameCanvas.currentIndex = 2431; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 74; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2430) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 74; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1679) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 34; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2178) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 36; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 2194 || GameCanvas.currentIndex == 2201 || GameCanvas.currentIndex == 2205
                                    || GameCanvas.currentIndex == 2211 || GameCanvas.currentIndex == 2216) {
                                // Each of these states returns to 2179 with menuPage 36, the
                                // same state and page reached by advancing from 2178.
                                GameCanvas.currentIndex = 2179; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 36; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1764) {
                                // The index always moves to 1765, even when no menu opens. When
                                // exactly one of stats[6], stats[7] or stats[8] is at least 40,
                                // scriptActive stays true and no menu opens. The next press is then
                                // handled by the 1765 branch, which picks the route for that stat.
                                GameCanvas.currentIndex++;
                                // no single stat has reached 40 alone
                                if ((GameCanvas.stats[6] < 40 || GameCanvas.stats[7] >= 40 || GameCanvas.stats[8] >= 40)
                                        && (GameCanvas.stats[7] < 40 || GameCanvas.stats[6] >= 40 || GameCanvas.stats[8] >= 40)
                                        && (GameCanvas.stats[8] < 40 || GameCanvas.stats[6] >= 40 || GameCanvas.stats[7] >= 40)) {
                                    // The three clauses together mean that no stat is at 40 or
                                    // above while the other two are both below 40. For example,
                                    // stats of 30, 20, 10 or 45, 42, 10 both open the menuPage
                                    // 35 menu. Stats of 45, 30, 20 skip the menu.
                                    GameCanvas.menuOpen = true;
                                    // menuPage 35 opens on 1765. Once scriptActive is set true
                                    // again, a press there runs the 1765 branch above. With no
                                    // lone stat at 40, that branch leaves the index at 1765.
                                    GameCanvas.menuPage = 35;
                                    GameCanvas.scriptActive = false;
                                }
                                return;
                            }
                            // 1097 becomes 1098 with menuPage 19. Pages 17 to 24 are opened from
                            // 1053, 1076, 1097, 1101, 1146, 1174, 1195 and 1215, in that page
                            // order, each stepping by one.
                            if (GameCanvas.currentIndex == 1097) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 19; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1174) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 22; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1101) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 20; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1195) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 23; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 765) {
                                // The route depends only on whether itemSlots[6] is nonzero:
                                // nonzero goes to 766, zero goes to 768.
                                if (GameCanvas.itemSlots[6] != 0) { GameCanvas.currentIndex = 766; return; }
                                GameCanvas.currentIndex = 768;
                                return;
                            }
                            // Pairs that join on a shared next state: 767 and 772 on 773, 788 and
                            // 789 on 790, 787 and 796 on 797, 1200 and 1203 on 1204. None sets a
                            // transition, and scriptActive stays true.
                            if (GameCanvas.currentIndex == 767 || GameCanvas.currentIndex == 772) { GameCanvas.currentIndex = 773; return; }
                            if (GameCanvas.currentIndex == 789 || GameCanvas.currentIndex == 788) { GameCanvas.currentIndex = 790; return; }
                            if (GameCanvas.currentIndex == 787 || GameCanvas.currentIndex == 796) { GameCanvas.currentIndex = 797; return; }
                            if (GameCanvas.currentIndex == 1200 || GameCanvas.currentIndex == 1203) { GameCanvas.currentIndex = 1204; return; }
                            // Three- and four-way joins: 1222, 1225 and 1228 on 1229, and the odd
                            // states 1239 to 1245 on 1246.
                            if (GameCanvas.currentIndex == 1222 || GameCanvas.currentIndex == 1225 || GameCanvas.currentIndex == 1228) {
                                GameCanvas.currentIndex = 1229;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1239 || GameCanvas.currentIndex == 1241 || GameCanvas.currentIndex == 1243
                                    || GameCanvas.currentIndex == 1245) {
                                GameCanvas.currentIndex = 1246;
                                return;
                            }
                            // 843 moves back to 835, a lower index. 826, 830 and 834 also join on
                            // 835 further down.
                            if (GameCanvas.currentIndex == 843) { GameCanvas.currentIndex = 835; return; }
                            // 168 becomes 169 with menuPage 4. The pages below 16 are opened from
                            // 37, 78, 168, 228, the page 6 list, 607, 633, 658, 684, 714, 731,
                            // 778, 809 and 819.
                            if (GameCanvas.currentIndex == 168) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 4; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1076) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 18; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1146) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 21; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1215) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 24; GameCanvas.scriptActive = false; return;
                            }
                            // Thirty states share menuPage 6, each stepping to the next index,
                            // e.g. 280 to 281 and 2224 to 2225. The order of the tests inside the
                            // condition does not matter, since any one match gives the same
                            // result.
                            if (GameCanvas.currentIndex == 280 || GameCanvas.currentIndex == 294 || GameCanvas.currentIndex == 374
                                    || GameCanvas.currentIndex == 454 || GameCanvas.currentIndex == 534 || GameCanvas.currentIndex == 2238
                                    || GameCanvas.currentIndex == 548 || GameCanvas.currentIndex == 2252 || GameCanvas.currentIndex == 561
                                    || GameCanvas.currentIndex == 2265 || GameCanvas.currentIndex == 574 || GameCanvas.currentIndex == 2278
                                    || GameCanvas.currentIndex == 587 || GameCanvas.currentIndex == 2291 || GameCanvas.currentIndex == 468
                                    || GameCanvas.currentIndex == 481 || GameCanvas.currentIndex == 494 || GameCanvas.currentIndex == 507
                                    || GameCanvas.currentIndex == 388 || GameCanvas.currentIndex == 401 || GameCanvas.currentIndex == 414
                                    || GameCanvas.currentIndex == 427 || GameCanvas.currentIndex == 308 || GameCanvas.currentIndex == 321
                                    || GameCanvas.currentIndex == 334 || GameCanvas.currentIndex == 347 || GameCanvas.currentIndex == 360
                                    || GameCanvas.currentIndex == 440 || GameCanvas.currentIndex == 520 || GameCanvas.currentIndex == 2224) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 6; GameCanvas.scriptActive = false; return;
                            }
                            // 613, 616 and 620 join at 621 without a transition.
                            if (GameCanvas.currentIndex == 613 || GameCanvas.currentIndex == 616 || GameCanvas.currentIndex == 620) {
                                GameCanvas.currentIndex = 621;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1268 || GameCanvas.currentIndex == 1270) {
                                // These end states all return to 151 and set their own flag and
                                // gridOpen. scriptActive is cleared so that input stays blocked until
                                // other code takes over.
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[18] = true; GameCanvas.gridOpen = true; return;
                            }
                            // The 1084, 1087 and 1090 group returns to 151 with flags[19] and the
                            // grid open. All three are in the second galleryReplay list.
                            if (GameCanvas.currentIndex == 1084 || GameCanvas.currentIndex == 1087 || GameCanvas.currentIndex == 1090) {
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[19] = true; GameCanvas.gridOpen = true; return;
                            }
                            // 1230, in the first galleryReplay list, is the only state here that
                            // sets flags[81].
                            if (GameCanvas.currentIndex == 1230) {
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[81] = true; GameCanvas.gridOpen = true; return;
                            }
                            // 1154, 1161 and 1165 share flags[42] and the return to 151. All three
                            // are in the third galleryReplay list.
                            if (GameCanvas.currentIndex == 1154 || GameCanvas.currentIndex == 1161 || GameCanvas.currentIndex == 1165) {
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[42] = true; GameCanvas.gridOpen = true; return;
                            }
                            // Unlike the returns to 151, these end states move to a fixed next
                            // index and start a transition instead of opening the grid. 1185 and
                            // 1208 both reach 1209 with flags[43]. Both are in the third
                            // galleryReplay list.
                            if (GameCanvas.currentIndex == 1185 || GameCanvas.currentIndex == 1208) {
                                GameCanvas.currentIndex = 1209; GameCanvas.scriptActive = false;
                                GameCanvas.flags[43] = true; GameCanvas.transitionStep = 1; return;
                            }
                            // 1256 skips 1257 and lands on 1258 with flags[82]; 1257 is the target
                            // of the 1248 jump instead. 1256 is in the first galleryReplay list.
                            if (GameCanvas.currentIndex == 1256) {
                                GameCanvas.currentIndex = 1258; GameCanvas.scriptActive = false;
                                GameCanvas.flags[82] = true; GameCanvas.transitionStep = 1; return;
                            }
                            // 1280 moves to 1281 with a transition and clears scriptActive, but
                            // sets no flag.
                            if (GameCanvas.currentIndex == 1280) {
                                GameCanvas.currentIndex = 1281; GameCanvas.scriptActive = false;
                                GameCanvas.transitionStep = 1; return;
                            }
                            if (GameCanvas.currentIndex == 1290) {
                                GameCanvas.currentIndex = 1291; GameCanvas.scriptActive = false;
                                GameCanvas.flags[110] = true; GameCanvas.transitionStep = 1; return;
                            }
                            // 1113 and 1136 join on 1138 with flags[20] and a transition. Both are
                            // in the second galleryReplay list.
                            if (GameCanvas.currentIndex == 1136 || GameCanvas.currentIndex == 1113) {
                                GameCanvas.currentIndex = 1138; GameCanvas.scriptActive = false;
                                GameCanvas.flags[20] = true; GameCanvas.transitionStep = 1; return;
                            }
                            if (GameCanvas.currentIndex == 1059 || GameCanvas.currentIndex == 1063) {
                                GameCanvas.currentIndex = 1064;
                                return;
                            }
                            // flags[17] for 1032, 1037 and 1040, with the usual return to 151 and
                            // the grid. All three are in the second galleryReplay list.
                            if (GameCanvas.currentIndex == 1032 || GameCanvas.currentIndex == 1037 || GameCanvas.currentIndex == 1040) {
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[17] = true; GameCanvas.gridOpen = true; return;
                            }
                            // 664, 668 and 673 join at 674 without a transition.
                            if (GameCanvas.currentIndex == 664 || GameCanvas.currentIndex == 668 || GameCanvas.currentIndex == 673) {
                                GameCanvas.currentIndex = 674;
                                return;
                            }
                            if (GameCanvas.currentIndex == 826 || GameCanvas.currentIndex == 830 || GameCanvas.currentIndex == 834) {
                                GameCanvas.currentIndex = 835;
                                return;
                            }
                            // flags[16] for 642, 646 and 650, which are also in the second
                            // galleryReplay list.
                            if (GameCanvas.currentIndex == 642 || GameCanvas.currentIndex == 646 || GameCanvas.currentIndex == 650) {
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[16] = true; GameCanvas.gridOpen = true; return;
                            }
                            // For these twelve states this method writes nothing after the text
                            // reset and leaves the rest to applyEvent. The index, scriptActive and
                            // flags afterwards are whatever that call leaves. Every call passes
                            // 151 first and 2 fourth. Within a row of three, the third argument
                            // runs 6, 7, 8. From row to row, the second, fifth, sixth and seventh
                            // arguments each grow by one, e.g. 4, 8, 57, 72 in the first call and
                            // 5, 9, 58, 73 in the fourth.
                            if (GameCanvas.currentIndex == 853) { GameCanvas.applyEvent(151, 4, 6, 2, 8, 57, 72); return; }
                            if (GameCanvas.currentIndex == 861) { GameCanvas.applyEvent(151, 53, 7, 2, 8, 57, 72); return; }
                            if (GameCanvas.currentIndex == 867) { GameCanvas.applyEvent(151, 68, 8, 2, 8, 57, 72); return; }
                            if (GameCanvas.currentIndex == 894) { GameCanvas.applyEvent(151, 5, 6, 2, 9, 58, 73); return; }
                            if (GameCanvas.currentIndex == 902) { GameCanvas.applyEvent(151, 54, 7, 2, 9, 58, 73); return; }
                            if (GameCanvas.currentIndex == 909) { GameCanvas.applyEvent(151, 69, 8, 2, 9, 58, 73); return; }
                            if (GameCanvas.currentIndex == 940) { GameCanvas.applyEvent(151, 6, 6, 2, 10, 59, 74); return; }
                            if (GameCanvas.currentIndex == 948) { GameCanvas.applyEvent(151, 55, 7, 2, 10, 59, 74); return; }
                            if (GameCanvas.currentIndex == 956) { GameCanvas.applyEvent(151, 70, 8, 2, 10, 59, 74); return; }
                            if (GameCanvas.currentIndex == 983) { GameCanvas.applyEvent(151, 7, 6, 2, 11, 60, 75); return; }
                            if (GameCanvas.currentIndex == 991) { GameCanvas.applyEvent(151, 56, 7, 2, 11, 60, 75); return; }
                            if (GameCanvas.currentIndex == 997) { GameCanvas.applyEvent(151, 71, 8, 2, 11, 60, 75); return; }
                            // applyHit likewise takes the whole change for twelve more states.
                            // Each call passes 151 first and 3 fourth, with the third argument
                            // cycling 6, 7, 8. The fifth argument counts 0 to 11 in call order.
                            // Each row's second arguments, 8, 57 and 72 in the first row, equal
                            // the last three arguments of the applyEvent row in the same position.
                            if (GameCanvas.currentIndex == 874) { GameCanvas.applyHit(151, 8, 6, 3, 0, 43); return; }
                            if (GameCanvas.currentIndex == 880) { GameCanvas.applyHit(151, 57, 7, 3, 1, 53); return; }
                            if (GameCanvas.currentIndex == 886) { GameCanvas.applyHit(151, 72, 8, 3, 2, 47); return; }
                            if (GameCanvas.currentIndex == 917) { GameCanvas.applyHit(151, 9, 6, 3, 3, 46); return; }
                            if (GameCanvas.currentIndex == 925) { GameCanvas.applyHit(151, 58, 7, 3, 4, 54); return; }
                            if (GameCanvas.currentIndex == 932) { GameCanvas.applyHit(151, 73, 8, 3, 5, 48); return; }
                            if (GameCanvas.currentIndex == 964) { GameCanvas.applyHit(151, 10, 6, 3, 6, 44); return; }
                            if (GameCanvas.currentIndex == 970) { GameCanvas.applyHit(151, 59, 7, 3, 7, 51); return; }
                            if (GameCanvas.currentIndex == 978) { GameCanvas.applyHit(151, 74, 8, 3, 8, 49); return; }
                            if (GameCanvas.currentIndex == 1004) { GameCanvas.applyHit(151, 11, 6, 3, 9, 45); return; }
                            if (GameCanvas.currentIndex == 1010) { GameCanvas.applyHit(151, 60, 7, 3, 10, 52); return; }
                            if (GameCanvas.currentIndex == 1018) { GameCanvas.applyHit(151, 75, 8, 3, 11, 50); return; }
                            // 690 and 698 share flags[78]; both are in the first galleryReplay
                            // list.
                            if (GameCanvas.currentIndex == 698 || GameCanvas.currentIndex == 690) {
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[78] = true; GameCanvas.gridOpen = true; return;
                            }
                            if (GameCanvas.currentIndex == 1067) {
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[80] = true; GameCanvas.gridOpen = true; return;
                            }
                            // flags[24] for 736 and 739, both in the second galleryReplay list.
                            if (GameCanvas.currentIndex == 736 || GameCanvas.currentIndex == 739) {
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[24] = true; GameCanvas.gridOpen = true; return;
                            }
                            // 721 and 727 move on to 728 with a transition and flags[40] instead
                            // of returning to 151. Both are in the third galleryReplay list.
                            if (GameCanvas.currentIndex == 721 || GameCanvas.currentIndex == 727) {
                                GameCanvas.currentIndex = 728; GameCanvas.scriptActive = false;
                                GameCanvas.flags[40] = true; GameCanvas.transitionStep = 1; return;
                            }
                            // 675 returns to 151 with flags[39]; it is in the third galleryReplay
                            // list.
                            if (GameCanvas.currentIndex == 675) {
                                GameCanvas.currentIndex = 151; GameCanvas.scriptActive = false;
                                GameCanvas.flags[39] = true; GameCanvas.gridOpen = true; return;
                            }
                            // 624 sets flags[41] and blocks key 5 but keeps its index; it neither
                            // opens the grid nor starts a transition. It is in the third
                            // galleryReplay list.
                            if (GameCanvas.currentIndex == 624) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.flags[41] = true;
                                return;
                            }
                            // 607 becomes 608 with menuPage 7. 633 and 658 below open pages 8 and
                            // 9 the same way.
                            if (GameCanvas.currentIndex == 607) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 7; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 1053) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 17; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 633) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 8; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 684) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 10; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 714) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 11; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 731) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 12; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 778) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 13; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 809) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 14; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 819) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 15; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 658) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 9; GameCanvas.scriptActive = false; return;
                            }
                            if (GameCanvas.currentIndex == 228) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 5; GameCanvas.scriptActive = false; return;
                            }
                            // State 59 runs the dice sequence with both dice fixed at 1 instead of
                            // random draws. It sets none of rollForMove, rollForAttack or
                            // rollForEvent, and its index stays 59. 59 is in the second
                            // galleryReplay list.
                            if (GameCanvas.currentIndex == 59) {
                                GameCanvas.dieA = 1;
                                GameCanvas.dieB = 1;
                                GameCanvas.setDice(GameCanvas.dieA, GameCanvas.dieB);
                                GameCanvas.scriptActive = false;
                                GameCanvas.diceRolling = true;
                                GameCanvas.startDiceAnimation();
                                GameCanvas.frameCounter = 20;
                                return;
                            }
                            // 61 and 183 open the grid and block key 5, but keep their index and
                            // set no flag. Both are in the second galleryReplay list.
                            if (GameCanvas.currentIndex == 61 || GameCanvas.currentIndex == 183) {
                                GameCanvas.gridOpen = true;
                                GameCanvas.scriptActive = false;
                                return;
                            }
                            if (GameCanvas.currentIndex == 77) {
                                GameCanvas.transitionStep = 1;
                                GameCanvas.scriptActive = false;
                                return;
                            }
                            if (GameCanvas.currentIndex == 78) {
                                GameCanvas.currentIndex++; GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 2; GameCanvas.scriptActive = false; return;
                            }
                            // Choice closers. In each group of ten from 190 to 220, the states
                            // ending in 2, 3 and 4 clear choiceActive and set selectionDone. The
                            // states ending in 0 and 1 set choiceActive in the branch further
                            // down. Both kinds keep the index and clear scriptActive.
                            if (GameCanvas.currentIndex == 192 || GameCanvas.currentIndex == 193 || GameCanvas.currentIndex == 194
                                    || GameCanvas.currentIndex == 202 || GameCanvas.currentIndex == 203 || GameCanvas.currentIndex == 204
                                    || GameCanvas.currentIndex == 212 || GameCanvas.currentIndex == 213 || GameCanvas.currentIndex == 214
                                    || GameCanvas.currentIndex == 222 || GameCanvas.currentIndex == 223 || GameCanvas.currentIndex == 224) {
                                GameCanvas.choiceActive = false;
                                GameCanvas.selectionDone = true;
                                GameCanvas.scriptActive = false;
                                return;
                            }
                            // 235, 244 and 250 join at 251 without a transition.
                            if (GameCanvas.currentIndex == 235 || GameCanvas.currentIndex == 244 || GameCanvas.currentIndex == 250) { GameCanvas.currentIndex = 251; return; }
                            // From here on, each test joins three consecutive states two past the
                            // last one, skipping one index: 285 to 287 go to 289, and 2229 to 2231
                            // go to 2233. The first two of each triplet are the match and no-match
                            // results of a stat reward branch further down; for example, 284 gives
                            // 285 or 286.
                            if (GameCanvas.currentIndex == 285 || GameCanvas.currentIndex == 286 || GameCanvas.currentIndex == 287) { GameCanvas.currentIndex = 289; return; }
                            if (GameCanvas.currentIndex == 365 || GameCanvas.currentIndex == 366 || GameCanvas.currentIndex == 367) { GameCanvas.currentIndex = 369; return; }
                            if (GameCanvas.currentIndex == 445 || GameCanvas.currentIndex == 446 || GameCanvas.currentIndex == 447) { GameCanvas.currentIndex = 449; return; }
                            if (GameCanvas.currentIndex == 525 || GameCanvas.currentIndex == 526 || GameCanvas.currentIndex == 527) { GameCanvas.currentIndex = 529; return; }
                            if (GameCanvas.currentIndex == 2229 || GameCanvas.currentIndex == 2230 || GameCanvas.currentIndex == 2231) { GameCanvas.currentIndex = 2233; return; }
                            // Example chain for a matching kind at 298: 298 goes to 299, the next
                            // press goes to 303, and the press after that runs the 303 branch.
                            // That branch returns to 152 with flags[33]. A miss takes 300 instead
                            // of 299 and then the same path.
                            if (GameCanvas.currentIndex == 299 || GameCanvas.currentIndex == 300 || GameCanvas.currentIndex == 301) { GameCanvas.currentIndex = 303; return; }
                            if (GameCanvas.currentIndex == 379 || GameCanvas.currentIndex == 380 || GameCanvas.currentIndex == 381) { GameCanvas.currentIndex = 383; return; }
                            if (GameCanvas.currentIndex == 459 || GameCanvas.currentIndex == 460 || GameCanvas.currentIndex == 461) { GameCanvas.currentIndex = 463; return; }
                            if (GameCanvas.currentIndex == 539 || GameCanvas.currentIndex == 540 || GameCanvas.currentIndex == 541) { GameCanvas.currentIndex = 543; return; }
                            if (GameCanvas.currentIndex == 2243 || GameCanvas.currentIndex == 2244 || GameCanvas.currentIndex == 2245) { GameCanvas.currentIndex = 2247; return; }
                            if (GameCanvas.currentIndex == 553 || GameCanvas.currentIndex == 554 || GameCanvas.currentIndex == 555) { GameCanvas.currentIndex = 557; return; }
                            if (GameCanvas.currentIndex == 2257 || GameCanvas.currentIndex == 2258 || GameCanvas.currentIndex == 2259) { GameCanvas.currentIndex = 2261; return; }
                            if (GameCanvas.currentIndex == 566 || GameCanvas.currentIndex == 567 || GameCanvas.currentIndex == 568) { GameCanvas.currentIndex = 570; return; }
                            if (GameCanvas.currentIndex == 2270 || GameCanvas.currentIndex == 2271 || GameCanvas.currentIndex == 2272) { GameCanvas.currentIndex = 2274; return; }
                            if (GameCanvas.currentIndex == 579 || GameCanvas.currentIndex == 580 || GameCanvas.currentIndex == 581) { GameCanvas.currentIndex = 583; return; }
                            if (GameCanvas.currentIndex == 2283 || GameCanvas.currentIndex == 2284 || GameCanvas.currentIndex == 2285) { GameCanvas.currentIndex = 2287; return; }
                            if (GameCanvas.currentIndex == 592 || GameCanvas.currentIndex == 593 || GameCanvas.currentIndex == 594) { GameCanvas.currentIndex = 596; return; }
                            if (GameCanvas.currentIndex == 2296 || GameCanvas.currentIndex == 2297 || GameCanvas.currentIndex == 2298) { GameCanvas.currentIndex = 2300; return; }
                            if (GameCanvas.currentIndex == 473 || GameCanvas.currentIndex == 474 || GameCanvas.currentIndex == 475) { GameCanvas.currentIndex = 477; return; }
                            if (GameCanvas.currentIndex == 486 || GameCanvas.currentIndex == 487 || GameCanvas.currentIndex == 488) { GameCanvas.currentIndex = 490; return; }
                            if (GameCanvas.currentIndex == 499 || GameCanvas.currentIndex == 500 || GameCanvas.currentIndex == 501) { GameCanvas.currentIndex = 503; return; }
                            if (GameCanvas.currentIndex == 512 || GameCanvas.currentIndex == 513 || GameCanvas.currentIndex == 514) { GameCanvas.currentIndex = 516; return; }
                            if (GameCanvas.currentIndex == 393 || GameCanvas.currentIndex == 394 || GameCanvas.currentIndex == 395) { GameCanvas.currentIndex = 397; return; }
                            if (GameCanvas.currentIndex == 406 || GameCanvas.currentIndex == 407 || GameCanvas.currentIndex == 408) { GameCanvas.currentIndex = 410; return; }
                            if (GameCanvas.currentIndex == 419 || GameCanvas.currentIndex == 420 || GameCanvas.currentIndex == 421) { GameCanvas.currentIndex = 423; return; }
                            if (GameCanvas.currentIndex == 432 || GameCanvas.currentIndex == 433 || GameCanvas.currentIndex == 434) { GameCanvas.currentIndex = 436; return; }
                            if (GameCanvas.currentIndex == 313 || GameCanvas.currentIndex == 314 || GameCanvas.currentIndex == 315) { GameCanvas.currentIndex = 317; return; }
                            if (GameCanvas.currentIndex == 326 || GameCanvas.currentIndex == 327 || GameCanvas.currentIndex == 328) { GameCanvas.currentIndex = 330; return; }
                            if (GameCanvas.currentIndex == 339 || GameCanvas.currentIndex == 340 || GameCanvas.currentIndex == 341) { GameCanvas.currentIndex = 343; return; }
                            if (GameCanvas.currentIndex == 352 || GameCanvas.currentIndex == 353 || GameCanvas.currentIndex == 354) { GameCanvas.currentIndex = 356; return; }
                            if (GameCanvas.currentIndex == 289) {
                                GameCanvas.currentIndex = 291;
                                GameCanvas.flags[32] = true;
                                // Without hasLostItem, the branch starts a transition and
                                // returns. With it, inputLock is set, and the guard at the top then
                                // blocks every advance until other code clears inputLock. In both
                                // cases currentIndex has already moved to 291 and flags[32] is
                                // set.
                                if (!GameCanvas.hasLostItem) { GameCanvas.transitionStep = 1; return; }
                                GameCanvas.inputLock = true;
                                return;
                            }
                            // 842 moves to 844 with flags[25], a transition and scriptActive
                            // cleared. It is in the second galleryReplay list.
                            if (GameCanvas.currentIndex == 842) {
                                GameCanvas.currentIndex = 844;
                                GameCanvas.flags[25] = true;
                                GameCanvas.transitionStep = 1;
                                GameCanvas.scriptActive = false;
                                return;
                            }
                            // 369, 449, 529 and 2233 repeat the 289 shape with flags 61, 94, 100
                            // and 100. 529 and its 22xx twin 2233 write the same flag and differ
                            // only in their targets, 531 and 2235.
                            if (GameCanvas.currentIndex == 369) {
                                GameCanvas.currentIndex = 371;
                                GameCanvas.flags[61] = true;
                                if (!GameCanvas.hasLostItem) { GameCanvas.transitionStep = 1; return; }
                                GameCanvas.inputLock = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 449) {
                                GameCanvas.currentIndex = 451;
                                GameCanvas.flags[94] = true;
                                if (!GameCanvas.hasLostItem) { GameCanvas.transitionStep = 1; return; }
                                GameCanvas.inputLock = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 529) {
                                GameCanvas.currentIndex = 531;
                                GameCanvas.flags[100] = true;
                                if (!GameCanvas.hasLostItem) { GameCanvas.transitionStep = 1; return; }
                                GameCanvas.inputLock = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 2233) {
                                GameCanvas.currentIndex = 2235;
                                GameCanvas.flags[100] = true;
                                if (!GameCanvas.hasLostItem) { GameCanvas.transitionStep = 1; return; }
                                GameCanvas.inputLock = true;
                                return;
                            }
                            if (GameCanvas.currentIndex == 303) {
                                // The reward states 303 to 596 and their 22xx twins all end the
                                // same way. inputLock is set only under hasLostItem, then
                                // currentIndex returns to one of the states 152 to 156 (1856 to
                                // 1860 for the 22xx twins), a flag is set, and busy2 and takeMode
                                // are reset. Only 490 also moves the cursor.
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 152; GameCanvas.flags[33] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            // 303, 383, 463 and 543 are the reward joins that return to 152, with
                            // flags 33, 62, 95 and 101 in turn.
                            if (GameCanvas.currentIndex == 383) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 152; GameCanvas.flags[62] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 463) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 152; GameCanvas.flags[95] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 543) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 152; GameCanvas.flags[101] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            // 2247 is the twin of 543: it sets the same flags[101] but returns to
                            // 1856, not 152. The twins keep a fixed offset of 1704 between the two
                            // sets of return states. 152 pairs with 1856, 153 with 1857, 154 with
                            // 1858, 155 with 1859 and 156 with 1860.
                            if (GameCanvas.currentIndex == 2247) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 1856; GameCanvas.flags[101] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 557) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 153; GameCanvas.flags[102] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 2261) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 1857; GameCanvas.flags[102] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 570) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 155; GameCanvas.flags[103] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 2274) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 1859; GameCanvas.flags[103] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 583) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 154; GameCanvas.flags[104] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 2287) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 1858; GameCanvas.flags[104] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            // Besides returning to 154, this sets up an area change: currentShop 3,
                            // choosingTrade set, and inTown set.
                            if (GameCanvas.currentIndex == 1451 || GameCanvas.currentIndex == 1453) {
                                GameCanvas.currentIndex = 154;
                                GameCanvas.flags[26] = true;
                                GameCanvas.busy2 = false;
                                GameCanvas.takeMode = 0;
                                GameCanvas.currentShop = 3;
                                GameCanvas.choosingTrade = true;
                                GameCanvas.inTown = true;
                                return;
                            }
                            // Only 1463 writes flags[27]; 1465 returns to 154 with no flag. Unlike
                            // 1451 and 1453, these set none of currentShop, choosingTrade or
                            // inTown, and neither sets inputLock. 1465 is in the second
                            // galleryReplay list, while 1463 is not.
                            if (GameCanvas.currentIndex == 1463 || GameCanvas.currentIndex == 1465) {
                                if (GameCanvas.currentIndex == 1463) { GameCanvas.flags[27] = true; }
                                GameCanvas.currentIndex = 154;
                                GameCanvas.busy2 = false;
                                GameCanvas.takeMode = 0;
                                return;
                            }
                            if (GameCanvas.currentIndex == 596) {
                                // 596 and its twin 2300 share flags[105] and return to 156 and
                                // 1860.
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 156; GameCanvas.flags[105] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 2300) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 1860; GameCanvas.flags[105] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 477) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 153; GameCanvas.flags[96] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 490) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 155; GameCanvas.flags[97] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0;
                                GameCanvas.moveCursor( 3,3 ); return;
                            }
                            if (GameCanvas.currentIndex == 503) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 154; GameCanvas.flags[98] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 516) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 156; GameCanvas.flags[99] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 397) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 153; GameCanvas.flags[63] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 410) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 155; GameCanvas.flags[64] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 423) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 154; GameCanvas.flags[65] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 436) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 156; GameCanvas.flags[66] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            // Each run of four reward joins thirteen apart returns to 153, 155,
                            // 154 and 156 in that order. The runs are 317 to 356 here, 397 to 436,
                            // 477 to 516 and 557 to 596, with flags 34 to 37, 63 to 66, 96 to 99
                            // and 102 to 105.
                            if (GameCanvas.currentIndex == 317) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 153; GameCanvas.flags[34] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 330) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 155; GameCanvas.flags[35] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 343) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 154; GameCanvas.flags[36] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            if (GameCanvas.currentIndex == 356) {
                                if (GameCanvas.hasLostItem) { GameCanvas.inputLock = true; }
                                GameCanvas.currentIndex = 156; GameCanvas.flags[37] = true;
                                GameCanvas.busy2 = false; GameCanvas.takeMode = 0; return;
                            }
                            // 252 moves to 253 with flags[38] and a transition, keeping
                            // scriptActive true. It is in the third galleryReplay list.
                            if (GameCanvas.currentIndex == 252) {
                                GameCanvas.currentIndex = 253; GameCanvas.flags[38] = true;
                                GameCanvas.transitionStep = 1; return;
                            }
                            // 1563 and 1572 both set flags[48] but land on different states, 1573
                            // and 1574. Both are in the third galleryReplay list.
                            if (GameCanvas.currentIndex == 1563) {
                                GameCanvas.currentIndex = 1573; GameCanvas.flags[48] = true;
                                GameCanvas.transitionStep = 1; return;
                            }
                            if (GameCanvas.currentIndex == 1572) {
                                GameCanvas.currentIndex = 1574; GameCanvas.flags[48] = true;
                                GameCanvas.transitionStep = 1; return;
                            }
                            // 1596 and 1603 join at 1604 with flags[49] and a transition; both are
                            // in the third galleryReplay list.
                            if (GameCanvas.currentIndex == 1596 || GameCanvas.currentIndex == 1603) {
                                GameCanvas.currentIndex = 1604; GameCanvas.flags[49] = true;
                                GameCanvas.transitionStep = 1; return;
                            }
                            // 1615 and 1626 add 1 + statBonus + extraBonus to stats[8], setting
                            // flags[77] and flags[79], and keep scriptActive true. 1639 and 1651
                            // add the same amount but clear it.
                            if (GameCanvas.currentIndex == 1615) {
                                GameCanvas.currentIndex = 1616;
                                GameCanvas.flags[77] = true;
                                GameCanvas.transitionStep = 1;
                                GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                return;
                            }
                            if (GameCanvas.currentIndex == 1626) {
                                GameCanvas.currentIndex = 1627;
                                GameCanvas.flags[79] = true;
                                GameCanvas.transitionStep = 1;
                                GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                return;
                            }
                            if (GameCanvas.currentIndex == 275) {
                                GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.currentIndex = 276;
                                GameCanvas.flags[76] = true;
                                GameCanvas.transitionStep = 1;
                                return;
                            }
                            // 180 keeps its index, clears scriptActive and starts a transition. It
                            // is in the second galleryReplay list.
                            if (GameCanvas.currentIndex == 180) {
                                GameCanvas.scriptActive = false;
                                GameCanvas.transitionStep = 1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 95 || GameCanvas.currentIndex == 97) {
                                // These states keep their index, set inTown and block further input.
                                GameCanvas.inTown = true;
                                GameCanvas.scriptActive = false;
                                return;
                            }
                            if (GameCanvas.currentIndex == 106 || GameCanvas.currentIndex == 127 || GameCanvas.currentIndex == 112
                                    || GameCanvas.currentIndex == 120 || GameCanvas.currentIndex == 141 || GameCanvas.currentIndex == 134
                                    || GameCanvas.currentIndex == 152 || GameCanvas.currentIndex == 153 || GameCanvas.currentIndex == 154
                                    || GameCanvas.currentIndex == 155 || GameCanvas.currentIndex == 156 || GameCanvas.currentIndex == 277) {
                                // These states keep their index. An advance here only clears
                                // scriptActive, so other code has to move them on.
                                GameCanvas.scriptActive = false;
                                return;
                            }
                            // Choice openers, the partners ending in 0 and 1 of the closers
                            // further up. choiceActive is set and frameCounter restarts at 0; the
                            // index is kept and key 5 is blocked.
                            if (GameCanvas.currentIndex == 190 || GameCanvas.currentIndex == 191 || GameCanvas.currentIndex == 200
                                    || GameCanvas.currentIndex == 201 || GameCanvas.currentIndex == 210 || GameCanvas.currentIndex == 211
                                    || GameCanvas.currentIndex == 220 || GameCanvas.currentIndex == 221) {
                                GameCanvas.choiceActive = true;
                                GameCanvas.frameCounter = 0;
                                GameCanvas.scriptActive = false;
                                return;
                            }
                            // stat rewards: a matching tile type gives the larger bonus
                            if (GameCanvas.currentIndex == 284) {
                                // Example at 284 with statBonus 1 and extraBonus 0: slotKinds 3
                                // gives 285 and a gain of 2 + 1 = 3 on stats[6]. Any other kind
                                // gives 286 and 1 + 1 = 2. extraBonus is added on both paths after
                                // the choice.
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 3) {
                                    GameCanvas.currentIndex = 285;
                                    GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 286;
                                    GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[6] += GameCanvas.extraBonus;
                                // The chosen cell is marked with -1 in itemSlots after the
                                // reward, so the same selectedItem cell is marked as used.
                                // selectedItem must be a valid index of slotKinds and itemSlots
                                // when these states are reached.
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 364) {
                                // The kind tested follows the stat raised. Kind 3 is tested for
                                // stats[6] at 284, 298, 312, 325, 338 and 351. Kind 2 is tested
                                // for stats[7] at 364, 378, 392, 405, 418 and 431. Kind 1 is
                                // tested for stats[8] at every other reward branch, 444 to 591 and
                                // the 22xx twins.
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 2) {
                                    GameCanvas.currentIndex = 365;
                                    GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 366;
                                    GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 444) {
                                // In every reward branch the match gives source + 1 and the miss
                                // gives source + 2. The joins further up take both to source + 5
                                // on the next press. Example: 444 goes to 445 or 446, then to 449.
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 445;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 446;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 524) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 525;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 526;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 2228) {
                                // 2228 is the 22xx twin of 524, with the same kind test and gain.
                                // Its results 2229 and 2230 join at 2233, the twin of 529.
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 2229;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 2230;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 298) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 3) {
                                    GameCanvas.currentIndex = 299;
                                    GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 300;
                                    GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[6] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 378) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 2) {
                                    GameCanvas.currentIndex = 379;
                                    GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 380;
                                    GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 458) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 459;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 460;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 538) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 539;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 540;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 2242) {
                                // 2242 twins 538 in the same way. Its results join at 2247, which
                                // returns to 1856 where 543 returns to 152.
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 2243;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 2244;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 552) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 553;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 554;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 2256) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 2257;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 2258;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 565) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 566;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 567;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 2269) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 2270;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 2271;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 578) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 579;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 580;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 2282) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 2283;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 2284;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 591) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 592;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 593;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 2295) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 2296;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 2297;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 472) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 473;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 474;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 485) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 486;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 487;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 498) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 499;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 500;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 511) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 1) {
                                    GameCanvas.currentIndex = 512;
                                    GameCanvas.stats[8] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 513;
                                    GameCanvas.stats[8] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[8] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 392) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 2) {
                                    GameCanvas.currentIndex = 393;
                                    GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 394;
                                    GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 405) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 2) {
                                    GameCanvas.currentIndex = 406;
                                    GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 407;
                                    GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 418) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 2) {
                                    GameCanvas.currentIndex = 419;
                                    GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 420;
                                    GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 431) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 2) {
                                    GameCanvas.currentIndex = 432;
                                    GameCanvas.stats[7] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 433;
                                    GameCanvas.stats[7] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[7] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 312) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 3) {
                                    GameCanvas.currentIndex = 313;
                                    GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 314;
                                    GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[6] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 325) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 3) {
                                    GameCanvas.currentIndex = 326;
                                    GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 327;
                                    GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[6] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 338) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 3) {
                                    GameCanvas.currentIndex = 339;
                                    GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 340;
                                    GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[6] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            if (GameCanvas.currentIndex == 351) {
                                if (GameCanvas.slotKinds[GameCanvas.selectedItem] == 3) {
                                    GameCanvas.currentIndex = 352;
                                    GameCanvas.stats[6] += 2 + GameCanvas.statBonus;
                                } else {
                                    GameCanvas.currentIndex = 353;
                                    GameCanvas.stats[6] += 1 + GameCanvas.statBonus;
                                }
                                GameCanvas.stats[6] += GameCanvas.extraBonus;
                                GameCanvas.itemSlots[GameCanvas.selectedItem] = -1;
                                return;
                            }
                            // Any state not matched above moves on by one and keeps scriptActive
                            // true, so the next key 5 is handled from the new index. Example: 1666
                            // goes to 1667, and 1915 to 1916.
                            GameCanvas.currentIndex++;
                            // The list names the state being entered, not the one being left.
                            // Example: 11 becomes 12 with shakeStrength 3, and presses at 2000 and
                            // then 2001 shake on both arrivals. A listed state entered any other
                            // way, such as by a jump, gets no shake from this method.
                            if (GameCanvas.currentIndex == 12 || GameCanvas.currentIndex == 67 || GameCanvas.currentIndex == 632
                                    || GameCanvas.currentIndex == 1405 || GameCanvas.currentIndex == 1535 || GameCanvas.currentIndex == 1543
                                    || GameCanvas.currentIndex == 1577 || GameCanvas.currentIndex == 1581 || GameCanvas.currentIndex == 2001
                                    || GameCanvas.currentIndex == 2002) {
                                // This method writes shakeStrength nowhere else, and only with the
                                // value 3.
                                GameCanvas.shakeStrength = 3;
                            }
                        }
                    } else {
                        // The index does not change and scriptActive stays true. Each further key
                        // 5 press on these states sets redrawPending again, switches gameMode to
                        // 15 and restarts frameCounter at 0.
                        GameCanvas.redrawPending = true;
                        GameCanvas.gameMode = 15;
                        GameCanvas.frameCounter = 0;
                    }
                }
            } else {
                /* advance to the next page of dialog text if there is one */
                if ( GameCanvas.pageTyped ) {
                    // Pages through dialogText two lines at a time, with charsPerLine characters
                    // per line, and textPage holding the page number. The page advances only while
                    // the end of the next page still fits in the text. For example, with
                    // charsPerLine 16 and a 70-character text, page 0 moves to 1 because 1*2*16 =
                    // 32 <= 70. Page 1 moves to 2 because 2*32 = 64 <= 70. Page 2 stays put
                    // because 3*32 = 96 > 70. A null dialogText never pages.
                    if ( GameCanvas.dialogText != null && (GameCanvas.textPage+1)*2*GameCanvas.charsPerLine <= GameCanvas.dialogText.length() )
                        GameCanvas.textPage++; }
                // The first press with pageTyped false does not page; it only sets pageTyped. Paging
                // starts from the press after that.
                GameCanvas.pageTyped = true;
            }
        }
    }
}
