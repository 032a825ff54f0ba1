/*
 * Timer task for the timed mode: each run lowers lunarlander.welt.time. At zero it stops itself,
 * shows the score and halts the craft. If the cash earns a place in the eight-slot highscore table
 * in prefs, it asks for a name through the shared InputQuery, which calls InputQueryAction back.
 */
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;

class Countdown extends TimerTask implements InputQueryListener {

    LunarLander lunarlander;
    /**
     * Slot 0 to 7 won by the finished run, kept so the name entered later lands in the same slot;
     * 10 means no slot.
     */
    public int rank;

    public Countdown(LunarLander lunarlander) {
	this.lunarlander = lunarlander;
    }

    public void InputQueryAction(String id, String value) {
	if (id=="Highscore") {
	    lunarlander.welt.player=value;
	    lunarlander.prefs.setStringProperty("name", value);
	    lunarlander.prefs.setStringProperty("hiscoren"+rank,value);

	    try {
		lunarlander.prefs.save(true);
	    }
	    catch (Exception e) {
		Alert a = new Alert("DAMN !");
		a.setString("An error occured");
		a.setTimeout(5000);
		lunarlander.display.setCurrent(a);
	    }
	    lunarlander.display.setCurrent(lunarlander.welt);
	}   
    }


    public void run() {
	lunarlander.welt.time--;
	if (lunarlander.welt.onground) lunarlander.welt.repaint();

	if (lunarlander.welt.time==0) {
	    this.cancel();
	    Alert a = new Alert("Score");
	    a.setString("Points: "+lunarlander.welt.cash+"$");
	    a.setTimeout(5000);
	    lunarlander.display.setCurrent(a);
	    lunarlander.welt.timeattack=false;
	    if (lunarlander.welt.onground==false) {
		lunarlander.welt.dx=0;
		lunarlander.welt.dy=0;
		lunarlander.welt.engine1=false;
		lunarlander.welt.engine2=false;
		lunarlander.welt.engine3=false;
		lunarlander.welt.onground=true;
	    }
	    rank=10;
	    // Walks from slot 7 upward and stops at the first score that cash does not reach, and
	    // missing scores count as 1000. With slots 7, 6 and 5 at 1000, 1200 and 1500 and cash
	    // 1300, rank ends as 6.
	    for (int i=7 ; i>=0; i--) {
	    	if (lunarlander.welt.cash>=lunarlander.prefs.getIntProperty("hiscorec" + i, 1000))
		    rank=i;
		else
		    i=-1;
	    }

	    if (rank!=10) {
		// Moves each entry from rank onward one slot down, dropping slot 7, so rank is free for
		// the new score.
		for (int i=7 ; i>rank; i--) {
		    lunarlander.prefs.setIntProperty("hiscorec" + i,lunarlander.prefs.getIntProperty("hiscorec" + (i-1), 1000));
		    lunarlander.prefs.setStringProperty("hiscoren" + i,lunarlander.prefs.getStringProperty("hiscoren" + (i-1), "Acme"));
		}
		lunarlander.prefs.setIntProperty("hiscorec" + rank, lunarlander.welt.cash);
		lunarlander.inputquery.setListener(this);
		lunarlander.inputquery.setId("Highscore");
		lunarlander.inputquery.show("Your Name for the Highscore:","Default");
	    }
	}
    }
}
