/*
 * Holds the model of one generated class: its name, per-locale labels, an ordered list of
 * attributes and the set of imports those attributes need. addAttribute fills the attribute list
 * and import set together, turning a Java Class into the flags and short type name a template
 * reads, so imports grow as attributes are added. Labels of the class and of each attribute are
 * found by Locale equality, so a language-only key and a language-plus-country key are separate
 * entries.
 */
package com.p92.sofia.util.ant.beanbuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Java bean class storage. An XML loader class reads through the data type configuration file
 * and convert the descriptions into ClassBeans. ClassBean instances can be processed by Velocity later.
 * <p>
 * ClassBeans contain all necessary informations for the Velocity template processor, for example
 * the localization and attribute information, import statements, editability and multi property
 * information etc.
 * </p>
 *
 * <p>
 * <B>Important note:</B>
 * The methods that add values to the class and attributes check their parameters only minimally,
 * so you have to make sure that you pass correct parameters.
 * </p>
 *
 */
public class ClassBean
{

  private String name;
  private List attributes;
  /**
   * A set, so two attributes of the same imported type record one import; a HashSet gives no fixed
   * iteration order.
   */
  private Set imports;

  /**
   * Keyed by Locale; adding a second label for an equal Locale replaces the first.
   */
  private Map labels;


  public ClassBean()
  {
    attributes = new ArrayList();
    imports = new HashSet();
    labels = new HashMap();
  }

  public String getName()
  {
    return name;
  }

  public void setName(final String name)
  {
    this.name = name;
  }

  public void addLabel(final Locale locale, final String label)
  {
    labels.put(locale, label);
  }

  public String getLabel(final Locale locale)
  {
    return (String)labels.get(locale);
  }

  /**
   * Looks up new Locale(languageCode) with an empty country, so a label stored under en_GB is not
   * found by "en".
   */
  public String getLabel(final String languageCode)
  {
    return (String)labels.get(new Locale(languageCode));
  }

  public String getLabel(final String languageCode, final String countryCode)
  {
    return (String)labels.get(new Locale(languageCode, countryCode));
  }

  public void addAttribute(final String name,
                           final Class clazz,
                           final boolean multilingual,
                           final boolean editable,
                           final boolean required,
                           final String type,
                           final Map parameters,
                           final Map labels)
  {
    // A null or empty name, or a null class, is rejected with IllegalArgumentException before
    // anything is stored or imported.
    if ((name != null) && !("".equals(name)) && (clazz != null))
    {
      final Attribute attribute = new Attribute();
      attribute.setName(name);
      attribute.setMultilingual(multilingual);
      attribute.setEditable(editable);
      attribute.setRequired(required);
      attribute.setType(type);
      attribute.setParameters(parameters);
      // The given map is assigned as-is, so it may be null and the caller's later changes to it
      // show through this attribute.
      attribute.labels = labels;

      Class c = null;
      // Only one array level is unwrapped: for String[] the array flag is set and String is the
      // type described below.
      if (clazz.isArray())
      {
        attribute.setArray(true);
        c = clazz.getComponentType();
      }
      else
      {
        attribute.setArray(false);
        c = clazz;
      }

      attribute.setPrimitive(c.isPrimitive());
      // Only primitive boolean sets this flag; java.lang.Boolean leaves it false.
      if (c.equals(boolean.class))
      {
        attribute.setBoolean(true);
      }

      if (c.isPrimitive())
      {
        attribute.setJavaClass(c.getName());
      }
      else
      {
        final Package p = c.getPackage();
        final String packageName = p.getName();
        final int length = packageName.length();

        // Strips the package name and its dot: for java.util.Date the package length is 9, so
        // substring(10) gives Date; a nested class keeps its $ form, such as Map$Entry.
        attribute.setJavaClass(c.getName().substring(length+1));
        // Types in java.lang need no import statement; every other non-primitive type name goes
        // into the class-wide set.
        if (!("java.lang".equals(packageName)))
        {
          imports.add(c.getName());
        }

      }

      attributes.add(attribute);
    }
    else
    {
      throw new IllegalArgumentException("Invalid attribute name or data type class.");
    }
  }

  public Set getImports()
  {
    return imports;
  }

  public List getAttributes()
  {
    return attributes;
  }

