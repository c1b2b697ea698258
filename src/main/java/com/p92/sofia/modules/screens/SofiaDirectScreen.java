/*
 * Turbine Velocity screen that only delegates template building to VelocityDirectScreen, adding no
 * behaviour of its own.
 */
package com.p92.sofia.modules.screens;

import org.apache.ecs.ConcreteElement;
import org.apache.turbine.modules.screens.VelocityDirectScreen;
import org.apache.turbine.util.RunData;

public class SofiaDirectScreen extends VelocityDirectScreen {
    public ConcreteElement buildTemplate(RunData runData)
            throws Exception {
        return super.buildTemplate(runData);
    }
        
}
