/*
 * Holds one layout definition read from configuration: its id, label and description keys, number
 * of portlets, target layout id and admin flag. Label and description are resolved to Label
 * objects through the LMS on each call.
 */
package com.p92.sofia.nmx.impl;

import com.p92.sofia.lms.LMS;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.util.label.Label;

class LayoutImpl implements Layout {

    private String id = null;
    private String label = null;
    private String description = null;
    private int numberOfPortlets = 0;
    private String layoutId = null;
    private boolean forAdmin = false;
    
    private LMS lms = null;
    private NMX nmx = null;
    
    public LayoutImpl(String id, String label, String description, int numberOfPortlets, String layoutId, boolean forAdmin, LMS lms, NMX nmx) {
        this.id = id;
        this.label = label;
        this.description = description;
        this.numberOfPortlets = numberOfPortlets;
        this.layoutId = layoutId;
        this.forAdmin = forAdmin;

        this.lms = lms;
        this.nmx = nmx;
    }

    public String getId() {
        return id;
    }

    /**
     * label holds a key, not the text; each call asks the LMS again.
     */
    public Label getLabel() {
        return lms.getLabel(label);
    }

    public Label getDescription() {
        return lms.getLabel(description);
    }

    public int getNumberOfPortlets() {
        return numberOfPortlets;
    }

    /**
     * Both getters return the same layoutId, which NMXImpl fills with pfwLayout, or with
     * jetspeedPortlet when pfwLayout is empty.
     */
    public String getPfwLayoutId() {
        return layoutId;
    }

    public String getJetspeedPortletName() {
        return layoutId;
    }


    /**
     * Equal when the ids match and both belong to equal NMX services; hashCode uses the id alone,
     * which stays consistent because equal layouts share an id.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LayoutImpl)) {
            return false;
        }
        LayoutImpl layout = (LayoutImpl)o;

        if (!id.equals(layout.id)) {
            return false;
        }
        if (!nmx.equals(layout.nmx)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return id.hashCode();
    }
    
    public boolean forAdmin() {
        return forAdmin;
    }

}
