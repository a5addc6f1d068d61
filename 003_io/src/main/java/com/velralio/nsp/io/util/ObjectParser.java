/*
 * Builds a JSON description of a class's structure by reflection, starting from its binary name.
 * parse loads the class, and toJson wraps what getInheritedClassJson returns. That method puts
 * superclass fields ahead of the class's own declared fields, and getFieldJson recurses through it
 * into object-typed and generic element types. Each key is a short type prefix from PREFIX_MAP, an
 * underscore and a name, all worked out by ObjectInfo from reflected type strings; fields carrying
 * @Attribute also get an "attribute" object. Pieces are joined as text: each key-value ends in a
 * comma that the enclosing builder strips before closing its brace, and a per-thread set of
 * classes stops recursion on cyclic field types.
 */
package com.velralio.nsp.io.util;

import com.velralio.nsp.common.util.JsonConverter;
import com.velralio.nsp.io.component.annotation.Attribute;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public final class ObjectParser {

    /**
     * Leading words of Class.toString(), which verifyType uses to tell classes from interfaces.
     */
    private static final String TYPE_CLASS = "class";
    private static final String TYPE_INTERFACE = "interface";
    /**
     * getType(Class) returns this for null or abstract classes, and getInheritedClassJson stops
     * climbing superclasses when a type text contains it.
     */
    private static final String TYPE_OBJECT = "Object";
    private static final String TYPE_MAP = "Map";
    private static final String TYPE_UNKNOWN = "Unknown";
    private static final String TYPE_ENUM = "Enum";
    private static final String TYPE_LIST = "List";

    /**
     * Matched against Field.toString(). Its modifier text puts static right before final, so only
     * fields that are both are excluded.
     */
    private static final String EXCLUDE_STATIC_FIELD = "static final";
    /**
     * Matched against Class.toGenericString(). Interfaces read "abstract interface" and do not
     * match.
     */
    private static final String EXCLUDE_ABSTRACT_CLASS = "abstract class";
    /**
     * String.valueOf gives this for a null field value, which is then written as an empty value.
     */
    private static final String STRING_NULL = "null";

    /**
     * Keys written by getWithAttributeJson inside the "attribute" object, plus the key for enum
     * constant lists.
     */
    private static final String ATTRIBUTE = "attribute";
    private static final String ATTRIBUTE_DISPLAYNAME = "displayName";
    private static final String ATTRIBUTE_DEFAULTVALUE = "defaultValue";
    private static final String ATTRIBUTE_DESCRIPTION = "description";
    private static final String ENUM_FIELDS = "enumFields";

    /** Maps type names to their key prefixes, kept sorted by type name. */
    private static final TreeMap<String, String> PREFIX_MAP = new TreeMap<>();

    static {
        // Primitive and boxed numbers share "n", text types "s" and booleans "b". Lookups use the
        // last dotted segment of a type name, and ObjectInfo.set writes "o" for any name not in
        // the map.
        PREFIX_MAP.put("int", "n");
        PREFIX_MAP.put("short", "n");
        PREFIX_MAP.put("long", "n");
        PREFIX_MAP.put("char", "s");
        PREFIX_MAP.put("float", "n");
        PREFIX_MAP.put("double", "n");
        PREFIX_MAP.put("boolean", "b");

        PREFIX_MAP.put("Integer", "n");
        PREFIX_MAP.put("Short", "n");
        PREFIX_MAP.put("Long", "n");
        PREFIX_MAP.put("Float", "n");
        PREFIX_MAP.put("Double", "n");
        PREFIX_MAP.put("Boolean", "b");
        PREFIX_MAP.put("Character", "s");
        PREFIX_MAP.put("String", "s");
        PREFIX_MAP.put("BigDecimal", "n");
        PREFIX_MAP.put("Number", "n");

        // List and Map also match collection class names through their last camel-case word, so
        // ArrayList gets "a". Unknown marks nested generics.
        PREFIX_MAP.put("Object", "s");
        PREFIX_MAP.put("List", "a");
        PREFIX_MAP.put("Map", "m");
        PREFIX_MAP.put("Unknown", "w");
        PREFIX_MAP.put("Enum", "e");
    }

    /** The classes whose fields are being described on this thread; one reached again is given as {}. */
    private static final ThreadLocal<Set<Class<?>>> DESCRIBING = ThreadLocal.withInitial(HashSet::new);

    private ObjectParser() {
    }

    /**
     * Names starting "[L" are JVM array names such as "[Lcom.x.Item;". The element class is
     * described, and "a" is inserted at index 2, just after the opening {", so "o_Item" becomes
     * "ao_Item". An empty or null name gives an empty string.
     */
    public static String parse(final String className)
        throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InstantiationException {
        if (StringUtils.isEmpty(className)) {
            return "";
        }
        StringBuilder jsonStr = new StringBuilder();
        if (className.startsWith("[L")) {
            String type = className.substring(2, className.length());
            String classNameWithoutArrayStr =
                type.lastIndexOf(";") == type.length() - 1 ? type.substring(0, type.length() - 1) : type;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(toJson(loadClass(classNameWithoutArrayStr)));
            stringBuilder.insert(2, PREFIX_MAP.get("List"));
            jsonStr.append(stringBuilder.toString());
        } else {
            jsonStr.append(toJson(loadClass(className)));
        }
        return jsonStr.toString();
    }

    /**
     * Tries the thread's context class loader first and falls back to Class.forName when that
     * loader cannot find the name. The cast is unchecked, so T is whatever the caller assigns.
     */
    public static <T> Class<T> loadClass(final String className)
        throws ClassNotFoundException {

        try {
            return (Class<T>)Thread.currentThread().getContextClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            return (Class<T>)Class.forName(className);
        }
    }

    /**
     * If getInheritedClassJson found a field holding one of the class's own interfaces, that
     * field's key-value is used as it is. Otherwise the merged fields become the value of the
     * class key, e.g. {"o_Item":{"n_count":""}}.
     */
    private static <T> String toJson(final Class<T> clazz)
        throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InstantiationException {

        StringBuilder classJson = new StringBuilder();
        classJson.append("{");

        ObjectInfo clazzObjectInfo = new ObjectInfo(clazz);

        String jsonValue = getInheritedClassJson(clazzObjectInfo);

        if (clazzObjectInfo.getHasImplements()) {
            classJson.append(jsonValue);
        } else {
            classJson.append(toKeyValue(clazzObjectInfo.getKeyWithPrefix(), jsonValue));
        }

        // toKeyValue ends each pair with a comma, so when a pair was appended, the last comma here
        // is that one.
        int classJsonCommaIndex = classJson.lastIndexOf(",");
        if (classJsonCommaIndex != -1) {
            classJson.deleteCharAt(classJsonCommaIndex);
        }
        classJson.append("}");

        return classJson.toString();
    }

    /**
     * Describes only fields declared on clazz itself, because getInheritedClassJson merges in the
     * inherited ones. Fields without a type (static final or synthetic) are skipped.
     */
    private static <T> String toFieldsJson(Class<T> clazz)
        throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InstantiationException {

        // A field of the class's own type, or any cycle, leads back here: its fields are not
        // described again.
        if (!DESCRIBING.get().add(clazz)) {
            return "{}";
        }
        StringBuilder fieldsJson = new StringBuilder();
        fieldsJson.append("{");

        Field[] fields = clazz.getDeclaredFields();

        try {
            for (Field field : fields) {
                ObjectInfo fieldObjectInfo = new ObjectInfo(field);

                if (StringUtils.isNotEmpty(fieldObjectInfo.getOType())) {
                    fieldsJson.append(getFieldJson(fieldObjectInfo, clazz));
                }
            }
        } finally {
            // Removed in finally so that a later, non-nested call on this thread can describe the
            // class again, even after an exception.
            DESCRIBING.get().remove(clazz);
        }

        // A class with no usable fields gives "{}".
        int fieldJsonCommaIndex = fieldsJson.lastIndexOf(",");
        if (fieldJsonCommaIndex != -1) {
            fieldsJson.deleteCharAt(fieldJsonCommaIndex);
        }
        fieldsJson.append("}");

        return fieldsJson.toString();
    }

    /**
     * If a declared field's type name equals one of the class's directly implemented interfaces,
     * only that field is described, and hasImplements is set for toJson; for example, class Box
     * implements Shape with a field Shape inner. Otherwise superclass fields come first, then the
     * class's own.
     */
    private static <T> String getInheritedClassJson(ObjectInfo objectInfo)
        throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InstantiationException {

        Type[] types = objectInfo.getClazz().getGenericInterfaces();

        for (Type type : types) {
            // Fields are read again for each interface. The first interface, in declaration order,
            // that has a matching field wins.
            Field[] fields = objectInfo.getClazz().getDeclaredFields();

            for (Field field : fields) {
                ObjectInfo fieldObjectInfo = new ObjectInfo(field);

                if (type.getTypeName().equals(fieldObjectInfo.getOType())) {
                    StringBuilder fieldJson =
                        new StringBuilder(getFieldJson(fieldObjectInfo, objectInfo.getClazz()));
                    objectInfo.setHasImplements(true);
                    return fieldJson.toString();
                }
            }
        }

        String appendSuperClassJson = "";

        // oType holds the superclass type: "Object" for a null or abstract superclass and
        // "java.lang.Object" for a direct Object subclass, so the walk stops at each of these. Any
        // superclass whose type text contains "Object" also ends it.
        if (!objectInfo.getOType().contains(TYPE_OBJECT)) {
            // Rebuilds this class's key using the superclass type as the prefix source; for
            // example, B extends com.x.A gives "o_B".
            objectInfo.updateKeyWithPrefix(ObjectParser.getType(objectInfo.getClazz().getSuperclass()));

            String superClassJson = getInheritedClassJson(new ObjectInfo(objectInfo.getClazz().getSuperclass()));

            // Keeps only the inner pairs of the superclass object so they can be spliced into this
            // class's object.
            String superClassJsonSubString = superClassJson.substring(superClassJson.indexOf("{") + 1,
                superClassJson.lastIndexOf("}"));

            appendSuperClassJson =
                (StringUtils.isNotEmpty(superClassJsonSubString))
                    ? superClassJsonSubString + ","
                    : superClassJsonSubString;
        }

        StringBuilder fieldsJson = new StringBuilder(toFieldsJson(objectInfo.getClazz()));
        if (StringUtils.isNotEmpty(appendSuperClassJson)) {
            // Example: the superclass gives "n_x":"", and the own fields are {"s_s":""}, so the
            // result is {"n_x":"","s_s":""}. When the own fields are "{}", the trailing comma is
            // dropped, giving {"n_x":""}.
            fieldsJson.insert(1, "{}".contentEquals(fieldsJson)
                ? StringUtils.removeEnd(appendSuperClassJson, ",") : appendSuperClassJson);
        }

        return fieldsJson.toString();
    }

    /**
     * clazz is the declaring class. It is used for the java. check and, in getWithAttributeJson,
     * to create an instance for reading the field's initial value.
     */
    private static <T> String getFieldJson(ObjectInfo objectInfo, Class<T> clazz)
        throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException, InstantiationException {

        StringBuilder fieldJson = new StringBuilder();

        String key = objectInfo.getKeyWithPrefix();

        String clazzType = ObjectParser.getType(clazz);
        // Fields declared by JDK classes contribute nothing, which keeps recursion out of library
        // internals.
        if (clazzType.startsWith("java.")) {
            return "";
        }

        String childFieldJson = "";
        // A prefix containing "o" means an unmapped type, so its class is described recursively.
        // That is the generic element type for e.g. List<com.x.Item> (key "ao_items"), otherwise
        // the field type itself.
        if (isObject(key)) {
            if (StringUtils.isNotEmpty(objectInfo.getInnerType())) {
                childFieldJson = getInheritedClassJson(new ObjectInfo(loadClass(objectInfo.getInnerType())));
            } else {
                childFieldJson = getInheritedClassJson(new ObjectInfo(loadClass(objectInfo.getOType())));
            }
        } else if (isEnum(key)) {
            // Enum fields carry the JsonConverter list of their constants' toString values under
            // enumFields. The list is wrapped in braces so getWithAttributeJson treats it as an
            // object value.
            childFieldJson = "{\"" + ENUM_FIELDS + "\": " + objectInfo.getEnumFields() + "}";
        }

        fieldJson.append(toKeyValue(key, getWithAttributeJson(clazz, objectInfo.getField(), childFieldJson)));

        return fieldJson.toString();
    }

    private static <T> String getWithAttributeJson(final Class<T> clazz, final Field field, final String value)
        throws IllegalArgumentException, IllegalAccessException, InstantiationException {
        boolean isObjectStr = false;
        boolean isEnumStr = false;
        StringBuilder valueJson = new StringBuilder(value);
        if (StringUtils.isNotEmpty(value) && value.startsWith("{") && value.endsWith("}")) {
            isObjectStr = true;
        } else if (StringUtils.isNotEmpty(value) && value.startsWith("[") && value.endsWith("]")) {
            isEnumStr = true;
        }

        StringBuilder attributeJson = new StringBuilder();
        Attribute attribute = field.getAnnotation(Attribute.class);

        if (Objects.nonNull(attribute)) {

            // Object values get no opening brace here, because their own brace is kept and this
            // text goes inside it.
            attributeJson.append(isObjectStr ? "" : "{");
            attributeJson.append("\"");
            attributeJson.append(ATTRIBUTE);
            attributeJson.append("\":{");

            String displayName = attribute.displayName();
            if (StringUtils.isNotEmpty(displayName)) {
                attributeJson.append("\"");
                attributeJson.append(ATTRIBUTE_DISPLAYNAME);
                attributeJson.append("\":\"");
                attributeJson.append(StringEscapeUtils.escapeJson(displayName));
                attributeJson.append("\",");
            }

            // the annotation's default value wins over the field's initial value
            String defaultValue = attribute.defaultValue();
            // Creates a fresh instance of the declaring class through its no-argument constructor
            // to read the field's initial value. InstantiationException or IllegalAccessException
            // is thrown when that cannot be done. A null initial value becomes empty.
            String dynamicDefaultValue = String.valueOf(field.get(clazz.newInstance()));
            String fieldValue =
                (STRING_NULL.equals(dynamicDefaultValue)) ? "" : dynamicDefaultValue;
            if (StringUtils.isNotEmpty(defaultValue) || StringUtils.isNotEmpty(fieldValue)) {
                attributeJson.append("\"");
                attributeJson.append(ATTRIBUTE_DEFAULTVALUE);
                attributeJson.append("\":\"");
                attributeJson.append(
                    StringEscapeUtils.escapeJson(StringUtils.isNotEmpty(defaultValue) ? defaultValue : fieldValue));
                attributeJson.append("\",");
            }
            String description = attribute.description().toString();
            if (StringUtils.isNotEmpty(description)) {
                attributeJson.append("\"");
                attributeJson.append(ATTRIBUTE_DESCRIPTION);
                attributeJson.append("\":\"");
                attributeJson.append(StringEscapeUtils.escapeJson(description));
                attributeJson.append("\",");
            }

            // Drops the comma after the last entry. With no entries there is no comma, and the
            // text is "attribute":{}.
            int fieldJsonCommaIndex = attributeJson.lastIndexOf(",");
            if (fieldJsonCommaIndex != -1) {
                attributeJson.deleteCharAt(fieldJsonCommaIndex);
            }

            attributeJson.append("}");
            // For object values, a comma separates the attribute pair from the value's own pairs,
            // except when the value is "{}" and has none.
            attributeJson.append(isObjectStr ? ("{}".equals(value) ? "" : ",") : "}");
        }
        if (isObjectStr || isEnumStr) {
            return valueJson.insert(1, attributeJson.toString()).toString();
        } else {
            return attributeJson.toString();
        }
    }

    /**
     * Returns null for static final fields, so ObjectInfo gives them no key and callers skip them.
     * Otherwise it passes verifyType the first word of the raw type ("class", "interface" or a
     * primitive name) together with the generic type text.
     */
    private static String getType(Field field) {
        if (field.toString().contains(EXCLUDE_STATIC_FIELD)) {
            return null;
        }

        return verifyType(field.getType().toString().split(" ")[0], field.getGenericType().toString());

    }

    /**
     * Null and abstract classes read as "Object". For example, a superclass "public abstract class
     * com.x.Base" matches and ends the superclass walk.
     */
    private static <T> String getType(Class<T> clazz) {
        if (clazz == null || clazz.toGenericString().contains(EXCLUDE_ABSTRACT_CLASS)) {
            return TYPE_OBJECT;
        }

        return verifyType(clazz.toString().split(" ")[0], clazz.toGenericString());
    }

    /**
     * For classes this returns the type after its leading words without a trailing ";", so
     * "class [Lcom.x.Item;" gives "[Lcom.x.Item". Interfaces return the generic string without
     * its leading words, e.g.
     * "java.util.List<com.x.Item>". Primitives return their name.
     */
    private static String verifyType(String orgCategoryOrType, String orgGenericType) {

        if (TYPE_CLASS.equals(orgCategoryOrType)) {
            String type = withoutLeadingWords(orgGenericType);

            return type.lastIndexOf(";") == type.length() - 1 ? type.substring(0, type.length() - 1) : type;
        } else if (TYPE_INTERFACE.equals(orgCategoryOrType)) {
            return withoutLeadingWords(orgGenericType);
        }

        return orgCategoryOrType;
    }

    /**
     * Drops the words before the type name, looking for spaces only ahead of any "<".
     */
    private static String withoutLeadingWords(final String orgGenericType) {
        // Spaces inside type arguments, as in "java.util.Map<java.lang.String, com.x.Item>", must
        // not count, hence the cut at "<". For example, "public class com.x.Item" gives
        // "com.x.Item".
        int genericIndex = orgGenericType.indexOf("<");
        String head = genericIndex == -1 ? orgGenericType : orgGenericType.substring(0, genericIndex);
        return orgGenericType.substring(head.lastIndexOf(" ") + 1);
    }

    /**
     * True when the prefix part before the first underscore contains "o", meaning ObjectInfo.set
     * met a type missing from PREFIX_MAP. "ao_items" and "o_item" match; "m_map" does not.
     */
    private static boolean isObject(String hungarianType) {

        String[] strs = hungarianType.split("_");
        if (strs[0].contains("o")) {
            return true;
        }
        return false;
    }

    /**
     * True only when the prefix is exactly "e", which ObjectInfo sets for enum fields.
     */
    private static boolean isEnum(String hungarianType) {

        String[] strs = hungarianType.split("_");
        if (strs[0].equals(PREFIX_MAP.get(TYPE_ENUM))) {
            return true;
        }
        return false;
    }

    /**
     * A value containing both braces is written raw as nested JSON. Anything else is quoted, with
     * "null" written as "". For example, key "s_name" with an empty value gives "s_name":"",. A
     * blank key returns the value unchanged, with no comma.
     */
    private static String toKeyValue(final String key, final String value) {
        if (StringUtils.isBlank(key)) {
            return value;
        }
        boolean isObjectStr = false;
        StringBuilder keyValue = new StringBuilder();
        keyValue.append("\"");
        keyValue.append(key);
        keyValue.append("\"");
        keyValue.append(":");

        if (StringUtils.isNotEmpty(value) && value.contains("{") && value.contains("}")) {
            isObjectStr = true;
        }

        keyValue.append(isObjectStr ? "" : "\"");
        keyValue.append(STRING_NULL.equals(value) ? "" : value);
        keyValue.append(isObjectStr ? "" : "\"");
        keyValue.append(",");

        return keyValue.toString();
    }

    /**
     * Holds the reflected class or field and its type text in oType: the field's type, or for a
     * class its superclass's type. It also holds the prefixed key built by set, and innerType, the
     * generic argument used to recurse into list elements.
     */
    private static class ObjectInfo {

        private Class<?> clazz;
        private Field field;
        private Boolean hasImplements = false;
        private String oType;
        private String outerType;
        private String innerType;
        private String keyWithPrefix;
        private String enumFields;

        public ObjectInfo(final Field field) {
            if (field.isSynthetic()) { // compiler-generated fields are skipped
                // Leaves oType and the key null, so toFieldsJson skips such fields and interface
                // matching never hits them.
                return;
            }

            setField(field);
            setOType(getType(field));
            set(getOType(), field.getName());

            // getEnumConstants is non-null only for enum types. The key set above is then replaced
            // by "e_" plus the field name.
            if (Objects.nonNull(field.getType().getEnumConstants())) {
                List<String> enumFields = new ArrayList<>();
                for (Object o : field.getType().getEnumConstants()) {
                    enumFields.add(o.toString());
                }
                setEnumFields(new JsonConverter().toJsonString(enumFields));
                setKeyWithPrefix(PREFIX_MAP.get(TYPE_ENUM) + "_" + field.getName());
            }

            // Static final fields stop here, after the enum check, so they are never made
            // accessible.
            if (StringUtils.isEmpty(getOType())) {
                return;
            }

            // Object array type
            if (getOType().startsWith("[L")) {
                // For example, "[Lcom.x.Item" becomes "com.x.Item" for recursion, and the key
                // "o_items" becomes "ao_items".
                setOType(getOType().substring(2, getOType().length()));
                String addPrefix = PREFIX_MAP.get(TYPE_LIST);
                if (StringUtils.isNotEmpty(addPrefix)) {
                    keyWithPrefix = addPrefix + keyWithPrefix;
                }
            }

            // Lets getWithAttributeJson read private fields of the new instance.
            field.setAccessible(true);
        }

        /**
         * The superclass type goes into oType for getInheritedClassJson's walk. The key is built
         * from this class's own type and the part of its name after the last dot; nested classes
         * keep their "$" part.
         */
        public ObjectInfo(final Class<?> clazz) {
            setClazz(clazz);

            String[] splitedClassName = clazz.getName().split("\\.");
            String className = splitedClassName[splitedClassName.length - 1];

            // set superclass type
            String superClassType = getType(clazz.getSuperclass());
            setOType(superClassType);
            set(getType(clazz), className);
        }

        /**
         * Rebuilds the key from the given type and the class's name after the last dot, or from
         * the field's name when a field is set.
         */
        public void updateKeyWithPrefix(final String type) {
            String key = StringUtils.EMPTY;
            if (Objects.nonNull(getClass())) {
                String[] splitedClassName = clazz.getName().split("\\.");
                key = splitedClassName[splitedClassName.length - 1];
            }
            if (Objects.nonNull(getField())) {
                key = getField().getName();
            }
            set(type, key);
        }

        /**
         * Non-generic: the last dotted segment is looked up, so "java.lang.String" gives "s_name".
         * Generic: the outer name's last camel-case word picks the first prefix, so
         * "java.util.ArrayList<com.x.Item>" gives "a" then "o", key "ao_items". Map types keep
         * only "m", and nested generics such as List<List<Item>> give just "w". An empty type
         * leaves the key unchanged.
         */
        private void set(final String type, final String key) {

            if (StringUtils.isEmpty(type)) {
                return;
            }

            List<String> prefixes = new ArrayList<>();
            if (type.contains("<") && type.contains(">")) {
                // Splits at camel-case boundaries: "HashMap" into "Hash" and "Map", and "URLList"
                // into "URL" and "List".
                String regex = "(?<=[A-Z])(?=[A-Z][a-z])|" + "(?<=[a-z])(?=[A-Z])";

                String outerType = type.substring(0, type.indexOf("<"));

                String[] outerSplitedTypes =
                    outerType.substring(outerType.lastIndexOf(".") + 1, outerType.length()).split(regex);
                String outerSplitedType = outerSplitedTypes.length > 1
                    ? outerSplitedTypes[outerSplitedTypes.length - 1]
                    : outerSplitedTypes[0];

                prefixes.add(PREFIX_MAP.get(outerSplitedType));
                setOuterType(outerType);

                // Text between the first "<" and the first ">". With nested generics it still
                // contains a "<", which the check below uses.
                String innerStr = type.substring(type.indexOf("<") + 1, type.indexOf(">"));

                if (!PREFIX_MAP.get(TYPE_MAP).equals(PREFIX_MAP.get(outerSplitedType))) {
                    if (innerStr.contains("<")) {
                        prefixes.clear();
                        prefixes.add(PREFIX_MAP.get(TYPE_UNKNOWN));
                    } else {
                        setInnerType(innerStr);
                        prefixes.add(PREFIX_MAP.get(innerStr.substring(innerStr.lastIndexOf(".") + 1,
                            innerStr.length())));
                    }
                }
            } else {
                int lastIndex = type.lastIndexOf(".");
                prefixes.add(PREFIX_MAP.get(type.substring(lastIndex + 1, type.length())));
                setOuterType(type);
            }

            StringBuilder hungarianKey = new StringBuilder();
            for (String prefix : prefixes) {
                // A type missing from PREFIX_MAP gives a null prefix, which is written as "o".
                hungarianKey.append(StringUtils.isNotEmpty(prefix) ? prefix : "o");
            }
            hungarianKey.append("_");
            hungarianKey.append(key);
            setKeyWithPrefix(hungarianKey.toString());

        }

        public void setClazz(Class<?> clazz) {
            this.clazz = clazz;
        }

        public void setField(Field field) {
            this.field = field;
        }

        public void setHasImplements(Boolean hasImplements) {
            this.hasImplements = hasImplements;
        }

        public void setOType(String oType) {
            this.oType = oType;
        }

        public void setOuterType(String outerType) {
            this.outerType = outerType;
        }

        public void setInnerType(String innerType) {
            this.innerType = innerType;
        }

        public void setKeyWithPrefix(String keyWithPrefix) {
            this.keyWithPrefix = keyWithPrefix;
        }

        public void setEnumFields(String enumFields) {
            this.enumFields = enumFields;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public Field getField() {
            return field;
        }

        public Boolean getHasImplements() {
            return hasImplements;
        }

        public String getOType() {
            return oType;
        }

        public String getOuterType() {
            return outerType;
        }

        public String getInnerType() {
            return innerType;
        }

        public String getKeyWithPrefix() {
            return keyWithPrefix;
        }

        public String getEnumFields() {
            return enumFields;
        }
    }
}
