/*
 * Turns each key press into changes to the static game state in GameCanvas, and also loads and
 * draws the sprite data of one scene. handleKeyPress is the entry point. It records the current
 * index, applies the three size keys, then dispatches on gameMode. Inside play mode 1 it picks the
 * first open panel in a fixed priority and sets fields such as gameMode, loadTarget, currentIndex
 * and scriptActive, which other code reads on later frames. tryEnterState and selectOption move
 * currentIndex using menu tables and report whether they acted. The instance side works on its
 * own: readSceneData must run first to fill the sprite, group, box and frame arrays that
 * getFrameValue and drawGroup read.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

/**
 * The static members keep all their state in GameCanvas fields and in menuSlide, so a change made
 * while handling one screen is seen by every later call. The instance members hold the arrays of
 * one scene. These stay null, with zero counts, until readSceneData fills them.
 */
public final class SceneController
{
    /**
     * Compares currentIndex for exact equality. The lost-item notice uses it to find the entries
     * that should start a transition instead of resuming the script.
     */
    public static boolean currentStateIs(int index) {
        return GameCanvas.currentIndex == index;
    }

    /**
     * Each row of transitions is {menuPage, cursorRow, sequence index}. The first row matching
     * the current page and cursor row, whose sequence is achieved, moves currentIndex to column 2
     * of that sequence's entry in AnimationPlayer.galleryTable. It then marks a gallery replay and
     * returns true. An empty table returns false and changes nothing. The sequence index must be
     * valid for both achieved and galleryTable.
     */
    public static boolean tryEnterState(int[][] transitions) {
        for (int i = 0; i < transitions.length; i++) {
            // The && chain is evaluated left to right, so achieved is indexed only for a row whose
            // page and cursor row already match. Each row still needs at least three entries, or
            // reading column 2 throws.
            if (GameCanvas.menuPage == transitions[i][0]
                && GameCanvas.cursorRow == transitions[i][1]
                && GameCanvas.achieved[transitions[i][2]]
            ) {
                // Example: a matching row {3, 1, 7} with achieved[7] set loads galleryTable[7][2]
                // into currentIndex, whatever index was current before.
                GameCanvas.currentIndex = AnimationPlayer.galleryTable[transitions[i][2]][2];
                // galleryReplay is set here but never cleared, so a later false return leaves an
                // earlier true in place.
                GameCanvas.galleryReplay = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Jumps to the current shop's exit entry. The table maps currentShop 1 to 5 to indices 144,
     * 146, 147, 148 and 149, and currentShop 0 to 0. Any currentShop outside 0 to 5, such as the
     * reset value -1, throws ArrayIndexOutOfBoundsException.
     */
    private static void enterPurchaseState() {
        int[] purchaseStates = {0, 144, 146, 147, 148, 149};
        // Unlike the shop exit keys in handleKeyPress, this path neither resets cursorRow nor
        // rewrites dialogText. The exit menu therefore opens with whatever row and text were left
        // from before.
        GameCanvas.confirmLeave = true;
        GameCanvas.menuOpen = true;
        GameCanvas.menuPage = 0;
        // Example: currentShop 3 selects purchaseStates[3], which is 147. That is the same exit
        // entry the pawn-shop branch of handleKeyPress sets directly, so both routes reach one
        // entry.
        GameCanvas.currentIndex = purchaseStates[GameCanvas.currentShop];
    }

    /**
     * Acts only when both the state and the page match, and then always returns true. Cursor rows
     * 0 to 2 pick a target index, finish the entry and close the menu. Any other row turns to
     * nextPage and keeps the menu open.
     */
    public static boolean selectOption(int state, int page, int firstChoice, int secondChoice, int thirdChoice, int nextPage, int keyCode) {
        // A false return means nothing was changed: no index, no cursor row and no menu field.
        if (GameCanvas.currentIndex != state || GameCanvas.menuPage != page) {
            return false;
        }
        // The three choice rows run the same four assignments and differ only in the target index.
        // Resetting cursorRow to 0 makes the next menu start on its top row.
        if (GameCanvas.cursorRow == 0) {
            GameCanvas.currentIndex = firstChoice;
            GameCanvas.scriptActive = true;
            GameCanvas.cursorRow = 0;
            // With the menu closed and scriptActive set, play mode hands later keys to the script
            // step instead of the menu handler, provided inputLock is clear.
            GameCanvas.menuOpen = false;
        } else if (GameCanvas.cursorRow == 1) {
            GameCanvas.currentIndex = secondChoice;
            GameCanvas.scriptActive = true;
            GameCanvas.cursorRow = 0;
            GameCanvas.menuOpen = false;
        } else if (GameCanvas.cursorRow == 2) {
            GameCanvas.currentIndex = thirdChoice;
            GameCanvas.scriptActive = true;
            GameCanvas.cursorRow = 0;
            GameCanvas.menuOpen = false;
        } else {
            // The byte cast keeps only the low 8 bits, so a nextPage of 200 is stored as -56.
            GameCanvas.menuPage = (byte)nextPage;
            // Turning the page leaves menuOpen and scriptActive as they were and only rewinds the
            // cursor, so the new page shows from row 0 in the same open menu.
            GameCanvas.cursorRow = 0;
        }
        return true;
    }

    /**
     * Reads one scene in a fixed order: the sprite table; then, for each group, its parts,
     * hitboxes and attack boxes; then the frame table. Every count and value is a big-endian
     * signed 16-bit short, as DataInputStream reads it. A read error or an early end of stream is
     * thrown to the caller, and fields already assigned keep their new values, so a failed load
     * can leave a half-filled scene.
     */
    public final void readSceneData(final DataInputStream dataInputStream) throws Exception {
        // A negative count from the stream makes the array allocation below throw
        // NegativeArraySizeException. A count of 0 gives an empty sprite table, and the loop reads
        // nothing.
        this.spriteCount = dataInputStream.readShort();
        // Each sprite takes five slots in this order: image id, source x, source y, width, height.
        // drawGroup reads them in the same order. Example: sprite 3 occupies slots 15 to 19.
        this.spriteData = new short[this.spriteCount * 5];
        for (int i = 0; i < this.spriteCount; ++i) {
            this.spriteData[i * 5 + 0] = dataInputStream.readShort();
            this.spriteData[i * 5 + 1] = dataInputStream.readShort();
            this.spriteData[i * 5 + 2] = dataInputStream.readShort();
            this.spriteData[i * 5 + 3] = dataInputStream.readShort();
            this.spriteData[i * 5 + 4] = dataInputStream.readShort();
        }
        this.groupCount = dataInputStream.readShort();
        this.groupSprites = new short[this.groupCount][];
        this.hitboxes = new short[this.groupCount][];
        this.attackBoxes = new short[this.groupCount][];
        // Each group's parts, hitboxes and attack boxes are stored at the same position j. Group
        // numbers passed to drawGroup are therefore zero-based positions in read order.
        for (int j = 0; j < this.groupCount; ++j) {
            // spriteTotal is local and counts only this group's parts. Each part takes four slots:
            // sprite index, x offset, y offset, transform.
            final short spriteTotal = dataInputStream.readShort();
            this.groupSprites[j] = new short[spriteTotal * 4];
            for (int k = 0; k < spriteTotal; ++k) {
                this.groupSprites[j][k * 4 + 0] = dataInputStream.readShort();
                this.groupSprites[j][k * 4 + 1] = dataInputStream.readShort();
                this.groupSprites[j][k * 4 + 2] = dataInputStream.readShort();
                this.groupSprites[j][k * 4 + 3] = dataInputStream.readShort();
            }
            // hitboxCount is an instance field and is overwritten for every group, so after
            // loading it holds only the last group's count. A count of 0 stores a one-element
            // array holding 0 instead of an empty array, so slot 0 can be read for every group.
            // With a count of 2 the array has 8 slots.
            this.hitboxCount = dataInputStream.readShort();
            (this.hitboxes[j] = new short[(this.hitboxCount != 0) ? (this.hitboxCount * 4) : 1])[0] = 0;
            // Boxes are read four shorts at a time into consecutive slots, so box b fills slots 4b
            // to 4b + 3.
            for (int box = 0; box < this.hitboxCount; ++box) {
                for (int part = 0; part < 4; ++part) {
                    this.hitboxes[j][box * 4 + part] = dataInputStream.readShort();
                }
            }
            // Attack boxes use the same layout and zero-count rule as hitboxes. attackBoxCount
            // likewise ends up holding the last group's count.
            this.attackBoxCount = dataInputStream.readShort();
            (this.attackBoxes[j] = new short[(this.attackBoxCount != 0) ? (this.attackBoxCount * 4) : 1])[0] = 0;
            for (int box = 0; box < this.attackBoxCount; ++box) {
                for (int part = 0; part < 4; ++part) {
                    this.attackBoxes[j][box * 4 + part] = dataInputStream.readShort();
                }
            }
        }
        // The frame table is jagged: frameCount rows, and each row's length is read just before
        // that row's values.
        this.frameCount = dataInputStream.readShort();
        this.frameValues = new short[this.frameCount][];
        // flag stored in the data but not used
        dataInputStream.readBoolean();
        // The flag read above sits between the row count and the first row. It must still be
        // consumed even though its value is dropped, or every later short would be read one byte
        // out of step.
        for (int row = 0; row < this.frameCount; ++row) {
            final short valueCount = dataInputStream.readShort();
            // A row length of 0 is allowed and gives an empty row, for which getFrameValue returns
            // -1 at every column. A negative length throws on allocation.
            this.frameValues[row] = new short[valueCount];
            for (int col = 0; col < valueCount; ++col) {
                this.frameValues[row][col] = dataInputStream.readShort();
            }
        }
    }

    /**
     * Starts at 4, the value handleKeyPress puts back whenever the menu is closed.
     */
    public static byte menuSlide = 4;
    /**
     * Number of sprites read by readSceneData; 0 until then.
     */
    public int spriteCount;
    /**
     * Flat sprite table with five shorts per sprite, indexed as sprite * 5 + field.
     */
    public short[] spriteData;
    /**
     * Number of groups. drawGroup's group argument must lie in 0 to groupCount - 1.
     */
    public int groupCount;
    /**
     * For each group, its parts as runs of four shorts: sprite index, x offset, y offset,
     * transform.
     */
    public short[][] groupSprites;
    /**
     * Row count of frameValues. getFrameValue treats any row outside 0 to frameCount - 1 as
     * missing.
     */
    public int frameCount;
    /**
     * Rows of frame values, each with its own length taken from the stream.
     */
    public short[][] frameValues;
    /**
     * Holds the count read for the last group, not a per-group value.
     */
    public short hitboxCount;
    /**
     * Like hitboxCount, holds the last group's attack-box count.
     */
    public short attackBoxCount;
    /**
     * For each group, its boxes as runs of four shorts. A group with no boxes gets a length-1
     * array holding 0.
     */
    public short[][] hitboxes;
    /**
     * Same layout as hitboxes, for attack boxes.
     */
    public short[][] attackBoxes;

    /**
     * Returns the stored short widened to int, or -1 when the row or column is out of range, so a
     * stored -1 cannot be told apart from a miss. Before readSceneData runs, frameCount is 0, so
     * every call returns -1 without touching the still-null rows. Example: with row 2 holding
     * three values, getFrameValue(2, 5) and getFrameValue(2, -1) both give -1.
     */
    public final int getFrameValue(final int row, final int col) {
        if (row < 0 || row >= this.frameCount) {
            return -1;
        }
        if (col >= 0 && col < this.frameValues[row].length) {
            return this.frameValues[row][col];
        }
        return -1;
    }

    // flips the lowest bit of the transform (mirrors it for a flipped draw)
    private static int swapLowBit(final int value) {
        // Example: transform 2 gives (2 & ~1) | (2 ^ 1) = 2 | 3 = 3, and 3 gives 2 | 2 = 2. The
        // result equals value ^ 1 for every input, so applying it twice restores the original.
        return (value & 0xFFFFFFFE) | (value ^ 0x1);
    }

    /**
     * Draws every part of one group as a clipped sub-image taken from spriteData, anchored at x
     * and y. The group must lie in 0 to groupCount - 1, and readSceneData must have run first.
     * Every sprite index in the group must also fit the sprite table, or the array reads throw.
     */
    public final void drawGroup(final int x, final int y, final int group, final boolean flipped) {
        final short[] parts = this.groupSprites[group];
        for (int i = 0; i < parts.length; i += 4) {
            // The & 0xFFFF masks read sprite indices, image ids, source positions and sizes as
            // unsigned 0 to 65535, so a stored -1 becomes 65535. Offsets stay signed, so a part
            // can sit left of or above the anchor.
            final int spriteIndex = parts[i + 0] & 0xFFFF;
            final short offsetX = parts[i + 1];
            final short offsetY = parts[i + 2];
            // The transform stays signed and passes through unchanged, except for the low-bit flip
            // in a flipped draw.
            final int transform = parts[i + 3];
            final int imageId = this.spriteData[spriteIndex * 5 + 0] & 0xFFFF;
            final int srcX = this.spriteData[spriteIndex * 5 + 1] & 0xFFFF;
            final int srcY = this.spriteData[spriteIndex * 5 + 2] & 0xFFFF;
            final int width = this.spriteData[spriteIndex * 5 + 3] & 0xFFFF;
            final int height = this.spriteData[spriteIndex * 5 + 4] & 0xFFFF;
            // A flipped part is mirrored about the vertical line at x: its left edge moves to x -
            // (offsetX + width). Example: with x 100, offset 10 and width 20, the part covers 110
            // to 130 normally and 70 to 90 when flipped. The y position is the same either way.
            if (flipped) {
                StageLoader.drawClippedImage(x - (offsetX + width), y + offsetY, srcX, srcY, width, height, swapLowBit(transform), imageId);
            }
            else {
                StageLoader.drawClippedImage(x + offsetX, y + offsetY, srcX, srcY, width, height, transform, imageId);
            }
        }
    }

    /**
     * Handles one key code by changing GameCanvas state. It returns nothing, so callers see the
     * outcome only through those fields. Canvas.KEY_NUM0 to KEY_NUM9 are the character codes of
     * the digits '0' to '9', so they never collide with the small raw codes 1 to 7 tested
     * alongside them. Throughout, code 1 pairs with KEY_NUM2, 2 with KEY_NUM8, 3 with KEY_NUM4, 4
     * with KEY_NUM6 and 5 with KEY_NUM5, and the pairs act as up, down, left, right and confirm.
     */
    public static void handleKeyPress(final int keyCode) {
        // keyIndex is taken before any branch can move currentIndex. It holds the index that was
        // current when the key arrived, even when this press jumps elsewhere.
        GameCanvas.keyIndex = GameCanvas.currentIndex;
        // Keys reach the handlers below only when no menu is open, or while one is open once
        // menuSlide is 0.
        if (!GameCanvas.menuOpen) {
            SceneController.menuSlide = 4;
        }
        // A key dropped here has still updated keyIndex, because that assignment runs before this
        // check.
        if (GameCanvas.menuOpen && SceneController.menuSlide != 0) {
            return;
        }
        // The size keys act in every mode, even during a shake or a transition, because they come
        // before any mode or panel check. KEY_NUM1 narrows logicalWidth, and KEY_NUM3 and KEY_NUM9
        // move logicalHeight down and up by one, with no limit either way. They do not return, so
        // the same press can also act in the current mode.
        if (keyCode == Canvas.KEY_NUM1) {
            --GameCanvas.logicalWidth;
        }
        if (keyCode == Canvas.KEY_NUM3) {
            --GameCanvas.logicalHeight;
        }
        if (keyCode == Canvas.KEY_NUM9) {
            ++GameCanvas.logicalHeight;
        }
        // Mode 10 reacts only to raw code 6, which moves to mode 5 with frameCounter 0 and
        // screenCenter 123. Every other key is ignored there, including a confirm while a reward
        // notice is pending, because this test comes before the reward check.
        if (GameCanvas.gameMode == 10) {
            if (keyCode == 6) {
                GameCanvas.gameMode = 5;
                GameCanvas.frameCounter = 0;
                GameCanvas.screenCenter = 123;
            }
        }
        else if (GameCanvas.gameMode != 21) {
            // Mode 21 skips everything from here on. In every other mode the reward notice comes
            // first: while hasItemReward is set, only a confirm acts, clearing the flag. All other
            // keys are swallowed because every mode handler sits in the else branch.
            if (GameCanvas.hasItemReward) {
                if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                    GameCanvas.hasItemReward = false;
                }
            }
            else if (GameCanvas.gameMode != 19) {
                // Mode 19 is skipped in the same way as 21 once the reward notice is gone. Mode 16
                // is a menu of two rows, or three when bonusUnlocked or hasSave is set. Up and
                // down wrap within that count and set animTimer to 11.
                if (GameCanvas.gameMode == 16) {
                    if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                        // Example: with neither flag set, up from row 0 lands on 1; with either
                        // flag set, it lands on 2.
                        GameCanvas.menuIndex = (byte)((GameCanvas.menuIndex > 0) ? (GameCanvas.menuIndex - 1) : ((GameCanvas.bonusUnlocked || GameCanvas.hasSave) ? 2 : 1));
                        GameCanvas.animTimer = 11;
                    }
                    else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                        // Example: with the third row present, down from 2 wraps to 0; without it,
                        // down from 1 wraps to 0.
                        GameCanvas.menuIndex = (byte)((GameCanvas.menuIndex < ((GameCanvas.bonusUnlocked || GameCanvas.hasSave) ? 2 : 1)) ? (GameCanvas.menuIndex + 1) : 0);
                        GameCanvas.animTimer = 11;
                    }
                    else if (keyCode == 6 || keyCode == 5 || keyCode == Canvas.KEY_NUM5) {
                        // Row 0 starts a new game at index 2220 with a transition. Mode 1 and the
                        // index are set before resetGame is called.
                        if (GameCanvas.menuIndex == 0) {
                            GameCanvas.gameMode = 1;
                            GameCanvas.transitionStep = 1;
                            GameCanvas.currentIndex = 2220;
                            GameCanvas.resetGame();
                        }
                        else if (GameCanvas.menuIndex == 1) {
                            // Row 1 continues from the stored record at index 2219 when
                            // hasSaveRecord reports one, loading it after mode 1 is set. Without a
                            // record it takes exactly the same new-game steps as row 0.
                            if (GameCanvas.hasSaveRecord()) {
                                GameCanvas.gameMode = 1;
                                GameCanvas.loadGame();
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 2219;
                            }
                            else {
                                GameCanvas.gameMode = 1;
                                GameCanvas.transitionStep = 1;
                                GameCanvas.currentIndex = 2220;
                                GameCanvas.resetGame();
                            }
                        }
                        else if (GameCanvas.bonusUnlocked || GameCanvas.hasSave) {
                            // Row 2 starts hard mode at index 2302. It loads the stored record
                            // when there is one and does not call resetGame. If row 2 is confirmed
                            // with both flags clear, nothing starts, but the two flags below are
                            // still cleared.
                            GameCanvas.currentIndex = 2302;
                            GameCanvas.gameMode = 1;
                            GameCanvas.transitionStep = 1;
                            GameCanvas.hardMode = true;
                            if (GameCanvas.hasSaveRecord()) {
                                GameCanvas.loadGame();
                            }
                        }
                        // These two run for every confirm on this menu, so play begins with the
                        // script inactive and the home grid closed.
                        GameCanvas.scriptActive = false;
                        GameCanvas.gridOpen = false;
                    }
                    else if (keyCode == 7 || keyCode == Canvas.KEY_NUM7) {
                        // Key 7 backs out through mode 3 with loadStep 0 and loadTarget 1. This is
                        // the same setting the other screens use when they back out after naming
                        // mode 5.
                        GameCanvas.gameMode = 5;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 1;
                    }
                }
                else if (GameCanvas.gameMode == 15) {
                    // Mode 15 accepts its confirm only when frameCounter is exactly 67, so presses
                    // on any other frame do nothing. The accepted press saves, clears isNewGame,
                    // marks hasSave, and heads for mode 3 with loadTarget 1 and frameDelay 50.
                    if ((keyCode == 7 || keyCode == 5 || keyCode == Canvas.KEY_NUM5) && GameCanvas.frameCounter == 67) {
                        GameCanvas.saveGame();
                        GameCanvas.frameCounter = 0;
                        GameCanvas.isNewGame = false;
                        GameCanvas.hasSave = true;
                        GameCanvas.gameMode = 5;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 1;
                        GameCanvas.frameDelay = 50L;
                    }
                }
                else if (GameCanvas.gameMode == 8) {
                    if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                        // The bound is checked before the step, so helpScroll can pass either
                        // limit by up to one step. With scrollStep 10, -5 goes to 5 and -1220 goes
                        // to -1230.
                        if (GameCanvas.helpScroll < 0) {
                            GameCanvas.helpScroll += GameCanvas.scrollStep;
                        }
                    }
                    else if ((keyCode == Canvas.KEY_NUM8 || keyCode == 2) && GameCanvas.helpScroll > -1226) {
                        GameCanvas.helpScroll -= GameCanvas.scrollStep;
                    }
                    // The exit test follows the scroll test rather than sitting in an else, but no
                    // exit key is also a scroll key, so one press never does both. Leaving resets
                    // helpScroll to 0, so the help text reopens at the top.
                    if (keyCode == 6 || keyCode == 7 || keyCode == Canvas.KEY_NUM7) {
                        byte loadTarget;
                        // fromPlayMenu decides where backing out leads: the in-play menu (loadTarget 7)
                        // when set, the recall and help menu (loadTarget 4) otherwise.
                        if (!GameCanvas.fromPlayMenu) {
                            GameCanvas.menuIndex = 0;
                            GameCanvas.gameMode = 17;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            loadTarget = 4;
                        }
                        else {
                            GameCanvas.gameMode = 20;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            loadTarget = 7;
                        }
                        GameCanvas.loadTarget = loadTarget;
                        GameCanvas.animTimer = 11;
                        GameCanvas.helpScroll = 0;
                    }
                }
                else if (GameCanvas.gameMode == 9) {
                    // Mode 9 has no keys other than back. It differs from help only in returning
                    // with loadTarget 1 instead of 4 when fromPlayMenu is clear, and it does not
                    // touch helpScroll.
                    if (keyCode == 6 || keyCode == 7 || keyCode == Canvas.KEY_NUM7) {
                        byte loadTarget;
                        if (!GameCanvas.fromPlayMenu) {
                            GameCanvas.menuIndex = 0;
                            GameCanvas.gameMode = 5;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            loadTarget = 1;
                        }
                        else {
                            GameCanvas.gameMode = 20;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            loadTarget = 7;
                        }
                        GameCanvas.loadTarget = loadTarget;
                        GameCanvas.animTimer = 11;
                    }
                }
                else if (GameCanvas.gameMode == 7) {
                    // Up turns musicOn on without starting a track or sending a level here. Down
                    // turns it off and stops the current track at once.
                    if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                        GameCanvas.musicOn = true;
                    }
                    else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                        GameCanvas.musicOn = false;
                        GameCanvas.stopTrack();
                    }
                    else if (keyCode == Canvas.KEY_NUM4 || keyCode == 3) {
                        // volumeStep is the volume step, 0 to 4. The level sent is volumeStep *
                        // volumeStepSize + 30, so step 0 always gives 30, and with a volumeStepSize
                        // of 10 step 4 gives 70.
                        if (GameCanvas.volumeStep > 0) {
                            --GameCanvas.volumeStep;
                        }
                        // frameCounter is set to -3 even when volumeStep was already 0 and did not
                        // change.
                        GameCanvas.frameCounter = -3;
                        // Without volumeControl only volumeStep changes, and no level is sent. The
                        // same check guards every setLevel call in this method.
                        if (GameCanvas.volumeControl != null) {
                            GameCanvas.volumeControl.setLevel(GameCanvas.volumeStep * GameCanvas.volumeStepSize + 30);
                        }
                    }
                    else if (keyCode == Canvas.KEY_NUM6 || keyCode == 4) {
                        // Right raises volumeStep to at most 4. With volumeStepSize 10, the last
                        // step moves the level from 60 to 70. frameCounter becomes 3 even at the
                        // limit.
                        if (GameCanvas.volumeStep < 4) {
                            ++GameCanvas.volumeStep;
                        }
                        GameCanvas.frameCounter = 3;
                        if (GameCanvas.volumeControl != null) {
                            GameCanvas.volumeControl.setLevel(GameCanvas.volumeStep * GameCanvas.volumeStepSize + 30);
                        }
                    }
                    else if (keyCode == 6 || keyCode == 7 || keyCode == Canvas.KEY_NUM7) {
                        byte loadTarget;
                        // Backing out goes to the in-play menu when fromPlayMenu is set and to the
                        // title route otherwise. fromPlayMenu itself is left unchanged.
                        if (!GameCanvas.fromPlayMenu) {
                            GameCanvas.gameMode = 5;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            loadTarget = 1;
                        }
                        else {
                            GameCanvas.gameMode = 20;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            loadTarget = 7;
                        }
                        GameCanvas.loadTarget = loadTarget;
                        GameCanvas.animTimer = 11;
                    }
                }
                else if (GameCanvas.gameMode == 11) {
                    // Mode 11 takes keys only while askMusic is set, and each answer clears it, so
                    // the question is answered once. Any other key leaves the question open.
                    if (!GameCanvas.askMusic) {
                        return;
                    }
                    // Raw code 6 turns music on and sends the level for the current volumeStep.
                    if (keyCode == 6) {
                        GameCanvas.askMusic = false;
                        GameCanvas.musicOn = true;
                        if (GameCanvas.volumeControl != null) {
                            GameCanvas.volumeControl.setLevel(GameCanvas.volumeStep * GameCanvas.volumeStepSize + 30);
                        }
                    }
                    else if (keyCode == 7) {
                        // Raw code 7 turns music off and stops the track, yet still sets
                        // volumeStep to 4 and sends that level. volumeStep is 4 afterwards,
                        // whichever answer came before.
                        GameCanvas.askMusic = false;
                        GameCanvas.musicOn = false;
                        GameCanvas.stopTrack();
                        GameCanvas.volumeStep = 4;
                        if (GameCanvas.volumeControl != null) {
                            GameCanvas.volumeControl.setLevel(GameCanvas.volumeStep * GameCanvas.volumeStepSize + 30);
                        }
                    }
                }
                else if (GameCanvas.gameMode == 20) {
                    // Mode 20 is a four-row menu, and every move sets animTimer to 11.
                    if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                        GameCanvas.animTimer = 11;
                        // playMenuIndex wraps over four rows, 0 to 3.
                        if (GameCanvas.playMenuIndex > 0) {
                            --GameCanvas.playMenuIndex;
                        }
                        else {
                            GameCanvas.playMenuIndex = 3;
                        }
                    }
                    else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                        GameCanvas.animTimer = 11;
                        if (GameCanvas.playMenuIndex < 3) {
                            ++GameCanvas.playMenuIndex;
                        }
                        else {
                            GameCanvas.playMenuIndex = 0;
                        }
                    }
                    else if (keyCode == 7) {
                        // Raw code 7 resumes play through mode 3 with loadTarget 6 and clears
                        // fromPlayMenu and the row, the same as row 0 below.
                        GameCanvas.gameMode = 1;
                        GameCanvas.playMenuIndex = 0;
                        GameCanvas.fromPlayMenu = false;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 6;
                    }
                    else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5 || keyCode == 6) {
                        // Rows 1 and 2 open sound options and help without clearing fromPlayMenu;
                        // those screens read it when backing out. Row 3 switches straight to mode
                        // 24 with no load step.
                        switch (GameCanvas.playMenuIndex) {
                            case 0: {
                                GameCanvas.fromPlayMenu = false;
                                GameCanvas.gameMode = 1;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 6;
                                break;
                            }
                            case 1: {
                                GameCanvas.menuIndex = 0;
                                GameCanvas.gameMode = 7;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 2;
                                break;
                            }
                            case 2: {
                                GameCanvas.gameMode = 8;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 5;
                                break;
                            }
                            case 3: {
                                GameCanvas.gameMode = 24;
                                break;
                            }
                        }
                        // The row is reset after every confirm, so the menu reopens on row 0.
                        GameCanvas.playMenuIndex = 0;
                    }
                }
                else if (GameCanvas.gameMode == 5) {
                    // Mode 5 is the six-row title menu. Its moves set animTimer to 11 and wrap at
                    // both ends.
                    if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                        GameCanvas.animTimer = 11;
                        // mainMenuIndex wraps over six rows, 0 to 5.
                        if (GameCanvas.mainMenuIndex > 0) {
                            --GameCanvas.mainMenuIndex;
                        }
                        else {
                            GameCanvas.mainMenuIndex = 5;
                        }
                    }
                    else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                        GameCanvas.animTimer = 11;
                        if (GameCanvas.mainMenuIndex < 5) {
                            ++GameCanvas.mainMenuIndex;
                        }
                        else {
                            GameCanvas.mainMenuIndex = 0;
                        }
                    }
                    else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5 || keyCode == 6) {
                        // Row 0 goes to mode 3 with loadTarget 0, and row 5 switches straight to
                        // mode 23 with no load step. Row 1 calls openUrl and then GMIDlet.quit, in
                        // that order. Rows 2 to 4 go through mode 3 with loadTargets 2, 4 and 3.
                        switch (GameCanvas.mainMenuIndex) {
                            case 0: {
                                GameCanvas.menuIndex = 0;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 0;
                                break;
                            }
                            case 1: {
                                GameCanvas.openUrl();
                                GMIDlet.quit();
                                break;
                            }
                            case 2: {
                                GameCanvas.gameMode = 7;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 2;
                                break;
                            }
                            case 3: {
                                GameCanvas.menuIndex = 0;
                                GameCanvas.gameMode = 17;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 4;
                                break;
                            }
                            case 4: {
                                GameCanvas.gameMode = 9;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 3;
                                break;
                            }
                            case 5: {
                                GameCanvas.gameMode = 23;
                                break;
                            }
                        }
                        // menuIndex is cleared after any confirm, so the next menu reached from
                        // here starts at its first row.
                        GameCanvas.menuIndex = 0;
                    }
                }
                else if (GameCanvas.gameMode == 17) {
                    // Mode 17 is a two-row menu: up and down both just toggle between rows 0 and
                    // 1, and each sets animTimer to 11.
                    if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                        GameCanvas.menuIndex = (byte)((GameCanvas.menuIndex > 0) ? (GameCanvas.menuIndex - 1) : 1);
                        GameCanvas.animTimer = 11;
                    }
                    else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                        GameCanvas.menuIndex = (byte)((GameCanvas.menuIndex < 1) ? (GameCanvas.menuIndex + 1) : 0);
                        GameCanvas.animTimer = 11;
                    }
                    else if (keyCode == 6 || keyCode == 5 || keyCode == Canvas.KEY_NUM5) {
                        // Row 0 enters play at index 2178 with inGallery set. The battle confirm
                        // further down sends inGallery play to index 2211.
                        if (GameCanvas.menuIndex == 0) {
                            GameCanvas.gameMode = 1;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            GameCanvas.loadTarget = 6;
                            GameCanvas.inGallery = true;
                            GameCanvas.currentIndex = 2178;
                            GameCanvas.scriptActive = true;
                            GameCanvas.transitionStep = 0;
                        }
                        else {
                            // Row 1 opens help through mode 3 with loadTarget 5, without setting
                            // inGallery.
                            GameCanvas.gameMode = 8;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            GameCanvas.loadTarget = 5;
                        }
                    }
                    else if (keyCode == 7 || keyCode == Canvas.KEY_NUM7) {
                        byte loadTarget;
                        // Back goes to the title route or to the in-play menu depending on
                        // fromPlayMenu, the same rule sound options and help follow.
                        if (!GameCanvas.fromPlayMenu) {
                            GameCanvas.gameMode = 5;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            loadTarget = 1;
                        }
                        else {
                            GameCanvas.gameMode = 20;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            loadTarget = 7;
                        }
                        GameCanvas.loadTarget = loadTarget;
                        GameCanvas.animTimer = 11;
                    }
                }
                else if (GameCanvas.gameMode == 50) {
                    // Mode 50 resumes only on raw code 7: gameMode goes back to previousScreen and
                    // animTick is set to lastTime. Every branch of this method that enters mode 50
                    // first stores gameMode while it is 1, so resuming returns to play.
                    if (keyCode == 7) {
                        GameCanvas.gameMode = GameCanvas.previousScreen;
                        GameCanvas.animTick = GameCanvas.lastTime;
                    }
                }
                else if (GameCanvas.gameMode == 1) {
                    // In play (mode 1) every key is dropped while a shake, a transition, an
                    // animFrame3 step, or a fade on the home grid is running.
                    if (GameCanvas.shakeStrength != 0 || GameCanvas.transitionStep != 0 || GameCanvas.animFrame3 != 0 || (GameCanvas.fadeOutStep != 0 && GameCanvas.gridOpen)) {
                        return;
                    }
                    // Any key that gets this far starts a fade-out when the home grid is not open,
                    // including keys that do nothing else.
                    if (!GameCanvas.gridOpen) {
                        GameCanvas.fadeOutStep = 1;
                    }
                    // Keys 6 and 7 are taken before the menu, the reward notice, and every panel
                    // below.
                    if (keyCode == 6) {
                        // From play, this is the route into the in-play menu: mode 3 with loadStep
                        // 0 and loadTarget 7. fromPlayMenu is not changed here.
                        GameCanvas.gameMode = 20;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 7;
                        return;
                    }
                    if (keyCode == 7) {
                        // Pausing calls stopTrack, and the resume path in mode 50 does not restart
                        // any track.
                        GameCanvas.previousScreen = GameCanvas.gameMode;
                        GameCanvas.gameMode = 50;
                        GameCanvas.stopTrack();
                        return;
                    }
                    // States are checked in this fixed order: menu, reward, item list,
                    // script, lost item, home grid, work, town, then the remaining panels. The
                    // first one that applies takes the key.
                    if (GameCanvas.menuOpen) {
                        // The menu handler is reached only when menuSlide is 0. The earlier guard
                        // has already dropped keys for an open menu with any other menuSlide.
                        KeyInputHandler.handleKeyPress(keyCode);
                        return;
                    }
                    if (GameCanvas.hasItemReward) {
                        if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                            GameCanvas.hasItemReward = false;
                        }
                        return;
                    }
                    // The item list is checked before the script step, so while it is open the
                    // script does not advance, even with scriptActive set.
                    if (GameCanvas.itemListOpen) {
                        // Up and down move through the item list and reset the info paging, so
                        // each newly selected item shows its text from the first page with
                        // infoRead clear.
                        if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                            GameCanvas.moveItemSelection(2);
                            GameCanvas.infoRead = false;
                            GameCanvas.infoPage = 0;
                            return;
                        }
                        if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                            GameCanvas.moveItemSelection(1);
                            GameCanvas.infoRead = false;
                            GameCanvas.infoPage = 0;
                            return;
                        }
                        if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                            // With noItems in town, confirm closes the empty list, clears noItems
                            // and hands control back to the script.
                            if (GameCanvas.noItems && GameCanvas.inTown) {
                                GameCanvas.scriptActive = true;
                                GameCanvas.itemListOpen = false;
                                GameCanvas.noItems = false;
                                // step back from the choice entry to the entry that opened it
                                if (GameCanvas.currentIndex == 290) {
                                    // Each mapping subtracts exactly 2, for example 290 to 288 and
                                    // 2234 to 2232. No target is also a source, so at most one of
                                    // these checks fires even though they run in sequence.
                                    GameCanvas.currentIndex = 288;
                                }
                                if (GameCanvas.currentIndex == 370) {
                                    GameCanvas.currentIndex = 368;
                                }
                                if (GameCanvas.currentIndex == 450) {
                                    GameCanvas.currentIndex = 448;
                                }
                                if (GameCanvas.currentIndex == 530) {
                                    GameCanvas.currentIndex = 528;
                                }
                                if (GameCanvas.currentIndex == 2234) {
                                    GameCanvas.currentIndex = 2232;
                                }
                                if (GameCanvas.currentIndex == 304) {
                                    GameCanvas.currentIndex = 302;
                                }
                                if (GameCanvas.currentIndex == 384) {
                                    GameCanvas.currentIndex = 382;
                                }
                                if (GameCanvas.currentIndex == 464) {
                                    GameCanvas.currentIndex = 462;
                                }
                                if (GameCanvas.currentIndex == 544) {
                                    GameCanvas.currentIndex = 542;
                                }
                                if (GameCanvas.currentIndex == 2248) {
                                    GameCanvas.currentIndex = 2246;
                                }
                                if (GameCanvas.currentIndex == 558) {
                                    GameCanvas.currentIndex = 556;
                                }
                                if (GameCanvas.currentIndex == 2262) {
                                    GameCanvas.currentIndex = 2260;
                                }
                                if (GameCanvas.currentIndex == 571) {
                                    GameCanvas.currentIndex = 569;
                                }
                                if (GameCanvas.currentIndex == 2275) {
                                    GameCanvas.currentIndex = 2273;
                                }
                                if (GameCanvas.currentIndex == 584) {
                                    GameCanvas.currentIndex = 582;
                                }
                                if (GameCanvas.currentIndex == 2288) {
                                    GameCanvas.currentIndex = 2286;
                                }
                                if (GameCanvas.currentIndex == 597) {
                                    GameCanvas.currentIndex = 595;
                                }
                                if (GameCanvas.currentIndex == 2301) {
                                    GameCanvas.currentIndex = 2299;
                                }
                                if (GameCanvas.currentIndex == 478) {
                                    GameCanvas.currentIndex = 476;
                                }
                                if (GameCanvas.currentIndex == 491) {
                                    GameCanvas.currentIndex = 489;
                                }
                                if (GameCanvas.currentIndex == 504) {
                                    GameCanvas.currentIndex = 502;
                                }
                                if (GameCanvas.currentIndex == 517) {
                                    GameCanvas.currentIndex = 515;
                                }
                                if (GameCanvas.currentIndex == 398) {
                                    GameCanvas.currentIndex = 396;
                                }
                                if (GameCanvas.currentIndex == 411) {
                                    GameCanvas.currentIndex = 409;
                                }
                                if (GameCanvas.currentIndex == 424) {
                                    GameCanvas.currentIndex = 422;
                                }
                                if (GameCanvas.currentIndex == 437) {
                                    GameCanvas.currentIndex = 435;
                                }
                                if (GameCanvas.currentIndex == 318) {
                                    GameCanvas.currentIndex = 316;
                                }
                                if (GameCanvas.currentIndex == 331) {
                                    GameCanvas.currentIndex = 329;
                                }
                                if (GameCanvas.currentIndex == 344) {
                                    GameCanvas.currentIndex = 342;
                                }
                                if (GameCanvas.currentIndex == 357) {
                                    GameCanvas.currentIndex = 355;
                                }
                                // An index that is not in the list above keeps its value. The
                                // script still resumes because scriptActive was set.
                                GameCanvas.infoRead = false;
                                GameCanvas.infoPage = 0;
                                return;
                            }
                            // When infoRead is set, confirm in town reopens the menu at page 0 and
                            // pauses the script. Outside town it does nothing.
                            if (GameCanvas.infoRead) {
                                if (GameCanvas.inTown) {
                                    GameCanvas.scriptActive = false;
                                    GameCanvas.menuOpen = true;
                                    GameCanvas.menuPage = 0;
                                }
                            }
                            else if (!GameCanvas.infoPageTyped) {
                                GameCanvas.infoPageTyped = true;
                            }
                            else if (GameCanvas.infoText != null && (GameCanvas.infoPage + 1) * 2 * GameCanvas.charsPerLine <= GameCanvas.infoText.length()) {
                                // Each page shows two lines of charsPerLine characters, and a page
                                // turns only while the next page's first character lies inside the
                                // text. Example: with charsPerLine 10 and a 45-character text,
                                // pages 0, 1 and 2 can be reached because 20 and 40 are at most
                                // 45, but page 3 cannot because 60 is more. A null infoText never
                                // turns a page.
                                ++GameCanvas.infoPage;
                                GameCanvas.infoPageTyped = true;
                            }
                            return;
                        }
                        // KEY_NUM7 outside town just closes the list and resets its paging. In
                        // town it also closes the menu and resumes the script one step back, with
                        // cursorRow at 0.
                        if (keyCode == 6 || keyCode == Canvas.KEY_NUM7) {
                            if (!GameCanvas.inTown) {
                                GameCanvas.itemListOpen = false;
                                GameCanvas.infoRead = false;
                                GameCanvas.infoPage = 0;
                                return;
                            }
                            GameCanvas.menuOpen = false;
                            GameCanvas.scriptActive = true;
                            GameCanvas.itemListOpen = false;
                            GameCanvas.cursorRow = 0;
                            // Indices up to 358 step back by one and higher ones by two, so 357
                            // becomes 356 and 359 becomes 357.
                            GameCanvas.currentIndex -= (GameCanvas.currentIndex <= 358) ? 1 : 2;
                        }
                        return;
                    }
                    else if (GameCanvas.scriptActive && !GameCanvas.inputLock) {
                        // While inputLock is set, the script step is skipped and the key falls
                        // through to the lost-item notice and the panels below.
                        GameStateMachine.advanceState(keyCode);
                        return;
                    }
                    if (GameCanvas.hasLostItem) {
                        // Confirm on the lost-item notice unlocks input and resumes the script. At
                        // 291, 371, 451, 531 and 2235 it starts a transition instead and leaves
                        // the script inactive. Other keys are swallowed while the notice shows.
                        if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                            GameCanvas.inputLock = false;
                            GameCanvas.hasLostItem = false;
                            GameCanvas.scriptActive = true;
                            if (currentStateIs(291) || currentStateIs(371) || currentStateIs(451) || currentStateIs(531) || currentStateIs(2235)) {
                                GameCanvas.transitionStep = 1;
                                GameCanvas.scriptActive = false;
                            }
                        }
                        return;
                    }
                    // The home grid is checked after the lost-item notice. While gridOpen is set,
                    // the work, town and bonus panels below are not reached.
                    if (GameCanvas.gridOpen) {
                        // While the grid dialog is open it owns the keys. Up and down move
                        // promptRow and return, and only a confirm reaches the cell switch.
                        if (GameCanvas.gridPrompt) {
                            if (keyCode == 6) {
                                GameCanvas.gameMode = 20;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 7;
                            }
                            if (keyCode == 7) {
                                GameCanvas.previousScreen = GameCanvas.gameMode;
                                GameCanvas.gameMode = 50;
                                GameCanvas.stopTrack();
                            }
                            // promptRow moves between the two options 0 and 1 without wrapping.
                            if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                                if (GameCanvas.promptRow > 0) {
                                    --GameCanvas.promptRow;
                                }
                                return;
                            }
                            if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                                if (GameCanvas.promptRow < 1) {
                                    ++GameCanvas.promptRow;
                                }
                                return;
                            }
                            // On cell 8, KEY_NUM7 closes the dialog without saving or loading, and
                            // promptRow keeps its value.
                            if (GameCanvas.gridCell == 8 && (keyCode == Canvas.KEY_NUM7 || keyCode == 6)) {
                                GameCanvas.gridPrompt = false;
                                return;
                            }
                            if (keyCode != Canvas.KEY_NUM5 && keyCode != 5) {
                                return;
                            }
                            // Confirm inside the dialog: promptRow 0 is the first option and 1
                            // the second. Cells 0 to 2 start a bonus round with statIndex 1 to 3.
                            // Cell 5 opens the rest step, cells 6 and 7 jump to indices 35 and
                            // 36, and cell 8 saves or loads. There is no case for 3 or 4, because
                            // those cells open other panels instead of this dialog.
                            switch (GameCanvas.gridCell) {
                                // Cells 0, 1 and 2 run the same steps apart from statIndex.
                                // Question 1 is set up for that stat, the grid closes, the script
                                // stops, bonusMode starts, resetQuestion runs and frameCounter
                                // becomes 20. Choosing the second option in these cells only
                                // closes the dialog below.
                                case 0: {
                                    if (GameCanvas.promptRow == 0) {
                                        GameCanvas.statIndex = 1;
                                        GameCanvas.questionNumber = 1;
                                        GameCanvas.setUpQuestion(GameCanvas.statIndex, GameCanvas.questionNumber);
                                        GameCanvas.scriptActive = false;
                                        GameCanvas.bonusMode = true;
                                        GameCanvas.gridOpen = false;
                                        GameCanvas.resetQuestion();
                                        GameCanvas.frameCounter = 20;
                                        break;
                                    }
                                    break;
                                }
                                case 1: {
                                    if (GameCanvas.promptRow == 0) {
                                        GameCanvas.gridOpen = false;
                                        GameCanvas.statIndex = 2;
                                        GameCanvas.questionNumber = 1;
                                        GameCanvas.setUpQuestion(GameCanvas.statIndex, GameCanvas.questionNumber);
                                        GameCanvas.scriptActive = false;
                                        GameCanvas.bonusMode = true;
                                        GameCanvas.resetQuestion();
                                        GameCanvas.frameCounter = 20;
                                        break;
                                    }
                                    break;
                                }
                                case 2: {
                                    if (GameCanvas.promptRow == 0) {
                                        GameCanvas.gridOpen = false;
                                        GameCanvas.statIndex = 3;
                                        GameCanvas.questionNumber = 1;
                                        GameCanvas.setUpQuestion(GameCanvas.statIndex, GameCanvas.questionNumber);
                                        GameCanvas.scriptActive = false;
                                        GameCanvas.bonusMode = true;
                                        GameCanvas.resetQuestion();
                                        GameCanvas.frameCounter = 20;
                                        break;
                                    }
                                    break;
                                }
                                // Cell 5 sets resting and leaves the grid open, so the next keys
                                // go to the resting branch instead of moving the grid cursor.
                                case 5: {
                                    if (GameCanvas.promptRow == 0) {
                                        GameCanvas.resting = true;
                                        break;
                                    }
                                    break;
                                }
                                // Cells 6 and 7 close the grid and start a transition toward index
                                // 35 or 36, with the script inactive.
                                case 6: {
                                    if (GameCanvas.promptRow == 0) {
                                        GameCanvas.scriptActive = false;
                                        GameCanvas.currentIndex = 35;
                                        GameCanvas.gridOpen = false;
                                        GameCanvas.transitionStep = 1;
                                        break;
                                    }
                                    break;
                                }
                                case 7: {
                                    if (GameCanvas.promptRow == 0) {
                                        GameCanvas.scriptActive = false;
                                        GameCanvas.currentIndex = 36;
                                        GameCanvas.gridOpen = false;
                                        GameCanvas.transitionStep = 1;
                                        break;
                                    }
                                    break;
                                }
                                case 8: {
                                    // On cell 8 the first option saves and resumes the script at
                                    // 2174. The second option loads and jumps to 2175 with a
                                    // transition, but only when a stored record exists.
                                    if (GameCanvas.promptRow == 0) {
                                        GameCanvas.saveGame();
                                        GameCanvas.scriptActive = true;
                                        GameCanvas.currentIndex = 2174;
                                        break;
                                    }
                                    if (GameCanvas.hasSaveRecord()) {
                                        GameCanvas.loadGame();
                                        GameCanvas.transitionStep = 1;
                                        GameCanvas.currentIndex = 2175;
                                        break;
                                    }
                                    // Without a stored record this returns before the reset below,
                                    // so the dialog stays open with promptRow still on the second
                                    // option.
                                    return;
                                }
                            }
                            // Every case that breaks ends here, including a second option that did
                            // nothing and cells without a case. The dialog closes, and the next
                            // one starts on the first option.
                            GameCanvas.promptRow = 0;
                            GameCanvas.gridPrompt = false;
                        }
                        else if (GameCanvas.resting) {
                            // Only a confirm acts while resting, so no other key moves the grid
                            // cursor or ends the rest.
                            if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                // The first confirm rolls and applies the gain and sets restRolled.
                                // The second confirm ends the rest and starts a transition.
                                if (GameCanvas.restRolled) {
                                    GameCanvas.transitionStep = 1;
                                    GameCanvas.resting = false;
                                    GameCanvas.restRolled = false;
                                    GameCanvas.gridOpen = false;
                                    GameCanvas.isLoading = false;
                                }
                                else {
                                    GameCanvas.restRolled = true;
                                    // The gain is the roll's absolute value modulo 20, plus 30: a
                                    // roll of 57 gives 17 + 30 = 47. It is then capped so stats[0]
                                    // reaches at most 100. Example: with stats[0] at 80, a gain of
                                    // 47 becomes 20 and stats[0] ends at 100.
                                    GameCanvas.restGain = (byte)(Math.abs(GameCanvas.random.nextInt()) % 20 + 30);
                                    if (GameCanvas.restGain > 100 - GameCanvas.stats[0]) {
                                        GameCanvas.restGain = (byte)(100 - GameCanvas.stats[0]);
                                    }
                                    GameCanvas.stats[0] += GameCanvas.restGain;
                                }
                            }
                        }
                        else if (GameCanvas.statsOpen) {
                            // statRow moves between 0 and 6 without wrapping. Confirm or '7'
                            // resets it to 0 and closes the panel.
                            byte statRow;
                            if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                                if (GameCanvas.statRow <= 0) {
                                    return;
                                }
                                statRow = (byte)(GameCanvas.statRow - 1);
                            }
                            else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                                if (GameCanvas.statRow >= 6) {
                                    return;
                                }
                                statRow = (byte)(GameCanvas.statRow + 1);
                            }
                            else {
                                // Besides confirm, only KEY_NUM7 closes the panel. Any other key
                                // returns without touching statRow.
                                if (keyCode != Canvas.KEY_NUM5 && keyCode != 5 && keyCode != Canvas.KEY_NUM7) {
                                    return;
                                }
                                statRow = 0;
                                GameCanvas.statsOpen = false;
                            }
                            GameCanvas.statRow = statRow;
                        }
                        else if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                            // gridCell is a cell in a 3-by-3 grid numbered 0 to 8 row by row. Up
                            // subtracts 3, down adds 3, and left and right step by one. Left and
                            // right do not stop at row edges, so left from 3 lands on 2.
                            if (GameCanvas.day == 1 || GameCanvas.day == 15) {
                                // When day is 1 or 15, up is refused from cells 0 to 5. Only
                                // the bottom row, 6 to 8, can move up there, landing on 3 to 5.
                                if (GameCanvas.gridCell <= 2 || GameCanvas.gridCell == 3 || GameCanvas.gridCell == 4 || GameCanvas.gridCell == 5) {
                                    return;
                                }
                            }
                            // From the top row, cells 0 to 2, up does nothing on any day.
                            if (GameCanvas.gridCell > 2) {
                                GameCanvas.gridCell -= 3;
                            }
                        }
                        else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                            // With day 1 or 15, down from 3 is refused. Together with the left
                            // block at 7 and the right block at 5 below, this means cell 6 cannot
                            // be entered from any direction on those rows.
                            if (GameCanvas.day == 1 || GameCanvas.day == 15) {
                                if (GameCanvas.gridCell == 3) {
                                    return;
                                }
                            }
                            else if (GameCanvas.gridCell == 4 && GameCanvas.flags[2]) {
                                // On days other than 1 and 15, with flags[2] set, down from 4 is
                                // refused here, and left from 8 and right from 6 are refused
                                // below. These are the only three moves into cell 7, so the cursor
                                // cannot reach it then unless it is already there.
                                return;
                            }
                            // Down moves only from the top two rows; from cells 6 to 8 it does
                            // nothing.
                            if (GameCanvas.gridCell < 6) {
                                GameCanvas.gridCell += 3;
                            }
                        }
                        else if (keyCode == Canvas.KEY_NUM4 || keyCode == 3) {
                            if (GameCanvas.day == 1 || GameCanvas.day == 15) {
                                if (GameCanvas.gridCell == 3 || GameCanvas.gridCell == 7) {
                                    return;
                                }
                            }
                            else if (GameCanvas.gridCell == 8 && GameCanvas.flags[2]) {
                                return;
                            }
                            // Left stops at 0 and right stops at 8, but both cross row edges, so
                            // right from 5 goes to 6.
                            if (GameCanvas.gridCell > 0) {
                                --GameCanvas.gridCell;
                            }
                        }
                        else if (keyCode == Canvas.KEY_NUM6 || keyCode == 4) {
                            if (GameCanvas.day == 1 || GameCanvas.day == 15) {
                                if (GameCanvas.gridCell == 5) {
                                    return;
                                }
                            }
                            else if (GameCanvas.gridCell == 6 && GameCanvas.flags[2]) {
                                return;
                            }
                            if (GameCanvas.gridCell < 8) {
                                ++GameCanvas.gridCell;
                            }
                        }
                        else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                            // Confirm acts only when day is neither 1 nor 15, or when the cell
                            // is 3 or higher and not 6. Cell 6 additionally needs flags[3]. Cell 3
                            // opens the stats panel and cell 4 opens the item list. Cell 7
                            // opens the confirmation dialog only on day 1 or 15 and does
                            // nothing on other rows. Cells 0, 1, 2, 5, 6 and 8 open the
                            // confirmation dialog handled at the top of this block.
                            if ((GameCanvas.day != 1 && GameCanvas.day != 15) || (GameCanvas.gridCell >= 3 && GameCanvas.gridCell != 6)) {
                                if (GameCanvas.flags[3] || GameCanvas.gridCell != 6) {
                                    if (GameCanvas.gridCell >= 3 && GameCanvas.gridCell != 5 && GameCanvas.gridCell != 8 && GameCanvas.gridCell != 6) {
                                        if ((GameCanvas.gridCell == 7) && ((GameCanvas.day == 1) || GameCanvas.day == 15)) {
                                            if (GameCanvas.gridCell == 7) {
                                                GameCanvas.gridPrompt = true;
                                            }
                                            else {
                                                GameCanvas.gridPrompt = true;
                                            }
                                        }
                                        else if (GameCanvas.gridCell == 3) {
                                            GameCanvas.statsOpen = true;
                                        }
                                        else if (GameCanvas.gridCell == 4) {
                                            // Cell 4 opens the item list and stores
                                            // moveItemSelection(3)'s result, cast to a byte, as
                                            // the selected item.
                                            GameCanvas.itemListOpen = true;
                                            GameCanvas.selectedItem = (byte)GameCanvas.moveItemSelection(3);
                                        }
                                    }
                                    else {
                                        GameCanvas.gridPrompt = true;
                                    }
                                }
                            }
                        }
                        else if (keyCode == 6) {
                            GameCanvas.gameMode = 20;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            GameCanvas.loadTarget = 7;
                        }
                        else if (keyCode == 7) {
                            GameCanvas.previousScreen = GameCanvas.gameMode;
                            GameCanvas.gameMode = 50;
                            GameCanvas.stopTrack();
                        }
                    }
                    else if (GameCanvas.inWork) {
                        if (keyCode == 6) {
                            GameCanvas.gameMode = 20;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            GameCanvas.loadTarget = 7;
                        }
                        if (keyCode == 7) {
                            GameCanvas.previousScreen = GameCanvas.gameMode;
                            GameCanvas.gameMode = 50;
                            GameCanvas.stopTrack();
                        }
                        if (keyCode == Canvas.KEY_NUM4 || keyCode == 3) {
                            // jobChoice wraps over 0 to 4 but skips 1. Left from 2 gives 1, which
                            // becomes 0, and left from 0 wraps to 4. Right from 0 gives 1, which
                            // becomes 2. Only 0, 2, 3 and 4 can be reached with these keys.
                            GameCanvas.jobChoice = (byte)((GameCanvas.jobChoice > 0) ? (GameCanvas.jobChoice - 1) : 4);
                            if (GameCanvas.jobChoice == 1) {
                                GameCanvas.jobChoice = 0;
                            }
                        }
                        else if (keyCode == Canvas.KEY_NUM6 || keyCode == 4) {
                            GameCanvas.jobChoice = (byte)((GameCanvas.jobChoice < 4) ? (GameCanvas.jobChoice + 1) : 0);
                            if (GameCanvas.jobChoice == 1) {
                                GameCanvas.jobChoice = 2;
                            }
                        }
                        else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                            // With targetMap -1, confirm starts a transition; targetMap 1, 3, 4
                            // and 5 pay out below. For any other value, confirm does nothing.
                            if (GameCanvas.targetMap == -1) {
                                GameCanvas.transitionStep = 1;
                            }
                            if (GameCanvas.targetMap == 1) {
                                // A payout needs workLocked clear and payReady set. Clearing
                                // payReady on the next line allows only one payout per
                                // opening.
                                if (GameCanvas.workLocked || !GameCanvas.payReady) {
                                    return;
                                }
                                GameCanvas.payReady = false;
                                // The earned money goes into stats[5] before the stat checks.
                                // stats[0] is then reduced, with no lower bound applied in this
                                // method.
                                GameCanvas.stats[5] += GameCanvas.earnedMoney;
                                // stats[0] drops by 11 when quizTrait is 1 and by 15 for any other
                                // value.
                                if (GameCanvas.quizTrait == 1) {
                                    GameCanvas.stats[0] -= 11;
                                }
                                else {
                                    GameCanvas.stats[0] -= 15;
                                }
                                // The stat rises by bonusA + 1 when it is under 80, or when it is
                                // under 100 and the roll is even; nextInt() % 2 == 0 holds for
                                // even rolls, negative ones included. Example: at 85 the rise
                                // happens only on an even roll, and at 100 or more it never
                                // happens.
                                if (GameCanvas.stats[1] < 80 || (GameCanvas.random.nextInt() % 2 == 0 && GameCanvas.stats[1] < 100)) {
                                    GameCanvas.stats[1] += GameCanvas.bonusA;
                                    ++GameCanvas.stats[1];
                                }
                                GameCanvas.transitionStep = 1;
                            }
                            else if (GameCanvas.targetMap == 3) {
                                if (GameCanvas.workLocked || !GameCanvas.payReady) {
                                    return;
                                }
                                GameCanvas.payReady = false;
                                GameCanvas.stats[5] += GameCanvas.earnedMoney;
                                if (GameCanvas.quizTrait == 1) {
                                    GameCanvas.stats[0] -= 11;
                                }
                                else {
                                    GameCanvas.stats[0] -= 15;
                                }
                                // Same payout as targetMap 1, but it trains stats[2] with bonusB.
                                if (GameCanvas.stats[2] < 80 || (GameCanvas.random.nextInt() % 2 == 0 && GameCanvas.stats[2] < 100)) {
                                    GameCanvas.stats[2] += GameCanvas.bonusB;
                                    ++GameCanvas.stats[2];
                                }
                                GameCanvas.transitionStep = 1;
                            }
                            else if (GameCanvas.targetMap == 4) {
                                if (GameCanvas.workLocked || !GameCanvas.payReady) {
                                    return;
                                }
                                GameCanvas.payReady = false;
                                GameCanvas.stats[5] += GameCanvas.earnedMoney;
                                if (GameCanvas.quizTrait == 1) {
                                    GameCanvas.stats[0] -= 11;
                                }
                                else {
                                    GameCanvas.stats[0] -= 15;
                                }
                                // Same payout again, training stats[3] with bonusC.
                                if (GameCanvas.stats[3] < 80 || (GameCanvas.random.nextInt() % 2 == 0 && GameCanvas.stats[3] < 100)) {
                                    GameCanvas.stats[3] += GameCanvas.bonusC;
                                    ++GameCanvas.stats[3];
                                }
                                GameCanvas.transitionStep = 1;
                            }
                            else if (GameCanvas.targetMap == 5) {
                                if (GameCanvas.workLocked || !GameCanvas.payReady) {
                                    return;
                                }
                                GameCanvas.payReady = false;
                                GameCanvas.stats[5] += GameCanvas.earnedMoney;
                                if (GameCanvas.quizTrait == 1) {
                                    GameCanvas.stats[0] -= 11;
                                }
                                else {
                                    GameCanvas.stats[0] -= 15;
                                }
                                // targetMap 5 raises stats[4] by exactly 1, with no bonus term.
                                if (GameCanvas.stats[4] < 80 || (GameCanvas.random.nextInt() % 2 == 0 && GameCanvas.stats[4] < 100)) {
                                    ++GameCanvas.stats[4];
                                }
                                GameCanvas.transitionStep = 1;
                            }
                        }
                        else {
                            // Any other key acts only when it is KEY_NUM7 and targetMap is -1. It
                            // then opens the menu at index 150 with isJumping set.
                            if (keyCode != Canvas.KEY_NUM7 || GameCanvas.targetMap != -1) {
                                return;
                            }
                            GameCanvas.isJumping = true;
                            GameCanvas.menuOpen = true;
                            GameCanvas.menuPage = 0;
                            GameCanvas.currentIndex = 150;
                        }
                    }
                    else if (GameCanvas.inTown) {
                        if (keyCode == 6) {
                            GameCanvas.gameMode = 20;
                            GameCanvas.gameMode = 3;
                            GameCanvas.loadStep = 0;
                            GameCanvas.loadTarget = 7;
                        }
                        // Town panels are served in priority order: notEnoughMoney, then purchaseDone, then
                        // the three purchase-state cases, then the per-shop currentShop branches.
                        if (GameCanvas.notEnoughMoney) {
                            // While this notice shows, a confirm only dismisses it, and no other
                            // town panel takes the key.
                            if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                GameCanvas.notEnoughMoney = false;
                            }
                        }
                        else if (GameCanvas.purchaseDone) {
                            // The purchase notice closes on confirm, and closing it is where shops
                            // 2 and 3 apply their follow-up effects.
                            if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                GameCanvas.purchaseDone = false;
                                // Shop 2 adds staminaGain to stats[0] on closing the purchase notice.
                                if (GameCanvas.currentShop == 2) {
                                    GameCanvas.stats[0] += GameCanvas.staminaGain;
                                }
                                if (GameCanvas.currentShop == 3) {
                                    if (GameCanvas.buying) {
                                        // Removes the entry equal to stockItem from the three-slot
                                        // list and closes the gap with -1 at the end. Removing 4
                                        // from [4, 7, 9] gives [7, 9, -1]; removing 7 gives [4, 9,
                                        // -1]. Only the first match is removed. Slots 0 to 2 are
                                        // read directly, so the array needs at least three
                                        // entries.
                                        for (int i = 0; i < GameCanvas.pawnStock.length; ++i) {
                                            if (GameCanvas.pawnStock[i] == GameCanvas.stockItem) {
                                                GameCanvas.pawnStock[i] = -1;
                                                if (i == 0) {
                                                    GameCanvas.pawnStock[0] = GameCanvas.pawnStock[1];
                                                    GameCanvas.pawnStock[1] = GameCanvas.pawnStock[2];
                                                    GameCanvas.pawnStock[2] = -1;
                                                    break;
                                                }
                                                if (i == 1) {
                                                    GameCanvas.pawnStock[1] = GameCanvas.pawnStock[2];
                                                    GameCanvas.pawnStock[2] = -1;
                                                    break;
                                                }
                                                GameCanvas.pawnStock[2] = -1;
                                                break;
                                            }
                                        }
                                    }
                                    else {
                                        // Without buying, the item selection is refreshed and the
                                        // method returns before the moveCursor call below.
                                        GameCanvas.selectedItem = (byte)GameCanvas.moveItemSelection(3);
                                        return;
                                    }
                                }
                                // currentShop 1 to 4 maps to moveCursor's first argument 0 to 3.
                                // These are the same list numbers the per-shop branches below
                                // pass.
                                GameCanvas.moveCursor(GameCanvas.currentShop - 1, 3);
                            }
                        }
                        else if (GameCanvas.soldOut && !GameCanvas.choosingTrade && GameCanvas.buying && GameCanvas.currentShop == 3) {
                            if (keyCode == 6 || keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM5) {
                                enterPurchaseState();
                            }
                        }
                        else if (GameCanvas.soldOut && GameCanvas.currentShop != 3) {
                            if (keyCode == 6 || keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM5) {
                                enterPurchaseState();
                            }
                        }
                        else if (GameCanvas.noItems) {
                            if (keyCode == 6 || keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM5) {
                                enterPurchaseState();
                            }
                        }
                        else if (GameCanvas.currentShop == 1) {
                            // Shop 1 browses list 0: up passes 1 and down passes 0 as moveCursor's
                            // second argument, and the returned value becomes stockItem. Every
                            // move resets the info paging.
                            if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                                GameCanvas.stockItem = (byte)GameCanvas.moveCursor(0, 1);
                                GameCanvas.infoRead = false;
                                GameCanvas.infoPage = 0;
                            }
                            else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                                GameCanvas.stockItem = (byte)GameCanvas.moveCursor(0, 0);
                                GameCanvas.infoRead = false;
                                GameCanvas.infoPage = 0;
                            }
                            else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                // With infoRead set, confirm opens the purchase menu at page 0,
                                // clears dialogText and fills it with new text. Otherwise confirm
                                // pages through the item text, as in the item list.
                                if (GameCanvas.infoRead) {
                                    GameCanvas.menuOpen = true;
                                    GameCanvas.menuPage = 0;
                                    GameCanvas.dialogText.delete(0, GameCanvas.dialogText.length());
                                    GameCanvas.dialogText.append("是否购买");
                                }
                                else if (!GameCanvas.infoPageTyped) {
                                    GameCanvas.infoPageTyped = true;
                                }
                                else if (GameCanvas.infoText != null && (GameCanvas.infoPage + 1) * 2 * GameCanvas.charsPerLine <= GameCanvas.infoText.length()) {
                                    ++GameCanvas.infoPage;
                                    GameCanvas.infoPageTyped = true;
                                }
                            }
                            else if (keyCode == 6 || keyCode == Canvas.KEY_NUM7) {
                                // KEY_NUM7 opens the exit menu with confirmLeave set and cursorRow
                                // at 0, and replaces dialogText with this shop's own text.
                                GameCanvas.confirmLeave = true;
                                GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 0;
                                // Each shop's exit entry is 144, 146, 147 or 148 for currentShop 1
                                // to 4. These are the same values enterPurchaseState maps them to.
                                GameCanvas.currentIndex = 144;
                                GameCanvas.cursorRow = 0;
                                GameCanvas.dialogText.delete(0, GameCanvas.dialogText.length());
                                GameCanvas.dialogText.append("是否离开书店？");
                            }
                        }
                        else if (GameCanvas.currentShop == 2) {
                            // Shop 2 follows the same pattern as shop 1, using list 1 and exit
                            // index 146.
                            if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                                GameCanvas.stockItem = (byte)GameCanvas.moveCursor(1, 1);
                                GameCanvas.infoRead = false;
                                GameCanvas.infoPage = 0;
                            }
                            else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                                GameCanvas.stockItem = (byte)GameCanvas.moveCursor(1, 0);
                                GameCanvas.infoRead = false;
                                GameCanvas.infoPage = 0;
                            }
                            else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                if (GameCanvas.infoRead) {
                                    GameCanvas.menuOpen = true;
                                    GameCanvas.menuPage = 0;
                                    GameCanvas.dialogText.delete(0, GameCanvas.dialogText.length());
                                    GameCanvas.dialogText.append("是否购买");
                                }
                                else if (!GameCanvas.infoPageTyped) {
                                    GameCanvas.infoPageTyped = true;
                                }
                                else if (GameCanvas.infoText != null && (GameCanvas.infoPage + 1) * 2 * GameCanvas.charsPerLine <= GameCanvas.infoText.length()) {
                                    ++GameCanvas.infoPage;
                                    GameCanvas.infoPageTyped = true;
                                }
                            }
                            else if (keyCode == 6 || keyCode == Canvas.KEY_NUM7) {
                                GameCanvas.confirmLeave = true;
                                GameCanvas.menuOpen = true;
                                GameCanvas.menuPage = 0;
                                GameCanvas.currentIndex = 146;
                                GameCanvas.cursorRow = 0;
                                GameCanvas.dialogText.delete(0, GameCanvas.dialogText.length());
                                GameCanvas.dialogText.append("是否离开酒馆？");
                            }
                        }
                        else if (GameCanvas.currentShop == 3) {
                            // Shop 3 browses one of two lists. While buying it uses moveCursor
                            // list 2; otherwise it uses the item list through moveItemSelection.
                            // Either result becomes stockItem.
                            if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                                // For currentShop 3, while choosingTrade is set, up and down pick
                                // cursorRow 0 or 1. The list cursor moves in the same press.
                                if (GameCanvas.choosingTrade && GameCanvas.cursorRow > 0) {
                                    --GameCanvas.cursorRow;
                                }
                                if (GameCanvas.buying) {
                                    GameCanvas.stockItem = (byte)GameCanvas.moveCursor(2, 1);
                                    GameCanvas.infoRead = false;
                                    GameCanvas.infoPage = 0;
                                }
                                else {
                                    GameCanvas.stockItem = (byte)GameCanvas.moveItemSelection(2);
                                    GameCanvas.infoRead = false;
                                    GameCanvas.infoPage = 0;
                                }
                            }
                            else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                                if (GameCanvas.choosingTrade && GameCanvas.cursorRow < 1) {
                                    ++GameCanvas.cursorRow;
                                }
                                if (GameCanvas.buying) {
                                    GameCanvas.stockItem = (byte)GameCanvas.moveCursor(2, 0);
                                    GameCanvas.infoRead = false;
                                    GameCanvas.infoPage = 0;
                                }
                                else {
                                    GameCanvas.stockItem = (byte)GameCanvas.moveItemSelection(1);
                                    GameCanvas.infoRead = false;
                                    GameCanvas.infoPage = 0;
                                }
                            }
                            else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                // The first confirm while choosingTrade is set only fixes the list: row
                                // 0 uses the moveCursor list with buying, and row 1 uses the item
                                // list. It then returns. Later confirms act on the chosen list.
                                if (GameCanvas.choosingTrade) {
                                    GameCanvas.choosingTrade = false;
                                    if (GameCanvas.cursorRow == 0) {
                                        GameCanvas.buying = true;
                                        // moveCursor(2, 3) and moveItemSelection(3) prepare the
                                        // chosen list. Their results are not stored here, unlike
                                        // the browse moves, which store stockItem.
                                        GameCanvas.moveCursor(2, 3);
                                    }
                                    else {
                                        GameCanvas.buying = false;
                                        GameCanvas.moveItemSelection(3);
                                    }
                                    GameCanvas.cursorRow = 0;
                                    return;
                                }
                                // Once a list is chosen, confirm pages the text and then opens the
                                // menu. Buying and selling differ only in the dialogText written
                                // when infoRead is set.
                                if (GameCanvas.buying) {
                                    if (GameCanvas.infoRead) {
                                        GameCanvas.menuOpen = true;
                                        GameCanvas.menuPage = 0;
                                        GameCanvas.dialogText.delete(0, GameCanvas.dialogText.length());
                                        GameCanvas.dialogText.append("是否购买");
                                    }
                                    else if (!GameCanvas.infoPageTyped) {
                                        GameCanvas.infoPageTyped = true;
                                    }
                                    else if (GameCanvas.infoText != null && (GameCanvas.infoPage + 1) * 2 * GameCanvas.charsPerLine <= GameCanvas.infoText.length()) {
                                        ++GameCanvas.infoPage;
                                        GameCanvas.infoPageTyped = true;
                                    }
                                }
                                else if (GameCanvas.infoRead) {
                                    GameCanvas.menuOpen = true;
                                    GameCanvas.menuPage = 0;
                                    GameCanvas.dialogText.delete(0, GameCanvas.dialogText.length());
                                    GameCanvas.dialogText.append("最高就值这价了别再犹豫了！");
                                }
                                else if (!GameCanvas.infoPageTyped) {
                                    GameCanvas.infoPageTyped = true;
                                }
                                else if (GameCanvas.infoText != null && (GameCanvas.infoPage + 1) * 2 * GameCanvas.charsPerLine <= GameCanvas.infoText.length()) {
                                    ++GameCanvas.infoPage;
                                    GameCanvas.infoPageTyped = true;
                                }
                            }
                            else if (keyCode == 6 || keyCode == Canvas.KEY_NUM7) {
                                // The exit dialog leaves choosingTrade and buying as they are. The
                                // reset on leaving through mode 24 clears both.
                                GameCanvas.confirmLeave = true;
                                GameCanvas.menuOpen = true;
                                GameCanvas.currentIndex = 147;
                                GameCanvas.menuPage = 0;
                                GameCanvas.cursorRow = 0;
                                GameCanvas.dialogText.delete(0, GameCanvas.dialogText.length());
                                GameCanvas.dialogText.append("是否离开当铺？");
                            }
                        }
                        else if (GameCanvas.currentShop == 4) {
                            // Shop 4 follows the shop 1 pattern, using list 3 and exit index 148.
                            if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                                GameCanvas.stockItem = (byte)GameCanvas.moveCursor(3, 1);
                                GameCanvas.infoRead = false;
                                GameCanvas.infoPage = 0;
                            }
                            else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                                GameCanvas.stockItem = (byte)GameCanvas.moveCursor(3, 0);
                                GameCanvas.infoRead = false;
                                GameCanvas.infoPage = 0;
                            }
                            else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                if (GameCanvas.infoRead) {
                                    GameCanvas.menuOpen = true;
                                    GameCanvas.menuPage = 0;
                                    GameCanvas.dialogText.delete(0, GameCanvas.dialogText.length());
                                    GameCanvas.dialogText.append("是否购买");
                                }
                                else if (!GameCanvas.infoPageTyped) {
                                    GameCanvas.infoPageTyped = true;
                                }
                                else if (GameCanvas.infoText != null && (GameCanvas.infoPage + 1) * 2 * GameCanvas.charsPerLine <= GameCanvas.infoText.length()) {
                                    ++GameCanvas.infoPage;
                                    GameCanvas.infoPageTyped = true;
                                }
                            }
                            else if (keyCode == 6 || keyCode == Canvas.KEY_NUM7) {
                                GameCanvas.confirmLeave = true;
                                GameCanvas.menuOpen = true;
                                GameCanvas.cursorRow = 0;
                                GameCanvas.currentIndex = 148;
                                GameCanvas.menuPage = 0;
                                GameCanvas.dialogText.delete(0, GameCanvas.dialogText.length());
                                GameCanvas.dialogText.append("是否离开西洋店？");
                            }
                        }
                        else if (GameCanvas.currentShop == 5) {
                            // currentShop 5 ignores up and down.
                            if (keyCode == Canvas.KEY_NUM2 || keyCode == 1 || keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                                return;
                            }
                            if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                // Both notices can clear on one press. If optionPicked is set, its
                                // branch runs last and sets scriptActive back to true at index 2456.
                                if (GameCanvas.upgradeDone) {
                                    // Closing the upgrade notice takes the player out of town and
                                    // starts a transition, with frameCounter reset to 0.
                                    GameCanvas.upgradeDone = false;
                                    GameCanvas.scriptActive = false;
                                    GameCanvas.inTown = false;
                                    GameCanvas.transitionStep = 1;
                                    GameCanvas.frameCounter = 0;
                                }
                                if (GameCanvas.optionPicked) {
                                    // Closing the picked-option notice clears the menu, cursor and
                                    // info state and resumes the script at 2456. inTown stays set
                                    // unless the upgrade notice was also cleared on this press.
                                    GameCanvas.optionPicked = false;
                                    GameCanvas.pickedOption = 0;
                                    GameCanvas.menuPage = 0;
                                    GameCanvas.confirmLeave = false;
                                    GameCanvas.cursorRow = 0;
                                    GameCanvas.menuOpen = false;
                                    GameCanvas.infoRead = false;
                                    GameCanvas.infoPage = 0;
                                    GameCanvas.currentIndex = 2456;
                                    GameCanvas.scriptActive = true;
                                    return;
                                }
                            }
                            // Nothing after this point handles a key for shop 5, so confirm is the
                            // only key with an effect in this shop.
                            if (keyCode != 6) {
                                return;
                            }
                        }
                        else {
                            // With no shop selected, such as currentShop 0 or -1, this is the
                            // place selection. Once actionCount reaches 3, every key is ignored
                            // here.
                            if (GameCanvas.actionCount >= 3) {
                                return;
                            }
                            // placeCursor wraps over 0 to 4.
                            if (keyCode == Canvas.KEY_NUM4 || keyCode == 3) {
                                if (GameCanvas.placeCursor > 0) {
                                    --GameCanvas.placeCursor;
                                    return;
                                }
                                GameCanvas.placeCursor = 4;
                            }
                            else if (keyCode == Canvas.KEY_NUM6 || keyCode == 4) {
                                if (GameCanvas.placeCursor < 4) {
                                    ++GameCanvas.placeCursor;
                                    return;
                                }
                                GameCanvas.placeCursor = 0;
                            }
                            else {
                                if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                    // Confirm clears four flags and starts a transition, then sets
                                    // at most one of equipped[48], 32, 61, 94 and 100. The first
                                    // rule that matches wins and returns; if none matches, the
                                    // four cleared flags stay clear.
                                    GameCanvas.equipped[32] = false;
                                    GameCanvas.equipped[61] = false;
                                    GameCanvas.equipped[94] = false;
                                    GameCanvas.equipped[100] = false;
                                    GameCanvas.transitionStep = 1;
                                    if (GameCanvas.canUseItem(10, 1, 1, 1) && GameCanvas.stats[7] >= 30 && !GameCanvas.flags[48]) {
                                        GameCanvas.equipped[48] = true;
                                        return;
                                    }
                                    if (GameCanvas.canUseItem(10) && GameCanvas.canUseItem(4, 1, 1, 1)) {
                                        GameCanvas.equipped[32] = true;
                                        return;
                                    }
                                    if (GameCanvas.canUseItem(10) && GameCanvas.canUseItem(4, 1, 1, 1)) {
                                        GameCanvas.equipped[61] = true;
                                        return;
                                    }
                                    if (GameCanvas.canUseItem(10) && GameCanvas.canUseItem(4, 1, 0, 8)) {
                                        GameCanvas.equipped[94] = true;
                                        return;
                                    }
                                    if (GameCanvas.canUseItem(10) && GameCanvas.canUseItem(10, 1, 1, 1) && GameCanvas.flags[87] && !GameCanvas.doneTutorial) {
                                        GameCanvas.equipped[100] = true;
                                        return;
                                    }
                                    return;
                                }
                                else if (keyCode == 6 || keyCode == Canvas.KEY_NUM7) {
                                    // KEY_NUM7 opens the menu at index 150 with isJumping set, the
                                    // same as the work screen's back key.
                                    GameCanvas.isJumping = true;
                                    GameCanvas.menuOpen = true;
                                    GameCanvas.menuPage = 0;
                                    GameCanvas.cursorRow = 0;
                                    GameCanvas.currentIndex = 150;
                                }
                            }
                        }
                    }
                    else {
                        // The bonus round is the first panel checked once the grid, work and town
                        // are all inactive.
                        if (GameCanvas.bonusMode) {
                            // Bonus-round keys count only while answerResult is 4 and frameCounter is
                            // 0.
                            if (GameCanvas.answerResult != 4 || GameCanvas.frameCounter != 0) {
                                return;
                            }
                            if (keyCode == 6) {
                                GameCanvas.gameMode = 20;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 7;
                            }
                            if (keyCode == 7) {
                                GameCanvas.previousScreen = GameCanvas.gameMode;
                                GameCanvas.gameMode = 50;
                                GameCanvas.stopTrack();
                            }
                            // While roundOver is set, only confirm acts. It ends bonusMode and
                            // then either resumes the script at 1359 or 1394, or starts a
                            // transition.
                            if (GameCanvas.roundOver) {
                                if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                    GameCanvas.roundOver = false;
                                    GameCanvas.bonusMode = false;
                                    GameCanvas.frameCounter = 0;
                                    // Indices 1359 and 1394 are offered only when month is
                                    // neither 8 nor 9 and the named flag is still clear. Otherwise
                                    // the round ends with a transition.
                                    if (GameCanvas.month != 8 && GameCanvas.month != 9 && GameCanvas.canUseItem(4, 1, 1, 1) && GameCanvas.stats[6] >= 20 && !GameCanvas.flags[22]) {
                                        GameCanvas.scriptActive = true;
                                        GameCanvas.currentIndex = 1359;
                                    }
                                    else if (GameCanvas.month != 8 && GameCanvas.month != 9 && GameCanvas.canUseItem(5, 7, 1, 1) && GameCanvas.stats[6] >= 25 && !GameCanvas.flags[23]) {
                                        GameCanvas.scriptActive = true;
                                        GameCanvas.currentIndex = 1394;
                                    }
                                    else {
                                        GameCanvas.transitionStep = 1;
                                    }
                                }
                                return;
                            }
                            if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                // Answers are checked only once infoRead is set. Until then,
                                // confirm pages the question text, as in the item list.
                                if (GameCanvas.infoRead) {
                                    GameCanvas.hasMessage = false;
                                    // The selected row is compared with rightAnswer by text, via
                                    // toString().equals, so two distinct buffers with equal
                                    // contents match. A match sets answerResult 1 and shows a message;
                                    // a miss sets answerResult 0.
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            if (GameCanvas.firstOption.toString().equals(GameCanvas.rightAnswer.toString())) {
                                                GameCanvas.answerResult = 1;
                                                GameCanvas.hasMessage = true;
                                                // scoreRightAnswer runs only on a match. A miss sets
                                                // answerResult 0 and leaves hasMessage clear from
                                                // the line above.
                                                GameCanvas.scoreRightAnswer();
                                                break;
                                            }
                                            GameCanvas.answerResult = 0;
                                            break;
                                        }
                                        case 1: {
                                            if (GameCanvas.secondOption.toString().equals(GameCanvas.rightAnswer.toString())) {
                                                GameCanvas.answerResult = 1;
                                                GameCanvas.hasMessage = true;
                                                GameCanvas.scoreRightAnswer();
                                                break;
                                            }
                                            GameCanvas.answerResult = 0;
                                            break;
                                        }
                                        case 2: {
                                            if (GameCanvas.thirdOption.toString().equals(GameCanvas.rightAnswer.toString())) {
                                                GameCanvas.answerResult = 1;
                                                GameCanvas.hasMessage = true;
                                                GameCanvas.scoreRightAnswer();
                                                break;
                                            }
                                            GameCanvas.answerResult = 0;
                                            break;
                                        }
                                        case 3: {
                                            if (GameCanvas.fourthOption.toString().equals(GameCanvas.rightAnswer.toString())) {
                                                GameCanvas.answerResult = 1;
                                                GameCanvas.hasMessage = true;
                                                GameCanvas.scoreRightAnswer();
                                                break;
                                            }
                                            GameCanvas.answerResult = 0;
                                            break;
                                        }
                                    }
                                }
                                else if (!GameCanvas.infoPageTyped) {
                                    GameCanvas.infoPageTyped = true;
                                }
                                else if (GameCanvas.infoText != null && (GameCanvas.infoPage + 1) * 2 * GameCanvas.charsPerLine <= GameCanvas.infoText.length()) {
                                    ++GameCanvas.infoPage;
                                    GameCanvas.infoPageTyped = true;
                                }
                            }
                            else if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                                // Row moves need the cursor shown. The last row is optionCount - 1.
                                if (GameCanvas.optionRow < GameCanvas.optionCount - 1 && GameCanvas.infoRead) {
                                    ++GameCanvas.optionRow;
                                }
                            }
                            else if ((keyCode == Canvas.KEY_NUM2 || keyCode == 1) && GameCanvas.optionRow > 0 && GameCanvas.infoRead) {
                                // Up stops at row 0 and, like down, needs infoRead set.
                                --GameCanvas.optionRow;
                            }
                            return;
                        }
                        // inQuiz is checked only after bonusMode, so a bonus round takes every key
                        // while both are set.
                        if (GameCanvas.inQuiz) {
                            if (keyCode == 6) {
                                GameCanvas.gameMode = 20;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 7;
                            }
                            if (keyCode == 7) {
                                GameCanvas.previousScreen = GameCanvas.gameMode;
                                GameCanvas.gameMode = 50;
                                GameCanvas.stopTrack();
                            }
                            // In the guided answers, up and down move optionRow between 0 and 3
                            // without wrapping and without waiting for infoRead.
                            if (keyCode == Canvas.KEY_NUM2 || keyCode == 1) {
                                if (GameCanvas.optionRow > 0) {
                                    --GameCanvas.optionRow;
                                }
                                return;
                            }
                            if (keyCode == Canvas.KEY_NUM8 || keyCode == 2) {
                                if (GameCanvas.optionRow < 3) {
                                    ++GameCanvas.optionRow;
                                }
                                return;
                            }
                            if (keyCode != Canvas.KEY_NUM5 && keyCode != 5) {
                                return;
                            }
                            // Guided-answer sequence. quizQuestion is the current question, 1 to
                            // 11, and optionRow is the chosen answer, 0 to 3. Each answer raises
                            // one or more stats and sets the next question. Question 1 leads to 2
                            // or 3, 2 to 4 or 5, 3 to 5 or 6, and 4, 5 and 6 all lead to 7. Then 7
                            // leads to 8, 8 to 9 or 10, 9 and 10 to 11, and 11 ends the sequence.
                            // Every route through it is therefore exactly seven answers long. A
                            // quizQuestion outside 1 to 11 changes nothing except the optionRow
                            // reset below.
                            switch (GameCanvas.quizQuestion) {
                                case 1: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            ++GameCanvas.stats[8];
                                            GameCanvas.quizQuestion = 2;
                                            break;
                                        }
                                        case 1: {
                                            ++GameCanvas.stats[7];
                                            GameCanvas.quizQuestion = 2;
                                            break;
                                        }
                                        case 2: {
                                            ++GameCanvas.stats[6];
                                            GameCanvas.quizQuestion = 3;
                                            break;
                                        }
                                        case 3: {
                                            ++GameCanvas.stats[4];
                                            GameCanvas.quizQuestion = 3;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            ++GameCanvas.stats[2];
                                            GameCanvas.stats[2] += GameCanvas.bonusB;
                                            GameCanvas.quizQuestion = 5;
                                            break;
                                        }
                                        case 1: {
                                            ++GameCanvas.stats[1];
                                            GameCanvas.stats[1] += GameCanvas.bonusA;
                                            GameCanvas.quizQuestion = 5;
                                            break;
                                        }
                                        case 2: {
                                            ++GameCanvas.stats[3];
                                            GameCanvas.stats[3] += GameCanvas.bonusC;
                                            GameCanvas.quizQuestion = 4;
                                            break;
                                        }
                                        case 3: {
                                            ++GameCanvas.stats[4];
                                            GameCanvas.quizQuestion = 4;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 3: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            ++GameCanvas.stats[6];
                                            GameCanvas.quizQuestion = 5;
                                            break;
                                        }
                                        case 1: {
                                            ++GameCanvas.stats[8];
                                            GameCanvas.quizQuestion = 5;
                                            break;
                                        }
                                        case 2: {
                                            ++GameCanvas.stats[7];
                                            GameCanvas.quizQuestion = 6;
                                            break;
                                        }
                                        case 3: {
                                            // Row 3 of question 3 adds 100 to stats[5], the same
                                            // stat the work payout adds money to.
                                            GameCanvas.stats[5] += 100;
                                            GameCanvas.quizQuestion = 6;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 4: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            ++GameCanvas.stats[6];
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                        case 1: {
                                            ++GameCanvas.stats[8];
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                        case 2: {
                                            ++GameCanvas.stats[7];
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                        case 3: {
                                            ++GameCanvas.stats[4];
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 5: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            ++GameCanvas.stats[1];
                                            GameCanvas.stats[1] += GameCanvas.bonusA;
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                        case 1: {
                                            ++GameCanvas.stats[2];
                                            GameCanvas.stats[2] += GameCanvas.bonusB;
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                        case 2: {
                                            ++GameCanvas.stats[3];
                                            GameCanvas.stats[3] += GameCanvas.bonusC;
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                        case 3: {
                                            ++GameCanvas.stats[6];
                                            ++GameCanvas.stats[7];
                                            ++GameCanvas.stats[8];
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 6: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            ++GameCanvas.stats[2];
                                            GameCanvas.stats[2] += GameCanvas.bonusB;
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                        case 1: {
                                            ++GameCanvas.stats[1];
                                            GameCanvas.stats[1] += GameCanvas.bonusA;
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                        case 2: {
                                            ++GameCanvas.stats[3];
                                            GameCanvas.stats[3] += GameCanvas.bonusC;
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                        case 3: {
                                            // Row 3 of question 6 adds 400 to stats[5] instead of
                                            // training a stat.
                                            GameCanvas.stats[5] += 400;
                                            GameCanvas.quizQuestion = 7;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 7: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            ++GameCanvas.stats[6];
                                            GameCanvas.quizQuestion = 8;
                                            break;
                                        }
                                        case 1: {
                                            ++GameCanvas.stats[7];
                                            GameCanvas.quizQuestion = 8;
                                            break;
                                        }
                                        case 2: {
                                            ++GameCanvas.stats[8];
                                            GameCanvas.quizQuestion = 8;
                                            break;
                                        }
                                        case 3: {
                                            ++GameCanvas.stats[4];
                                            GameCanvas.quizQuestion = 8;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 8: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            // Row 0 of question 8 trains all three bonus stats at
                                            // once, each by 1 plus its bonus, and moves on to
                                            // question 9.
                                            ++GameCanvas.stats[1];
                                            GameCanvas.stats[1] += GameCanvas.bonusA;
                                            ++GameCanvas.stats[2];
                                            GameCanvas.stats[2] += GameCanvas.bonusB;
                                            ++GameCanvas.stats[3];
                                            GameCanvas.stats[3] += GameCanvas.bonusC;
                                            GameCanvas.quizQuestion = 9;
                                            break;
                                        }
                                        case 1: {
                                            // The quizTrait chosen in questions 8 and 9 is read
                                            // later by the work payout: a value of 1 costs 11 from
                                            // stats[0] per shift instead of 15.
                                            GameCanvas.quizTrait = 1;
                                            GameCanvas.quizQuestion = 10;
                                            break;
                                        }
                                        case 2: {
                                            GameCanvas.quizTrait = 0;
                                            GameCanvas.quizQuestion = 10;
                                            break;
                                        }
                                        case 3: {
                                            // quizTrait ends as 1 only through row 1 of question
                                            // 8. Question 10 does not change quizTrait, while
                                            // question 9 sets 2 to 5. Rows 2 and 3 here give 0 and
                                            // 5.
                                            GameCanvas.quizTrait = 5;
                                            GameCanvas.quizQuestion = 10;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 9: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            GameCanvas.quizTrait = 2;
                                            GameCanvas.quizQuestion = 11;
                                            break;
                                        }
                                        case 1: {
                                            GameCanvas.quizTrait = 3;
                                            GameCanvas.quizQuestion = 11;
                                            break;
                                        }
                                        case 2: {
                                            GameCanvas.quizTrait = 4;
                                            GameCanvas.quizQuestion = 11;
                                            break;
                                        }
                                        case 3: {
                                            GameCanvas.quizTrait = 5;
                                            GameCanvas.quizQuestion = 11;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 10: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            ++GameCanvas.stats[1];
                                            GameCanvas.stats[1] += GameCanvas.bonusA;
                                            GameCanvas.quizQuestion = 11;
                                            break;
                                        }
                                        case 1: {
                                            ++GameCanvas.stats[2];
                                            GameCanvas.stats[2] += GameCanvas.bonusB;
                                            GameCanvas.quizQuestion = 11;
                                            break;
                                        }
                                        case 2: {
                                            ++GameCanvas.stats[3];
                                            GameCanvas.stats[3] += GameCanvas.bonusC;
                                            GameCanvas.quizQuestion = 11;
                                            break;
                                        }
                                        case 3: {
                                            ++GameCanvas.stats[4];
                                            GameCanvas.quizQuestion = 11;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 11: {
                                    switch (GameCanvas.optionRow) {
                                        case 0: {
                                            // The last answer still trains one stat before the
                                            // sequence ends.
                                            ++GameCanvas.stats[8];
                                            break;
                                        }
                                        case 1: {
                                            ++GameCanvas.stats[6];
                                            break;
                                        }
                                        case 2: {
                                            ++GameCanvas.stats[7];
                                            break;
                                        }
                                        case 3: {
                                            ++GameCanvas.stats[4];
                                            break;
                                        }
                                    }
                                    // Question 11 is the last. It hands control back to the script
                                    // at index 21 with scriptActive set.
                                    GameCanvas.inQuiz = false;
                                    GameCanvas.scriptActive = true;
                                    GameCanvas.currentIndex = 21;
                                    break;
                                }
                            }
                            // optionRow returns to 0 after every confirm, so each question opens
                            // on its first row.
                            GameCanvas.optionRow = 0;
                            return;
                        }
                        // battleMode comes after the bonus round and the guided answers, so it
                        // takes keys only when both are clear.
                        if (GameCanvas.battleMode) {
                            if (keyCode == 6) {
                                GameCanvas.gameMode = 20;
                                GameCanvas.gameMode = 3;
                                GameCanvas.loadStep = 0;
                                GameCanvas.loadTarget = 7;
                            }
                            if (keyCode == 7) {
                                GameCanvas.previousScreen = GameCanvas.gameMode;
                                GameCanvas.gameMode = 50;
                                GameCanvas.stopTrack();
                            }
                            if (keyCode == Canvas.KEY_NUM4 || keyCode == 3) {
                                // Left starts sequence 5 and right starts sequence 6, but neither
                                // replaces the other while it is running. Once the battle is over,
                                // left is ignored at index 27 and right at index 26.
                                if (!GameCanvas.battleOver || GameCanvas.currentIndex != 27) {
                                    if (GameCanvas.activeActor.sequence != 6) {
                                        GameCanvas.activeActor.setSequence(5);
                                    }
                                }
                            }
                            else if (keyCode == Canvas.KEY_NUM6 || keyCode == 4) {
                                if (!GameCanvas.battleOver || GameCanvas.currentIndex != 26) {
                                    if (GameCanvas.activeActor.sequence != 5) {
                                        GameCanvas.activeActor.setSequence(6);
                                    }
                                }
                            }
                            else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5) {
                                if (GameCanvas.battleOver) {
                                    // The first confirm after the last page restarts text paging.
                                    // At index 25 or 29 it also advances to 26 or 30 and opens the
                                    // menu.
                                    if (GameCanvas.lastPageShown) {
                                        GameCanvas.lastPageShown = false;
                                        GameCanvas.typedChars = 0;
                                        GameCanvas.textPage = 0;
                                        GameCanvas.typedLines = 0;
                                        GameCanvas.pageTyped = true;
                                        if (GameCanvas.currentIndex == 25 || GameCanvas.currentIndex == 29) {
                                            GameCanvas.menuOpen = true;
                                            ++GameCanvas.currentIndex;
                                            GameCanvas.menuPage = 0;
                                        }
                                    }
                                    else {
                                        // This uses the same two-line paging rule as the help
                                        // text, with textPage as the page number. When pageTyped is
                                        // clear, a press only sets it and does not turn the page.
                                        if (GameCanvas.pageTyped) {
                                            if (GameCanvas.dialogText == null || (GameCanvas.textPage + 1) * 2 * GameCanvas.charsPerLine > GameCanvas.dialogText.length()) {
                                                return;
                                            }
                                            ++GameCanvas.textPage;
                                        }
                                        GameCanvas.pageTyped = true;
                                    }
                                }
                                else if (GameCanvas.battleCountdown == 0) {
                                    // Before the battle is over, confirm reaches here only with
                                    // battleCountdown at 0. Gallery play then leaves the battle
                                    // for the script, clearing the text paging and battle flags
                                    // the same way the other endings do.
                                    if (GameCanvas.inGallery) {
                                        GameCanvas.currentIndex = 2211;
                                        GameCanvas.scriptActive = true;
                                        GameCanvas.typedChars = 0;
                                        GameCanvas.textPage = 0;
                                        GameCanvas.typedLines = 0;
                                        GameCanvas.pageTyped = true;
                                        GameCanvas.lastPageShown = false;
                                        GameCanvas.battleMode = false;
                                        GameCanvas.battleOver = false;
                                        GameCanvas.frameCounter = 0;
                                    }
                                    else if (GameCanvas.hardMode) {
                                        GameCanvas.menuOpen = true;
                                        // Hard mode reopens the menu at page 71 of index 2436
                                        // instead of the indices below.
                                        GameCanvas.menuPage = 71;
                                        GameCanvas.scriptActive = false;
                                        GameCanvas.currentIndex = 2436;
                                        GameCanvas.typedChars = 0;
                                        GameCanvas.textPage = 0;
                                        GameCanvas.typedLines = 0;
                                        GameCanvas.pageTyped = true;
                                        GameCanvas.lastPageShown = false;
                                        GameCanvas.battleMode = false;
                                        GameCanvas.battleOver = false;
                                        GameCanvas.frameCounter = 0;
                                    }
                                    else {
                                        // Outside the gallery and hard mode, only indices 25, 30
                                        // and 142 react; at any other index, confirm does nothing
                                        // here.
                                        if (GameCanvas.currentIndex == 25 || GameCanvas.currentIndex == 30 || GameCanvas.currentIndex == 142) {
                                            // While queued actions remain, each confirm advances
                                            // actionsShown by one and stays in the battle. The
                                            // battle ends once actionsShown equals comboCount or
                                            // the queue's first slot is -1.
                                            if (GameCanvas.actionQueue[0] != -1 && GameCanvas.comboCount != GameCanvas.actionsShown) {
                                                ++GameCanvas.actionsShown;
                                                return;
                                            }
                                            // Index 142 returns to the shop panel at 2456 with
                                            // inTown set. Indices 25 and 30 continue at 32.
                                            if (GameCanvas.currentIndex == 142) {
                                                GameCanvas.inTown = true;
                                                GameCanvas.confirmLeave = false;
                                                GameCanvas.cursorRow = 0;
                                                GameCanvas.menuOpen = false;
                                                GameCanvas.infoRead = false;
                                                GameCanvas.infoPage = 0;
                                                GameCanvas.currentIndex = 2456;
                                                GameCanvas.scriptActive = true;
                                            }
                                            else {
                                                GameCanvas.scriptActive = true;
                                                GameCanvas.currentIndex = 32;
                                            }
                                            // All three endings reset the typed-text and page
                                            // counters, so the next text starts from its first
                                            // page, and they clear both battle flags and
                                            // frameCounter.
                                            GameCanvas.typedChars = 0;
                                            GameCanvas.textPage = 0;
                                            GameCanvas.frameCounter = 0;
                                            GameCanvas.typedLines = 0;
                                            GameCanvas.pageTyped = true;
                                            GameCanvas.lastPageShown = false;
                                            GameCanvas.battleMode = false;
                                            GameCanvas.battleOver = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else if (GameCanvas.gameMode == 24) {
                    if (keyCode == 7) {
                        GameCanvas.gameMode = 20;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 7;
                    }
                    else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5 || keyCode == 6) {
                        // Returning to the title resets the play flags below, sets answerResult 4 and
                        // enables canSave again. Key 7 instead cancels back to the in-play menu.
                        GameCanvas.gameMode = 5;
                        GameCanvas.gameMode = 3;
                        GameCanvas.loadStep = 0;
                        GameCanvas.loadTarget = 1;
                        // The reset clears hard mode, the gallery flag and the selected index,
                        // along with the battle, bonus round, quiz, work, town, shop, grid and
                        // panel flags.
                        GameCanvas.hardMode = false;
                        GameCanvas.selectedIndex = 0;
                        GameCanvas.menuOpen = false;
                        GameCanvas.battleMode = false;
                        GameCanvas.battleOver = false;
                        GameCanvas.bonusMode = false;
                        GameCanvas.backLocked = false;
                        GameCanvas.fightingFlag1 = false;
                        GameCanvas.fightingFlag2 = false;
                        GameCanvas.actionCount = 0;
                        GameCanvas.soldOut = false;
                        GameCanvas.inQuiz = false;
                        GameCanvas.roundOver = false;
                        // targetMap -1 is the value for which the work screen's confirm starts a
                        // transition and KEY_NUM7 opens the menu at 150. currentShop -1 sends town
                        // keys to the place selection.
                        GameCanvas.pendingAction = -1;
                        GameCanvas.inWork = false;
                        GameCanvas.targetMap = -1;
                        GameCanvas.workLocked = false;
                        GameCanvas.payReady = false;
                        GameCanvas.inTown = false;
                        GameCanvas.currentShop = -1;
                        GameCanvas.isJumping = false;
                        GameCanvas.choosingTrade = false;
                        GameCanvas.buying = false;
                        GameCanvas.confirmLeave = false;
                        GameCanvas.soldOut = false;
                        GameCanvas.notEnoughMoney = false;
                        GameCanvas.purchaseDone = false;
                        GameCanvas.inGallery = false;
                        GameCanvas.statsOpen = false;
                        GameCanvas.itemListOpen = false;
                        GameCanvas.resting = false;
                        GameCanvas.gridPrompt = false;
                        GameCanvas.fromPlayMenu = false;
                        GameCanvas.canSave = true;
                        GameCanvas.answerResult = 4;
                    }
                }
                else if (GameCanvas.gameMode == 25) {
                    // In mode 25, key 7 and confirm both stop the music and set exitChosen. Only
                    // confirm sets useVendorPlatformRequest.
                    if (keyCode == 7) {
                        // Key 7 stops the music and sets exitChosen with useVendorPlatformRequest
                        // false. Confirm then takes the same steps with true.
                        GameCanvas.stopTrack();
                        GameCanvas.exitChosen = true;
                        SplashScreen.getInstance().useVendorPlatformRequest = false;
                        return;
                    }
                    if (keyCode != Canvas.KEY_NUM5 && keyCode != 5 && keyCode != 6) {
                        return;
                    }
                    GameCanvas.stopTrack();
                    GameCanvas.exitChosen = true;
                    SplashScreen.getInstance().useVendorPlatformRequest = true;
                }
                else if (GameCanvas.gameMode == 23) {
                    // Key 7 returns to mode 5 at once, without going through mode 3.
                    if (keyCode == 7) {
                        GameCanvas.gameMode = 5;
                    }
                    else if (keyCode == Canvas.KEY_NUM5 || keyCode == 5 || keyCode == 6) {
                        // The splash image is loaded before switching to mode 25, and exitStarted
                        // and isWaiting are cleared.
                        SplashScreen.getInstance().loadLastImage();
                        GameCanvas.gameMode = 25;
                        GameCanvas.exitStarted = false;
                        GameCanvas.isWaiting = false;
                    }
                }
            }
        }
    }
}
