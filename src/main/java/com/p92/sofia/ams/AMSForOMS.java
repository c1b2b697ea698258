/*
 * Extends AMS with overloads that take an OMClass or an OMObject in place of a generic Context.
 * They cover checking, granting, denying and copying rights at class level or object level.
 * AMSFactory.getAMSForOMS returns this type by casting the service registered under the given id.
 */
package com.p92.sofia.ams;

import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;

import java.util.Set;

/**
 * This interface extends the basic AMS interface. It is used by the OMS. Do not use this
 * interface in other classes!
 */
public interface AMSForOMS extends AMS {

    public boolean may(Actor actor, Action action, OMClass omclass);
    /**
     * The raw Set leaves its element type unchecked, as in AMS.
     */
    public boolean mayAny(Set actors, Action action, OMClass omclass);

    public boolean may(Actor actor, Action action, OMObject omobject);
    public boolean mayAny(Set actors, Action action, OMObject omobject);

    public void grant(Actor actor, Action action, OMClass omclass);
    public void grant(Actor actor, Action action, OMObject omobject);

    public void deny(Actor actor, Action action, OMClass omclass);
    public void deny(Actor actor, Action action, OMObject omobject);

    public void copyRights(Action fromAction, OMClass fromClass, Action toAction, OMClass toClass);
    public void copyRights(Action fromAction, OMObject fromObject, Action toAction, OMObject toObject);
    public void copyRights(OMClass fromClass, OMClass toClass);
    public void copyRights(OMObject fromObject, OMObject toObject);

}
