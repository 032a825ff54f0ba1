/*
 * Key-value settings store kept in record 1 of an RMS record store named "Prefs". The single
 * shared instance loads every pair into a Hashtable when created. Getters read from that table and
 * fall back to the MIDlet's application properties. Setters only change the table and mark it
 * dirty, and save writes the whole table back as one record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Prefs {

    private Hashtable _props = new Hashtable();
    private MIDlet _midlet;
    private boolean _dirty;


    /**
     * Creates the instance on the first call; later calls return it and ignore their midlet
     * argument.
     */
    public synchronized static Prefs getInstance(MIDlet midlet)
	throws IOException, RecordStoreException {
	if (_prefs == null) {
	    _prefs = new Prefs(midlet);
	}
	return _prefs;
    }

    private static Prefs _prefs;

    private Prefs(MIDlet midlet) throws IOException, RecordStoreException {
	_midlet = midlet;
	load();
    }

    private boolean exists(String key) {
	return getProperty(key) != null;
    }

    private synchronized String getProperty(String key) {
	String value = (String)_props.get(key);
	// A value found among the application properties is cached in the table, so the next save
	// stores it in the record too.
	if (value == null && _midlet != null) {
	    value = _midlet.getAppProperty(key);
	    if (value != null) {
		_props.put(key, value);
	    }
	}
	return value;
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
	String property = getProperty(key);
	if (property != null) {
	    // Only "true" or "1" read as true; any other present value reads as false, not as the
	    // default.
	    return property.equals("true") || property.equals("1");
	}
	return defaultValue;
    }

    public int getIntProperty(String key, int defaultValue) {
	String property = getProperty(key);
	if (property != null) {
	    try {
		// A present but non-numeric value yields the default.
		return Integer.parseInt(property);
	    } catch(NumberFormatException e) {
		return defaultValue;
	    }
	}
	return defaultValue;
    }

    public String getStringProperty(String key, String defaultValue) {
	String property = getProperty(key);
	return (property != null ? property : defaultValue);
    }

    private synchronized void load() throws IOException, RecordStoreException {
	RecordStore r = null;
	DataInputStream in = null;

	_dirty = false;
	_props.clear();
	try {
	    r = RecordStore.openRecordStore("Prefs", true);
	    // A new store gets an empty first record so that save, which opens the store without
	    // creating it and overwrites record 1, has a record to replace.
	    if (r.getNumRecords() == 0) {
		r.addRecord(null, 0, 0);
	    } else {
		// The layout is an int pair count followed by that many UTF key and value strings; an
		// empty record gives null and leaves the table empty.
		byte[] b = r.getRecord(1);
		if (b != null) {
		    ByteArrayInputStream bin = new ByteArrayInputStream(b);
		    in = new DataInputStream(bin);
		    int count = in.readInt();
		    while (count-- > 0) {
			String key = in.readUTF();
			String value = in.readUTF();
			_props.put(key, value);
		    }
		}
	    }
	} finally {
	    if (in != null) {
		try { in.close(); } catch(Exception e) {}
	    }
	    if (r != null) {
		try { r.closeRecordStore(); } catch(Exception e) {}
	    }
	}
    }

    public synchronized void save(boolean force) throws IOException, RecordStoreException {
	RecordStore r = null;

	// Without force, the write is skipped if no setter has run since load.
	if (!_dirty && !force) {
	    return;
	}

	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(bout);
	try {
	    out.writeInt(_props.size());
	    Enumeration e = _props.keys();
	    while (e.hasMoreElements()) {
		String key = (String)e.nextElement();
		String value = (_props.get(key)).toString();
		out.writeUTF(key);
		out.writeUTF(value);
	    }
	    byte[] data = bout.toByteArray();
	    r = RecordStore.openRecordStore("Prefs", false);
	    r.setRecord(1, data, 0, data.length);
	} finally {
	    try { out.close(); } catch(Exception e) {}
	    if (r != null) {
		try { r.closeRecordStore(); } catch(Exception e) {}
	    }
	}
    }

    public void setBooleanProperty(String key, boolean value) {
	setStringProperty(key, value ? "true" : "false");
    }

    public void setIntProperty(String key, int value) {
	setStringProperty(key, Integer.toString(value));
    }

    public synchronized boolean setStringProperty(String key, String value) {
	// Hashtable accepts neither null keys nor null values
	if (key == null || value == null) {
	    return false;
	}

	_props.put(key, value);
	_dirty = true;
	return true;
    }

}
