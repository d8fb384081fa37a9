/*
 * Static helpers for the UI code. getRandomHint and getRandomQuote pick string resource ids
 * through getRandomInt, which creates a new Random on each call. The int-array encoding joins
 * values with one delimiter and arrays with another, then appends an MD5 hex digest of a fixed
 * prefix plus that text. decodeStringToIntArrays recomputes the digest and returns null on a
 * mismatch. The remaining helpers replace views in place, look up enums, find extremes, measure
 * the screen and copy 2D arrays.
 */
package com.norbelio.master.mm.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.mm.activities.MMActivityHelper;

import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

public class UIUtils {
	
	private static final String TAG = UIUtils.class.getSimpleName();
	
	/**
	 * Only the starting value in getRandomHint, because every switch branch, including default,
	 * overwrites it.
	 */
	private static int DEFAULT_HINT = R.string.mmHint9;

	/**
	 * List used by the default branch of getRandomHint for any game id not matched there.
	 */
	private static final int[] HINTS = new int[] {
		R.string.mmHint1,
		R.string.mmHint2,
		R.string.mmHint3,
		R.string.mmHint4,
		R.string.mmHint5,
		R.string.mmHint6,
		R.string.mmHint7,
		R.string.mmHint8,
		R.string.mmHint9,
		R.string.mmHint10,
		R.string.mmHint11,
		R.string.mmHint12,
		R.string.mmHint13,
		R.string.mmHint14,
		R.string.mmHint15
	};
	
	/**
	 * The game-specific lists end with general hints from HINTS, so those can appear for several
	 * games.
	 */
	private static final int[] HINTS_SPEED_YES_NO = new int[] {
		R.string.mmHintSp1,
		R.string.mmHintSp2,
		R.string.mmHintSp3,
		R.string.mmHint9
	};
	
	private static final int[] HINTS_ATTENTION_COINS = new int[] {
		R.string.mmHintATCoins1,
		R.string.mmHintATCoins2,
		R.string.mmHintATCoins3,
		R.string.mmHint9
	};

	private static final int[] HINTS_PROBLEM_SOLVING_SIMPLE_MATH = new int[] {
		R.string.mmHintPSSimpleMath1,
		R.string.mmHintPSSimpleMath2,
		R.string.mmHintPSSimpleMath3,
		R.string.mmHintPSSimpleMath4,
		R.string.mmHintPSSimpleMath5,
		R.string.mmHintPSSimpleMath6,
		R.string.mmHintPSSimpleMath7,
		R.string.mmHintPSSimpleMath8,
		R.string.mmHintPSSimpleMath9,
		R.string.mmHintPSSimpleMath10,
		R.string.mmHintPSSimpleMath11,
		R.string.mmHint9,
		R.string.mmHint13
	};
	
	private static final int[] HINTS_FLEXIBILITY_COLOR_MATCH = new int[] {
		R.string.mmHintFLXColorMatch1,
		R.string.mmHintFLXColorMatch2,
		R.string.mmHintFLXColorMatch3,
		R.string.mmHintFLXColorMatch4,
		R.string.mmHintFLXColorMatch5,
		R.string.mmHintFLXColorMatch6,
		R.string.mmHintFLXColorMatch7,
		R.string.mmHint9,
		R.string.mmHint13,
	};
	
	private static final int[] HINTS_SOLVING_CALC = new int[] {
		R.string.mmHint9,
		R.string.mmHint13,
	};
	
	private static final int[] QUOTES = new int[] {
		R.string.brStartBrainQoutes1,
		R.string.brStartBrainQoutes2,
		R.string.brStartBrainQoutes3,
		R.string.brStartBrainQoutes4,
		R.string.brStartBrainQoutes5,
	};
	
