package no.cylatra.web.processors;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.regex.Pattern;

import javax.annotation.processing.AbstractProcessor;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

import no.cylatra.web.tools.Strings;

import org.apache.log4j.helpers.ISO8601DateFormat;

/**
 * Base class for annotation processors.
 */
public abstract class ProcessorBase extends AbstractProcessor {
	protected Pattern RESOURCEFILE = Pattern.compile("(.+?)_(.+).properties");
	protected ISO8601DateFormat ISO8601 = new ISO8601DateFormat();

	protected JavaFileObject createSourceFile(CharSequence name) throws IOException {
		return processingEnv.getFiler().createSourceFile(name);
	}
	
	protected void moveIfMisplaced(JavaFileObject f) throws IOException {
		String filename = f.toUri().toURL().getFile();
		if (filename.contains("/target/classes/")) {
			moveMisplacedGeneratedSource(filename);
		}
	}
	
	protected void moveMisplacedGeneratedSource(String misplaced) {
		processingEnv.getMessager().printMessage(Diagnostic.Kind.WARNING, "Moving" + misplaced + " to " + "/target/generated-sources/annotations/");
		try {
			Path source = Paths.get(misplaced);
			Path target = Paths.get(misplaced.replace("/target/classes/", "/target/generated-sources/annotations/"));
			Files.createDirectories(target.getParent());
			Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ex) {
			processingEnv.getMessager().printMessage(Diagnostic.Kind.WARNING, "Unable to move misplaced source file " + misplaced + ": " + Strings.fromException(ex));
		}
	}
	
	public void addGeneratedAnnotation(PrintWriter out) {
		String date = ISO8601.format(new Date());		
		out.append("@Generated(value = \"").append(this.getClass().getName()).append("\", date = \"").append(date).append("\")\n");
	}
}
