<#ftl attributes={"content_type":"text/xml; charset=UTF-8"}>
<#assign error=Request[exceptionKey]>
<?xml version="1.0" encoding="UTF-8"?>
<error><code>${error.errorCode?xml}</code><message>${(error.message!)?xml}</message></error>
