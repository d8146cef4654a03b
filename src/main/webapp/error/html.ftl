<#ftl attributes={"content_type":"text/html; charset=UTF-8"}>
<#assign error=Request[exceptionKey]>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>doko: error ${error.errorCode?html}</title></head>
<body>
<h1 class="errorCode">Error ${error.errorCode?html}</h1>
<p class="message">${(error.message!)?html}</p>
</body>
</html>
