/*
 * A laser shot actor, placed at a fixed point or fired from an owner whose velocity it inherits
 * plus a relative speed along the firing angle. Its shape is a thin rectangle, or a line at width
 * 1. Paint dims its color as its lifetime runs out, and Move kills it once lifetime passes
 * countdown. It never collides with its owner or other lasers, and on a hit it passes itself to
 * the struck actor's OnHit.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

class stLaser extends GameActor
{
	int countdown;

	void reset(double newX, double newY, double newAngle, double speed, double relAngle, double relSpeed)
	{

		px = newX;
		cx = newX;
		py = newY;
		cy = newY;
		angle = newAngle + relAngle;

		// With an owner, the speed argument is ignored; an owner moving at (1,0) firing at
		// relSpeed 8 along angle 0 gives dx 9.
		if(pOwner != null)
		{
			dx = pOwner.dx + relSpeed*Math.cos(angle);
			dy = pOwner.dy + relSpeed*Math.sin(angle);
		}
		else
		{
			dx = speed*Math.cos(newAngle) + relSpeed*Math.cos(angle);
			dy = speed*Math.sin(newAngle) + relSpeed*Math.sin(angle);
		}
		this.speed = Math.sqrt(dx*dx + dy*dy);
	}

	void paint(Graphics g)
	{
		if(active == false)
			return;
		// use superclass for non-laser beams
		if(status <= 0)
		{
			super.paint(g);
			return;
		}

		// Fraction of life left: with countdown 16, lifetime 4 gives 0.75 (full color) and
		// lifetime 10 gives 0.375 (darker).
		double p = (double)(countdown - lifetime) / countdown;

		// full color
		if(p > 0.5)
		{
			g.setColor(color);
		}
		// darker
		else if(p > 0.25)
		{
			g.setColor(color.darker());
		}
		// darkest
		else
		{
			g.setColor(color.darker().darker());
		}



		if(poly.npoints == 4)
		{
			// draw a short line
			g.drawLine(poly.xpoints[0], poly.ypoints[0], poly.xpoints[2], poly.ypoints[2]);
			return;
		}

		// Uses only the four corners, skipping the side midpoints at indices 2 and 5.
		Polygon dPoly = new Polygon();
		dPoly.addPoint(poly.xpoints[0], poly.ypoints[0]);
		dPoly.addPoint(poly.xpoints[1], poly.ypoints[1]);
		dPoly.addPoint(poly.xpoints[3], poly.ypoints[3]);
		dPoly.addPoint(poly.xpoints[4], poly.ypoints[4]);
		dPoly.addPoint(poly.xpoints[0], poly.ypoints[0]);


		if(solidFill)
		{
			g.fillPolygon(dPoly);
		}
		else
		{
			g.drawPolygon(dPoly);
		}
	}

	void MakePolyShape()
	{
		MakePolyShape(3, 7);
	}
	void MakePolyShape(int wid, int length)
	{

		poly = new Polygon();

		if(wid == 1)
		{
			poly.addPoint(0, -length/2);
			poly.addPoint(0, 0);
			poly.addPoint(0, -length/2 + length);
			poly.addPoint(0, -length/2);
		}
		else
		{
			// For wid 3, length 15: corners (-1,-7), (1,-7), (1,7), (-1,7), with side midpoints at
			// y 0.
			int x = -wid/2;
			int y = -length/2;


			poly.addPoint(x, y);
			poly.addPoint(x + wid - 1, y);
			poly.addPoint(x + wid - 1, y + length/2);
			poly.addPoint(x + wid - 1, y + length - 1);
			poly.addPoint(x, y + length - 1);
			poly.addPoint(x, y + length/2);
			poly.addPoint(x, y);
		}


		bbox = poly.getBoundingBox();
		polyO = new Polygon(poly.xpoints, poly.ypoints, poly.npoints);
	}

	void OnHit(GameActor g)
	{
		if (!invincible)
		{
			// Passing itself lets the struck actor run its own laser handling.
			g.OnHit(this);
		}

	}

	stLaser()
	{
		super();
		status = 1;

		movable = true;
		onscreen = true;
		active = true;
		MakePolyShape(3,15);
		color = new Color(150, 128,0);
		solidFill = true;
		countdown = 16;
	}


	//*******************
	// This version creates this laser at a fixed location.
	//*******************
	stLaser(double newX, double newY, double newAngle, double newSpeed, int lifeSpan)
	{

		this();
		reset(newX, newY, newAngle, newSpeed, 0.,0.);
		this.countdown = lifeSpan;
		this.RotatePoly();
	}

	//********************
	// This version creates it from the ship
	//********************
	stLaser(GameActor owner, double relAngle, double relSpeed, int lifeSpan)
	{
		this();

		pOwner = owner;
		owner.NumChildren++;
		// pOwner must be set first so reset adds the owner's dx and dy.
		reset(owner.cx, owner.cy, owner.angle, owner.speed, relAngle, relSpeed);
		countdown = lifeSpan;
		this.RotatePoly();
	}


	boolean CanCollide(GameActor obj)
	{
		if ( pOwner == obj)
			return false;

		if ( obj instanceof stLaser)
			return false;

		return true;
	}

	void Move()
	{
		super.Move();

		if (lifetime > countdown)
		{
			Death();
		}
	}
}
