package com.p92.portal.modules.actions.portlets;

import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Transaction;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

/**
 * This class performs the AMS transaction requested by the sofiaAction
 * request parameter.
 *
 */
public class GeneralPortalTransactionAction extends GeneralPortalAction
{
   private static final Logger log4j =
         Logger.getLogger(GeneralPortalTransactionAction.class);

   /**
    * Calls the perform action method of the transaction stored in the AMS.
    */
   public static void callPerformAction(HttpServletRequest request, Context context)
   {
      // checking whether sofia action was present
      String actionName = request.getParameter("sofiaAction");
      if ((actionName != null) && (request.getAttribute(actionName) == null)) {
         Action action = ams.getActionByName(actionName);
         if (action == null) {
            throw new IllegalArgumentException(
                  "There is no such an action in AMS: " + actionName);
         }
         Transaction transaction = action.getTransaction();
         try {
            transaction.perform(request, context);
         }
         catch (Exception e) {
            log4j.error("There was a problem during executing transaction. " +
                  "Transaction: "+transaction.getName(), e);
         }
         request.setAttribute(actionName, "performed");
      }
   }
}
