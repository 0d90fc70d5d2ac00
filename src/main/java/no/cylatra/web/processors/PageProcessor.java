/*
 * Gathers per-language routes for Page-annotated classes and generates a servlet listener that
 * registers them at startup. For each annotated class, process looks in the directories holding
 * its source, both in the generated-source output and on the source path, for properties files
 * named after the class. It stores each file's path value in pagemap under the class and language,
 * and puts the annotation's path under a null language. pagemap persists across rounds, and only
 * the final round writes SitemapRegistrator from it.
 */
package no.cylatra.web.processors;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Stream;

import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;
import javax.tools.FileObject;
import javax.tools.JavaFileObject;
import javax.tools.StandardLocation;

import no.cylatra.web.annotations.Page;
import no.cylatra.web.tools.Strings;

@SupportedAnnotationTypes("no.cylatra.web.annotations.Page")
@SupportedSourceVersion(SourceVersion.RELEASE_8)
public class PageProcessor extends ProcessorBase {
	/**
	 * Maps a controller class name to its routes, keyed by language code, or null for the
	 * annotation's route.
	 */
	private Map<String, Map<String, String>> pagemap = new HashMap<>();

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
		try {
			for (Element elem : roundEnv.getElementsAnnotatedWith(Page.class)) {
				String controllerClass = elem.asType().toString();
				// A class in the default package has no dot, so substring(0, -1) throws and the
				// outer catch reports it.
				String packageName = controllerClass.substring(0, controllerClass.lastIndexOf("."));
				String controllerClassSimpleName = elem.getSimpleName().toString();
				Page page = elem.getAnnotation(Page.class);
				
				// Look in the filers source output
				try {
					FileObject source = processingEnv.getFiler().getResource(StandardLocation.SOURCE_OUTPUT, packageName, controllerClassSimpleName + ".java");
					try (Stream<Path> paths = Files.list(Paths.get(source.toUri()).getParent())) {
						paths.forEach(path -> {
							// The lazy first group ends at the first underscore:
							// Home_en.properties yields Home and en, but My_Page_nb.properties
							// yields My, so class My_Page gets no match.
							Matcher matcher = RESOURCEFILE.matcher(path.getFileName().toString());
							if (matcher.matches() && controllerClassSimpleName.equals(matcher.group(1))) {
								addToPagemap(controllerClass, matcher.group(2), path, page);
							}
						});
					}
				} catch (Exception ignored) {
				}
				try {
					// A language found in both locations is put twice, and the source path value,
					// read second, wins.
					FileObject source = processingEnv.getFiler().getResource(StandardLocation.SOURCE_PATH, packageName, controllerClassSimpleName + ".java");
					try (Stream<Path> paths = Files.list(Paths.get(source.toUri()).getParent())) {
						paths.forEach(path -> {
							Matcher matcher = RESOURCEFILE.matcher(path.getFileName().toString());
							if (matcher.matches() && controllerClassSimpleName.equals(matcher.group(1))) {
								addToPagemap(controllerClass, matcher.group(2), path, page);
							}
						});
					}
				} catch (Exception ignored) {
				}

				if (page != null && !"".equals(page.path())) {
					getRoutesForController(controllerClass).put(null, page.path());
				}
			}
			// Returning false in earlier rounds leaves the annotation unclaimed and holds off
			// generation until every round's classes are in pagemap.
			if (!roundEnv.processingOver()) {
				return false;
			}
			JavaFileObject sourceFile = createSourceFile("SitemapRegistrator");
			try (PrintWriter out = new PrintWriter(sourceFile.openWriter())) {
				writePageMap(out);
			}
			moveIfMisplaced(sourceFile);
			return true;
		} catch (Exception ex) {
			// This is reported only as a warning, so compilation carries on.
			processingEnv.getMessager().printMessage(Diagnostic.Kind.WARNING, "Processing failed: " + Strings.fromException(ex));
		}
		return false;
	}

	/**
	 * Writes one register call per controller with language and path alternating, e.g.
	 * register(a.Home.class, "en", "/home", "nb", "/hjem"); a null key becomes the quoted text
	 * null, and controller order follows HashMap iteration.
	 */
	private void writePageMap(PrintWriter out) {
		out.append("import javax.servlet.annotation.WebListener;\n");
		out.append("import javax.servlet.ServletContextListener;\n");
		out.append("import javax.servlet.ServletContextEvent;\n");
		out.append("import javax.annotation.Generated;\n");
		out.append("import static no.cylatra.web.engine.SiteConfig.register;\n\n");
		addGeneratedAnnotation(out);
		out.append("@WebListener\n");
		out.append("public class SitemapRegistrator implements ServletContextListener {\n");
		out.append("\tpublic void contextInitialized(ServletContextEvent sce) {\n");
		for (String controllerClass : pagemap.keySet()) {
			StringBuilder routes = new StringBuilder();
			for (Map.Entry<String, String> l2p : pagemap.get(controllerClass).entrySet()) {
				if (routes.length() > 0) {
					routes.append(", ");
				}
				routes.append("\"").append(l2p.getKey()).append("\", \"").append(l2p.getValue()).append("\"");
			}
			out.append("\t\tregister(").append(controllerClass).append(".class, ").append(routes.toString()).append(");\n");
		}
		out.append("\t}\n\n");
		out.append("\tpublic void contextDestroyed(ServletContextEvent sce) {\n");
		out.append("\t}\n\n");
		out.append("}");
	}

	/**
	 * An unreadable file adds no entry, and a file without a path value falls back to the
	 * annotation's path.
	 */
	private void addToPagemap(String controllerClass, String language, Path resourcePath, Page page) {
		Map<String, String> routes = getRoutesForController(controllerClass);
		try (InputStream source = Files.newInputStream(resourcePath)) {
			Properties bundle = new Properties();
			bundle.load(source);
			routes.put(language, bundle.getProperty("path", page != null ? page.path() : null));
		} catch (IOException ignored) {
		}
	}

	/**
	 * Creates the inner map on first use, so callers can put into it directly.
	 */
	private Map<String, String> getRoutesForController(String controllerClass) {
		Map<String, String> routes = pagemap.get(controllerClass);
		if (routes == null) {
			routes = new HashMap<>();
			pagemap.put(controllerClass, routes);
		}
		return routes;
	}

}
