// Stand-in for net.sf.jazzlib.ZipEntry (jazzlib, not served): hands on to java.util.zip.
package net.sf.jazzlib;

public class ZipEntry extends java.util.zip.ZipEntry {
	public ZipEntry(String name) {
		super(name);
	}

	public ZipEntry(java.util.zip.ZipEntry entry) {
		super(entry);
	}
}
