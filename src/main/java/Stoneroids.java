/*
 * Runs an asteroid-shooting arcade game as an applet. init reads the size parameters, builds an
 * offscreen image, loads the sound clips, fills the object array shared with GameActor and starts
 * a worker thread in run. Each pass of run spawns aliens from a queued list of hit counts, moves
 * every object and tests each active pair for collisions, then grants shield regeneration,
 * advances levels and calls repaint, which draws stars, status bars and objects into the offscreen
 * buffer. FrameDelay is retuned every 2.5 seconds toward about 22 frames per second. The apprun
 * flag, toggled by stop, start and mouse clicks, pauses the game work, while the thread keeps
 * looping until destroy clears runner.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;

public class Stoneroids extends Applet implements Runnable {

    /**
     * Actors iterated by run and paintApplet over the first NumObjects slots; init also stores
     * this same array in GameActor.objList, so both must keep referring to one array.
     */
    GameActor[] object;
    stShip MyShip;
    stAlienShip aAlien;

    boolean apprun=true;
    int NumObjects;
    int NumActive;
    int ArrBlockSize;

    /**
     * Frames drawn during the last full second, sampled in paintApplet from FrameNum and
     * LastFrNum.
     */
    long FrameRate;
    long LastFrNum;
    long FrameNum;

    /**
     * Target milliseconds per frame, retuned in run and never allowed below 10.
     */
    double FrameDelay;
    long fdPrevFrame;
    long fdLastTime;
    long timeSleep;
    long timeCurr;
    long timeNow;

    int NumHits;
    int NumCollisions;
    int NumTargets;
    int TargetsHit;
    int NextAlien;
    /**
     * Score at which the next shield refill and power-up are granted; it rises by 5000 each time.
     */
    int NextRegen;
    int NextLife;
    int level;
    int levelend;
    int width;
    int height;
    /**
     * Lets NewGame act on only every third call, which slows its explosion sequence.
     */
    int dNGCounter;
    boolean bNewGame;
    Thread runner;

    /**
     * Space-separated ascending hit counts at which further aliens appear; its first entry is
     * already loaded into NextAlien, and null means no aliens are queued.
     */
    String szAlienList;

    Image im;
    Graphics offscreen;
    URL codeb;
    Font bigfont = new Font("TimesRoman", Font.BOLD, 24);
    Font lilfont = new Font("Helvetica", Font.PLAIN, 12);

    double starX[];
    double starY[];
    Color starClr[];

    AudioClip SoundFX[];

    /**
     * Loaded relative to the code base in init; array position is the index used through the
     * GameActor sfx constants, so the order must not change.
     */
    String szSoundFX[]= {
        "explode.au",
        "forcefld.au",
        "collide.au",
        "laser01.au",
        "switch01.au",
        "siren.au",
        "collide2.au",
        "powerup1.au",
        "powerup2.au"

    };

    /**
     * Only pauses: the worker thread keeps looping but skips game work while apprun is false, and
     * mouseDown uses stop and start to toggle pause.
     */
    public void stop() {
        apprun = false;
        for (int x=0;x<SoundFX.length;x++) {
            if (SoundFX[x]!=null)
                SoundFX[x].stop();
        }
    }

    /**
     * Double buffering: a frame is composed in the offscreen image and then copied in one call; if
     * init could not create the image, drawing goes straight to the screen.
     */
    public void paint( Graphics g ) {

        if (offscreen != null) {
            paintApplet( offscreen );
            g.drawImage(im,0,0, this);
        } else
            paintApplet( g );

    }

    /**
     * Calling paint directly skips the default background clear, which would otherwise flash
     * between frames.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paintApplet( Graphics g ) {


        StringBuffer szStatus= new StringBuffer();


        g.setColor( Color.black );

        g.fillRect( 0,0,width,height );

        // This is the only per-frame update of timeNow, so the frame-rate sampling below and the
        // pacing in run both depend on repaints actually happening.
        timeNow= System.currentTimeMillis();

        FrameNum++;

        // Stars drift opposite to slot 0's velocity only while that slot holds a ship, which gives
        // a parallax effect.
        if ((object[0] instanceof stShip) || (object[0] instanceof stAlienShip))
            moveStars(object[0].dx,object[0].dy);

        // change a color
        int r=(int)(Math.random()*starX.length);
        // Brightness falls in 64..255, so a twinkling star never goes fully dark.
        int col=(int)(64+Math.random()*192);
        starClr[r]= new Color(col,col,col);

        for (int x=0; x<starX.length; x++) {
            g.setColor(starClr[x]);
            // A line from a point to itself plots a single pixel.
            g.drawLine((int)starX[x],(int)starY[x],(int)starX[x],(int)starY[x]);
        }

        g.setFont(lilfont);
        g.setColor(Color.lightGray);

        String szLevel;
        szLevel= "Level:  "+level;
        // Right-aligned in the bottom corner with a 1-pixel margin.
        g.drawString(szLevel, width-g.getFontMetrics().stringWidth(szLevel)-1, height-2);

        g.setColor(Color.white);

        szStatus.setLength(0);

        szStatus.append("SCORE:  ");
        szStatus.append(MyShip.ScoreVal);

        g.drawString(szStatus.toString(), 0, 10);

        if (!MyShip.active) {

            g.setColor(Color.lightGray);
            g.drawString(getAppletInfo(), 1, height - 2);


            // The cast applies to 4*FrameNum before the modulo, so the brightness ramps from 70 to
            // 226 and wraps; at frame 45, 180%160=20 gives 90.
            int brc= (70+(int)(4*FrameNum)%160);
            Color brighter= new Color(brc,brc,brc);
                    g.setFont(bigfont);
                    g.setColor(brighter);
                    String szClickHere = "Click here to play Stoneroids";
                    g.drawString( szClickHere,
                                    (width-g.getFontMetrics().stringWidth(szClickHere))/2,
                                    height/3);

        } else {
            Color txtColor=Color.white;

            if (MyShip.invincible)
                txtColor=Color.cyan.darker();

            // A negative LaserPower is shown as its absolute value in dark red; the label is then
            // redrawn over it in the normal colour so only the number stays red.
            if (MyShip.LaserPower<0)
                g.setColor(Color.red.darker());
            else
                g.setColor(txtColor);

            szStatus.setLength(0);
            szStatus.append("Laser:  ");
            szStatus.append(Math.abs(MyShip.LaserPower));

            g.drawString(szStatus.toString(), 0, 27);

            if (MyShip.LaserPower<0) {
                g.setColor(txtColor);
                g.drawString("Laser:", 0, 27);
            }

            String szShield= "Shield:  ";
            g.drawString(szShield, 110, 10);
            // Both bars start just right of the "Shield:" label and stretch to the right edge.
            int x_shield=110+g.getFontMetrics().stringWidth(szShield);

            // shield outline
            g.drawRect(x_shield, 0, width-x_shield-1, 10);

            if (MyShip.shield<20)
                g.setColor(Color.red.darker());
            else if (MyShip.shield<50)
                g.setColor(Color.yellow.darker());
            else
                g.setColor(Color.blue.darker());

            // Scales shield 0..100 to the bar's inner width; with width 640 and x_shield 160 each
            // point is 4.785 pixels, so shield 50 fills 239 pixels.
            g.fillRect(x_shield+1, 1, (int)(MyShip.shield*((width-x_shield-1.5)/100)), 9);

            // Temp label colour: red when the ship's status is 3, green when SubZero is set, white
            // otherwise.
            if (MyShip.status==3)
                g.setColor(Color.red);
            else if (MyShip.SubZero)
                g.setColor(Color.green.darker());
            else
                g.setColor(Color.white);

            g.drawString("Temp:",110,27);
            g.drawRect(x_shield, 17, width-x_shield-1, 10);

            // Temperature bar is green below 70, yellow below 85 and red from 85 up.
            if (MyShip.energy<70)
                g.setColor(Color.green.darker());
            else if (MyShip.energy<85)
                g.setColor(Color.yellow.darker());
            else
                g.setColor(Color.red.darker());

            g.fillRect(x_shield+1, 18, (int)(MyShip.energy*((width-x_shield-1.5)/100)), 9);

        }

        for (int x=0;x<NumObjects;x++)
            object[x].paint(g);

        // Once more than a second has passed, FrameRate becomes the number of frames drawn since
        // the previous sample.
        if ((timeNow-timeCurr)>1000) {
            timeCurr=timeNow;
            FrameRate=FrameNum-LastFrNum;
            LastFrNum=FrameNum;
        }

    }

    /**
     * Keys reach the ship only while it is active; returning true marks the event handled in the
     * AWT 1.0 event model.
     */
    public boolean keyUp(Event evt, int key){

        if (MyShip.active) {
            MyShip.keyUp(evt,key);
        }

        return true;
    }


    public void start() {
        apprun = true;
    }

    public void destroy() {
        // run loops only while runner is its own thread, so clearing it ends the loop after the
        // current pass.
        runner = null; // ends the game loop
    }

    public String getAppletInfo() {
        String szCredit= "Stoneroids! v0.96  -  (c)1997 Example Software Co.";

        return ( szCredit );
    }

    /**
     * Traced cases: ship active, a click just toggles pause; ship inactive and paused, a click
     * only resumes; ship inactive and running, stop runs, then score and level reset, bNewGame is
     * set and start resumes at once.
     */
    public boolean mouseDown(Event evt, int x, int y){

        boolean bWasRunning= apprun; // running state before the click toggles it

        if (apprun)
            stop();
        else
            start();

        if (bWasRunning || MyShip.active) {

            if (!MyShip.active) {
                level=1;
                MyShip.ScoreVal=0;

                bNewGame=true;

                start(); // restart the dead game
                repaint();

            }
        }
        return true;
    }

    /**
     * Called every frame while bNewGame is set; each acting call explodes up to three active
     * objects that are not already at status -1, and once no active object is left it creates a
     * fresh ship and starts level play.
     */
    public void NewGame() {

        dNGCounter++;

        if (dNGCounter==3) {
            dNGCounter=0;
        } else
            return;

        level=20;

        int c=0;
        int exploded=0;
        for (int f=0; f<NumObjects; f++)
            if (object[f].active) {
                c++;
                // do some explode animations
                if (object[f].status!=-1) {
                    object[f].Explode();
                    if (++exploded==3)
                        break;
                }
            }

        level=1;
        // c counts active objects seen before the loop broke, so the new ship is built only on a
        // call that found none active.
        if (c==0) {
            MyShip = new stShip();
            GameActor.AddObject(MyShip);
            MyShip.LaserPower=1;
            MyShip.ScoreVal=0;
            NextRegen=5000;
            level=0;
            nextlevel();
            FrameDelay = 40; // get back to normal rate
            bNewGame=false;
        }

    }


    public void run(){

        while (runner == Thread.currentThread()) {

            if (apprun) {

            if (MyShip.active)
                MyShip.keyDown(null,0);

            try {

                    // Checked only every 64th frame; with list "3 7 12", reaching 3 hits adds an
                    // alien and leaves "7 12" with NextAlien 7, then "12" with NextAlien 12, then
                    // null with the 9999 sentinel.
                    if (!bNewGame && (FrameNum%64)==0 && szAlienList!=null) {
                        if ( TargetsHit >= NextAlien ) {
                            GameActor.AddObject(new stAlienShip());
                            int z=szAlienList.indexOf(' ');
                            if (z>0) {
                                szAlienList=szAlienList.substring(z+1);
                                String szNumber= szAlienList;
                                z=szAlienList.indexOf(' ');
                                if (z>0)
                                    szNumber= szAlienList.substring(0,z);

                                NextAlien=Integer.valueOf(szNumber).intValue();
                            } else {
                                szAlienList=null;
                                NextAlien=9999;
                            }

                        }
                    }

                    NumTargets=0;
                    NumActive=0;

                    // Every slot is moved and rotated, active or not; only active asteroids count
                    // toward NumTargets.
                    for (int x=0;x<NumObjects;x++) {
                        object[x].Move();
                        object[x].RotatePoly();

                        if (object[x].active) {
                            NumActive++;

                            if ((object[x] instanceof stAsteroid))
                                NumTargets++;
                        }

                        if (object[x].active) {

                            // Every ordered pair is tested, so a collision between x and y calls
                            // OnHit on each side in separate passes; active is rechecked per pair
                            // because an earlier OnHit may have deactivated x.
                            for (int y=0;y<NumObjects;y++) {

                                if ((x!=y) && object[x].active
                                        && object[y].active
                                        && (object[x].status != -1)
                                        && (object[y].status != -1)
                                        && object[x].Collide(object[y])) {
                                    object[x].OnHit(object[y]);
                                }
                            }

                        }

                    }

            } catch (Exception e) {

                // Any exception in the frame pauses the game instead of ending the thread.
                showStatus("Stoneroids::run(loop) - "+ e.toString());
                System.out.print(e.toString());
                apprun=false; // pause animation
            }

            // Only one threshold is passed per frame, so a score that jumps past several multiples
            // of 5000 collects one refill per frame until NextRegen catches up.
            if (MyShip.ScoreVal >= NextRegen) {

                // scored enough - give shield boost

                MyShip.shield=100;
                MyShip.energy=0;

                SoundFX[GameActor.sfxPwrup2].play();
                int ip= stPowerup.RandType();

                GameActor.AddObject(new stPowerup(MyShip,ip,125));

                NextRegen += 5000;

            }

            repaint();

            // levelend is not reset when asteroids return, so the level ends after 51 frames
            // without asteroids in total, not necessarily consecutive.
            if (NumTargets==0)
                levelend++;

            if (levelend>50)
                nextlevel();

            if (bNewGame)
                NewGame();

            }

            // v is frames per second over the window; at 30 fps the delay grows by (30-22)/2.5 =
            // 3.2 ms, and a gap of 0.75 or less leaves it unchanged.
            if ((timeNow-fdLastTime) > 2500) {
                // must make an update every 2.5 second
                double v = (FrameNum - fdPrevFrame)/2.5;

                // meet required rate of 22 (divided by 2.5)

                if (Math.abs(v-22)>0.75)
                    FrameDelay+= ((v-22)/2.5);

                if (FrameDelay < 10) // don't let CPU get too busy!
                    FrameDelay = 10;
                else
                    FrameDelay= Math.round(FrameDelay*100) / 100.0f;

                fdLastTime= timeNow;
                fdPrevFrame= FrameNum;
            }

            try {
                // Sleeps FrameDelay*(n+1) minus FrameDelay*n, both truncated, where n is frames
                // since the last retune, so fractions carry over; at 40.4 ms, n=1 sleeps 80-40=40
                // and n=2 sleeps 121-80=41.
                long tpf= (FrameNum-fdPrevFrame+1);
                long tpn= (FrameNum-fdPrevFrame);

                double v= (FrameDelay*tpf);
                long l= (long)(FrameDelay*tpn);

                Thread.sleep((long)v-l);

            } catch (InterruptedException e) {
                showStatus("Stoneroids::run(sleep) - "+e.toString());
                System.out.print(e.toString());
                apprun=false; // pause
            }

            Thread.yield();


        }

    }

    public void init(){

        String szWP;
        int x;

        level=1;
        width=640;
        height=480;

        // applet dimensions...
        szWP= getParameter("wid");
        // A non-numeric wid or hei makes Integer.valueOf throw NumberFormatException out of init.
        if (szWP!=null)
            width=Integer.valueOf(szWP).intValue();

        szWP= getParameter("hei");
        if (szWP!=null)
            height=Integer.valueOf(szWP).intValue();


        // These static GameActor settings are assigned before any actor is constructed.
        GameActor.screenRect= new Rectangle(width,height);
        GameActor.screenWrap=true;
        GameActor.thisApp=this;

        try {
            im= createImage(width,height);
            offscreen= im.getGraphics();
        } catch (Exception e) {
            // no offscreen buffer - fall back to drawing directly on screen
            offscreen = null;
            apprun=false; // pause

            showStatus("Stoneroids::init() - "+e.toString());
            System.out.print(e.toString());

        }

        codeb = getCodeBase();

        SoundFX= new AudioClip[szSoundFX.length];

        for (x=0;x<szSoundFX.length;x++) {
            SoundFX[x] = getAudioClip(codeb, szSoundFX[x]);
            SoundFX[x].play();
            SoundFX[x].stop();
        }

        GameActor.SFX= SoundFX;

        NumActive=0;
        NumCollisions=0;
        NumHits=0;

        NextAlien=0;
        TargetsHit=0;
        NumTargets=0;

        NextRegen=5000;
        NextLife=10000;

        LastFrNum=0;
        FrameRate=0;
        FrameNum=0;

        FrameDelay= 40;
        fdPrevFrame= 0;
        fdLastTime= System.currentTimeMillis();

        timeNow =fdLastTime;
        timeCurr=timeNow;
        timeSleep=timeNow;

        // Starts with 20 slots; ArrBlockSize records that size.
        object = new GameActor[20];
        ArrBlockSize=20;
        NumObjects=0;

        GameActor.objList=object;

        // --------------------------------------------------------
        //  Create and initialize ALL game objects
        // --------------------------------------------------------

        MyShip = new stShip();
        GameActor.AddObject(MyShip);
        // The ship stays inactive, so the title text shows over a demo field until a click starts
        // play.
        MyShip.active=false;

        // With the ship inactive, nextlevel leaves level at 3 and builds a level-3 asteroid field
        // and alien list for the demo.
        level=3;
        nextlevel();

        // create alien ships
        aAlien = new stAlienShip();
        GameActor.AddObject(aAlien);
        GameActor.AddObject(new stAlienShip());

        starX= new double[25];
        starY= new double[25];
        starClr= new Color[25];

        for (x=0; x<starX.length; x++) {
            starX[x]= Math.random() * width;        // 0 to width
            starY[x]= Math.random() * height;       // 0 to height
            starClr[x]= Color.gray;
        }

        runner= new Thread(this);
        // The game thread runs at maximum priority; sleep and yield in run leave time for other
        // threads.
        runner.setPriority(Thread.MAX_PRIORITY);
        runner.start();

    }

    /**
     * Shifts stars by 0.6 of the velocity; a star leaving one edge re-enters at the opposite edge
     * with a random cross coordinate, so x=2, dx=5 gives -1, which moves it to x=width.
     */
    public void moveStars(double dx, double dy) {
        for (int x=0; x<starX.length; x++) {
            starX[x]-=dx*0.6;
            starY[x]-=dy*0.6;

            if (starX[x]<0) {
                starX[x]=width;
                starY[x]=Math.random() * height;
            }

            if (starX[x]>width) {
                starX[x]=0;
                starY[x]=Math.random() * height;
            }

            if (starY[x]<0) {
                starX[x]=Math.random() * width;
                starY[x]=height;
            }

            if (starY[x]>height) {
                starX[x]=Math.random() * width;
                starY[x]=0;
            }
        }
    }


    public void nextlevel() {


        if (SoundFX[GameActor.sfxBuzz]!=null)
            SoundFX[GameActor.sfxBuzz].stop();

        if (MyShip.active) {
            // Level 3 with shield 80 adds 300 plus (240/10)*5 = 120, a 420-point bonus.
            MyShip.ScoreVal+=100*level;
            MyShip.ScoreVal+=(int)((MyShip.shield*level)/10)*5;

            // deflector repair!
            MyShip.shield+=(level*4<16) ? 16 : level*4;
            if (MyShip.shield>100)
                MyShip.shield=100;

            // Grants invincibility and raises ticker by 50, to no less than 50.
            MyShip.invincible=true;
            MyShip.ticker+=50;

            if (MyShip.ticker<50)
                MyShip.ticker=50;

            // The loop started here runs until the next nextlevel call or stop.
            SoundFX[GameActor.sfxBuzz].loop();
            level++;
        }

        levelend=0;
        TargetsHit=0;

        // Asteroid count is 1.4*level plus 0 to under 4, truncated; level 3 gives 4 to 8.
        int numval=(int)(1.4*level+Math.random()*4.0);
        for (int x=0;x<numval;x++)
            GameActor.AddObject(new stAsteroid());

        // hit counts at which aliens appear
        int NA[]= new int[level-1];

        int z,iTmp;

        // random values...
        for (int y=0;y<(level-1);y++) {
            NA[y]=(int)(Math.random()*numval*7.0);
        }

        // put the list in ascending order
        for (int x=0;x<level-1;x++)
            for (int y=x;y<level-1;y++) {
                if (NA[x]>NA[y]) {
                    iTmp=NA[x];
                    NA[x]=NA[y];
                    NA[y]=iTmp;
                }
            }

        if (level>1) {

            szAlienList=String.valueOf(NA[0]);
            NextAlien= NA[0];

            for (z=1;z<level-1;z++)
                szAlienList=szAlienList+" "+NA[z];

        } else {
            // At level 1 no aliens are queued, and the 9999 sentinel keeps NextAlien out of reach.
            szAlienList=null;
            NextAlien=9999;
        }
    }


    /**
     * Forwards key presses to the ship only while it is active.
     */
    public boolean keyDown(Event evt, int key){

        if (MyShip.active)
            MyShip.keyDown(evt,key);

        return true;
    }

}
