/*
 * Starts the MIDlet in the headless emulator before each test and drives it through the screens'
 * own keyPressed and pointerPressed. The tests then check the state number, the shown screen, the
 * menu entries and the played flags. The states seen are 0 before the splash ends, 1 for the main
 * menu, 11 for the sound list, 12 for help and 13 for about. The state changes as soon as a key is
 * handled, but the screen changes on the host's thread, so a test calls waitUntilShown before it
 * reads the display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Each job from a fresh start in the headless emulator, driven by keys and taps.
 */
public class ScaryMidletTest {

    ScaryMidlet midlet;

    /** Starts the MIDlet as the host does and answers it while the splash still shows. */
    static ScaryMidlet start() {
        Headless.main(new String[] {"--appclassloader", "system", "ScaryMidlet"});
        return (ScaryMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /** The host shows a screen on its own event thread, so a test waits for it. */
    static void waitUntilShown(ScaryMidlet midlet, Displayable screen) throws InterruptedException {
        // Polls up to 100 times at 100 ms intervals, so a screen gets about ten seconds to appear
        // before assertSame fails.
        for (int i = 0; i < 100 && midlet.display.getCurrent() != screen; i++) {
            Thread.sleep(100);
        }
        assertSame(screen, midlet.display.getCurrent());
    }

    static String joined(TextCanvas canvas) {
        StringBuffer text = new StringBuffer();
        // Only the first lineCount slots of lines hold text. Lines are joined with no separator,
        // so the result equals the source only if wrapping keeps every character, spaces included.
        for (int i = 0; i < canvas.lineCount; i++) {
            text.append(canvas.lines[i]);
        }
        return text.toString();
    }

    /** Moves the list's highlight to the entry with the arrow keys. */
    void moveTo(int entry) {
        // The entry must lie between 0 and itemCount - 1, because the arrow keys stop at either
        // end and the loop would never end.
        while (midlet.menu.selectedIndex < entry) {
            midlet.menu.keyPressed(midlet.menu.getKeyCode(Canvas.DOWN));
        }
        while (midlet.menu.selectedIndex > entry) {
            midlet.menu.keyPressed(midlet.menu.getKeyCode(Canvas.UP));
        }
    }

    /** Moves to the entry and presses FIRE. */
    void choose(int entry) {
        moveTo(entry);
        midlet.menu.keyPressed(midlet.menu.getKeyCode(Canvas.FIRE));
    }

    @Before
    public void startApp() throws InterruptedException {
        midlet = start();
    }

    @After
    public void stopApp() {
        // The exit test ends this instance itself and starts another, so only a MIDlet that is
        // still current is destroyed here.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.notifyDestroyed();
        }
    }

    @Test
    public void splashThenMainMenu() throws InterruptedException {
        assertEquals(0, midlet.state);
        waitUntilShown(midlet, midlet.splash);
        waitUntilShown(midlet, midlet.menu);
        assertEquals(1, midlet.state);
        assertEquals("Scary Sound", midlet.menu.title);
        assertEquals(Arrays.asList(new String[] {"Sound", "Help", "About", "Exit"}), midlet.menu.items);
    }

    @Test
    public void helpShowsTheHelpTextOfGameTxt() throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/Game.txt"), "UTF-8"));
        String line = reader.readLine();
        // Game.txt is read directly, so the expected help text comes from the file and is not
        // written twice.
        while (!line.startsWith("Help=")) {
            line = reader.readLine();
        }
        waitUntilShown(midlet, midlet.menu);
        choose(1);
        // The state is already 12 when FIRE returns, while the canvas is only shown later.
        assertEquals(12, midlet.state);
        waitUntilShown(midlet, midlet.textCanvas);
        assertEquals("Help", midlet.textCanvas.title);
        assertTrue(midlet.textCanvas.lineCount > 1);
        assertEquals(line.substring("Help=".length()), joined(midlet.textCanvas));
    }

    @Test
    public void aboutShowsTheCredits() throws InterruptedException {
        waitUntilShown(midlet, midlet.menu);
        choose(2);
        assertEquals(13, midlet.state);
        assertEquals("About", midlet.textCanvas.title);
        // The first line ends at the colon because a line break in the credits ends it. Break
        // characters do not appear in lines, so the joined text runs the parts together.
        assertEquals("Developed by:", midlet.textCanvas.lines[0]);
        assertEquals("Developed by:Example Apps Studio, Example CityApplication Name:Scary Holloween Sound Version:1.0",
                joined(midlet.textCanvas));
    }

