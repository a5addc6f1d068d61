/*
 * Spring MVC helpers with two jobs. One registers ISO-format date and time editors, plus a String
 * editor, on a WebDataBinder. The other scans a package for controller classes and lists their
 * request mappings. getInfo filters the scanned classes with an inline Filter, takes each class's
 * methods from getRequestMappingMethods, joins the class path and the method path through
 * createUrl, and returns UrlControllerInfo entries sorted by their compareTo.
 */
package com.velralio.nsp.common.web.spring.util;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.util.ClassFinder;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.Filter;
import com.velralio.nsp.common.util.MethodInfo;
import com.velralio.nsp.common.web.spring.CustomObjectEditor;

import java.beans.PropertyEditor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;

import org.springframework.beans.PropertyEditorRegistrar;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.RequestMapping;

public class ControllerUtils {

    /**
     * Each date and time type gets its own CustomObjectEditor, and all of them share one
     * Converters instance switched to ISO formats. The registrar is applied last.
     */
    public static void registerCustomDateEditor(WebDataBinder binder, PropertyEditorRegistrar propertyEditorRegistrar) throws ServletException {

        Converters converters = new Converters();
        converters.toIsoDateFormat();

        registerCustomEditor(binder, converters, Date.class);
        registerCustomEditor(binder, converters, Calendar.class);
        registerCustomEditor(binder, converters, Timestamp.class);
        registerCustomEditor(binder, converters, Time.class);
        registerCustomEditor(binder, converters, java.sql.Date.class);
        registerCustomEditor(binder, converters, Instant.class);
        registerCustomEditor(binder, converters, ZonedDateTime.class);
        registerCustomEditor(binder, converters, OffsetDateTime.class);

        // 文字列のTrimとサロゲートペア変換処理を追加する
        propertyEditorRegistrar.registerCustomEditors(binder);
    }

    /**
     * Wraps the converter that Converters returns for the class in a fresh editor, so each type is
     * parsed and printed by its own converter.
     */
    private static void registerCustomEditor(WebDataBinder binder, Converters converters, Class<?> clazz) {
        PropertyEditor propertyEditor = new CustomObjectEditor().setConverter(converters.getConverter(clazz));

        binder.registerCustomEditor(clazz, propertyEditor);
    }

    /**
     * Returns one entry for each RequestMapping method of every concrete controller class found
     * under the given package, sorted by UrlControllerInfo order.
     */
    public static List<UrlControllerInfo> getInfo(String packageName) {
        ClassFinder finder = new ClassFinder();

        finder.setFilter(new Filter<Class<?>>() {

            @Override
            public boolean select(Class<?> obj) {

                // 抽象クラスは対象外
                if (Modifier.isAbstract(obj.getModifiers())) {
                    return false;
                }

                Annotation[] annotations = obj.getAnnotations();
                for (Annotation annotation : annotations) {

                    // Only an annotation whose type is Controller itself matches here. An
                    // annotation that is merely meta-annotated with Controller does not.
                    if (annotation instanceof Controller) {
                        return true;
                    }

                    // RestControllerはアノテーションの型ではなく名前のみで判断する
                    if ("RestController".equals(annotation.annotationType().getSimpleName())) {
                        return true;
                    }

                }

                return false;
            }
        });

        List<Class<?>> classes = finder.findRecursive(packageName);

        List<UrlControllerInfo> list = CommonUtils.list();

        for (Class<?> clazz : classes) {

            RequestMapping requestMapping = clazz.getAnnotation(RequestMapping.class);

            // Only the first class-level path is used. A class without RequestMapping, or without
            // a path, gets an empty base, so createUrl returns the method path alone.
            String baseUrl = null;
            if (requestMapping != null) {
                baseUrl = CommonUtils.first(requestMapping.value());
            }

            if (baseUrl == null) {
                baseUrl = "";
            }

            List<Method> methods = getRequestMappingMethods(clazz);

            for (Method method : methods) {
                RequestMapping methodRequestMapping = method.getAnnotation(RequestMapping.class);
                MethodInfo methodInfo = method.getAnnotation(MethodInfo.class);

                // Only the first method-level path is kept. Of the other RequestMapping
                // attributes, only method and consumes are recorded.
                String partUrl = CommonUtils.first(methodRequestMapping.value());

                UrlControllerInfo info = new UrlControllerInfo();
                info.setMethod(methodRequestMapping.method());
                info.setType(clazz);
                info.setConsumes(methodRequestMapping.consumes());
                info.setMethodName(method.getName());

                info.setUrl(createUrl(baseUrl, partUrl));
                // Methods without MethodInfo leave comments null.
                if (methodInfo != null) {
                    info.setComments(methodInfo.comments());
                }

                list.add(info);
            }
        }

        // Orders by URL, then first HTTP method, class name, method name and first consumes value.
        Collections.sort(list);

        return list;
    }

    /**
     * Joins by plain concatenation with no separator added. "/user" and "/list" give "/user/list",
     * and "/user" and "list" give "/userlist". An empty base returns the option as is, even when
     * the option is null.
     */
    private static String createUrl(String base, String option) {

        if (CommonUtils.isEmpty(base)) {
            return option;
        }

        if (CommonUtils.isEmpty(option)) {
            return base;
        }

        return base + option;
    }

    /**
     * Collects public instance methods, inherited ones included, that carry RequestMapping
     * directly. equals, hashCode and getClass are skipped by name before the modifier and
     * annotation checks.
     */
    private static List<Method> getRequestMappingMethods(Class<?> clazz) {
        List<Method> list = CommonUtils.list();
        for (Method method : clazz.getMethods()) {

            if ("equals".equals(method.getName())) {
                continue;
            }
            if ("hashCode".equals(method.getName())) {
                continue;
            }
            if ("getClass".equals(method.getName())) {
                continue;
            }

            if (!Modifier.isPublic(method.getModifiers())) {
                continue;
            }

            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }

            RequestMapping requestMapping = method.getAnnotation(RequestMapping.class);
            if (requestMapping != null) {
                list.add(method);
            }
        }

        return list;
    }
}
