package com.p92.sofia.util.ant.beanbuilder;

import com.arvato.common.properties.Properties;
import com.p92.sofia.Sofia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * <P>
 * Bean generator class. This class parses the input XML files and generates Java bean source files from them.
 * The generator uses Velocity templates.
 * </P>
 *
 * <P>
 * <B>Note:</B> you must specify the destination directory
 * with the <code>setSrcDir</code> method, otherwise the build method will
 * throw an exception.
 * </P>
 *
 * <P>
 * <B>Important:</B><BR>
 * The SOFIA property file is necessary because it holds the parameters that map
 * the data types to Java classes, and these parameters must be known
 * before the build process starts.
 * </P>
 *
 */
public class BeanBuilder
{

  // Constants for Velocity context
  public static final String CTX_CLASSES = "classes";
  public static final String CTX_CLASS = "class";
  public static final String CTX_CLASSNAME = "classname";
  public static final String CTX_DATE = "date";
  public static final String CTX_ATTRIBUTES = "attributes";
  public static final String CTX_IMPORTS = "imports";
  public static final String CTX_NAMING = "naming";
  public static final String CTX_PACKAGE = "package";
  public static final String CTX_LOCALES = "locales";
  public static final String CTX_ATTRIBUTE_LOCALES = "attributeLocales";
  public static final String CTX_APPLICATION_PROPERTIES = "properties";
  public static final String CTX_RANDOMIZER = "randomizer";

  // Locale properties
  public static final String PROPERTY_LOCALES = "sofia.locales";
  public static final String PROPERTY_ATTRIBUTE_LOCALES = "sofia.attribute.locales";

  public static final String DEFAULT_LOCALE_KEYWORD = "default";


  // The destination directory
  private File targetDir;

  // The properties of the application
  private Properties sofiaProperties;

  // The list for the Classes generated
  private List classes;

  // The list for the source files to process
  private List files;

  // The package name
  private String pack;

  // The template directory
  private String templateDir;

  // The name of the target file
  private String targetFileName;

  // The name of the template file that must be processed
  private String templateName;

  // Set true to overwrite existing files.
  private boolean overwrite;

  // The output path for the processed file
  private File packageDirectory;


  // Property blocks
  public static final String PROPERTY_GROUP_VELOCITY = "velocity";


  // Data type property key prefix
  public static final String PROPERTY_TYPES = "defaultOMS.types";


  /**
   * The Sofia properties are loaded here, in the constructor, so the data type mappings exist
   * before build runs. targetDir stays null until setSrcDir is called, and build refuses to run
   * without it.
   */
  public BeanBuilder(final String sofiaProperties) throws Exception
  {
    classes = new ArrayList();
    files = new ArrayList();
    overwrite = true;
    this.initProperties(sofiaProperties);
    this.targetDir = null;
  }

  /**
   * Read and initialize the SOFIA properties.
   * @param propertyFileName The full path and filename of the SOFIA properties file.
   */
  private void initProperties(final String propertyFileName)
  {
    // This must come before Sofia.getProperties(), which reads the file named by this JVM-wide
    // system property.
    System.setProperty("properties.sofia", propertyFileName);
    sofiaProperties = Sofia.getProperties();
  }

  /**
   * Initialize the Velocity template engine.
   */
  private void initVelocity() throws Exception
  {
    try
    {
      // Templates are read and files written as UTF-8. The loader path comes from templateDir, so
      // setTemplateDir must be called before build.
      final java.util.Properties properties = new java.util.Properties();
      properties.setProperty("input.encoding", "UTF-8");
      properties.setProperty("output.encoding", "UTF-8");
      properties.setProperty("file.resource.loader.path", getTemplateDir());
      properties.setProperty("velocimacro.library", "CodeBuilderMacros.vm");
      Velocity.init(properties);
    }
    catch (final Exception e)
    {
      System.out.println("Failed to initialize Velocity.");
      e.printStackTrace();
      throw e;
    }
  }

