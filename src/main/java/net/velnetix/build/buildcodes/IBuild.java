/*
 * Contract for a builder that writes a MapDesign's output to a stream.
 */
package net.velnetix.build.buildcodes;

import java.io.OutputStream;

import net.velnetix.build.mapping.MapDesign;

public interface IBuild {
	public void build(MapDesign mapDesign, OutputStream out) throws Exception;
}
