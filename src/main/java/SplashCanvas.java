/*
 * Shows a splash sequence on its own thread. The canvas first paints a centred logo on white,
 * switches to a full-screen front image after 1.5 seconds, and asks the midlet to show its menu
 * after 3 more seconds. The thread starts on the first showNotify, and paint draws a plain text
 * line if an image resource cannot be loaded.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {

    private  ScaryMidlet midlet;
    public  boolean splashReady;
    public  Thread thread = new Thread(this);
    public boolean started=false;
    public SplashCanvas(ScaryMidlet m) {
        this.midlet = m;
        midlet.setupCanvas(this);
        System.out.println("width : " + getWidth() + " " + getHeight());
         
    }


    public final void showNotify() {
        // The started flag and the alive check keep a later showNotify from starting the finished
        // thread again, which Thread.start would reject.
        if (!started&&!thread.isAlive()) {
            thread.start();
        }
    }

    public final void run() {
        started=true;
        try {
            Thread.sleep(1500);
        } catch (InterruptedException ie) {}
        splashReady = true;
        this.repaint();
        try {
            Thread.sleep(3000);
        } catch (InterruptedException ex)
        {}
        midlet.showMenu();
    }

    public final void paint(Graphics graphics) {
        ScaryMidlet.refresh();
        try {
            if (splashReady) {
                graphics.drawImage(Image.createImage("/front.jpg"), 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setColor(0xff, 0xff, 0xff);
                graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
                graphics.drawImage(Image.createImage("/logo.jpg"), midlet.screenWidth / 2, midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        } catch (IOException e) {
           graphics.drawString("This is splash Screen", 0,  midlet.screenHeight/ 2, Graphics.TOP | Graphics.LEFT);
        }
    }

}
