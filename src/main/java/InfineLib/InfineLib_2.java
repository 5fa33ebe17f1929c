/*
 * Static fields hold connection settings and scratch values that the forms share, and two helpers
 * lay out text using the FontMetrics of the Graphics they are given.
 */
package InfineLib;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.FileOutputStream;

/**
 * Connection settings, state shared with the forms, and the drawing helpers that they call.
 */
public class InfineLib_2 {

    public static String DatabaseName;
    public static String localhost;
    public static String DUName;
    public static String DPwd;
    public static String sql;

    public static String FilePath;
    public static byte[] fileBytes;
    public static FileOutputStream targetFile;

    /**
     * Draws s in g's current font, centred across w and vertically within h, both measured from
     * the origin.
     */
    public static void drawCenteredString(String s, int w, int h, Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        // For example, w 200 and a text 80 px wide give x = 60.
        int x = (w - fm.stringWidth(s)) / 2;
        // Centres the line height, then adds the ascent because drawString's y is the baseline;
        // with h 100, height 20 and ascent 15, y = 40 + 15 = 55.
        int y = (h - fm.getHeight()) / 2 + fm.getAscent();
        g.drawString(s, x, y);
    }

    /**
     * Draws text with its first baseline at (x, y), wrapped at spaces so that each line fits in
     * width pixels of the current font; a word wider than that stands on a line of its own.
     */
    public static void drawString(Graphics g, String text, int x, int y, int width) {
        FontMetrics fm = g.getFontMetrics();
        String line = "";
        for (String word : text.split(" ")) {
            // The first word of a line gets no leading space.
            String next = line.isEmpty() ? word : line + " " + word;
            // Breaks only when the line already holds a word, so an over-wide word is never split
            // or dropped.
            if (!line.isEmpty() && fm.stringWidth(next) > width) {
                g.drawString(line, x, y);
                y += fm.getHeight();
                // The word that overflowed starts the new line.
                next = word;
            }
            line = next;
        }
        // The last line is always drawn, even when text is empty.
        g.drawString(line, x, y);
    }
}
