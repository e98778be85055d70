<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="v" uri="/velnetix-tags" %>
<html><body><div id="modules"><v:value from="store.xml"/></div></body></html>
