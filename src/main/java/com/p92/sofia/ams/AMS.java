/*
 * Declares the authorization service: checks whether one actor, or any actor in a set, may perform
 * an action, with or without a context, along with granting and denying rights and copying them
 * between actions or contexts. It also covers looking up, creating and deleting actions and
 * transactions. Because it extends Service, AMSFactory obtains instances by casting the looked-up
 * service.
 */
package com.p92.sofia.ams;

import com.p92.sofia.Service;
import com.p92.sofia.util.label.Label;

import java.util.Collection;
import java.util.Set;

/**
 * This is the interface which defines the authorization management service in the SOFIA framework.
 */
public interface AMS extends Service {

    public boolean may(Actor actor, Action action);
    /**
     * The Set is raw, so the compiler does not keep non-Actor elements out.
     */
    public boolean mayAny(Set actors, Action action);

    public boolean may(Actor actor, Action action, Context context);
    public boolean mayAny(Set actors, Action action, Context context);

    /**
     * Takes no actor, so the answer depends only on the action and the context.
     */
    public boolean isRestricted(Action action, Context context);

    public void grant(Actor actor, Action action);
    public void grant(Actor actor, Action action, Context context);

    public void deny(Actor actor, Action action);
    public void deny(Actor actor, Action action, Context context);

    public void copyRights(Action fromAction, Action toAction);
    public void copyRights(Action fromAction, Context fromContext, Action toAction, Context toContext);
    /**
     * Names no actions, unlike the two overloads above.
     */
    public void copyRights(Context fromContext, Context toContext);

    public Set getRightsOf(Actor actor);

    public Action getActionByName(String actionName);
    public Collection getActions();

    public Transaction getTransactionByName(String transactionName);
    public Collection getTransactions();

    /**
     * Unlike grant and deny, this and deleteAction declare AMSException, so callers must handle
     * failure.
     */
    public Action createAction(String name, Label label) throws AMSException;

    public void deleteAction(Action action) throws AMSException;

}
