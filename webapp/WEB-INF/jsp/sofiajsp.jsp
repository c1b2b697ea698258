<%@ page extends="com.p92.sofia.jsp.SofiaJspBase" contentType="text/html; charset=UTF-8" import="com.p92.sofia.jsp.Context" %>
<% Context context = new Context(request); %>
<html>
<body>
<p class="nid"><%= context.getNid() %></p>
<p class="nmx"><%= nmx != null %></p>
<p class="q"><%= context.getString("q") %></p>
<a class="self" href="<%= context.makeUrl() %>">this page</a>
<a class="root" href="<%= context.alterNid("root").makeUrl() %>">root</a>
</body>
</html>
