/*
 * Binds views to fields of an Activity or Fragment through a companion class, named after the
 * target's class with a $$ViewBinder suffix and loaded by reflection. Loaded binders are cached by
 * class name. bind picks the Finder that matches the source type; unbind calls the binder's unbind
 * and drops it from the cache.
 */
package lib.core.binding;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class Injector {

    private static final ActivityFinder ACTIVITY_FINDER = new ActivityFinder();
    private static final ViewFinder VIEW_FINDER = new ViewFinder();

    /**
     * Keyed by target class name; because unbind removes the entry, the next bind for that class
     * loads the binder by reflection again.
     */
    private static final Map<String, ViewBinder> binders = new LinkedHashMap<>();

    public static void bind(Activity target) {
        bindWithFinder(target, target, ACTIVITY_FINDER);
    }

    public static void bind(Fragment target, View source) {
        bindWithFinder(target, source, VIEW_FINDER);
    }

    private static void bindWithFinder(Object target, Object source, Finder finder) {
        String name = target.getClass().getName();

        try {
            ViewBinder viewBinder = binders.get(name);
            if (viewBinder == null) {
                // If no such class exists, the exception is printed and that target gets no
                // binding.
                Class<?> targetClass = Class.forName(name + "$$ViewBinder");
                viewBinder = (ViewBinder) targetClass.newInstance();
                binders.put(name, viewBinder);
            }

            if (viewBinder != null) {
                viewBinder.bind(target, source, finder);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void unbind(Object target) {
        String name = target.getClass().getName();
        ViewBinder viewBinder = binders.get(name);
        if (viewBinder != null) {
            viewBinder.unbind(target);
        }
        binders.remove(name);
    }

}
