/*
 * Moves the category named by the catid request parameter one step, using the default CMX service.
 */
package com.p92.sofia.cmx.actions.category;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXException;
import com.p92.sofia.cmx.CMXFactory;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

public class MoveUpCategory extends BaseTransaction implements CategoryConstants {

    public void perform(HttpServletRequest request, Context velocityContext)
        throws CMXException {

        String id = (String) request.getParameter(PARAM_CATEGORY_OBJECT_ID);

        CMX cmx = CMXFactory.getCMX(CMXFactory.CMX_DEFAULT);
        // A step of -1 is the only difference from MoveDownCategory, which passes +1 to
        // moveCategory.
        cmx.moveCategory(id, new Integer(-1));
    }
}
