import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The one canvas of the game. It holds the state that every other class reads and writes as
 * static fields, runs the game loop on its own thread, turns the phone's key codes into the codes
 * SceneController tests (1 to 7 and the digits), and draws each gameMode into an off-screen image
 * that paint copies to the screen.
 */
public class GameCanvas extends Canvas implements Runnable {

    //////////////////////////////////////////////////
    //                 SHARED STATE                 //
    //////////////////////////////////////////////////

    // Loop, screen and modes
    public static long frameDelay = 50L;
    public static long animTick;
    public static long lastTime;
    public static int gameMode;
    public static int previousScreen;
    public static int loadTarget;
    public static int loadStep;
    public static Graphics graphics;
    public static int maxY = 320;
    public static int offsetX;
    public static Image[] images = new Image[102];
    public static Random random = new Random();
    public static int logicalWidth;
    public static int logicalHeight;
    public static int screenCenter;

    // Menus and system screens
    public static byte menuIndex;
    public static int mainMenuIndex;
    public static int playMenuIndex;
    public static int animTimer;
    public static int frameCounter;
    public static short helpScroll;
    public static int scrollStep = 10;
    public static boolean fromPlayMenu;
    public static boolean askMusic;
    public static boolean musicOn;
    public static int volumeStep = 4;
    public static int volumeStepSize = 10;
    public static VolumeControl volumeControl;
    public static boolean exitChosen;
    public static boolean exitStarted;
    public static boolean isWaiting;
    public static boolean isNewGame;
    public static boolean canSave;
    public static boolean hasSave;
    public static boolean bonusUnlocked;
    public static boolean hardMode;
    public static boolean inGallery;
    public static boolean redrawPending;
    public static int selectedIndex;

    // Script and text box
    public static int currentIndex;
    public static int keyIndex;
    public static boolean scriptActive;
    public static boolean inputLock;
    public static boolean galleryReplay;
    public static StringBuffer dialogText = new StringBuffer();
    public static int charsPerLine = (240 - 16) / TextMetrics.charWidth;
    public static int typedChars;
    public static int textPage;
    public static int typedLines;
    public static boolean pageTyped;
    public static boolean lastPageShown;
    public static int transitionStep;
    public static int shakeStrength;
    public static int fadeOutStep;
    public static int animFrame3;

    // Choice menus
    public static boolean menuOpen;
    public static byte menuPage;
    public static int cursorRow;
    public static int lastRow;
    public static boolean backLocked;
    public static int chosenItem = -1;
    public static int chosenStat;
    public static int currentRoute;
    public static int[] routeVisits = new int[5];
    public static boolean dialogPrompt;
    public static boolean leaveRequested;

    // Stats, flags and the calendar
    public static int[] stats = new int[9];
    public static boolean[] flags = new boolean[111];
    public static boolean[] achieved = new boolean[121];
    public static int statBonus;
    public static int extraBonus;
    public static int bonusA;
    public static int bonusB;
    public static int bonusC;
    public static int quizTrait;
    public static int bestRoundScore;
    public static int month = 1;
    public static int day = 1;
    public static boolean doneTutorial;

    // Home grid, work and items
    public static boolean gridOpen;
    public static int gridCell = 4;
    public static int promptRow;
    public static boolean gridPrompt;
    public static boolean resting;
    public static boolean restRolled;
    public static boolean statsOpen;
    public static boolean isLoading;
    public static byte restGain;
    public static byte statRow;
    public static boolean inWork;
    public static byte jobChoice;
    public static int targetMap = -1;
    public static boolean payReady;
    public static boolean workLocked;
    public static int earnedMoney;
    public static boolean itemListOpen;
    public static byte selectedItem;
    public static boolean noItems;
    public static int[] itemSlots = new int[43];
    public static int[] slotKinds = new int[43];
    public static boolean hasItemReward;
    public static boolean hasLostItem;
    public static boolean busy2;
    public static int takeMode;

    // Town and shops
    public static boolean inTown;
    public static int currentShop = -1;
    public static int placeCursor;
    public static boolean[] equipped = new boolean[101];
    public static int actionCount;
    public static int timeOfDay;
    public static int pendingAction = -1;
    public static boolean confirmLeave;
    public static boolean isJumping;
    public static boolean choosingTrade;
    public static boolean buying;
    public static boolean soldOut;
    public static boolean notEnoughMoney;
    public static boolean purchaseDone;
    public static boolean optionPicked;
    public static boolean upgradeDone;
    public static byte stockItem;
    public static byte pickedOption;
    public static int[] pawnStock = {4, 5, 6};
    public static StringBuffer priceText = new StringBuffer();
    public static int staminaGain;
    public static boolean upgradeBought;
    public static int upgradeLevel;
    public static boolean infoRead;
    public static int infoPage;
    public static boolean infoPageTyped;
    public static String infoText;

    // Bonus round and quiz
    public static boolean bonusMode;
    public static int answerResult = 4;
    public static int optionRow;
    public static int quizQuestion;
    public static int optionCount;
    public static int statIndex;
    public static int questionNumber;
    public static boolean hasMessage;
    public static boolean roundOver;
    public static boolean inQuiz;
    public static StringBuffer firstOption = new StringBuffer();
    public static StringBuffer secondOption = new StringBuffer();
    public static StringBuffer thirdOption = new StringBuffer();
    public static StringBuffer fourthOption = new StringBuffer();
    public static StringBuffer rightAnswer = new StringBuffer();

    // Battle, hand round and timed choice
    public static boolean battleMode;
    public static boolean battleOver;
    public static int battleCountdown;
    public static AnimationPlayer activeActor;
    public static int[] actionQueue = new int[1];
    public static int comboCount;
    public static int actionsShown;
    public static boolean storyBattle;
    public static boolean fightingFlag1;
    public static boolean fightingFlag2;
    public static byte dieA;
    public static byte dieB;
    public static boolean diceRolling;
    public static boolean roundActive;
    public static int randomHand;
    public static boolean rollForMove;
    public static boolean rollForAttack;
    public static boolean rollForEvent;
    public static boolean choiceActive;
    public static boolean selectionDone;

