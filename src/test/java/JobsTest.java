import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

/** One test for each job in JOBS.md, played through the host stand-in. */
public class JobsTest extends GameFixture {

    @Test
    public void startShowsTheAttractScreen() {
        // Opened without a click, so the game stays on its attract screen with no ship in play.
        open();
        assertEquals(new Dimension(640, 480), game.getSize());
        for (AudioClip clip : game.SoundFX)
            assertNotNull(clip);
        assertFalse(game.MyShip.active);
        assertEquals(3, game.level);
        // While it waits for a player the field holds at least two aliens and four rocks.
        assertTrue(count(stAlienShip.class) >= 2);
        assertTrue(count(stAsteroid.class) >= 4);
        GameActor rock = game.object[1];
        double x = rock.cx, y = rock.cy;
        long frames = game.FrameNum;
        // Two seconds of running must paint 30 to 60 frames, that is 15 to 30 a second; FrameNum
        // is read on both sides of the sleep so start-up time is not counted.
        sleep(2000);
        long painted = game.FrameNum - frames;
        assertTrue("frames in 2 s: " + painted, painted >= 30 && painted <= 60);
        pause();
        // The object in the second slot must have moved, which shows the loop ran and did not only
        // paint.
        assertTrue(rock.cx != x || rock.cy != y);
        // More than 100 grey pixels in the band just above a third of the height show the pulsing
        // prompt is drawn.
        assertTrue(greyAroundClickHere(frame()) > 100);
        // The loop thread is kept in a local before destroy(), so the wait for its end relies on
        // that reference alone.
        Thread loop = game.runner;
        game.destroy();
        waitFor(() -> !loop.isAlive());
    }

    @Test
    public void clickStartsANewGame() {
        open();
        click();
        // The flag is up at once, before any frame, and only drops once the new ship has lived a
        // frame.
        assertTrue(game.bNewGame);
        waitFor(() -> !game.bNewGame && game.MyShip.lifetime > 0);
        pause();
        stShip ship = game.MyShip;
        assertEquals(1, game.level);
        assertEquals(0, ship.ScoreVal);
        assertEquals(100, ship.shield, 0);
        assertEquals(1, ship.LaserPower);
        assertEquals(0, count(stAlienShip.class));
        assertTrue(count(stAsteroid.class) >= 1);
        // drawn, and hit, at its spawn point from its first frame
        assertTrue(ship.cx >= 160 && ship.cx <= 480 && ship.cy >= 120 && ship.cy <= 360);
        assertTrue(ship.bbox.contains((int)ship.cx, (int)ship.cy));
    }

    @Test
    public void clickPausesAndResumes() {
        stShip ship = play();
        // play() left the loop paused, so it is resumed first; the click below is then a pause.
        game.start();
        // The buzz clip is swapped for one that records looping, to show that pausing stops a
        // sound left looping.
        Clip buzz = new Clip();
        game.SoundFX[GameActor.sfxBuzz] = buzz;
        buzz.loop();
        click();
        assertFalse(buzz.looping);
        // The first 150 ms lets a frame in progress finish; over the next 300 ms lifetime must not
        // move.
        sleep(150);
        int t = ship.lifetime;
        sleep(300);
        assertEquals(t, ship.lifetime);
        click();
        waitFor(() -> ship.lifetime > t);
    }

    @Test
    public void arrowsTurnAndThrustTheShip() {
        stShip ship = play();
        ship.ticker = 10000;   // stays invincible
        game.start();
        press(Event.LEFT);
        // Holding LEFT lowers the angle frame by frame until it is past -45 degrees.
        waitFor(() -> ship.angle < -Math.PI / 4);
        release(Event.LEFT);
        pause();
        // The heading only moves in 7.5-degree steps; the first angle past -45 degrees, -52.5, is
        // exactly 7 steps.
        double steps = ship.angle / (-7.5 * Math.PI / 180);
        assertEquals(Math.round(steps), steps, 1e-6);
        // the hull turned on the spot with the heading
        assertEquals(ship.cx + 10 * Math.cos(ship.angle), ship.poly.xpoints[0], 2);
        assertEquals(ship.cy + 10 * Math.sin(ship.angle), ship.poly.ypoints[0], 2);

        game.start();
        press('i');
        waitFor(() -> ship.speed > 2);
        release('i');
        pause();
        // Thrust from rest leaves the velocity pointing along the heading.
        assertEquals(ship.angle, Math.atan2(ship.dy, ship.dx), 1e-6);
        double speed = ship.speed;
        // The brake acts inside keyDown itself, since the loop is paused: one press takes exactly
        // 0.4 off the speed.
        press('k');
        release('k');
        assertEquals(speed - 0.4, ship.speed, 1e-9);
    }

