/*
 * A star-shaped pickup that spins, drifts and expires once its lifetime reaches countdown. When it
 * touches a player ship or an alien ship, Damage applies the effect for PowerupType and the pickup
 * then dies. RandType picks a type from the current level. The three-argument constructor spawns a
 * pickup at another actor's position and heading. Any shield above 100 or energy below 0 left
 * after pickup is turned into score.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

class stPowerup extends GameActor {

    int countdown;
    int PowerupType;
    
    double angleSpeed;

    void paint(Graphics g) {

        // Keeps the real colour so the darkening below only affects this frame; it is restored
        // after drawing.
        Color sColor = new Color( color.getRGB() );
        // Fraction of life remaining: with countdown 50 and lifetime 30 this gives 0.4, so the
        // colour is darkened once; at 0.25 or less it is darkened twice.
        double fade = (double)(countdown - lifetime) / countdown;

        if (fade <= 0.5) color = color.darker();
        if (fade <= 0.25) color = color.darker();

        if(active && status == 1) {

            g.setColor(color.darker());
            g.drawOval( bbox.x, bbox.y, bbox.width, bbox.height );
        }

        super.paint(g);

        color = sColor;
    }

    void MakePolyShape() {

        poly = new Polygon();

        poly.addPoint(   0,   7);
        poly.addPoint(   2,   2);
        poly.addPoint(   5,   0);
        poly.addPoint(   2,  -2);
        poly.addPoint(   0,  -7);
        poly.addPoint(  -2,  -2);
        poly.addPoint(  -5,   0);
        poly.addPoint(  -2,   2);
        poly.addPoint(   0,   7);

        // The bounding box follows the polygon's extent, x from -5 to 5 and y from -7 to 7.
        bbox = poly.getBoundingBox();

        // Stores an independent copy of the unrotated points in polyO.
        polyO = new Polygon(poly.xpoints, poly.ypoints, poly.npoints);
    }

    void Damage(GameActor A) {

        // Types 1–5 play the switch sound and types 6 and 7 play the first pickup sound. Types 8
        // and above play the second pickup sound.
        if(A instanceof stShip || A instanceof stAlienShip) {

            if(PowerupType >= 1 && PowerupType <= 5) {
                SFX[sfxSwitch].play();
            }

            if(PowerupType == 6) { A.shield += 25 + Math.random() * 35; SFX[sfxPwrup1].play(); }
            if(PowerupType == 7) { SFX[sfxPwrup1].play(); }
            // ticker is added to, so existing invincibility stacks, with a floor of 200 ticks if
            // it was low or negative.
            if(PowerupType == 8) { A.shield += 20; A.invincible = true; A.ticker += 200; if(A.ticker < 200) A.ticker = 200; }

            if(PowerupType >= 8) { SFX[sfxPwrup2].play(); }
        }

        if(A instanceof stAlienShip) {
            if(PowerupType >= 1 && PowerupType <= 5) A.energy += 1;
            if(PowerupType == 7) A.shield += 25 + Math.random() * 35;

            ((stAlienShip)A).szItemList += (char)('0' + PowerupType); 
        }

        if(A instanceof stShip) {

            // Weapon pickups equip weapon number PowerupType+1, so type 3 gives LaserPower 4,
            // pushed to the front of the ship's weapon stack.
            if(PowerupType >= 1 && PowerupType <= 5) {
                ((stShip)A).WeaponsStack(PowerupType + 1);
                ((stShip)A).LaserPower = (PowerupType + 1);
                A.shield += 5;
                A.energy -= 5;
            } else if(PowerupType == 7) {
                A.energy -= 25 + Math.random() * 15;
            } else if(PowerupType == 8) {
                A.energy -= 20;
                SFX[sfxBuzz].loop();
            } else if(PowerupType == 9) {
                A.shield += 20;
                A.energy -= 20;
                ((stShip)A).SubZero = true;
                ((stShip)A).CoolRate *= 2;
                A.ticker2 += 200;
                if(A.ticker2 < 200) A.ticker2 = 200;
            }
        }

        if (A instanceof stShip || A instanceof stAlienShip) {
            // Overflow becomes score: shield 130 adds 150 points and clamps to 100; energy -8 adds
            // 40 points and clamps to 0.
            if(A.shield > 100) { A.ScoreVal += 5 * (int)(A.shield - 100); A.shield = 100; }
            if(A.energy < 0) { A.ScoreVal += 5 * (int)(-A.energy); A.energy = 0; }
        }
    }

    void OnHit(GameActor A) {

        // A laser only destroys the pickup after 5 ticks of lifetime. If the laser came from a
        // player ship, that ship loses 25 points (floored at 0) and the laser dies.
        if(A instanceof stLaser && lifetime > 5) {
            Explode();

            if(A.pOwner != null && A.pOwner instanceof stShip) {
                A.pOwner.ScoreVal -= 25;
                if(A.pOwner.ScoreVal < 0) A.pOwner.ScoreVal = 0;
                A.Death();
            }
        }

        if(A instanceof stShip || A instanceof stAlienShip) {
            Damage(A);
            Death();
        }
    }

    static int RandType() {

        int PowerupType = 0;

        // Special-pickup chance rises 5% per level, from 0.15 at level 1, and is capped at 0.4
        // from level 6 on. Of those specials, 15% are type 8 or 9 and the rest are type 6 or 7.
        double chance = 0.10 + 0.05 * thisApp.level;

        if(chance > 0.4) chance = 0.4;

        if(Math.random() < chance) {

            if(Math.random() < 0.15) PowerupType = 8 + (int)(Math.random() * 2);
                else PowerupType = 6 + (int)(Math.random() * 2);
        }
        else {

            // Otherwise a weapon type from 1 to min(level, 5); at level 3 that is 1, 2 or 3.
            int pLVL = (thisApp.level < 5) ? thisApp.level : 5;
            PowerupType = (1 + (int)(Math.random() * pLVL));
        }

        return PowerupType;
    }

    stPowerup() {

        status = 1;
        movable = true;
        onscreen = true;
        active = true;

        countdown = 50;
        PowerupType = 0;
        angleSpeed = 0;

        // Random start angle, with a spin of 4–12 degrees per tick in a random direction,
        // converted to radians.
        angle = Math.random() * 2 * Math.PI;
        angleSpeed = 4 + Math.random() * 8;
        angleSpeed *= ( Math.random() < 0.5 ? -1 : 1) * Math.PI / 180;

        MakePolyShape();

        solidFill = true;
        color = new Color(0xC0, 0xC0, 0x00);
    }

    stPowerup(GameActor A, int t, int c) {

        this();

        cx = px = A.cx;
        cy = py = A.cy;
        angle = A.angle;

        speed = A.speed;
        // Speed is raised to at least level/2, so at level 4 a stationary source still launches
        // the pickup at speed 2.
        if(speed < thisApp.level / 2.0) speed = thisApp.level / 2.0;

        dx = speed * Math.cos(angle);
        dy = speed * Math.sin(angle);

        PowerupType = t;

        MakePolyShape();
        RotatePoly();

        // Lifetime is c scaled by 0.8–1.2, so c = 150 gives 120 to 180 ticks; types 8 and 9 last
        // twice as long.
        countdown = (int)(c * (0.8 + Math.random() * 0.4));
        if(t == 8 || t == 9) countdown *= 2;

        if(t >= 1 && t <= 5) color = new Color(0xC0, 0xC0, 0x00);
        else if(t == 6) color = new Color(0x00, 0x00, 0xA0);
        else if(t == 7) color = new Color(0x00, 0xA0, 0x00);
        else if(t == 8) color = Color.magenta;
        else if(t == 9) color = new Color(200, 50, 50);
        else color = Color.lightGray;
    }

    boolean CanCollide(GameActor A) {

        // Passes through other pickups and asteroids.
        if( A instanceof stPowerup) return false;
        if( A instanceof stAsteroid) return false;

        return true;
    }

    void Move() {

        angle += angleSpeed;

        super.Move();

        if(lifetime >= countdown) Death();
    }
}
