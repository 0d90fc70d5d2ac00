<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${title}</h1>
[#if entry??]
<div id="entry">
<p><strong>${entry.name!?html}</strong> (${getString("country." + entry.country!"NO")}) <a href="${entry.homepage!?html}">${entry.homepage!?html}</a></p>
<p>${entry.message!?html}</p>
<a href="${path}:remove?id=${entry.id?c}">${getString("remove")}</a>
</div>
[/#if]
${form.render()}
</body>
</html>
