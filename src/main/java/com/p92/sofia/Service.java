/*
 * Contract for named services created by reflection and initialized with a ServiceContext.
 */
package com.p92.sofia;

public interface Service {

  public void init(ServiceContext context) throws ServiceException;

  public ServiceContext getContext();

}
