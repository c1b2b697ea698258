package com.p92.sofia.util.ant.beanbuilder;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Ant task to generate basic Java beans. This task can parse multiple XML files
 * and generate beans for each found classes using provided Velocity templates.
 *
 *<p>
 * <B>Important notes:</B>
 * <UL compact>
 * <LI>Although this tool is generic enough to be used in other context, it is a tool from SOFIA
 * and it is recommended to be used in SOFIA applications only.
 * <LI>You may use this task only with a full SOFIA library, including the data type
 * implementation classes.
 * <LI>Data type implementations can be specified with properties in the SOFIA properties
 * file.
 * </UL>
 *</p>
 *
 */
public class BeanBuilderTask extends Task
{
  // The destination directory
  private String srcDir = null;

  // Attribute fileset value
  private List filesets = new LinkedList();

  // The application properties file
  private String properties = null;

  // The package name
  private String pack = null;

  // The template directory
  private String templateDir = null;

  // The name of the target file
  private String targetFilename = null;

  // The name of the template file that must be processed
  private String templateName = null;

  // Overwrite existing files or not.
  private boolean overwrite = true;


  public BeanBuilderTask()
  {
  }

  public void addFileset(final FileSet fs)
  {
    filesets.add(fs);
  }

  /**
   * The ant execute phase: generates the Java beans.
   * @throws BuildException In case there are any problems during the bean generation.
   */
  public void execute() throws BuildException
  {
    // The SOFIA properties file path can be specified either with the 'sofiaproperties'
    // project property or with the 'properties' attribute of the task.
    // The project property has priority.
    String prop = this.getProject().getProperty("sofiaproperties");

    // An empty 'sofiaproperties' project property counts as unset and falls back to the task
    // attribute.
    if((prop == null) || "".equals(prop))
    {
      prop = properties;
    }

    if((prop == null) || "".equals(prop))
    {
      throw new BuildException("Sofia properties not specified. Please set the 'properties' parameter.");
    }
    else
    {
      log("Using SOFIA propertiy file: "+prop);
    }

    BeanBuilder builder = null;
    try
    {
      // The constructor sets the JVM-wide properties.sofia system property and loads the Sofia
      // properties.
      builder = new BeanBuilder(prop);
    }
    catch (final Exception e)
    {
      throw new BuildException("Could not create Been Builder insance.", e);
    }

    // If the srcdir attribute is missing, setSrcDir throws IllegalArgumentException here, before
    // any fileset is scanned.
    builder.setSrcDir(srcDir);
    builder.setPackage(pack);
    builder.setTemplateDir(templateDir);
    
    builder.setTargetFileName(targetFilename);
    builder.setTemplateName(templateName);
    builder.setOverwrite(overwrite);

    FileSet fs = null;
    DirectoryScanner ds = null;
    File basedir = null;
    String[] files = null;
    File file = null;

    final Iterator it = filesets.iterator();
    while (it.hasNext())
    {
      fs = (FileSet)it.next();
      // Included file names are relative to the fileset's base directory, so they are joined with
      // it below.
      ds = fs.getDirectoryScanner(project);

      basedir = ds.getBasedir();
      files = ds.getIncludedFiles();

      for (int i=0; i<files.length; i++)
      {
        file = new File(basedir, files[i]);
        builder.addFile(file);
        log("Added file: "+file.getName());
      }
    }

    log("Processing XML files.");
    try
    {
      // Any exception from the build is printed and wrapped, so Ant reports the task as failed.
      builder.build();
    }
    catch (final Exception e)
    {
      e.printStackTrace();
      throw new BuildException("Failed to generate beans.", e);
    }
  }

  /**
   * Set the base directory of the source code where the generated source files will be copied into.
   * @param srcDir The base directory of the source code where the generated source files will be coppied into.
   */
  public void setSrcDir(final String srcDir)
  {
    this.srcDir = srcDir;
  }

  /**
   * Set the path and name of the SOFIA properties file.
   * @param properties The path and filename of the SOFIA properties file.
   */
  public void setProperties(final String properties)
  {
    this.properties = properties;
  }

  /**
   * Set the name of the package where the bean files will reside.
   * @param pack The name of the package. The package name can be empty or null,
   * in this case the package is not used.
   */
  public void setPackage(final String pack)
  {
    this.pack = pack;
  }

  /**
   * Set the template directory for the Velocity template files.
   * @param templateDir The absolute or relative path and filename of the directory.
   */
  public void setTemplateDir(final String templateDir)
  {
    this.templateDir = templateDir;
  }

  /**
   * This method manages the naming convention for the generated files.
   * @param targetFilename A String describing the target naming. It may contain the tokens
   * %N (the class name) and %n (the class name with a lower case first letter).
   */
  public void setTargetFileName(final String targetFilename)
  {
    this.targetFilename = targetFilename;
  }

  /**
   * Set the name of the template file that have to be used for generating the code.
   * @param templateName The name of the template file - may not contain the directory, for that use
   * the templateDir method.
   */
  public void setTemplateName(final String templateName)
  {
    this.templateName = templateName;
  }

  /**
   * Set true to overwrite existing files. Use a false to prevent overwriting
   * existing files.
   * @param overwrite True to allow overwriting existing classes.
   */
  public void setOverwrite(final boolean overwrite)
  {
    this.overwrite = overwrite;
  }
}
