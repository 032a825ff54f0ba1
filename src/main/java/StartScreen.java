/*
 * Draws a start menu over a starry background and moves a highlight among six rows in response to
 * up/down keys. Fire or the Select command runs the highlighted row through MenuSelection. That
 * can cycle a quality level and save it, switch to the game canvas, load, start a timed run with a
 * repeating timer, or open a highscore or credits panel. While a panel is open, the next selection
 * only closes it. All game state is read and written through the shared lander object's world,
 * preferences, display and countdown timer.
 */
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class StartScreen extends Canvas implements CommandListener{

    /**
     * Shared application object: gives access to the world canvas (size, background, quality,
     * timing), the stored preferences, the display and the countdown timer.
     */
    LunarLander lunarlander;

    static final Command selectCommand = new Command("Select", Command.SCREEN, 2);
    static final Command exitCommand = new Command("Exit", Command.EXIT, 1);
	
    /**
     * Overlay flags: paint draws the matching panel over the menu, and MenuSelection clears both
     * before acting on the selection.
     */
    boolean displayhighscore ,displaycredits;

    // selection No.:
    //  0 - quality
    //  1 - free flying
    //  2 - load game
    //  3 - time attack
    //  4 - highscore
    //  5 - credits

    int selection = 0;

    StartScreen(LunarLander lander) {
	lunarlander = lander;
	addCommand(selectCommand);
	addCommand(exitCommand);
	setCommandListener(this);
    }

    /**
     * paint()
     * ---------------------------------------------------------------------------------
     * draws the menu screen
     */
    public void paint(Graphics g) {
		
	int cx = lunarlander.welt.w;
	int cy = lunarlander.welt.h;
	// The menu box's top edge sits 20 px above the vertical centre; the title and every panel are
	// positioned relative to this point.
	int x  = cx/2;
	int y  = cy/2-20;
	
	g.setColor(0, 0, 0);
	g.fillRect(0, 0, cx, cy);
	
	// DRAW SPACE BACKGROUND
	g.drawImage(lunarlander.welt.bg, cx/2 - 75, cy/2, Graphics.LEFT   | Graphics.VCENTER);
	g.drawImage(lunarlander.welt.bg, cx/2, cy/2, Graphics.LEFT   | Graphics.VCENTER);
	
	// DRAW MENU
	g.setColor(255, 255, 255);
	// A white rectangle 1 px larger on every side of the black box forms its border.
	g.fillRect(x-51, y-1, 102, 82);
	g.setColor(0, 0, 0);
	g.fillRect(x-50, y, 100, 80);
	// draw selection
	g.setColor(0, 100, 0);
	// Rows are 12 px apart, so the highlight lines up with the text row; for example, selection 3
	// gives y+40, the Time Attack row.
	g.fillRect(x-47, y+4+selection*12, 94, 11);

	g.setColor(0, 255, 0);
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

	// The quality shown is 6 minus performance, so performance 1..5 displays as 5..1; performance
	// below 4 (shown quality 3 or more) is labelled High.
	if (lunarlander.welt.performance < 4) {
	    g.drawString("Quality: "+(6-lunarlander.welt.performance)+"(High)", x, y+ 4, Graphics.HCENTER | Graphics.TOP);
	} else {
	    g.drawString("Quality: "+(6-lunarlander.welt.performance)+" (Low)", x, y+ 4, Graphics.HCENTER | Graphics.TOP);
	}
	g.drawString("Free Flying", x, y+16, Graphics.HCENTER | Graphics.TOP);
	g.drawString("Load Game", x, y+28, Graphics.HCENTER | Graphics.TOP);
	g.drawString("Time Attack", x, y+40, Graphics.HCENTER | Graphics.TOP);
	g.drawString("Highscore", x, y+52, Graphics.HCENTER | Graphics.TOP);
	g.drawString("Credits", x, y+64, Graphics.HCENTER | Graphics.TOP);
		
	// display credits
	if (displaycredits) {
	    g.setColor(255, 255, 255);
	    g.fillRect(x-61, y-43, 122, 132);
	    g.setColor(0, 0, 0);
	    g.fillRect(x-60, y-42, 120, 130);
	    g.setColor(0, 255, 0);
  	    g.drawString("Programmed by", x, y-13, Graphics.HCENTER | Graphics.TOP);
 	    g.drawString("Jon Doe", x, y-1, Graphics.HCENTER | Graphics.TOP);
	    g.drawString("Special Thanks to:", x, y+18, Graphics.HCENTER | Graphics.TOP);
	    g.drawString("Max Muster (Nick)", x, y+30, Graphics.HCENTER | Graphics.TOP);
	    g.drawString("Kim for BetaTesting", x, y+42, Graphics.HCENTER | Graphics.TOP);
	    g.drawString("Family & Friends", x, y+54, Graphics.HCENTER | Graphics.TOP);
	    g.drawString("www.acme.example", x, y+70, Graphics.HCENTER | Graphics.TOP);
	}
	
	// display highscore table
	if (displayhighscore) {
	    g.setColor(255, 255, 255);
	    g.fillRect(x-61, y-43, 122, 132);
	    g.setColor(0, 0, 0);
	    g.fillRect(x-60, y-42, 120, 130);
	    g.setColor(0, 255, 0);
	    // Eight entries are read from the paired name and score keys indexed 0 to 7, with defaults
	    // used for any missing key.
	    for (int i=0; i<8; i++) {
		g.drawString(""+(i+1)+". "+lunarlander.prefs.getStringProperty("hiscoren"+i, "Acme")+": "+lunarlander.prefs.getIntProperty("hiscorec"+i, 1000)+"$", x-55, y-13+i*12, Graphics.TOP | Graphics.LEFT);
	    }
	}

	// The title is drawn after the panels, so it stays visible above them.
	g.setColor(255, 255, 255);
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE));
	g.drawString("Lunar Lander", x , y-25, Graphics.HCENTER | Graphics.BOTTOM);
	g.setColor(170, 170, 170);
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	g.drawString("b y   A c m e", x , y-14, Graphics.HCENTER | Graphics.BOTTOM);

    }
	
    /**
     * keyPressed()
     * ---------------------------------------------------------------------------------
     * react to key input
     */
    public synchronized void keyPressed(int keyCode) {
		
	switch (getGameAction(keyCode)) {
	case Canvas.UP:
	    // Adding 5 instead of subtracting 1 keeps the modulo non-negative, so moving up from row 0
	    // wraps to row 5.
	    selection = (selection+5)%6;
	    break;
	case Canvas.DOWN:		
	    selection = (selection+1)%6;
	    break;
	case Canvas.FIRE:
	    MenuSelection();
	    break;
	}
	
	repaint();
    }   
	
    /**
     * MenuSelection()
     * ---------------------------------------------------------------------------------
     * handles menu selection
     */   
    void MenuSelection() {
		
	// Setting -1 makes every branch below skip, so closing a panel starts nothing; the final
	// branch then resets the highlight to row 0.
	if (displayhighscore || displaycredits)
	    selection = -1;
		
	displayhighscore = false;
	displaycredits   = false;
		
	if (selection == 0) {
	    // Cycles performance 1→2→3→4→5→1. The resulting timeout is 100, 150, 200, 100, 150 for
	    // performance 1 to 5; the check for >5 is never true.
	    lunarlander.welt.performance = (lunarlander.welt.performance % 5) + 1;
	    lunarlander.welt.timeout = 100;
	    if (lunarlander.welt.performance > 1) lunarlander.welt.timeout += 50;
	    if (lunarlander.welt.performance > 2) lunarlander.welt.timeout += 50;
	    if (lunarlander.welt.performance > 3) lunarlander.welt.timeout  = 100;
	    if (lunarlander.welt.performance > 4) lunarlander.welt.timeout += 50;
	    if (lunarlander.welt.performance > 5) lunarlander.welt.timeout += 50;
			
	    lunarlander.prefs.setIntProperty("performance", lunarlander.welt.performance);
	    // On a save failure, an alert is shown for 5 seconds.
	    try { lunarlander.prefs.save(true); }
	    catch(Exception e) { 
		Alert noRecord = new Alert("DAMN !");
		noRecord.setString("An error occured");
		noRecord.setTimeout(5000);
		lunarlander.display.setCurrent(noRecord);
	    }
	    repaint();
	}

	if (selection == 1)
	    lunarlander.display.setCurrent(lunarlander.welt);
		
	if (selection == 2) // load
	    lunarlander.welt.load();
		
	if (selection == 3) { // time attack
	    // Any running countdown is cancelled first, so only one timer is active at a time.
	    if (lunarlander.countdown != null) lunarlander.countdown.cancel();
	    lunarlander.welt.reset();
	    lunarlander.welt.time = 1200;
	    lunarlander.welt.timeattack = true;
	    lunarlander.display.setCurrent(lunarlander.welt);
	    lunarlander.countdown = new Timer();
	    // The countdown task runs every 100 ms, starting after an initial 100 ms delay.
	    lunarlander.countdown.scheduleAtFixedRate(new Countdown(lunarlander), 100, 100); 
	}
			
	if (selection == 4) { // highscore
	    displayhighscore = true;
	    repaint();
	}
	
	if (selection == 5) { // credits
	    displaycredits = true;
	    repaint();
	}
		
	if (selection == -1)
	    {
		selection = 0;
		repaint();
	    }
    }
    
    /**
     * commandAction()
     * ---------------------------------------------------------------------------------
     * when a command is chosen
     */    
    public void commandAction(Command c, Displayable d) {
		
	// The Select command behaves exactly like the fire key.
	if (c == selectCommand)
	    MenuSelection();

	if (c == exitCommand) { 
	    lunarlander.destroyApp(false);
	    lunarlander.notifyDestroyed();
	}
    }
}
