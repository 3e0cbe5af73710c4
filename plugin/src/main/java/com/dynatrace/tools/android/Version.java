/*
 * Holds the plugin's version numbers as constants. Each static getter returns a literal equal to
 * the matching field, so changing the version means editing both the field and its getter.
 */
package com.dynatrace.tools.android;

public final class Version {
	private static final int buildNumber = 1005;
	private static final String fullVersion = "8.307.1.1005";
	private static final int major = 8;
	private static final int minor = 307;
	private static final int revision = 1;
	private static final String version = "8.307.1.1005";

	@SuppressWarnings({"unused", "static-method"}) public static int getMajor(){ return 8; }
	@SuppressWarnings({"unused", "static-method"}) public static int getMinor(){ return 307; }
	@SuppressWarnings({"unused", "static-method"}) public static int getRevision(){ return 1; }
	/**
	 * The version text joins major, minor, revision and build number with dots, and getFullVersion
	 * returns the same text.
	 */
	@SuppressWarnings({"unused", "static-method"}) public static String getVersion(){ return "8.307.1.1005"; }
	@SuppressWarnings({"unused", "static-method"}) public static int getBuildNumber(){ return 1005; }
	@SuppressWarnings({"unused", "static-method"}) public static String getFullVersion(){ return "8.307.1.1005"; }
}
