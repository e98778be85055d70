<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="v" uri="/velnetix-tags" %>
<html><body>
<div id="value"><v:value from="store.xml"/></div>
<div id="escaped"><v:value from="store.xml" escape="true"/></div>
<div id="hidden"><v:hidden javaName="store.name"/></div>
<div id="messages"><v:errorAndMessage js="showMessages"/><v:errorAndMessage js="again"/></div>
<div id="xslt"><v:xslt xml="store.xml" js="render"/></div>
<div id="page"><v:page property="store.data"/></div>
</body></html>
