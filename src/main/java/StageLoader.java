/*
 * Static drawing and loading helpers for the game canvas, sharing a 240 by 320 screen size.
 * loadStage reads scene data into stage. updateLoading drives a frame-by-frame loading screen
 * whose counter GameCanvas.loadStep both paces resource loading and sets the progress bar length,
 * and it ends by switching GameCanvas.gameMode. The other methods draw transformed image regions,
 * a date and place header, an animated step indicator inside a panel, and a column wipe. Most
 * drawing methods reset the clip afterwards, so later calls start from the full screen.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class StageLoader {
    /**
     * Open only while loadStage is reading; it is closed and set back to null afterwards.
     */
    public static DataInputStream din;
    public static int caption_count;
    /**
     * Kept apart from GameCanvas.images; drawClippedImage and loading target 8 read and fill this
     * array.
     */
    public static Image images[];
    public static SceneController stage;
    /**
     * The clip and wipe size used by drawDate, drawPanel and drawWipe; the clipped-region helpers
     * reset to 240 by GameCanvas.maxY instead.
     */
    public static int width = 240;
    public static int height = 320;
    
    /**
     * A path that begins with "/" is looked up from the root of the application's resources.
     */
    private static DataInputStream getDIS(String s) {
        return new DataInputStream(StageLoader.class.getResourceAsStream(s));
    }
    
    /**
     * Only stageId 2 reads data, filling stage from zhuJiao.dat. The stream is closed and cleared
     * afterwards, and any failure is printed, not thrown.
     */
    public static void loadStage(int stageId) {
        try {
            switch (stageId) {
                case 2:
                    din = getDIS("/zhuJiao.dat");
                    stage = new SceneController();
                    stage.readSceneData(din);
                    break;
            }
            din.close();
            din = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    /**
     * Draws a w by h region of GameCanvas.images[imageId] at (x, y), with a Sprite transform
     * chosen by type. For the 90 and 270 degree types the clip becomes h by w, because the rotated
     * region covers that area on screen. A type not listed keeps transform 0 (TRANS_NONE) and
     * leaves the previous clip in place. Drawing errors are swallowed, and the clip is always
     * reset to 240 by maxY.
     */
    public static void drawClippedRegion(int x, int y, int srcX, int srcY, int w, int h, int type, int imageId) {
    	int transform=0;
        switch (type) {
            case 0://原图
                transform=Sprite.TRANS_NONE;
                GameCanvas.graphics.setClip(x, y, w, h);
                break;
            case 1://沿y轴翻转
                transform=Sprite.TRANS_MIRROR;
                GameCanvas.graphics.setClip(x, y, w, h);
                break;
            case 2: case 9://沿x轴翻转
                transform=Sprite.TRANS_MIRROR_ROT180;
                GameCanvas.graphics.setClip(x, y, w, h);
                break;
            case 3: case 8://180
                transform=Sprite.TRANS_ROT180;
                GameCanvas.graphics.setClip(x, y, w, h);
                break;
            case 4:
                transform=Sprite.TRANS_ROT90;
                GameCanvas.graphics.setClip(x, y, h, w);
                break;
            case 5:
                transform=Sprite.TRANS_MIRROR_ROT90;
                GameCanvas.graphics.setClip(x, y, h, w);
                break;
            case 16:
                transform=Sprite.TRANS_ROT270;
                GameCanvas.graphics.setClip(x, y, h, w);
                break;
            case 17:
                transform=Sprite.TRANS_MIRROR_ROT270;
                GameCanvas.graphics.setClip(x, y, h, w);
                break;
        }
        try{
        GameCanvas.graphics.drawRegion(GameCanvas.images[imageId], srcX, srcY, w, h, transform, x, y, Graphics.LEFT | Graphics.TOP);
        }catch(Exception e){}
        GameCanvas.graphics.setClip(0, 0, 240, GameCanvas.maxY);
    }

    /**
     * Uses the same type-to-transform mapping and clipping as drawClippedRegion, but reads from
     * StageLoader.images rather than GameCanvas.images.
     */
    public static void drawClippedImage(int x, int y, int srcX, int srcY, int w, int h, int type, int imageId) {
    	int transform=0;
    	switch (type) {
            case 0://原图
                transform=Sprite.TRANS_NONE;
                GameCanvas.graphics.setClip(x, y, w, h);
                break;
            case 1://沿y轴翻转
                transform=Sprite.TRANS_MIRROR;
                GameCanvas.graphics.setClip(x, y, w, h);
                break;
            case 2: case 9://沿x轴翻转
                transform=Sprite.TRANS_MIRROR_ROT180;
                GameCanvas.graphics.setClip(x, y, w, h);
                break;
            case 3: case 8://180
                transform=Sprite.TRANS_ROT180;
                GameCanvas.graphics.setClip(x, y, w, h);
                break;
            case 4:
                transform=Sprite.TRANS_ROT90;
                GameCanvas.graphics.setClip(x, y, h, w);
                break;
            case 5:
                transform=Sprite.TRANS_MIRROR_ROT90;
                GameCanvas.graphics.setClip(x, y, h, w);
                break;
            case 16:
                transform=Sprite.TRANS_ROT270;
                GameCanvas.graphics.setClip(x, y, h, w);
                break;
            case 17:
                transform=Sprite.TRANS_MIRROR_ROT270;
                GameCanvas.graphics.setClip(x, y, h, w);
                break;
    	}
    	try{
    	GameCanvas.graphics.drawRegion(images[imageId], srcX, srcY, w, h, transform, x, y, Graphics.LEFT | Graphics.TOP);
    	}catch(Exception e){}
    	GameCanvas.graphics.setClip(0, 0, 240, GameCanvas.maxY);
    }

    /**
     * Month and day are 1-based indexes into monthNames and dayNames. The date is drawn at (56,
     * 15) and the place label placeNames[pos] at (141, 15), both in white.
     */
    public static void drawDate(Graphics g, int month, int day, int pos) {
        if (GameCanvas.currentIndex < 33 || GameCanvas.hardMode || GameCanvas.inGallery || GameCanvas.battleMode) 
            return;
        String[] monthNames = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
        // Slot 9 is filled below from inTown and timeOfDay.
        String[] placeNames = {"当铺", "皇宫", "教堂", "街道", "街道", "酒馆", "书店", "书房", "西洋店", ""};
        // In town the label shows one of three times of day (0, 1, or anything else); outside town
        // it shows the map label.
        if(GameCanvas.inTown){
        	if(GameCanvas.timeOfDay==0){
        		placeNames[9]="巳时";
        	}else if(GameCanvas.timeOfDay==1){
        		placeNames[9]="未时";
        	}else{
        		placeNames[9]="酉时";
        	}
        }else{
        	placeNames[9]="地图";
        }
        String[] dayNames ={"一日","二日","","","","","七日","八日","九日","","","","","十四","十五","十六","","","","","","廿二","廿三","廿四","","","","","","三十"};
        // The clip is opened to the full screen first, because an earlier draw may have left a
        // smaller one.
        g.setClip(0, 0, width, height);
        g.setColor(0xFFFFFF);
        g.drawString(monthNames[month-1]+"月"+dayNames[day-1],56 ,15, Graphics.TOP | Graphics.LEFT);
        g.drawString(placeNames[pos], 141, 15, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Draws a column whose height grows with step, then an animated cap and a blinking pixel on
     * top. After the loop, y equals step.
     */
    public static void drawStepIndicator(Graphics g, int step) {
        GameCanvas.loadImage(70);
        int y;
        // Each step shows one 1-pixel row at screen row 164 - y. The image is placed 2 pixels
        // higher than the clip, so the row shown is image row 2. For example, y = 0 clips row 164
        // and draws the image from row 162.
        for (y = 0; y < step; y++) {
            g.setClip(32, 104 - y + 60, 3, 1);
            g.drawImage(GameCanvas.images[70], 32, 102 - y + 60, Graphics.TOP | Graphics.LEFT);
        }
        // Each row is {x offset, y offset, width, height} of one cap frame. The frame index
        // (animTick / 2) % 3 holds each frame for two ticks.
        int capFrames[][] = {
                            {
                                        3, 0, 2, 6
                            }, {
                                        5, 0, 3, 7
                            }, {
                                        7, 0, 5, 8
                            }
                    };
        // With animTick = 4 the frame is 2, {7, 0, 5, 8}, so the clip is 5 by 8 ending just above
        // row 164 - y, and the image is drawn 7 pixels left of x = 32.
        g.setClip(32, 104 - y - capFrames[(int) ((GameCanvas.animTick / 2) % 3)][3] + 60, capFrames[(int) ((GameCanvas.animTick / 2) % 3)][2], capFrames[(int) ((GameCanvas.animTick / 2) % 3)][3]);
        g.drawImage(GameCanvas.images[70], 18 + 14 - capFrames[(int) ((GameCanvas.animTick / 2) % 3)][0], 104 - capFrames[(int) ((GameCanvas.animTick / 2) % 3)][3] - y - capFrames[(int) ((GameCanvas.animTick / 2) % 3)][1] + 60, Graphics.TOP | Graphics.LEFT);
        // A 3 by 2 slice from the image's top-left corner caps the column at row 164 - y.
        g.setClip(32, 104 - y + 60, 3, 2);
        g.drawImage(GameCanvas.images[70], 32, 104 - y + 60, Graphics.TOP | Graphics.LEFT);
        // The pixel is red when animTick % 3 is 2 and yellow when it is 1. When it is 0, the
        // earlier colour and the 3 by 2 clip are kept, and the pixel at x = 33 still falls inside
        // that clip.
        if (GameCanvas.animTick % 3L != 0L) {
            g.setClip(0, 0, width, height);
            g.setColor(0xff0000);
            if (GameCanvas.animTick % 3L == 1L)
                g.setColor(0xffff00);
        }
        g.fillRect(33, 104 - y + 60, 1, 1);
        g.setColor(0xffffff);
    }
    
    /**
     * offsetX shifts the panel sideways. The indicator is drawn only when showIndicator is set, and the
     * clip is reset afterwards.
     */
    public static void drawPanel(Graphics g, int step, boolean showIndicator) {
        GameCanvas.loadImage(39);
        // With offsetX at 0, the panel's left edge is at x = 38.
        g.drawImage(GameCanvas.images[39], 23 + GameCanvas.offsetX + 15, 76, Graphics.TOP | Graphics.LEFT);
        if (showIndicator)
            drawStepIndicator(g, step);
        g.setClip(0, 0, width, height);

    }
    
    /**
     * Called once per frame. loadStep is also the bar length: each call adds
     * 1, and work happens at 5, 12 and 32. At 32 the gameMode for this loadTarget is set and the
     * loadStep restarts.
     */
    public static void updateLoading() {
        try {
        	// Each target frees resources at step 5, loads its images at step 5 or 12, and then
        	// jumps the counter to 30 (25 for target 8). After that, only a few frames pass before
        	// step 32 finishes the load.
        	switch(GameCanvas.loadTarget){
	        	case 0:	
	        		if(GameCanvas.loadStep==5){
	        			GameCanvas.releaseUnusedResources(99,99,99, 99,99, 49,49, 49,49, 49);
	        		}
	        		if (GameCanvas.loadStep == 12) {
	        			GameCanvas.loadImage(0);
	        			// After the jump and the increment at the end, the counter reads 31. The
	        			// next frame reads 32, so finishing takes one more call.
	        			GameCanvas.loadStep = 30;
		            }
	        		if(GameCanvas.loadStep==32){
	        			GameCanvas.loadImage(92);
	        			// The counter is reset before the bar code below, so the finishing frame
	        			// still draws a bar with no segments and leaves loadStep at 1.
	        			GameCanvas.loadStep=0;
	        			GameCanvas.gameMode=16;
	        		}
	        		break;
	        	case 1:	
	        		if(GameCanvas.loadStep==5){
	        			GameCanvas.releaseUnusedResources(99,99,99, 99,99, 49,49, 49,49, 49);
	        			GameCanvas.loadStep=30;
	        		}
	        		if(GameCanvas.loadStep==32){
	        			GameCanvas.loadImage(93);
	        			GameCanvas.loadStep=0;
	        			GameCanvas.gameMode=5;
	        		}
	        		break;
	        	case 2:
	        		if(GameCanvas.loadStep==5){
	        			GameCanvas.releaseUnusedResources(99,99,99, 99,99, 49,49, 49,49, 49);
	        			GameCanvas.loadImage(39);
	        		}
	        		if (GameCanvas.loadStep == 12) {
	        			GameCanvas.loadImage(101);
	        			GameCanvas.loadImage(67);
	        			GameCanvas.loadStep = 30;
		            }
	        		if(GameCanvas.loadStep==32){
	        			GameCanvas.loadImage(92);
	        			GameCanvas.loadStep=0;
	        			GameCanvas.gameMode=7;
	        		}
	        		break;
	        	case 3:
	        		if(GameCanvas.loadStep==5){
	        			GameCanvas.releaseUnusedResources(99,99,99, 99,99, 49,49, 49,49, 49);
	        			GameCanvas.loadImage(39);
	        			GameCanvas.loadStep=30;
	        		}
	        		if(GameCanvas.loadStep==32){
	        			GameCanvas.loadImage(101);
	        			GameCanvas.loadStep=0;
	        			GameCanvas.gameMode=9;
	        		}
	        		break;
	        	case 4:
	        		if(GameCanvas.loadStep==5){
	        			GameCanvas.releaseUnusedResources(99,99,99, 99,99, 49,49, 49,49, 49);
	        		}
	        		if (GameCanvas.loadStep == 12) {
	        			GameCanvas.loadImage(0);
	        			GameCanvas.loadStep = 30;
		            }
	        		if(GameCanvas.loadStep==32){
	        			GameCanvas.loadImage(92);
	        			GameCanvas.loadStep=0;
	        			GameCanvas.gameMode=17;
	        		}
	        		break;
	        	case 5:
	        		if(GameCanvas.loadStep==5){
	        			GameCanvas.releaseUnusedResources(99,99,99, 99,99, 49,49, 49,49, 49);
	        			GameCanvas.loadImage(39);
	        			GameCanvas.loadStep=30;
	        		}
	        		if(GameCanvas.loadStep==32){
	        			GameCanvas.loadImage(101);
	        			GameCanvas.loadStep=0;
	        			GameCanvas.gameMode=8;
	        		}
	        		break;
	        	case 6:
	        		if(GameCanvas.loadStep==5){
	        			GameCanvas.releaseUnusedResources(99,99,99, 99,99, 49,49, 49,49, 49);
	        			GameCanvas.loadStep=30;
	        		}
	        		if(GameCanvas.loadStep==32){
	        			GameCanvas.loadStep=0;
	        			GameCanvas.gameMode=1;
	        		}
	        		break;
	        	case 7:
	        		if(GameCanvas.loadStep==5){
	        			GameCanvas.releaseUnusedResources(99,99,99, 99,99, 49,49, 49,49, 49);
	        		}
	        		if (GameCanvas.loadStep == 12) {
	        			GameCanvas.loadImage(0);
	        			GameCanvas.loadStep = 30;
		            }
	        		if(GameCanvas.loadStep==32){
	        			GameCanvas.loadImage(92);
	        			GameCanvas.loadStep=0;
	        			GameCanvas.gameMode=20;
	        		}
	        		break;
	        	case 8:
	        		if(GameCanvas.loadStep==5){
	        			GameCanvas.releaseUnusedResources(99,99,99, 99,99, 49,49, 49,49, 49);
	        		}
	        		if (GameCanvas.loadStep == 12) {
	            	  try {
			            // This fills StageLoader.images rather than GameCanvas.images, and only
			            // when slot 1 is empty. A failed load is ignored and the counter still
			            // moves on.
			            if (images[1] == null) {
			                images[1] = Image.createImage("/1.png");
			            }
	        		} catch (Exception e) {
	        		}
	        			GameCanvas.loadStep = 25;
		            }
	        		if(GameCanvas.loadStep==32){
	        			GameCanvas.loadStep=0;
	        			GameCanvas.gameMode=1;
	        		}
	        		break;
        	}
        	
            // Nothing is drawn once the counter reaches 32 without a target resetting it.
            if (GameCanvas.loadStep < 32) {
                GameCanvas.graphics.setColor(0);
                GameCanvas.graphics.fillRect(0, 0, 240, GameCanvas.maxY);
                GameCanvas.graphics.setColor(0xffff00);
                GameCanvas.graphics.drawString("数据载入中..........", 120, GameCanvas.maxY - 60, Graphics.HCENTER | Graphics.TOP);
                GameCanvas.graphics.drawRoundRect(69, GameCanvas.maxY - 20, 101, 6, 2, 2);
                // Segment i is 2 pixels wide at x = 71 + 3i. Its colour moves from (250, 150, 0)
                // at i = 0 to (33, 243, 93) at i = 31, whose segment ends at x = 166, inside the
                // 101-wide outline.
                for (int i = 0; i < GameCanvas.loadStep; i++) {
                    GameCanvas.graphics.setColor(250 - i * 7, 150 + i * 3, i * 3);
                    GameCanvas.graphics.fillRect(69 + 3 * i + 2, (GameCanvas.maxY - 20) + 2, 2, 3);
                }
            
            }
            // The counter advances exactly once per call. Every step test above therefore sees
            // each value only once, unless a target reassigns it.
            GameCanvas.loadStep++;
        }catch(Exception e){
        	
        }
    }

    
    /**
     * Fills 8 black columns every 30 pixels, each 2 * state wide. At state 15 each column is 30
     * wide, so the whole 240-pixel width is covered.
     */
    public static void drawWipe(Graphics g, int state) {
        g.setClip(0, 0, width, height);
        g.setColor(0);
        for (int i = 0; i < 8; i++) {
            g.fillRect(i * 30, 0, 2 * state, height);
        }

    }
}
