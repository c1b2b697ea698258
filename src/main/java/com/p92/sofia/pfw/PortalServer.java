package com.p92.sofia.pfw;

import java.io.File;
import java.util.Collections;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Starts the portal: Jetty on 127.0.0.1 serving the web application directory "webapp" (relative
 * to the working directory) under the context path "/sofia". The port is the first argument, 8080
 * when none is given.
 */
public class PortalServer {

  public static final String CONTEXT_PATH = "/sofia";

  /**
   * Starts a server and returns it running. Turbine's application root is set to the web
   * application directory ending with a separator, as SOFIA reads its files below it.
   */
  public static Server start(File webappDir, int port) throws Exception {
    Server server = new Server();
    SocketConnector connector = new SocketConnector();
    connector.setHost("127.0.0.1");
    connector.setPort(port);
    server.addConnector(connector);
    String root = webappDir.getCanonicalPath() + File.separator;
    WebAppContext context = new WebAppContext(root, CONTEXT_PATH);
    context.setInitParams(Collections.singletonMap("applicationRoot", root));
    server.setHandler(context);
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    start(new File("webapp"), port).join();
  }

}
