/*
 * Unchanging holder for a server's country and the user name and password stored with it;
 * SharedPreference.getServer builds it and puts the saved "name" entry in the country field.
 */
package com.valtavo.egbes;

public class Server {
	
	private String country;
	private String ovpnUserName;
	private String ovpnUserPassword;
	
	public Server(String country, String ovpnUserName, String ovpnUserPassword) {
		this.country = country;
		this.ovpnUserName = ovpnUserName;
		this.ovpnUserPassword = ovpnUserPassword;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getOvpnUserName() {
		return ovpnUserName;
	}
	
	public String getOvpnUserPassword() {
		return ovpnUserPassword;
	}
}
