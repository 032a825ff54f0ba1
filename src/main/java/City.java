/*
 * Market form for trading four goods against cash. Update loads holdings, prices and cash into the
 * gauges. While the player moves a gauge, itemStateChanged recomputes the cash that would remain.
 * commandAction repeats that sum and, only if it is not negative, writes holdings and cash into
 * lunarlander.welt. Update must run before the form is shown, because the other two methods
 * measure the gauges against the fields it sets.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

class City extends Form implements CommandListener, ItemStateListener {

    LunarLander lunarlander;

    static final Command
	doneCommand = new Command("Done", Command.SCREEN, 2),
	cancelCommand = new Command("Cancel", Command.EXIT, 1),
	saveCommand = new Command("Save", Command.SCREEN, 2),
	loadCommand = new Command("Load", Command.SCREEN, 2);
    
    public Gauge platingauge;
    public Gauge titangauge;
    public Gauge silvergauge;
    public Gauge cocaingauge;

    /**
     * Holdings and unit prices from the last Update; they stay fixed while the player trades, so
     * each gauge move is measured from them.
     */
    int platin,platinprice,titan,titanprice,silver,silverprice,cocain,cocainprice,cash;

    City(LunarLander lunarlander) {
        super("City Market");
	this.lunarlander=lunarlander;

	// Each gauge is interactive with a range of 0 to 20 units; Update replaces these labels.
	titangauge = new Gauge("Titan: 1$",true,20,20);
	platingauge = new Gauge("Platin: 1$",true,20,20);
	silvergauge = new Gauge("Silver: 1$",true,20,20);
	cocaingauge = new Gauge("Cocain: 1$",true,20,20);
	
	append(titangauge);
	append(platingauge);
	append(silvergauge);
	append(cocaingauge);
	setItemStateListener(this);

	addCommand(doneCommand);
	addCommand(loadCommand);
	addCommand(saveCommand);
	addCommand(cancelCommand);
	setCommandListener(this);
    }

    
    public void Update(String cityname,int ctitan,int ctitanprice,int cplatin,int cplatinprice,int csilver,int csilverprice,int ccocain,int ccocainprice, int ccash) {
        setTitle(cityname+" City");
	cash=ccash;
	titan=ctitan;
	titangauge.setValue(titan);
	titanprice=ctitanprice;
	titangauge.setLabel("Titan: "+titanprice+"$ / Cash:"+cash+"$");
	platin=cplatin;
	platingauge.setValue(platin);
	platinprice=cplatinprice;
	platingauge.setLabel("Platin: "+platinprice+"$ / Cash:"+cash+"$");
	silver=csilver;
	silvergauge.setValue(silver);
	silverprice=csilverprice;
	silvergauge.setLabel("Silver: "+silverprice+"$ / Cash:"+cash+"$");
	cocain=ccocain;
	cocaingauge.setValue(cocain);
	cocainprice=ccocainprice;
	cocaingauge.setLabel("Cocain: "+cocainprice+"$ / Cash:"+cash+"$");
    }


    public void itemStateChanged(Item item) {
	int cashleft;
    if (item==titangauge||item==platingauge||item==silvergauge||item==cocaingauge) {
	// Raising a gauge costs the price per added unit, and lowering it refunds the same price. For
	// example, titanprice 5, titan 2, the gauge moved to 6 and cash 100 give 100 - 5*4 = 80.
	cashleft=cash - titanprice*(titangauge.getValue()-titan) -platinprice*(platingauge.getValue()-platin) - silverprice*(silvergauge.getValue()-silver)- cocainprice*(cocaingauge.getValue()-cocain) ;
	titangauge.setLabel("Titan: "+titanprice+"$ / Cash:"+cashleft+"$");
	platingauge.setLabel("Platin: "+platinprice+"$ / Cash:"+cashleft+"$");
	silvergauge.setLabel("Silver: "+silverprice+"$ / Cash:"+cashleft+"$");
	cocaingauge.setLabel("Cocain: "+cocainprice+"$ / Cash:"+cashleft+"$");
    }
    }

    public void commandAction(Command c, Displayable s) {
	int cashleft;
	if (c == doneCommand||c == saveCommand) {
	    cashleft=cash - titanprice*(titangauge.getValue()-titan) -platinprice*(platingauge.getValue()-platin) - silverprice*(silvergauge.getValue()-silver)- cocainprice*(cocaingauge.getValue()-cocain);
	    // A negative result writes nothing and keeps the form showing.
	    if (cashleft>=0) {
		lunarlander.welt.cash = cashleft;
		lunarlander.welt.titan = titangauge.getValue();
		lunarlander.welt.platin = platingauge.getValue();
		lunarlander.welt.silver = silvergauge.getValue();
		lunarlander.welt.cocain = cocaingauge.getValue();
		lunarlander.display.setCurrent(lunarlander.welt);
	    }
	}
	if (c == cancelCommand) {
	    lunarlander.display.setCurrent(lunarlander.welt);
	}
	// Load and Save are separate if-blocks, so Save first commits the trade above and then calls
	// save on lunarlander.welt.
	if (c == loadCommand) {
	    lunarlander.welt.load();
	}
	if (c == saveCommand) {
	    lunarlander.welt.save();
	}


    }
}
