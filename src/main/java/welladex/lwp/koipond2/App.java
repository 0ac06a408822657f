/*
 * Static holder for the app's preferences and launch state, backed by the default
 * SharedPreferences. getCommonOptions copies the settings into public static fields, and at most
 * one reload happens every five seconds. The remaining methods keep opt-in flags and count how
 * many times the app has been launched.
 */
package welladex.lwp.koipond2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class App extends Application {

	/**
	 * Milliseconds that must pass between two preference reloads.
	 */
	static final long MIN_BEFORE_LOAD_INTERWAL = 5000;

	public static boolean prfDoubleTap = true;
    public static boolean onStartRuunedinThisApp=false;
    public static boolean wasWriteCount = false;
    public static SharedPreferences sharedPref=null;

    public static long lastPrefsLoad=0;
    public static int prfBkg=0;
    public static boolean prfRippletouch=true;
    public static boolean prfWatch=true;
    public static boolean prfCaustic = true;
    public static boolean prfGround = true;
    public static boolean prfAlgae = true;
	
    public static boolean checkIsOptIn(Context mContext,String adv_name){
    	// The cached preferences object is created on first use by any method that takes a
    	// Context.
    	if (sharedPref==null) sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
    	return sharedPref.getBoolean(adv_name, false);
    }
    
    public static void writeOptIn(Context mContext,String adv_name){
    	if (sharedPref==null) sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
    	SharedPreferences.Editor editor = sharedPref.edit();
    	// Opt-in flags are only ever set to true here and never cleared.
    	editor.putBoolean(adv_name, true);
    	editor.commit();
    }
    
	public static void getCommonOptions(Context mContext){
		// Example: a reload at 7000 ms followed by a call at 10000 ms gives 3000 < 5000, so the
		// old values are kept. The first call sees lastPrefsLoad 0 and always loads.
		if (((System.currentTimeMillis()-lastPrefsLoad)<MIN_BEFORE_LOAD_INTERWAL)) return;
		if (sharedPref==null) sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		lastPrefsLoad = System.currentTimeMillis();
		
		// List preferences store their values as strings, so this one is parsed into an int.
		prfBkg 		= getListPrefToInt("prfBkg",0);

		prfDoubleTap = sharedPref.getBoolean("prfDoubleTap", true);
		prfRippletouch = sharedPref.getBoolean("prfRippletouch", true);
		// The default read here is false, while the field itself starts as true.
		prfWatch	= sharedPref.getBoolean("prfWatch", false);
		prfCaustic	= sharedPref.getBoolean("prfCaustic", true);
		prfGround	= sharedPref.getBoolean("prfGround", true);
		prfAlgae	= sharedPref.getBoolean("prfAlgae", true);


	}

	/**
	 * Uses sharedPref, so getCommonOptions must have set it first. Any missing or non-numeric
	 * value falls back to defaultValue.
	 */
	private static int getListPrefToInt(String prefName,int defaultValue){
		String value = sharedPref.getString(prefName, String.valueOf(defaultValue));
		int res = defaultValue;
		try{
			res = Integer.parseInt(value);
		}catch(NumberFormatException e){
		}
		return res;
	}

    public static void OnStart(Context mContext){
    	if (!onStartRuunedinThisApp){
        try{
            mContext.getApplicationContext();
            }
        catch(Exception e){
        }
        onStartRuunedinThisApp = true;
    	}
    }

    /**
     * Reads the counter without changing it; true once any launch has been counted.
     */
    public static boolean isSecondRun(Context mContext){
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        int runCount = sharedPref.getInt("prfRunCount", 0);
        return (runCount>0);
    }

    public static boolean WriteRunCount(Context mContext){
    	boolean isSecondRun = false;
        // The static flag limits counting to one increment per process. Later calls skip the write
        // and return false.
        if (wasWriteCount==false) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                int runCount = sharedPref.getInt("prfRunCount", 0);
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.putInt("prfRunCount", runCount+1);
                edit.commit();
                wasWriteCount = true;
                // True only on the counting call, and only if an earlier launch had already been
                // recorded.
                isSecondRun = (runCount>0);
        };
        return isSecondRun;
    }

}
