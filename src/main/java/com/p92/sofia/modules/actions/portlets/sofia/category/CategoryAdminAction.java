package com.p92.sofia.modules.actions.portlets.sofia.category;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXFactory;
import com.p92.sofia.cmx.Category;
import com.p92.sofia.cmx.actions.category.CategoryConstants;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

/**
 * CategoryAdminAction puts all necessary data into the Velocity context needed
 * by the CategoryAdmin mask.
 */
public class CategoryAdminAction extends GeneralPortletAction implements CategoryConstants
{
    /**
     * Retrieves all Category objects for the given category group from the CMX. 
     * Furthermore the comnfigured AMS actions for create, delete, update, moveup
     * and movedown are retrieved by their names and placed into the context.
     * 
     * @param request The parameters 'categorygroup' and 'categoryordered' needed are retrieved from this request.
     * @param context The context the categories and Action objects are put in.
     * @throws Exception If the categories or actions can not be retrieved.
     */
    public void populateContext(HttpServletRequest request, Context context) throws Exception
    {
        CMX cmx = CMXFactory.getCMX("defaultCMX");

        // get parameters
        String mode = request.getParameter("mode");
        // A missing or empty mode falls back to initial, so the mode check further down never sees
        // null.
        if (mode == null || mode.length() == 0) {
            mode = "initial";
        }
        context.put("mode", mode);
        String categoryGroup = request.getParameter("categorygroup");
        context.put("categoryGroup", categoryGroup);
        String categoryOrdered = request.getParameter("categoryordered");
        // The raw categoryordered string goes to the template. For the CMX lookup it counts as
        // true only when it equals "true", ignoring case, so null or any other value means
        // unordered.
        context.put("categoryOrdered", categoryOrdered);

        // get categories from CMX
        List categories = cmx.getCategories(categoryGroup, new Boolean(categoryOrdered).booleanValue());
        context.put("categories", categories);
        // Only edit mode loads a single category, using the catid parameter. Mode is compared
        // case-insensitively here.
        if (mode.equalsIgnoreCase("edit")) {
            // get selected category
            String id = request.getParameter("catid");
            Category cat = cmx.getCategory(id);
            context.put("catobject", cat);
        }
        // get actions
        AMS ams = AMSFactory.getAMS("defaultAMS");
        // The actions are looked up by their configured AMS names. Templates reach them under the
        // actionCreate, actionDelete, actionUpdate, actionMoveUp and actionMoveDown keys.
        Action actionCreate = ams.getActionByName("Category.createCategory");
        Action actionDelete = ams.getActionByName("Category.deleteCategory");
        Action actionUpdate = ams.getActionByName("Category.updateCategory");
        Action actionMoveUp = ams.getActionByName("Category.moveUpCategory");
        Action actionMoveDown = ams.getActionByName("Category.moveDownCategory");
        context.put("actionCreate", actionCreate);
        context.put("actionDelete", actionDelete);
        context.put("actionUpdate", actionUpdate);
        context.put("actionMoveUp", actionMoveUp);
        context.put("actionMoveDown", actionMoveDown);
    }
}
