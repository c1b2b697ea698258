package com.p92.sofia.util.lister;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * ListerContext holds context set to lister for customization. We use java
 * style parameter' format here (param=xxxx;param2=aaaa).
 * Values has no to be URLEncoded/URLDecoded!
 */
public class ListerContext{
    /**
     * We separate parameters from each other with this char (';').
     * When the same parameter occurs more than once, the rightmost one has priority.
     */
    public static final String PARAMETER_SEPARATOR=";";
    
    /**
     * HashTable holding current context map.
     */
    private Hashtable context = null;
    
    /**
     * Context string used to construct this context.
     */
    private String contextString = null;
    
    /**
     * Construct context - must have string as context.
     * @param contextString context string
     */
    public ListerContext(String contextString){
        parseContext(contextString);
    }
        
    /**
     * Parse context string and save it.
     * @param contextString context string
     */
    public void parseContext(String contextString){
        // Always builds a new map, so reparsing discards earlier parameters. Example: "a=1; b =
        // 2;c;a=3" gives a=3 and b=2. Tokens without '=' are skipped, later duplicates win, and
        // "x=a=b" splits at the first '=' into x and "a=b".
        this.contextString = contextString;
        context = new Hashtable();
        if(contextString != null){
            StringTokenizer st = new StringTokenizer(contextString, PARAMETER_SEPARATOR);
            while(st.hasMoreTokens()){
                String element = st.nextToken();
                int pos = element.indexOf('=');
                if(pos!=-1)context.put(element.substring(0,pos).trim(), element.substring(pos+1, element.length()).trim());
            }
        }
    }
        
    /**
     * Return Parameter value.
     * @param params parametter name
     * @return value
     */
    public String getParameter(String params){
        // Returns null for unknown names. Stored keys are trimmed and matched case-sensitively, so
        // a name with surrounding spaces never matches.
        return (String)context.get(params);
    }

    /**
     * Return Parameter value or defultvalue when parameter has no value set.
     * @param params parametter name
     * @return value
     */
    public String getParameter(String params, String defaultValue){
        String res = getParameter(params);
        return res == null ? defaultValue : res;
    }

    /**
     * Is context given as parameter equals current one?
     * @param context ListerContext to compare with
     * @return true if equals, false otherwise
     */
    public boolean isEquals(ListerContext context){
        // Compares the raw strings, not the parsed maps, so "a=1;b=2" and "b=2;a=1" count as
        // different.
        return contextString == null ? context.contextString == null : contextString.equals(context.contextString);
    }
}
