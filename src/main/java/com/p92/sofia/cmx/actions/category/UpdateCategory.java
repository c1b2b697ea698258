/*
 * Renames an existing category in one locale. It loads the category by the catid parameter through
 * the default CMX, replaces its name for the context locale, and saves it.
 */
package com.p92.sofia.cmx.actions.category;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXException;
import com.p92.sofia.cmx.CMXFactory;
import com.p92.sofia.cmx.Category;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

public class UpdateCategory extends BaseTransaction implements CategoryConstants {
    private static Logger log4j = Logger.getLogger(UpdateCategory.class);

    public void perform(HttpServletRequest request, Context velocityContext)
        throws CMXException {

        String id = (String) request.getParameter(PARAM_CATEGORY_OBJECT_ID);

        CMX cmx = CMXFactory.getCMX(CMXFactory.CMX_DEFAULT);
        Category category = cmx.getCategory(id);

        Locale locale = (Locale) velocityContext.get("attributelocale");
        String name = (String) request.getParameter("name");

        // Only this locale's entry changes, and names in other locales stay in the Hashtable. If
        // the name parameter is missing, this puts a null value, which Hashtable rejects with a
        // NullPointerException.
        category.setName(name, locale);
        // Because the category has an id, save updates the existing OMS object instead of creating
        // one. It writes this locale's name together with the group and position.
        category.save(locale);

        if (log4j.isDebugEnabled()) {
            log4j.debug("Updated Category id: " + id);
        }
    }
}
