/*
 * Plays a frame sequence taken from a SceneController and keeps the current frame's hit and attack
 * box arrays. setSequence picks the sequence and loads its first frame. Each draw call renders the
 * current frame and then steps to the next one every period ticks of GameCanvas.animTick. frames
 * must be set before setSequence or draw is called with a real sequence, and the constructor only
 * sets it for mode 2. The static advancePage and galleryTable handle menu paging through
 * GameCanvas's shared static fields and do not use any player's state.
 */
import javax.microedition.lcdui.Image;

public final class AnimationPlayer {
	/**
	 * Rows are either {page, row, value} or a two-entry filler holding its own index, so each row
	 * keeps its position. The third entry of each advancePage states row is an index into this
	 * table, e.g. {48, 0, 76} pairs with galleryTable[76] = {48, 0, 254}; adding or removing rows
	 * shifts those indexes.
	 */
	public static int[][] galleryTable = {
		{0, 0}, 
		{57, 0, 33}, 
		{57, 1, 62}, 
		{57, 2, 158}, 
		{0, 4}, 
		{0, 5}, 
		{0, 6}, 
		{0, 7}, 
		{0, 8}, 
		{0, 9}, 
		{0, 10}, 
		{0, 11}, 
		{0, 12}, 
		{0, 13}, 
		{0, 14}, 
		{0, 15}, 
		{58, 0, 625}, 
		{58, 1, 1019}, 
		{58, 2, 1260}, 
		{59, 0, 1069}, 
		{59, 1, 1091}, 
		{59, 2, 1293}, 
		{60, 0, 1359}, 
		{60, 1, 1394}, 
		{60, 2, 730}, 
		{61, 0, 740}, 
		{61, 1, 1435}, 
		{61, 2, 1454}, 
		{62, 0, 1466}, 
		{62, 1, 1776}, 
		{62, 2, 1997}, 
		{63, 0, 1919}, 
		{0, 32}, 
		{0, 33}, 
		{0, 34}, 
		{0, 35}, 
		{0, 36}, 
		{0, 37}, 
		{66, 0, 225}, 
		{66, 1, 651}, 
		{66, 2, 699}, 
		{67, 0, 598}, 
		{67, 1, 1140}, 
		{67, 2, 1166}, 
		{68, 0, 1315}, 
		{68, 1, 1480}, 
		{68, 2, 1495}, 
		{69, 0, 1520}, 
		{69, 1, 1546}, 
		{69, 2, 1575}, 
		{70, 0, 1793}, 
		{70, 1, 2031}, 
		{70, 2, 1970}, 
		{0, 53}, 
		{0, 54}, 
		{0, 55}, 
		{0, 56}, 
		{0, 57}, 
		{0, 58}, 
		{0, 59}, 
		{0, 60}, 
		{0, 61}, 
		{0, 62}, 
		{0, 63}, 
		{0, 64}, 
		{0, 65}, 
		{0, 66}, 
		{0, 67}, 
		{0, 68}, 
		{0, 69}, 
		{0, 70}, 
		{0, 71}, 
		{0, 72}, 
		{0, 73}, 
		{0, 74}, 
		{0, 75}, 
		{48, 0, 254}, 
		{48, 1, 1605}, 
		{48, 2, 676}, 
		{49, 0, 1617}, 
		{49, 1, 1043}, 
		{49, 2, 1211}, 
		{50, 0, 1231}, 
		{50, 1, 1332}, 
		{50, 2, 1347}, 
		{51, 0, 1628}, 
		{51, 1, 1642}, 
		{51, 2, 1652}, 
		{52, 0, 1696}, 
		{52, 1, 1722}, 
		{52, 2, 1823}, 
		{53, 0, 2102}, 
		{53, 2, 2062}, 
		{0, 93}, 
		{0, 94}, 
		{0, 95}, 
		{0, 96}, 
		{0, 97}, 
		{0, 98}, 
		{0, 99}, 
		{0, 100}, 
		{0, 101}, 
		{0, 102}, 
		{0, 103}, 
		{0, 104}, 
		{0, 105}, 
		{0, 106}, 
		{0, 107}, 
		{0, 108}, 
		{0, 109}, 
		{0, 110}, 
		{0, 111}, 
		{0, 112}, 
		{0, 113}, 
		{0, 114}, 
		{0, 115}, 
		{0, 116}, 
		{0, 117}, 
		{0, 118}, 
		{0, 119}, 
		{0, 120}
	};

