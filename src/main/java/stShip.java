/*
 * The player ship reads keys for thrust, turning, firing and weapon cycling. energy works as heat:
 * firing and hits raise it, and each Move lowers it by CoolRate. Reaching 100 sets status 3, which
 * blocks firing until energy drops below 85. WeaponList is a stack with the active weapon at index
 * 0, and LaserPower follows it. Hits grant brief invincibility counted by ticker, and SubZero is
 * timed by ticker2. Exploding scatters a pickup for each stacked weapon plus one each of types 6
 * and 7.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Polygon;

class stShip extends GameActor {

    int LaserPower;
    int lastShot;
    double CoolRate;
    /**
     * A negative entry marks the active weapon as damaged once; it still fires, because firing
     * uses the absolute value.
     */
    int[] WeaponList;

    boolean SubZero;

    stShip() {

        status = 1;

        shield = 100;
        LaserPower = 1;
        lastShot = 0;
        CoolRate = 0.2;

        movable = true;
        onscreen = true;
        active = true;
        SubZero = false;

        // Starts inside the central half of the screen; for a width of 800, x falls between 200
        // and 600.
        cx = px = Math.random() * (screenRect.width / 2) + (screenRect.width / 4);
        cy = py = Math.random() * (screenRect.height / 2) + (screenRect.height / 4);

        MakePolyShape();

        color = new Color(0x00, 0x80, 0x00);
        solidFill = true;

        WeaponList = new int[1];
        WeaponList[0] = 1;

        // Key slots: 0–3 are the arrows, 4 is space to fire, 5 and 6 (comma and period) cycle
        // weapons, and 7–10 (i, k, j, l) repeat up, down, left and right.
        int k[] = { Event.UP, Event.DOWN, Event.LEFT, Event.RIGHT, 32, 44, 46, 'i', 'k', 'j', 'l' };
        KeyList = k;
        int nKeys[] = new int[KeyList.length];
        // Each slot counts how long its key has been held; 0 means released.
        keys = nKeys;
    }

    void paint(Graphics g) {

        if(SubZero && status != 3) {
            solidFill = true;
            // Red falls from 200 while blue rises from 50 as ticker2*6 grows, wrapping every 140
            // steps.
            color = new Color( 200 - (ticker2 * 6) % 140, 0, 50 + (ticker2 * 6) % 140 );

            if(invincible) super.paint(g);
        }

        if(invincible && status == 3) {
            solidFill = true;
            color = Color.red.darker();
            super.paint(g);
            solidFill = false;
        }

        if(status == 3) color = Color.red.darker();

        if(invincible) {
            solidFill = false;
            // Invincibility draws an outline only, with green cycling from 60 to 239.
            color = new Color(0xA0, 60 + (ticker * 6) % 180, 0x3C);
        }

        super.paint(g);
    }

    void MakePolyShape() {

        poly = new Polygon();

        poly.addPoint(  0,  10 );
        poly.addPoint(  7, -10 );
        poly.addPoint(  0,  -7 );
        poly.addPoint( -7, -10 );
        poly.addPoint(  0,  10 );

        bbox = poly.getBoundingBox();

        polyO = new Polygon(poly.xpoints, poly.ypoints, poly.npoints);
    }

    /**
     * A positive w_no moves that weapon to the front, matching by absolute value so a damaged
     * entry is restored; if it is absent, it is inserted at the front. 0 pops the front, -101
     * rotates left and -102 rotates right. The new front is returned. Example: [3,1,4] with w_no 4
     * becomes [4,1,3]; with -101 it becomes [1,4,3]. Any other negative value changes nothing and
     * returns 0.
     */
    int WeaponsStack(int w_no) {

        int wList = 0;

        if(w_no > 0) {

            int idx = -1;

            for(int i = 0; i < WeaponList.length; i++) {
                if(Math.abs(WeaponList[i]) == w_no) idx = i;
            }

            if(idx == -1) {

                int[] temp = new int[WeaponList.length + 1];

                for(int i = 0; i < WeaponList.length; i++) {
                    temp[i + 1] = WeaponList[i];
                }

                temp[0] = wList = w_no;

                WeaponList = temp;
            }
            else {
                // The old front swaps into the found slot.
                WeaponList[idx] = WeaponList[0];
                wList = WeaponList[0] = w_no;
            }
        }
        else if (w_no == 0) {

            // The last remaining weapon is reset to 1 rather than removed.
            if(WeaponList.length == 1) { WeaponList[0] = 1; wList = 1; }
            else {

                int[] temp = new int[WeaponList.length - 1];

                for(int i = 1; i < WeaponList.length; i++) {
                    temp[i - 1] = WeaponList[i];
                }

                WeaponList = temp;

                wList = WeaponList[0];
            }
        }
        else if (w_no == -101) {

            int idx = WeaponList[0];

            for(int i = 0; i < (WeaponList.length - 1); i++) {
                    WeaponList[i] = WeaponList[i + 1];
            }

            WeaponList[WeaponList.length - 1] = idx;

            wList = WeaponList[0];

        } else if (w_no == -102) {

            int idx = WeaponList[WeaponList.length - 1];

            for(int i = WeaponList.length - 1; i > 0; i--) {
                    WeaponList[i] = WeaponList[i - 1];
            }

            WeaponList[0] = idx;

            wList = idx;
        }

        return wList;
    }

    void Damage(GameActor A) {

        if(A instanceof stAsteroid) {
            energy += 20;
            // Asteroid hits cost 3 shield per unit of AstSize.
            shield -= 3 * ((stAsteroid)A).AstSize;
        }

        if(A instanceof stLaser) {
            if(A.pOwner instanceof stShip) shield -= 15;
            if(A.pOwner instanceof stAlienShip) shield -= 10;
            energy += 20;
        }

        if (A instanceof stAlienShip) {
            energy += 20;
            shield -= 15;
        }

        if(A instanceof stAsteroid || A instanceof stLaser || A instanceof stAlienShip) {

            invincible = true;
            ticker += 20;
            if(ticker < 20) ticker = 20;

            // Weapon 1 is never lost. Any other weapon is first negated on a hit (4 becomes -4); a
            // second hit pops it and equips the next one.
            if (LaserPower != 1) {

                if(LaserPower > 0) LaserPower = (WeaponList[0] *= -1);
                else {
                    WeaponsStack(0);
                    LaserPower = WeaponList[0];
                }
            }

            // Heat beyond 100 clamps and forces overheat, which lasts until Move sees energy below
            // 85.
            if(energy > 100) { energy = 100; status = 3; SFX[sfxSiren].loop(); }

            SFX[sfxPlrHit].play(); SFX[sfxBuzz].loop();
        }
    }

    void OnHit(GameActor A) {

        if(!invincible && A instanceof stAsteroid) {

            Damage(A);

            if (shield < 0) Explode();
            // The asteroid explodes unless it is itself invincible.
            if (!A.invincible) A.Explode();
        }

        if(!invincible && A instanceof stLaser) {

            // The ship's own lasers are ignored.
            if(A.pOwner != this) {

                Damage(A);

                if (shield < 0) Explode();
                if (!A.invincible) A.Death();
            }
        }

        // Ship and alien damage each other only when neither is invincible.
        if( A instanceof stAlienShip && !invincible && !A.invincible) {

            Damage(A);
            A.Damage(this);
        }

        // Pickups apply even while invincible.
        if( A instanceof stPowerup ) { A.Damage(this); A.Death(); }
    }

    boolean keyUp(Event evt, int key) {

        int idx = 0;
        while (idx < KeyList.length) {
            if (key == KeyList[idx]) break;
            idx++;
        }

        // Keys outside KeyList are ignored but still reported as handled.
        if( idx >= KeyList.length ) return true;

        keys[idx] = 0;
        return true;
    }

    void Explode() {

        // The stPowerup constructor copies this ship's speed and angle, so each drop randomises
        // them first. Each drop gets a random heading and 40–80% of the speed, and the values are
        // restored afterwards.
        double bspeed = speed, bangle = angle;

        for(int i = 0; i < WeaponList.length; i++) {
            angle = Math.random() * 2 * Math.PI;
            speed = bspeed * (0.4 + Math.random() * 0.4);
            AddObject( new stPowerup(this, WeaponList[i], 150) );
        }

        for(int i = 0; i < 2; i++) {
            angle = Math.random() * 2 * Math.PI;
            speed = bspeed * (0.4 + Math.random() * 0.4);
            AddObject( new stPowerup(this, 6 + i, 150) );
        }

        speed = bspeed;
        angle = bangle;

        SFX[sfxBuzz].stop();
        SFX[sfxSiren].stop();
        super.Explode();
    }

    boolean CanCollide(GameActor A) {

        if(A instanceof stLaser && A.pOwner instanceof stShip) return false;
        if(A instanceof stShip) return false;

        return true;
    }

    void Move() {

        super.Move();

        // Cooling per tick, floored at 0.
        energy -= CoolRate;
        if(energy < 0) energy = 0;

        if(status > 0 && shield < 0) { SFX[sfxPlrHit].play(); Explode(); }

        // Overheat clears below 85, not 100, so a ship that just overheated must cool by at least
        // 15 first.
        if(status == 3 && energy < 85) { color = new Color(0x00, 0x80, 0x00); status = 1; SFX[sfxSiren].stop(); }

        if(invincible && --ticker <= 0) {
             invincible = false;
             color = new Color(0x00, 0x80, 0x00);
             solidFill = true;
             SFX[sfxBuzz].stop();
        }

        if(invincible) solidFill = false;

        // When SubZero expires, CoolRate is halved, undoing the doubling from the pickup.
        if(SubZero && --ticker2 <= 0) {
             SubZero = false;
             CoolRate /= 2;
             color = new Color(0x00, 0x80, 0x00);
             SFX[sfxBuzz].stop();
        }
    }

    boolean keyDown (Event evt, int key) {

        int idx = 0;
        while (idx < KeyList.length) {
            // key 0 acts as a repeat tick that increments every held slot. A real key stops only
            // at its own slot and only if that slot is not already held, so auto-repeat of a held
            // key returns early.
            if (key == KeyList[idx] && keys[idx] == 0) break;
            if (key == 0 && keys[idx] > 0) keys[idx]++;
            idx++;
        }

        if( key > 0 && idx >= KeyList.length ) return true;
        if( key > 0 ) keys[idx]++;

        if (keys[0] > 0 || keys[7] > 0) Thrust(0.4, 8);
        if (keys[1] > 0 || keys[8] > 0) Thrust(-0.4, 8);

        if (keys[2] > 0 || keys[9] > 0) { pAngle = angle; angle -= 7.5 * Math.PI / 180; }
        if (keys[3] > 0 || keys[10] > 0) { pAngle = angle; angle += 7.5 * Math.PI / 180; }

        if (keys[4] > 0 && status != 3) {

            // Fires only on the first tick of a press; holding space does not autofire.
            if (keys[4] == 1) {

                if (status == 1) {

                    // At least 3 ticks between shots and at most 20 live children.
                    if( lifetime - lastShot < 3) return true;
                    if( NumChildren >= 20) return true;
                        lastShot = lifetime;

                    if (energy >= 85) {

                        // Above 85 heat a shot may overheat instead: at 94 the chance is 0.6; at
                        // 100 it is certain.
                        double chance = (energy - 85) / 15;

                        if(Math.random() < chance) { energy = 100; status = 3; SFX[sfxSiren].loop(); return true; }
                    }

                    // By absolute power: 1 fires straight; 2 fires diagonals; 3 fires straight and
                    // diagonals; 4 adds rear; 5 fires straight, rear and sides; 6 and above fire
                    // all five directions.
                    int nPower = Math.abs(LaserPower);

                    if (nPower == 1 || nPower > 2) AddObject( new stLaser(this, 0, 10, 15) ); // Straight

                    if (nPower > 1 && nPower < 5 || nPower > 5) { // Forward Diagonals
                        AddObject( new stLaser(this, (6 * (Math.PI / 180)), 10, 15) );
                        AddObject( new stLaser(this, -(6 * (Math.PI / 180)), 10, 15) );
                    }

                    if (nPower > 3) AddObject( new stLaser(this, Math.PI, 10, 10) ); // Rear

                    if (nPower > 4) { // Side Shots
                        AddObject( new stLaser(this, Math.PI / 2, 10, 10) );
                        AddObject( new stLaser(this, -Math.PI / 2, 10, 10) );
                    }

                    SFX[sfxShot].play();

                    // Heat per shot uses integer division, so power 3 adds 4.5. Each shot costs 5
                    // points, and SubZero makes shots free.
                    if(!SubZero) { energy += (3.5 + nPower / 2); ScoreVal -= 5; }
                    if(ScoreVal < 0) ScoreVal = 0;
                    if(energy > 100) energy = 100;
                }
            }
        }

        // Weapon cycling triggers once per press and only with more than one weapon.
        if(keys[5] == 1) {
                if(WeaponList.length > 1) LaserPower = WeaponsStack(-101);
                if(WeaponList.length > 1) SFX[sfxSwitch].play();
        }

        if(keys[6] == 1) {
                if(WeaponList.length > 1) LaserPower = WeaponsStack(-102);
                if(WeaponList.length > 1) SFX[sfxSwitch].play();
        }

        return true;
    }
}
