/*
 * Hook that receives a request's RunData and may rewrite its parameters.
 */
package com.p92.portal.util;

import org.apache.turbine.util.RunData;

public interface PortalGateway {

  public void gateway(RunData rundata);

}
