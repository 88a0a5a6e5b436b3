import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font. The image holds one cell of charWidth by charHeight pixels a character, row by row,
 * in the order of the character map: the printable ASCII characters from ' ' to '~' when the map
 * is null.
 */
public final class FontUtils {

    private static final String ASCII = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
    // All of the game's fonts share one cell width, so the width of a text does not depend on the font.
    private static int cellWidth;

    public int charWidth;
    public int charHeight;
    private String charMap;
    private Image image;

    public FontUtils(int charWidth, int charHeight, String charMap, Image image) {
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.charMap = (charMap == null) ? ASCII : charMap;
        this.image = image;
        cellWidth = charWidth;
    }

    public static int stringWidth(String text) {
        return text.length() * cellWidth;
    }

    /**
     * Draws each character's cell clipped out of the image. A character that the map lacks leaves
     * a gap. The clip is restored afterwards.
     */
    public void drawString(Graphics g, String text, int x, int y) {
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        int columns = image.getWidth() / charWidth;
        for (int i = 0; i < text.length(); i++) {
            int cell = charMap.indexOf(text.charAt(i));
            if (cell >= 0) {
                GameCanvas.drawClippedImage(g, image, x + i * charWidth, y, charWidth, charHeight,
                        (cell % columns) * charWidth, (cell / columns) * charHeight);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