    @Test
    public void spaceFiresOneVolleyPerPress() {
        stShip ship = play();
        // Score and lifetime are set so the shot can be paid for and the cadence allows it.
        ship.ScoreVal = 100;
        ship.lifetime = 100;
        List<GameActor> shots = added(() -> press(' '));
        assertEquals(1, shots.size());
        // A power-1 shot costs 5 points and adds 3.5 heat.
        assertEquals(95, ship.ScoreVal);
        assertEquals(3.5, ship.energy, 1e-9);
        assertTrue(added(() -> press(' ')).isEmpty());   // still held
        release(' ');
        game.start();
        stLaser shot = (stLaser)shots.get(0);
        waitFor(() -> !shot.active);
        // The shot ends by itself once its countdown is up, allowing at most one extra frame.
        assertTrue(shot.lifetime <= shot.countdown + 1);
    }

    @Test
    public void commaAndPeriodSwitchWeapons() {
        stShip ship = play();
        // Adding 3 and then 5 puts 5 at the front of the stack and selects it.
        ship.WeaponsStack(3);
        ship.LaserPower = ship.WeaponsStack(5);
        press(',');
        release(',');
        assertEquals(3, ship.LaserPower);
        press('.');
        release('.');
        assertEquals(5, ship.LaserPower);
        // Comma moved to 3 and period back to 5, leaving the stack in its first order.
        assertArrayEquals(new int[] { 5, 3, 1 }, ship.WeaponList);
    }

    @Test
    public void shotAsteroidExplodesSplitsAndScores() {
        stShip ship = play();
        clear();
        ship.cx = 320;
        ship.cy = 400;
        // Pointing straight up, with y growing downward, aims the ship at the rock 100 pixels
        // above it.
        ship.angle = -Math.PI / 2;
        ship.ScoreVal = 100;
        ship.lifetime = 100;
        stAsteroid rock = new stAsteroid(320, 300, 0.25, 20, 0);
        GameActor.AddObject(rock);
        press(' ');
        release(' ');
        // TargetsHit is read before the hit; it only rises once the exploding rock has gone.
        int hits = game.TargetsHit;
        List<GameActor> pieces = added(() -> {
            game.start();
            waitFor(() -> rock.status == -1);
            pause();
        });
        pieces.removeIf(a -> !(a instanceof stAsteroid));
        assertEquals(2, pieces.size());
        for (GameActor piece : pieces)
            assertTrue(((stAsteroid)piece).AstSize < 20);
        // 95 is the 100 start less the 5-point shot, plus the rock's own value.
        assertEquals(95 + rock.ScoreVal, ship.ScoreVal);
        game.start();
        waitFor(() -> !rock.active);
        assertEquals(hits + 1, game.TargetsHit);
    }

    @Test
    public void shieldBelowZeroDestroysTheShip() {
        stShip ship = play();
        clear();
        ship.invincible = false;
        ship.shield = 10;
        ship.ScoreVal = 1234;
        List<GameActor> drops = added(() -> {
            // A rock placed on the ship's centre collides at once and drives the shield of 10
            // below zero.
            GameActor.AddObject(new stAsteroid(ship.cx, ship.cy, 0.25, 20, 0));
            game.start();
            waitFor(() -> ship.status == -1);
            pause();
        });
        Set<Integer> types = new HashSet<Integer>();
        for (GameActor a : drops)
            if (a instanceof stPowerup)
                types.add(((stPowerup)a).PowerupType);
        // The dying ship drops power-ups of types 1, 6 and 7.
        assertTrue(types.containsAll(Set.of(1, 6, 7)));
        game.start();
        waitFor(() -> !ship.active);
        pause();
        // The score survives the ship's end, and the attract prompt returns.
        assertEquals(1234, ship.ScoreVal);
        assertTrue(greyAroundClickHere(frame()) > 100);
    }

