/*
 * Servlet filter that sets the character encoding of each HTTP request before passing it on down
 * the chain. The encoding comes from the "encoding" init parameter, or UTF-8 when that parameter
 * is missing or empty.
 */
package com.p92.sofia.util.tomcat;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SofiaEncodingFilter implements Filter {

	public static final String DEFAULT_ENCODING_TYPE = "UTF-8";
    public static final String INIT_PARAM_ENCODING = "encoding";
    
    /**
     * This field is static, so all instances of the filter share it, and whichever init call runs
     * last decides the value for all of them.
     */
    public static String encodingType = null;

    public void init(FilterConfig filterConfig) throws ServletException {
        encodingType = filterConfig.getInitParameter(INIT_PARAM_ENCODING);
        if (encodingType == null || "".equals(encodingType))
        	encodingType = DEFAULT_ENCODING_TYPE;

    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if (request instanceof HttpServletRequest) {
            HttpServletRequest httpreq = (HttpServletRequest) request;
			// This must happen before anything reads request parameters, because the servlet
			// container ignores the encoding once the body has been parsed.
			httpreq.setCharacterEncoding(encodingType);
        }
        chain.doFilter(request, response); // go on...
    }

	public void destroy() {}
	
}
