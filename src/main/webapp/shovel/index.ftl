<#ftl attributes={"content_type":"text/html; charset=UTF-8"}>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>doko</title></head>
<body>
<h1>doko</h1>
<form action="${app_path}/search.do" method="get">
<input type="text" name="q" size="40"> <input type="submit" value="Search">
</form>
</body>
</html>
