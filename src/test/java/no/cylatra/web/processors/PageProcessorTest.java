/*
 * Compiles a small page source with PageProcessor as the annotation processor. It then loads the
 * generated SitemapRegistrator from the output folder and runs it as a ServletContextListener. The
 * test checks that both the @Page path and the localized path from a matching Home_no.properties
 * file map to the controller in SiteConfig, and that the path for locale no is the localized one.
 */
package no.cylatra.web.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.ServletContextListener;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.Test;

import no.cylatra.web.engine.SiteConfig;

public class PageProcessorTest {
	@Test
	public void writesSitemapRegistrator() throws Exception {
		Path sources = Files.createTempDirectory("sources");
		Path classes = Files.createTempDirectory("classes");
		Files.createDirectories(sources.resolve("site"));
		Path home = Files.write(sources.resolve("site/Home.java"), ("package site;\n@no.cylatra.web.annotations.Page(path = \"/home\")\n"
				+ "public class Home extends no.cylatra.web.engine.Controller {\n}\n").getBytes(StandardCharsets.UTF_8));
		// Found through -sourcepath next to the class; it gives path=/hjem for locale no.
		Files.write(sources.resolve("site/Home_no.properties"), "path=/hjem\n".getBytes(StandardCharsets.UTF_8));

		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StandardJavaFileManager files = compiler.getStandardFileManager(null, null, StandardCharsets.UTF_8);
		// The test's own class path lets the source see the annotation and Controller, and -d
		// sends the generated classes to a folder the loader below can read.
		JavaCompiler.CompilationTask task = compiler.getTask(null, files, null, Arrays.asList("--release", "8", "-sourcepath", sources.toString(),
				"-d", classes.toString(), "-classpath", System.getProperty("java.class.path")), null, files.getJavaFileObjects(home.toFile()));
		task.setProcessors(Collections.singletonList(new PageProcessor()));
		assertTrue(task.call());

		// The parent is the test's class loader, so the generated class and this test resolve
		// SiteConfig to the same class and share its registrations.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toUri().toURL() }, getClass().getClassLoader())) {
			((ServletContextListener) loader.loadClass("SitemapRegistrator").newInstance()).contextInitialized(null);
			assertEquals("site.Home", SiteConfig.getController("/home").getName());
			assertEquals("site.Home", SiteConfig.getController("/hjem").getName());
			assertEquals("/hjem", SiteConfig.getPath(SiteConfig.getController("/home"), "no"));
		}
	}
}
