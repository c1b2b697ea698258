package com.p92.sofia.util.ant.beanbuilder;

/**
 * Helper class for class and file naming functions. These functions are mainly
 * used in Velocity templates to format a correct file name, or to create bean method and field names
 * in a readable way.
 */
public class BeanNaming
{

  /**
   * Both tokens are case sensitive and are replaced with String.replaceAll. A '$' or '\' in a
   * class name is therefore read as a replacement group syntax.
   */
  public static final String CLASS_NAMING_NAME_PARAMETER = "%N";
  public static final String CLASS_NAMING_LOWERCASE_NAME_PARAMETER = "%n";

  private String naming;


  /**
   * Constructor.
   *
   * @param naming A String describing the target naming. It may contain the tokens
   * %N (the name) and %n (the name with a lower case first letter).
   */
  public BeanNaming(final String naming)
  {
    this.naming = naming;
  }

  /**
   * Returns the constant name for the attribute.
   * @param attributeName The name of the attribute.
   * @return The constant name.
   */
  public String getAttributeConstant(final String attributeName)
  {
    // Upper-cases the whole name with no underscores. For example, "firstName" gives "FIRSTNAME",
    // whereas formatConstant gives "FIRST_NAME".
    if (attributeName == null) return null;
    return attributeName.toUpperCase();
  }

  /**
   * Returns the bean method name for the attribute. For example it returns the setter
   * method name like setAttribute(String name).
   * @param attributeName The name of the attribute.
   * @return The bean method name.
   */
  public String getAttributeMethod(final String attributeName)
  {
    // Only the first character is upper-cased. For example, "name" gives "Name", used as in
    // setName or getName.
    if (attributeName == null) return null;
    if ("".equals(attributeName)) return "";

    final StringBuffer buf = new StringBuffer(attributeName);
    final char c = buf.charAt(0);
    buf.setCharAt(0, Character.toUpperCase(c));

    return buf.toString();
  }


  /**
   * Returns the variable name for the attribute.
   * @param attributeName The name of the attribute.
   * @return The variable name.
   */
  public String getAttributeVariable(final String attributeName)
  {
    // Upper-cases only the first character, exactly like getAttributeMethod.
    if (attributeName == null) return null;
    if ("".equals(attributeName)) return "";

    final StringBuffer buf = new StringBuffer(attributeName);
    final char c = buf.charAt(0);
    buf.setCharAt(0, Character.toUpperCase(c));

    return buf.toString();
  }


  /**
   * Same substitution as getTargetFileName, with everything from the first ".java" dropped. For
   * example, "%NBean.java" with "Person" gives "PersonBean". A pattern without tokens returns name
   * unchanged.
   */
  public String getClassName(final String name)
  {
    if (naming != null)
    {
      if ((naming.indexOf(CLASS_NAMING_NAME_PARAMETER) != -1) || (naming.indexOf(CLASS_NAMING_LOWERCASE_NAME_PARAMETER) != -1))
      {
        String result = naming.replaceAll(CLASS_NAMING_NAME_PARAMETER, name);
        result = result.replaceAll(CLASS_NAMING_LOWERCASE_NAME_PARAMETER, formatAttribute(name));
        int index = result.indexOf(".java");
        if (index != -1)
        {
          result = result.substring(0, index);
        }
        return result;
      }
    }
    else
    {
    	return name;
    }

    return name;
  }


  /**
   * Returns the name of the Java file which must be generated using the
   * class name <code>name</code>. The name of the file also follows the
   * naming convention of this class.
   *
   * @param name The name of the class.
   *
   * @return The name of the file where the class should be stored.
   */
  public String getTargetFileName(final String name)
  {
    if (naming != null)
    {
      if ((naming.indexOf(CLASS_NAMING_NAME_PARAMETER) != -1) || (naming.indexOf(CLASS_NAMING_LOWERCASE_NAME_PARAMETER) != -1))
      {
        // Here ".java" is kept. For example, "%nDao.java" with "Person" gives "personDao.java".
        String result = naming.replaceAll(CLASS_NAMING_NAME_PARAMETER, name);
        result = result.replaceAll(CLASS_NAMING_LOWERCASE_NAME_PARAMETER, formatAttribute(name));
        return result;
      }
    }
    else
    {
    	return name;
    }

    return name;
  }


