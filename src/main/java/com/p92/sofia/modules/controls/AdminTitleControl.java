/*
 * Puts a translated title into the Velocity context for a single portlet, after copying request
 * parameters into the context through GeneralPortletAction.
 */
package com.p92.sofia.modules.controls;

import com.p92.sofia.lms.LMS;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;

import java.util.Locale;

import org.apache.jetspeed.portal.Portlet;
import org.apache.jetspeed.portal.controls.VelocityPortletControl;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class AdminTitleControl extends VelocityPortletControl {

    public void buildContext(RunData rundata, Context context) {
        GeneralPortletAction.setParamsToContext(rundata.getRequest(),
                context);
        Portlet p = getPortlet();
        String title = p.getTitle();
        // Same rule as the admin menu tabs: a non-empty TitleId attribute is a label key,
        // otherwise the title is translated only when lms.exists reports it; the context must
        // already hold "lms".
        String titleid = p.getAttribute("TitleId", "", rundata);
        LMS lms = (LMS)context.get("lms");
        Locale locale = (Locale)context.get("locale");
        if (!"".equals(titleid)) {
            title = lms.getLabel(titleid, locale);
        } else {
            if (title != null && lms.exists(title)){
                title = lms.getLabel(title, locale);
            }
        }
        context.put("title", title);
    }
}
