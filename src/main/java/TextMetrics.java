import javax.microedition.lcdui.Font;

public interface TextMetrics {
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int charWidth = font.stringWidth("\u805a");
    /**
     * Must stay after charWidth; declared earlier, computeWidth would read it as 0.
     */
    int width = computeWidth();
    int widthAlias = charWidth;

    static int computeWidth() {
        font.getHeight();
        return charWidth;
    }
}
