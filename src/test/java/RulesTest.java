/*
 * Checks the rules behind the jobs by calling game and actor methods directly, with no frame
 * running. openPaused() opens the game and stops its loop before each test, so only the calls a
 * test makes change state. Most tests build ships, rocks, lasers, power-ups or aliens by hand,
 * call one method such as WeaponsStack, Thrust, Move, Split, OnHit, Damage or TargetAim, and read
 * the fields it set. The fixture's added() collects whatever a call puts on the field, which is
 * how shots, pieces and drops are counted.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Test;

/** The rules that the jobs rest on, on a game that is open but paused. */
public class RulesTest extends GameFixture {

    @Before
    public void openPaused() {
        open();
        // The pause waits for the frame in progress, so no frame runs alongside a test.
        pause();
    }

    @Test
    public void weaponsStackAddsSwapsRotatesAndDrops() {
        stShip ship = new stShip();
        // A positive number adds that weapon at the front of the stack and returns it.
        assertEquals(3, ship.WeaponsStack(3));
        ship.WeaponsStack(5);
        assertArrayEquals(new int[] { 5, 3, 1 }, ship.WeaponList);
        ship.WeaponList[1] = -3;   // a degraded entry still counts as its weapon
        // Selecting 3 again moves it to the front and clears its degraded sign: [5,-3,1] becomes
        // [3,5,1].
        assertEquals(3, ship.WeaponsStack(3));
        assertArrayEquals(new int[] { 3, 5, 1 }, ship.WeaponList);
        // -101 rotates the front to the back, [3,5,1] to [5,1,3], and returns the new front.
        assertEquals(5, ship.WeaponsStack(-101));
        assertArrayEquals(new int[] { 5, 1, 3 }, ship.WeaponList);
        // -102 rotates the other way, the back to the front, [5,1,3] to [3,5,1].
        assertEquals(3, ship.WeaponsStack(-102));
        assertArrayEquals(new int[] { 3, 5, 1 }, ship.WeaponList);
        // 0 drops the front and returns what is left at the front; the last weapon, 1, is never
        // dropped.
        assertEquals(5, ship.WeaponsStack(0));
        assertEquals(1, ship.WeaponsStack(0));
        assertEquals(1, ship.WeaponsStack(0));
        assertArrayEquals(new int[] { 1 }, ship.WeaponList);
    }

    @Test
    public void thrustCapKeepsTheHeading() {
        GameActor a = new GameActor();
        a.angle = Math.atan2(1, 2);
        // Thrust 20 along atan2(1,2) gives dx 17.9 and dy 8.9; capping x at 8 scales y by the same
        // factor to 4, so the heading is kept.
        a.Thrust(20, 8);
        assertEquals(8, a.dx, 1e-9);
        assertEquals(4, a.dy, 1e-9);
        a.dx = a.dy = 0;
        a.angle = Math.atan2(-2, 1);   // x is capped first, then y
        // Along atan2(-2,1) thrust 20 gives dx 8.9 and dy -17.9; the x cap makes them 8 and -16,
        // then the y cap makes them 4 and -8, a speed of sqrt(80).
        a.Thrust(20, 8);
        assertEquals(4, a.dx, 1e-9);
        assertEquals(-8, a.dy, 1e-9);
        assertEquals(Math.sqrt(80), a.speed, 1e-9);
    }

    @Test
    public void objectsWrapAroundTheEdges() {
        GameActor a = new GameActor();
        // MakePolyShape gives a default box, and RotatePoly places it and its bbox at the centre.
        a.MakePolyShape();
        a.movable = true;
        // 700 is far enough past the 640-wide field that the whole box lies outside it.
        a.cx = 700;   // wholly past the right edge
        a.cy = 240;
        a.RotatePoly();
        a.dx = a.speed = 1;
        a.Move();
        assertEquals(0, a.bbox.x + a.bbox.width, 1);   // back in at the left edge
        a.cx = 320;
        a.cy = -30;   // wholly past the top edge
        a.RotatePoly();
        a.dx = 0;
        a.dy = -1;
        a.Move();
        assertEquals(480, a.bbox.y, 1);   // back in at the bottom edge
    }

