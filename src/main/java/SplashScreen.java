/*
 * Runs the startup sequence before play: update() advances a per-frame state machine and
 * render(Graphics) draws whatever the current state shows. The two methods share the state, the
 * frame counter and the loaded images, so render only has something to show once update has run.
 * Starting from state 0, the sequence loads the logo and sprite sheets, asks whether to play
 * music, and plays a scripted sprite animation row by row. It then frees its images and player and
 * hands control to the game canvas through beginPlay. The one instance comes from createInstance;
 * it also draws two confirmation screens and a final image, and on close it can make a platform
 * request before quitting.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SplashScreen
{
	/**
	 * These strings and the small monospace font are static, so every screen drawn here shares
	 * them; drawText sets menuFont again before each string.
	 */
	public static String titleText = "\u624b\u673a\u6e38\u620f";
	public static String musicPrompt = "\u662f\u5426\u6253\u5f00\u97f3\u4e50\uff1f";
	public static String yesLabel = "\u662f";
	public static String noLabel = "\u5426";
	public static String loadingText = "\u8f7d\u5165\u4e2d\uff0c\u8bf7\u7a0d\u5019\u2026\u2026";
	public static Font menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Fixed logical screen size; all layout in this class is computed from these two values.
     */
    private int screenWidth = 240;
    private int screenHeight = 320;

    private GameCanvas gameView;

    private Image logoBackground;
    /**
     * Nine slots, where slot i is filled from /gplus/sp<i>.png by loadSprite; a null slot means
     * the sheet is not loaded yet, failed to load or was released.
     */
    private Image[] spriteSheets;

    /**
     * X centres of the three lanes the animation draws in; with a 240-wide screen, (240-176)/2 =
     * 32 gives 67, 120 and 172.
     */
    public int[] laneX;
    // Each row: (sprite index, y offset) for each of the three lanes, then the row's duration in frames.
    public int[][] animScript;
    /**
     * The row of animScript on screen; frame counts updates within the current state or row and is
     * reset to 0 at each transition.
     */
    public int scriptIndex;
    private int frame;
    /**
     * The current step of the sequence; update moves it 0 to 2 to 4 to 8 to 10 and finally to 11,
     * which neither switch handles, so both methods then do nothing.
     */
    private int state;
    /**
     * Set once a choice is made on the music prompt; musicOn records which choice it was.
     */
    public boolean musicDone;

    /**
     * Created only when music was chosen; it is null otherwise and after release.
     */
    public Player player;
    public boolean musicOn;

    /**
     * Passed to platformRequest by openMoreGames, which close calls only when
     * useVendorPlatformRequest is true.
     */
    public String moreGamesUrl = "   ";
    public boolean useVendorPlatformRequest = false;

    /**
     * Cached by loadLastImage; it stays null if loading failed, and drawLastImage then draws
     * nothing.
     */
    public Image lastImage;

    // Source rectangles (x, y, width, height) inside sprite sheet 5.
    private int[] spriteRects;
    // Screen offsets (x, y) for each source rectangle.
    private int[] spriteOffsets;

    private static SplashScreen instance;

    /**
     * Creates the instance on the first call; later calls ignore the gameView argument and return
     * the existing object, and getInstance returns null until this has run.
     */
    public static SplashScreen createInstance(GameCanvas gameView) {
        if (instance == null) {
            instance = new SplashScreen(gameView);
        }
        return instance;
    }

    public static SplashScreen getInstance() {
        return instance;
    }

    /**
     * Starting in state 0 makes the first update do all the loading.
     */
    private SplashScreen(GameCanvas gameView) {
        this.gameView = gameView;
        this.state = 0;
    }

    /**
     * Drops the logo, the sprite sheets and the player; it needs spriteSheets to have been
     * allocated with nine slots, which state 0 does.
     */
    private void releaseResources()
    {
        this.logoBackground = null;
        for (int i = 0; i < 9; i++) {
            this.spriteSheets[i] = null;
        }
        this.spriteSheets = null;
        if (this.player != null) {
            this.player.deallocate();
            this.player = null;
        }
    }

    public final void update()
    {
        // One step per call: each case does its work, may change state and reset frame, then
        // returns, so a new state is first handled on the next call.
        switch (this.state) {
        case 0:
            // Four source rectangles of four ints each, paired with the offsets below; only
            // render's state 6 drawing reads them.
            this.spriteRects = new int[16];

            this.spriteRects[0] = 0;
            this.spriteRects[1] = 0;
            this.spriteRects[2] = 177;
            this.spriteRects[3] = 63;
            this.spriteRects[4] = 177;
            this.spriteRects[5] = 14;
            this.spriteRects[6] = 7;
            this.spriteRects[7] = 10;
            this.spriteRects[8] = 177;
            this.spriteRects[9] = 26;
            this.spriteRects[10] = 5;
            this.spriteRects[11] = 8;
            this.spriteRects[12] = 177;
            this.spriteRects[13] = 26;
            this.spriteRects[14] = 5;
            this.spriteRects[15] = 8;

            this.spriteOffsets = new int[] { -91, -63, -33, -59, -37, -58, -41, -58 };

            this.spriteSheets = new Image[9];

            // The logo and sheet 3 are loaded here because state 2's first render draws them; the
            // other sheets wait for state 2's first update.
            this.logoBackground = loadImage("gameLogo");
            loadSprite(3);

            // Centres a 176-pixel lane area on the screen: (240-176)/2 + 35 = 67 for the left
            // lane.
            this.laneX = new int[] { (this.screenWidth - 176) / 2 + 35, (this.screenWidth - 176) / 2 + 88, (this.screenWidth - 176) / 2 + 140 };

            this.animScript = buildAnimationTable();

            this.scriptIndex = 0;
            this.frame = 0;
            // Goes straight to the music prompt.
            this.state = 2;
            return;
        case 2:
            // Frame 0 of state 2 loads all nine sheets in one update; loadSprite skips sheet 3
            // because it is already loaded.
            if (this.frame == 0) {
                for (int i = 0; i <= 8; i++) {
                    loadSprite(i);
                }
            }
            // The 20-frame wait matches render, which shows the prompt and labels only from frame
            // 20, so keys pressed before they appear are ignored.
            if (this.frame >= 20) {
                // Left, under the yes label, turns music on and right, under the no label, turns
                // it off. Either choice ends this state on the same update.
                if (this.gameView.isLeftPressed()) {
                    this.musicDone = true;
                    this.musicOn = true;
                } else if (this.gameView.isRightPressed()) {
                    this.musicDone = true;
                    this.musicOn = false;
                }
            }
            // Music starts before the animation, and frame is reset so that row 0 counts from
            // zero.
            if (this.musicDone) {
                if (this.musicOn) {
                    startMusic();
                }
                this.frame = 0;
                this.state = 4;
                return;
            }
            this.frame += 1;
            return;
        case 3:
            if (this.frame == 24) {
                this.frame = 0;
                this.state = 4;
                return;
            }
            this.frame += 1;
            return;
        case 4:
            // A row is held while frame counts up from 0 to its duration in column 6, and it
            // advances on the update where they match, so a row of duration d shows for d+1
            // updates: 13 for row 0 (12), 2 for each row of 1, and 25 for the last row (24).
            if (this.frame == this.animScript[this.scriptIndex][6]) {
                this.frame = 0;
                this.scriptIndex += 1;
                // After the last row the script, lanes and images are dropped in this same update,
                // and render's state 8 case draws nothing, so nothing reads them afterwards.
                if (this.scriptIndex >= this.animScript.length) {
                    this.laneX = null;
                    this.animScript = null;

                    this.logoBackground = null;
                    for (int i = 0; i < this.spriteSheets.length; i++)
                        this.spriteSheets[i] = null;
                    if (this.player != null) {
                        // If stop throws, the later calls are skipped and player stays set, so
                        // releaseResources in state 10 deallocates it.
                        try {
                            this.player.stop();
                            this.player.deallocate();
                            this.player.close();
                            this.player = null;
                        } catch (MediaException e) {
                            e.printStackTrace();
                        }
                    }
                    this.state = 8;
                }
            }
            else {
                this.frame += 1;
            }
            return;
        case 5:
            if (this.frame == 24) {
                this.spriteSheets[3] = null;
                this.spriteSheets[4] = null;
                loadSprite(5);
                this.frame = 0;
                this.state = 6;
                return;
            }
            this.frame += 1;
            return;
        case 6:
            if (this.frame == 24) {
                this.spriteSheets[5] = null;
                this.frame = 0;
                this.state = 8;
                return;
            }
            this.frame += 1;
            return;
        // State 8 lasts one update; state 10 then releases whatever remains, starts play and moves
        // to 11, so beginPlay is called once.
        case 8:
            this.state = 10;
            return;
        case 10:
            releaseResources();
            this.gameView.beginPlay();
            this.state += 1;
            return;
        case 1:
        }
    }

    /**
     * Draws for the current state without changing it; states 0 and 1 and any unlisted value draw
     * nothing, so a render before the first update does nothing.
     */
    public final void render(Graphics g)
    {
        switch (this.state)
        {
        case 0:
        case 1:
        default:
            return;
        case 2:
            g.setColor(0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);

            // The logo is centred half its height above the middle and sheet 3 half the logo's
            // height below it, so the two stack around the centre line.
            g.drawImage(this.logoBackground, this.screenWidth / 2, this.screenHeight / 2 - this.logoBackground.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(this.spriteSheets[3], this.screenWidth / 2, this.screenHeight / 2 + this.logoBackground.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            if (this.frame >= 20) {
                g.setColor(16777215);
                g.setFont(menuFont);
                // The prompt is centred three character widths above the bottom; the yes label
                // sits at the left edge and the no label at the right, matching the left and right
                // keys read in update.
                g.drawString(musicPrompt, (this.screenWidth - menuFont.stringWidth(musicPrompt)) / 2, this.screenHeight - TextMetrics.charWidth * 3, 0);
                g.drawString(yesLabel, 2, this.screenHeight - (TextMetrics.charWidth + TextMetrics.charWidth / 2), 0);
                g.drawString(noLabel, this.screenWidth - (TextMetrics.charWidth + 2), this.screenHeight - (TextMetrics.charWidth + TextMetrics.charWidth / 2), 0);
            }
            break;
        case 3:
            g.setColor(0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.drawImage(this.spriteSheets[0], this.screenWidth / 2, this.screenHeight / 3, Graphics.HCENTER | Graphics.VCENTER);
            g.setColor(16777215);
            g.setFont(menuFont);
            g.drawString(titleText, (this.screenWidth - menuFont.stringWidth(titleText)) / 2, this.screenHeight / 10 * 7, 0);
            break;
        case 4:
            g.setColor(1776411);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);

            // Sheet 0 is drawn centred as the backdrop, then each lane's sprite on top of it.
            g.drawImage(this.spriteSheets[0], this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            for (int j = 0; j < 3; j++) {
                // For lane j the row holds a sheet index at 2j and a y offset from the middle at
                // 2j+1, and index -1 leaves the lane empty; row 18 {8,-1,3,14,6,0} draws sheet 8
                // at (67,159), sheet 3 at (120,174) and sheet 6 at (172,160).
                if (this.animScript[this.scriptIndex][(j * 2)] > -1) {
                    int shift = 0;
                    // Sheets 7 and 8 are moved one pixel left in the middle and right lanes but
                    // not in lane 0.
                    if ((j > 0) && ((this.animScript[this.scriptIndex][(j * 2)] == 7) || (this.animScript[this.scriptIndex][(j * 2)] == 8))) {
                        shift = -1;
                    }
                    g.drawImage(this.spriteSheets[this.animScript[this.scriptIndex][(j * 2)]], this.laneX[j] + shift, this.screenHeight / 2 + this.animScript[this.scriptIndex][(j * 2 + 1)], Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            break;
        case 5:
            g.setColor(16777215);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);

            g.drawImage(this.spriteSheets[4], this.screenWidth / 2, this.screenHeight / 2 + 10, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(this.spriteSheets[3], this.screenWidth / 2, this.screenHeight / 2 - 60, Graphics.HCENTER | Graphics.TOP);

            for (int j = 0; j < 11; j++) {
                int barY = this.screenHeight / 2 - 60 + 8 * j;
                int barHeight;
                if (24 - this.frame > 16) {
                    barHeight = 24 - this.frame - 16;
                } else if (24 - this.frame > 8) {
                    barHeight = 0;
                } else {
                    barHeight = 8 - (24 - this.frame);
                }
                g.fillRect(0, barY, this.screenWidth, barHeight);
            }
            break;
        case 6:
            g.setColor(16777215);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.setClip(this.screenWidth / 2 + this.spriteOffsets[0], this.screenHeight / 2 - 10 + this.spriteOffsets[1], this.spriteRects[2], this.spriteRects[3]);
            g.drawImage(this.spriteSheets[5], this.screenWidth / 2 + this.spriteOffsets[0], this.screenHeight / 2 - 10 + this.spriteOffsets[1], Graphics.TOP | Graphics.LEFT);
            int rects = (this.frame / 2 & 0x3) + 1;
            for (int k = 1; k < rects; k++) {
                g.setClip(this.screenWidth / 2 + this.spriteOffsets[(2 * k)], this.screenHeight / 2 - 10 + this.spriteOffsets[(2 * k + 1)], this.spriteRects[(4 * k + 3)], this.spriteRects[(4 * k + 3)]);
                g.drawImage(this.spriteSheets[5], this.screenWidth / 2 + this.spriteOffsets[(2 * k)] - this.spriteRects[(4 * k)], this.screenHeight / 2 - 10 + this.spriteOffsets[(2 * k + 1)] - this.spriteRects[(4 * k + 1)], 0);
			}
            break;
        case 8:
            break;
		case 10:
			g.setColor(0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(16777215);
            g.setFont(menuFont);
            // The loading text is centred two character widths above the bottom on a black screen.
            g.drawString(loadingText, (this.screenWidth - menuFont.stringWidth(loadingText)) / 2, this.screenHeight - TextMetrics.charWidth * 2, 0);
        }
    }

    /**
     * Loads each slot once: a filled slot is kept, while a null slot, never loaded or failed,
     * triggers a load; index must be 0 to 8.
     */
    private final void loadSprite(int index) {
        if (this.spriteSheets[index] != null) {
            return;
        }
        this.spriteSheets[index] = loadImage("sp" + index);
    }

    /**
     * Resolves a name to a PNG resource under /gplus/; an IOException is printed and null is
     * returned, so callers see null instead of an exception.
     */
    private static Image loadImage(String name) {
        try {
            return Image.createImage("/gplus/" + name + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plays the MIDI resource through realize, prefetch and start in that order, then sets the
     * volume to 70 on VolumeControl's 0 to 100 scale. Any exception, including a null control, is
     * swallowed, which can leave player set but not playing.
     */
    private void startMusic() {
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream("/gplus/sp_sound.mid"), "audio/midi");
            this.player.realize();
            this.player.prefetch();
            this.player.start();

            VolumeControl volume = (VolumeControl)this.player.getControl("VolumeControl");
            volume.setLevel(70);
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Builds the 34-row script that update reads for durations (column 6) and render reads for
     * sprites (columns 0 to 5). The first row lasts 12, the last 24 and every other row 1. Rows 4
     * and 8 leave every lane empty, so only sheet 0 shows during them.
     */
    private static int[][] buildAnimationTable() {
        int[][] table = new int[34][];

        table[0] = new int[] { 3, 0, 1, 0, 2, 0, 12 };

        table[1] = new int[] { 3, 2, 1, 2, 2, 2, 1 };
        table[2] = new int[] { 3, 8, 1, 8, 2, 8, 1 };
        table[3] = new int[] { 3, 14, 1, 14, 2, 14, 1 };
        table[4] = new int[] { -1, -1, -1, -1, -1, -1, 1 };

        table[5] = new int[] { -1, -1, 6, 0, -1, -1, 1 };
        table[6] = new int[] { -1, -1, 7, 0, -1, -1, 1 };
        table[7] = new int[] { -1, -1, 8, -1, -1, -1, 1 };
        table[8] = new int[] { -1, -1, -1, -1, -1, -1, 1 };

        table[9] = new int[] { -1, -1, 6, 0, -1, -1, 1 };
        table[10] = new int[] { -1, -1, 7, 0, 6, 0, 1 };
        table[11] = new int[] { -1, -1, 8, -1, 7, 0, 1 };

        table[12] = new int[] { 6, 0, -1, -1, 8, -1, 1 };
        table[13] = new int[] { 7, 0, 6, 0, -1, -1, 1 };
        table[14] = new int[] { 8, -1, 7, 0, 6, 0, 1 };

        table[15] = new int[] { -1, -1, 8, -1, 7, 0, 1 };
        table[16] = new int[] { 6, 0, -1, -1, 8, -1, 1 };
        table[17] = new int[] { 7, 0, 6, 0, -1, -1, 1 };

        table[18] = new int[] { 8, -1, 3, 14, 6, 0, 1 };
        table[19] = new int[] { -1, -1, 3, 12, 7, 0, 1 };
        table[20] = new int[] { 6, 0, 3, 2, 8, -1, 1 };

        table[21] = new int[] { 7, 0, 3, -1, -1, -1, 1 };
        table[22] = new int[] { 8, -1, 3, -5, 6, 0, 1 };
        table[23] = new int[] { -1, -1, 3, -4, 7, 0, 1 };

        table[24] = new int[] { 4, 14, 3, 0, 8, -1, 1 };
        table[25] = new int[] { 4, 12, 3, 0, -1, -1, 1 };
        table[26] = new int[] { 4, 2, 3, 0, 6, 0, 1 };

        table[27] = new int[] { 4, -1, 3, 0, 7, 0, 1 };
        table[28] = new int[] { 4, -5, 3, 0, 8, -1, 1 };
        table[29] = new int[] { 4, -4, 3, 0, -1, -1, 1 };

        table[30] = new int[] { 4, 14, 3, 0, 5, 0, 1 };
        table[31] = new int[] { 4, 12, 3, 0, 5, 0, 1 };
        table[32] = new int[] { 4, 4, 3, 0, 5, 0, 1 };
        table[33] = new int[] { 4, 0, 3, 0, 5, 0, 24 };

        return table;
    }

	/**
	 * Clears to black, draws the title centred horizontally with its top at the middle, and draws
	 * two soft-key labels in the bottom corners; drawExitMenu uses the same layout with a
	 * different title.
	 */
	public final void drawMainMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        // Colour 16711680 is red.
        drawText(g, "返回主菜单", this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 16711680);
        // The soft-key labels sit in the bottom corners.
        drawText(g, "确定", 2, this.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM, 16777215);
        drawText(g, "返回", this.screenWidth - 2, this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM, 16777215);
    }

    public final void drawExitMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        drawText(g, "退出游戏", this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 16711680);
        drawText(g, "确定", 2, this.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM, 16777215);
        drawText(g, "返回", this.screenWidth - 2, this.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM, 16777215);
    }

    /**
     * Sets the colour and font on g on each call, and both stay changed after it returns.
     */
    private static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.setFont(menuFont);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Does nothing once the image is loaded; any exception is printed and leaves lastImage null,
     * so a later call tries again.
     */
    public final void loadLastImage() {
        try {
            if (this.lastImage != null) return;
            this.lastImage = Image.createImage("/gplus/last.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void drawLastImage(Graphics g) {
        if (this.lastImage != null)
            g.drawImage(this.lastImage, this.screenWidth / 2, this.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

	/**
	 * The platform request is made only when the flag is set, any exception from it is ignored,
	 * and quitGame in the finally block runs in every case.
	 */
	public final void close()
	{ try
		{
			if (this.useVendorPlatformRequest)
				openMoreGames();
		}
		catch (Exception ignored) { }
		finally
		{
			this.gameView.quitGame();
		}
    }

    /**
     * Calls platformRequest on the MIDlet returned by getMidlet; ConnectionNotFoundException is
     * ignored, so close still goes on to quit.
     */
    private void openMoreGames() {
        try {
            this.gameView.getMidlet().platformRequest(this.moreGamesUrl);
        }
        catch (ConnectionNotFoundException ignored) {
        }
    }
}
