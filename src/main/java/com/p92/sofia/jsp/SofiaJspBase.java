package com.p92.sofia.jsp;

import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;

import javax.servlet.ServletException;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.log4j.Logger;

/**
 * <p>This is a reusable Sofia version of <code>org.apache.jasper.runtime.HttpJspBase</code>.</p>
 * 
 * <p>By using this base class for generating JSPs, you gain access to the
 * navigation XML manager (NMX).</p>
 * 
 * @see org.apache.jasper.runtime.HttpJspBase
 *
 */
public abstract class SofiaJspBase extends HttpJspBase {

  /**
   * Cached <code>Class</code> object of this class, used for the logger.
   */
  static Class sofiaJspBaseClass;

  /**
   * <code>Log4j</code> logger.
   */
  protected static final Logger log4j = Logger.getLogger(sofiaJspBaseClass == null ? (sofiaJspBaseClass = classForName("com.p92.sofia.jsp.SofiaJspBase")) : sofiaJspBaseClass);

  /**
   * Context attribute name.
   */
  public static final String ATTR_CONTEXT = "context";

  /**
   * Navigation XML manager.
   */
  protected NMX nmx = null;

  /**
   * JSP initialiser. It is called first after the JSP is created for instantiating
   * the NMX implementation.
   */
  public void init() throws ServletException {
    super.init();
    try {
      // On failure nmx stays null and initialization still completes, so subclasses must handle a
      // null nmx.
      nmx = NMXFactory.getNMX("defaultNMX");
    } catch(NMXException e) {
      log4j.error("Unable to get NMX implementation.", e);
    }
	}

  /**
   * @see java.lang.Class#forName(String)
   */
  static Class classForName(String className) {
    try {
      return(Class.forName(className));

    } catch(ClassNotFoundException e) {
      // Turns the checked exception into an Error, so a missing class makes static logger
      // initialization fail.
      throw (new NoClassDefFoundError(e.getMessage()));
    }
  }
}
