package com.p92.sofia.ssx;

import com.p92.sofia.BaseServiceFactory;
import com.p92.sofia.ServiceException;

/**
 * <p>Implementation of the Sofia Style Service
 * service. </p>
 *
 */
public class SSXFactory extends BaseServiceFactory {

	/**
	 * <p>The default SSX.</p>
	 */
	public static final String SSX_DEFAULT = "defaultSSX";

	/**
	 * <p>Prefix for properties names.</p>
	 */
	protected static final String PROPERTIES = "ssx";

    /**
	 * <p>Initialization block. This block initializes the services
	 * statically, by shifting the tasks to the parent class.
	 */
	static {
		init();
	}

	/**
	 * <p>Retrieves the reference to the {@link com.p92.sofia.ssx.SSX SSX}
	 * interface by a name.
	 * @param name Name of the Sofia Style Service
	 * @return reference to SSX.
	 * @throws SSXException when the name specifies a
	 * nonexistent service.
	 */
	public static SSX getSSX(String name) throws SSXException {
		SSX ssx = null;
		try {
			ssx = (SSX) getService(name, PROPERTIES);
		} catch (ServiceException ex) {
			throw new SSXException(ex);
		}
		return ssx;
	}

	/**
	 * <p>Loads the {@link com.p92.sofia.ssx.SSX SSX} interface implementing object
	 * to the in-memory ssx repository.</p>
	 * @param name User-chosen name of the named service.
	 * @param implementerClass Fully qualified class name
	 * or short alias of the implementing class.
	 * @exception SSXException when the loading cannot occur for some reason.
	 */
	public static void loadSSX(String name, String implementerClass) throws SSXException {
		try {
			loadService(name, implementerClass);
		} catch (ServiceException ex) {
			throw new SSXException(ex);
		}
		
	}
}
