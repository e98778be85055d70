/*
 * Runs FOP's TTFReader to write an XML metrics file for SimSun from a TrueType font collection.
 */
package net.velnetix.util;

import org.apache.fop.fonts.apps.TTFReader;

public class ReadTTFFont {
	public static void main(String[] args) {
		String[] parameters = { "-ttcname", "SimSun", "f:\\WINDOWS\\Fonts\\simsun.ttc", "d:\\simsun.xml" };
		TTFReader.main(parameters);
	}
}
