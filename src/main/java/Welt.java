/*
 * Runs the lunar lander flight screen, keeping the ship in thousandths of a pixel and its speed in
 * pixels per second. A timer started in showNotify calls move every timeout ms; move applies
 * gravity, engine thrust and fuel burn, wraps the ship around the screen edges and settles
 * landings. Landing on a pad hands the cargo, fuel, life, cash and that pad's prices to the gas
 * station or city screen. paint draws the state that move leaves, keys switch the three engine
 * flags, and save and load copy the trade state through lunarlander.prefs.
 */
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Welt extends Canvas implements CommandListener {

    LunarLander lunarlander;

    static final Command menuCommand = new Command("Menu", Command.BACK, 1);

    // landing pads along the ground, from left to right:
    // gas stations with fuel and repair price, cities with titan, platin, silver and cocain price
    static final String[] padname = {"Apollo", "Tycho", "Luna", "Kepler"};
    /**
     * prices are read by position: a pad with two prices opens the gas station, one with four
     * opens the city.
     */
    static final int[][] padprice = {{13, 25}, {20, 50, 30, 80}, {12, 23}, {30, 40, 45, 60}};

    int w, h, ground;
    Image bg;
    int performance, timeout;
    String player;
    int cash, titan, platin, silver, cocain, fuel, life, time;

    // ship position in 1/1000 pixel, speed in pixel per second (dy > 0 falls)
    int x, y, dx, dy;
    int aniframe;
    boolean onground, timeattack;
    boolean engine1, engine2, engine3;

    Welt(LunarLander lunarlander) {
	this.lunarlander = lunarlander;
	w = getWidth();
	h = getHeight();
	// ground is fixed from the canvas height at construction, 20 pixels above the bottom, in the
	// same thousandths as y.
	ground = (h - 20) * 1000;
	try {
	    bg = Image.createImage("/bg.png");
	}
	catch (Exception e) {
	}
	reset();
	addCommand(menuCommand);
	setCommandListener(this);
    }

    /**
     * reset()
     * ---------------------------------------------------------------------------------
     * puts the world back to its starting state
     */
    void reset() {
	// w * 500 is half the width in thousandths, so the ship starts centred and 20 pixels below the
	// top.
	x = w * 500;
	y = 20000;
	dx = 0;
	dy = 0;
	fuel = 1000;
	life = 1000;
	cash = 500;
	titan = 0;
	platin = 0;
	silver = 0;
	cocain = 0;
	onground = false;
	engine1 = false;
	engine2 = false;
	engine3 = false;
    }

    /**
     * move()
     * ---------------------------------------------------------------------------------
     * one tick of timeout ms: gravity, engines, landing
     */
    public void move() {
	// a landed ship stays put until the main engine is on with fuel left, so each tick on the
	// ground does nothing.
	if (onground) {
	    if (!engine2 || fuel <= 0) return;
	    onground = false;
	}
	// a is the speed change per tick, scaled to the tick length so one second always adds 20 to
	// dy: at timeout 100 it is 2 over 10 ticks, at 200 it is 4 over 5 ticks.
	int a = timeout / 50;
	dy += a;
	if (fuel > 0) {
	    if (engine1) dx -= a;
	    if (engine2) dy -= 2 * a;
	    if (engine3) dx += a;
	    if (engine1) fuel -= a;
	    if (engine2) fuel -= a;
	    if (engine3) fuel -= a;
	    if (fuel < 0) fuel = 0;
	}
	// speed in pixels per second times ms gives thousandths of a pixel: dx 20 over a 100 ms tick
	// moves 2000, that is 2 pixels.
	x += dx * timeout;
	y += dy * timeout;
	// only one width is added or taken per tick, so this wraps correctly as long as one tick moves
	// less than a screen width.
	if (x < 0) x += w * 1000;
	if (x >= w * 1000) x -= w * 1000;

	if (y >= ground) {
	    // speed adds the fall speed and the sideways speed; at dy 62 it is 62, which exceeds 30
	    // and costs 310 life.
	    int speed = dy + Math.abs(dx);
	    y = ground;
	    dx = 0;
	    dy = 0;
	    onground = true;
	    engine1 = false;
	    engine2 = false;
	    engine3 = false;
	    if (speed > 30) {
		life -= 5 * speed;
		if (life <= 0) {
		    reset();
		    Alert crash = new Alert("Crash");
		    crash.setString("Your ship is lost");
		    crash.setTimeout(5000);
		    lunarlander.display.setCurrent(crash);
		}
		// a hard landing returns before the pad check, so no shop opens even on a pad.
		return;
	    }
	    for (int i = 0; i < 4; i++) {
		// pad i is centred at (2i+1)/8 of the width and reaches w/16 to each side; with w 240 the
		// centres are 30, 90, 150 and 210, each covering 15 pixels either way.
		if (Math.abs(x / 1000 - (2 * i + 1) * w / 8) <= w / 16) {
		    int[] p = padprice[i];
		    if (p.length == 2) {
			lunarlander.gasstation.Update(padname[i], fuel, p[0], life, p[1], cash);
			lunarlander.display.setCurrent(lunarlander.gasstation);
		    } else {
			lunarlander.city.Update(padname[i], titan, p[0], platin, p[1], silver, p[2], cocain, p[3], cash);
			lunarlander.display.setCurrent(lunarlander.city);
		    }
		}
	    }
	}
    }

    /**
     * paint()
     * ---------------------------------------------------------------------------------
     * draws sky, ground, pads, ship and status
     */
    public void paint(Graphics g) {
	int gy = ground / 1000;
	int sx = x / 1000;
	int sy = y / 1000;

	g.setColor(0, 0, 0);
	g.fillRect(0, 0, w, h);
	// the background is tiled every 75 pixels only at performance 1 to 3.
	if (performance < 4) {
	    for (int i = 0; i < w; i += 75) g.drawImage(bg, i, 0, Graphics.TOP | Graphics.LEFT);
	}

	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	g.setColor(120, 120, 120);
	g.fillRect(0, gy, w, h - gy);
	for (int i = 0; i < 4; i++) {
	    g.setColor(0, 255, 0);
	    g.fillRect((2 * i + 1) * w / 8 - w / 16, gy, w / 8, 3);
	    g.drawString(padname[i], (2 * i + 1) * w / 8, gy + 4, Graphics.HCENTER | Graphics.TOP);
	}

	// flames
	g.setColor(255, 100 + 50 * (aniframe % 3), 0);
	// engine1 pushes the ship left, so its flame is drawn on the right of the hull, and engine3
	// the other way.
	if (engine2) g.fillTriangle(sx - 3, sy - 3, sx + 3, sy - 3, sx, sy + 2 + aniframe % 4);
	if (engine1) g.fillTriangle(sx + 4, sy - 9, sx + 4, sy - 5, sx + 7 + aniframe % 4, sy - 7);
	if (engine3) g.fillTriangle(sx - 4, sy - 9, sx - 4, sy - 5, sx - 7 - aniframe % 4, sy - 7);

	// ship
	g.setColor(220, 220, 220);
	g.fillRect(sx - 4, sy - 11, 8, 8);
	g.drawLine(sx - 4, sy - 3, sx - 6, sy);
	g.drawLine(sx + 4, sy - 3, sx + 6, sy);

	g.setColor(255, 255, 255);
	g.drawString("Fuel:" + fuel + " Life:" + life, 2, 2, Graphics.TOP | Graphics.LEFT);
	g.drawString("Cash:" + cash + "$", 2, 14, Graphics.TOP | Graphics.LEFT);
	// time is shown in tenths, so 1234 reads as 123.
	if (timeattack) g.drawString("Time:" + time / 10, w - 2, 14, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * keyPressed(), keyReleased()
     * ---------------------------------------------------------------------------------
     * UP or FIRE runs the main engine, LEFT and RIGHT the side engines
     */
    public void keyPressed(int keyCode) {
	engine(getGameAction(keyCode), true);
    }

    public void keyReleased(int keyCode) {
	engine(getGameAction(keyCode), false);
    }

    /**
     * the engines run only while a key is held, since release clears the same flag; other game
     * actions are ignored.
     */
    void engine(int action, boolean on) {
	switch (action) {
	case Canvas.UP:
	case Canvas.FIRE:
	    engine2 = on;
	    break;
	case Canvas.LEFT:
	    engine1 = on;
	    break;
	case Canvas.RIGHT:
	    engine3 = on;
	    break;
	}
    }

    protected void showNotify() {
	// a new timer with the current timeout is made each time the canvas is shown, and hideNotify
	// cancels it, so move only runs while this screen is visible.
	lunarlander.gravity = new Timer();
	lunarlander.gravity.schedule(new Gravity(lunarlander), timeout, timeout);
    }

    protected void hideNotify() {
	lunarlander.gravity.cancel();
    }

    public void commandAction(Command c, Displayable d) {
	if (c == menuCommand) {
	    lunarlander.display.setCurrent(lunarlander.startscreen);
	}
    }

    /**
     * save(), load()
     * ---------------------------------------------------------------------------------
     * keeps the game in the settings store
     */
    public void save() {
	// only the trade state and position are stored; dx, dy and onground are not, which is why load
	// puts the ship on the ground.
	lunarlander.prefs.setIntProperty("cash", cash);
	lunarlander.prefs.setIntProperty("fuel", fuel);
	lunarlander.prefs.setIntProperty("life", life);
	lunarlander.prefs.setIntProperty("titan", titan);
	lunarlander.prefs.setIntProperty("platin", platin);
	lunarlander.prefs.setIntProperty("silver", silver);
	lunarlander.prefs.setIntProperty("cocain", cocain);
	lunarlander.prefs.setIntProperty("x", x);
	lunarlander.prefs.setIntProperty("y", y);
	try {
	    lunarlander.prefs.save(true);
	}
	catch (Exception e) {
	    Alert a = new Alert("DAMN !");
	    a.setString("An error occured");
	    a.setTimeout(5000);
	    lunarlander.display.setCurrent(a);
	}
    }

    public void load() {
	// reset first so a key missing from the store falls back to its starting value; a missing y
	// puts the ship on the ground.
	reset();
	cash = lunarlander.prefs.getIntProperty("cash", cash);
	fuel = lunarlander.prefs.getIntProperty("fuel", fuel);
	life = lunarlander.prefs.getIntProperty("life", life);
	titan = lunarlander.prefs.getIntProperty("titan", titan);
	platin = lunarlander.prefs.getIntProperty("platin", platin);
	silver = lunarlander.prefs.getIntProperty("silver", silver);
	cocain = lunarlander.prefs.getIntProperty("cocain", cocain);
	x = lunarlander.prefs.getIntProperty("x", x);
	y = lunarlander.prefs.getIntProperty("y", ground);
	onground = true;
	// making this screen current triggers showNotify, which restarts the tick timer.
	lunarlander.display.setCurrent(this);
    }
}
