/*
 * Base for serializable resources with localized strings. getString tries a bundle named after the
 * concrete class, then Resources bundles up the package chain, then a controller: the parent
 * controller for a controller, and the conversation's controller for anything else.
 */
package no.cylatra.web.resources;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import no.cylatra.web.engine.Controller;
import no.cylatra.web.engine.Conversation;

public abstract class Resource implements Serializable {

    public String getString(String key) {
        // The key itself is the default.
        return getString(key, key);
    }

    public String getString(String key, String defaultValue) {
        if (key == null) {
            return null;
        }
        ResourceBundle bundle = loadBundle(getClass().getName());
        if (bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        String packageName = getClass().getPackage().getName();
        ResourceBundle packageBundle;
        do {
            // For package a.b.c this tries a.b.c.Resources, then a.b.Resources, and stops, since
            // the remaining name a has no dot.
            packageBundle = loadBundle(packageName + ".Resources");
            packageName = packageName.contains(".") ? packageName.substring(0, packageName.lastIndexOf(".")) : "";
        } while (!packageBundle.containsKey(key) && packageName.contains("."));
        if (packageBundle.containsKey(key)) {
            return packageBundle.getString(key);
        }
        if (Controller.class.isAssignableFrom(this.getClass())) {
            Controller controller = (Controller) this;
            if (controller.getParent() != null) {
                return controller.getParent().getString(key, defaultValue);
            } else {
                // A controller with no parent ends the chain with the default.
                return defaultValue;
            }
        } else {
            return Conversation.getController().getString(key, defaultValue);
        }
    }

    public static ResourceBundle loadBundle(String bundleName) {
        try {
            // Any failure yields an empty bundle, so callers need no null check.
            return ResourceBundle.getBundle(bundleName, Conversation.getLookupLocale(), UTF8Control.INSTANCE);
        } catch (Exception ex) {
            return new EmptyResourceBundle();
        }
    }

    public Object get(String key) {
        try {
            // Key title calls getTitle(); a null or empty key, a missing getter or a failing call
            // gives null.
            String getter = "get" + key.substring(0, 1).toUpperCase() + key.substring(1);
            Method method = this.getClass().getMethod(getter);
            return method.invoke(this);
        } catch (Exception ignored) {
        }
        return null;
    }
}