    @Test
    public void backReturnsToTheMainMenuOnTheEntryLastOpened() throws InterruptedException {
        waitUntilShown(midlet, midlet.menu);
        // Help and About share one TextCanvas, so the reference taken here serves both.
        TextCanvas text = midlet.textCanvas;
        choose(1);
        text.keyPressed(-7);
        waitUntilShown(midlet, midlet.menu);
        assertEquals(1, midlet.state);
        // Back from help lands on the entry that opened it, here 1.
        assertEquals(1, midlet.menu.selectedIndex);
        choose(2);
        // A tap in the canvas's bottom-right corner acts as back, just like key -7.
        text.pointerPressed(text.width - 1, text.height - 1);
        assertEquals(1, midlet.state);
        assertEquals(2, midlet.menu.selectedIndex);
        choose(0);
        assertEquals(11, midlet.state);
        // Back from the sound list rebuilds the main menu with the highlight on entry 0, which is
        // Sound.
        midlet.menu.keyPressed(-7);
        assertEquals(1, midlet.state);
        assertEquals(0, midlet.menu.selectedIndex);
        assertEquals("Sound", midlet.menu.items.elementAt(0));
        choose(0);
        midlet.menu.pointerPressed(midlet.menu.getWidth() - 1, midlet.menu.getHeight() - 1);
        assertEquals(1, midlet.state);
    }

    @Test
    public void exitEndsTheMidletFromTheEntryAndTheSoftKey() throws InterruptedException {
        waitUntilShown(midlet, midlet.menu);
        choose(3);
        // Choosing Exit ends the MIDlet, so the bridge no longer reports this instance.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        midlet = start();
        waitUntilShown(midlet, midlet.menu);
        midlet.menu.keyPressed(-7);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /**
     * Moves to the entry of the sound list and sends Play, as the left soft key does, once the
     * list is painted: under this host every paint clears the flag of the sound played.
     */
    void play(int entry) {
        moveTo(entry);
        // Flushing the repaint queued by the arrow keys first means no later paint can clear the
        // flag that Play sets.
        midlet.menu.serviceRepaints();
        midlet.commandAction(midlet.menu.primaryCommand, midlet.menu);
    }

    static void assertOnlyPlayed(ScaryMidlet midlet, int index) {
        for (int i = 0; i < midlet.playedFlags.length; i++) {
            // Exactly the flag at index is true. An index of -1 means no flag may be set.
            assertEquals("flag " + i, i == index, midlet.playedFlags[i]);
        }
    }

    @Test
    public void soundOpensTheListOf45Sounds() throws InterruptedException {
        waitUntilShown(midlet, midlet.menu);
        choose(0);
        assertEquals(11, midlet.state);
        assertEquals("Scary Holloween", midlet.menu.title);
        assertEquals(45, midlet.menu.itemCount);
        for (int i = 0; i < 45; i++) {
            // Labels are 1-based: index 0 shows "Horror    1" and index 44 shows "Horror    45".
            assertEquals("Horror    " + (i + 1), midlet.menu.items.elementAt(i));
        }
        assertEquals(45, midlet.playedFlags.length);
    }

    @Test
    public void playStartsTheChosenSoundAndReleasesTheOneBefore() throws InterruptedException {
        waitUntilShown(midlet, midlet.menu);
        choose(0);
        play(2);
        // The file names are also 1-based, so entry 2 plays the third file.
        assertEquals("scary (3).mp3", midlet.sounds[midlet.currentIndex]);
        Player first = midlet.player;
        assertNotNull(first);
        assertOnlyPlayed(midlet, 2);
        play(0);
        assertNotSame(first, midlet.player);
        assertNotNull(midlet.player);
        assertOnlyPlayed(midlet, 0);
        assertEquals(11, midlet.state);
    }

    @Test
    public void aSoundWhoseFileIsAbsentIsOnlyReported() throws InterruptedException {
        waitUntilShown(midlet, midlet.menu);
        choose(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Console output goes into a buffer so the report can be checked. The finally block
        // restores it even if playSound throws.
        System.setOut(new PrintStream(out, true));
        try {
            midlet.playSound(46);
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString().indexOf("play sound ") >= 0);
        // After the failed play, no flag is set and the sound list stays shown.
        assertOnlyPlayed(midlet, -1);
        assertEquals(11, midlet.state);
        assertSame(midlet.menu, midlet.display.getCurrent());
    }
}
