/*
 * Starts one MIDlet for the whole class and checks MenuList's keys, scrolling and command slots,
 * TextCanvas's wrapping, line breaks and box scrolling, and stopPlayer on it. Every test shares
 * that instance, so a test that leaves the main menu brings it back to state 1 before it ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under the jobs: MenuList's keys, scrolling and command slots, and TextCanvas's
 * wrapping, on one running MIDlet.
 */
public class ScreensTest {

    static ScaryMidlet midlet;

    @BeforeClass
    public static void startApp() throws InterruptedException {
        midlet = ScaryMidletTest.start();
        ScaryMidletTest.waitUntilShown(midlet, midlet.menu);
    }

    @AfterClass
    public static void stopApp() {
        midlet.notifyDestroyed();
    }

    @Test
    public void arrowsStayInTheListAndTheSelectedEntryStaysInView() {
        MenuList menu = midlet.menu;
        // UP on the first entry leaves the selection at 0.
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        assertEquals(0, menu.selectedIndex);
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        assertEquals(11, midlet.state);
        for (int i = 0; i < 50; i++) {
            menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        }
        // Fifty DOWN presses stop at the last of the 45 entries.
        assertEquals(44, menu.selectedIndex);
        // Same row count that MenuList uses to scroll, left without its lower bound of 1.
        int rows = (menu.getHeight() - 2 * menu.itemHeight) / menu.itemHeight;
        // a tap on the top row selects the first entry shown
        menu.pointerPressed(0, menu.itemHeight);
        // At entry 44 the first entry shown is 44 - rows + 1. With 8 rows, for example, that is
        // 37, and a tap on the top row selects it.
        assertEquals(45 - rows, menu.selectedIndex);
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        // UP moves the selection above the first entry shown, so the view scrolls up by one and
        // the top row now holds entry 44 - rows.
        menu.pointerPressed(0, menu.itemHeight);
        assertEquals(44 - rows, menu.selectedIndex);
        assertEquals(11, midlet.state);
        // Back returns to the main menu, leaving state 1 for the other tests.
        menu.keyPressed(-7);
        assertEquals(1, midlet.state);
    }

    @Test
    public void commandsFillTheBackOrThePrimarySlot() {
        // This list is never shown. It only tests how its two command slots are filled.
        MenuList list = new MenuList("Slots", midlet);
        Command back = new Command("Back", Command.BACK, 1);
        Command exit = new Command("Exit", Command.EXIT, 1);
        Command help = new Command("Help", Command.HELP, 1);
        list.addCommand(back);
        list.addCommand(help);
        assertSame(back, list.backCommand);
        assertSame(help, list.primaryCommand);
        // EXIT is a back-type command, so it replaces Back in the back slot.
        list.addCommand(exit);
        assertSame(exit, list.backCommand);
        // Back is no longer in any slot, so removing it changes nothing.
        list.removeCommand(back);
        assertSame(exit, list.backCommand);
        list.removeCommand(exit);
        list.removeCommand(help);
        assertNull(list.backCommand);
        assertNull(list.primaryCommand);
        // empty slots send nothing
        list.keyPressed(-6);
        list.keyPressed(-7);
        // With both slots empty, the soft keys send no command and the state stays 1.
        assertEquals(1, midlet.state);
    }

    @Test
    public void aWordWiderThanTheLineIsBroken() {
        TextCanvas text = midlet.textCanvas;
        // The test takes the wrap width to be the canvas width less the width of one "M" and 30
        // pixels.
        int maxWidth = text.canvasWidth - TextRenderer.width("M") - 30;
        StringBuffer word = new StringBuffer();
        // The word has no spaces and is at least three lines wide, so it can only be cut inside
        // the word.
        while (TextRenderer.width(word.toString()) < 3 * maxWidth) {
            word.append('W');
        }
        text.setText(word.toString());
        assertTrue(text.lineCount >= 3);
        assertEquals(word.toString(), ScaryMidletTest.joined(text));
        for (int i = 0; i < text.lineCount; i++) {
            assertTrue(TextRenderer.width(text.lines[i]) <= maxWidth);
        }
    }

    @Test
    public void wordsWrapAtSpaces() {
        TextCanvas text = midlet.textCanvas;
        int maxWidth = text.canvasWidth - TextRenderer.width("M") - 30;
        String sentence = "the quick brown fox jumps over the lazy dog and runs far away";
        text.setText(sentence);
        assertTrue(text.lineCount > 1);
        assertEquals(sentence, ScaryMidletTest.joined(text));
        for (int i = 0; i < text.lineCount - 1; i++) {
            // A break falls after a space, and that space stays at the end of the upper line.
            assertTrue(text.lines[i].endsWith(" "));
            assertTrue(TextRenderer.width(text.lines[i]) <= maxWidth);
        }
    }

    @Test
    public void carriageReturnsAndLineFeedsEndLines() {
        TextCanvas text = midlet.textCanvas;
        text.setText("A\rB\nC\r\nD");
        // CR, LF and CRLF each end a line. CRLF counts as two breaks, which is why "C" is followed
        // by an empty line.
        assertEquals(Arrays.asList(new String[] {"A", "B", "C", "", "D"}), Arrays.asList(text.lines).subList(0, text.lineCount));
        text.setText("A\r");
        assertEquals(2, text.lineCount);
        // A trailing CR still starts a new, empty last line.
        assertEquals("", text.lines[1]);
    }

    @Test
    public void aTextLongerThanTheBoxScrollsInsideIt() {
        TextCanvas text = midlet.textCanvas;
        // An off-screen 360 by 640 image provides a Graphics, because paint is what sets firstLine
        // and lastVisibleLine.
        Graphics graphics = Image.createImage(360, 640).getGraphics();
        text.setText("1\r2\r3\r4\r5\r6\r7\r8\r9\r10\r11\r12");
        text.paint(graphics);
        // lastVisibleLine is an exclusive end, so a value below lineCount means some lines are
        // hidden.
        assertTrue(text.lastVisibleLine < text.lineCount);
        for (int i = 0; i < 20; i++) {
            // Each DOWN press is followed by a paint so the visible range is worked out again.
            text.keyPressed(text.getKeyCode(Canvas.DOWN));
            text.paint(graphics);
        }
        assertEquals(text.lineCount, text.lastVisibleLine);
        assertTrue(text.firstLine > 0);
        // The bottom of the last visible line must not pass the bottom of the box.
        assertTrue(text.textTop + (text.lastVisibleLine - text.firstLine) * text.lineHeight <= text.boxY + text.boxHeight);
    }

    @Test
    public void stopPlayerReleasesThePlayerAndIsSafeWithNone() {
        midlet.playSound(0);
        assertTrue(midlet.playedFlags[0]);
        midlet.stopPlayer();
        assertNull(midlet.player);
        assertFalse(midlet.playedFlags[0]);
        // A second call with no player left must not throw and leaves nothing playing.
        midlet.stopPlayer();
        assertFalse(midlet.isPlaying());
    }
}
