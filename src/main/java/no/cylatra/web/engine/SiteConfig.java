package no.cylatra.web.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * The site map: the paths of the controllers, by language.
 */
public class SiteConfig {
	/** The language of the default path */
	private static final String DEFAULT_LANGUAGE = "null";
	/**
	 * A path registered a second time keeps the last controller.
	 */
	private static Map<String, Class<? extends Controller>> controllers = new HashMap<>();
	private static Map<Class<? extends Controller>, Map<String, String>> paths = new HashMap<>();

	/**
	 * Registers the paths of a controller, given as pairs of language and path. The language
	 * "null" is the default path.
	 */
	public static void register(Class<? extends Controller> controllerClass, String... languageAndPath) {
		Map<String, String> languages = paths.computeIfAbsent(controllerClass, key -> new HashMap<>());
		// The arguments are read in pairs, and an odd last argument is ignored.
		for (int i = 0; i + 1 < languageAndPath.length; i += 2) {
			languages.put(languageAndPath[i], languageAndPath[i + 1]);
			// Every path, the default one included, leads back to its controller.
			controllers.put(languageAndPath[i + 1], controllerClass);
		}
	}

	/** The controller of the path, or null. */
	public static Class<? extends Controller> getController(String path) {
		return controllers.get(path);
	}

	/** The path of the controller for the language, else its default path. */
	public static String getPath(Class<? extends Controller> controllerClass, String language) {
		// A controller that was never registered has no path, and the result is null.
		Map<String, String> languages = paths.getOrDefault(controllerClass, new HashMap<>());
		// For example, a controller registered only under "null" gives that path for language sv.
		return languages.getOrDefault(language, languages.get(DEFAULT_LANGUAGE));
	}
}
