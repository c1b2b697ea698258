package com.p92.sofia.oms.tool;

import com.arvato.common.properties.Properties;
import com.arvato.common.properties.PropertiesManager;
import com.arvato.common.util.CSVLineParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Imports CSV files into OM Module database.
 * <br>
 * Commands are executed using JDBC insert (replace) commands.<br>
 * <br>
 * Limitation: <br>
 * - generation number is built from the current date (years since 2005) and the time of day<br>
 * <br>
 * <br>
 * Usage: java CSVImporter [arguments] propertyFileName<br>
 * where arguments can be:<br>
 * -h hostAddress<br>
 * -P hostPort<br>
 * -n databaseName<br>
 * -u username<br>
 * -p password
 */
public class CSVImporter
{
  // --- Constants -----------------------------------------------

  public static final String DEFAULT_PROPERTY_FILE_PATH = "./importer.properties";
  public static final String DEFAULT_DB_HOST = "localhost";
  public static final String DEFAULT_DB_PORT = "3306";
  /**
   * An empty database name gives a JDBC URL that ends in "/", with no database name after it.
   */
  public static final String DEFAULT_DB_NAME = "";
  /**
   * With an empty user, initDB connects with the URL alone and the password is not passed.
   */
  public static final String DEFAULT_DB_USER = "";
  public static final String DEFAULT_DB_PASSWORD = "";
  public static final String DEFAULT_ENCODING = "UTF-8";
  public static final char DEFAULT_SEPARATOR = ';';
  public static final char DEFAULT_QUOTATION = '"';
  
  public static final String PROPERTY_TABLES = "tables";
  public static final String PROPERTY_TABLE = "table";
  public static final String PROPERTY_RESET_URL = "resetURL";
  
  public static final String ARGUMENT_DB_HOST = "-h";
  public static final String ARGUMENT_DB_PORT = "-P";
  public static final String ARGUMENT_DB_NAME = "-n";
  public static final String ARGUMENT_DB_USER = "-u";
  public static final String ARGUMENT_DB_PASSWORD = "-p";
  public static final String ARGUMENT_HELP1 = "--help";
  public static final String ARGUMENT_HELP2 = "-?";
  public static final String ARGUMENT_ENCODING = "-e";
  public static final String ARGUMENT_SEPARATOR = "-s";
  public static final String ARGUMENT_QUOTATION = "-q";
  public static final String ARGUMENT_IGNORE_INVALID_LINES = "-i";
  public static final String ARGUMENT_GENERATION_NUMBER = "-g";
  public static final String ARGUMENT_IGNORE_OPTIMIZATION = "-o";
  
  /**
   * Loaded by name in initDB; it must be on the class path or initDB fails with
   * ClassNotFoundException.
   */
  public static final String JDBC_DRIVER = "org.gjt.mm.mysql.Driver";
  
  // --- Fields --------------------------------------------------
  
  /** Path of property file to load */
  protected String propertyFilePath;
  /** Properties */
  protected Properties properties;
  /** Configurations for imported tables (Key: id, Element: CSVImporterTable objects */
  protected Map    tables;

  /** Host address of the database server */
  protected String dbHost = DEFAULT_DB_HOST;
  /** Network port of Database server */
  protected String dbPort = DEFAULT_DB_PORT;
  /** Database name to import files to */
  protected String dbName = DEFAULT_DB_NAME;
  /** User to use for connection */
  protected String dbUser = DEFAULT_DB_USER;
  /** Password for connecting */
  protected String dbPassword = DEFAULT_DB_PASSWORD;
  
  /** Character encoding of the CSV files for reading */
  protected String encoding = DEFAULT_ENCODING;
  /** Separation character of columns in CSV files */
  protected char separator = DEFAULT_SEPARATOR;
  /** Quotation character of fields in CSV files */
  protected char quotation = DEFAULT_QUOTATION;
  /** Unique generation number */
  protected String generationNumber;
  /** Connection object */
  protected Connection conn;
  /** Message hooks to report current status */
  protected MessageHook messageHook = new MessageHook();
  