  public static class Attribute
  {
    private String name;
    private String javaClass;
    private boolean primitive;
    private boolean isBoolean;
    private boolean array;
    private boolean multilingual;
    private boolean editable;
    private boolean required;
    private String type;

    /**
     * Null after the no-argument constructor until addAttribute assigns it; the three-argument
     * constructor starts with an empty map.
     */
    private Map labels;

    // Key-value pairs for parameters.
    // NOTE: the values are strings only, need to parse it if other types are necessary
    private Map parameters;

    public Attribute()
    {
      name = null;
      javaClass = null;
      primitive = false;
      isBoolean = false;
      array = false;
      multilingual = false;
      editable = false;
      required = false;
      type = null;
      labels = null;
      parameters = null; // Optional value
    }

    /**
     * Leaves every flag false and parameters null, so getParameter and getParameterValues return
     * null until parameters are set.
     */
    public Attribute(final String name, final String javaClass, final String type)
    {
      this.name = name;
      this.javaClass = javaClass;
      this.type = type;
      this.labels = new HashMap();
    }

    public void addLabel(final Locale locale, final String label)
    {
      labels.put(locale, label);
    }

    public String getLabel(final Locale locale)
    {
      return (String)labels.get(locale);
    }

    public String getLabel(final String languageCode)
    {
      return (String)labels.get(new Locale(languageCode));
    }

    public String getLabel(final String languageCode, final String countryCode)
    {
      return (String)labels.get(new Locale(languageCode, countryCode));
    }


    public String getName()
    {
      return name;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public String getJavaClass()
    {
      return javaClass;
    }

    public void setJavaClass(String javaClass)
    {
      this.javaClass = javaClass;
    }

    public boolean isPrimitive()
    {
      return primitive;
    }

    public void setPrimitive(boolean primitive)
    {
      this.primitive = primitive;
    }

    public boolean isBoolean()
    {
      return isBoolean;
    }

    public void setBoolean(boolean isBoolean)
    {
      this.isBoolean = isBoolean;
    }

    public boolean isArray()
    {
      return array;
    }

    public void setArray(boolean array)
    {
      this.array = array;
    }

    public boolean isMultilingual()
    {
      return multilingual;
    }

    public void setMultilingual(boolean multilingual)
    {
      this.multilingual = multilingual;
    }

    public boolean isEditable()
    {
      return editable;
    }

    public void setEditable(boolean editable)
    {
      this.editable = editable;
    }

    public boolean isRequired()
    {
      return required;
    }

    public void setRequired(boolean required)
    {
      this.required = required;
    }

    public String getType()
    {
      return type;
    }

    public void setType(String type)
    {
      this.type = type;
    }

    public Map getParameters()
    {
      return parameters;
    }

    public void setParameters(Map parameters)
    {
      this.parameters = parameters;
    }

    public String getParameter(final String name)
    {
      if (parameters == null)
      {
        return null;
      }

      String value = null;
      try
      {
        // A value that is not a String makes the cast fail; the catch prints the error and null is
        // returned, just as for a missing key.
        value = (String)parameters.get(name);
      }
      catch (final Exception e)
      {
        System.out.println("Failed to get parameter: '"+name+"' - "+e.toString());
      }

      return value;
    }

    public List getParameterValues(final String name, final String separator)
    {
      if (parameters == null)
      {
        return null;
      }

      List values = null;
      try
      {
        final String stringValues = (String)parameters.get(name);
        // A missing key returns null rather than an empty list, so templates can tell an absent
        // parameter from one with no values.
        if (stringValues == null)
        {
          return null;
        }
        
        values = new LinkedList();

        // The separator is treated as a set of delimiter characters and empty tokens are skipped:
        // "a,,b" with "," yields [a, b].
        final StringTokenizer tokenizer = new StringTokenizer(stringValues, separator);

        while (tokenizer.hasMoreTokens())
        {
          values.add(tokenizer.nextToken());
        }
      }
      catch (final Exception e)
      {
        System.out.println("Failed to get parameter: '"+name+"' - "+e.toString());

        // Any failure, such as a non-String value, yields null instead of a partly filled list.
        values = null;
      }

      return values;
    }
    
    public List getParameterValues(final String name)
    {
      // Uses a comma as the only delimiter.
      return getParameterValues(name, ",");
    }
  }

}
