/*
 * Describes a page layout: its id, localized label and description, portlet count, linked layout
 * identifiers and whether it is meant for admins.
 */
package com.p92.sofia.nmx;

import com.p92.sofia.util.label.Label;

public interface Layout {
    public String getId();
    public Label getLabel();
    public Label getDescription();
    public int getNumberOfPortlets();

    public String getPfwLayoutId();
    public String getJetspeedPortletName();
    public boolean forAdmin();

}