  public void build() throws Exception
  {
    if (targetDir == null)
    {
      throw new IllegalArgumentException("Destination directory not specified. Please set it to an exixting directory before trying to build classes.");
    }


    File file = null;
    XMLLoader loader = null;

    // Each XML file is parsed with the data type mappings found under the defaultOMS.types prefix.
    // The classes from all files are collected into one list.
    for (int i=0; i<files.size(); i++)
    {
      file = (File)files.get(i);
      System.out.println("Reading file: " + file.getName());
      loader = new XMLLoader(file, sofiaProperties.getSubProperties(PROPERTY_TYPES));
      classes.addAll(loader.getClasses());
    }

    // Try to identify the destination directory
    packageDirectory = getPackageDirectory();
    // A package such as "com.x.beans" becomes targetDir/com/x/beans. Without a package, beans are
    // written straight into targetDir.
    if (packageDirectory != null)
    {
      System.out.println("Using package: " + pack);
      packageDirectory = new File(targetDir, packageDirectory.getPath());
    }
    else
    {
      System.out.println("Package not used.");
      packageDirectory = targetDir;
    }
    System.out.println("Directory: " + packageDirectory.getPath());
    packageDirectory.mkdirs();

    ClassBean bean = null;
    for (int i=0; i<classes.size(); i++)
    {
      bean = (ClassBean)classes.get(i);
      // A failure in one class is printed and the loop moves on to the next. build does not throw
      // for it.
      try
      {
        generateClass(bean);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each entry is a ';'-separated list of tokens. An all-lowercase token is the language, an
   * all-uppercase token is the country, and "default" marks the default locale. For example,
   * "de;DE;default" gives Locale("de","DE") as the default. Duplicate entries collapse in the set.
   * If several entries are marked default, the last one wins. A token that does not change case,
   * such as digits, is taken as the language.
   */
  private List getLocales(final String propertyName)
  {
    final String[] localeStrings = Sofia.getProperties().getStringArray(propertyName);
    final Set locales = new HashSet();

    Locale locale = null;
    Locale defaultLocale = null;

    for (int i=0; i<localeStrings.length; i++)
    {
      final StringTokenizer st = new StringTokenizer(localeStrings[i], ";");
      String languageCode = "";
      String countryCode = "";
      boolean isDefault = false;
      String token = null;
      while (st.hasMoreTokens())
      {
        token = st.nextToken();

        if (DEFAULT_LOCALE_KEYWORD.equals(token))
        {
          isDefault = true;
        }
        else if (token.equals(token.toLowerCase()))
        {
          // The language is lower cased
          languageCode = token;
        }
        else if (token.equals(token.toUpperCase()))
        {
          // The country is upper cased
          countryCode = token;
        }

      }

      locale = new Locale(languageCode, countryCode);
      if (isDefault)
      {
        defaultLocale = locale;
      }
      locales.add(locale);
    }

    // This also fails when the property is empty. generateClass calls this for each class, so that
    // class fails and build carries on with the next.
    if (defaultLocale == null)
    {
      throw new IllegalStateException("There is no default locale defined, use sofia.locales property.");
    }

    // The default locale always comes first
    final Locale[] localeList = new Locale[locales.size()];
    // The array was sized before the default was removed, so default plus the remaining locales
    // fill it exactly. The locales after the first come in HashSet order, which is unspecified.
    localeList[0] = defaultLocale;
    locales.remove(defaultLocale);

    int idx = 0;
    final Iterator i = locales.iterator();
    while (i.hasNext())
    {
      idx++;
      localeList[idx] = (Locale)i.next();
    }

    return Arrays.asList(localeList);
  }

  private void generateClass(final ClassBean bean) throws Exception
  {
    // Velocity is initialised again for every generated class.
    this.initVelocity();

    final VelocityContext context = new VelocityContext();
    final BeanNaming naming = new BeanNaming(targetFileName);

    context.put(CTX_CLASSES, classes);
    context.put(CTX_CLASS, bean);
    context.put(CTX_CLASSNAME, bean.getName());
    context.put(CTX_DATE, new Date().toString());
    context.put(CTX_ATTRIBUTES, bean.getAttributes());
    context.put(CTX_IMPORTS, bean.getImports());
    context.put(CTX_NAMING, naming);
    context.put(CTX_PACKAGE, pack);
    context.put(CTX_LOCALES, getLocales(PROPERTY_LOCALES));
    context.put(CTX_ATTRIBUTE_LOCALES, getLocales(PROPERTY_ATTRIBUTE_LOCALES));
    context.put(CTX_APPLICATION_PROPERTIES, sofiaProperties);
    context.put(CTX_RANDOMIZER, new Randomizer());

    // The file name comes from the naming pattern. For example, "%NBean.java" with class "Person"
    // gives "PersonBean.java".
    final File beanFile = new File(packageDirectory, naming.getTargetFileName(bean.getName()));

    // An existing file is kept only when overwrite is false. Otherwise it is replaced.
    if (beanFile.exists() && !overwrite)
    {
      System.out.println("File: " + beanFile.getName() + " already exists. Can NOT overwrite...");
    }
    else
    {
      System.out.println("Building class: " + bean.getName() + " -> " + beanFile.getName());

      final FileOutputStream fos = new FileOutputStream(beanFile);
      final Writer out = new OutputStreamWriter(fos, "UTF-8");
      try
      {
        // templateName is resolved by Velocity's file loader against templateDir.
        final Template velocityTemplate = Velocity.getTemplate(templateName);
        velocityTemplate.merge(context, out);

        out.flush();
      }
      finally
      {
        // Closing the writer also closes the underlying FileOutputStream.
        out.close();
      }
    }
  }

  private File getPackageDirectory()
  {
    // A null or empty package means no package subdirectory.
    if ((pack == null) || "".equals(pack))
    {
      return null;
    }

    final String packageDir = pack.replace('.', File.separatorChar);
    final File dir = new File(packageDir);

    return dir;
  }

  private InputStream getTemplateInput(final String templateName) throws IOException, FileNotFoundException
  {
    if ((templateName != null) && !("".equals(templateName)))
    {
      InputStream in = null;
      System.out.println("Loading template: " + templateName);

      if (templateDir != null)
      {
        final File dir = new File(templateDir);
        final File template = new File(dir, templateName);

        if (template.exists())
        {
          in = new FileInputStream(template);
          return in;
        }
        else
        {
          System.out.println("Template not found: " + template.getPath());
        }
      }

      System.out.println("Trying to load template '" + templateName + " with classloader...");
      final ClassLoader cl = this.getClass().getClassLoader();

      final Package pack = this.getClass().getPackage();
      String packageName = pack.getName();
      packageName = packageName.replace('.', '/');

      in = cl.getResourceAsStream(packageName + "/" + templateName);

      if (in != null)
      {
        return in;
      }

      throw new FileNotFoundException("Can not find template '"
                                       + templateName
                                       + " in '"
                                       + templateDir
                                       + "' neither with the classloader. Please check your configuration!");
    }
    else
    {
      throw new IllegalArgumentException("Template name can not be empty.");
    }
  }

  /**
   * The source file to process. Note that this (and the filesets)
   * accept an XML file only.
   * @param file An existing source file
   */
  public void addFile(final File file)
  {
    // A null file is rejected at once rather than failing later in build.
    if (file != null)
    {
      files.add(file);
    }
    else
    {
      throw new IllegalArgumentException("The file can not be null. Please add a valid file.");
    }
  }

  /**
   * Adds every given file with addFile.
   * @param files The source files to process.
   */
  public void setFiles(final File[] files)
  {
    // A null array is ignored. The files are appended to those already added and do not replace
    // them.
    if (files != null)
    {
      for (int i=0; i<files.length; i++)
      {
        this.addFile(files[i]);
      }
    }
  }

  public File[] getFiles()
  {
    final File[] filearray = new File[files.size()];
    return (File[])files.toArray(filearray);
  }

  /**
   * The path of the destination directory.
   */
  public String getSrcDir()
  {
    if (targetDir == null)
    {
      return null;
    }
    return targetDir.getPath();
  }

  /**
   * @param srcdir
   *          The path of the destination directory.
   */
  public void setSrcDir(final String srcdir)
  {
    // A null path is rejected. An empty string is accepted here.
    if (srcdir != null)
    {
      targetDir = new File(srcdir);
    }
    else
    {
      throw new IllegalArgumentException("Destination directory can not be null");
    }
  }

  public String getPackage()
  {
    return pack;
  }

  public void setPackage(final String pack)
  {
    this.pack = pack;
  }

  public String getTemplateDir()
  {
    return templateDir;
  }

  public void setTemplateDir(final String templateDir)
  {
    this.templateDir = templateDir;
  }

  public String getTargetFileName()
  {
    return targetFileName;
  }

  public void setTargetFileName(final String targetFileName)
  {
    this.targetFileName = targetFileName;
  }

  public String getTemplateName()
  {
    return templateName;
  }

  public void setTemplateName(final String templateName)
  {
    this.templateName = templateName;
  }

  public boolean isOverwrite()
  {
    return overwrite;
  }

  public void setOverwrite(final boolean overwrite)
  {
    this.overwrite = overwrite;
  }
}