    @Test
    public void starsDriftAgainstTheShip() {
        game.starX[0] = 100;
        game.starY[0] = 100;
        game.starX[1] = 2;
        // A push of (5,-5) moves the first star by (-3,+3), against the ship's motion.
        game.moveStars(5, -5);
        assertEquals(97, game.starX[0], 1e-9);
        assertEquals(103, game.starY[0], 1e-9);
        assertEquals(640, game.starX[1], 1e-9);   // left on the left, back on the right
    }

    @Test
    public void newGameExplodesThreeAtATimeThenBringsAShip() {
        // On the attract screen some objects may already be exploding, so only the change is
        // checked.
        int exploding = exploding();
        game.NewGame();
        game.NewGame();
        // The first two calls add no explosions; the third sets three more objects exploding.
        assertEquals(exploding, exploding());
        game.NewGame();
        assertEquals(exploding + 3, exploding());
        clear();
        // The cleared field lets the next three calls reach the point where the ship comes in.
        game.NextRegen = 10000;   // as a last game past 5000 points left it
        game.NewGame();
        game.NewGame();
        game.NewGame();
        assertTrue(game.MyShip.active);
        assertEquals(1, game.level);
        // A new game resets the shield-restore threshold to 5000 and the level to 1.
        assertEquals(5000, game.NextRegen);
    }

    /**
     * Counts active objects with status -1, the mark of an object that is exploding.
     */
    int exploding() {
        int n = 0;
        for (int x=0; x<game.NumObjects; x++)
            if (game.object[x].active && game.object[x].status == -1)
                n++;
        return n;
    }

