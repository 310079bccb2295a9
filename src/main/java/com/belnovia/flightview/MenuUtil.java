/*
 * Builds the options menu shared across the app's screens and routes menu selections. createMenu
 * adds three top items, an optional share item and a "more" submenu, leaving out the item whose ID
 * equals exclude and the elite upgrade when Util.isElite returns true. Selections go through
 * getIntent, which maps an item ID to an Intent; the handlers then start it directly or for a
 * result with an "offline" extra. Help has no Intent and instead shows DIALOG_HELP on the calling
 * activity.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

public class MenuUtil {

    /**
     * Matches no item ID, so passing it as exclude keeps every item.
     */
    protected static final int NONE = -1;
    /**
     * Item IDs run from 100 to 109 so the switch in getIntent can tell every item apart.
     */
    protected static final int MORE_ID = 100;
    protected static final int TRACKFLIGHT_ID = 101;
    protected static final int MYTRIPS_ID = 102;
    protected static final int AIRPORTS_ID = 103;
    protected static final int SHARE_ID = 104;
    protected static final int TERMS_ID = 105;
    protected static final int ABOUT_ID = 106;
    protected static final int HELP_ID = 107;
    protected static final int SUPPORT_ID = 108;
    protected static final int ELITE_UPGRADE_ID = 109;
    /**
     * Dialog ID given to activity.showDialog for the help item.
     */
    protected static final int DIALOG_HELP = 1;

    public static void createMenu(Context context, Menu menu, int exclude) {
    	createMenu(context, menu, exclude, false);
    }
    
    public static void createMenu(Context context, Menu menu, int exclude, boolean includeShare) {
		// The third argument is display order: My Trips 1, Track Flight 2, Airports 3, share 4,
		// the "more" submenu 5.
		if (exclude != MYTRIPS_ID)
			menu.add(0, MYTRIPS_ID, 1, R.string.mytrips).setIcon(R.drawable.mytrips);
		if (exclude != TRACKFLIGHT_ID)
			menu.add(0, TRACKFLIGHT_ID, 2, R.string.trackflight).setIcon(R.drawable.trackflight);
		if (exclude != AIRPORTS_ID)
			menu.add(0, AIRPORTS_ID, 3, R.string.airports).setIcon(R.drawable.airports);
    	if (includeShare)
    		menu.add(0, SHARE_ID, 4, R.string.sharestatus).setIcon(android.R.drawable.ic_menu_share);
    	// Always added; with five possible children, at most one excluded and the upgrade possibly
    	// hidden, it keeps at least three entries.
    	SubMenu moreMenu = menu.addSubMenu(0, MORE_ID, 5, R.string.more);
    	moreMenu.setIcon(android.R.drawable.ic_menu_help);
    	if (exclude != TERMS_ID)
        	moreMenu.add(0, TERMS_ID, 1, R.string.termsofuse);
    	if (exclude != ABOUT_ID)
        	moreMenu.add(0, ABOUT_ID, 2, R.string.about);
    	if (exclude != HELP_ID)
        	moreMenu.add(0, HELP_ID, 3, R.string.help);
    	if (exclude != SUPPORT_ID)
        	moreMenu.add(0, SUPPORT_ID, 4, R.string.support);
    	if ((exclude != ELITE_UPGRADE_ID) && (Util.isElite(context) == false))
        	moreMenu.add(0, ELITE_UPGRADE_ID, 5, R.string.elite);
    }
    
    public static boolean handleMenuItemSelected(Activity activity, int featureId, MenuItem item) {
    	// Plain start: no "offline" extra and no request code.
    	return internalHandleMenuItemSelected(activity, featureId, item, false, false, NONE);
    }

    public static boolean handleMenuItemSelected(Activity activity, int featureId, MenuItem item, boolean mOffline, int activityResult) {
    	// Only this path forwards mOffline as the "offline" extra and starts for activityResult.
    	return internalHandleMenuItemSelected(activity, featureId, item, mOffline, true, activityResult);
    }

    protected static boolean internalHandleMenuItemSelected(Activity activity, int featureId, MenuItem item, boolean mOffline, boolean withResult, int activityResult) {
    	boolean result = false;
       	Intent i = getIntent(activity, item);
    	// getIntent returns null for HELP_ID, SHARE_ID and any unknown ID; only help is handled
    	// here, so share and unknown items return false.
    	if (i == null) {
    		if (item.getItemId() == HELP_ID) {
				activity.showDialog(DIALOG_HELP);
				result = true;
    		}
    	} else {
			if (withResult == true) {
		    	i.putExtra("offline", mOffline);
				activity.startActivityForResult(i, activityResult);
			} else {
				activity.startActivity(i);
			}
			result = true;
    	}
        return result;
    }
    
    protected static Intent getIntent(Activity activity, MenuItem item) {
    	Intent i = null;
        switch (item.getItemId()) {
            case MYTRIPS_ID:
                i = new Intent(activity, MyTrips.class);
                break;
            case TRACKFLIGHT_ID:
                i = new Intent(activity, TrackFlight.class);
                break;
            case AIRPORTS_ID:
            	// The same Airports item opens a different screen depending on Util.isElite.
            	if (Util.isElite(activity) == true)
            		i = new Intent(activity, Airports.class);
            	else
            		i = new Intent(activity, AirportDelays.class);
                break;
            case TERMS_ID:
                i = new Intent(activity, TermsOfUse.class);
                break;
            case ABOUT_ID:
                i = new Intent(activity, AboutFlightView.class);
                break;
            case HELP_ID:
                break;
            case SUPPORT_ID:
                i = new Intent(activity, Support.class);
                break;
            case ELITE_UPGRADE_ID:
            	i = new Intent(activity, EliteUpgrade.class);
                break;
        }
        return i;
    }
}