  /** If this flag is set to true, invalid lines in csv file will be ignored. */
  protected boolean ignoreInvalidLines = false;
  /** If this flag is set to true, optimization of modified tables will be ignored. */
  protected boolean ignoreOptimization = false;
  
  /** Number of row which currently processed. */
  protected int rowCounter;
  
  // --- Properties methods --------------------------------------
  public String getPropertyFilePath()
  {
    return this.propertyFilePath;
  }

  public void setPropertyFilePath(String propertyFilePath)
  {
    // Null and "" are rejected, so readPropertyFile always has a path to check.
    if (propertyFilePath == null)
      throw new IllegalArgumentException("Parameter 'propertyFilePath' must not be null.");
    if ("".equals(propertyFilePath))
      throw new IllegalArgumentException("Parameter 'propertyFilePath' must not be empty.");
    this.propertyFilePath = propertyFilePath;
  }
    
  // --- Constructor ---------------------------------------------
  
  /**
   * Parameterless constructor.
   */
  public CSVImporter()
  {    
  }

  // --- Public methods ------------------------------------------
  
  /**
   * Loads properties from properties file to members.<br>
   *
   */
  protected void readPropertyFile()
  {
    messageHook.info("Parsing property file...");
    File file = new File(this.getPropertyFilePath());
    // Checked first, so a missing file fails with its path in the message before the properties
    // library is called.
    if (! file.exists())
      throw new IllegalArgumentException("Property file '" + this.getPropertyFilePath() + "' does not exist.");
        
    this.properties = PropertiesManager.getPropertiesByLocator(
        "csvImporter",
        "text:file://" + this.getPropertyFilePath());    
  }

  /**
   * Creates the config data structure for tables which will be imported.
   * @throws IOException
   */
  protected void initTablesToImport() throws IOException
  {
    // The listed order is not kept: tables go into a HashMap, whose iteration order in doIt and
    // cleanUpGeneration is unspecified.
    String[] tableNames = this.properties.getStringArray(PROPERTY_TABLES);
    // An empty list aborts before a generation number is made or a connection is opened.
    if (tableNames.length == 0)
      throw new IllegalStateException("There is no table to import in property file.");
          
    this.tables = new  HashMap(tableNames.length);
    
    for (int i = 0; i < tableNames.length; i++)
    {
      String tableName = tableNames[i];
      Properties tableProperties = this.properties.getSubProperties(PROPERTY_TABLE + "." + tableName);
      // A name listed twice gives one entry; the later CSVImporterTable replaces the earlier one.
      this.tables.put(tableName, new CSVImporterTable(this, tableName, tableProperties));
    }
  }
  
  /**
   * Initializes database connection.
   * @return Created connection.
   * @throws ClassNotFoundException
   * @throws SQLException
   */
  protected Connection initDB()
      throws ClassNotFoundException, SQLException
	{
    Class.forName(JDBC_DRIVER);
    String jdbcUrl = "jdbc:mysql://" + this.getDbHost() + ":" + this.getDbPort() + "/" + this.getDbName();
    Connection conn;
    // A null or empty user connects with the URL alone; the password is then never sent.
    if (this.getDbUser() == null || "".equals(this.getDbUser()))
      conn = DriverManager.getConnection(jdbcUrl);
    else
      conn = DriverManager.getConnection(jdbcUrl, this.getDbUser(), this.getDbPassword());

    return conn;
  }
      
