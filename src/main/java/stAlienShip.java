import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

class stAlienShip extends GameActor
{
	int lastShot, nextShot;
	double angleSpeed, maxAngSpd;
	double angleErr,TargetAngle,delAngle;
	double thrust;
	GameActor target;
	AudioClip mySFX;
	double tAngle;
	int TargIdx,numFails;

	String szItemList;
	stAlienShip()
	{
		super();

		status = 1;
		shield = 100.0;

		lastShot = 0;

		movable = true;
		onscreen = true;
		active = true;
		ScoreVal = 50*thisApp.level;
		thrust = 0.5;

		szItemList = "";

		nextShot = 20+(int)(Math.random()*30);

		angle = Math.random() * 2 * Math.PI;

		maxAngSpd = (5+Math.random()) * Math.PI/180;

		angleSpeed = maxAngSpd;
		angleErr = (10  - Math.random()*20) * Math.PI/180;

		// Start in the middle half of the screen, then push one coordinate 50 pixels past a
		// randomly chosen edge. With width 640, cx starts in 160..480.
		cx = px = Math.random() * (screenRect.width/2) + (screenRect.width/4) ;
		cy = py = Math.random() * (screenRect.height/2) + (screenRect.height/4);

		double r = Math.random();
		if(r < 0.25)
		{
			py = -50;
			cy = -50;
		}
		else if( r < 0.50)
		{
			cy = py = screenRect.height + 50;
		}
		else if( r < 0.75)
		{
			px = -50;
			cx = -50;
		}
		else
		{
			cx = px = screenRect.width + 50;
		}

		MakePolyShape();

		solidFill = true;

		color = new Color(
					(int) (70 + Math.random() * 120),
					(int) (70 + Math.random() * 120),
					(int) (70 + Math.random() * 120)
				);

		TargIdx = -1; // used to target objects in list
		target = NewTarget();
		numFails = 0;

		TargetAngle = delAngle = 0;

		// The ship spawns protected. Move counts ticker down once per frame before hits can land.
		invincible = true;
		ticker = 40;

		// power level of ship 1, 2 or 3 (laser cannons)
		energy = 1;
		// Level 2 and up gives a 50% chance of energy 2. Level 3 and up gives a 10% chance of
		// energy 3, whatever the first roll gave.
		if ( thisApp.level > 1 && Math.random() > 0.5) energy = 2;
		if ( thisApp.level > 2 && Math.random() > 0.9) energy = 3;
	}

	/* NewTarget()
		method to find target for ship   */
	GameActor NewTarget()
	{
		int i;
		GameActor g = null;

		// if too many fails, take the first asteroid or ship found
		if (numFails > 5)
		{
			numFails = 0;

			for (i = 0; i < thisApp.NumObjects; ++i)
			{
				if (objList[i].active &&
				        (objList[i] instanceof stAsteroid || objList[i] instanceof stShip)
				   )
				{
					g = objList[i];
					return g;
				}
			}

			return g;
		}

		// 1 in 4 times, try to find ship
		if (Math.random() < 0.25)
		{
			for (i = 0; i < thisApp.NumObjects; ++i)
			{
				if (objList[i].active && objList[i] instanceof stShip)
				{
					g = objList[i];
					return g;
				}
			}
		}
		else
		{
			// now a normal search for target (asteroid or ship)
			i = TargIdx = (int)(Math.random() * thisApp.NumObjects);

			g = objList[i];
			if (g != null && g.active && (g instanceof stAsteroid || g instanceof stShip))
			{
				numFails = 0;
			}
			else
			{
				++numFails;
				g = null;
			}


		}

		return g;
	}

	/* TargetAim()
		find angle between ship and target
		and sets angular speed	*/
	double TargetAim(GameActor g)
	{
		double x1 = cx;
		double x2 = g.cx;
		double y1 = cy;
		double y2 = g.cy;

		double ba = angle;

		// If the targets are more than half a screen apart, shift the target by one screen size so
		// the aim goes the short way across the wrapped edge. For example, with width 640, ship x
		// 600 and target x 20 differ by 580, so the target is treated as x 660.
		if (Math.abs(cx - g.cx) > (screenRect.width/2) )
		{
			if (x1 < (screenRect.width/2))
			{
				x2 = x2 - screenRect.width;
			}
			else
			{
				x2 = x2 + screenRect.width;
			}
		}

		if (Math.abs(cy - g.cy) > (screenRect.height/2) )
		{
			if (y1 < (screenRect.height/2))
			{
				y2 = y2 - screenRect.height;
			}
			else
			{
				y2 = y2 + screenRect.height;
			}
		}

		// Convert the offset into the ship's angle convention, then add the per-shot aiming error
		// of up to 10 degrees either way.
		TargetAngle = Math.atan2(x1 - x2, y2 - y1) - (3 * Math.PI/2) + angleErr;

		// Fold the difference into one half turn so the ship turns the shorter way.
		double da = ba - TargetAngle;

		while (da > Math.PI)
		{
			da -= 2 * Math.PI;
		}
		while (da < -Math.PI)
		{
			da += 2 * Math.PI;
		}

		if (da > 0)
		{
			angleSpeed = -Math.abs(maxAngSpd);
		}
		else
		{
			angleSpeed = Math.abs(maxAngSpd);
		}

		// Clamp the turn so it cannot overshoot. For example, with da 2 degrees and a max speed of
		// 5.5 degrees, angleSpeed becomes -2 degrees and lands exactly on the aim.
		if ((da >= 0 && da + angleSpeed < 0) || (da < 0 && da + angleSpeed > 0))
		{
			angleSpeed = -da;
		}


		return da;
	}
	/* paint()
		draws ship, and a little dot to indicate its power level */
	void paint(Graphics g)
	{
		super.paint(g);

		if ( status > 0 )
		{
			if (energy == 1)
			{
				g.setColor(Color.black);
			}
			else if (energy == 2)
			{
				g.setColor(Color.green.darker());
			}
			else
			{
				g.setColor(Color.orange.darker());
			}

			g.fillOval((int)(cx-2),(int)(cy-2),4,4);
		}

	}

