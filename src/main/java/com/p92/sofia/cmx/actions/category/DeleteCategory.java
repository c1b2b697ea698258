/*
 * Deletes the category whose id arrives in the catid request parameter, using the default CMX
 * service, and logs that id at debug level.
 */
package com.p92.sofia.cmx.actions.category;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXException;
import com.p92.sofia.cmx.CMXFactory;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

public class DeleteCategory extends BaseTransaction implements CategoryConstants {
    private static Logger log4j = Logger.getLogger(DeleteCategory.class);

    public void perform(HttpServletRequest request, Context velocityContext)
        throws CMXException {

        // If the parameter is absent, getParameter returns null, and that null id is passed to
        // deleteCategory unchanged.
        String id = (String) request.getParameter(PARAM_CATEGORY_OBJECT_ID);

        CMX cmx = CMXFactory.getCMX(CMXFactory.CMX_DEFAULT);
        cmx.deleteCategory(id);
        if (log4j.isDebugEnabled()) {
            log4j.debug("Deleted Category id: " + id);
        }
    }
}
