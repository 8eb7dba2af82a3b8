import java.awt.Color;
import java.awt.Polygon;

class stAsteroid extends GameActor
{
	double angleSpeed;
	int AstPoints;
	double AstSize;
	int PrizeType;

	void Death()
	{
		thisApp.TargetsHit++;
		super.Death();
	}

	stAsteroid()
	{
		// start position in a random location on game screen
		cx = px = Math.random() * (screenRect.width-(2*8)) + 8 ;
		cy = py = Math.random() * (screenRect.height-(2*8)) + 8;

		if ( Math.random() > 0.5 )
		{
			py = -50;   // top of screen
			cy = -50;
		}
		else
		{
			px = -50;  // left of screen
			cx = -50;
		}

		speed = Math.random() * 3 + (thisApp.level / 3);

		if (speed > 7) speed = 7;

		double jitter = 0.25;
		// MakePolyShape stores this size in the field.
		double AstSize = 12 + Math.random() * 16;   // radius between 12 and 28 pixels

		MakePolyShape(jitter, AstSize);

		init();
	}

	// constructor for second asteroid when first one is split
	stAsteroid(double Start_X, double Start_Y, double jitter, double size, double speed)
	{
		px = Start_X;
		cx = Start_X;
		py = Start_Y;
		cy = Start_Y;

		// A negative speed keeps the current speed. Sizes below 6 are raised to 6.
		if (speed >= 0) this.speed = speed;
		if (size < 6) AstSize = 6;
		else
		{
			AstSize = size;
		}

		MakePolyShape(jitter, AstSize);
		init();
	}

	void MakePolyShape()
	{
		poly = new Polygon();

		poly.addPoint(-7,15);
		poly.addPoint(7,15);
		poly.addPoint(15,0);
		poly.addPoint(7,-15);
		poly.addPoint(-7,-15);
		poly.addPoint(-15,0);

		bbox = poly.getBoundingBox();
		polyO = new Polygon(poly.xpoints, poly.ypoints, poly.npoints);
	}

	void MakePolyShape(double jitter, double draw_size)
	{
		// initial values of draw size and jitter
		double r = draw_size;
		double x,y;
		double s = 2 * Math.PI;
		double p;
		AstSize = draw_size;

		// add some jitter etc
		int nSegs = (int) ( r/2 + 4);
		s = (2 * Math.PI) / nSegs;
		p = 0;

		poly = new Polygon();

		// first point
		poly.addPoint((int)r,0);

		// now determine left location
		r = AstSize * ((Math.random() * 2 - 1) * jitter + 1);
		p = p + (s * ((Math.random() * 2 - 1) * jitter + 1));

		do
		{
			x = r * Math.cos(p);
			y = r * Math.sin(p);
			poly.addPoint((int) x, (int) y);

			// next point
			p = p + (s * ((Math.random() * 2 - 1) * jitter + 1));
			r = draw_size * ((Math.random() * 2 - 1) * jitter + 1);
		} while ( p < 2 * Math.PI );

		// close the polygon at the first point
		poly.addPoint((int)draw_size,0);

		bbox = poly.getBoundingBox();
		polyO = new Polygon(poly.xpoints, poly.ypoints, poly.npoints);

		AstSize = draw_size;
		AstPoints = poly.npoints;
	}

	void OnHit(GameActor g)
	{
		if ( !invincible &&
		        !g.invincible &&
		        (   (g instanceof stShip) ||
					(g instanceof stLaser) ||
		            (g instanceof stAlienShip)
		        )
		   )
		{
			// asteroid "split" - goes away and breaks into two smaller for aesthetics
			Explode();

			// award score to the laser's owner
			if ( g instanceof stLaser && g.pOwner != null)
			{
				if (g.pOwner instanceof stShip) g.pOwner.ScoreVal += ScoreVal;
				if (g.pOwner instanceof stAlienShip) g.pOwner.ScoreVal += (ScoreVal / 10) * 5;
				g.Death();
			}

			// damage whatever struck the asteroid
			if (g instanceof stShip || g instanceof stAlienShip) g.Damage(this);
			else g.shield -= AstSize;

			if (g.active && g.shield < 0) g.Explode();
		}
	}

	// override explode to call split() to cause asteroids to divide
	void Explode()
	{
		Split();
		super.Explode();

		SFX[sfxExplode].play();

		// 1 in x chance to drop powerup
		double chance = 0.18 - (thisApp.level*0.015);
		if(chance < 0.04)
		{
			chance = 0.04;
		}
		if(Math.random() < chance)
		{
			int ptype = stPowerup.RandType();
			AddObject(new stPowerup(this, ptype, 125));
		}
	}

	void init()
	{
		status = 1;
		PrizeType = 0;
		movable = true;
		onscreen = true;
		active = true;
		solidFill = true;
		color = new Color((int)(Math.random()*80), (int)(Math.random()*80), (int)(Math.random()*95+80));

		angleSpeed = (Math.random()*8 - 4) * Math.PI/180;   // turn left or right up to 4 degrees
		angle = Math.random() * 2 * Math.PI;

		dx = speed * Math.cos(angle);
		dy = speed * Math.sin(angle);

		// faster and smaller asteroids are worth more
		ScoreVal = (int)(speed*20 - AstSize + 10) / 5 * 5;
		if (ScoreVal < 10)
			ScoreVal = 10;

		RotatePoly();
	}

	// used to divide asteroid into two pieces
	void Split()
	{
		// Asteroids smaller than 10 just vanish without splitting.
		if((int)AstSize < 10)
			return;

		int i;
		double x = -1;
		double sz = 0,sp = 0;

		for (i = 0 ; i < 2; ++i)
		{
			if ( x < 0)
			{
				// The two pieces take 0.33+x and 0.66-x of the size. The smaller piece gets the
				// larger speed. For example, size 24 with x 0.1 gives sizes 10.3 and 13.4, and
				// speed 3 gives speeds 3.4 and 2.6.
				x = Math.random() * 0.33;  // random size between 1/3 and 2/3 of original size
				sz = AstSize * (0.33 + x);
				sp = speed * (0.66 - x)*2;
			}
			else
			{
				sz = AstSize * (0.66 - x);
				sp = speed * (0.33 + x)*2;
			}

			GameActor ast = new stAsteroid(cx,cy, 0.25, sz, sp);

			AddObject(ast);
		}
	}

	boolean CanCollide(GameActor g)
	{
		// Asteroids pass through each other and through powerups.
		if ( g instanceof stAsteroid )
			return false;

		if ( g instanceof stPowerup )
			return false;

		return true;
	}

	void Move()
	{
		angle += angleSpeed;

		super.Move();
	}
}
