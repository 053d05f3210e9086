/*
 * Checks that each of six language indices loads its own translated lines, and that Image2 cuts a
 * 2x2 sheet into frames and places them by anchor. The text test builds one MultiOutPut per
 * language. The image test draws on a black 40x40 image and samples pixels.
 */
package game;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** trad.txt in each language, and Image2's frames and anchors as the game reads them. */
public class ResourcesTest {
    /**
     * Every character of every line must appear in this string, or the test fails on that line.
     */
    static final String FONT = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 !?,.:\"/+-&()=#";
    /**
     * Indices of lines that must fit in 14 characters in every language.
     */
    static final int[] MENU_ENTRIES = {0, 1, 2, 3, 4, 5, 9, 10, 21, 22, 28, 29, 30, 41, 42, 43, 44, 45};

    @Before
    public void host() {
        Emu.toMainMenu(false);
    }

    @Test
    public void everyLanguageHasItsSeventySevenLines() {
        Set<String> firsts = new HashSet<>();
        for (int lang = 0; lang < 6; lang++) {
            MultiOutPut mu = new MultiOutPut(GameScreen.SCR_W, GameScreen.SCR_H, -4, lang);
            assertEquals(MultiOutPut.MAXNOFTRADS, mu.iNofTrads);
            for (String line : mu.sTrad) {
                assertTrue(line, line.length() > 0 && line.length() <= 28);
                for (char c : line.toCharArray()) {
                    assertTrue(line, FONT.indexOf(c) >= 0);
                }
            }
            for (int entry : MENU_ENTRIES) {
                assertTrue(mu.sTrad[entry], mu.sTrad[entry].length() <= 14);
            }
            firsts.add(mu.sTrad[0]);
        }
        // Six distinct first lines show that each language index loaded different text.
        assertEquals(6, firsts.size());
    }

    @Test
    public void framesAreCutRowByRowAndPlacedByTheGamesAnchors() {
        Image screen = Image.createImage(40, 40);
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 40, 40);
        Image2 sheet = new Image2("/gfx/test_frames.png", 2, 2);

        sheet.drawFrame(g, 0, 0, 1, Graphics.TOP | Graphics.LEFT);
        // No horizontal anchor bit is given here. The expected pixels put the 4x4 frame at x 18 to
        // 21, centred on 20, with its bottom edge at y 20.
        sheet.drawFrame(g, 20, 20, 3, Graphics.BOTTOM | Graphics.VCENTER);
        sheet.drawFrame(g, 30, 30, 2, Graphics.HCENTER | Graphics.VCENTER);
        sheet.drawFrame(g, 10, 30, 0, Graphics.TOP | Graphics.RIGHT);
        assertEquals(40, g.getClipWidth());
        // The whole 8x8 sheet, right-aligned at 40, lands at x 32 to 39. Red at its top-left and
        // white at its bottom-right match frames 0 and 3, so frames are numbered row by row.
        sheet.draw(g, 40, 0, Graphics.TOP | Graphics.RIGHT);

        int[] px = new int[40 * 40];
        screen.getRGB(px, 0, 40, 0, 0, 40, 40);
        int[][] expected = {
            {0, 0, 0x00FF00}, {3, 3, 0x00FF00}, {4, 0, 0},
            {18, 16, 0xFFFFFF}, {21, 19, 0xFFFFFF}, {17, 16, 0}, {18, 20, 0},
            {28, 28, 0x0000FF}, {31, 31, 0x0000FF}, {27, 28, 0},
            {6, 30, 0xFF0000}, {9, 33, 0xFF0000}, {10, 30, 0},
            {32, 0, 0xFF0000}, {39, 7, 0xFFFFFF}, {31, 0, 0},
        };
        for (int[] e : expected) {
            assertEquals(e[0] + "," + e[1], e[2], px[e[1] * 40 + e[0]] & 0xFFFFFF);
        }
    }
}
