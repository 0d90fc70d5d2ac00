/*
 * Renders FreeMarker templates read from a UTF-8 stream, using one Configuration cached per lookup
 * locale from the current Conversation. render builds a Template with that cached config and
 * writes the processed context into a string. Each config uses square-bracket tags and a wrapper
 * that exposes public fields.
 */
package no.cylatra.web.tools;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import no.cylatra.web.engine.Conversation;

public class Freemarker {
    /**
     * Synchronized so concurrent requests can read and insert entries without corrupting the map,
     * though get and put remain separate calls.
     */
    private static Map<Locale,Configuration> configurations = Collections.synchronizedMap(new HashMap<>());

    public static Configuration getConfig(){
        Locale locale = Conversation.getLookupLocale();
        Configuration config = configurations.get(locale);
        if (config == null){
            // Two threads may both build a config for the same new locale, and the last put wins.
            config  = new Configuration();
            config.setTagSyntax(Configuration.SQUARE_BRACKET_TAG_SYNTAX);
            config.setURLEscapingCharset(StandardCharsets.UTF_8.name());
            config.setLocale(locale);
            config.setTemplateUpdateDelay(5);
            config.setLocalizedLookup(false);
            // Prints at most two decimals without grouping, so 1234.567 renders as 1234.57 and 3.0
            // as 3.
            config.setNumberFormat("0.##");
            DefaultObjectWrapper wrapper = new DefaultObjectWrapper(){
                @Override
                protected void finetuneMethodAppearance(Class clazz, Method m, BeansWrapper.MethodAppearanceDecision decision) {
                    // When a method and a bean property share a name, the property stays reachable
                    // instead of being hidden by the method.
                    decision.setMethodShadowsProperty(false);
                    super.finetuneMethodAppearance(clazz, m, decision);
                }
            };
            wrapper.setExposeFields(true);
            config.setObjectWrapper(wrapper);
            configurations.put(locale, config);
        }
        return config;
    }

    public static String render(String templateId, InputStream content, Object context) throws IOException, TemplateException {
        StringWriter result   = new StringWriter();
        // Closing the reader here also closes the caller's stream once processing ends or fails.
        try(Reader reader = new BufferedReader(new InputStreamReader(content, StandardCharsets.UTF_8.name()))){
            Template template = new Template(templateId, reader, getConfig());
            template.process(context, result);
        }
        return result.toString();
    }


}
