package com.p92.sofia.test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.turbine.util.RunData;
import org.apache.turbine.util.parser.ParameterParser;

/**
 * A request with parameters, attributes and a session, and the Turbine RunData that the
 * transactions find under "turbineRundata".
 */
public class FakeRequest implements InvocationHandler {

  public final Map parameters = new HashMap();
  public final Map attributes = new HashMap();
  public final Map session = new HashMap();

  public static FakeRequest with(String[] namesAndValues) {
    FakeRequest fake = new FakeRequest();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      fake.parameters.put(namesAndValues[i], new String[] {namesAndValues[i + 1]});
    }
    fake.attributes.put("turbineRundata", proxy(RunData.class, fake));
    return fake;
  }

  public HttpServletRequest request() {
    return (HttpServletRequest) proxy(HttpServletRequest.class, this);
  }

  private static Object proxy(Class type, InvocationHandler handler) {
    return Proxy.newProxyInstance(FakeRequest.class.getClassLoader(), new Class[] {type}, handler);
  }

  public Object invoke(Object proxy, Method method, Object[] args) {
    String name = method.getName();
    if (method.getDeclaringClass() != HttpServletRequest.class && (name.equals("getString") || name.equals("setString"))) {
      if (name.equals("setString")) {
        parameters.put(args[0], new String[] {(String) args[1]});
      }
      String[] values = (String[]) parameters.get(args[0]);
      return values == null ? args[1] : values[0];
    } else if (name.equals("getParameter")) {
      String[] values = (String[]) parameters.get(args[0]);
      return values == null ? null : values[0];
    } else if (name.equals("getParameterValues")) {
      return parameters.get(args[0]);
    } else if (name.equals("getAttribute")) {
      return (method.getDeclaringClass() == HttpSession.class ? session : attributes).get(args[0]);
    } else if (name.equals("setAttribute")) {
      (method.getDeclaringClass() == HttpSession.class ? session : attributes).put(args[0], args[1]);
      return null;
    } else if (name.equals("getSession")) {
      return proxy(HttpSession.class, this);
    } else if (name.equals("getParameters")) {
      return proxy(ParameterParser.class, this);
    } else if (name.equals("getRequest")) {
      return request();
    }
    return null;
  }
}