  /**
   * Defines unique number.<br>
   * Format: YMDT<br>
   * Y: year as a character, a(2005), b(2006) and so on<br>
   * M: month as a character<br>
   * D: day of month as a character<br>
   * T: milliseconds of the current day
   */
  protected void createGenerationNumber()
  {
    // A number set with -g or setGenerationNumber is kept as is; only when none is set is one
    // built from the clock.
    if (this.generationNumber == null)
    {
      String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
      Calendar calendar = new GregorianCalendar();
      // Index into the 52 letters: 2005 gives 'a' and 2056 gives the last letter 'Z'; from 2057 on
      // charAt throws StringIndexOutOfBoundsException.
      int year = calendar.get(Calendar.YEAR) - 2005;
      // Calendar months are 0-based, so January gives 'a' and December gives 'l'.
      int month = calendar.get(Calendar.MONTH);
      // Days run from 1 to 31, so this letter is 'b' to 'F' and is never 'a'.
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      // Milliseconds since midnight UTC, not zero-padded, so the length varies; Y, M and D come
      // from the default time zone. Example: year index 1, month 2, day 15 and 36000000 ms give
      // "bcp36000000".
      long second = System.currentTimeMillis() % (24 * 60 * 60 * 1000);
  
      StringBuffer gn = new StringBuffer();
      gn.append(characters.charAt(year));
      gn.append(characters.charAt(month));
      gn.append(characters.charAt(day));
      gn.append(second);
      this.generationNumber = gn.toString();
    }
    messageHook.info("Generation number: " + this.generationNumber);
  }
  
  /**
   * Imports the CSV files into database.
   * All old records will be removed from DB tables of imported object models.
   * All imported records will have id with same generation number.
   * @throws Exception
   */
  public void doIt() throws Exception
  {
    messageHook.info("CSV Importer v1.0");
    long time = System.currentTimeMillis();
    // Order matters: tables need the loaded properties, and the generation number must exist
    // before any row id is built from it.
    this.readPropertyFile();
    this.initTablesToImport();
    this.createGenerationNumber();
    conn = null;
    try
    {
	    // If connecting fails, conn stays null and the catch below skips the cleanup.
	    conn = this.initDB();
	    
	    // Import tables
	    Iterator tableIterator = this.tables.values().iterator();
	    while (tableIterator.hasNext())
	    {
	      CSVImporterTable table = (CSVImporterTable) tableIterator.next();
	      this.importTable(table);
	    }
	    
	    // Remove old data from DB
	    this.cleanUpGeneration(true);
	    
	    time = System.currentTimeMillis() - time;
	    messageHook.info("Finished importing, elapsed time: " + time + "ms.");    
    }
    catch (Exception e)
    {
      if (conn != null)
      {
        // Deletes only this run's rows, including those already committed in 100-row batches, then
        // rethrows.
        this.cleanUpGeneration(false);
        conn.close();
      }
      throw e;
    }
    conn.close();
    
    // Reached only on success; reset failures are logged, not thrown.
    callResetURL();
  }
  
  
  
  private void callResetURL()
  {
		String urlProp = properties.getString(PROPERTY_RESET_URL, null);
		if ( urlProp != null )
		{
			URL url = null;
			HttpURLConnection httpConn = null;
			try 
			{
				messageHook.info("Module reseting (on server) is started.");
				url = new URL(urlProp);
				
			    httpConn = (HttpURLConnection) url.openConnection();
			    // With output enabled, HttpURLConnection sends a POST; the body is the text "GET".
			    httpConn.setDoOutput(true);
			    httpConn.connect();

			    Writer w = new PrintWriter(new OutputStreamWriter(httpConn.getOutputStream()));
			    w.write("GET\n");
			    w.flush();
			    w.close();
			    
			    StringWriter sw = new StringWriter();
			    int byteValue = 0;
			    // Each byte becomes the char with the same value (0 to 255), so multi-byte text in
			    // the response is not decoded.
			    while ((byteValue = httpConn.getInputStream().read()) != -1) 
			    {
			    	sw.write(byteValue);
			    }
			    messageHook.info( sw.toString() );
			    
			    httpConn.disconnect();
			} 
			catch (MalformedURLException e) 
			{
				messageHook.error("Unable to reset modules on server: " + e.getMessage());
			} 
			catch (IOException e) 
			{
				messageHook.error("Unable to reset modules on server: " + e.getMessage());
			}
			finally
			{
				if (httpConn != null)
					httpConn.disconnect();
			}
		}		
  }
  
