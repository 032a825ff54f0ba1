/*
 * MIDlet that builds the game screens, each holding a reference back to this object for shared
 * state. startApp loads prefs and sets up the name query. It then restores the player name,
 * derives welt.timeout from the stored performance level and shows the start screen.
 */
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class LunarLander extends MIDlet {

    public Prefs prefs;
    /**
     * Field initializers run before startApp, so display and prefs are still null while these
     * constructors run.
     */
    public Welt welt = new Welt(this);
    public GasStation gasstation = new GasStation(this);
    public City city = new City(this);
    public StartScreen startscreen = new StartScreen(this);
    public InputQuery inputquery;
    Display display;
    Timer gravity;
    Timer countdown;

    public void startApp() {
	display = Display.getDisplay(this);
	try {
	    prefs = Prefs.getInstance(this);
	}
	catch (Exception e) {
	    Alert a = new Alert("DAMN !");
	    a.setString("An error occured");
	    a.setTimeout(5000);
	    display.setCurrent(a);
	}
	inputquery = new InputQuery(display);
	inputquery.setMaxSize(16);
	welt.player=prefs.getStringProperty("name","Default");
	welt.performance=prefs.getIntProperty("performance",3);
	welt.timeout=100;

	// The default performance 3 gives 100+50+50 = 200; level 4 resets to 100, and level 6 reaches
	// 200 again.
	if (welt.performance>1) welt.timeout+=50;
	if (welt.performance>2) welt.timeout+=50;
	if (welt.performance>3) welt.timeout=100;
	if (welt.performance>4) welt.timeout+=50;
	if (welt.performance>5) welt.timeout+=50;

	display.setCurrent(startscreen);
    }

    public void pauseApp() {
	if (gravity != null) gravity.cancel();
    }

    public void destroyApp(boolean unconditional) {
    }
}
