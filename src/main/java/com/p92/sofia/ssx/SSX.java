package com.p92.sofia.ssx;

import com.p92.sofia.Service;

import java.util.Collection;
import java.util.Enumeration;

/**
 * <p><b>Sofia Style Service</b><br/>
 * A service where Sofia styles requested
 * or accessed and handled.</p>
 *
 */
public interface SSX extends Service {

	/**
	 * <p>Get the styles available.</p>
	 * @return enumeration of style ids available
	 */
	public Enumeration getStyles();

	/**
	 * <p>Get files of a style.</p>
	 * @param strub Style-identifying string.
	 * @return Collection of style files for the given style.
	 */
	public Collection getStyleFiles(String strub);
	
}