    //////////////////////////////////////////////////
    //                 CANVAS STATE                 //
    //////////////////////////////////////////////////

    private static Player player;
    private final Image screen = Image.createImage(240, 320);
    private final int[] keyQueue = new int[16];
    private int keyCount;
    private boolean inSplash = true;
    private boolean running = true;
    private boolean leftPressed;
    private boolean rightPressed;
    private int lastMode;
    private boolean lastMusic;

    public GameCanvas() {
        setFullScreenMode(true);
        graphics = screen.getGraphics();
        StageLoader.images = new Image[2];
        SplashScreen.createInstance(this);
        new Thread(this).start();
    }

    //////////////////////////////////////////////////
    //                  GAME LOOP                   //
    //////////////////////////////////////////////////

    public void run() {
        // The host makes the MIDlet current only after its constructor returns, and resources are
        // found through the current MIDlet, so the loop starts once the canvas is on screen.
        while (!isShown()) {
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
        }
        while (running && GMIDlet.instance != null) {
            try {
                tick();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
        }
        stopTrack();
    }

    private void tick() {
        if (inSplash) {
            // Keys reach the splash only through the left and right latches, cleared after each
            // update so that the splash's 20-frame lock holds.
            SplashScreen.getInstance().update();
            SplashScreen.getInstance().render(graphics);
            leftPressed = false;
            rightPressed = false;
        } else {
            int keyCode;
            while ((keyCode = nextKey()) != 0) {
                pressKey(keyCode);
            }
            if (gameMode == 50 && lastMode != 50) {
                lastTime = animTick;
            }
            if (gameMode != 50 && lastMode == 50 && musicOn) {
                playTrack();
            }
            lastMode = gameMode;
            update();
            draw(graphics);
        }
        repaint();
        serviceRepaints();
        if (gameMode != 50) {
            animTick++;
        }
    }

    /**
     * Logic of the current gameMode for one tick. Mode 3 both advances and draws the loading bar.
     */
    private void update() {
        switch (gameMode) {
        case 3:
            StageLoader.updateLoading();
            break;
        case 5:
            clearPanels();
            // fall through
        case 16:
        case 17:
            if (animTimer > 0) {
                animTimer--;
            }
            break;
        case 20:
            fromPlayMenu = true;
            if (animTimer > 0) {
                animTimer--;
            }
            break;
        case 7:
            frameCounter += (frameCounter > 0) ? -1 : (frameCounter < 0) ? 1 : 0;
            if (musicOn && !lastMusic) {
                playTrack();
            }
            break;
        case 15:
            if (frameCounter == 0) {
                redrawPending = false;
                backLocked = false;
            }
            if (frameCounter < 67) {
                frameCounter++;
            }
            break;
        case 25:
            if (exitChosen && !exitStarted) {
                exitStarted = true;
                SplashScreen.getInstance().close();
            }
            break;
        case 1:
            updatePlay();
            break;
        }
        lastMusic = musicOn;
    }

    private void draw(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setFont(SplashScreen.menuFont);
        switch (gameMode) {
        case 10:
            clear(g);
            text(g, SplashScreen.titleText, 120, 120, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            softKeys(g, "开始", null);
            break;
        case 5:
            drawMenu(g, null, new String[] {"开始游戏", "更多游戏", "游戏设置", "回忆与帮助", "关于", "退出游戏"}, mainMenuIndex);
            break;
        case 16:
            drawMenu(g, null, (bonusUnlocked || hasSave) ? new String[] {"新游戏", "继续游戏", "挑战模式"} : new String[] {"新游戏", "继续游戏"}, menuIndex);
            break;
        case 17:
            drawMenu(g, null, new String[] {"回忆", "帮助"}, menuIndex);
            break;
        case 20:
            drawMenu(g, null, new String[] {"返回游戏", "游戏设置", "帮助", "返回主菜单"}, playMenuIndex);
            break;
        case 7:
            clear(g);
            StageLoader.drawPanel(g, volumeStep * 10, true);
            text(g, musicOn ? "音乐：开" : "音乐：关", 120, 40, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            text(g, "音量 " + volumeStep, 120, 60, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            softKeys(g, null, "返回");
            break;
        case 8:
            clear(g);
            StageLoader.drawPanel(g, 0, false);
            g.setClip(0, 40, 240, 240);
            text(g, "帮助：方向键移动，5键确定，7键返回。", 120, 80 + helpScroll, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            g.setClip(0, 0, 240, 320);
            softKeys(g, null, "返回");
            break;
        case 9:
            clear(g);
            StageLoader.drawPanel(g, 0, false);
            text(g, "关于", 120, 80, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            softKeys(g, null, "返回");
            break;
        case 15:
            clear(g);
            text(g, "结局 [" + currentIndex + "]", 120, 140, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            if (frameCounter == 67) {
                text(g, "5", 120, 300, Graphics.HCENTER | Graphics.TOP, 0xFFFF00);
            }
            break;
        case 23:
            SplashScreen.getInstance().drawExitMenu(g);
            break;
        case 24:
            SplashScreen.getInstance().drawMainMenu(g);
            break;
        case 25:
            clear(g);
            SplashScreen.getInstance().drawLastImage(g);
            break;
        case 50:
            clear(g);
            text(g, "暂停", 120, 150, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            softKeys(g, null, "继续");
            break;
        case 1:
            drawPlay(g);
            break;
        }
    }

    protected void paint(Graphics g) {
        g.drawImage(screen, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    //////////////////////////////////////////////////
    //                     KEYS                     //
    //////////////////////////////////////////////////

    /**
     * Digits pass unchanged, the phone's -1 to -7 become 1 to 7 (up, down, left, right, fire, left
     * soft, right soft), and other codes go through their game action. During the splash only the
     * left and right latches are set.
     */
    protected void keyPressed(int rawCode) {
        int keyCode = 0;
        if (rawCode >= KEY_NUM0 && rawCode <= KEY_NUM9) {
            keyCode = rawCode;
        } else if (rawCode <= -1 && rawCode >= -7) {
            keyCode = -rawCode;
        } else {
            try {
                switch (getGameAction(rawCode)) {
                case UP: keyCode = 1; break;
                case DOWN: keyCode = 2; break;
                case LEFT: keyCode = 3; break;
                case RIGHT: keyCode = 4; break;
                case FIRE: keyCode = 5; break;
                }
            } catch (Exception e) {
            }
        }
        if (keyCode == 0) {
            return;
        }
        if (inSplash) {
            leftPressed |= keyCode == 3 || keyCode == 6;
            rightPressed |= keyCode == 4 || keyCode == 7;
            return;
        }
        synchronized (keyQueue) {
            if (keyCount < keyQueue.length) {
                keyQueue[keyCount++] = keyCode;
            }
        }
    }

    private int nextKey() {
        synchronized (keyQueue) {
            if (keyCount == 0) {
                return 0;
            }
            int keyCode = keyQueue[0];
            System.arraycopy(keyQueue, 1, keyQueue, 0, --keyCount);
            return keyCode;
        }
    }

    protected void hideNotify() {
        if (!inSplash && GMIDlet.instance != null) {
            GMIDlet.instance.pauseApp();
        }
    }

    //////////////////////////////////////////////////
    //            SPLASH, START AND EXIT            //
    //////////////////////////////////////////////////

    public boolean isLeftPressed() {
        return leftPressed;
    }

    public boolean isRightPressed() {
        return rightPressed;
    }

    /**
     * Called once by the splash when it ends. The saved record's unlocks are read before the title
     * so that the new/continue menu counts its rows from them.
     */
    public void beginPlay() {
        inSplash = false;
        musicOn = SplashScreen.getInstance().musicOn;
        readRecord(true);
        StageLoader.loadStage(2);
        activeActor = new AnimationPlayer(2, 0);
        if (musicOn) {
            playTrack();
        }
        gameMode = 10;
    }

    public MIDlet getMidlet() {
        return GMIDlet.instance;
    }

    public void quitGame() {
        running = false;
        stopTrack();
        GMIDlet.quit();
    }

    public static void openUrl() {
        try {
            GMIDlet.instance.platformRequest(SplashScreen.getInstance().moreGamesUrl);
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////
    //                MUSIC AND IMAGES              //
    //////////////////////////////////////////////////

    private static void playTrack() {
        stopTrack();
        try {
            player = Manager.createPlayer(GameCanvas.class.getResourceAsStream("/gplus/sp_sound.mid"), "audio/midi");
            player.realize();
            player.setLoopCount(-1);
            player.start();
            volumeControl = (VolumeControl)player.getControl("VolumeControl");
            if (volumeControl != null) {
                volumeControl.setLevel(volumeStep * volumeStepSize + 30);
            }
        } catch (Exception e) {
        }
    }

    public static void stopTrack() {
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (Exception e) {
            }
            player = null;
        }
        volumeControl = null;
    }

    /**
     * Loads "/<id>.png" once. A missing image becomes a blank 1x1 image, so this never throws and
     * callers may draw the slot unchecked.
     */
    public static void loadImage(int id) {
        if (images[id] != null) {
            return;
        }
        try {
            images[id] = Image.createImage("/" + id + ".png");
        } catch (Exception e) {
            images[id] = Image.createImage(1, 1);
        }
    }

    /**
     * Drops every loaded image whose id is not among the arguments.
     */
    public static void releaseUnusedResources(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j) {
        int[] keep = {a, b, c, d, e, f, g, h, i, j};
        for (int id = 0; id < images.length; id++) {
            boolean kept = false;
            for (int k = 0; k < keep.length; k++) {
                kept |= keep[k] == id;
            }
            if (!kept) {
                images[id] = null;
            }
        }
        System.gc();
    }

    //////////////////////////////////////////////////
    //                 SAVE AND LOAD                //
    //////////////////////////////////////////////////

    public static boolean hasSaveRecord() {
        return readRecord(false) != null;
    }

    /**
     * Writes the game to the record store "save". In mode 15 the ending save also marks the game
     * as finished (hasSave), which SceneController sets only after this call.
     */
    public static void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(hasSave || gameMode == 15);
            out.writeBoolean(bonusUnlocked);
            for (int i = 0; i < achieved.length; i++) out.writeBoolean(achieved[i]);
            for (int i = 0; i < stats.length; i++) out.writeInt(stats[i]);
            for (int i = 0; i < flags.length; i++) out.writeBoolean(flags[i]);
            for (int i = 0; i < itemSlots.length; i++) out.writeInt(itemSlots[i]);
            for (int i = 0; i < pawnStock.length; i++) out.writeInt(pawnStock[i]);
            out.writeInt(month);
            out.writeInt(day);
            out.writeInt(quizTrait);
            out.writeInt(bestRoundScore);
            out.writeInt(upgradeLevel);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("save", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadGame() {
        DataInputStream in = readRecord(false);
        if (in == null) {
            return;
        }
        try {
            hasSave = in.readBoolean();
            bonusUnlocked = in.readBoolean();
            for (int i = 0; i < achieved.length; i++) achieved[i] = in.readBoolean();
            for (int i = 0; i < stats.length; i++) stats[i] = in.readInt();
            for (int i = 0; i < flags.length; i++) flags[i] = in.readBoolean();
            for (int i = 0; i < itemSlots.length; i++) itemSlots[i] = in.readInt();
            for (int i = 0; i < pawnStock.length; i++) pawnStock[i] = in.readInt();
            month = in.readInt();
            day = in.readInt();
            quizTrait = in.readInt();
            bestRoundScore = in.readInt();
            upgradeLevel = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved record as a stream, or null when there is none. With unlocksOnly, it
     * instead reads the record's unlocks (hasSave, bonusUnlocked, achieved) into the game.
     */
    private static DataInputStream readRecord(boolean unlocksOnly) {
        try {
            RecordStore store = RecordStore.openRecordStore("save", false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            if (data == null) {
                return null;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (unlocksOnly) {
                hasSave = in.readBoolean();
                bonusUnlocked = in.readBoolean();
                for (int i = 0; i < achieved.length; i++) achieved[i] = in.readBoolean();
            }
            return in;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The state of a new game. The unlocks (achieved, hasSave, bonusUnlocked) and the music
     * settings carry over; currentIndex, gameMode and transitionStep are the caller's.
     */
    public static void resetGame() {
        stats = new int[9];
        stats[0] = 100;
        flags = new boolean[111];
        itemSlots = new int[43];
        pawnStock = new int[] {4, 5, 6};
        routeVisits = new int[5];
        equipped = new boolean[101];
        month = 1;
        day = 1;
        statBonus = extraBonus = bonusA = bonusB = bonusC = quizTrait = bestRoundScore = 0;
        upgradeLevel = currentRoute = actionCount = timeOfDay = 0;
        hardMode = inGallery = galleryReplay = backLocked = doneTutorial = false;
        currentShop = targetMap = pendingAction = chosenItem = -1;
        answerResult = 4;
        gridCell = 4;
        clearPanels();
    }

    /**
     * Closes every panel of play, so that a game started without resetGame (hard mode, the
     * gallery) does not inherit one left open by an earlier game.
     */
    private static void clearPanels() {
        menuOpen = hasItemReward = itemListOpen = hasLostItem = inputLock = gridOpen = false;
        inWork = inTown = bonusMode = inQuiz = battleMode = battleOver = false;
        diceRolling = choiceActive = selectionDone = roundActive = false;
        gridPrompt = resting = restRolled = statsOpen = false;
        notEnoughMoney = purchaseDone = optionPicked = upgradeDone = soldOut = noItems = false;
        confirmLeave = isJumping = choosingTrade = buying = upgradeBought = false;
        payReady = workLocked = false;
        shakeStrength = fadeOutStep = 0;
    }

    //////////////////////////////////////////////////
    //                   DRAWING                    //
    //////////////////////////////////////////////////

    private static void clear(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
    }

    private static void text(Graphics g, String s, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.setFont(SplashScreen.menuFont);
        g.drawString(s, x, y, anchor);
    }

    private static void softKeys(Graphics g, String left, String right) {
        if (left != null) {
            text(g, left, 2, 318, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF);
        }
        if (right != null) {
            text(g, right, 238, 318, Graphics.RIGHT | Graphics.BOTTOM, 0xFFFFFF);
        }
    }

    /**
     * A list of rows with the cursor row highlighted; the highlight flashes while animTimer runs.
     */
    private static void drawMenu(Graphics g, String title, String[] rows, int cursor) {
        clear(g);
        if (title != null) {
            text(g, title, 120, 60, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
        }
        for (int i = 0; i < rows.length; i++) {
            boolean on = i == cursor && (animTimer & 2) == 0;
            text(g, rows[i], 120, 100 + i * 24, Graphics.HCENTER | Graphics.TOP, on ? 0xFFFF00 : 0x808080);
        }
        softKeys(g, "确定", "返回");
    }


    //////////////////////////////////////////////////
    //                  PLAY (MODE 1)               //
    //////////////////////////////////////////////////

    // What a key found when it started a transition, read at the middle of the wipe.
    private static boolean wasPanel;
    private static boolean wasTown;
    private static int startIndex;
    // Text box bookkeeping: the index and page whose text is loaded, and whether a key rewrote it.
    private static int shownIndex = -1;
    private static int shownPage;
    private static boolean textRewritten;
    private static int lastIndex = -1;
    // Bonus round: right answers of this round and the ticks its result has been shown.
    private static int roundScore;
    private static int resultTicks;
    // The list cursors behind moveCursor and moveItemSelection, and the dice faces' ticks.
    private static int listCursor;
    private static int itemCursor;
    private static int diceTicks;
    private static final int[] DAYS = {1, 2, 7, 8, 9, 14, 15, 16, 22, 23, 24, 30};
    private static final int[] STOCK = {1, 2, 3};
    private static final int[] JOB_MAPS = {1, -1, 3, 4, 5};
    private static final int[] JOB_PAY = {50, 0, 60, 70, 80};

    /**
     * Runs one key through SceneController. What the key found is kept for the wipe it starts,
     * and a hub that the script parks on (152 to 156) opens its shop.
     */
    private static void pressKey(int keyCode) {
        boolean panelKey = gameMode == 1 && !scriptActive && !menuOpen;
        boolean panel = panelKey && (gridOpen || bonusMode || inWork);
        boolean town = panelKey && inTown;
        int index = currentIndex;
        int step = transitionStep;
        boolean done = scriptActive;
        String text = dialogText.toString();
        SceneController.handleKeyPress(keyCode);
        if (step == 0 && transitionStep == 1) {
            wasPanel = panel;
            wasTown = town;
            startIndex = index;
        }
        if (gameMode == 1 && done && !scriptActive && currentIndex >= 152 && currentIndex <= 156) {
            enterShop(currentIndex - 151);
        }
        if (!text.equals(dialogText.toString())) {
            textRewritten = true;
        }
    }

    private void updatePlay() {
        if (transitionStep != 0) {
            transitionStep++;
            if (transitionStep == 15) {
                wipeMiddle();
            }
            if (transitionStep >= 30) {
                transitionStep = 0;
            }
        }
        if (shakeStrength > 0 && (animTick & 1) == 0) {
            shakeStrength--;
        }
        if (fadeOutStep != 0 && ++fadeOutStep > 4) {
            fadeOutStep = 0;
        }
        if (menuOpen && SceneController.menuSlide > 0) {
            SceneController.menuSlide--;
        }
        if (!menuOpen) {
            // The prompt at 180 is answered once its menu closes.
            dialogPrompt = false;
        }
        lastRow = rowsOf(menuPage);
        updateText();
        indexRules();
        panelTimers();
        if (transitionStep == 0 && shakeStrength == 0 && !scriptActive && !anyPanel()) {
            // Nothing takes keys: the script parked on a state that only clears scriptActive.
            if (hardMode || inGallery) {
                scriptActive = true;
            } else {
                goHome();
            }
        }
        if (animTimer > 0) {
            animTimer--;
        }
    }

    /**
     * The bottom row of menu page (0 is the two-way prompt, rows 0 and 2).
     */
    private static int rowsOf(int page) {
        switch (page) {
        case 36: case 37: case 39: case 48: case 49: case 50: case 51: case 52:
        case 57: case 58: case 59: case 60: case 61: case 62:
        case 66: case 67: case 68: case 69: case 70: case 74: case 75:
            return 3;
        case 5: case 7: case 8: case 9: case 13: case 15: case 18: case 21: case 24: case 28:
        case 29: case 40: case 42: case 43: case 44: case 53: case 64: case 72:
            return 2;
        case 35:
            // The route choice offers three rows unless exactly two of the stats reach 40.
            int high = (stats[6] >= 40 ? 1 : 0) + (stats[7] >= 40 ? 1 : 0) + (stats[8] >= 40 ? 1 : 0);
            return high == 2 ? 1 : 2;
        default:
            return 1;
        }
    }

    private static boolean anyPanel() {
        return inTown || scenePanel();
    }

    /**
     * The panels that hold the script, leaving out the town map, which a script scene in town
     * (such as a give prompt) runs over.
     */
    private static boolean scenePanel() {
        return menuOpen || hasItemReward || itemListOpen || hasLostItem || inputLock || gridOpen || inWork
            || bonusMode || inQuiz || battleMode || diceRolling || choiceActive;
    }

    /**
     * The text box: the script text of each index is loaded when the index changes (unless the
     * key that changed it wrote its own prompt), typed out one character a tick, and paged two
     * lines of charsPerLine at a time. lastPageShown tells GameStateMachine that the last page is
     * shown, so the next confirm moves the script.
     */
    private static void updateText() {
        if (textRewritten) {
            textRewritten = false;
            shownIndex = currentIndex;
            restartTyping();
        } else if (currentIndex != shownIndex) {
            shownIndex = currentIndex;
            dialogText.setLength(0);
            dialogText.append("[" + currentIndex + "]");
            textPage = 0;
            restartTyping();
        } else if (textPage != shownPage) {
            restartTyping();
        }
        shownPage = textPage;
        if (!pageTyped) {
            typedChars++;
            typedLines = typedChars / charsPerLine;
            if (typedChars >= Math.min(2 * charsPerLine, dialogText.length() - textPage * 2 * charsPerLine)) {
                pageTyped = true;
            }
        }
        if (pageTyped && (textPage + 1) * 2 * charsPerLine > dialogText.length()) {
            lastPageShown = true;
        }
        if (infoText == null) {
            // Lists and questions have no info text to read first, so their cursor is usable.
            infoRead = true;
        }
    }

    private static void restartTyping() {
        typedChars = 0;
        typedLines = 0;
        pageTyped = false;
        lastPageShown = false;
    }

    /**
     * Rules that follow the script index rather than a key.
     */
    private static void indexRules() {
        if (currentIndex != lastIndex) {
            if (currentIndex == 151) {
                boolean fromTown = inTown;
                goHome();
                if (fromTown) {
                    nextDay();
                }
            }
            if (currentIndex == 1445 || currentIndex == 1457) {
                hasItemReward = true;
            }
            for (int k = 0; k < AnimationPlayer.galleryTable.length && !galleryReplay; k++) {
                if (AnimationPlayer.galleryTable[k].length == 3 && AnimationPlayer.galleryTable[k][2] == currentIndex) {
                    achieved[k] = true;
                    flags[k] = true;
                }
            }
        }
        lastIndex = currentIndex;
        if (currentIndex == 97 && inTown && !inWork && !scriptActive) {
            // The second way out of the choice at 79 leads to work instead of the town map.
            inWork = true;
            jobChoice = 0;
            payReady = true;
        }
        if (menuOpen && currentIndex == 142) {
            // The shop battle: SceneController returns to the shop at 2456 when it ends.
            menuOpen = false;
            inTown = false;
            battleMode = true;
            gameMode = 3;
            loadStep = 0;
            loadTarget = 8;
            activeActor.setSequence(7);
            prepareScene();
        } else if (menuOpen && currentIndex == 143) {
            menuOpen = false;
            scriptActive = true;
        }
        if (currentIndex == 1606 || currentIndex == 1618) {
            if (++frameCounter >= 40) {
                currentIndex++;
            }
        }
    }

    /**
     * Timers and openers of the panels of play.
     */
    private static void panelTimers() {
        if (inTown && !inWork && (currentShop < 1 || currentShop > 5) && actionCount >= 3) {
            goHome();
            nextDay();
        }
        if (inTown && !itemListOpen && (currentShop < 1 || currentShop > 5)) {
            // The town map holds no item list: an empty one left at home or in the pawnshop is closed.
            noItems = false;
        }
        if (upgradeBought) {
            upgradeBought = false;
            upgradeLevel++;
            upgradeDone = true;
        }
        if (inTown && currentShop == 5 && !menuOpen && !scriptActive && !upgradeDone && !optionPicked && !notEnoughMoney
                && !purchaseDone && transitionStep == 0) {
            menuOpen = true;
            menuPage = 0;
            cursorRow = 0;
        }
        if (inWork && payReady) {
            targetMap = JOB_MAPS[jobChoice];
            earnedMoney = JOB_PAY[jobChoice];
        }
        if (bonusMode) {
            if (frameCounter > 0) {
                frameCounter--;
            } else if (answerResult != 4 && ++resultTicks >= 20) {
                resultTicks = 0;
                if (++questionNumber > 10) {
                    bestRoundScore = Math.max(bestRoundScore, roundScore);
                    roundOver = true;
                    answerResult = 4;
                    frameCounter = 0;
                } else {
                    setUpQuestion(statIndex, questionNumber);
                    resetQuestion();
                }
            }
        }
        if (battleMode && gameMode == 1) {
            if (battleCountdown > 0 && --battleCountdown == 0 && storyBattle
                    && (currentIndex == 25 || currentIndex == 26)) {
                // After a story battle its text is read inside the battle (SceneController pages
                // it while battleOver), with the moves of 26 and 27 shown one side at a time.
                battleOver = true;
            }
            if (activeActor.finished && (activeActor.sequence == 5 || activeActor.sequence == 6)) {
                activeActor.setSequence(7);
                if (battleOver && currentIndex >= 26 && currentIndex <= 28) {
                    currentIndex++;
                }
            }
        }
        if (diceRolling) {
            diceTicks++;
            if (frameCounter > 0) {
                frameCounter--;
            } else {
                diceRolling = false;
                rollForMove = rollForAttack = rollForEvent = false;
                roundActive = false;
                currentIndex++;
                scriptActive = true;
            }
        }
        if (choiceActive) {
            if (++frameCounter >= 40) {
                choiceActive = false;
                currentIndex = (currentIndex / 10) * 10 + 2 + Math.abs(random.nextInt()) % 3;
                scriptActive = true;
            }
        }
        if (selectionDone) {
            selectionDone = false;
            goHome();
        }
    }

    /**
     * The middle of a wipe, when the screen is covered: the scene switch that the key implied.
     */
    private static void wipeMiddle() {
        if (wasTown && inTown && !inWork && (currentShop < 1 || currentShop > 5)) {
            // Town map: go to the chosen place through its hub.
            currentIndex = 151 + placeCursor + 1;
            scriptActive = true;
        } else if (currentIndex >= 144 && currentIndex <= 149) {
            // Leaving a shop returns to the town map and uses up one of the day's actions.
            inTown = true;
            currentShop = -1;
            confirmLeave = false;
            actionCount++;
            timeOfDay = Math.min(actionCount, 2);
            return;
        } else if (wasTown && !inTown) {
            goHome();
            nextDay();
        } else if (wasPanel && inWork) {
            if (targetMap != -1) {
                targetMap = -1;
                return;
            }
            goHome();
            nextDay();
        } else if (wasPanel && !anyPanel() && currentIndex == startIndex) {
            // A day's activity at home ends the day. The first evening at home (61) goes on with
            // the story the next day.
            if (startIndex == 61) {
                currentIndex = 62;
            } else {
                goHome();
            }
            nextDay();
        } else if (currentIndex == startIndex && (startIndex == 12 || startIndex == 24 || startIndex == 32 || startIndex == 77)) {
            currentIndex++;
        } else if (leaveRequested || currentIndex == 2219 || currentIndex == 2175) {
            leaveRequested = false;
            goHome();
        } else if (currentIndex == startIndex && startIndex == 180) {
            // The way out at 180 asks first: leave, or stay on for 184.
            menuOpen = true;
            menuPage = 0;
            cursorRow = 0;
            dialogPrompt = true;
            confirmLeave = true;
            scriptActive = true;
        } else if (currentIndex == 2220) {
            currentIndex = 0;
        }
        if (!scenePanel()) {
            scriptActive = true;
        }
    }

    private static void goHome() {
        currentIndex = 151;
        scriptActive = false;
        inTown = false;
        inWork = false;
        payReady = false;
        targetMap = -1;
        currentShop = -1;
        gridOpen = true;
        gridPrompt = resting = statsOpen = restRolled = false;
        promptRow = 0;
        statRow = 0;
        gridCell = 4;
    }

    private static void enterShop(int k) {
        inTown = true;
        currentShop = k;
        confirmLeave = false;
        cursorRow = 0;
        if (k == 3) {
            choosingTrade = true;
        }
        if (k <= 4) {
            moveCursor(k - 1, 3);
        }
    }

    /**
     * Moves the calendar to the next day that has a name (StageLoader.drawDate). After the last
     * day of the twelfth month the year's end leads to the route choice and the endings.
     */
    private static void nextDay() {
        int i = 0;
        while (i < DAYS.length && DAYS[i] <= day) {
            i++;
        }
        if (i < DAYS.length) {
            day = DAYS[i];
        } else {
            day = 1;
            month++;
        }
        actionCount = 0;
        timeOfDay = 0;
        if (month > 12) {
            month = 12;
            day = 30;
            currentIndex = 1722;
            gridOpen = false;
            scriptActive = true;
        }
    }

    //////////////////////////////////////////////////
    //              LISTS, ITEMS, ROUNDS            //
    //////////////////////////////////////////////////

    /**
     * The list of shop list (currentShop - 1): dir 1 up, 0 down, 3 opens it on its first entry.
     * The pawnshop (list 2) sells what pawnStock still holds; the others sell STOCK. Sets
     * stockItem to the item under the cursor, its price and, for the tavern, staminaGain.
     */
    public static int moveCursor(int list, int dir) {
        int count = 0;
        int[] entries = new int[3];
        for (int i = 0; i < 3; i++) {
            int id = (list == 2) ? pawnStock[i] : STOCK[i];
            if (id != -1) {
                entries[count++] = id;
            }
        }
        if (dir == 3) {
            listCursor = 0;
        } else if (dir == 1 && listCursor > 0) {
            listCursor--;
        } else if (dir == 0 && listCursor < count - 1) {
            listCursor++;
        }
        listCursor = Math.min(listCursor, Math.max(count - 1, 0));
        soldOut = count == 0;
        stockItem = (byte)(count == 0 ? 0 : entries[listCursor]);
        priceText.setLength(0);
        priceText.append(10);
        infoText = null;
        if (list == 1) {
            staminaGain = 10;
        }
        return stockItem;
    }

    /**
     * The owned items (itemSlots 1): dir 2 up, 1 down, 3 opens on the first. Sets selectedItem
     * (0 when nothing is owned) and the sale price; opening an empty list sets noItems.
     */
    public static int moveItemSelection(int dir) {
        int count = ownedItems(null);
        int[] entries = new int[count];
        ownedItems(entries);
        if (dir == 3) {
            itemCursor = 0;
            noItems = count == 0;
        } else if (dir == 2 && itemCursor > 0) {
            itemCursor--;
        } else if (dir == 1 && itemCursor < count - 1) {
            itemCursor++;
        }
        itemCursor = Math.min(itemCursor, Math.max(count - 1, 0));
        selectedItem = (byte)(count == 0 ? 0 : entries[itemCursor]);
        priceText.setLength(0);
        priceText.append(10);
        infoText = null;
        return selectedItem;
    }

    private static int ownedItems(int[] into) {
        int count = 0;
        for (int id = 0; id < itemSlots.length; id++) {
            if (itemSlots[id] == 1) {
                if (into != null) {
                    into[count] = id;
                }
                count++;
            }
        }
        return count;
    }

    public static void addItem(int id) {
        itemSlots[id] = 1;
    }

    /**
     * Whether the item is owned; the four-argument form asks for all four.
     */
    public static boolean canUseItem(int id) {
        return itemSlots[id] == 1;
    }

    public static boolean canUseItem(int a, int b, int c, int d) {
        return canUseItem(a) && canUseItem(b) && canUseItem(c) && canUseItem(d);
    }

    /**
     * Sets up question questionNumber of a bonus round: four options, one of them right (rightAnswer).
     */
    public static void setUpQuestion(int stat, int question) {
        infoText = null;
        optionCount = 4;
        StringBuffer[] options = {firstOption, secondOption, thirdOption, fourthOption};
        for (int i = 0; i < 4; i++) {
            options[i].setLength(0);
            options[i].append((char)('A' + i));
        }
        rightAnswer.setLength(0);
        rightAnswer.append((char)('A' + Math.abs(random.nextInt()) % 4));
    }

    public static void resetQuestion() {
        optionRow = 0;
        answerResult = 4;
        hasMessage = false;
        roundOver = false;
        infoRead = false;
        infoPage = 0;
        infoPageTyped = false;
        resultTicks = 0;
        if (questionNumber == 1) {
            roundScore = 0;
        }
    }

    public static void scoreRightAnswer() {
        roundScore++;
        stats[5 + statIndex]++;
    }

    public static void setDice(int a, int b) {
        dieA = (byte)a;
        dieB = (byte)b;
    }

    public static void startDiceAnimation() {
        diceTicks = 0;
    }

    public static void prepareScene() {
        battleMode = true;
        battleOver = false;
        battleCountdown = 100;
        actionQueue[0] = -1;
        comboCount = 0;
        actionsShown = 0;
        typedChars = 0;
        textPage = 0;
        typedLines = 0;
        activeActor.setPosition(120, 240);
    }

    /**
     * An event's end: back home at target with its flag and the stat gain.
     */
    public static void applyEvent(int target, int flag, int stat, int gain, int a, int b, int c) {
        applyHit(target, flag, stat, gain, a, b);
    }

    public static void applyHit(int target, int flag, int stat, int gain, int a, int b) {
        currentIndex = target;
        scriptActive = false;
        gridOpen = true;
        flags[flag] = true;
        stats[stat] += gain + statBonus;
        stats[stat] += extraBonus;
    }

    public static void updateProgress() {
        nextDay();
    }

    //////////////////////////////////////////////////
    //                DRAWING PLAY                  //
    //////////////////////////////////////////////////

    private static final String[] PLACES = {"书店", "酒馆", "当铺", "西洋店", "皇宫"};
    private static final String[] GRID = {"学习一", "学习二", "学习三", "状态", "物品", "休息", "外出", "出门", "存取"};
    private static final String[] JOBS = {"书店", "", "当铺", "西洋店", "皇宫"};

    private void drawPlay(Graphics g) {
        clear(g);
        int shake = (shakeStrength & 1) == 0 ? shakeStrength : -shakeStrength;
        g.translate(shake, 0);
        int pos = 7;
        if (battleMode) {
            activeActor.draw();
            g.setClip(0, 0, 240, 320);
            text(g, battleCountdown > 0 ? "" + (battleCountdown + 19) / 20 : "5", 120, 40, Graphics.HCENTER | Graphics.TOP, 0xFFFF00);
        }
        if (inTown) {
            pos = (currentShop >= 1 && currentShop <= 5) ? new int[] {6, 5, 0, 8, 1}[currentShop - 1] : 9;
        }
        StageLoader.drawDate(g, month, day, pos);
        if (inWork) {
            text(g, targetMap == -1 ? "今日工作完成" : "工作：" + JOBS[jobChoice], 120, 120, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            text(g, "酬劳 " + earnedMoney, 120, 150, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
        } else if (itemListOpen) {
            drawItems(g);
        } else if (gridOpen) {
            drawGrid(g);
        } else if (inTown && (currentShop < 1 || currentShop > 5)) {
            for (int i = 0; i < 5; i++) {
                text(g, PLACES[i], 120, 90 + i * 24, Graphics.HCENTER | Graphics.TOP, i == placeCursor ? 0xFFFF00 : 0x808080);
            }
        } else if (inTown && currentShop <= 4) {
            drawShop(g);
        } else if (bonusMode) {
            text(g, roundOver ? "本轮答对 " + roundScore : "第" + questionNumber + "题", 120, 60, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            drawOptions(g, new String[] {"" + firstOption, "" + secondOption, "" + thirdOption, "" + fourthOption}, optionCount, optionRow);
            if (answerResult != 4) {
                text(g, answerResult == 1 ? "正确" : "错误", 120, 260, Graphics.HCENTER | Graphics.TOP, 0xFFFF00);
            }
        } else if (inQuiz) {
            text(g, "问题 " + quizQuestion, 120, 60, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            drawOptions(g, new String[] {"A", "B", "C", "D"}, 4, optionRow);
        } else if (diceRolling) {
            int a = frameCounter > 5 ? 1 + (diceTicks + 1) % 3 : dieA;
            int b = frameCounter > 5 ? 1 + diceTicks % 3 : dieB;
            text(g, a + "  :  " + b, 120, 150, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
        } else if (choiceActive) {
            g.setColor(0xFFFF00);
            g.fillRect(20 + frameCounter * 5, 150, 8, 8);
        }
        if (scriptActive || menuOpen || battleOver) {
            drawTextBox(g);
        }
        if (menuOpen) {
            drawChoices(g);
        }
        String notice = hasItemReward ? "获得物品" : inputLock ? "物品已交出" : notEnoughMoney ? "金钱不足" : purchaseDone ? "交易成功"
            : upgradeDone ? "升级成功" : optionPicked ? "已选择" : null;
        if (notice != null) {
            g.setColor(0x000080);
            g.fillRect(40, 140, 160, 40);
            text(g, notice, 120, 150, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        if (transitionStep != 0) {
            StageLoader.drawWipe(g, transitionStep <= 15 ? transitionStep : 30 - transitionStep);
        }
    }

    private static void drawGrid(Graphics g) {
        for (int i = 0; i < 9; i++) {
            text(g, GRID[i], 50 + (i % 3) * 70, 90 + (i / 3) * 40, Graphics.HCENTER | Graphics.TOP, i == gridCell ? 0xFFFF00 : 0x808080);
        }
        if (gridPrompt) {
            g.setColor(0);
            g.fillRect(20, 70, 200, 180);
            drawOptions(g, new String[] {"是", "否"}, 2, promptRow);
        } else if (resting) {
            text(g, restRolled ? "体力 +" + restGain : "休息", 120, 230, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
        } else if (statsOpen) {
            g.setColor(0);
            g.fillRect(20, 70, 200, 180);
            for (int i = 0; i < 7; i++) {
                text(g, "属性" + i + "  " + stats[i], 120, 80 + i * 22, Graphics.HCENTER | Graphics.TOP, i == statRow ? 0xFFFF00 : 0xFFFFFF);
            }
        }
    }

    private static void drawShop(Graphics g) {
        if (currentShop == 3 && choosingTrade) {
            drawOptions(g, new String[] {"买", "卖"}, 2, cursorRow);
            return;
        }
        if ((currentShop == 3 && !buying) ? noItems : soldOut) {
            text(g, "7 离开", 120, 150, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            return;
        }
        if (currentShop == 3 && !buying) {
            drawItems(g);
        } else {
            for (int i = 0; i < 3; i++) {
                int id = currentShop == 3 ? pawnStock[i] : STOCK[i];
                if (id != -1) {
                    text(g, "物品" + id, 120, 90 + i * 24, Graphics.HCENTER | Graphics.TOP, id == stockItem ? 0xFFFF00 : 0x808080);
                }
            }
        }
        text(g, "价格 " + priceText + "  金钱 " + stats[5], 120, 200, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
    }

    private static void drawItems(Graphics g) {
        if (noItems) {
            text(g, "没有物品", 120, 150, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
            return;
        }
        int row = 0;
        for (int id = 0; id < itemSlots.length; id++) {
            if (itemSlots[id] == 1) {
                text(g, "物品" + id, 120, 70 + row++ * 22, Graphics.HCENTER | Graphics.TOP, id == selectedItem ? 0xFFFF00 : 0x808080);
            }
        }
    }

    private static void drawOptions(Graphics g, String[] options, int count, int cursor) {
        for (int i = 0; i < count; i++) {
            text(g, options[i], 120, 100 + i * 26, Graphics.HCENTER | Graphics.TOP, i == cursor ? 0xFFFF00 : 0x808080);
        }
    }

    /**
     * Two lines of the current page, typed up to typedChars until the page is shown.
     */
    private static void drawTextBox(Graphics g) {
        g.setColor(0x202040);
        g.fillRect(4, 250, 232, 60);
        int start = Math.min(textPage * 2 * charsPerLine, dialogText.length());
        int end = Math.min(start + (pageTyped ? 2 * charsPerLine : typedChars), dialogText.length());
        String page = dialogText.toString().substring(start, Math.max(start, end));
        for (int line = 0; line * charsPerLine < page.length(); line++) {
            text(g, page.substring(line * charsPerLine, Math.min(page.length(), (line + 1) * charsPerLine)), 8, 256 + line * 24, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
        }
        if (pageTyped) {
            text(g, "▼", 228, 308, Graphics.RIGHT | Graphics.BOTTOM, 0xFFFFFF);
        }
    }

    /**
     * The rows of menu page menuPage, sliding in while menuSlide runs down. Gallery rows
     * of events not yet seen read "？？？".
     */
    private static void drawChoices(Graphics g) {
        int x = 120 + SceneController.menuSlide * 20;
        g.setColor(0);
        g.fillRect(20, 70, 200, 180);
        for (int row = 0; row <= (lastRow == 1 ? 2 : lastRow); row++) {
            if (lastRow == 1 && row == 1) {
                continue;
            }
            String label = (menuPage == 0) ? (row == 0 ? "是" : "否") : (row == 3 ? "下一页" : "" + (lastRow == 1 ? row / 2 + 1 : row + 1));
            for (int k = 0; k < AnimationPlayer.galleryTable.length; k++) {
                int[] entry = AnimationPlayer.galleryTable[k];
                if (entry.length == 3 && entry[0] == menuPage && entry[1] == row && !achieved[k]) {
                    label = "？？？";
                }
            }
            text(g, label, x, 120 + row * 26, Graphics.HCENTER | Graphics.TOP, row == cursorRow ? 0xFFFF00 : 0x808080);
        }
    }
}
