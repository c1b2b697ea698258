package com.p92.sofiamodules.modules.actions.portlets.example;

import com.p92.sofiamodules.modules.actions.portlets.GeneralModulAction;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

/**
 * Example module standing in for a real one: modules hand in their own subclass of
 * GeneralModulAction; this plain one is registered as the portlet ExampleModul and fills nothing
 * more than its base.
 */
public class ExampleModulAction extends GeneralModulAction {

    public void populateContext(HttpServletRequest request, Context context) {
    }
}