  /**
   * Removes data from database tables.
   * If others is true, it removes all data which does not belong to this generation. Otherwise just the data of this generation.
   * @param others
   * @throws SQLException 
   */
  protected void cleanUpGeneration(boolean others) throws SQLException
  {
    // Used for the optimize commands; each delete uses its own prepared statement.
    Statement stat = conn.createStatement();
    
    // Get list of database table names ; it must be a SET, because we do not want to clean up the same values table more times!
    Set dbTableNames = new HashSet();
    Iterator tableIterator = this.tables.values().iterator();
    while (tableIterator.hasNext())
    {
      CSVImporterTable table = (CSVImporterTable) tableIterator.next();
      // The DB table name comes from the OM class, not from the table id, so several imported
      // tables can map to one DB table.
      dbTableNames.add("om_value_" + table.omClassName);
    }    
    
    // Cleaning up old data ; delete and optimize
    Iterator dbTableNameIterator = dbTableNames.iterator();
    while (dbTableNameIterator.hasNext())
    {
      String dbTableName = (String) dbTableNameIterator.next();
      if (others)
        messageHook.info("Removing older generations' data from table '" + dbTableName + "'...");
      else
        messageHook.info("Removing wrong data from table '" + dbTableName + "'...");
      StringBuffer sql = new StringBuffer("delete from ");
      sql.append(dbTableName).append(" where om_object ");
      // true keeps this generation and deletes everything else; false deletes only this
      // generation.
      if (others)
        sql.append("not ");
      sql.append("like ?");
      PreparedStatement deleteStat = conn.prepareStatement(sql.toString());
      // Ids are built as generation number + "_" + primary key (see getIdFromPKValue), so this
      // pattern matches the rows of this generation.
      deleteStat.setString(1, this.generationNumber + "\\_%");
      deleteStat.executeUpdate();
      deleteStat.close();
      if (! this.ignoreOptimization)
      {
        messageHook.info("Optimizing table '" + dbTableName + "'...");
        // Runs once per DB table, after its delete; -o skips it.
        stat.executeUpdate("optimize table " + dbTableName);
      }
    }
    stat.close();
  }

  /**
   * Imports a complete table.<br>
   * Creates insert (replace) sql statement then sets each value of the statement by looping over the records of the CSV file.
   * @param table
   * @throws Exception
   */
  protected void importTable(CSVImporterTable table)
    throws Exception
  {
    // Each dot printed below stands for 100 counted rows.
    messageHook.print(2, "Importing table '" + table + "' ('.' = 100 rows):");
    
    // Read file
    CSVLineParser parser = table.getParser();
    
    // Skip first line
    parser.readLine();
    
    // Perpare sql statement for insert
    int counter = 0;
    PreparedStatement ps = null;
    try
    {
	    String sql = table.getPreparedStatementSQL();
	    // One prepared statement is reused for every row of this table.
	    ps = this.conn.prepareStatement(sql);
	    
	    // From here on commits are manual: rows are committed in batches, and the rollback in the
	    // catch undoes only the rows since the last commit.
	    this.conn.setAutoCommit(false);
	    String[] line = parser.readLine();
	    while (line != null)
	    {
	      // Lines parsed into zero fields are skipped; they are neither counted nor committed.
	      if (line.length > 0)
	      {
		      // Perform import of row
		      try
		      {
		        // Passed as the row number: the header is line 1, so with counter 0 the first data
		        // row is 2.
		        this.importTableRow(table, counter + 2, line, ps);
		        // Skipped on IgnoreRowException, so ignored rows are not counted; rows let through
		        // by -i in importTableRow are counted.
		        counter++;
		      }
		      catch (IgnoreRowException ex) 
		      {
		        // Just ignore the exception 
		      }
	        
		      // Progress message
		      if (counter % 100 == 0)
		      {
		        // Runs whenever counter is a multiple of 100 after a line, including 0, and again
		        // while ignored rows leave counter unchanged.
		        messageHook.print(2, ".");
		        conn.commit();
		      }
	      }
	      line = parser.readLine();
	    }
	    // Commits the last partial batch before auto-commit is restored.
	    this.conn.commit();
	    this.conn.setAutoCommit(true);    
	    parser.reset();
	    ps.close();
	    messageHook.println(2, "ok, " + counter + " row(s) imported.");
    }
    catch (Exception e)
    {
      if (ps != null)
        ps.close();
      conn.rollback();
      conn.setAutoCommit(true);
      // counter + 2 is the line after the last counted row.
      messageHook.error("Exception occured at line " + (counter + 2) + ".");
      throw e;
    }
  }
  
