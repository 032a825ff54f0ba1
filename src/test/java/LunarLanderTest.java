/*
 * Drives the real game through the emulator's display with one shared MIDlet, so every test sets
 * the Welt state it depends on and shows the start screen before touching it. The helpers are
 * built around the fact that the gravity timer only runs while the flight screen is shown. show
 * switches screens and waits, select picks a start screen entry, land places the ship above a pad
 * before flying, and stored reads the record store directly. The tests then poll with until for
 * effects of the timer thread instead of calling move, except where move is called by hand for
 * exact numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the real game in MicroEmulator's headless phone, one MIDlet for all tests.
 */
public class LunarLanderTest {

    static LunarLander lunarlander;
    static Welt welt;

    @BeforeClass
    public static void start() throws Exception {
	org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "LunarLander"});
	lunarlander = (LunarLander) org.microemu.MIDletBridge.getCurrentMIDlet();
	welt = lunarlander.welt;
	// the MIDlet starts on its own thread, so this waits until its display exists and the start
	// screen is up.
	until(() -> lunarlander.display != null && current() == lunarlander.startscreen);
    }

    @AfterClass
    public static void exitLeavesTheGame() throws Exception {
	// exit is triggered from the start screen, and the wait shows that the emulator no longer runs
	// this MIDlet.
	show(lunarlander.startscreen);
	lunarlander.startscreen.commandAction(StartScreen.exitCommand, lunarlander.startscreen);
	until(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != lunarlander);
    }

    static Displayable current() {
	return lunarlander.display.getCurrent();
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
	// polls every 25 ms for at most 200 rounds, about 5 seconds, then asserts once more so a
	// timeout fails with the condition still false.
	for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(25);
	assertTrue(condition.getAsBoolean());
    }

    static void show(Displayable d) throws InterruptedException {
	lunarlander.display.setCurrent(d);
	until(() -> current() == d);
	// waiting for getCurrent alone can still leave the flight timer running one last tick; the
	// sleep keeps that tick from changing values the test sets next.
	Thread.sleep(100);	// the old screen's hideNotify and a tick under way end
    }

    static void select(int selection) throws InterruptedException {
	show(lunarlander.startscreen);
	// the entries used by the tests are 0 quality, 1 fly, 2 load, 3 time attack, 4 highscore and 5
	// credits.
	lunarlander.startscreen.selection = selection;
	fire();
    }

    static void fire() {
	lunarlander.startscreen.keyPressed(lunarlander.startscreen.getKeyCode(Canvas.FIRE));
    }

    // the ship one pixel above pad (-1: between the pads) falling at speed, then flying
    static void land(int pad, int speed) throws InterruptedException {
	show(lunarlander.startscreen);
	// (2*pad+1)*w*125 is the centre of the pad, (2*pad+1)*w/8 pixels, in thousandths; -1 gives
	// w/2, which lies between the Tycho and Luna pads.
	welt.x = pad < 0 ? welt.w * 500 : (2 * pad + 1) * welt.w * 125;
	// one pixel above ground means the first tick lands: at timeout 100 with speed 10 the ship
	// falls 1200 thousandths, with its speed 12.
	welt.y = welt.ground - 1000;
	welt.dx = 0;
	welt.dy = speed;
	welt.onground = false;
	select(1);
    }

    // what the record store "Prefs" holds, read apart from the Prefs object
    static String stored(String key) throws Exception {
	// the record is read as a count followed by that many pairs of UTF key and UTF value, so this
	// checks what was written and not the cached Prefs.
	RecordStore r = RecordStore.openRecordStore("Prefs", false);
	DataInputStream in = new DataInputStream(new ByteArrayInputStream(r.getRecord(1)));
	r.closeRecordStore();
	Hashtable props = new Hashtable();
	for (int count = in.readInt(); count > 0; count--) props.put(in.readUTF(), in.readUTF());
	return (String) props.get(key);
    }

    @Test
    public void startShowsTheMenuWithHighscoreAndCredits() throws Exception {
	assertSame(lunarlander.startscreen, current());
	Image screen = Image.createImage(welt.w, welt.h);
	select(4);
	assertTrue(lunarlander.startscreen.displayhighscore);
	lunarlander.startscreen.paint(screen.getGraphics());
	fire();
	assertFalse(lunarlander.startscreen.displayhighscore);
	select(5);
	assertTrue(lunarlander.startscreen.displaycredits);
	lunarlander.startscreen.paint(screen.getGraphics());
	fire();
	assertFalse(lunarlander.startscreen.displaycredits);
	assertEquals(0, lunarlander.startscreen.selection);
	assertSame(lunarlander.startscreen, current());
    }

    @Test
    public void qualityCyclesThroughFiveStepsAndIsSaved() throws Exception {
	int[] timeout = {0, 100, 150, 200, 100, 150};
	int first = welt.performance;
	for (int i = 1; i <= 5; i++) {
	    select(0);
	    // performance cycles 1 to 5 and back; from 5 the first step gives (5+0)%5+1 = 1, and after
	    // five steps it is where it began.
	    int expected = (first + i - 1) % 5 + 1;
	    assertEquals(expected, welt.performance);
	    assertEquals(timeout[expected], welt.timeout);
	    assertEquals("" + expected, stored("performance"));
	}
	assertEquals(first, welt.performance);
    }

    @Test
    public void freeFlyingFallsAndTheMainEngineLiftsAndBurnsFuel() throws Exception {
	show(lunarlander.startscreen);
	welt.reset();
	select(1);
	until(() -> welt.dy > 0 && welt.y > 20000);
	int falling = welt.dy;
	welt.keyPressed(welt.getKeyCode(Canvas.UP));
	until(() -> welt.dy < falling && welt.fuel < 1000);
	welt.keyReleased(welt.getKeyCode(Canvas.UP));
	assertFalse(welt.engine2);
	welt.commandAction(Welt.menuCommand, welt);
	until(() -> current() == lunarlander.startscreen);
    }

    @Test
    public void movingKeepsPaceAtEveryQualityWrapsAroundAndNeedsFuel() throws Exception {
	show(lunarlander.startscreen);
	int timeout = welt.timeout;
	for (int t = 100; t <= 200; t += 100) {
	    welt.reset();
	    welt.timeout = t;
	    welt.engine1 = true;
	    // 1000 ms is 10 ticks of 100 or 5 ticks of 200; both give dy 20, dx -20 and fuel 980,
	    // showing the speed change does not depend on the tick length.
	    for (int ms = 0; ms < 1000; ms += t) welt.move();
	    assertEquals(20, welt.dy);
	    assertEquals(-20, welt.dx);
	    assertEquals(980, welt.fuel);
	}
	welt.timeout = timeout;

	// x of 500 with dx -20 moves back at least 1500, crossing the left edge and wrapping to the
	// right end.
	welt.x = 500;
	welt.move();
	assertTrue(welt.x > (welt.w - 5) * 1000);
	welt.engine1 = false;
	welt.x = welt.w * 1000 - 500;
	welt.dx = 20;
	welt.move();
	assertTrue(welt.x < 5000);

	// with no fuel the main engine gives no lift, so gravity alone raises dy and fuel stays at 0.
	welt.fuel = 0;
	welt.engine2 = true;
	int dy = welt.dy;
	welt.move();
	assertTrue(welt.dy > dy);
	assertEquals(0, welt.fuel);
    }

    @Test
    public void slowLandingOnAStationOpensItAndBuyingMovesCashAndFuel() throws Exception {
	welt.reset();
	welt.fuel = 500;
	welt.life = 600;
	land(0, 10);
	until(() -> current() == lunarlander.gasstation);
	GasStation station = lunarlander.gasstation;
	assertEquals("Apollo Gasstation", station.getTitle());
	// the gauges open at the current fuel 500 and life 600, read as 10 and 12.
	assertEquals(10, station.fuelgauge.getValue());
	assertEquals(12, station.repairgauge.getValue());
	station.fuelgauge.setValue(20);
	station.repairgauge.setValue(20);
	station.commandAction(GasStation.doneCommand, station);
	assertEquals(1000, welt.fuel);
	assertEquals(1000, welt.life);
	// Apollo prices fuel at 13 and repair at 25, giving 500 - 13 - 20 = 467.
	assertEquals(500 - 13 - 25 * 8 / 10, welt.cash);
	until(() -> current() == welt);
    }

    @Test
    public void cityMarketRefusesWhatItCannotPayAndSellingElsewhereEarns() throws Exception {
	welt.reset();
	land(1, 10);
	until(() -> current() == lunarlander.city);
	City city = lunarlander.city;
	assertEquals("Tycho City", city.getTitle());
	// 20 titan at 20 and 20 platin at 50 cost 1400 against 500 cash, so the purchase is refused
	// and the city stays open.
	city.titangauge.setValue(20);
	city.platingauge.setValue(20);
	city.commandAction(City.doneCommand, city);
	assertEquals(500, welt.cash);
	assertEquals(0, welt.titan);
	assertSame(city, current());

	city.platingauge.setValue(0);
	city.commandAction(City.doneCommand, city);
	// without platin the 20 titan cost 400, leaving 100.
	assertEquals(500 - 20 * 20, welt.cash);
	assertEquals(20, welt.titan);

	land(3, 10);
	until(() -> current() == city);
	assertEquals("Kepler City", city.getTitle());
	// setting titan back to 0 sells the cargo at Kepler, where titan is priced 30 instead of
	// Tycho's 20.
	city.titangauge.setValue(0);
	city.commandAction(City.doneCommand, city);
	assertTrue(welt.cash > 500);
    }

    @Test
    public void hardLandingCostsLifeAndALostShipStartsAgain() throws Exception {
	welt.reset();
	// speed 62 costs 310 life, which leaves some, so the ship stays on the flight screen.
	land(0, 60);
	until(() -> welt.onground);
	assertTrue(welt.life < 1000 && welt.life > 0);
	assertEquals(0, welt.dy);
	assertSame(welt, current());

	welt.life = 100;
	welt.fuel = 10;
	welt.cash = 5000;
	welt.titan = 3;
	// between the pads, 310 life lost from 100 ends the ship, so reset restores every starting
	// value and a crash alert appears.
	land(-1, 60);
	until(() -> current() instanceof Alert);
	assertEquals(1000, welt.life);
	assertEquals(1000, welt.fuel);
	assertEquals(500, welt.cash);
	assertEquals(0, welt.titan);
	assertFalse(welt.onground);
    }

    @Test
    public void saveAtAShopAndLoadFromTheMenuBringsTheGameBack() throws Exception {
	welt.reset();
	welt.fuel = 500;
	land(2, 10);
	until(() -> current() == lunarlander.gasstation);
	lunarlander.gasstation.fuelgauge.setValue(20);
	// Luna sells fuel for 12, so after saving the store holds fuel 1000 and cash 500 - 12 = 488.
	lunarlander.gasstation.commandAction(GasStation.saveCommand, lunarlander.gasstation);
	assertEquals("1000", stored("fuel"));
	assertEquals("488", stored("cash"));
	int x = welt.x;

	show(lunarlander.startscreen);
	// the values are spoiled before loading so the asserts can only pass if load read them from
	// the store.
	welt.reset();
	welt.fuel = 1;
	welt.cash = 1;
	select(2);
	until(() -> current() == welt);
	assertEquals(1000, welt.fuel);
	assertEquals(488, welt.cash);
	assertEquals(x, welt.x);
	assertTrue(welt.onground);
    }

    static void table(int[] cash, String[] name) {
	for (int i = 0; i < 8; i++) {
	    lunarlander.prefs.setIntProperty("hiscorec" + i, cash[i]);
	    lunarlander.prefs.setStringProperty("hiscoren" + i, name[i]);
	}
    }

    static void assertTable(int[] cash, String[] name) {
	for (int i = 0; i < 8; i++) {
	    assertEquals(cash[i], lunarlander.prefs.getIntProperty("hiscorec" + i, 0));
	    assertEquals(name[i], lunarlander.prefs.getStringProperty("hiscoren" + i, null));
	}
    }

    @Test
    public void timeAttackBeatingTheThirdEntryTakesItsPlaceAndAsksTheName() throws Exception {
	table(new int[] {8000, 7000, 6000, 5000, 4000, 3000, 2000, 1000},
	      new String[] {"P0", "P1", "P2", "P3", "P4", "P5", "P6", "P7"});
	select(3);
	// 6500 beats the third entry, 6000; time 3 makes the countdown end almost at once.
	welt.cash = 6500;
	welt.time = 3;
	until(() -> current() == lunarlander.inputquery);
	lunarlander.inputquery.input.setString("Ann");
	lunarlander.inputquery.commandAction(InputQuery.doneCommand, lunarlander.inputquery);
	// the new entry goes in at the third place, the lower entries move down one and the last,
	// 1000, drops out.
	assertTable(new int[] {8000, 7000, 6500, 6000, 5000, 4000, 3000, 2000},
		    new String[] {"P0", "P1", "Ann", "P2", "P3", "P4", "P5", "P6"});
	assertEquals("Ann", stored("hiscoren2"));
	until(() -> current() == welt);
    }

    @Test
    public void timeAttackStartsFreshAndBelowTheTableAsksNoName() throws Exception {
	int[] cash = {8000, 7000, 6000, 5000, 4000, 3000, 2000, 1000};
	String[] name = {"P0", "P1", "P2", "P3", "P4", "P5", "P6", "P7"};
	table(cash, name);
	show(lunarlander.startscreen);
	welt.cash = 9999;
	welt.titan = 5;
	select(3);
	Timer earlier = lunarlander.countdown;
	assertTrue(welt.timeattack);
	assertTrue(welt.time > 1100);
	// starting a time attack resets the game, clearing the cash and cargo set before.
	assertEquals(500, welt.cash);
	assertEquals(0, welt.titan);

	select(3);
	try {
	    // scheduling on a cancelled java.util.Timer throws IllegalStateException, so a second
	    // start must have cancelled the first countdown.
	    earlier.schedule(new TimerTask() { public void run() {} }, 1000);
	    fail("the earlier countdown still runs");
	} catch (IllegalStateException e) {
	}
	welt.time = 3;
	until(() -> !welt.timeattack);
	// the extra wait gives a name query time to appear if one were wrongly opened for a score of
	// 500, below every entry.
	Thread.sleep(200);
	assertFalse(current() == lunarlander.inputquery);
	assertTable(cash, name);
    }
}
