/*
 * Timer task that cycles the animation frame through 0 to 9, then moves and repaints
 * lunarlander.welt on each run.
 */
import java.util.TimerTask;

class Gravity extends TimerTask {

    LunarLander lunarlander;

    public Gravity(LunarLander lunarlander) {
	this.lunarlander = lunarlander;
    }

    public void run() {
	lunarlander.welt.aniframe++;
	if (lunarlander.welt.aniframe>9) {
	    lunarlander.welt.aniframe=0;
	}
	lunarlander.welt.move();
	lunarlander.welt.repaint();
    }
}
