import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

class GameActor
{
   //static members
	static Stoneroids thisApp;
	static GameActor[] objList;
	static AudioClip[] SFX;
	static Rectangle screenRect;// should be Size of "window"
	static boolean screenWrap;  // determines whether objects can wrap around screen edges

	//sound effects
	static int sfxExplode = 0;
	static int sfxBuzz = 1;
	static int sfxPlrHit = 2;
	static int sfxShot = 3;
	static int sfxSwitch = 4;
	static int sfxSiren = 5;
	static int sfxAlHit = 6;
	static int sfxPwrup1 = 7;
	static int sfxPwrup2 = 8;

   //instance fields and methods
   Polygon polyO;
   Polygon poly;
   Rectangle bbox;
   Color color;
   double cx, cy;   //current center of X,Y
   double px, py;   //center where object was moved from (NOT the previous position only!)
   double angle, pAngle; //angle, previous angle
   double speed; //how fast I am goin
   double dx, dy; //x and y components of speed
   double shield; //how much can we take ?
   double energy; //refers to abilities, not life force
   int ScoreVal; //how many pts player gets if this is shot to bits (or whether I can hurt player)
   int NumChildren;
   int lifetime;
   int ticker2; //variables needed in show explosion ()
   int ticker;
   int status;  //used to indicate normal obj, vs. exploding obj
   
   //class flags
   boolean solidFill; //fill polygon with solid color?
   boolean active; //is this object active?
   boolean onscreen; //is this object on-screen?
   boolean movable;
   boolean invincible; //can't die; always has a shield up including when exploding
   int[] KeyList;
   int[] keys;  //what KEYS to pass through, for particular MOvement (e.g, allow RIGHT to go through for turn)
   
   GameActor pOwner; //who created me?
   
   GameActor()
   { 
	   Create();
   }  
   
   //static methods
   static int CompactList(GameActor[] list)
   {
	  int i=0, j=list.length-1, found=0;
	  while (found==0)
	  {
		  thisApp.showStatus("Swap1:  i="+i+"  j="+j);
		  //find i slot that needs swap
		  while (i<j && list[i]!=null && list[i].active) //find first non-object slot
		  {  
			  i++;
		  }
		  if (i>=j) break;
			  
		  //find j slot that needs swap
		  thisApp.showStatus("Swap2:  i="+i+"  j="+j);
		  while(j>i && (list[j]==null || !list[j].active))  //find last object slot
			  j--;
		  if (j<=i) break;
		  
		  //do swap!
		  thisApp.showStatus("Swap3:  i="+i+"  j="+j);
		  GameActor temp;
		  temp = list[i];
		  list[i] = list[j];
		  list[j] = temp;
		  thisApp.showStatus("Swap4:  i="+i+"  j="+j);
	  }
	  
	  //return new number of active objects
	  int num=0;
	 // The swaps go on until i and j meet, so every active object now stands in the leading run.
	 for (i=0; i<list.length; i++)
	 {
	   if (list[i]!=null && list[i].active)
		  num++;
	   else
		  break;  //for optimization
	 }
	 // The objList static is replaced with whatever array the caller passed in.
	 objList = list;  //may have changed from Trashing! Better assign, we store OBJ passed as arg!
	 return num;
   }
   
   void Create()
   {
	  cy = cx = py = px = angle = pAngle = speed = dy = dx  = 0;
	  onscreen = active = movable = invincible = false;
	  ScoreVal = NumChildren = lifetime = ticker2 = ticker = status = 0;
	  energy = shield = 0;
	  KeyList = keys = null;
	  pOwner = null;
	  color = new Color(0,0,255); //blue everyone!
	  solidFill = true;
   }
   
   void Death()
   {
	 //clear/reset these fields
	  ticker2 = ticker = status = 0;
	  speed = dy = dx  = 0;
	  energy = shield = 0;
	  active = false;
	  // Clearing pOwner means a second Death() cannot decrement the owner's NumChildren again.
	  if (pOwner!=null)
	  {
		  pOwner.NumChildren--;
		  pOwner = null;
	  }
   }
   