	/**
	 * Source of frame values, boxes and drawing; it stays null unless applyMode sets it or a
	 * caller assigns it.
	 */
	public SceneController frames = null;
	public int frameId;
	/**
	 * -1 means no sequence is selected, so the first setSequence(0) is not skipped by the equality
	 * check.
	 */
	public int sequence = -1;
	public int frameIndex;
	public int frameCount;
	public boolean finished;
	public int mode;
	/**
	 * Frame advance divisor: 1 steps on every draw, 4 on every fourth animTick. It must be
	 * non-zero, because zero makes the modulo in draw throw ArithmeticException.
	 */
	public int period = 1;
	public int posX;
	public int posY;
	public boolean mirrored = false;

	/**
	 * These hold the arrays from frames for the current frame, not copies, and keep the last
	 * loaded values while frameId is negative.
	 */
	public short[] hitboxes;
	public short[] attackBoxes;

	public AnimationPlayer() {
	}

	public AnimationPlayer(int mode, int extra) {
		this();
		this.applyMode(mode, extra);
	}

	/**
	 * extra is not read here; only mode 2 binds frames to StageLoader.stage.
	 */
	private void applyMode(int mode, int extra) {
		this.mode = mode;
		switch(this.mode) {
		case 2:
			this.frames = StageLoader.stage;
			break;
		}

	}

	public final void setSequence(int sequenceIndex) {
		// Selecting the playing sequence again does not restart it; use resetIfFinished or a
		// different index for that.
		if(sequenceIndex == this.sequence) {
			return;
		}

		this.finished = false;
		// A negative index stops playback with frameId -1, and the boxes keep their previous
		// arrays because loadFrameData skips negative ids.
		if(sequenceIndex < 0) {
			this.sequence = -1;
			this.frameCount = 0;
			this.frameIndex = -1;
			this.frameId = -1;
			return;
		}

		this.sequence = sequenceIndex;
		this.frameCount = this.frames.frameValues[this.sequence].length;
		this.frameIndex = 0;
		this.frameId = this.frames.getFrameValue(this.sequence, this.frameIndex);
		this.loadFrameData(this.frameId);
	}

	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	// Moves to the next page once the cursor row reaches 3, otherwise tries to enter the screen's state table.
	public static boolean advancePage(int keyCode) {
		// When the cursor is on rows 0 to 2, the lookup below runs. Row 3 is the extra slot that
		// turns the page.
		if(GameCanvas.currentIndex == 2366 && (GameCanvas.menuPage == 48 || GameCanvas.menuPage == 49 || GameCanvas.menuPage == 50 || GameCanvas.menuPage == 51 || GameCanvas.menuPage == 52)) {
			if(GameCanvas.cursorRow == 3) {
				GameCanvas.menuPage++;
				GameCanvas.cursorRow = 0;
				return true;
			}

			// Returns true when the page advances or tryEnterState fails; on success scriptActive is
			// set and false is returned.
			int[][] states = new int[][]{{48, 0, 76}, {48, 1, 77}, {48, 2, 78}, {49, 0, 79}, {49, 1, 80}, {49, 2, 81}, {50, 0, 82}, {50, 1, 83}, {50, 2, 84}, {51, 0, 85}, {51, 1, 86}, {51, 2, 87}, {52, 0, 88}, {52, 1, 89}, {52, 2, 90}, {53, 0, 91}, {53, 2, 92}};
			if(!SceneController.tryEnterState(states)) {
				return true;
			}

			GameCanvas.scriptActive = true;
		} else if(GameCanvas.currentIndex == 2392 && GameCanvas.menuPage >= 57 && GameCanvas.menuPage <= 62) {
			if(GameCanvas.cursorRow == 3) {
				GameCanvas.menuPage++;
				GameCanvas.cursorRow = 0;
				return true;
			}

			// Each third entry indexes galleryTable, e.g. {57, 0, 1} maps to galleryTable[1] =
			// {57, 0, 33}.
			int[][] states = new int[][]{{57, 0, 1}, {57, 1, 2}, {57, 2, 3}, {58, 0, 16}, {58, 1, 17}, {58, 2, 18}, {59, 0, 19}, {59, 1, 20}, {59, 2, 21}, {60, 0, 22}, {60, 1, 23}, {60, 2, 24}, {61, 0, 25}, {61, 1, 26}, {61, 2, 27}, {62, 0, 28}, {62, 1, 29}, {62, 2, 30}, {63, 0, 31}};
			if(!SceneController.tryEnterState(states)) {
				return true;
			}

			GameCanvas.scriptActive = true;
		} else if(GameCanvas.currentIndex == 2420 && GameCanvas.menuPage >= 66 && GameCanvas.menuPage <= 70) {
			if(GameCanvas.cursorRow == 3) {
				// Only this branch wraps, from page 70 back to 66; the other two branches just
				// increment past their range.
				GameCanvas.menuPage = GameCanvas.menuPage == 70 ? (byte)66 : (byte)(GameCanvas.menuPage + 1);
				GameCanvas.cursorRow = 0;
				return true;
			}

			// Here {66, 0, 38} maps to galleryTable[38] = {66, 0, 225}.
			int[][] states = new int[][]{{66, 0, 38}, {66, 1, 39}, {66, 2, 40}, {67, 0, 41}, {67, 1, 42}, {67, 2, 43}, {68, 0, 44}, {68, 1, 45}, {68, 2, 46}, {69, 0, 47}, {69, 1, 48}, {69, 2, 49}, {70, 0, 50}, {70, 1, 51}, {70, 2, 52}};
			if(!SceneController.tryEnterState(states)) {
				return true;
			}

			GameCanvas.scriptActive = true;
		}

		// This is also reached when the screen and page match none of the three ranges.
		return false;
	}

