package com.p92.sofia.util.lister;

import com.arvato.common.properties.Properties;

/**
 * BaseDataPump isuseful based class for most data pumps.
 * See following exaples for sample usage.
 *<pre><code>
 public class NMXDataPump extends BaseDataPump{
    /**
    * Gets list from correct NMX.
    * @return Collection
    *
    public Object getList() throws ListerException{
        Collection resultSet = null;
        
        try{
            NMX nmx = NMXFactory.getNMX("defaultNMX");
            String type = getContext().getString("type", "");
            
            if("layout".equals(type))resultSet = nmx.getLayouts();
            else if("portlet".equals(type))resultSet = nmx.getPortlets();
            else if("navigation".equals(type))resultSet = nmx.getRootNodes();
            return resultSet;
        }catch(NMXException e){
            throw new ListerException(e.getMessage(), e);
        }
    }
}
 *</code></pre>
 *
 * @see com.p92.sofia.util.lister.ListerDataPump
 *
 */
public abstract class BaseDataPump implements ListerDataPump{
    /**
     * Hold context.
     */
    private Properties context=null;
    
    /**
     * Hold listercontext.
     */
    private ListerContext listercontext=null;
    
    /**
     * Pumps are set up through setContext and setListerContext after construction, so getList
     * cannot run from a constructor. Both fields stay null until set.
     */
    public BaseDataPump() {
    }
    
    /**
     * On server side we (often) need context information provided by user
     * so we will not be able to implement getList method inside the
     * constructor.
     * @param context context properties
     */
    public void setContext(Properties context){
        // Keeps the reference as given, so later changes to that Properties object are visible to
        // getList.
        this.context = context;
    }
    
    /**
     * Return context.
     * @return context
     */
    public Properties getContext(){
        return context;
    }
    
    /**
     * Sets listercontext form lister.
     * @param context lister context
     */
    public void setListerContext(ListerContext context){
        // Not required by getList in this class; only the pump subclasses decide whether they use
        // it.
        listercontext = context;
    }
    
    /**
     * Return lister context.
     * @return ListerContext context
     */
    public ListerContext getListerContext(){
        return listercontext;
    }
}