   void paint(Graphics g)
   {
   float inc;
   //don't draw?
   if (!active)
	  return;
   
   if (status==-1)
   {
	  // inc rises from 0 to 1 and then falls back to 0, over at most 12 ticks each way. For
	  // example, with ticker2=20 the divisor is 12: ticker 6 gives 0.5, ticker 18 gives 1.5 and so
	  // 0.5, and ticker 25 gives a negative value, which ends the object.
	  inc = (float)ticker/(ticker2<12?ticker2:12);
	  inc = inc<=1?inc:2-inc;

	  if (ticker>0 && inc<0)
	  {
		  Death();
		  return;
	  }
	  //draw (decreasing) circles at center
	  g.setColor(new Color(255,(int)(inc*255),0));  //set color to orangish/redish
	  g.fillOval((int)(cx-(inc*ticker2/2.0F)-4),(int)(cy-(inc*ticker2/2.0F)-4),(int)(inc*ticker2)+8,(int)(inc*ticker2)+8);
	  ticker++;
   }
   else //it is NOT exploding, so draw a normal poly!
   {
	   g.setColor(color);
	   if (solidFill)
		   g.fillPolygon(poly);
	   else
		   g.drawPolygon(poly);
   }
}

  synchronized boolean Collide(GameActor entity)
  {
    if (!movable)
       return false;

    if (!bbox.intersects(entity.bbox))
       return false;

    if (!CanCollide(entity))
       return false;

    // This is true only when a vertex of this polygon lies inside the entity's polygon; the bbox
    // tests above are cheap early exits.
    for (int k=0;k<poly.npoints;k++)
    {
       if (entity.bbox.inside(poly.xpoints[k],poly.ypoints[k]))
          if (entity.PointInPoly(poly.xpoints[k],poly.ypoints[k]))
			return true;
    }
    return false;
  }

  boolean CanCollide(GameActor entity) 
  {
	  //default is TRUE for now; each derived class can override
	  return true;
  }
  
  void OnHit(GameActor entity)
  {
	  //default is Explode() 
	  if (!invincible)
		   Explode();
      if (!entity.invincible)
		  entity.Explode();
  }
  
  //main method of harming objects, such as punching for collisions
  void Damage(GameActor entity)
  {
	  //default, do nothing
  }

  //start the explosion animation shown in paint()
  void Explode()
  {
	  status = -1;
	  ticker = 0;
	  // The explosion size is the mean of the bbox sides, so a 20x10 box gives 15.
	  ticker2 = (bbox.width + bbox.height) / 2;
	  invincible = false;
	  speed /= 3.0;
	  dx /= 3.0;
	  dy /= 3.0;
  }

  void RotatePoly()
  {
  int k;
  double ang;
  double dist;
  // This returns early when nothing changed, except on the first frame, which always places the
  // polygon; Move() sets px and py before a wrap so the wrap still rebuilds the polygon.
  if (lifetime!=1 && cx==px && cy==py && angle==pAngle)
	  return;
  if (status==-1)
	  return; //don't do any rotations during explosion
    //rotate each point of polygon
    for (k=0; k<poly.npoints; k++)
    {
      // Each point is rebuilt from the unrotated polyO offsets, so rounding errors never build up
      // across frames.
      dist = Math.sqrt(polyO.xpoints[k]*polyO.xpoints[k]+polyO.ypoints[k]*polyO.ypoints[k]);
      ang = Math.atan2(polyO.xpoints[k],polyO.ypoints[k]) + angle;
      poly.xpoints[k] = (int)(dist * Math.cos(ang))+(int)(cx);
      poly.ypoints[k] = (int)(dist * Math.sin(ang))+(int)(cy);
    }
   //recalc BBOX
   bbox = CalculateBounds(poly);
  if (pAngle != angle) //some moves don't turn!
	 pAngle = angle;
  }

  void Move()
  {
  int k;
  
  if (active)
	 lifetime++;
  // On the first frame the polygon is placed at cx,cy even if the object never moves.
  if (lifetime==1)
	 RotatePoly();

  //move forward
  if (movable && speed>0)
  {
    px = cx; py = cy;
    cx += dx;
    cy += dy;
  }

  //normalize angles
  if (angle >  Math.PI)
  {
    angle -= (2* Math.PI);
    // pAngle shifts by the same 2*PI, so comparing angle with pAngle stays valid after
    // normalizing.
    pAngle -= (2*Math.PI);
  }
  if (angle <  -Math.PI)
  {
    angle +=  (2*Math.PI);
    pAngle += (2*Math.PI);
  }
  //wrap around screen edges?
  if (screenWrap && !bbox.intersects(screenRect)) 
  {
     px = cx; 
	 py = cy;
     //wrap along appropriate axis (X,Y, or diagonal)
     if (bbox.y+bbox.height-1<screenRect.y) //bottom
		  cy = screenRect.y+screenRect.height + (cy - bbox.y);

     if (bbox.y > screenRect.y+screenRect.height-1) //top
		 cy = screenRect.y - bbox.y - bbox.height + cy;

     if (bbox.x+bbox.width-1 < screenRect.x) //right
		 cx = screenRect.x+screenRect.width + (cx - bbox.x);

     if (bbox.x > screenRect.x+screenRect.width-1) //left
		 cx = screenRect.x - bbox.x - bbox.width + cx;

     RotatePoly();
  }
  }

