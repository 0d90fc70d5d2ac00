<html><head><title>${title}</title></head><body><p>${name!"nobody"} ${count} ${message}</p>${form.render()}</body></html>
