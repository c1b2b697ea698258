/*
 * Base for services: init stores the context once checkContext accepts it, and getContext returns
 * it.
 */
package com.p92.sofia;

import org.apache.log4j.Logger;

public abstract class BaseService implements Service {

  private static final Logger log4j = Logger.getLogger(BaseService.class);

  protected ServiceContext context = null;

  public void init(ServiceContext context) throws ServiceException {
    if (checkContext(context)) {
      this.context = context;
    } else {
      throw new ServiceException("This service is not able to run with the following context:\n" + context);
    }
  }

  /**
   * Only warns about missing locales or a missing default locale and always returns true; a
   * subclass can override it to reject a context, which makes init throw.
   */
  public boolean checkContext(ServiceContext context) {
    if (context.getLocales().size() == 0) {
      log4j.warn("There is no locale defined for service '" + context.getId() + "'.");
    }
    if (context.getDefaultLocale() == null) {
      log4j.warn("There is no default locale available for service '" + context.getId() + "'.");
    }
    return true;
  }

  public ServiceContext getContext() {
    return context;
  }

}