	void MakePolyShape()
	{
		int[][] polyPt = new int[][]
		{
			{0,9},{3,6},{4,1},{4,-4},{6,-4},{8,2},{10,-4},{8,-7},{4,-7},{-4,-7},{-8,-7},{-10,-4},{-8,2},{-6,-4},{-4,-4},{-4,1},{-3,6},{0,9}
		};


		poly = new Polygon();

		for ( int i = 0; i < polyPt.length; i++)
			poly.addPoint(polyPt[i][0],polyPt[i][1]);

		bbox = poly.getBoundingBox();
		polyO = new Polygon(poly.xpoints, poly.ypoints, poly.npoints);
	}

	void Shoot()
	{
		stLaser shot;

		int i,x;

		// The next shot is scheduled 20 to 49 frames ahead even when the status check below
		// returns early.
		lastShot = lifetime;
		nextShot = lifetime + 20 + (int)(Math.random()*30);

		if ( status <= 0) return;

		// A new aiming error is drawn for every volley.
		angleErr = (10  - Math.random()*20) * Math.PI/180;

		double x1 = cx;
		double y1 = cy;


		// These are vertex indexes into the hull from MakePolyShape: side gun, nose, side gun.
		// Reordering the hull points moves the guns.
		int[] pointIdx = new int[] { 5, 0, 12 };

		for(i=0; i < pointIdx.length; i++)
		{
			// energy 1: nose gun only, energy 2: side guns only, energy 3: all guns
			if (i == 1 && energy == 2) { continue; }
			else if(i != 1 && energy <= 1) { continue; }


			x = pointIdx[i];
			shot = new stLaser( this, 0, 8, 12);
			shot.color = new Color(color.getRGB());
			shot.cx = poly.xpoints[x];
			shot.cy = poly.ypoints[x];
			shot.MakePolyShape(3,9);
			shot.RotatePoly();

			AddObject(shot);
		}

		cx = x1;
		cy = y1;
	}

	// Defense()
	// finds asteroids nearby and kills them
	boolean Defense()
	{
		int i;
		double dx, dy;


		if (lifetime < lastShot+15) return false;

		// TargetAim overwrites TargetAngle and angleSpeed, so save them here and restore them
		// after each probe. Checking nearby objects must not steer the ship.
		double saveTargetAngle = TargetAngle;
		double saveAngleSpeed = angleSpeed;

		for (i = 0; i < thisApp.NumObjects; ++i)
		{
			if (objList[i].active &&
			        !(objList[i] instanceof stLaser) &&
			        !(objList[i] instanceof stAlienShip)
			   )
			{
				dx = cx - objList[i].cx;
				dy = cy - objList[i].cy;

				if ( Math.abs(dx) < 60 &&
				        Math.abs(dy) < 60 )
				{
					if (objList[i] instanceof stPowerup)
					{
						target = objList[i];
						return false;
					}

					if (objList[i] instanceof stShip)
					{
						target = objList[i];
					}

					double da = TargetAim(objList[i]);

					TargetAngle = saveTargetAngle;
					angleSpeed = saveAngleSpeed;

					if ((Math.abs(da)) < 15 * Math.PI/180) return true;
				}
			}
		}
		return false;
	}

