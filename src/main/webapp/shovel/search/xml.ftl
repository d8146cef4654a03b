<#ftl attributes={"content_type":"text/xml; charset=UTF-8"}>
<?xml version="1.0" encoding="UTF-8"?>
<search q="${(form.q!)?xml}" page="${page?c}" offset="${offset?c}" count="${count?c}" totalCount="${totalCount?c}">
<#list statuses![] as status>
  <status>
    <id>${status.statusId?c}</id>
    <body>${(status.body!)?xml}</body>
    <sentTime>${status.sentTime?c}</sentTime>
    <source>${(status.source!)?xml}</source>
    <senderName>${(status.senderName!)?xml}</senderName>
    <senderAccount>${(status.senderAccount!)?xml}</senderAccount>
    <senderProfileImage>${(status.senderProfileImagePath!)?xml}</senderProfileImage>
  </status>
</#list>
</search>