    @Test
    public void touchingAPowerupCollectsIt() {
        stShip ship = play();
        clear();
        stPowerup p = new stPowerup(ship, 3, 125);
        // With no speed the power-up stays on the ship until it is collected.
        p.speed = 0;
        GameActor.AddObject(p);
        game.start();
        waitFor(() -> !p.active);
        pause();
        assertEquals(4, ship.LaserPower);
        assertArrayEquals(new int[] { 4, 1 }, ship.WeaponList);
    }

    @Test
    public void aliensArriveAtTheScheduledHits() {
        play();
        clear();
        // The schedule lists hit counts at which aliens arrive; NextAlien 0 lets the first arrive
        // with no hits.
        game.szAlienList = "0 5";
        game.NextAlien = 0;
        game.FrameNum = 640;   // the schedule is read on every 64th frame
        game.start();
        waitFor(() -> count(stAlienShip.class) == 1);
        pause();
        assertEquals("5", game.szAlienList);
        assertEquals(5, game.NextAlien);
        game.TargetsHit = 5;
        // 1280 is 20 times 64, so this frame reads the schedule again.
        game.FrameNum = 1280;
        game.start();
        waitFor(() -> count(stAlienShip.class) == 2);
        pause();
        assertNull(game.szAlienList);
        // With the list used up the schedule is null and NextAlien parks at 9999.
        assertEquals(9999, game.NextAlien);
    }

    @Test
    public void clearedFieldRaisesTheLevel() {
        stShip ship = play();
        clear();
        ship.shield = 50;
        ship.ScoreVal = 0;
        game.start();
        // With only the ship left, the loop raises the level by itself.
        waitFor(() -> game.level == 2);
        pause();
        assertEquals(100 + 25, ship.ScoreVal);
        assertEquals(66, ship.shield, 0);
        assertTrue(ship.invincible);
        assertTrue(count(stAsteroid.class) >= 2);
        // The new level's alien schedule holds a single entry.
        assertEquals(1, game.szAlienList.split(" ").length);
    }

    @Test
    public void every5000PointsRestoreTheShield() {
        stShip ship = play();
        clear();
        ship.ScoreVal = 5000;
        ship.shield = 30;
        ship.energy = 60;
        List<GameActor> drops = added(() -> {
            game.start();
            // Reaching 5000 triggers the restore and moves the next threshold on to 10000.
            waitFor(() -> game.NextRegen == 10000);
            pause();
        });
        assertEquals(100, ship.shield, 0);
        assertEquals(0, ship.energy, 0);
        // A power-up is the first object added by the restore.
        assertTrue(drops.get(0) instanceof stPowerup);
    }

    @Test
    public void hudShowsShieldTempLaserAndShipColours() {
        stShip ship = play();
        clear();
        // The bars start 3 pixels past the "Shield:  " label, which is drawn from x 110; row 5 is
        // the shield bar and row 22 the temperature bar.
        int x = 110 + frame().getGraphics().getFontMetrics(game.lilfont).stringWidth("Shield:  ") + 3;
        double[] shields = { 60, 30, 10 };
        double[] temps = { 50, 75, 90 };
        Color[] colours = { Color.blue, Color.yellow, Color.red };
        // Shield 60, 30 and 10 give blue, yellow and red, and heat 50, 75 and 90 give green,
        // yellow and red, each painted darker().
        Color[] tempColours = { Color.green, Color.yellow, Color.red };
        for (int i=0; i<3; i++) {
            ship.shield = shields[i];
            ship.energy = temps[i];
            BufferedImage im = frame();
            assertEquals(colours[i].darker().getRGB(), im.getRGB(x, 5));
            assertEquals(tempColours[i].darker().getRGB(), im.getRGB(x, 22));
        }
        // a degraded weapon's number is red, and so is an overheated ship
        ship.LaserPower = -3;
        ship.invincible = false;
        ship.solidFill = true;
        ship.status = 3;
        BufferedImage im = frame();
        int red = Color.red.darker().getRGB();
        boolean redNumber = false;
        // The weapon number is searched for in a box around x 30 to 99 and y 17 to 27.
        for (int px=30; px<100; px++)
            for (int py=17; py<28; py++)
                redNumber |= im.getRGB(px, py) == red;
        assertTrue(redNumber);
        assertEquals(red, im.getRGB((int)ship.cx, (int)ship.cy));
    }
}
