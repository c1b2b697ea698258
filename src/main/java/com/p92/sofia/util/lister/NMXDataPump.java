package com.p92.sofia.util.lister;

import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;

import java.util.Collection;

/**
 * NMXDataPump return List of Given items from NMX.
 * We use "type" context parameter to determine, what kind of
 * object we want to get.
 *
 */
public class NMXDataPump extends BaseDataPump{

    /**
     * Gets list from correct NMX.
     * @return Collection
     */
    public Object getList() throws ListerException{
        Collection resultSet = null;

        try{
            NMX nmx = NMXFactory.getNMX("defaultNMX");
            // setContext must have been called first. A type other than layout, portlet or
            // navigation returns null, not an empty collection.
            String type = getContext().getString("type", "");

            if("layout".equals(type))resultSet = nmx.getLayouts();
            else if("portlet".equals(type))resultSet = nmx.getPortlets();
            else if("navigation".equals(type))resultSet = nmx.getRootNodes();
            return resultSet;
        }catch(NMXException e){
            // NMX failures are rewrapped so callers of getList only deal with ListerException.
            throw new ListerException(e.getMessage(), e);
        }
    }
}
