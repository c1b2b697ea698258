package com.p92.sofia.modules.actions.portlets.sofia.navigation;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;
import com.p92.sofia.nmx.actions.navigation.NavigationConstants;
import com.p92.sofia.nmx.actions.publication.PublicationConstants;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

/**
 * PublicationFormAction creates all objects needed by the PublicationForm.
 */
public class PublicationFormAction extends GeneralPortletAction implements PublicationConstants
{
    /**
     * Retrieves the portlets and the published articles of the current
     * navigation node and adds them to the context.
     * Also adds the Actions necessary for the update of
     * navigation items to the context.
     *
     * @throws NMXException If the actions or articles can not be retrieved.
     */
    public void populateContext(HttpServletRequest request, Context context) throws NMXException
    {
        // AMS and OMS failures are rewrapped so callers only see NMXException.
        try {
            String mode = request.getParameter("mode");
            if (mode == null) {
                mode = (String)context.get("mode");
            }
            NMX nmx = NMXFactory.getNMX("defaultNMX");
            OMS oms = OMSFactory.getOMS("defaultOMS");
            Locale locale = (Locale)context.get("attributelocale");
            NavigationFormAction.setOpenNodes(request);

            if ("update".equals(mode)) {
                String navigationId = request.getParameter("navigationid");
                NavigationNode node = nmx.getNodeById(navigationId);
                // The node's portlets are copied into an ArrayList so each area can be fetched by
                // index below.
                Layout layout = node.getLayout();
                ArrayList portletList = new ArrayList(node.getPortlets());

                // check for ui structure
                if (layout == null) {
                    // Without a layout the method returns at once. The template then gets only the
                    // message, the id and the mode, and no actions or constants.
                    context.put("errormessage", "Please define the page structure first.");
                    context.put("navigationid", navigationId);
                    context.put("mode", mode);
                    return;
                }
                // publication list of all areas; areas are separated by '#'
                if (portletList.size() > 0) {
                    /**
                     * structure: ArrayList containing one list per area.
                     * Within each list the article id is at 2*n, the 
                     * article representation at 2*n+1.
                     */
                    ArrayList articleList = new ArrayList();

                    /* if the site is refreshed articles variable holds the
                     * current state of all selections: used if one paramerer 
                     * was changed within one of the articles.
                     */
                    String articles = request.getParameter("articlesString");
                    // The state is rebuilt from the stored publications only when the form did not
                    // send articlesString. Areas are joined by '#' and ids within an area by '|'.
                    // For example, area 0 holding ids 4 and 7 with area 1 empty gives "4|7#null".
                    if (articles == null) {
                        StringBuffer publicationList = new StringBuffer("");
                        for (int i = 0; i < node.getNumberOfPortlets(); i++) {
                            if (i > 0) {
                                publicationList.append("#");
                            }
                            List publications = node.getObjects(i);
                            // An empty area is written as "null" because StringTokenizer skips
                            // empty tokens. Without it, the areas after it would shift onto the
                            // wrong portlet.
                            if (!publications.iterator().hasNext()) {
                                publicationList.append("null");
                            } else {
                                boolean first = true;
                                Iterator pI = publications.iterator();
                                while (pI.hasNext()) {
                                    if (!first) {
                                        publicationList.append("|");
                                    } else {
                                        first = false;
                                    }
                                    OMObject publication = (OMObject)pI.next();
                                    // A null publication adds no id, but its '|' is already
                                    // written. This gives strings like "4||7", whose empty token
                                    // the tokenizer later skips.
                                    if (publication != null) {
                                        publicationList.append(publication.getId());
                                    }
                                }
                            }
                        }
                        articles = publicationList.toString();
                    }

                    if (articles == null) {
                        for (int i = 0; i < portletList.size(); i++) {
                            articleList.add(new ArrayList());
                        }
                    } else {
                        // split to areas
                        StringTokenizer areaTokenizer = new StringTokenizer(articles, "#");
                        // i advances once per area token, so the nth area is paired with the nth
                        // portlet. Areas beyond the number of portlets are ignored.
                        int i = 0;
                        while (areaTokenizer.hasMoreTokens() && i < portletList.size()) {
                            // split to articles
                            String actArticles = areaTokenizer.nextToken();
                            // "null" or an empty area still adds an empty list, which keeps
                            // articleList aligned with the portlets.
                            if (actArticles.equals("null") || actArticles.equals("")) {
                                articleList.add(new ArrayList());
                            } else {
                                StringTokenizer articleTokenizer = new StringTokenizer(actArticles, "|");
                                ArrayList actArticleList = new ArrayList();
                                Portlet actPortlet = (Portlet)portletList.get(i);
                                // A portlet configured for zero objects gets an empty list, even
                                // when ids were sent for it.
                                if (actPortlet.getNumberOfOMObjects() != 0) {
                                    while (articleTokenizer.hasMoreTokens()) {
                                        String articleId = articleTokenizer.nextToken();
                                        // Each id is resolved through the OMS and rendered for the
                                        // locale. The id and its representation are stored one
                                        // after the other, as the structure comment describes.
                                        OMObject articleObject = oms.getOMObjectById(articleId);
                                        String attrib = actPortlet.getOMObjectRepresentation(articleObject, locale);
                                        // add article id and representation
                                        actArticleList.add(articleId);
                                        actArticleList.add(attrib);
                                    }
                                }
                                articleList.add(actArticleList);
                            }
                            i++;
                        }
                    }
                    context.put("portletList", portletList);
                    context.put("articleList", articleList);
                }
                context.put("navigationid", navigationId);
                context.put("navigationElement", node);
            } else {
                // Every mode other than update shows the root list.
                Collection roots = nmx.getRootNodes();
                context.put("navigationList", roots);
                context.put("openNodes", NavigationFormAction.getOpenNodes(request));
            }
            // define AMSActions to be used
            AMS ams = AMSFactory.getAMS("defaultAMS");
            Action actionUpdate = ams.getActionByName("NMX.UpdatePublication");
            Action actionDummy = ams.getActionByName("NMX.Dummy");
            context.put("actionUpdate", actionUpdate);
            context.put("actionDummy", actionDummy);
            // pass on error message, mode and constants
            context.put("errormessage", context.get("errormessage"));
            context.put("mode", mode);
            context.put("constants", new NavigationConstants() {
            });
        } catch (AMSException ne) {
            // The message and the cause are kept when the OMS failure is rewrapped.
            throw new NMXException(ne.getMessage(), ne);
        } catch (OMSException ne) {
            throw new NMXException(ne.getMessage(), ne);
        }
    }
}