  //"static" methods that object deslivatives will need for GENERAL use
  static void AddObject(GameActor obj)
  {
  int size = thisApp.object.length;  //used to store CURR size
  int index = GetFreeIndex(thisApp.object);
  
  if (index==-1) //find free slot; resize if necessary
  {
     // The array grows by one ArrBlockSize, and the first new slot is at the old length.
     GameActor[] Array2 = new GameActor[size+thisApp.ArrBlockSize];  //make new one size+BLKSIZ = NewSize
     //copy old vvalues into new one
     System.arraycopy(thisApp.object,0,Array2,0,size);

     //assign vars to new larger one
     thisApp.object = Array2;  //thisApp.object's size will be set, if necessary
     Array2 = null;  //we no longer need this
     index = size;  //previous length indicates spot available after adding a block of obj's
  }
  // Reusing an inactive slot does not change NumObjects; only filling a null slot counts.
  if (thisApp.object[index]==null)
     thisApp.NumObjects++;

  //put the new object in the location
  thisApp.object[index] = obj;
  objList = thisApp.object;
  }

  //first slot that is empty or holds an inactive object; -1 if none
  static int GetFreeIndex(GameActor[] list)
  {
	  for (int k=0; k<list.length; k++)
	  {
		  if (list[k]==null || !list[k].active)
			  return k;
	  }
	  return -1;
  }

  boolean keyDown(Event evt, int key)
  {
	 //anything? is a noop
	 return true;
  }

  boolean keyUp(Event evt, int key)
  {
	 //anything? is a noop
	 return true;
  }

  void MakePolyShape()
  {
	//default triangle shape; derived classes define their own
	poly = new Polygon();
	poly.addPoint(0,10);
	poly.addPoint(7,-10);
	poly.addPoint(-7,-10);
 	bbox = poly.getBoundingBox();  //save bbox
	polyO = new Polygon(poly.xpoints,poly.ypoints,poly.npoints);
  }

  void Thrust(double inc, double max)
  {
  double sx, sy;
  sx = dx;
  sy = dy;
  dx += (inc * Math.cos(angle));
  dy += (inc * Math.sin(angle));
  //cap speed, if specified
  if (Math.abs(dx)>max)
  {
	  // Capping one component scales the other by the same ratio, so the heading is kept. For
	  // example, dx=6 and dy=3 with max 4 become dx=4 and dy=2.
	  sx = dx>0?max:-max;   //set x capped
	  sy = sx * (dy/dx);  //pacify y also
	  dx = sx;
	  dy = sy;
  }
  if (Math.abs(dy)>max)
  {
	  sy = dy>0?max:-max;   //set y capped
	  sx = sy * (dx/dy);  //pacify x also
	  dx = sx;
	  dy = sy;
  }
  speed = Math.sqrt(dx * dx + dy * dy);
  }

  Rectangle CalculateBounds(Polygon polygon)
  {
    int minx = Integer.MAX_VALUE;  //used momentarily for calculating
    int miny = Integer.MAX_VALUE;
    int maxx = Integer.MIN_VALUE;
    int maxy = Integer.MIN_VALUE;

	//calculate bounding box
  for (int k=0; k<polygon.npoints; k++)
    {
  	  int xval = polygon.xpoints[k];
	  int yval = polygon.ypoints[k];

	  minx = Math.min(minx,xval);
      miny = Math.min(miny,yval);
      maxx = Math.max(maxx,xval);
      maxy = Math.max(maxy,yval);
    }
  // Width and height are max minus min, without +1.
  return new Rectangle(minx,miny,maxx-minx,maxy-miny);
  }

  boolean PointInPoly(int px, int py)
  {
   int i, j;
   boolean c = false;
   // This is an even-odd crossing test. The half-open y range keeps a vertex shared by two edges
   // from being counted twice. The px and py parameters hide the fields of the same name.
   for (i = 0, j = poly.npoints-1; i < poly.npoints; j = i++)
   {
     if ((((poly.ypoints[i]<=py) && (py<poly.ypoints[j])) || ((poly.ypoints[j]<=py) && (py<poly.ypoints[i]))) &&
         (px < (poly.xpoints[j]-poly.xpoints[i]) * (py-poly.ypoints[i]) / (poly.ypoints[j]-poly.ypoints[i]) + poly.xpoints[i]))
      c = !c;
   }
   return c;
  } 

}
