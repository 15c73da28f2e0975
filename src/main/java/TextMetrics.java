/*
 * Shared small monospace font, plus the pixel width of one sample character.
 */
import javax.microedition.lcdui.Font;

public interface TextMetrics {
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int charWidth = font.stringWidth("\u805a");
}
