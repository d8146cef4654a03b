<#ftl attributes={"content_type":"application/json; charset=UTF-8"}>
<#assign error=Request[exceptionKey]>
{"error": {"code": "${error.errorCode?json_string}", "message": "${(error.message!)?json_string}"}}
