/*
 * Adds a category in response to a request. It reads the group and name from the request, has the
 * default CMX create the category, places it after the group's existing categories, and saves it
 * in the context locale.
 */
package com.p92.sofia.cmx.actions.category;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXException;
import com.p92.sofia.cmx.CMXFactory;
import com.p92.sofia.cmx.Category;

import java.util.Collection;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

public class CreateCategory extends BaseTransaction implements CategoryConstants {
    private static Logger log4j = Logger.getLogger(CreateCategory.class);

    public void perform(HttpServletRequest request, Context velocityContext)
        throws CMXException {

        CMX cmx = CMXFactory.getCMX(CMXFactory.CMX_DEFAULT);

        // The locale comes from the Velocity context rather than the request, so the
        // attributelocale entry must be present before perform runs.
        Locale locale = (Locale) velocityContext.get("attributelocale");
        String group = (String) request.getParameter(PARAM_CATEGORY_GROUP);
        String name = (String) request.getParameter("name");

        Category category = cmx.createCategory(group, name, locale);

        // Determine the position. The position is always "size+1".
        Collection cats = cmx.getCategories(group);
        // For example, a group that already lists three categories gives the new one position 4.
        category.setPosition(cats.size()+1);

        // Category.save writes only this locale's name. Because the id is null or empty, save
        // first creates the OMS object and takes over its id.
        category.save(locale);

        if (log4j.isDebugEnabled()) {
            log4j.debug("Created Category id: " + category.getId());
        }
    }
}
