/*
 * Runs a sound-board app. The constructor shows a splash canvas, then builds the menu list, the
 * text loader and the text canvas. Screen changes go through showWindow, which takes a numeric
 * screen code that is also kept in state. commandAction turns a selection into the code state * 10
 * + entry and a back press into state / 10. So the top menu is 1, its entries are 11 to 14, and
 * sound entries start at 110. Sound entries toggle a single Player: playSound builds it from a
 * bundled MP3 resource, stopPlayer releases it, and playedFlags records which entry is marked as
 * playing.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class ScaryMidlet extends MIDlet implements CommandListener {

    public Display display;
    public SplashCanvas splash;
    /**
     * Code of the screen on show, numbered as in showWindow; commandAction derives child and
     * parent codes from it.
     */
    public int state;
    /**
     * While false, a selection on a top-level screen (state below 10) adds one to the list index,
     * so entry 0 maps to code 11 rather than 10.
     */
    public boolean looping = false;
    public GameTextLoader gameText;
    public TextCanvas textCanvas = null;
    public MenuList menu;
    /**
     * Resource names, read from the jar root with a leading slash; the sound list entry at index n
     * plays sounds[n].
     */
    public String[] sounds = {"scary (1).mp3", "scary (2).mp3", "scary (3).mp3", "scary (4).mp3", "scary (5).mp3", "scary (6).mp3", "scary (7).mp3", "scary (8).mp3", "scary (9).mp3", "scary (10).mp3", "scary (11).mp3", "scary (12).mp3", "scary (13).mp3", "scary (14).mp3", "scary (15).mp3", "scary (16).mp3", "scary (17).mp3", "scary (18).mp3", "scary (19).mp3", "scary (20).mp3", "scary (21).mp3", "scary (22).mp3", "scary (23).mp3", "scary (24).mp3", "scary (25).mp3", "scary (26).mp3", "scary (27).mp3", "scary (28).mp3", "scary (29).mp3", "scary (30).mp3", "scary (31).mp3", "scary (32).mp3", "scary (33).mp3", "scary (34).mp3", "scary (35).mp3", "scary (36).mp3", "scary (37).mp3", "scary (38).mp3", "scary (39).mp3", "scary (40).mp3", "scary (41).mp3", "scary (42).mp3", "scary (43).mp3", "scary (44).mp3", "scary (45).mp3", "scary (46).mp3", "scary (47).mp3", "scary (48).mp3"};
    public Player player;
    public Command okCommand = new Command("Ok", Command.OK, 2);
    public Command backCommand = new Command("Back", Command.CANCEL, 1);
    public Command exitCommand = new Command("Exit", Command.CANCEL, 2);
    public Command selectCommand = new Command("Select", Command.OK, 1);
    public Command playCommand = new Command("Play", Command.OK, 1);
    public short unusedShort = 0;
    /**
     * When set, the next Back or Ok press only sets state to 11 and clears this flag, without
     * changing the displayed screen.
     */
    public boolean pendingReset = false;
    public int screenWidth;
    public int screenHeight;
    public int fadeSpeed = 30;
    /**
     * Menu index to highlight when the top menu is rebuilt: 0 after the sound list, 1 after Help,
     * 2 after About.
     */
    public int pageKind = 0;
    /**
     * One flag per entry of the menu as last built, reallocated each time showWindow shows the
     * menu; playSound sets only the entry at currentIndex to true.
     */
    public boolean[] playedFlags;
    public VolumeControl volume;
    /**
     * Sound index the held player was created for; playSound compares it to decide whether that
     * player can be reused.
     */
    public int lastIndex;
    /**
     * Sound index last passed to playSound, used by stopPlayer and isPlayed to update its flag.
     */
    public int currentIndex;

    /**
     * Full-screen mode is set before the size is read, since a Canvas reports a larger drawable
     * area once the title and soft-key bar are hidden; the size is kept on the midlet for the
     * other canvases to use.
     */
    public void setupCanvas(final Canvas canvas) {
        canvas.setFullScreenMode(true);
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
    }

    public void showMenu() {
        showWindow(1);
    }

    /**
     * Refills the shared menu list for code 1 (four top entries) or code 11 (the sound entries)
     * and swaps the commands it carries; any other code leaves the menu untouched.
     */
    public final void buildMenu(final int which) {
        System.out.println(new StringBuffer().append("Make menu : ").append(which).toString());
        switch (which) {
            case 1: {
                menu.clear();
                menu.title = "Scary Sound";
                menu.append("Sound");
                menu.append("Help");
                menu.append("About");
                menu.append("Exit");
                menu.removeCommand(backCommand);
                menu.addCommand(exitCommand);
                menu.addCommand(selectCommand);
                break;
            }
            case 11:
                pageKind = 0;
                // The count is captured first because each delete(0) shrinks itemCount; deleting
                // index 0 that many times empties the list.
                final int count = menu.itemCount;
                for (int i = 0; i < count; ++i) {
                    menu.delete(0);
                }
                menu.title = "Scary Holloween";
                int j = 1;
                try {
                    // Entries are labelled 1 to 45, and entry j sits at list index j - 1, which is
                    // the sound index the play path uses.
                    while (j <= 45) {
                        menu.append(new StringBuffer().append("Horror    ").append(j).toString());
                        ++j;
                    }
                } catch (Exception ex) {
                }
                // On the sound list, Back returns to the top menu and Play starts the highlighted
                // entry; these replace Exit and Select.
                menu.removeCommand(exitCommand);
                menu.removeCommand(selectCommand);
                menu.addCommand(backCommand);
                menu.addCommand(playCommand);
        }
    }

    /**
     * Codes 1 and 11 rebuild and show the menu, 12 and 13 reuse the text canvas with different
     * text, 14 ends the app, and 110 onward control playback without changing the screen or state.
     */
    public void showWindow(final int screen) {
        System.out.println(new StringBuffer().append("ShowWindow : ").append(screen).toString());
        switch (screen) {
            case 0:
                display.setCurrent(splash);
                state = 0;
                return;
            case 1:
            case 11:
                buildMenu(screen);
                // Returning to the top menu highlights the entry for the page just left; for
                // example, leaving About (pageKind 2) highlights About.
                if (screen == 1) {
                    display.setCurrent(menu);
                    menu.selectedIndex = this.pageKind;
                } else if (screen == 13 || screen / 100 != 0) {
                    display.setCurrent(menu);
                } else {
                    display.setCurrent(menu);
                    menu.selectedIndex = 0;
                }
                // The flags are resized to match the rebuilt list, which also drops any playing
                // mark.
                playedFlags = new boolean[menu.itemCount];
                state = screen;
                if (this.state == 13) {
                    this.state = 1;
                    return;
                }
                return;
            case 12:
                this.pageKind = 1;
                textCanvas.title = "Help";
                // Help text is looked up in the loaded game text under the key Help; the back
                // command lets the canvas return to the menu through state / 10.
                textCanvas.setText(gameText.get("Help"));
                textCanvas.addCommand(backCommand);
                display.setCurrent(textCanvas);
                this.state = 12;
                return;
            case 13:
                this.pageKind = 2;
                textCanvas.title = "About";
                textCanvas.setText("Developed by:\rExample Apps Studio, Example City\rApplication Name:\rScary Holloween Sound \rVersion:\r1.0\r");
                textCanvas.addCommand(backCommand);
                display.setCurrent(textCanvas);
                this.state = 13;
                return;
            case 14:
                // Code 14 comes from selecting index 3, Exit, on the top menu.
                this.notifyDestroyed();
                return;
            // entries of the sound list: toggle playback of the chosen sound
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
                this.pageKind = 0;
                refresh();
                // Code 113, for example, gives index 3 and plays sounds[3]. A selection made while
                // anything is playing only stops it, and the next selection starts the chosen
                // sound.
                final int index = screen - 110;
                if (this.isPlaying()) {
                    this.stopPlayer();
                    return;
                }
                this.playSound(index);
        }
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    /**
     * Waits 50 milliseconds, ignoring interruption, before telling the platform the midlet has
     * ended; the unconditional flag is not consulted.
     */
    public void destroyApp(final boolean unconditional) {
        try {
            Thread.sleep(50L);
        } catch (Exception ex) {
        }
        this.notifyDestroyed();
    }

    /**
     * Select, Play and the list's implicit select move down one level, Back and Ok move up one
     * level, and Exit ends the app; the text canvas delivers its commands here through its
     * listener field.
     */
    public void commandAction(final Command command, final Displayable displayable) {
        if (command == List.SELECT_COMMAND || command == this.selectCommand || command == this.playCommand) {
            final int group = this.state / 10;
            int selectedIndex = 0;
            // On the top menu (group 0), index 1 (Help) becomes 1 * 10 + 2 = 12 because of the
            // added one; on the sound list, index 3 becomes 11 * 10 + 3 = 113.
            if (group == 0) {
                selectedIndex = this.menu.selectedIndex;
                if (!this.looping) {
                    ++selectedIndex;
                }
            } else {
                selectedIndex = this.menu.selectedIndex;
            }
            // child screens are numbered as parent * 10 + entry
            this.showWindow(this.state * 10 + selectedIndex);
        } else if (command == this.backCommand || command == this.okCommand) {
            if (pendingReset) {
                this.state = 11;
                pendingReset = false;
                return;
            }
            // Integer division gives the parent, so 12 and 13 return to 1. Sound codes never
            // change state, so Back on the sound list goes from 11 to 1.
            this.showWindow(this.state / 10);
        } else if (command == this.exitCommand) {
            this.destroyApp(true);
        }
    }

    public static void refresh() {
    }

    /**
     * Releases the held player and clears its reference so that playSound builds a fresh one, then
     * clears the current sound's flag; errors from either step are swallowed.
     */
    public void stopPlayer() {
        try {
            if (this.player != null) {
                this.player.deallocate();
                this.player.stop();
                this.player.close();
                this.player = null;
                System.gc();
            }
        } catch (Exception ex) {
        }
        try {
            this.playedFlags[this.currentIndex] = false;
        } catch (Exception ex2) {
        }
    }

    /**
     * A null player throws here and is reported as not playing.
     */
    public boolean isPlaying() {
        try {
            if (this.player.getState() != Player.STARTED) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * First resyncs the flag at currentIndex with whether the player is started, skipping that
     * step when there is no player, then reports the flag for the requested index.
     */
    public boolean isPlayed(final int index) {
        try {
            if (this.player.getState() == Player.STARTED) {
                this.playedFlags[this.currentIndex] = true;
            } else {
                this.playedFlags[this.currentIndex] = false;
            }
        } catch (Exception ex) {
        }
        return this.playedFlags[index];
    }

    /**
     * Clears all flags, then starts sounds[currentIndex] at volume 100 and marks it; any failure
     * while building or starting the player is printed and leaves the flags cleared.
     */
    public void playSound(final int currentIndex) {
        System.out.println(new StringBuffer().append("play ").append(currentIndex).toString());
        for (int i = 0; i < this.playedFlags.length; ++i) {
            this.playedFlags[i] = false;
        }
        this.currentIndex = currentIndex;
        try {
            // A held player is reused only when the index equals lastIndex, the index it was
            // built for; otherwise it is released before a new one is built.
            if (currentIndex != this.lastIndex && this.player != null) {
                this.player.deallocate();
                this.player.stop();
                this.player.close();
                this.player = null;
                System.gc();
            }
            if (this.player == null) {
                this.lastIndex = currentIndex;
                // The resource is wrapped in a DataInputStream and given the type audio/mpeg;
                // realize and prefetch acquire resources up front so that start can begin playback
                // with less delay.
                this.player = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/").append(this.sounds[currentIndex]).toString())), "audio/mpeg");
                this.player.realize();
                this.player.prefetch();
            }
            // A reused player that is already started is left playing and is not flagged again.
            if (this.player.getState() != Player.STARTED) {
                if (this.player == null) {
                    this.player = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/").append(this.sounds[currentIndex]).toString())), "audio/mpeg");
                }
                // Volume is set only when the player exposes a VolumeControl.
                this.volume = (VolumeControl) this.player.getControl("VolumeControl");
                if (this.volume != null) {
                    this.volume.setLevel(100);
                }
                this.player.start();
                this.playedFlags[this.currentIndex] = true;
            }
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("play sound ").append(ex).toString());
        }
    }

    /**
     * The splash is created first so that setupCanvas records the screen size TextCanvas later
     * reads. It is shown before the menu exists because its thread asks for the menu only after
     * its sleeps.
     */
    public ScaryMidlet() {
        display = Display.getDisplay(this);
        splash = new SplashCanvas(this);
        showWindow(0);
        try {
            Image.createImage("/selection.png");
        } catch (Exception ex) {
        }
        menu = new MenuList("Menu", this);
        menu.midlet = this;
        gameText = new GameTextLoader("/Game.txt");
        textCanvas = new TextCanvas(this);
        // Setting the listener lets the text canvas's soft keys and touch area reach
        // commandAction.
        textCanvas.listener = this;
    }
}