    @Test
    public void explosionGrowsShrinksAndEnds() {
        Graphics g = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB).getGraphics();
        GameActor big = new GameActor();
        big.MakePolyShape();   // a 14x20 box: size 17, timed by 12
        big.active = true;
        big.Explode();
        // The 14x20 box takes 26 paints from Explode() until it goes inactive.
        assertEquals(26, paintsUntilDeath(big, g));
        GameActor small = new GameActor();
        small.MakePolyShape();
        small.bbox = new Rectangle(6, 6);
        small.active = true;
        small.Explode();
        // A 6x6 box, size 6, ends sooner, after 14 paints.
        assertEquals(14, paintsUntilDeath(small, g));
    }

    /**
     * The actor must already be exploding, or the loop never stops, since only the explosion's end
     * clears active.
     */
    static int paintsUntilDeath(GameActor a, Graphics g) {
        int n = 0;
        while (a.active) {
            a.paint(g);
            n++;
        }
        return n;
    }

    @Test
    public void pointInPolyAndCollide() {
        // The new ship's polygon has not been moved to a spawn point yet.
        stShip ship = new stShip();   // its polygon still stands around (0,0)
        assertTrue(ship.PointInPoly(1, 0));
        assertFalse(ship.PointInPoly(0, -8));   // in the notch of the tail
        assertFalse(ship.PointInPoly(6, 5));
        stAsteroid rock = new stAsteroid(0, 0, 0.25, 20, 0);
        assertTrue(ship.Collide(rock));
        ship.movable = false;
        // An object that cannot move does not collide.
        assertFalse(ship.Collide(rock));
        stLaser shot = new stLaser(0, 0, 0, 0, 15);
        assertTrue(shot.Collide(ship));
        shot.pOwner = ship;
        // A shot never hits the actor that owns it; with no owner it hits the ship.
        assertFalse(shot.Collide(ship));
        rock.cx = 300;
        // RotatePoly moves the rock's polygon to its new centre; without it the stale shape would
        // still overlap.
        rock.RotatePoly();
        ship.movable = true;
        assertFalse(ship.Collide(rock));
    }

    @Test
    public void splitGivesTwoSmallerPiecesTheSmallerOneFaster() {
        stAsteroid rock = new stAsteroid(100, 100, 0.25, 24, 3);
        List<GameActor> pieces = added(rock::Split);
        assertEquals(2, pieces.size());
        double total = 0;
        for (GameActor piece : pieces) {
            double size = ((stAsteroid)piece).AstSize;
            total += size;
            // Pieces move at 6 times (0.99 minus size over 24): a piece of 8 moves at about 3.94
            // and one of 15.76 at about 2.0, so the smaller one is faster.
            assertEquals(6 * (0.99 - size / 24), piece.speed, 1e-9);
        }
        // The two sizes add up to 99 percent of the parent's 24.
        assertEquals(24 * 0.99, total, 1e-9);
        stAsteroid pebble = new stAsteroid(100, 100, 0.25, 9.9, 3);
        // A rock of size 9.9 is too small to split and adds nothing.
        assertTrue(added(pebble::Split).isEmpty());
    }

    @Test
    public void anAlienShootingAnAsteroidGetsHalfItsValue() {
        stAlienShip alien = new stAlienShip();
        int score = alien.ScoreVal;
        stAsteroid rock = new stAsteroid(100, 100, 0.25, 20, 3);
        rock.ScoreVal = 150;
        stLaser shot = new stLaser(alien, 0, 8, 12);
        rock.OnHit(shot);
        assertEquals(-1, rock.status);
        // The alien gets half of the rock's 150, that is 75.
        assertEquals(score + 75, alien.ScoreVal);
        assertFalse(shot.active);
    }

    @Test
    public void volleysFollowLaserPowerCadenceAndHeat() {
        stShip ship = new stShip();
        ship.lifetime = 100;
        ship.ScoreVal = 100;
        // Shot angles in degrees from the heading for laser power 1 to 6, sorted, with 180
        // straight back.
        String[] volleys = { "[0]", "[-6, 6]", "[-6, 0, 6]", "[-6, 0, 6, 180]",
                             "[-90, 0, 90, 180]", "[-90, -6, 0, 6, 90, 180]" };
        for (int power=1; power<=6; power++) {
            ship.LaserPower = power;
            // lastShot is reset so the cadence check never blocks these volleys.
            ship.lastShot = 0;
            assertEquals(volleys[power - 1], degrees(ship, fire(ship)));
        }
        // Six volleys cost 5 points each, 100 down to 70; together they put 30 heat on the ship.
        assertEquals(70, ship.ScoreVal);
        assertEquals(30, ship.energy, 1e-9);
        ship.lastShot = 0;
        // 1+2+3+4+4+6 makes 20 shots, the most that can be in the air at once.
        assertTrue(fire(ship).isEmpty());   // 20 shots are in the air
        ship.NumChildren = 0;
        // A shot two frames after the last one is refused.
        ship.lastShot = ship.lifetime - 2;
        assertTrue(fire(ship).isEmpty());   // too soon
        ship.lastShot = 0;
        ship.energy = 100;
        assertTrue(fire(ship).isEmpty());   // overheats instead
        // Firing at 100 heat overheats the ship, status 3, instead of shooting.
        assertEquals(3, ship.status);
        ship.energy = 84;
        ship.Move();
        // After cooling from 84 in one Move the ship is back to status 1.
        assertEquals(1, ship.status);
    }

    /**
     * Presses and releases space on the ship directly and returns the shots that the press added.
     */
    List<GameActor> fire(stShip ship) {
        return added(() -> {
            ship.keyDown(null, ' ');
            ship.keyUp(null, ' ');
        });
    }

    /**
     * atan2 of the sine and cosine folds each difference into -180 to 180, so a shot straight back
     * reads 180; the TreeSet sorts and collapses duplicates.
     */
    static String degrees(GameActor ship, List<GameActor> shots) {
        Set<Long> angles = new TreeSet<Long>();
        for (GameActor shot : shots)
            angles.add(Math.round(Math.toDegrees(Math.atan2(Math.sin(shot.angle - ship.angle),
                                                            Math.cos(shot.angle - ship.angle)))));
        return angles.toString();
    }

    @Test
    public void damageDegradesTheWeaponAndOverheats() {
        stShip ship = new stShip();
        ship.LaserPower = ship.WeaponsStack(4);
        stAsteroid rock = new stAsteroid(100, 100, 0.25, 10, 0);
        // A size-10 rock costs 30 shield and adds 20 heat, makes the ship briefly invincible and
        // degrades weapon 4 to -4.
        ship.Damage(rock);
        assertEquals(70, ship.shield, 1e-9);
        assertEquals(20, ship.energy, 1e-9);
        assertTrue(ship.invincible);
        assertTrue(ship.ticker >= 20);
        assertEquals(-4, ship.LaserPower);
        ship.Damage(rock);
        // A hit on a degraded weapon drops it, leaving only 1 on the stack.
        assertEquals(1, ship.LaserPower);
        assertArrayEquals(new int[] { 1 }, ship.WeaponList);
        stAlienShip alien = new stAlienShip();
        ship.Damage(alien);
        // Touching an alien costs 45, taking the shield from 70 to 25.
        assertEquals(25, ship.shield, 1e-9);
        ship.energy = 95;
        ship.Damage(new stLaser(alien, 0, 8, 12));
        assertEquals(15, ship.shield, 1e-9);
        // An alien laser costs 10 shield, and its heat is held at 100, which overheats the ship
        // but leaves weapon 1.
        assertEquals(100, ship.energy, 1e-9);
        assertEquals(3, ship.status);
        assertEquals(1, ship.LaserPower);
    }

    @Test
    public void powerupsGiveTheirEffectsAndSurplusBecomesPoints() {
        stShip ship = new stShip();
        ship.energy = 30;
        new stPowerup(ship, 2, 125).Damage(ship);
        assertEquals(3, ship.LaserPower);
        assertArrayEquals(new int[] { 3, 1 }, ship.WeaponList);
        assertEquals(25, ship.ScoreVal);   // shield 105 is worth 5 points a unit over 100
        assertEquals(100, ship.shield, 0);
        // Type 2 also takes 5 heat off, 30 to 25.
        assertEquals(25, ship.energy, 1e-9);
        ship.shield = 10;
        new stPowerup(ship, 6, 125).Damage(ship);
        // Type 6 adds 25 to 60 shield, and type 7 below takes 25 to 40 heat off.
        assertTrue(ship.shield >= 35 && ship.shield <= 70);
        ship.energy = 50;
        new stPowerup(ship, 7, 125).Damage(ship);
        assertTrue(ship.energy >= 10 && ship.energy <= 25);
        ship.shield = 90;
        ship.energy = 0;
        ship.ScoreVal = 0;
        new stPowerup(ship, 8, 125).Damage(ship);
        // The score is asserted as 50 + 100.
        assertEquals(50 + 100, ship.ScoreVal);
        assertTrue(ship.invincible);
        assertTrue(ship.ticker >= 200);
        new stPowerup(ship, 9, 125).Damage(ship);
        assertTrue(ship.SubZero);
        // Type 9 sets SubZero and a cool rate of 0.4, with a timer of at least 200.
        assertEquals(0.4, ship.CoolRate, 1e-9);
        assertTrue(ship.ticker2 >= 200);
    }

    @Test
    public void shootingAPowerupCostsAndPowerupsExpire() {
        stShip ship = new stShip();
        ship.ScoreVal = 30;
        stPowerup p = new stPowerup(ship, 1, 125);
        stLaser shot = new stLaser(ship, 0, 10, 15);
        p.OnHit(shot);   // too young to be shot
        // A power-up still too young ignores the shot.
        assertEquals(1, p.status);
        p.lifetime = 6;
        p.OnHit(shot);
        assertEquals(-1, p.status);
        // Shooting a power-up costs its owner 25 points, 30 down to 5.
        assertEquals(5, ship.ScoreVal);
        assertFalse(shot.active);
        stPowerup q = new stPowerup(ship, 1, 125);
        q.lifetime = q.countdown - 1;
        // A power-up one frame short of its countdown ends on the next Move.
        q.Move();
        assertFalse(q.active);
    }

    @Test
    public void alienGunsFollowItsEnergy() {
        stAlienShip alien = new stAlienShip();
        for (int guns=1; guns<=3; guns++) {
            alien.energy = guns;
            // An alien fires one gun per unit of energy, from 1 to 3.
            assertEquals(guns, added(alien::Shoot).size());
        }
        alien.status = -1;
        // An exploding alien does not shoot.
        assertTrue(added(alien::Shoot).isEmpty());
    }

    @Test
    public void threePlayerHitsDestroyAnAlienThatDropsWhatItCollected() {
        stShip ship = new stShip();
        stAlienShip alien = new stAlienShip();
        new stPowerup(alien, 3, 100).Damage(alien);
        new stPowerup(alien, 7, 100).Damage(alien);
        // The alien keeps what it collects as a string of types, in order.
        assertEquals("37", alien.szItemList);
        List<GameActor> drops = added(() -> {
            for (int hit=0; hit<3; hit++) {
                // Each hit makes the alien invincible, so this is cleared before the next one.
                alien.invincible = false;
                alien.OnHit(new stLaser(ship, 0, 10, 15));
            }
        });
        assertEquals(-1, alien.status);
        // Each hit is worth 10 points to the ship, and the kill adds the alien's value.
        assertEquals(3 * 10 + alien.ScoreVal, ship.ScoreVal);
        drops.removeIf(a -> !(a instanceof stPowerup));
        assertEquals(3, ((stPowerup)drops.get(0)).PowerupType);
        // The drops come out in the order the alien collected them.
        assertEquals(7, ((stPowerup)drops.get(1)).PowerupType);
    }

    @Test
    public void alienTurnsTheShortWayTowardItsTarget() {
        stAlienShip alien = new stAlienShip();
        // With no aim error the returned angles can be checked exactly.
        alien.angleErr = 0;
        alien.angle = 0;
        alien.cx = alien.cy = 100;
        GameActor target = new GameActor();
        target.cx = 100;
        target.cy = 200;   // straight below
        // TargetAim returns heading minus aim, folded into -pi to pi: a target straight below aims
        // at pi/2, and 0 minus pi/2 gives -pi/2.
        assertEquals(-Math.PI / 2, alien.TargetAim(target), 1e-9);
        assertEquals(alien.maxAngSpd, alien.angleSpeed, 1e-9);
        alien.angle = Math.PI / 2 - 0.01;
        alien.TargetAim(target);
        // The turn speed is held to what is left of the turn, 0.01, so the alien stops on its aim.
        assertEquals(0.01, alien.angleSpeed, 1e-9);   // the turn stops on the aim
        alien.angle = 0;
        // From x 100, the target at 600 is 140 away across the left edge against 500 directly, so
        // the alien aims left at pi.
        target.cx = 600;   // nearer across the left edge
        target.cy = 100;
        assertEquals(Math.PI, Math.abs(alien.TargetAim(target)), 1e-9);
        alien.angle = Math.PI - 0.1;
        target.cx = 101;   // just right of straight above
        target.cy = 0;
        // The aim at (101,0) is -pi/2 + atan(0.01); pi - 0.1 minus that gives 3pi/2 - 0.1 -
        // atan(0.01), and folding by 2pi gives the value checked.
        assertEquals(-Math.PI / 2 - 0.1 - Math.atan(0.01), alien.TargetAim(target), 1e-9);
    }
}
