// Stand-in for net.sf.jazzlib.ZipOutputStream (jazzlib, not served): hands on to java.util.zip.
package net.sf.jazzlib;

import java.io.OutputStream;

public class ZipOutputStream extends java.util.zip.ZipOutputStream {
	public ZipOutputStream(OutputStream out) {
		super(out);
	}
}