	/**
	 * Values inside one array are split by the first delimiter, and arrays plus the trailing
	 * checksum by the second. Neither character occurs in decimal int text, so splitting cannot
	 * cut a value.
	 */
	private static final String DELIM_VALUES = "|";
	private static final String DELIM_ARRAYS = ",";
	
	
    /**
     * Returns a string resource id, not text, picked uniformly from the list chosen by gameId.
     */
    public static final int getRandomHint(int gameId) {
    	int hint = DEFAULT_HINT;
    	switch (gameId) {
    	// The speed games and Toggle Switch share the same hint list. Any id not listed falls
    	// through to HINTS.
    	case Consts.GAME_ID_SPEED_FACES_YES_NO:
    	case Consts.GAME_ID_BLOTS_YES_NO:
    	case Consts.GAME_ID_4SEASONS_YES_NO:
    	case Consts.GAME_ID_FLEXIBILITY_TOGGLE_SWITCH:
    	case Consts.GAME_ID_SPEED_YES_NO:{
    		// The upper bound is length - 1 because getRandomInt includes max, so every entry,
    		// including the last, can be picked.
    		hint = HINTS_SPEED_YES_NO[getRandomInt(0, HINTS_SPEED_YES_NO.length - 1)];
    		break;
    	}
    	case Consts.GAME_ID_ATTENTION_COINS:{
    		hint = HINTS_ATTENTION_COINS[getRandomInt(0, HINTS_ATTENTION_COINS.length - 1)];
    		break;
    	}
    	case Consts.GAME_ID_SOLVING_MORE_LESS:{
    		hint = HINTS_PROBLEM_SOLVING_SIMPLE_MATH[getRandomInt(0, HINTS_PROBLEM_SOLVING_SIMPLE_MATH.length - 1)];
    		break;
    	}
    	case Consts.GAME_ID_FLEXIBILITY_COLOR_MATCH_MORE_LESS:{
    		hint = HINTS_FLEXIBILITY_COLOR_MATCH[getRandomInt(0, HINTS_FLEXIBILITY_COLOR_MATCH.length - 1)];
    		break;
    	}
    	case Consts.GAME_ID_SOLVING_CALC:{
    		hint = HINTS_SOLVING_CALC[getRandomInt(0, HINTS_SOLVING_CALC.length - 1)];
    		break;
    	}
    	default: {
    		hint = HINTS[getRandomInt(0, HINTS.length - 1)];
    		break;
    	}
    	}
    	return hint;
    }
    
    public static final int getRandomQuote() {
    	return QUOTES[getRandomInt(0, QUOTES.length - 1)];
    }
	
	/**
	 * Inflates target with the parent's layout params (not attached yet) and inserts it at the
	 * index source had, which keeps sibling order. source must have a parent that is a ViewGroup.
	 */
	public static void swapView(LayoutInflater inflater, View source, int target) {
		 ViewGroup parent = (ViewGroup)(source.getParent());
		 int index = parent.indexOfChild(source);
		 parent.removeView(source);
		 View c = inflater.inflate(target, parent, false);
		 parent.addView(c, index);
	}
	
	/**
	 * target must not already have a parent, since addView rejects a child that is attached
	 * elsewhere. inflater is not used here.
	 */
	public static void swapView(LayoutInflater inflater, View source, View target) {
		 ViewGroup parent = (ViewGroup)(source.getParent());
		 int index = parent.indexOfChild(source);
		 parent.removeView(source);
		 parent.addView(target, index);
	}
	
