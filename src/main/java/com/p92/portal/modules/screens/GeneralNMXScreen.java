package com.p92.portal.modules.screens;

import com.p92.portal.modules.actions.portlets.GeneralNMXScreenAction;

import org.apache.ecs.ConcreteElement;
import org.apache.turbine.util.RunData;

/**
 * The navigation-driven screen of the portal pages, as Turbine loads screens (named in the
 * "ui.portal.screen.class" property). Before the page is built, the access gateway may rewrite
 * the request and the published portlets are prepared.
 */
public class GeneralNMXScreen extends GeneralNMXScreenAction
{
   public ConcreteElement buildTemplate(RunData rundata)
      throws Exception
   {
      invokeGateway(rundata);
      invokePreBuildPortlets(rundata);
      return super.buildTemplate(rundata);
   }
}
