package com.p92.sofiamodules.example;

import com.p92.sofiamodules.BaseModulTransaction;
import com.p92.sofiamodules.ModulConstants;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

/**
 * Example module standing in for a real one: the transaction of the action "ExampleModul.show"
 * (transaction key ExampleModul). It puts the locale sent in the attributelocale parameter as
 * "modullocale".
 */
public class ExampleModulTransaction extends BaseModulTransaction implements ModulConstants {

    public void perform(HttpServletRequest request, Context context) {
        context.put("modullocale", getLocale(request, DEMO_PARAM_ATTRIBUTE_LOCALE));
    }
}
