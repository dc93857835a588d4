/*
 * Keeps app settings in one private SharedPreferences file and fills in a default for each missing
 * key when an instance is built. The constructor runs setDefaults, which checks each key with
 * contains and writes only absent ones through the typed setters, so values already saved are
 * kept. Every setter and getter reopens the same file by name; setters commit synchronously, and
 * getters return false, 0, 0 or "" for an absent key. Key names are plain string literals, so a
 * caller must use exactly the same literal or it reads a separate, empty key.
 */
package IO;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

public class IO_2 {
	/**
	 * Name of the preferences file; every method passes this same name, so all reads and writes go
	 * to one store.
	 */
	String 		prefs = "preferences";
	Context mContext;
	
	/**
	 * The two values stored under "control_method"; tap is the default written by setDefaults.
	 */
	public final String control_method_tap = "tap";
	public final String control_method_keyboard = "keyboard";

	public IO_2 (Context c)
	{
		mContext = c;
		// Defaults must exist before any getter runs, otherwise getPrefString("control_method")
		// would return "" instead of "tap".
		setDefaults();
	}
	
	public void setDefaults()
	{
		SharedPreferences settings = mContext.getSharedPreferences(prefs, Context.MODE_PRIVATE);

	    // Presence is tested rather than the value, because a stored false or 0 is a real setting
	    // and must not be overwritten.
	    Boolean b = settings.contains("right_handed");  	
	    if (b==false)
	    	setPrefBoolean("right_handed", true);
	    
	    b = settings.contains("control_method");  	
	    if (b==false)
	    	setPrefString("control_method", control_method_tap);

	    // Movement and take keys are stored as Android KeyEvent codes, defaulting to the four
	    // D-pad directions and left shift.
	    b = settings.contains("KEY_MOVE_UP_BUTTON_CODE");  	
	    if (b==false)
	    	setPrefInt("KEY_MOVE_UP_BUTTON_CODE", KeyEvent.KEYCODE_DPAD_UP);
	    
	    b = settings.contains("KEY_MOVE_DOWN_BUTTON_CODE");  	
	    if (b==false)
	    	setPrefInt("KEY_MOVE_DOWN_BUTTON_CODE", KeyEvent.KEYCODE_DPAD_DOWN);
	    
	    b = settings.contains("KEY_MOVE_LEFT_BUTTON_CODE");  	
	    if (b==false)
	    	setPrefInt("KEY_MOVE_LEFT_BUTTON_CODE", KeyEvent.KEYCODE_DPAD_LEFT);
	    
	    b = settings.contains("KEY_MOVE_RIGHT_BUTTON_CODE");  	
	    if (b==false)
	    	setPrefInt("KEY_MOVE_RIGHT_BUTTON_CODE", KeyEvent.KEYCODE_DPAD_RIGHT);  
	    
	    b = settings.contains("KEY_TAKE_BUTTON_CODE");  	
	    if (b==false)
	    	setPrefInt("KEY_TAKE_BUTTON_CODE", KeyEvent.KEYCODE_SHIFT_LEFT);
	    
	    // The _MS keys hold string counterparts of the code keys; the take default contains a
	    // newline, giving two lines of text.
	    b = settings.contains("KEY_MOVE_UP_BUTTON_CODE_MS");  	
	    if (b==false)
	    	setPrefString("KEY_MOVE_UP_BUTTON_CODE_MS", "UP");
	    
	    b = settings.contains("KEY_MOVE_DOWN_BUTTON_CODE_MS");  	
	    if (b==false)
	    	setPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS", "DOWN");
	    
	    b = settings.contains("KEY_MOVE_LEFT_BUTTON_CODE_MS");  	
	    if (b==false)
	    	setPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS", "LEFT");
	    
	    b = settings.contains("KEY_MOVE_RIGHT_BUTTON_CODE_MS");  	
	    if (b==false)
	    	setPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS", "RIGHT");  
	    
	    b = settings.contains("KEY_TAKE_BUTTON_CODE_MS");  	
	    if (b==false)
	    	setPrefString("KEY_TAKE_BUTTON_CODE_MS", "LEFT\nSHIFT");	    
	    
	    b = settings.contains("dontshowagain");  	
	    if (b==false)
	    	setPrefBoolean("dontshowagain",false);
	
	    b = settings.contains("launch_count");  	
	    if (b==false)
	    	setPrefLong("launch_count",0);
	    
	    b = settings.contains("date_firstlaunch");  	
	    // Stored as epoch milliseconds and written only while the key is absent, so later
	    // constructions keep the first value.
	    if (b==false)
	    	setPrefLong("date_firstlaunch",System.currentTimeMillis());
	
	    b = settings.contains("syncstate");  	
	    if (b==false)
	    	setPrefBoolean("syncstate",false);		
	}
	
	public void setPrefBoolean(String setting, boolean value)
	{
		// This local shadows the field, so the file name must be read as this.prefs.
		SharedPreferences prefs = mContext.getSharedPreferences(this.prefs, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
	    if (prefsPrivateEditor != null) {
	        prefsPrivateEditor.putBoolean(setting, value);
	        // commit writes synchronously before returning; its boolean result is ignored here.
	        prefsPrivateEditor.commit();
	    }		
	}
	
	public Boolean getPrefBoolean(String setting)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(this.prefs, Context.MODE_PRIVATE);
		// An absent key returns false, the same as a stored false.
		return prefs.getBoolean(setting, false);
	}	

	public void setPrefInt(String setting, int value)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(this.prefs, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
	    if (prefsPrivateEditor != null) {
	        prefsPrivateEditor.putInt(setting, value);
	        prefsPrivateEditor.commit();
	    }		
	}
	
	public int getPrefInt(String setting)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(this.prefs, Context.MODE_PRIVATE);
		// An absent key returns 0, which cannot be told apart from a stored 0.
		return prefs.getInt(setting, 0);
	}	

	public void setPrefLong(String setting, long value)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(this.prefs, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
	    if (prefsPrivateEditor != null) {
	        prefsPrivateEditor.putLong(setting, value);
	        prefsPrivateEditor.commit();
	    }		
	}
	
	public long getPrefLong(String setting)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(this.prefs, Context.MODE_PRIVATE);
		return prefs.getLong(setting, 0);
	}	
	
	public void setPrefString(String setting, String value)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(this.prefs, Context.MODE_PRIVATE);
	    SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
	    if (prefsPrivateEditor != null) {
	        prefsPrivateEditor.putString(setting, value);
	        prefsPrivateEditor.commit();
	    }		
	}
	
	public String getPrefString(String setting)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(this.prefs, Context.MODE_PRIVATE);
		// A missing string comes back as "" rather than null.
		return prefs.getString(setting, "");
	}	
	
}
