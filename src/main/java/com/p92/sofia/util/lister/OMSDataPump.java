package com.p92.sofia.util.lister;

import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.Collection;

/**
 * OMSDataPump return List of given's type omsobjects from correct OMS.
 * We use 'class' context parameter to determine what for kind of
 * oMSobjects we want to get.
 *
 */
public class OMSDataPump extends BaseDataPump{

    /**
     * Gets list from correct OMS.
     * @return Collection
     */
    public Object getList() throws ListerException{
        Collection resultSet = null;

        try{
            OMS oms = OMSFactory.getOMS("defaultOMS");
            // setContext must have been called first. The class is always looked up in the OMS
            // named "defaultOMS".
            String className = getContext().getString("class", "");
            OMClass cls = oms.getOMClassByName(className);

            resultSet = cls.getOMObjects();
            return resultSet;
        }catch(OMSException e){
            // OMS failures are rewrapped with the original as cause, so callers only handle
            // ListerException.
            throw new ListerException(e.getMessage(), e);
        }
    }
}
