<#ftl attributes={"content_type":"text/html; charset=UTF-8"}>
<#assign doko=JspTaglibs["/doko-tags"]>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>doko: ${(form.q!)?html}</title></head>
<body>
<form action="${app_path}/search.do" method="get">
<input type="text" name="q" size="40" value="${(form.q!)?html}"> <input type="submit" value="Search">
</form>
<p class="totalCount">${totalCount?c} hits</p>
<#if statuses??>
<ol start="${(offset + 1)?c}">
<#list statuses as status>
<li class="status" id="status-${status.statusId?c}">
<img src="${(status.senderProfileImagePath!)?html}" alt="" width="24" height="24">
<a href="${targetHost?html}/${(status.senderAccount!)?url('UTF-8')}">${(status.senderName!)?html}</a>
<span class="body"><@doko.autoFormat data=status.body/></span>
<span class="sentTime"><@doko.dateFormat date=status.sentTime/></span>
<span class="source">${(status.source!)?html}</span>
</li>
</#list>
</ol>
</#if>
<#if (page > 0)><a href="${app_path}/search.do?q=${form.escapedQ}&amp;page=${(page - 1)?c}">Previous</a></#if>
<#if (offset + count < totalCount)><a href="${app_path}/search.do?q=${form.escapedQ}&amp;page=${(page + 1)?c}">Next</a></#if>
</body>
</html>