  /**
   * Thrown while filling a row to drop it; importTable catches it, does not count the row and goes
   * on with the next line.
   */
  public static class IgnoreRowException extends Exception
  {
  }
  
  /**
   * Use this method to get the aktual value of row counter.
   * @return
   */
  public int getRowCounter()
  {
    // Row number in the CSV file (header = 1) of the row being imported.
    return rowCounter;
  }

  /**
   * Sets actual value of row counter.
   * @param rowCounter
   */
  protected void setRowCounter(int rowCounter)
  {
    this.rowCounter = rowCounter;
  }
  
  /**
   * Executes the insert (replace) sql statement for one record. 
   * Sets all values of the statement by looping over the conversion array. 
   * Calls row handlers if any.
   * @param table
   * @param rowCounter
   * @param row
   * @param ps
   * 	PreparedStatement
   * @throws Exception 
   */
  protected void importTableRow(CSVImporterTable table, int rowCounter, String[] row, PreparedStatement ps)
    throws Exception
  {
    try
    {
      // Set before the handlers run, so they can read it through getRowCounter.
      setRowCounter(rowCounter);
    
      // Row handler method
      table.populatePreparedStatement(ps, row);
      
      // Perform insert (or replace)
      ps.executeUpdate();
    }
    catch (SQLException e)
    {
      // Without -i the first bad row aborts the table import; with -i the row is logged and still
      // counted.
      if (! this.ignoreInvalidLines)
        throw e;
      messageHook.warn("SQLException has been thrown at line " + rowCounter + " with message: " + e.getMessage());
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      if (! this.ignoreInvalidLines)
        throw e;
      messageHook.warn("ArrayIndexOutOfBoundsException has been thrown at line " + rowCounter + " with message: " + e.getMessage());
    }
  }
  
  // --- Properties methods --------------------------------------

  /**
   * Calculates full id with generation number from the primary key value of the row.
   * 
   * @param pkValue
   *            Primary key value
   * @return Full id with generation number
   * 
   * @see #getGenerationNumber()
   */
  public String getIdFromPKValue(String pkValue)
  {
    // Example: generation "bcp36000000" and primary key "42" give "bcp36000000_42";
    // cleanUpGeneration matches on this prefix.
    StringBuffer sb = new StringBuffer(this.generationNumber);
    sb.append("_").append(pkValue);
    return sb.toString();
  }

  /**
   * Returns the actual generation number.
   * 
   * @return Generation number
   */
  public String getGenerationNumber()
  {
    return generationNumber;
  }

  /**
   * Sets a generation number.
   * 
   * @param gn
   *            Generation number
   */
  public void setGenerationNumber(String gn)
  {
    // To take effect it must be set before doIt, because createGenerationNumber keeps any value
    // already set.
    this.generationNumber = gn;
  }

  // --- Properties methods --------------------------------------
  
