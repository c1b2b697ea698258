package com.p92.sofia.ums;

import com.p92.sofia.BaseServiceFactory;
import com.p92.sofia.ServiceException;

/**
 * <p>Implementation of the User Management
 * service. Extends the abstract class
 * {@link com.p92.sofia.BaseServiceFactory BaseServiceFactory}.</p>
 *
 */
public class UMSFactory extends BaseServiceFactory {

	/**
	 * <p>The default UMS.</p>
	 */
	public static final String UMS_DEFAULT = "defaultUMS";

	/**
	 * <p>Prefix for properties names.</p>
	 */
	protected static final String PROPERTIES = "ums";

    /**
	 * <p>Initialization block. This block initializes the services
	 * statically, by shifting the tasks to the parent class.
	 */
	static {
		init();
	}

	/**
	 * <p>Retrieves the reference to the {@link com.p92.sofia.ums.UMS UMS} interface.
	 * @return reference to UMS.
	 */
	public static UMS getUMS(String name) throws UMSException {
		UMS ums = null;
		try {
			ums = (UMS)getService(name, PROPERTIES);
		} catch (ServiceException ex) {
			throw new UMSException(ex);
		}
		return ums;
	}

	
	/**
	 * <p>Loads the {@link com.p92.sofia.ums.UMS UMS} interface implementing object
	 * to the in-memory UMS repository.</p>
	 * @param name User-chosen name of the named service.
	 * @param implementerClass Fully qualified class name
	 * or short alias of the implementing class.
	 * @exception UMSException when the loading cannot occur for some reason.
	 */
	public synchronized static void loadUMS(String name, String implementerClass) throws UMSException {
		try {
			loadService(name, implementerClass);
		} catch (ServiceException ex) {
			throw new UMSException(ex);
		}
		
	}
	
}