    public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string) {
        if( c != null && string != null ) {
            try {
                // Trims and upper-cases with Locale.US so that, for example, " easy " matches a
                // constant EASY on any device locale. An unknown name returns null instead of
                // throwing.
                return Enum.valueOf(c, string.trim().toUpperCase(Locale.US));
            } catch(IllegalArgumentException ex) {
            }
        }
        return null;
    }
    
    public static int getRandomInt(int min,int max){  
        // Uses a fresh Random on each call. Callers that need a repeatable sequence pass their own
        // Random to the other overload.
        Random rand=new Random();
        return getRandomInt(rand, min, max);
    }
    
    public static int getRandomInt(Random rand, int min,int max){  
        // Both ends are inclusive: min 0 and max 3 give nextInt(4) + 0, so 0 to 3. max must be at
        // least min, or nextInt gets a non-positive bound and throws IllegalArgumentException.
        return rand.nextInt((max - min) + 1) + min;
    }
    
    public static double getMin(double[] elems) {
    	 // elems must be non-empty, or this throws ArrayIndexOutOfBoundsException. The loop starts
    	 // at 0, so the first element is compared with itself.
    	 double min = elems[0];
         for (int i = 0; i < elems.length; i++) { 
                 if(min > elems[i]){
                         min = elems[i];
                 }
         }
         return min;
    }
    
    public static double getMax(double[] elems) {
   	 // Same precondition as getMin: the array must hold at least one element.
   	 double max = elems[0];
        for (int i = 0; i < elems.length; i++) { 
                if(max < elems[i]){
                	max = elems[i];
                }
        }
        return max;
   }
    
    /**
	 * Diagonal size of the screen in inches.
	 */
	public static double screenInches(DisplayMetrics displayMetrics) {
		// Pixels divided by dpi give inches per side, and the diagonal follows from Pythagoras.
		// For example, 1080 and 1920 px at 400 dpi give 2.7 and 4.8 inches, about 5.51 diagonal.
		double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);

		double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);

		return Math.sqrt(x + y);
	}
	
	public static double screenInches(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Fills the metrics from the activity's default display before measuring.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return screenInches(displayMetrics);
	}
	
	public static int[][] cloneArray(int[][] src) {
	     int length = src.length;
	     // Allocates a rectangle sized by the first row, so src must be non-empty and no row may
	     // be longer than src[0], or arraycopy throws. Shorter rows leave trailing zeros. Rows are
	     // copied, so changes to the result do not reach src.
	     int[][] target = (int[][])Array.newInstance(int.class, new int[] {length, src[0].length});
	     for (int i = 0; i < length; i++) {
	        System.arraycopy(src[i], 0, target[i], 0, src[i].length);
	     }
	     return target;
	}
	
	/**
	 * For {1,2} and {3}, the body is "1|2,3," and the MD5 hex of the prefix plus that body follows
	 * it. When no arrays are passed, the result is null.
	 */
	public static String encodeIntArraysToString(int[] ...arrays) {
		String result = null;
		if (arrays != null && arrays.length > 0) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < arrays.length; i++) {
				String encoded = encodeIntArrayToString(arrays[i]);
				b.append(encoded);
				b.append(DELIM_ARRAYS);
			}
			// trailing checksum over the encoded arrays
			b.append(md5("lang" + b.toString()));
			result = b.toString();
		}
		return result;
	}
	
	/**
	 * A null or empty array gives null rather than an empty string.
	 */
	private static String encodeIntArrayToString(int[] arr) {
		String result = null;
		if (arr != null && arr.length > 0) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < arr.length; i++) {
				b.append(arr[i]);
				if (i != arr.length - 1) {
					b.append(DELIM_VALUES);
				}
			}
			result = b.toString();
		}
		return result;
	}
	
	private static int[] decodeStringToIntArray(String in) {
		int[] result = null;
		try {
			// StringTokenizer skips empty tokens, so "1||2" yields two values. A text with no
			// tokens returns null.
			StringTokenizer tokenizer = new StringTokenizer(in, DELIM_VALUES);
			List<String> tokens = new ArrayList<String>();
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				tokens.add(token);
			}
			int count = tokens.size();
			if (count > 0) {
				result = new int[count];
				for (int i = 0; i < count; i++) {
					result[i] = Integer.parseInt(tokens.get(i)); 
				}
			}
		} catch(NumberFormatException e) {
			Log.e(TAG, MMActivityHelper.prepareNullableStringForLog(e.getMessage()));
		}
		return result;
	}
	
	public static int[][] decodeStringToIntArrays(String in) {
		
		int[][] result = null;
		
		try {
			// in must not be null, because StringTokenizer throws NullPointerException on it and
			// only NumberFormatException is caught here.
			StringTokenizer tokenizer = new StringTokenizer(in, DELIM_ARRAYS);
			List<String> tokens = new ArrayList<String>();
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				tokens.add(token);
			}
			
			// At least one array token and the checksum token are needed. A lone token, or none,
			// returns null.
			if (tokens.size() > 1) {

				String md5 = tokens.get(tokens.size() - 1);
				// other is everything before the checksum, including the trailing delimiter. This
				// is exactly the text that was hashed when encoding: for "1|2,3,<hex>" it is
				// "1|2,3,".
				String other = in.substring(0, in.length() - md5.length());
				String md5ToCheck =  md5("lang" + other);
				
				// On a mismatch, result stays null, so an edited payload or checksum is never
				// decoded.
				if (md5.equals(md5ToCheck)) {
					int count = tokens.size() - 1;
					result = new int[count][];
					for (int i = 0; i < count; i++) {
						int[] decoded = decodeStringToIntArray(tokens.get(i));
						result[i] = decoded;
					}
				}
			}
		} catch(NumberFormatException e) {
			Log.e(TAG, MMActivityHelper.prepareNullableStringForLog(e.getMessage()));
		}
		return result;
	}
	
	public static String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance("MD5");
	        // getBytes uses the platform default charset, and encoding and decoding must run with
	        // the same one for the digests to agree.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	 
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        // toHexString drops leading zeros, so byte 0x0a becomes "a" and the digest can be
	        // shorter than 32 characters. Encoding and decoding both use this method, so their
	        // digests still match.
	        for (int i=0; i<messageDigest.length; i++)
	            hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {
	       e.printStackTrace();
	    }
	    return "";
	}
	
}
