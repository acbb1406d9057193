import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The full-screen list behind the main menu and the sound list. Soft keys, FIRE and taps call the
 * midlet's commandAction directly, as TextCanvas does.
 */
public final class MenuList extends Canvas {

    public String title;
    public ScaryMidlet midlet;
    public int itemCount;
    public int selectedIndex;
    /**
     * One entry's size, taken from the selection image that highlights it.
     */
    public int itemWidth;
    public int itemHeight;
    public Command primaryCommand;
    public Command backCommand;
    final Vector items = new Vector();
    private Image selection;
    private int firstShown;

    public MenuList(final String title, final ScaryMidlet midlet) {
        this.title = title;
        this.midlet = midlet;
        midlet.setupCanvas(this);
        try {
            selection = Image.createImage("/selection.png");
            itemWidth = selection.getWidth();
            itemHeight = selection.getHeight();
        } catch (IOException e) {
        }
    }

    public void clear() {
        items.removeAllElements();
        itemCount = 0;
    }

    public void append(final String item) {
        items.addElement(item);
        itemCount = items.size();
    }

    public void delete(final int index) {
        items.removeElementAt(index);
        itemCount = items.size();
    }

    /**
     * BACK, CANCEL and EXIT commands fill the back slot and all others the primary slot, as in
     * TextCanvas.
     */
    public void addCommand(final Command command) {
        final int commandType = command.getCommandType();
        if (commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT) {
            backCommand = command;
        } else {
            primaryCommand = command;
        }
    }

    public void removeCommand(final Command command) {
        if (command == primaryCommand) {
            primaryCommand = null;
        } else if (command == backCommand) {
            backCommand = null;
        }
    }

    /**
     * Entries sit between a title row and a soft key row, each one item high. The first entry shown
     * moves just enough to keep the selected entry in view.
     */
    private int firstShown() {
        final int rows = Math.max(1, (getHeight() - 2 * itemHeight) / itemHeight);
        if (selectedIndex < firstShown) {
            firstShown = selectedIndex;
        } else if (selectedIndex >= firstShown + rows) {
            firstShown = selectedIndex - rows + 1;
        }
        return firstShown;
    }

    public void paint(final Graphics graphics) {
        final int width = getWidth();
        final int height = getHeight();
        final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, width, height);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        graphics.setColor(0xff, 0x80, 0);
        graphics.drawString(title, width / 2, itemHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
        graphics.setFont(font);
        final int first = firstShown();
        int y = itemHeight;
        for (int i = first; i < itemCount && y + itemHeight <= height - itemHeight; ++i) {
            if (i == selectedIndex) {
                graphics.drawImage(selection, width / 2, y, Graphics.HCENTER | Graphics.TOP);
            }
            graphics.setColor(0xff, 0xff, 0xff);
            final String item = (String) items.elementAt(i);
            graphics.drawString(item, width / 2, y + (itemHeight - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
            // while the sound list shows, a dot marks each entry whose sound is played
            if (midlet.state == 11 && midlet.isPlayed(i)) {
                graphics.fillArc((width - itemWidth) / 2 + 8, y + itemHeight / 2 - 4, 8, 8, 0, 360);
            }
            y += itemHeight;
        }
        graphics.setColor(0xff, 0xff, 0xff);
        if (primaryCommand != null) {
            graphics.drawString(primaryCommand.getLabel(), 4, height - 4, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (backCommand != null) {
            graphics.drawString(backCommand.getLabel(), width - 4, height - 4, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public void keyPressed(final int keyCode) {
        if (keyCode == -6) {
            if (primaryCommand != null) {
                midlet.commandAction(primaryCommand, this);
            }
        } else if (keyCode == -7) {
            if (backCommand != null) {
                midlet.commandAction(backCommand, this);
            }
        } else if (getGameAction(keyCode) == UP) {
            if (selectedIndex > 0) {
                --selectedIndex;
            }
        } else if (getGameAction(keyCode) == DOWN) {
            if (selectedIndex < itemCount - 1) {
                ++selectedIndex;
            }
        } else if (getGameAction(keyCode) == FIRE) {
            midlet.commandAction(List.SELECT_COMMAND, this);
        }
        repaint();
    }

    /**
     * A tap in the bottom-right corner, sized like an entry, acts as key -7; a tap on an entry
     * selects it and chooses it.
     */
    public void pointerPressed(final int x, final int y) {
        if (x >= getWidth() - itemWidth && y >= getHeight() - itemHeight) {
            keyPressed(-7);
            return;
        }
        final int index = firstShown() + (y - itemHeight) / itemHeight;
        if (y >= itemHeight && y < getHeight() - itemHeight && index < itemCount) {
            selectedIndex = index;
            repaint();
            midlet.commandAction(List.SELECT_COMMAND, this);
        }
    }
}
