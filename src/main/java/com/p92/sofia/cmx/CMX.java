/*
 * Declares the category service that CMXFactory hands out: it lists category groups and
 * categories, and it creates, fetches, moves and deletes categories by id.
 */
package com.p92.sofia.cmx;

import com.p92.sofia.Service;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public interface CMX extends Service {

    public Collection getAllCategoryGroups();

    public List getCategories(String group);
    public List getCategories(String group, boolean getSubGroups);

    public Category createCategory(String group, String name, Locale locale);
    public Category getCategory(String id);

    /**
     * The move actions pass -1 as steps for MoveUpCategory and +1 for MoveDownCategory.
     */
    public void moveCategory(String id, Integer steps);

    public void deleteCategory(String id);
}