	/* OnHit()
		this method is called by another object when they are
		both close enough that they may have actually struck */
	void OnHit(GameActor g)
	{
		// if struck by laser
		if (!invincible &&
		        g instanceof stLaser
		   )
		{
			Damage(g);

			// find open target to go after
			if (g.pOwner.active)
			{
				target = g.pOwner;
			}

			/* if target is alien ship, and that alien ship
				targeting my ship, then change targets to un-jam
				find open target to go after	*/
			if (target instanceof stAlienShip)
			{
				// Two aliens targeting each other both drop the lock so they can pick fresh
				// targets.
				if (((stAlienShip)target).target == this)
				{
					((stAlienShip)target).target = null;
					target = null;
				}
			}

			if ( shield < 0)
			{
				// destroy me if no shield left
				if (g.pOwner instanceof stShip) g.pOwner.ScoreVal += ScoreVal;
				// The alien shooter gets half the value. For example, 150 becomes 75.
				if (g.pOwner instanceof stAlienShip) g.pOwner.ScoreVal += (ScoreVal / 10) * 5;
				Explode();
			}
			g.Death();
		}

		// if hit a powerup
		if (g instanceof stPowerup)
		{
			g.Damage(this);
			g.Death();  // bye bye
		}

		// if asteroid bumps into me
		if (!invincible &&
		        g instanceof stAsteroid
		   )
		{



			Damage(g);
			g.Explode();
		}

		// collide with another ship
		if (!invincible && !g.invincible && (g instanceof stAlienShip || g instanceof stShip))
		{
			Damage(g);
			g.Damage(this);
		}
	}

	/* Damage()
		reduce armour strength of my ship when it is
		struck by something	*/
	void Damage(GameActor g)
	{
		SFX[sfxAlHit].play();
		invincible = true;
		if (g instanceof stLaser)
		{
			// laser stuns an object briefly
			ticker += 7;
			if (ticker < 7) ticker = 7;
		}
		else
		{
			// crash still hurts, but gives more time to recover
			ticker += 15;
			if (ticker < 15) ticker = 15;
		}

		// depending on owner of laser, reduce shield and reward owner
		if (g instanceof stLaser && g.active)
		{
			if (g.pOwner instanceof stAlienShip)
			{
				shield -= 20.1;
				g.pOwner.ScoreVal += 5;
			}
			if (g.pOwner instanceof stShip)
			{
				// The odd fractions fix the number of hits, since the ship only explodes below
				// zero. Three player hits leave 100 - 100.2 = -0.2, while three alien hits of 20.1
				// leave 39.7, so an alien needs five hits.
				shield -= 33.4;
				g.pOwner.ScoreVal += 10;
			}
		}

		// crashing into asteroid
		if (g instanceof stAsteroid)
		{
			shield -= 1.5 * ((stAsteroid)g).AstSize;
		}

		// crashing into alien ship
		if (g instanceof stAlienShip)
		{
			shield -= 10;
		}

		// crashing into player ship
		if (g instanceof stShip)
		{
			shield -= 15;
		}
	}

	void Explode()
	{
		// game bonus
		char[] iList = szItemList.toCharArray();

		// Each bonus item leaves in its own random direction at 40 to 80% of the ship's speed.
		// Speed and angle are restored afterwards. An empty list drops nothing.
		double bspeed = speed;
		double bangle = angle;

		for(int i = 0; i< iList.length; i++)
		{
			angle = Math.random() * 2 * Math.PI;
			speed = bspeed * (0.4 + Math.random()	* 0.4);

			AddObject(new stPowerup(this, iList[i] - '0', 100));
		}

		speed = bspeed;
		angle = bangle;

		super.Explode();
	}


	boolean CanCollide(GameActor g)
	{
		// lasers other than my own
		if(g instanceof stLaser && g.pOwner != this)


		{
			return true;
		}

		// allow power ups to bump about...
		if(g instanceof stPowerup)
		{
			return true;
		}

		// also bump off asteroids
		if(g instanceof stAsteroid)
		{
			return true;
		}

		if(g instanceof stAlienShip)
		{
			return true;
		}

		// ... or ships
		if(g instanceof stShip)
		{
			return true;
		}

		return false;
	}

	void Move()
	{
		if (status > 0 && shield < 0)
		{
			Explode();
		}

		if (active && status > 0)
		{


			// new target if needed, checked 1 out of 4 frames
			if (target == null && (lifetime & 0x3) == 2)
			{
				target = NewTarget();
			}
			if (target != null && target.active == false)
			{
				target = null;
			}

			// Thrust varies each frame between -0.1 and 0.3.
			thrust = 0.3 - Math.random()*0.4;

			// 1 out of 4 times, try to destroy asteroids around me
			if ((lifetime & 0x3) == 0)
			{
				if (Defense()) Shoot();
			}

			/* find target if available and aim at it    */
			if ( target != null && target.active )
			{
				delAngle = TargetAim(target);
				// aim and shoot if ready

				if (
				    invincible == false &&
				    (lifetime >= nextShot) &&
				    (Math.abs(delAngle) < (Math.PI * 1.5/180)) &&
				    !(target instanceof stPowerup)
				)
				{
					Shoot();
				}
			}

			// check to see if shield recovery needed

			if (invincible)
			{
				if (--ticker <= 0) invincible = false;
				// While invincible, the ship is drawn as an outline.
				solidFill = true;
			}
			if (invincible) solidFill = false;

		}

		// moving is fun
		Thrust(thrust, 2.5);

		angle += angleSpeed;

		super.Move();
	}
}
