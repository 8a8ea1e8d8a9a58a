/*
 * Splits the game's ';'-joined argument strings into their fields.
 */
package com.zalrefen.mobile.TPub;

import java.util.ArrayList;

public class GameFunc {
	// The fields of a ';'-joined argument, in order; an empty argument gives an empty list.
	public static ArrayList<String> ParseString(String strArg) {
		ArrayList<String> list = new ArrayList<String>();
		if (strArg.length() == 0) {
			return list;
		}
		// Limit -1 keeps trailing empty fields: "a;;" gives "a", "", "".
		for (String strField : strArg.split(";", -1)) {
			list.add(strField);
		}
		return list;
	}
}