  /**
   * Returns the host address of the database server.
   * @return String
   */
  public String getDbHost()
  {
    return dbHost;
  }
  /**
   * Sets the host address of the database server.
   * @param dbHost
   * 	host address
   */
  public void setDbHost(String dbHost)
  {
    this.dbHost = dbHost;
  }
  /**
   * Returns the network port of the database server.
   * @return String
   */
  public String getDbPort()
  {
    return dbPort;
  }
  /**
   * Sets the network port of the database server.
   * @param dbPort
   * 	the port number
   */
  public void setDbPort(String dbPort)
  {
    this.dbPort = dbPort;
  }
  /**
   * Returns database name to import files to
   * @return String
   */
  public String getDbName()
  {
    return dbName;
  }
  /**
   * Sets the database name to import files to
   * @param dbName
   * 	the database name
   */
  public void setDbName(String dbName)
  {
    this.dbName = dbName;
  }
  /**
   * Returns the user name to use for connection
   * @return String
   */
  public String getDbUser()
  {
    return dbUser;
  }
  /**
   * Sets the user name to use for connection
   * @param dbUser
   * 	the user name
   */
  public void setDbUser(String dbUser)
  {
    this.dbUser = dbUser;
  }
  /**
   * Returns the password to use for connection
   * @return String
   */
  public String getDbPassword()
  {
    return dbPassword;
  }
  /**
   * Sets the password to use for connection
   * @param dbPassword
   * 	the password
   */
  public void setDbPassword(String dbPassword)
  {
    this.dbPassword = dbPassword;
  }
  /**
   * Returns the character encoding of the csv file to read
   * @return String
   */
  public String getEncoding()
  {
    return encoding;
  }
  /**
   * Sets the character encoding of the csv file to read
   * @param encoding
   * 	the encoding of the source files
   */
  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }
  /**
   * Returns the separation character of the values in the csv file
   * @return char
   */
  public char getSeparator()
  {
    return separator;
  }
  /**
   * Sets the separation character of the values in the csv file
   * @param separator
   * 	the value separator char
   */
  public void setSeparator(char separator)
  {
    this.separator = separator;
  }
  /**
   * Returns the quotation character of the fields in the csv file
   * @return char
   */
  public char getQuotation()
  {
    return quotation;
  }
  /**
   * Sets the quotation character of the fields in the csv file
   * @param quotation
   * 	the quotation char
   */
  public void setQuotation(char quotation)
  {
    this.quotation = quotation;
  }
  
  public MessageHook getMessageHook()
  {
    return this.messageHook;
  }

  public void setMessageHook(MessageHook messageHook)
  {
    this.messageHook = messageHook;
  }

  public boolean getIgnoreInvalidLines()
  {
    return this.ignoreInvalidLines;
  }

  public void setIgnoreInvalidLines(boolean ignoreInvalidLines)
  {
    this.ignoreInvalidLines = ignoreInvalidLines;
  }

  public boolean getIgnoreOptimization()
  {
    return this.ignoreOptimization;
  }

  public void setIgnoreOptimization(boolean ignoreOptimization)
  {
    this.ignoreOptimization = ignoreOptimization;
  }

  /**
   * Parses arguments and returns a configured CSV importer object
   * @param args
   * 	the arguments from the command line
   */
  protected static CSVImporter parseArguments(String[] args)
  {
    CSVImporter importer = new CSVImporter();
    // Used unless a non-option argument is given; the last such argument wins.
    String propertyFilePath = DEFAULT_PROPERTY_FILE_PATH;
    //the meaning of i is very important, so do not use inside foreach loop
    for (int i = 0; i < args.length; i++)
    {
      String arg = args[i];
      try
      {
        if (ARGUMENT_DB_HOST.equals(arg))
        {
          // Value options take the next argument through ++i; if it is missing, args[++i] throws
          // and the catch below reports it.
          importer.setDbHost(args[++i]);
        }
        else if (ARGUMENT_DB_PORT.equals(arg))
        {
          importer.setDbPort(args[++i]);
        }
        else if (ARGUMENT_DB_NAME.equals(arg))
        {
          importer.setDbName(args[++i]);
        }
        else if (ARGUMENT_DB_USER.equals(arg))
        {
          importer.setDbUser(args[++i]);
        }
        else if (ARGUMENT_DB_PASSWORD.equals(arg))
        {
          importer.setDbPassword(args[++i]);
        }
        else if (ARGUMENT_HELP1.equals(arg) || ARGUMENT_HELP2.equals(arg))
        {
          printUsage();
          // null tells main to do nothing.
          return null;
        }
        else if (ARGUMENT_ENCODING.equals(arg))
        {
          importer.setEncoding(args[++i]);
        }
        else if (ARGUMENT_SEPARATOR.equals(arg))
        {
          String value = args[++i];
          // The two characters backslash and t select a tab; otherwise only the first character is
          // used.
          if ("\\t".equals(value))
            importer.setSeparator('\t');
          else
            importer.setSeparator(value.charAt(0));
        }
        else if (ARGUMENT_QUOTATION.equals(arg))
        {
          String value = args[++i];
          importer.setQuotation(value.charAt(0));
        }
        else if (ARGUMENT_IGNORE_INVALID_LINES.equals(arg))
        {
          importer.setIgnoreInvalidLines(true);
        }
        else if (ARGUMENT_GENERATION_NUMBER.equals(arg))
        {
          importer.setGenerationNumber(args[++i]);
        }
        else if (ARGUMENT_IGNORE_OPTIMIZATION.equals(arg))
        {
          importer.setIgnoreOptimization(true);
        }
        else
        {
        	// Any argument not recognised, even one starting with '-', is taken as the property
        	// file path.
        	propertyFilePath = arg;
        }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        // i has already moved past the end, so args[i-1] is the option itself. Example: for
        // {"-u"}, i is 1 and args[0] is "-u".
        System.err.println("Argument '" + args[i-1] + "' has no value.");
        printUsage();
        return null;
      }
    } 
    importer.setPropertyFilePath(propertyFilePath);
    // Only the command-line path gets console output; other callers keep the default MessageHook
    // unless they set one.
    importer.setMessageHook(new ConsoleMessageHook());
    return importer;
  }
  
  /**
   * Shows the console usage information.
   */
  public static void printUsage()
  {
    System.out.println("Usage: CSVImporter [OPTIONS] propertyFileName");
    System.out.println("Options:");
    System.out.println("    -?, --help          : display this message and exit");
    System.out.println("    -h host             : host address of the database, default is '" + DEFAULT_DB_HOST + "'");
    System.out.println("    -P port             : port number to use for DB connection, default is '" + DEFAULT_DB_PORT + "'");
    System.out.println("    -n name             : name of database to connect to, default is '" + DEFAULT_DB_NAME + "'");
    System.out.println("    -u user             : user for DB connection, default is '" + DEFAULT_DB_USER + "'");
    System.out.println("    -p password         : password for DB connection, default is '" + DEFAULT_DB_PASSWORD + "'");
    System.out.println("    -e encoding         : character encoding of source files, default is '" + DEFAULT_ENCODING + "'");
    System.out.println("    -s separatorChar    : column separator character of source CSV files, default is '" + DEFAULT_SEPARATOR + "', use '\\t' for tab");
    System.out.println("    -q quotationChar    : column quotation character of source CSV files, default is '" + DEFAULT_QUOTATION + "'");
    System.out.println("    -i                  : ignore invalid lines (invalid lines will be ignored without stopping the import process)");
    System.out.println("    -g generationNumber : forces a generation number (use it carefully!)");
    System.out.println("    -o                  : ignores DB table optimization");    
  }
  
  /**
   * Callable as class runner.
   * @param args
   */
  public static void main(String[] args)
  {
    // null after help or a missing option value; nothing is imported then.
    CSVImporter importer = parseArguments(args);
    if (importer != null)
    {
	    try
	    {
	    	importer.doIt();
	    }
	    catch (NullPointerException npe)
	    {
	      // A NullPointerException's message may be null, so only the trace is printed.
	      npe.printStackTrace();
	    } 
	    catch (Exception e)
	    {
	      System.err.println(e.getMessage());
	      e.printStackTrace();
	    }    
    }
  }
}