	private void loadFrameData(int frameId) {
		if(frameId < 0) {
			return;
		}

		hitboxes = frames.hitboxes[frameId];
		attackBoxes = frames.attackBoxes[frameId];
	}

	public final void draw() {
		// A failed load is ignored and the slot stays null, so the load is tried again on the next
		// draw.
		if(StageLoader.images[1] == null) {
			try {
				StageLoader.images[1] = Image.createImage("/1.png");
			} catch (Exception ignored) {
			}
		}

		this.frames.drawGroup(this.posX, this.posY, this.frameId, this.mirrored);
		// The frame is drawn before it advances, so a newly set sequence shows frame 0 for at
		// least one draw.
		if(GameCanvas.animTick % this.period == 0) {
			this.nextFrame();
		}

	}

	private int nextFrame() {
		if(this.frameIndex >= 0 && this.frameId >= 0) {
			++this.frameIndex;
			// This clamps to the last frame. With frameCount 3, index 2 becomes 3, falls back to
			// 2, and sets finished, so the last frame is held.
			if(this.frameIndex >= this.frameCount) {
				--this.frameIndex;
				this.finished = true;
			}

			this.frameId = this.frames.getFrameValue(this.sequence, this.frameIndex);
			this.loadFrameData(this.frameId);
			return this.frameId;
		} else {
			// With no valid frame, this leaves the player in the same empty state as a negative
			// setSequence and marks it finished.
			this.frameCount = 0;
			this.frameIndex = -1;
			this.frameId = -1;
			this.finished = true;
			return this.frameId;
		}
	}

	/**
	 * This restarts the current sequence at frame 0 without changing the sequence, which assumes a
	 * valid one is selected.
	 */
	private void resetFrame() {
		this.frameIndex = 0;
		this.frameId = this.frames.getFrameValue(this.sequence, this.frameIndex);
		this.loadFrameData(this.frameId);
		this.finished = false;
	}

	public final void resetIfFinished() {
		if(this.finished) {
			this.resetFrame();
		}

	}
}
