/*
 * Reusable text-entry form. A caller sets a listener and an id, then shows the form with a label
 * and starting text. When OK is chosen, the entered text is passed with that id to the listener,
 * which must switch the display itself. The id lets one listener tell several queries apart.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

class InputQuery extends Form implements CommandListener {
    Display display;
    TextField input;
    InputQueryListener listener;
    String id;

    static final Command doneCommand = new Command("OK", Command.SCREEN, 2);

    public Gauge platingauge;
    public Gauge titangauge;
    public Gauge silvergauge;
    public Gauge cocaingauge;

    int platin,platinprice,titan,titanprice,silver,silverprice,cocain,cocainprice,cash;


    InputQuery(Display display) {
	super("User Input");
	this.display = display;
	// Starts with a 256-character limit; LunarLander lowers it through setMaxSize.
	input=new TextField("Name:", "Value", 256, TextField.ANY);
	append(input);
	addCommand(doneCommand);
	setCommandListener(this);
    }

    public void setMaxSize(int maxsize) {
	input.setMaxSize(maxsize);
    }

    public void setLabel(String label) {
	input.setLabel(label);
    }

    public void setText(String text) {
	input.setString(text);
    }

    public void setDisplay(Display display) {
	this.display = display;
    }

    public void setListener(InputQueryListener listener) {
	this.listener = listener;
    }

    public void setId(String id) {
	this.id = id;
    }

    public void show(String label, String text, InputQueryListener listener, String id, int maxsize, Display display) {
        input.setLabel(label);
	input.setString(text);
	input.setMaxSize(maxsize);
	this.listener = listener;
	this.id = id;
	this.display.setCurrent(this);
    }

    public void show(String label, String text) {
        input.setLabel(label);
	input.setString(text);
	display.setCurrent(this);
    }

    public void show() {
	display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable s) {
	if (c == doneCommand) {
	    // A listener must have been set through setListener or the long show before OK is chosen.
	    listener.InputQueryAction(id, input.getString());
	}
    }
}
