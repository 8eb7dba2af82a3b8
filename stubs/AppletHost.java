// Stand-in for the applet host (a browser page or an applet viewer), which cannot be had on this
// JDK. It does the host's part and no more: a Frame at the size of the parameters wid and hei,
// parameters from name=value arguments, the code base, audio clips, status lines on the console,
// and the calls to init(), start(), stop() and destroy().
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {

    Applet applet;
    Hashtable<String, String> params = new Hashtable<String, String>();

    public static void main(String[] args) {
        open(new Stoneroids(), args);
    }

    static AppletHost open(final Applet applet, String[] args) {
        final AppletHost host = new AppletHost();
        host.applet = applet;
        for (int x=0; x<args.length; x++) {
            int z = args[x].indexOf('=');
            if (z > 0)
                host.params.put(args[x].substring(0, z), args[x].substring(z+1));
        }
        applet.setStub(host);
        applet.setPreferredSize(new Dimension(Integer.parseInt(host.getParameter("wid")),
                                              Integer.parseInt(host.getParameter("hei"))));

        Frame frame = new Frame(applet.getClass().getName());
        frame.add(applet);
        frame.pack();   // displayable from here on, so init() gets its offscreen image
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });

        applet.init();
        frame.setVisible(true);
        applet.start();
        applet.requestFocus();
        return host;
    }

    public String getParameter(String name) {
        return params.get(name);
    }

    public URL getCodeBase() {
        URL where = applet.getClass().getProtectionDomain().getCodeSource().getLocation();
        try {
            return where.getPath().endsWith(".jar") ? new URL("jar:" + where + "!/") : where;
        } catch (java.net.MalformedURLException e) {
            return where;
        }
    }

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public void showStatus(String status) {
        System.out.println(status);
    }

    public AppletContext getAppletContext() { return this; }
    public URL getDocumentBase() { return null; }
    public boolean isActive() { return false; }
    public void appletResize(int width, int height) { }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
