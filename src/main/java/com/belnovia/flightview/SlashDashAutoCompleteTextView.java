package com.belnovia.flightview;

import android.content.Context;
import android.database.AbstractCursor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * This class is used so that text entry with a '/' or '-' in it (which is common in airport codes)
 * will still trigger the auto-complete functionality if there is a matching item in the dropdown.
 * It runs over the entire set of data for every key stroke.
 */
public class SlashDashAutoCompleteTextView extends AutoCompleteTextView {
	
	/**
	 * Constructor used when inflating from XML layouts.
	 * 
	 * @param context
	 */
	public SlashDashAutoCompleteTextView(Context context) {
		super(context);
		Log.i("SlashDashAutoCompleteTextView", "constructor");
	}
	
	/**
	 * Constructor used when inflating from XML layouts.
	 * 
	 * @param context
	 * @param attrs
	 */
	public SlashDashAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i("SlashDashAutoCompleteTextView", "constructor");
	}

	/**
	 * Constructor used when inflating from XML layouts.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SlashDashAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.i("SlashDashAutoCompleteTextView", "constructor");
	}
	
	ListAdapter mFullAdapter = null;
	
	/**
	 * Slash and dashes aren't considered part of a word, but some airports do have slashes or
	 * dashes (for instance HAW-07), so allow the user to jump into the middle of an airport
	 * "word" by preceding it with white space, slash, or dash.
	 */
    private Filter mSlashDashFilter = new Filter() {
    	@Override
		protected FilterResults performFiltering(CharSequence constraint) {
		    // Stays null when nothing matches, so null results are published.
		    Vector<String> res = null;

			StringBuilder patternString = new StringBuilder();
	    	// The constraint must sit at the start of the text or right after whitespace, '*',
	    	// '-', '/' or '('. Typing "07" matches "HAW-07" but not "HAW07". Quoting keeps regex
	    	// characters in the typed text literal.
	    	patternString.append("^(.*[\\s*\\-/\\(])?")
	    	             .append(Pattern.quote(String.valueOf(constraint)))
		    	         .append(".*$");
	    	Pattern pattern = Pattern.compile(patternString.toString(), Pattern.CASE_INSENSITIVE);
	    	// Keep the first (unfiltered) adapter so every search runs over the full data set.
	    	if (mFullAdapter == null) {
	    		mFullAdapter = getAdapter();
	    	}
	    	ListAdapter adapter = mFullAdapter;
	    	if (adapter != null && adapter.getCount() > 0) {
	    		for (int i = 0; i < adapter.getCount(); i++) {
		    		// The only two types that we know how to process are AbstractCursor and HashMap.
		    		Object item = adapter.getItem(i);
		    		String itemString = null;
		    		// Items of any other type are skipped, as is an item whose "searchname" value
		    		// is missing.
		    		if (item instanceof AbstractCursor) {
		    			AbstractCursor cursor = (AbstractCursor) item;
		    			itemString = cursor.getString(cursor.getColumnIndex("searchname"));
		    		} else if (item instanceof HashMap) {
		    			HashMap<String, String> map = (HashMap<String, String>) item;
		    			itemString = map.get("searchname");
		    		}
		    		if (itemString != null && pattern.matcher(itemString).matches()) {
		    			if (res == null) {
		    	    		res = new Vector<String>();
		    	    	}
		    			res.add(itemString);
		    		}
		    	}
	    	}
	    	FilterResults returnResults = null;
	    	if (res != null) {
	    		returnResults = new FilterResults();
	    		returnResults.values = res;
	    		returnResults.count = res.size();
	    	}
	    	return returnResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
	    	// A new adapter is set even with no results, which clears the dropdown when nothing
	    	// matches.
	    	ArrayAdapter<String> adapter =
	    		new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1); 
	    	if (results != null && results.count != 0) {
	    		if (results.values != null && results.values instanceof Vector<?>) {
	    			Vector<?> valuesVector = (Vector<?>)results.values;
	    			for (int i = 0; i < valuesVector.size(); i++) {
	    				adapter.add(valuesVector.elementAt(i).toString());
	    			}
	    		}
	    	} 	    	
	    	setAdapter(adapter);
		}    	
    };

    /**
     * Replaces the built-in filter so this pattern match runs on every keystroke.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode){
    	mSlashDashFilter.filter(text, this);
    }
}
