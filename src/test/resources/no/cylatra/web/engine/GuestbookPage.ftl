<html><head><title>${title}</title></head><body><p>${name!"nobody"} ${count} ${message}</p>${form.render()}
<p>${share} [#if day??]${day?string("yyyy-MM-dd")}[/#if]</p>${search.render()}</body></html>
