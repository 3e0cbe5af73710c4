/*
 * Holds an external account's name and type, fixed at construction. It also holds a signed-in flag
 * that starts false and can be changed later.
 */
package com.wellevel.ems.database.entity;

public class ExternalAccountEntity {

	private String name;
	private String type;
	private boolean signedIn;

	public ExternalAccountEntity(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void setSignedIn(boolean signedIn) {
		this.signedIn = signedIn;
	}
}