  /**
   * Format the input string to be applied as a class name (class and interface names).
   *
   * @param str The input string.
   *
   * @return The class name.
   */
  public String formatClass(String str)
  {
    if (str == null) return null;
    if ("".equals(str)) return "";

    final StringBuffer buf = new StringBuffer(str);
    final char c = buf.charAt(0);
    buf.setCharAt(0, Character.toUpperCase(c));

    return buf.toString();
  }

  /**
   * Format the input string to be applied as an attribute name.
   *
   * @param str The input string.
   *
   * @return The attribute name.
   */
  public String formatAttribute(String str)
  {
    if (str == null) return null;
    if ("".equals(str)) return "";

    final StringBuffer buf = new StringBuffer(str);
    final char c = buf.charAt(0);
    buf.setCharAt(0, Character.toLowerCase(c));

    return buf.toString();
  }



  /**
   * Format an input string for constants. Converts a model-notation into a final
   * constant name.
   *
   * Example: modelConstant is converted to MODEL_CONSTANT.

   * @param str The model-notation string.
   *
   * @return The final constant name.
   *
   */
  public String formatConstant(String str)
  {
    if (str == null) return null;
    if ("".equals(str)) return "";

    // For example, "modelConstant" becomes "model_Constant" and then "MODEL_CONSTANT".
    final String ret = convertStringUnderscore(str).toUpperCase();

    return ret;
  }


  /**
   * Format an input string for scripts. Converts a model-notation into a final
   * script name.
   *
   * Example: ModelXML is converted to model_xml.
   *
   * @param str The model-notation string.
   *
   * @return The final script name. (mostly for XML, HTML, TXT files)
   *
   */
  public String formatScript(String str)
  {
    if (str == null) return null;
    if ("".equals(str)) return "";

    // For example, "ModelXML" becomes "Model_XML" and then "model_xml".
    final String ret = convertStringUnderscore(str).toLowerCase();


    return ret;
  }


  // Help function: inserts an underscore before each upper case letter that follows a lower case one
  private String convertStringUnderscore(String str)
  {
    // Strings shorter than three characters are returned as they are. For example, "aB" gets no
    // underscore.
    if (str.length() < 3) return str;

    final StringBuffer result = new StringBuffer();

    char c = str.charAt(0);
    boolean lowercase = Character.isLowerCase(c);
    result.append(c);

    for (int i=1; i<str.length(); i++)
    {
      c = str.charAt(i);
      // An underscore goes in only at a lowercase-to-uppercase step. For example, "XMLFile" gets
      // none, and a digit before an uppercase letter gets none.
      if (Character.isUpperCase(c) && lowercase)
      {
        result.append("_");
      }

      result.append(c);
      lowercase = Character.isLowerCase(c);

    }

    return result.toString();
  }

  // Test
  public static void main(String[] args)
  {
    String str = "convertThisText";
    BeanNaming naming = new BeanNaming("%N");

    System.out.println("---- "+str+" ----");
    System.out.println("FORMAT CLASS:     "+naming.formatClass(str));
    System.out.println("FORMAT ATTRIBUTE: "+naming.formatAttribute(str));
    System.out.println("FORMAT CONSTANT:  "+naming.formatConstant(str));
    System.out.println("FORMAT SCRIPT:    "+naming.formatScript(str));

    str = "ConvertThisText";
    System.out.println("---- "+str+" ----");
    System.out.println("FORMAT CLASS:     "+naming.formatClass(str));
    System.out.println("FORMAT ATTRIBUTE: "+naming.formatAttribute(str));
    System.out.println("FORMAT CONSTANT:  "+naming.formatConstant(str));
    System.out.println("FORMAT SCRIPT:    "+naming.formatScript(str));
  }

}
