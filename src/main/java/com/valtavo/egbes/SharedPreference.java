/*
 * Reads back the server that ServersActivity last stored in the "ConnectionManagement"
 * preferences. Entries that were never stored come back as empty strings, so with nothing chosen
 * every field of the Server is "".
 */
package com.valtavo.egbes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
	
	private SharedPreferences ConnectionManagement;
	
	public SharedPreference(Context _context) {
		ConnectionManagement = _context.getSharedPreferences("ConnectionManagement", Activity.MODE_PRIVATE);
	}
	
	public Server getServer() {
		return new Server(ConnectionManagement.getString("name", ""), ConnectionManagement.getString("user", ""), ConnectionManagement.getString("pass", ""));
	}
}
