<#ftl attributes={"content_type":"application/json; charset=UTF-8"}>
{"q": "${(form.q!)?json_string}", "page": ${page?c}, "offset": ${offset?c}, "count": ${count?c}, "totalCount": ${totalCount?c},
 "statuses": [<#list statuses![] as status>
  {"id": "${status.statusId?c}",
   "body": "${(status.body!)?json_string}",
   "sentTime": ${status.sentTime?c},
   "source": "${(status.source!)?json_string}",
   "senderName": "${(status.senderName!)?json_string}",
   "senderAccount": "${(status.senderAccount!)?json_string}",
   "senderProfileImage": "${(status.senderProfileImagePath!)?json_string}"}<#sep>,</#sep></#list>]}
