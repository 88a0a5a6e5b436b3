import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped into lines that fit the canvas, breaking between words and at '\n'. paint shows
 * the lines that fit below the screen's title, starting at the line that scrolling reached.
 */
public final class MessageBox {

    // the height of one line, text and spacing
    public int textHeight;
    private FontUtils font;
    private Vector lines = new Vector();
    private int canvasWidth;
    private int top = 30;
    private int visibleLines;
    private int firstLine = 0;

    public MessageBox(GameCanvas canvas, FontUtils font, String text) {
        this.font = font;
        textHeight = font.charHeight + 2;
        canvasWidth = canvas.getWidth();
        // one character's width of margin on each side, and room for the soft key labels below
        int lineLength = canvasWidth / font.charWidth - 2;
        visibleLines = (canvas.getHeight() - top - 2 * textHeight) / textHeight;

        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            wrap(text.substring(start, end).trim(), lineLength);
            start = end + 1;
        }
    }

    private void wrap(String paragraph, int lineLength) {
        while (paragraph.length() > lineLength) {
            int cut = paragraph.lastIndexOf(' ', lineLength);
            // a word longer than a line is cut
            if (cut <= 0) {
                cut = lineLength;
            }
            lines.addElement(paragraph.substring(0, cut));
            paragraph = paragraph.substring(cut).trim();
        }
        lines.addElement(paragraph);
    }

    public String[] getLines() {
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public void paint(Graphics g) {
        for (int i = firstLine; i < lines.size() && i < firstLine + visibleLines; i++) {
            String line = (String) lines.elementAt(i);
            font.drawString(g, line, (canvasWidth - FontUtils.stringWidth(line)) / 2, top + (i - firstLine) * textHeight);
        }
    }

    public void scrollUp() {
        if (firstLine > 0) {
            firstLine--;
        }
    }

    public void scrollDown() {
        if (firstLine + visibleLines < lines.size()) {
            firstLine++;
        }
    }
}
