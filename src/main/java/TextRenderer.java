import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with the Graphics' current font and measures it with TextCanvas's small system
 * font, so that lines wrap where the drawn text really ends.
 */
public final class TextRenderer {

    public static void draw(final Graphics graphics, final String s, final int x, final int y, final int anchor) {
        graphics.drawString(s, x, y, anchor);
    }

    public static int width(final String s) {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(s);
    }

    public static int width(final char c) {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth(c);
    }
}
