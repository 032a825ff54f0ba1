/*
 * Form for buying fuel and repair in steps of 50 units against cash. Update converts the amounts
 * to gauge steps and takes prices in tenths of a dollar. itemStateChanged shows the cash left as
 * the gauges move. commandAction writes the amounts back, times 50, only when that cash is not
 * negative.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

class GasStation extends Form implements CommandListener, ItemStateListener {

    LunarLander lunarlander;

    static final Command
	doneCommand = new Command("Done", Command.SCREEN, 2),
	cancelCommand = new Command("Cancel", Command.EXIT, 1),
	saveCommand = new Command("Save", Command.SCREEN, 2),
	loadCommand = new Command("Load", Command.SCREEN, 2);
    
    public Gauge fuelgauge;
    public Gauge repairgauge;

    int fuel,fuelprice,repair,repairprice,cash;

    GasStation(LunarLander lunarlander) {
        super("Gas Station");
	this.lunarlander=lunarlander;

	fuelgauge = new Gauge("Fuel: 1.3$",true,20,20);
	repairgauge = new Gauge("Life: 2.6$",true,20,20);
	append(fuelgauge);
	append(repairgauge);
	setItemStateListener(this);

	addCommand(doneCommand);
	addCommand(loadCommand);
	addCommand(saveCommand);
	addCommand(cancelCommand);
	setCommandListener(this);
    }

    
    public void Update(String station, int cfuel,int cfuelprice,int crepair,int crepairprice, int ccash) {
        setTitle(station+" Gasstation");
	cash=ccash;
	// Integer division drops the remainder, so 730 fuel shows as 14 steps and Done writes back 700
	// even if the gauge is not moved.
	fuelgauge.setValue(cfuel/50);
	fuel=cfuel/50;
	fuelprice=cfuelprice;
	// Only prices 13 and 12, and 23 and 25 for repair, get a label; any other price keeps the
	// earlier label text.
	if (fuelprice==13) fuelgauge.setLabel("Fuel: 1.3$ / Cash:"+cash+"$");
	if (fuelprice==12) fuelgauge.setLabel("Fuel: 1.2$ / Cash:"+cash+"$");
	repairgauge.setValue(crepair/50);
	repair=crepair/50;
	repairprice=crepairprice;
	if (repairprice==23) repairgauge.setLabel("Life: 2.3$ / Cash:"+cash+"$");
	if (repairprice==25) repairgauge.setLabel("Life: 2.5$ / Cash:"+cash+"$");
    }


    public void itemStateChanged(Item item) {
	int cashleft;
    if (item==fuelgauge||item==repairgauge) {
	// Prices are in tenths, so the product is divided by 10, truncating toward zero. With
	// fuelprice 13, three added steps cost 39/10 = 3, and three removed steps refund 3.
	cashleft=cash - fuelprice*(fuelgauge.getValue()-fuel)/10 - repairprice*(repairgauge.getValue()-repair)/10 ;
	if (fuelprice==13) fuelgauge.setLabel("Fuel: 1.3$ / Cash:"+cashleft+"$");
	if (fuelprice==12) fuelgauge.setLabel("Fuel: 1.2$ / Cash:"+cashleft+"$");
	if (repairprice==23) repairgauge.setLabel("Life: 2.3$ / Cash:"+cashleft+"$");
	if (repairprice==25) repairgauge.setLabel("Life: 2.5$ / Cash:"+cashleft+"$");
    }
    }

    public void commandAction(Command c, Displayable s) {
	int cashleft;
	if (c == doneCommand||c == saveCommand) {
	    cashleft=cash - fuelprice*(fuelgauge.getValue()-fuel)/10 - repairprice*(repairgauge.getValue()-repair)/10;
	    if (cashleft>=0) {
		lunarlander.welt.cash = cashleft;
		lunarlander.welt.fuel = fuelgauge.getValue()*50;
		lunarlander.welt.life = repairgauge.getValue()*50;
		lunarlander.display.setCurrent(lunarlander.welt);
	    }
	}
	if (c == cancelCommand) {
	    lunarlander.display.setCurrent(lunarlander.welt);
	}
	if (c == loadCommand) {
	    lunarlander.welt.load();
	}
	if (c == saveCommand) {
	    lunarlander.welt.save();
	}


    }
}
