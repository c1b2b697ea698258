package com.p92.sofia.test;

import com.p92.sofia.pfw.PortalServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A browser of the portal web application, which is started once per test JVM on a free port of
 * 127.0.0.1. It keeps the cookies it is given, so its requests share a session, and follows
 * redirects with a GET.
 */
public class WebPortal {

  private static String base = null;

  private final Map cookies = new LinkedHashMap();

  /**
   * The address of the web application, e.g. "http://127.0.0.1:4711/sofia".
   */
  public static synchronized String base() throws Exception {
    if (base == null) {
      ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
      int port = socket.getLocalPort();
      socket.close();
      PortalServer.start(new File("webapp"), port);
      base = "http://127.0.0.1:" + port + PortalServer.CONTEXT_PATH;
    }
    return base;
  }

  /**
   * A browser logged in as the seeded administrator.
   */
  public static WebPortal admin() throws Exception {
    WebPortal admin = new WebPortal();
    admin.post("/portal", new String[] {"action", "SLoginUser", "username", "admin", "password", "admin"});
    return admin;
  }

  /**
   * Gets the path (below the web application, e.g. "/portal/nid/1") and gives the page.
   */
  public String get(String path) throws Exception {
    return request(path, null);
  }

  /**
   * Posts the form (names and values, sent as UTF-8) to the path and gives the page.
   */
  public String post(String path, String[] namesAndValues) throws Exception {
    StringBuffer form = new StringBuffer();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      form.append(i == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], "UTF-8"))
          .append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
    }
    return request(path, form.toString());
  }

  /**
   * The value of a cookie the application set, or null.
   */
  public String cookie(String name) {
    return (String) cookies.get(name);
  }

  private String request(String path, String form) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
    connection.setInstanceFollowRedirects(false);
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(60000);
    StringBuffer cookieHeader = new StringBuffer();
    for (Iterator i = cookies.entrySet().iterator(); i.hasNext();) {
      Map.Entry cookie = (Map.Entry) i.next();
      cookieHeader.append(cookieHeader.length() == 0 ? "" : "; ").append(cookie.getKey()).append('=')
          .append(cookie.getValue());
    }
    if (cookieHeader.length() > 0) {
      connection.setRequestProperty("Cookie", cookieHeader.toString());
    }
    if (form != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = connection.getOutputStream();
      out.write(form.getBytes("UTF-8"));
      out.close();
    }
    int status = connection.getResponseCode();
    List setCookies = (List) connection.getHeaderFields().get("Set-Cookie");
    if (setCookies != null) {
      for (Iterator i = setCookies.iterator(); i.hasNext();) {
        String setCookie = (String) i.next();
        String pair = setCookie.split(";")[0];
        cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
      }
    }
    if (status == 302) {
      String location = connection.getHeaderField("Location");
      return request(location.substring(location.indexOf(PortalServer.CONTEXT_PATH) + PortalServer.CONTEXT_PATH.length()), null);
    }
    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
    ByteArrayOutputStream page = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; in != null && (n = in.read(buffer)) > 0;) {
      page.write(buffer, 0, n);
    }
    if (status != 200) {
      throw new IllegalStateException("HTTP " + status + " for " + path + ": " + page.toString("UTF-8"));
    }
    return page.toString("UTF-8");
  }
}
