/*
 * Loads compiled XSL Templates for a method and vendor pair from a directory configured in the
 * "sqlBuilder" properties. All state is static and shared by every instance: each constructor runs
 * init, which returns at once after one successful run. getTemplates builds the file name and then
 * either compiles the file on every call or, with the cache on, looks in a synchronized map first
 * and compiles and stores only on a miss. The configured processor is installed as the JAXP
 * TransformerFactory system property, so TransformerFactory.newInstance in loadTemplates creates
 * that implementation.
 */
package com.p92.sofia.oms.mtoms.sqlbuilder;

import com.arvato.common.properties.Properties;
import com.p92.sofia.Sofia;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

public class TemplateLoader implements SQLBuilderConstants {

    private static boolean useCache = false;
    private static Map templateCache = null;
    private static Logger log = Logger.getLogger(TemplateLoader.class);
    private static boolean inited = false;
    private static String baseTemplatePath = "";

    public TemplateLoader(String applicationRoot) {
        init(applicationRoot);
    }

    /**
     * Runs only until it succeeds. If no processor is configured, inited stays false and setup is
     * retried on every construction. In that case templateCache is still created when the cache is on.
     */
    private static synchronized void init(String applicationRoot) {
        if (inited) return;
        log.info("Initializing Template Loader.");
        Properties prop = Sofia.getProperties().getSubProperties(CONFIG_SUBPROPERTIES);
        useCache = prop.getBoolean(CONFIG_TEMPLATE_CACHE, false);
        log.info("Template Loader: Template cache: " + useCache);
        baseTemplatePath = prop.getString(CONFIG_BASE_PATH, ""); //application defined
        // With baseXslPath empty, applicationRoot "/app" and relativeXslPath "xsl", the path
        // becomes "/app" plus File.separator plus "xsl", i.e. "/app/xsl" on Unix.
        if ("".equals(baseTemplatePath)) {
            baseTemplatePath = applicationRoot;
        }
        String relativeTemplatePath = prop.getString(CONFIG_RELATIVE_PATH, "");
        if (!"".equals(relativeTemplatePath)) {
            baseTemplatePath = baseTemplatePath.concat(File.separator).concat(relativeTemplatePath);
        }
        log.info("Template Loader: Template path: " + baseTemplatePath);
        String processor = prop.getString(CONFIG_PROCESSOR);
        log.info("Template Loader: Processor: " + processor);
        // A retried init keeps an existing map, so entries cached before a failed init survive.
        if (useCache && templateCache == null) {
            templateCache = Collections.synchronizedMap(new TreeMap());
        }
        if (processor == null || "".equals(processor)) {
            log.error("XSL processor not configured. Please set the processor parameter.");
        } else {
            // inited is set only here, so a missing processor makes every later construction rerun
            // the whole setup.
            System.setProperty(CONFIG_XSL_FACTORY, processor);
            inited = true;
        }
    }

    public Templates getTemplates(String method, String vendor) throws TransformerException {

        Templates result = null;
        // E.g. method "createClass" and vendor "v" give "createClass-v", read from
        // baseTemplatePath/createClass-v.xsl.
        String templateName = method + TEMPLATE_SEPARATOR_CHAR + vendor;
        if (!useCache) {
            result = this.loadTemplates(baseTemplatePath + File.separator +
                    templateName + TEMPLATE_SUFFIX);
        } else {
            // The cache is keyed by template name only, not by path; this holds because
            // baseTemplatePath no longer changes once init has succeeded.
            result = (Templates) templateCache.get(templateName);
            if (result == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Template: '" + templateName + "' was not found in the cache. Tying to load...");
                }
                result = this.loadTemplates(baseTemplatePath + File.separator +
                        templateName + TEMPLATE_SUFFIX);
                // If loadTemplates throws, this put is skipped, so a failed load is not cached and
                // is retried on the next call.
                templateCache.put(templateName, result);
            }
        }
        return result;
    }

    /**
     * Factory configuration errors and template compile errors both come out as
     * TransformerException, so callers handle a single exception type.
     */
    private Templates loadTemplates(String templatePath) throws TransformerException {
        Templates result = null;

        try {
            TransformerFactory transFact = TransformerFactory.newInstance();
            Source xslSource = new StreamSource(templatePath);
            result = transFact.newTemplates(xslSource);
        } catch (TransformerFactoryConfigurationError e) {
            log.error("XSL Transformer factory was not configured correctly.", e);
            throw new TransformerException("XSL Transformer factory was not configured correctly.", e);
        } catch (TransformerConfigurationException e) {
            log.error("XSL Transformer system was not configured correctly.", e);
            throw new TransformerException("XSL Transformer system was not configured correctly.", e);
        }
        return result;

    }

}
