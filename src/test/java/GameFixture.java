import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.After;

/** Opens the game through the host stand-in, as the start command does, and plays it. */
public abstract class GameFixture {

    Stoneroids game;

    Stoneroids open() {
        game = (Stoneroids)AppletHost.open(new Stoneroids(), new String[] { "wid=640", "hei=480" }).applet;
        return game;
    }

    /** Starts a game by a click, waits for the new ship's first frame and pauses. */
    stShip play() {
        open();
        click();
        waitFor(() -> !game.bNewGame && game.MyShip.lifetime > 0);
        pause();
        return game.MyShip;
    }

    @After
    public void leave() {
        if (game != null)
            game.stop();
    }

    /** Pauses the loop and lets the frame in progress finish. */
    void pause() {
        game.stop();
        sleep(150);
    }

    void click() {
        game.mouseDown(new Event(game, Event.MOUSE_DOWN, null), 320, 240);
    }

    void press(int key) {
        game.keyDown(new Event(game, Event.KEY_PRESS, null), key);
    }

    void release(int key) {
        game.keyUp(new Event(game, Event.KEY_RELEASE, null), key);
    }

    /** Takes everything but the ship off the field. */
    void clear() {
        for (int x=0; x<game.NumObjects; x++)
            if (game.object[x] != game.MyShip)
                game.object[x].active = false;
    }

    int count(Class<?> type) {
        int n = 0;
        for (int x=0; x<game.NumObjects; x++)
            if (game.object[x].active && type.isInstance(game.object[x]))
                n++;
        return n;
    }

    /** The objects that the action added to the field, whether still active or not. */
    List<GameActor> added(Runnable action) {
        Set<GameActor> old = Collections.newSetFromMap(new IdentityHashMap<GameActor, Boolean>());
        old.addAll(Arrays.asList(game.object));
        action.run();
        List<GameActor> now = new ArrayList<GameActor>();
        for (int x=0; x<game.NumObjects; x++)
            if (!old.contains(game.object[x]))
                now.add(game.object[x]);
        return now;
    }

    BufferedImage frame() {
        BufferedImage im = new BufferedImage(game.width, game.height, BufferedImage.TYPE_INT_RGB);
        game.paintApplet(im.getGraphics());
        return im;
    }

    /** Counts the grey pixels of the pulsing "Click here to play" line and the stars near it. */
    static int greyAroundClickHere(BufferedImage im) {
        int n = 0;
        for (int y=im.getHeight()/3-20; y<im.getHeight()/3; y++)
            for (int x=0; x<im.getWidth(); x++) {
                int rgb = im.getRGB(x, y) & 0xFFFFFF;
                if (rgb != 0 && (rgb & 0xFF) == (rgb >> 16) && (rgb & 0xFF) == ((rgb >> 8) & 0xFF))
                    n++;
            }
        return n;
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A clip that remembers whether it is looping. */
    static class Clip implements AudioClip {
        boolean looping;
        public void play() { }
        public void loop() { looping = true; }
        public void stop() { looping = false; }
    }
}
