/*
 * Static helpers collected in one class that cannot be instantiated. They cover byte-size
 * constants, primitive/wrapper class lookups, null-tolerant emptiness and size checks, and
 * factories for lists, sets and maps. They also cover string trimming and case conversion, and
 * converters that turn collections or arrays into maps, sets, lists and grouped maps. Several
 * members keep static caches shared by all callers and threads: resolved classes, camel-case
 * results, locales and assignability answers. Many accessors answer null, zero or empty for null
 * or out-of-range input instead of throwing. Array variants of the converters copy the array into
 * a list and delegate to the collection variants.
 */
package com.velralio.nsp.common.util;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 共通機能
 */
public final class CommonUtils {

    /**
     * Byte counts as powers of two, assigned in the static block below; up to 2^30 fits in an int,
     * but 2^31 exceeds Integer.MAX_VALUE, so the 2GB and 4GB values are long.
     */
    public static final int LEN_1KB;
    public static final int LEN_64KB;
    public static final int LEN_1MB;
    public static final int LEN_16MB;
    public static final int LEN_1GB;
    public static final long LEN_2GB;
    public static final long LEN_4GB;

    static {
        // pow computes through Math.pow on doubles and casts back; powers of two up to 2^32 are
        // exact in a double, so pow(2, 10) gives 1024.0 and then 1024.
        LEN_1KB = pow(2, 10);
        LEN_64KB = pow(2, 16);
        LEN_1MB = pow(2, 20);
        LEN_16MB = pow(2, 24);
        LEN_1GB = pow(2, 30);
        // The long literal 2L selects the pow(long, int) overload, so 2^31 = 2147483648 is kept
        // instead of being clamped by an int cast.
        LEN_2GB = pow(2L, 31);
        LEN_4GB = pow(2L, 32);
    }

    /**
     * Widths in bytes of fixed-size integers; the INT16/INT32/INT64 names are aliases of the
     * Java-named sizes.
     */
    public static final int SHORT_SIZE = 2;
    public static final int INT16_SIZE = SHORT_SIZE;
    public static final int INT_SIZE = 4;
    public static final int INT32_SIZE = INT_SIZE;
    public static final int LONG_SIZE = 8;
    public static final int INT64_SIZE = LONG_SIZE;

    /**
     * A 128-bit value is counted as two longs: 8 * 2 = 16 bytes.
     */
    public static final int INT128_SIZE = LONG_SIZE * 2;

    /**
     * Maps each primitive class to its wrapper; filled once by the static block through
     * registerPrimitiveAndWrapper, and not written anywhere else in this class.
     */
    private static final Map<Class<?>, Class<?>> PRIMITIVE_WRAPPER_MAP = new HashMap<Class<?>, Class<?>>(8);

    /**
     * Reverse lookup of PRIMITIVE_WRAPPER_MAP; both maps are written by the same call, so each
     * stays the mirror image of the other.
     */
    private static final Map<Class<?>, Class<?>> WRAPPER_PRIMITIVE_MAP = new HashMap<Class<?>, Class<?>>(
            PRIMITIVE_WRAPPER_MAP.size());

    /**
     * Writes one pair into both maps, so getPrimitiveClass and getWrapperClass agree for every
     * registered pair.
     */
    private static void registerPrimitiveAndWrapper(Class<?> clazz1, Class<?> clazz2) {
        PRIMITIVE_WRAPPER_MAP.put(clazz1, clazz2);
        WRAPPER_PRIMITIVE_MAP.put(clazz2, clazz1);
    }

    static {
        // The eight primitive types are registered, but void is not, so
        // getWrapperClass(void.class) finds no entry and returns null.
        registerPrimitiveAndWrapper(byte.class, Byte.class);
        registerPrimitiveAndWrapper(short.class, Short.class);
        registerPrimitiveAndWrapper(int.class, Integer.class);
        registerPrimitiveAndWrapper(long.class, Long.class);
        registerPrimitiveAndWrapper(boolean.class, Boolean.class);
        registerPrimitiveAndWrapper(float.class, Float.class);
        registerPrimitiveAndWrapper(double.class, Double.class);
        registerPrimitiveAndWrapper(char.class, Character.class);
    }

    /**
     * Private constructor: the class only offers static members and is never meant to be created.
     */
    private CommonUtils() {
        super();
    }

    /**
     * Primitives come back unchanged and wrappers map through WRAPPER_PRIMITIVE_MAP, e.g.
     * Integer.class gives int.class; any other class, such as String.class, gives null.
     */
    public static Class<?> getPrimitiveClass(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        if (clazz.isPrimitive()) {
            return clazz;
        }
        return WRAPPER_PRIMITIVE_MAP.get(clazz);
    }

    /**
     * Opposite direction: non-primitive classes, including ones with no primitive form like
     * String, are returned as they are, while int.class gives Integer.class.
     */
    public static Class<?> getWrapperClass(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        if (!clazz.isPrimitive()) {
            return clazz;
        }
        return PRIMITIVE_WRAPPER_MAP.get(clazz);
    }

    /**
     * The target type is inferred from the call site and nothing is checked here, so a wrong type
     * only shows as ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    /**
     * 文字列が空文字列の場合trueとする。
     *
     * @param val
     * @return boolean
     */
    public static boolean isEmpty(String val) {
        // Null counts as empty, but a string holding only spaces does not; isBlank covers that
        // case.
        return ((val == null) || (val.length() == 0));
    }

    /**
     * 配列が空配列の場合trueとする。
     *
     * @param val
     * @return boolean
     */
    public static boolean isEmpty(byte[] val) {
        return ((val == null) || (val.length == 0));
    }

    /**
     * 配列が空配列の場合trueとする。
     *
     * @param val
     * @return boolean
     */
    public static boolean isEmpty(long[] val) {
        return ((val == null) || (val.length == 0));
    }

    /**
     * オブジェクト配列が空配列の場合trueとする。
     *
     * @param val
     * @return boolean
     */
    public static boolean isEmpty(Object[] val) {
        return ((val == null) || (val.length == 0));
    }

    public static boolean isEmpty(String[] val) {
        return ((val == null) || (val.length == 0));
    }

    /**
     * コレクションが空配列の場合trueとする。
     *
     * @param val
     * @return boolean
     */
    public static boolean isEmpty(Collection<?> val) {
        return ((val == null) || (val.size() == 0));
    }

    /**
     * 空文字列をnullに変換。
     *
     * @param val
     * @return String
     */
    public static String emptyToNull(String val) {
        // A non-empty value is returned as the same instance; whitespace-only strings are kept,
        // not turned into null.
        if ((val == null) || val.length() == 0)
            return null;
        return val;
    }

    /**
     * Null becomes the empty string; any other object is rendered by its own toString.
     */
    public static String null2empty(Object obj) {
        if (obj == null)
            return "";
        return obj.toString();
    }

    /**
     * streamをclose。
     *
     * @param closeable
     */
    public static void close(Closeable closeable) {
        // A null argument is ignored, so callers can close in a finally block without their own
        // null check.
        if (closeable == null)
            return;

        // An IOException from close is caught and dropped, so the caller gets no signal that
        // closing failed.
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    /**
     * Object をデシリアライズ
     *
     * @param bytes
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static <T> T deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        // Reads one object with standard Java serialization from the in-memory bytes and hands it
        // to cast, so a type mismatch surfaces as ClassCastException at the caller's use site.
        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        ObjectInputStream inputStream = new ObjectInputStream(bin);
        return cast(inputStream.readObject());
    }

    /**
     * Copies the arguments in order into an ArrayList sized to their count; a call with no
     * arguments resolves to list() instead, because a fixed-arity match is chosen before varargs.
     */
    public static <T> List<T> list(T... args) {
        int size = args.length;
        List<T> result = list(size);
        for (int i = 0; i < size; i++) {
            result.add(args[i]);
        }
        return result;
    }

    /**
     * Copy presized to c.size(); a null collection throws NullPointerException at c.size().
     */
    public static <T> List<T> list(Collection<T> c) {
        List<T> result = list(c.size());
        result.addAll(c);
        return result;
    }

    /**
     * An Iterable has no size, so the list starts at default capacity and grows as elements
     * arrive.
     */
    public static <T> List<T> list(Iterable<T> itr) {
        List<T> list = new ArrayList<>();
        for (T obj : itr) {
            list.add(obj);
        }
        return list;
    }

    public static <T> Set<T> set() {
        Set<T> set = new HashSet<T>();
        return set;
    }

    /**
     * Returns the shared immutable Collections.EMPTY_SET; adding to it throws
     * UnsupportedOperationException, and the same holds for emptyList and emptyMap below.
     */
    @SuppressWarnings("unchecked")
    public static <T> Set<T> emptySet() {
        return Collections.EMPTY_SET;
    }

    /**
     * A HashSet collapses duplicates and keeps no order; linkedSet below keeps first-seen order.
     */
    public static <T> Set<T> set(Iterable<T> itr) {
        Set<T> set = new HashSet<>();
        for (T obj : itr) {
            set.add(obj);
        }
        return set;
    }

    public static <T> Set<T> linkedSet(Iterable<T> itr) {
        Set<T> set = new LinkedHashSet<T>();
        for (T obj : itr) {
            set.add(obj);
        }
        return set;
    }

    /**
     * With exactly one argument this overload is chosen over the varargs form; a null argument is
     * stored as a null element.
     */
    public static <T> List<T> list(T arg) {
        List<T> result = list();
        result.add(arg);
        return result;
    }

    public static <T> List<T> list(T arg1, T arg2) {
        List<T> result = list();
        result.add(arg1);
        result.add(arg2);
        return result;
    }

    /**
     * Appends each argument in order to the given list, which is modified in place.
     */
    public static <T> void add(List<T> list, T... args) {
        int size = args.length;
        for (int i = 0; i < size; i++) {
            list.add(args[i]);
        }
    }

    public static <T> void add(List<T> list, T arg) {
        list.add(arg);
    }

    /**
     * Copies by index into a list presized to args.size().
     */
    public static <T> List<T> list(List<T> args) {
        int size = args.size();
        List<T> result = list(size);
        for (int i = 0; i < size; i++) {
            result.add(args.get(i));
        }
        return result;
    }

    public static <T> List<T> list() {
        return new ArrayList<T>();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> emptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * The capacity is initial storage, not an element count; a negative value makes ArrayList
     * throw IllegalArgumentException.
     */
    public static <T> List<T> list(int capacity) {
        return new ArrayList<T>(capacity);
    }

    public static <S, T> Map<S, T> map() {
        return new HashMap<S, T>();
    }

    @SuppressWarnings("unchecked")
    public static <S, T> Map<S, T> emptyMap() {
        return Collections.EMPTY_MAP;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, unlike the HashMap returned by map().
     */
    public static <S, T> ConcurrentMap<S, T> concurrentMap() {
        return new ConcurrentHashMap<>();
    }

    /**
     * EnumMap needs the enum class to size its storage, and it rejects null keys.
     */
    public static <S extends Enum<S>, T> Map<S, T> enumMap(Class<S> clazz) {
        return new EnumMap<S, T>(clazz);
    }

    /**
     * TreeMap sorts keys by natural ordering, so keys must be mutually Comparable or put throws
     * ClassCastException.
     */
    public static <S, T> SortedMap<S, T> treeMap() {
        return new TreeMap<S, T>();
    }

    public static <S> Set<S> treeSet() {
        return new TreeSet<S>();
    }

    /**
     * Sorts and removes duplicates through compareTo, e.g. treeSet(3, 1, 3) iterates as 1, 3.
     */
    @SafeVarargs
    public static <T> Set<T> treeSet(T... args) {
        Set<T> result = new TreeSet<T>();
        for (T arg : args) {
            result.add(arg);
        }
        return result;
    }

    public static <S, T> Map<S, T> map(int capacity) {
        return new HashMap<S, T>(capacity);
    }

    /**
     * The load factor goes straight to HashMap; a value that is zero, negative or NaN throws
     * IllegalArgumentException.
     */
    public static <S, T> Map<S, T> map(int capacity, float loadFactor) {
        return new HashMap<S, T>(capacity, loadFactor);
    }

    public static <S, T> ConcurrentMap<S, T> concurrentMap(int capacity) {
        return new ConcurrentHashMap<S, T>(capacity);
    }

    public static <S, T> Map<S, T> linkedMap() {
        return new LinkedHashMap<S, T>();
    }

    /**
     * Copies all entries of map in that map's own iteration order.
     */
    public static <S, T> Map<S, T> linkedMap(Map<S, T> map) {
        return new LinkedHashMap<S, T>(map);
    }

    public static <S, T> Map<S, T> linkedMap(int capacity) {
        return new LinkedHashMap<S, T>(capacity);
    }

    public static <S, T> Map<S, T> linkedMap(int capacity, float loadFactor) {
        return new LinkedHashMap<S, T>(capacity, loadFactor);
    }

    /**
     * UpperMap factories: the linked variants hand a new LinkedHashMap to the constructor, and the
     * others pass only a capacity or nothing.
     */
    public static <T> Map<String, T> upperMap() {
        return new UpperMap<T>();
    }

    public static <T> Map<String, T> upperMap(int capacity) {
        return new UpperMap<T>(capacity);
    }

    public static <T> Map<String, T> lowerMap() {
        return new LowerMap<T>();
    }

    /**
     * LowerMap factories follow the same pattern, with a LinkedHashMap instance passed to the
     * constructor for the linked forms.
     */
    public static <T> Map<String, T> lowerLinkedMap() {
        return new LowerMap<T>(new LinkedHashMap<String, T>());
    }

    public static <T> Map<String, T> lowerLinkedMap(int capacity) {
        return new LowerMap<T>(new LinkedHashMap<String, T>(capacity));
    }

    public static <T> Map<String, T> lowerMap(int capacity) {
        return new LowerMap<T>(capacity);
    }

    public static <T> Map<String, T> upperLinkedMap() {
        return new UpperMap<T>(new LinkedHashMap<String, T>());
    }

    public static <T> Map<String, T> upperLinkedMap(int capacity) {
        return new UpperMap<T>(new LinkedHashMap<String, T>(capacity));
    }

    /**
     * CaseInsensitiveMap factories follow the same pattern.
     */
    public static <T> Map<String, T> caseInsensitiveMap() {
        return new CaseInsensitiveMap<T>();
    }

    public static <T> Map<String, T> caseInsensitiveMap(int capacity) {
        return new CaseInsensitiveMap<T>(capacity);
    }

    public static <T> Map<String, T> caseInsensitiveLinkedMap() {
        return new CaseInsensitiveMap<T>(new LinkedHashMap<String, T>());
    }

    public static <T> Map<String, T> caseInsensitiveLinkedMap(int capacity) {
        return new CaseInsensitiveMap<T>(new LinkedHashMap<String, T>(capacity));
    }

    public static <T> Map<String, T> caseInsensitiveTreeMap() {
        return new CaseInsensitiveMap<T>(new TreeMap<String, T>());
    }

    /**
     * Copies m into a TreeMap, which orders the keys naturally, before handing that map to
     * CaseInsensitiveMap.
     */
    public static <T> Map<String, T> caseInsensitiveTreeMap(Map<String, T> m) {
        return new CaseInsensitiveMap<T>(new TreeMap<String, T>(m));
    }

    public static <T> Set<T> set(int capacity) {
        return new HashSet<T>(capacity);
    }

    public static <T> Set<T> set(int capacity, float loadFactor) {
        return new HashSet<T>(capacity, loadFactor);
    }

    /**
     * Single-element EnumSet; a null argument throws NullPointerException.
     */
    public static <S extends Enum<S>> Set<S> enumSetOf(S enm) {
        return EnumSet.of(enm);
    }

    /**
     * The HashSet is presized to the argument count, but duplicates shrink the result, e.g.
     * set("a", "b", "a") holds 2 elements.
     */
    public static <T> Set<T> set(T... args) {
        int size = args.length;
        Set<T> result = set(args.length);
        for (int i = 0; i < size; i++) {
            result.add(args[i]);
        }
        return result;
    }

    public static <T> Set<T> set(T arg) {
        Set<T> result = set();
        result.add(arg);
        return result;
    }

    /**
     * Null counts as size 0 in each size overload.
     */
    public static int size(Collection<?> args) {
        if (args == null) {
            return 0;
        }
        return args.size();
    }

    public static int size(Map<?, ?> args) {
        if (args == null) {
            return 0;
        }
        return args.size();
    }

    /**
     * Arrays are measured through reflection, so primitive arrays work too, and collections and
     * maps use their own size; any other object, a String included, counts as 0.
     */
    public static int size(Object args) {
        if (args == null) {
            return 0;
        }
        if (args.getClass().isArray()) {
            return Array.getLength(args);
        }
        if (args instanceof Collection) {
            return size((Collection<?>) args);
        }
        if (args instanceof Map) {
            return size((Map<?, ?>) args);
        }
        return 0;
    }

    public static Set<String> lowerSet() {
        Set<String> result = new LowerSet();
        return result;
    }

    /**
     * Each argument goes through the LowerSet's own add, one at a time, after presizing to the
     * argument count.
     */
    public static Set<String> lowerSet(String... args) {
        int size = args.length;
        Set<String> result = new LowerSet(size);
        for (int i = 0; i < size; i++) {
            result.add(args[i]);
        }
        return result;
    }

    /**
     * Same as lowerSet(String...) but with an UpperSet.
     */
    public static Set<String> upperSet(String... args) {
        int size = args.length;
        Set<String> result = new UpperSet(size);
        for (int i = 0; i < size; i++) {
            result.add(args[i]);
        }
        return result;
    }

    public static Set<String> upperSet() {
        Set<String> result = new UpperSet();
        return result;
    }

    /**
     * Loops instead of using the HashSet copy constructor; the contents are the same, but capacity
     * starts at the default.
     */
    public static <T> Set<T> set(Collection<T> args) {
        Set<T> result = new HashSet<T>();
        for (T arg : args) {
            result.add(arg);
        }
        return result;
    }

    public static <T> Set<T> set(List<T> args) {
        Set<T> result = new HashSet<T>();
        for (T arg : args) {
            result.add(arg);
        }
        return result;
    }

    /**
     * LinkedHashSet keeps insertion order; a duplicate added later keeps the position of its first
     * occurrence.
     */
    public static <T> Set<T> linkedSet() {
        Set<T> result = new LinkedHashSet<T>();
        return result;
    }

    public static <T> Set<T> linkedSet(int capacity) {
        Set<T> result = new LinkedHashSet<T>(capacity);
        return result;
    }

    public static <T> Set<T> linkedSet(Collection<T> set) {
        Set<T> result = new LinkedHashSet<T>(set);
        return result;
    }

    public static <T> Set<T> linkedSet(T... args) {
        Set<T> result = new LinkedHashSet<T>(args.length);
        for (T arg : args) {
            result.add(arg);
        }
        return result;
    }

    public static Set<String> upperLinkedSet() {
        // A new LinkedHashSet is handed to the UpperSet constructor.
        Set<String> result = new UpperSet(new LinkedHashSet<String>());
        return result;
    }

    /**
     * Returns the first non-null argument, e.g. coalesce(null, "x", "y") gives "x"; no arguments
     * or all null give null, and a null array itself throws at args.length.
     */
    public static <T> T coalesce(T... args) {
        int size = args.length;
        for (int i = 0; i < size; i++) {
            T arg = args[i];
            if (arg != null) {
                return arg;
            }
        }
        return null;
    }

    /**
     * Returns the varargs array the compiler built at the call site, not a copy.
     */
    public static <T> T[] array(T... args) {
        return args;
    }

    /**
     * Picks the first non-null class and calls its no-arg constructor; if all are null the
     * NullPointerException inside the try is also wrapped in RuntimeException, like any
     * construction failure.
     */
    public static <T> T newInstance(Class<T>... clazzs) {
        Class<T> clazz = coalesce(clazzs);
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the runtime class of the first non-null argument; if all are null, getClass() throws
     * NullPointerException before the try, so that case is not wrapped.
     */
    public static Object newInstance(Object... args) {
        Class<?> clazz = coalesce(args).getClass();
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An ArrayList gives a new empty ArrayList presized to the source size, not a copy; other
     * objects get a fresh instance of their class, and null throws at getClass().
     */
    public static Object newInstance(Object arg) {
        if (arg instanceof ArrayList) {
            return list(((ArrayList<?>) arg).size());
        }
        Class<?> clazz = arg.getClass();
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reflective no-arg construction; checked reflection exceptions come back wrapped in
     * RuntimeException.
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns an empty map of the same kind with capacity equal to the source size. LinkedHashMap
     * is tested before HashMap because it extends HashMap; in the other order a linked source
     * would come back as a plain HashMap and lose its ordering.
     */
    public static Map<?, ?> newInstance(Map<?, ?> arg) {
        if (arg instanceof LinkedHashMap) {
            return new LinkedHashMap<>(arg.size());
        }
        if (arg instanceof HashMap) {
            return new HashMap<>(arg.size());
        }
        if (arg instanceof CaseInsensitiveMap<?>) {
            return new CaseInsensitiveMap<>(arg.size());
        }
        if (arg instanceof ConcurrentHashMap<?, ?>) {
            return new ConcurrentHashMap<>(arg.size());
        }
        if (arg instanceof WeakHashMap<?, ?>) {
            return new WeakHashMap<>(arg.size());
        }
        if (arg instanceof AbstractStringMap<?>) {
            return ((AbstractStringMap<?>) arg).newInstance();
        }
        // EnumMap has no no-arg constructor, so the source is cloned to keep its key type and then
        // cleared.
        if (arg instanceof EnumMap<?, ?>) {
            Map<?, ?> map;
            map = ((EnumMap<?, ?>) arg).clone();
            map.clear();
            return map;
        }
        // Fallback through the no-arg constructor: the class is kept but settings are not, e.g. a
        // TreeMap with a custom comparator comes back with natural ordering.
        Class<?> clazz = arg.getClass();
        try {
            return cast(clazz.newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shallow copy: an empty map of the same kind from newInstance, then every entry put back, so
     * keys and values are shared; a LinkedHashMap source keeps its order.
     */
    public static <S, T> Map<S, T> cloneMap(Map<S, T> map) {
        if (map == null) {
            return null;
        }
        Map<S, T> clone = cast(newInstance(map));
        for (Map.Entry<S, T> entry : map.entrySet()) {
            clone.put(entry.getKey(), entry.getValue());
        }
        return clone;
    }

    /**
     * Replaces only the first occurrence of each {i}, in index order, with null arguments written
     * as "". For example printf("{0}-{1}-{0}", "a", "b") gives "a-b-{0}". Text inserted earlier is
     * searched again, so printf("{0}", "{1}", "x") gives "x".
     */
    public static String printf(String text, Object... args) {
        StringBuilder buf = new StringBuilder(text);
        for (int i = 0; i < args.length; i++) {
            String serchStr = "{" + i + "}";
            int pos = buf.indexOf(serchStr);
            if (pos >= 0) {
                buf.replace(pos, pos + serchStr.length(), convertNullToString(args[i]));
            }
        }

        return buf.toString();
    }

    private static String convertNullToString(Object arg) {
        if (arg == null) {
            return "";
        }
        return arg.toString();
    }

    /**
     * Null passes through; otherwise String.trim strips characters up to U+0020 from both ends.
     */
    public static String trim(String value) {
        if (value == null) {
            return value;
        }
        return value.trim();
    }

    /**
     * i moves forward past characters found in cs and j moves backward the same way. For "--ab-"
     * with '-', i stops at 2 and j at 3, giving "ab". If every character is in cs, i reaches
     * length and j reaches -1, so i > j returns "". An empty cs strips nothing.
     */
    public static String trim(String value, char... cs) {
        if (value == null) {
            return value;
        }
        int length = value.length();
        int i = 0, j = 0;
        for (i = 0; i < length; i++) {
            boolean exists = false;
            for (int k = 0; k < cs.length; k++) {
                if (value.charAt(i) == cs[k]) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                break;
            }
        }

        for (j = length - 1; j >= 0; j--) {
            boolean exists = false;
            for (int k = 0; k < cs.length; k++) {
                if (value.charAt(j) == cs[k]) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                break;
            }
        }

        if (i > j) {
            return "";
        }
        return value.substring(i, j + 1);
    }

    /**
     * Only space, tab, LF and CR count as blank; any other character, such as a form feed or an
     * ideographic space, makes the string non-blank.
     */
    public static boolean isBlank(String obj) {
        if ((obj == null) || (obj.length() == 0))
            return true;
        int size = obj.length();
        for (int i = 0; i < size; i++) {
            char c = obj.charAt(i);
            if ((c != ' ') && (c != '\t') && (c != '\n') && (c != '\r')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String obj) {
        return !isBlank(obj);
    }

    /**
     * Resolved classes keyed by name and shared across threads; nothing in this class removes
     * entries.
     */
    private static ConcurrentMap<String, Class<?>> classCache = new ConcurrentHashMap<String, Class<?>>();

    /**
     * Tries the thread's context class loader first without running static initializers, then
     * falls back to Class.forName(name), which uses this class's loader and does initialize.
     * putIfAbsent makes concurrent callers get the same cached Class. If both attempts fail, the
     * first exception is wrapped, and a null name throws from ConcurrentHashMap.get.
     */
    public static Class<?> classForName(String className) {
        Class<?> result = classCache.get(className);
        if (result != null) {
            return result;
        }

        try {
            result = Class.forName(className, false, Thread.currentThread().getContextClassLoader());
            Class<?> oldValue = classCache.putIfAbsent(className, result);
            return oldValue == null ? result : oldValue;
        } catch (ClassNotFoundException e) {
            try {
                result = Class.forName(className);
                Class<?> oldValue = classCache.putIfAbsent(className, result);
                return oldValue == null ? result : oldValue;
            } catch (ClassNotFoundException e1) {
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean isNotEmpty(String obj) {
        return !isEmpty(obj);
    }

    /**
     * Recognizes CharSequence, Collection, Map and arrays of any element type; any other non-null
     * object is not empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection<?>) {
            return ((Collection<?>) obj).size() == 0;
        }
        if (obj instanceof Map<?, ?>) {
            return ((Map<?, ?>) obj).size() == 0;
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    public static boolean isNotEmpty(Collection<?> col) {
        return !isEmpty(col);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(String[] array) {
        return !isEmpty(array);
    }

    /**
     * Null or zero entries count as empty.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        if (map == null) {
            return true;
        }
        if (map.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(long[] val) {
        return !isEmpty(val);
    }

    /**
     * Unboxes element by element; a null element is skipped and leaves the default 0, e.g. {1L,
     * null, 3L} gives {1, 0, 3}, while a null array throws at vals.length.
     */
    public static long[] toLongArray(Long[] vals) {
        int size = vals.length;
        long[] ret = new long[vals.length];
        for (int i = 0; i < size; i++) {
            if (vals[i] == null)
                continue;
            ret[i] = vals[i];
        }
        return ret;
    }

    /**
     * Same null-to-zero rule for Integer elements.
     */
    public static int[] toIntArray(Integer[] vals) {
        int size = vals.length;
        int[] ret = new int[vals.length];
        for (int i = 0; i < size; i++) {
            if (vals[i] == null)
                continue;
            ret[i] = vals[i];
        }
        return ret;
    }

    public static short[] toShortArray(Short[] vals) {
        int size = vals.length;
        short[] ret = new short[vals.length];
        for (int i = 0; i < size; i++) {
            if (vals[i] == null)
                continue;
            ret[i] = vals[i];
        }
        return ret;
    }

    public static byte[] toByteArray(Byte[] vals) {
        int size = vals.length;
        byte[] ret = new byte[vals.length];
        for (int i = 0; i < size; i++) {
            if (vals[i] == null)
                continue;
            ret[i] = vals[i];
        }
        return ret;
    }

    /**
     * Null Float elements stay 0.0f, and null Double elements in the next method stay 0.0.
     */
    public static float[] toFloatArray(Float[] vals) {
        int size = vals.length;
        float[] ret = new float[vals.length];
        for (int i = 0; i < size; i++) {
            if (vals[i] == null)
                continue;
            ret[i] = vals[i];
        }
        return ret;
    }

    public static double[] toDoubleArray(Double[] vals) {
        int size = vals.length;
        double[] ret = new double[vals.length];
        for (int i = 0; i < size; i++) {
            if (vals[i] == null)
                continue;
            ret[i] = vals[i];
        }
        return ret;
    }

    /**
     * Returns null for a null or empty list, and also when the first element is null; callers
     * cannot tell these cases apart.
     */
    public static <T> T first(List<T> args) {
        if (args == null) {
            return null;
        }
        if (args.size() == 0) {
            return null;
        }
        return args.get(0);
    }

    /**
     * First in iteration order, which for a HashSet has no defined meaning.
     */
    public static <T> T first(Collection<T> args) {
        if (args == null) {
            return null;
        }
        Iterator<T> iterator = args.iterator();
        if (iterator.hasNext()) {
            T arg = iterator.next();
            return arg;
        }
        return null;
    }

    /**
     * Collections give their first element, and maps give their first Map.Entry, not a value.
     * Arrays give element 0 through reflection, boxed for primitive arrays, e.g. new int[]{7}
     * gives Integer 7. Any other object is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T first(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Collection<?>) {
            return first((Collection<T>) obj);
        }

        if (obj instanceof Map<?, ?>) {
            return (T) first((Map<?, ?>) obj);
        }

        if (obj.getClass().isArray()) {
            int length = Array.getLength(obj);
            if (length == 0) {
                return null;
            }
            return (T) Array.get(obj, 0);
        }

        return (T) obj;
    }

    public static <T> T last(List<T> args) {
        if (args == null) {
            return null;
        }
        if (args.size() == 0) {
            return null;
        }
        return args.get(args.size() - 1);
    }

    /**
     * Walks the whole collection to reach the final element, so it costs one pass over every
     * element.
     */
    public static <T> T last(Collection<T> args) {
        if (args == null) {
            return null;
        }
        if (args.size() == 0) {
            return null;
        }
        T obj = null;
        for (T arg : args) {
            obj = arg;
        }
        return obj;
    }

    public static <T> T first(T[] args) {
        if (args == null) {
            return null;
        }
        if (args.length == 0) {
            return null;
        }
        return args[0];
    }

    /**
     * A negative or too large position returns null instead of throwing
     * ArrayIndexOutOfBoundsException.
     */
    public static <T> T get(T[] args, int position) {
        if (args == null) {
            return null;
        }
        if (args.length == 0) {
            return null;
        }
        if (position < 0) {
            return null;
        }
        if (args.length <= position) {
            return null;
        }
        return args[position];
    }

    public static <T> T get(List<T> args, int position) {
        if (args == null) {
            return null;
        }
        if (args.size() == 0) {
            return null;
        }
        if (position < 0) {
            return null;
        }
        if (args.size() <= position) {
            return null;
        }
        return args.get(position);
    }

    /**
     * The position counts in iteration order, reached by walking from the start; the early size
     * check means the loop always finds it.
     */
    public static <T> T get(Collection<T> args, int position) {
        if (args == null) {
            return null;
        }
        if (args.size() == 0) {
            return null;
        }
        if (position < 0) {
            return null;
        }
        if (args.size() <= position) {
            return null;
        }
        int i = 0;
        for (T t : args) {
            if (i == position) {
                return t;
            }
            i++;
        }
        return null;
    }

    /**
     * First entry in entrySet order: the earliest inserted for a LinkedHashMap, the smallest key
     * for a TreeMap.
     */
    public static <S, T> Map.Entry<S, T> first(Map<S, T> map) {
        if (map == null) {
            return null;
        }
        Iterator<Map.Entry<S, T>> iterator = map.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<S, T> entry = iterator.next();
            return entry;
        }
        return null;
    }

    public static <T> T last(T[] args) {
        if (args == null) {
            return null;
        }
        if (args.length == 0) {
            return null;
        }
        return args[args.length - 1];
    }

    /**
     * i moves back from the end while it sees deleteChar and stops at the last kept index, or -1;
     * e.g. "ab  " gives i = 1 and "ab", and a string made only of deleteChar gives "".
     */
    public static String rtrim(String value, char deleteChar) {
        if ((value == null) || (value.length() == 0)) {
            return value;
        }
        int i = 0;
        for (i = value.length() - 1; i >= 0; i--) {
            if (value.charAt(i) == deleteChar) {
                continue;
            }
            break;
        }
        return value.substring(0, i + 1);
    }

    /**
     * Same backward scan, but any character in deleteChars is removed; an empty deleteChars
     * removes nothing.
     */
    public static String rtrim(String value, char... deleteChars) {
        if ((value == null) || (value.length() == 0)) {
            return value;
        }
        int i = 0;
        for (i = value.length() - 1; i >= 0; i--) {
            boolean match = false;
            for (int j = 0; j < deleteChars.length; j++) {
                if (value.charAt(i) == deleteChars[j]) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                break;
            }
        }
        return value.substring(0, i + 1);
    }

    /**
     * The single char argument selects the fixed-arity rtrim before the varargs one; only spaces
     * are removed, not tabs.
     */
    public static String rtrim(String value) {
        return rtrim(value, ' ');
    }

    /**
     * i moves forward past deleteChar, and substring(i) keeps the rest; all-deleteChar input gives
     * "".
     */
    public static String ltrim(String value, char deleteChar) {
        if ((value == null) || (value.length() == 0)) {
            return value;
        }
        int i = 0;
        for (i = 0; i < value.length(); i++) {
            if (value.charAt(i) == deleteChar) {
                continue;
            }
            break;
        }
        return value.substring(i);
    }

    public static String ltrim(String value, char... deleteChars) {
        if ((value == null) || (value.length() == 0)) {
            return value;
        }
        int i = 0;
        for (i = 0; i < value.length(); i++) {
            boolean match = false;
            for (int j = 0; j < deleteChars.length; j++) {
                if (value.charAt(i) == deleteChars[j]) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                break;
            }
        }
        return value.substring(i);
    }

    /**
     * Strips only leading spaces.
     */
    public static String ltrim(String value) {
        return ltrim(value, ' ');
    }

    /**
     * Uses ";" between pairs and "=" inside a pair, e.g. "a=1; b = 2" gives {a=1, b=2} after
     * trimming each key and value.
     */
    public static Map<String, String> parseKeyValue(String... texts) {
        return parseKeyValue(";", "=", texts);
    }

    /**
     * Both separators are regular expressions passed to String.split, so "|" or "." would match
     * differently than a literal. A pair without its separator, or like "a=" whose trailing empty
     * part split drops, is skipped, and "a=1=2" keeps only "1". A repeated key overwrites the
     * value but keeps its first position in the LinkedHashMap.
     */
    public static Map<String, String> parseKeyValue(String separator, String keyValueSeparator, String... texts) {
        if (isEmpty(texts)) {
            return linkedMap(0);
        }
        Map<String, String> result = linkedMap();
        for (String text : texts) {
            String[] splits = trim(text).split(separator);
            for (String sp : splits) {
                String[] keyValue = trim(sp).split(keyValueSeparator);
                if (keyValue.length > 1) {
                    result.put(trim(keyValue[0]), trim(keyValue[1]));
                }
            }
        }
        return result;
    }

    /**
     * Reverses UTF-16 char by char; null and strings of length 0 or 1 are returned unchanged.
     */
    public static String reverse(String value) {
        if ((value == null) || (value.length() <= 1)) {
            return value;
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = value.length() - 1; i >= 0; i--) {
            builder.append(value.charAt(i));
        }
        return builder.toString();
    }

    /**
     * A run of uppercase ASCII letters followed by lowercase letters or digits.
     */
    private static final Pattern PASCAL_PATTERN = Pattern.compile("([A-Z]+[a-z0-9]*)");

    /**
     * Keeps the text before the first match, then appends each match, with "_" before it whenever
     * the builder is non-empty. For example "fooBar" gives "foo_Bar" and "FooBar" gives "Foo_Bar",
     * with case left unchanged. Characters between or after matches are not copied, and text with
     * no match comes back unchanged.
     */
    public static final String toUnderScore(String text) {
        if (text == null) {
            return null;
        }

        Matcher matcher = PASCAL_PATTERN.matcher(text);
        StringBuilder builder = new StringBuilder(text.length() + 5);

        boolean first = true;
        while (matcher.find()) {
            if (first) {
                builder.append(text.substring(0, matcher.start()));
                first = false;
            }
            String val = matcher.group(1);
            if (builder.length() > 0) {
                builder.append("_");
            }
            builder.append(val);
        }
        if (first) {
            return text;
        }
        return builder.toString();
    }

    /**
     * Uses String.toLowerCase() and thus the JVM default locale; toUpperCase below does the same.
     */
    public static String toLowerCase(String text) {
        if (text == null) {
            return null;
        }
        return text.toLowerCase();
    }

    public static String toUpperCase(String text) {
        if (text == null) {
            return null;
        }
        return text.toUpperCase();
    }

    /**
     * Lowercases everything, then uppercases the first character, e.g. "hELLO" gives "Hello".
     */
    public static String initCap(String text) {
        if (text == null) {
            return null;
        }
        String lower = toLowerCase(text);
        return lower.substring(0, 1).toUpperCase() + lower.substring(1);
    }

    /**
     * Soft references let the garbage collector reclaim cached results under memory pressure; a
     * cleared entry keeps its key until toCamelCase sweeps it.
     */
    private static final Map<String, SoftReference<String>> CAMEL_CACHE = new ConcurrentHashMap<String, SoftReference<String>>();

    /**
     * On a cache hit the stored result is returned. When a hit finds its reference cleared, the
     * whole cache is scanned under a lock and every cleared entry is removed before the value is
     * recomputed.
     */
    public static String toCamelCase(String text) {
        if (text == null) {
            return null;
        }
        SoftReference<String> ref = CAMEL_CACHE.get(text);
        if (ref != null) {
            String ret = ref.get();
            if (ret != null) {
                return ret;
            }
            synchronized (CAMEL_CACHE) {
                Set<String> set = set();
                for (Map.Entry<String, SoftReference<String>> entry : CAMEL_CACHE.entrySet()) {
                    if ((entry.getValue() != null) && (entry.getValue().get() == null)) {
                        set.add(entry.getKey());
                    }
                }
                for (String key : set) {
                    CAMEL_CACHE.remove(key);
                }
            }
        }

        // Lowercases, splits on "_", keeps the first part and capitalizes the rest, e.g.
        // "USER_NAME" gives "userName" and "_id" gives "Id"; concurrent callers may both compute
        // and put, which stores the same text.
        String[] splits = toLowerCase(text).split("_");
        StringBuilder builder = new StringBuilder(text.length());
        builder.append(splits[0]);
        for (int i = 1; i < splits.length; i++) {
            builder.append(initCap(splits[i]));
        }
        String result = builder.toString();
        ref = new SoftReference<String>(result);
        CAMEL_CACHE.put(text, ref);
        return result;
    }

    /**
     * A leading uppercase letter followed by every character up to the first lowercase letter.
     */
    private static final Pattern initCapPattern = Pattern.compile("([A-Z][^a-z]*).*");

    /**
     * Lowercases that leading run, e.g. "Name" gives "name" and "HTTPServer" matches "HTTPS" and
     * gives "httpserver"; without a match only the first character is lowercased.
     */
    public static String initToLower(String text) {
        Matcher matcher = initCapPattern.matcher(text);
        if (matcher.matches()) {
            String init = matcher.group(1);
            return init.toLowerCase() + text.substring(init.length());
        }

        return text.substring(0, 1).toLowerCase() + text.substring(1);
    }

    private static final Map<String, Locale> LOCALE_CACHE = upperMap();

    /**
     * "-" is turned into "_" so "ja-JP" can equal Locale.toString() "ja_JP", compared ignoring
     * case. The second pass compares the input with just the language of locales that have no
     * country. An unknown text returns null and is not cached.
     */
    public static Locale getLocale(String localeText) {
        Locale result = LOCALE_CACHE.get(localeText);
        if (result != null) {
            return result;
        }

        localeText = localeText.replace("-", "_");
        Locale[] availableLocales = Locale.getAvailableLocales();
        for (Locale locale : availableLocales) {
            String txt = locale.toString();
            if (localeText.equalsIgnoreCase(txt)) {
                LOCALE_CACHE.put(localeText, locale);
                return locale;
            }
        }

        for (Locale locale : availableLocales) {
            if (isEmpty(locale.getCountry())) {
                if (locale.getLanguage().equalsIgnoreCase(localeText)) {
                    LOCALE_CACHE.put(localeText, locale);
                    return locale;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-null element whose runtime class is clazz or a subtype, tested through
     * the cached isAssignableFrom.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFirstElementByClass(Collection<?> c, Class<T> clazz) {
        if (c == null) {
            return null;
        }
        for (Object o : c) {
            if (o == null) {
                continue;
            }
            if (isAssignableFrom(clazz, o.getClass())) {
                return (T) o;
            }
        }
        return null;
    }

    /**
     * Copies the collection into a list to walk it backward; unlike the first variant, a null
     * collection throws at c.size().
     */
    @SuppressWarnings("unchecked")
    public static <T> T getLastElementByClass(Collection<?> c, Class<T> clazz) {
        List<Object> list = list(c.size());
        list.addAll(c);
        for (int i = list.size() - 1; i >= 0; i--) {
            Object o = list.get(i);
            if (o == null) {
                continue;
            }
            if (isAssignableFrom(clazz, o.getClass())) {
                return (T) o;
            }
        }
        return null;
    }

    /**
     * Counts code points, so a surrogate pair counts once: "a" plus one supplementary character
     * has length() 3 but returns 2.
     */
    public static int codePointLength(String text) {
        if (text == null) {
            return 0;
        }
        return text.codePointCount(0, text.length());
    }

    /**
     * Walks by code point, stepping 1 or 2 chars through Character.charCount. Each supplementary
     * code point is replaced by replacement once, while BMP characters and lone surrogates, which
     * are not supplementary, are copied.
     */
    public static String replaceSurrogatePair(String text, CharSequence replacement) {
        if (text == null) {
            return text;
        }

        StringBuilder sb = new StringBuilder(text.length());
        char[] ach = text.toCharArray();

        int cp = 0;
        int len = text.length();
        for (int i = 0; i < len; i += Character.charCount(cp)) {
            cp = Character.codePointAt(ach, i);
            if (!Character.isSupplementaryCodePoint(cp)) {
                sb.append(String.valueOf(Character.toChars(cp)));
            } else {
                sb.append(replacement);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the zone ID, such as "UTC", or null for a null zone.
     */
    public static String toString(TimeZone timeZone) {
        if (timeZone == null) {
            return null;
        }
        return timeZone.getID();
    }

    /**
     * Two-level cache from target class to candidate class to the assignability answer, shared
     * across threads.
     */
    private static final Map<Class<?>, Map<Class<?>, Boolean>> ASSIGNABLE_FROM_CACHE = concurrentMap();

    /**
     * Same meaning as Class.isAssignableFrom: true when a clazz2 value can be stored in a clazz1
     * variable. The get-then-put steps are not atomic, but threads racing compute the same
     * Boolean, so either write stores the same answer.
     */
    public static boolean isAssignableFrom(Class<?> clazz1, Class<?> clazz2) {
        Map<Class<?>, Boolean> map = ASSIGNABLE_FROM_CACHE.get(clazz1);
        if (map == null) {
            map = concurrentMap();
            ASSIGNABLE_FROM_CACHE.put(clazz1, map);
        }
        Boolean val = map.get(clazz2);
        if (val != null) {
            return val;
        }
        boolean ret = clazz1.isAssignableFrom(clazz2);
        map.put(clazz2, ret);
        return ret;
    }

    /**
     * beginIndex >= endIndex returns null, not "", and endIndex is clipped to the length, e.g.
     * ("abc", 1, 10) gives "bc". A negative beginIndex, or one past the end, still throws
     * StringIndexOutOfBoundsException from String.substring.
     */
    public static String substring(String text, int beginIndex, int endIndex) {
        if (text == null) {
            return null;
        }
        int startPos = beginIndex;
        int endPos = endIndex;

        if (beginIndex >= endIndex) {
            return null;
        }
        if (text.length() <= endIndex) {
            endPos = text.length();
        }
        return text.substring(startPos, endPos);
    }

    /**
     * left("abc", 5) gives "abc", while left("abc", 0) gives null through substring's begin >= end
     * rule.
     */
    public static String left(String text, int length) {
        return substring(text, 0, length);
    }

    /**
     * A length greater than the text returns the whole text, and right("abcd", 2) takes
     * substring(2, 4), "cd"; length 0 gives null through substring.
     */
    public static String right(String text, int length) {
        if (text == null)
            return text;
        int tlen = text.length();
        int start = tlen - length;
        if (start < 0) {
            start = 0;
        }
        if (length > tlen) {
            return text;
        }
        return substring(text, tlen - length, text.length());
    }

    /**
     * Cuts the encoded bytes at length and decodes them. If the cut splits a multi-byte character,
     * the decoded text re-encodes to a different byte count, so its last character is dropped. For
     * UTF-8 "a" plus a three-byte character with length 2, the result is "a". When only the
     * partial character remains, substring returns null.
     */
    public static String leftBytes(String text, int length, String charset) {
        if (text == null) {
            return null;
        }
        try {
            byte[] bytes = text.getBytes(charset);
            byte[] bytesa = null;
            if (bytes.length <= length) {
                bytesa = new byte[bytes.length];
            } else {
                bytesa = new byte[length];
            }
            System.arraycopy(bytes, 0, bytesa, 0, bytesa.length);
            String val = new String(bytesa, charset);
            if (val.length() == 0) {
                return val;
            }
            bytes = val.getBytes(charset);
            if (bytes.length == bytesa.length) {
                return val;
            }
            return substring(val, 0, val.length() - 1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sorts the list in place with Collections.sort, which is stable, using a
     * BeanPropertyComparator built from the given text.
     */
    public static <T> void sort(List<T> list, String order) {
        Collections.sort(list, new BeanPropertyComparator(order));
    }

    public static <T> void sort(List<T> list, String propetyNames, String orders) {
        Collections.sort(list, new BeanPropertyComparator(propetyNames, orders));
    }

    /**
     * Sorts the array in place by natural ordering; mixing types such as Integer and Long, or a
     * null element, makes Arrays.sort throw.
     */
    public static <T> void sort(Number... args) {
        if (args == null) {
            return;
        }
        Arrays.sort(args);
    }

    public static <T> void sort(Date... args) {
        if (args == null) {
            return;
        }
        Arrays.sort(args);
    }

    /**
     * Computed as a double; a result above Integer.MAX_VALUE is clamped by the int cast, e.g.
     * pow(2, 31) gives 2147483647.
     */
    public static int pow(int val, int n) {
        return (int) Math.pow(val, n);
    }

    public static long pow(long val, int n) {
        return (long) Math.pow(val, n);
    }

    /**
     * Null orders before any non-null value, and two nulls compare as equal.
     */
    public static <T> int compareTo(Comparable<T> val1, T val2) {
        if (val1 == null) {
            if (val2 == null) {
                return 0;
            } else {
                return -1;
            }
        }
        if (val2 == null) {
            return 1;
        }
        return val1.compareTo(val2);
    }

    /**
     * If sup is null, yields null or throws NullPointerException, the default supplier's value is
     * returned, through the same guard.
     */
    public static <A> A nullSafe(Supplier<A> sup, Supplier<A> _default) {
        A a = nullSafe(sup);
        if (a == null) {
            return nullSafe(_default);
        }
        return a;
    }

    /**
     * Passes a default that yields null, so a null at any step returns null.
     */
    public static <A, B> B nullSafe(Supplier<A> sup, Function<A, B> func1) {
        return nullSafe(sup, func1, () -> null);
    }

    /**
     * A null from sup or func1 switches to the default. Only the suppliers are guarded, so a
     * NullPointerException thrown inside func1 propagates.
     */
    public static <A, B> B nullSafe(Supplier<A> sup, Function<A, B> func1, Supplier<B> _default) {
        A a = nullSafe(sup);
        if (a == null) {
            return nullSafe(_default);
        }
        B b = func1.apply(a);
        if (b == null) {
            return nullSafe(_default);
        }
        return b;
    }

    /**
     * A null supplier or a NullPointerException inside get gives null; other exceptions propagate.
     */
    public static <A> A nullSafe(Supplier<A> sup) {
        if (sup == null) {
            return null;
        }
        try {
            return sup.get();
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static <A, B, C> C nullSafe(Supplier<A> sup, Function<A, B> func1, Function<B, C> func2) {
        return nullSafe(sup, func1, func2, () -> null);
    }

    /**
     * Each stage feeds the next, and the first null switches to the default, e.g. with a supplier
     * of map m, func1 m -> m.get("k") and a missing key, func2 is never called.
     */
    public static <A, B, C> C nullSafe(Supplier<A> sup, Function<A, B> func1, Function<B, C> func2, Supplier<C> _default) {
        A a = nullSafe(sup);
        if (a == null) {
            return nullSafe(_default);
        }
        B b = func1.apply(a);
        if (b == null) {
            return nullSafe(_default);
        }
        C c = func2.apply(b);
        if (c == null) {
            return nullSafe(_default);
        }
        return c;
    }

    public static <A, B, C, D> D nullSafe(Supplier<A> sup, Function<A, B> func1, Function<B, C> func2, Function<C, D> func3) {
        return nullSafe(sup, func1, func2, func3, () -> null);
    }

    /**
     * Same chain with three functions; only sup and _default are wrapped in the
     * NullPointerException guard.
     */
    public static <A, B, C, D> D nullSafe(Supplier<A> sup, Function<A, B> func1, Function<B, C> func2, Function<C, D> func3, Supplier<D> _default) {
        A a = nullSafe(sup);
        if (a == null) {
            return nullSafe(_default);
        }
        B b = func1.apply(a);
        if (b == null) {
            return nullSafe(_default);
        }
        C c = func2.apply(b);
        if (c == null) {
            return nullSafe(_default);
        }
        D d = func3.apply(c);
        if (d == null) {
            return nullSafe(_default);
        }
        return d;
    }

    public static <A, B, C, D, E> E nullSafe(Supplier<A> sup, Function<A, B> func1, Function<B, C> func2, Function<C, D> func3, Function<D, E> func4) {
        return nullSafe(sup, func1, func2, func3, func4, () -> null);
    }

    /**
     * Same chain with four functions and the same null and exception rules.
     */
    public static <A, B, C, D, E> E nullSafe(Supplier<A> sup, Function<A, B> func1, Function<B, C> func2, Function<C, D> func3, Function<D, E> func4, Supplier<E> _default) {
        A a = nullSafe(sup);
        if (a == null) {
            return nullSafe(_default);
        }
        B b = func1.apply(a);
        if (b == null) {
            return nullSafe(_default);
        }
        C c = func2.apply(b);
        if (c == null) {
            return nullSafe(_default);
        }
        D d = func3.apply(c);
        if (d == null) {
            return nullSafe(_default);
        }
        E e = func4.apply(d);
        if (e == null) {
            return nullSafe(_default);
        }
        return e;
    }

    /**
     * Six-stage form with five functions; a null from any step skips the remaining functions.
     */
    public static <A, B, C, D, E, F> F nullSafe(Supplier<A> sup, Function<A, B> func1, Function<B, C> func2, Function<C, D> func3, Function<D, E> func4, Function<E, F> func5, Supplier<F> _default) {
        A a = nullSafe(sup);
        if (a == null) {
            return nullSafe(_default);
        }
        B b = func1.apply(a);
        if (b == null) {
            return nullSafe(_default);
        }
        C c = func2.apply(b);
        if (c == null) {
            return nullSafe(_default);
        }
        D d = func3.apply(c);
        if (d == null) {
            return nullSafe(_default);
        }
        E e = func4.apply(d);
        if (e == null) {
            return nullSafe(_default);
        }
        F f = func5.apply(e);
        if (f == null) {
            return nullSafe(_default);
        }
        return f;
    }

    /**
     * Puts each accepted element under the key from func into the given map; a later element with
     * the same key replaces an earlier one.
     */
    public static <S, T> void setMap(Collection<T> c, Map<S, T> map, Function<T, S> func, Predicate<T> predicate) {
        for (T obj : c) {
            if (predicate.test(obj)) {
                map.put(func.apply(obj), obj);
            }
        }
    }

    public static <S, T> void setMap(Collection<T> c, Map<S, T> map, Function<T, S> func) {
        setMap(c, map, func, obj -> true);
    }

    /**
     * Collects into a new mutable HashMap.
     */
    public static <S, T> Map<S, T> toMap(Collection<T> c, Function<T, S> func, Predicate<T> predicate) {
        Map<S, T> map = map();
        setMap(c, map, func, predicate);
        return map;
    }

    public static <S, T> Map<S, T> toMap(Collection<T> c, Function<T, S> func) {
        return toMap(c, func, obj -> true);
    }

    public static <S, T> void setMap(T[] args, Map<S, T> map, Function<T, S> func, Predicate<T> predicate) {
        setMap(list(args), map, func, predicate);
    }

    public static <S, T> void setMap(T[] args, Map<S, T> map, Function<T, S> func) {
        setMap(list(args), map, func, obj -> true);
    }

    /**
     * A null or empty array returns the immutable Collections.emptyMap(), while the collection
     * variant returns a new mutable HashMap even when empty.
     */
    public static <S, T> Map<S, T> toMap(T[] args, Function<T, S> func, Predicate<T> predicate) {
        if (isEmpty(args)) {
            return Collections.emptyMap();
        }
        Map<S, T> map = map();
        for (T obj : args) {
            if (predicate.test(obj)) {
                map.put(func.apply(obj), obj);
            }
        }
        return map;
    }

    public static <S, T> Map<S, T> toMap(T[] args, Function<T, S> func) {
        return toMap(args, func, obj -> true);
    }

    /**
     * Mapped values go into a LinkedHashSet, so duplicates collapse and first-seen order is kept.
     */
    public static <S, T> Set<T> toSet(Collection<S> c, Function<S, T> func, Predicate<S> predicate) {
        Set<T> set = linkedSet();
        for (S obj : c) {
            if (predicate.test(obj)) {
                set.add(func.apply(obj));
            }
        }
        return set;
    }

    public static <S, T> Set<T> toSet(Collection<S> c, Function<S, T> func) {
        return toSet(c, func, obj -> true);
    }

    public static <S, T> Set<T> toSet(S[] args, Function<S, T> func, Predicate<S> predicate) {
        Set<T> set = linkedSet();
        for (S obj : args) {
            if (predicate.test(obj)) {
                set.add(func.apply(obj));
            }
        }
        return set;
    }

    public static <S, T> Set<T> toSet(S[] args, Function<S, T> func) {
        return toSet(args, func, obj -> true);
    }

    /**
     * Keeps input order and duplicates of the mapped values.
     */
    public static <S, T> List<T> toList(Collection<S> c, Function<S, T> func, Predicate<S> predicate) {
        List<T> list = list();
        for (S obj : c) {
            if (predicate.test(obj)) {
                list.add(func.apply(obj));
            }
        }
        return list;
    }

    public static <S, T> List<T> toList(Collection<S> c, Function<S, T> func) {
        return toList(c, func, obj -> true);
    }

    public static <S, T> List<T> toList(S[] args, Function<S, T> func, Predicate<S> predicate) {
        List<T> list = list();
        for (S obj : args) {
            if (predicate.test(obj)) {
                list.add(func.apply(obj));
            }
        }
        return list;
    }

    public static <S, T> List<T> toList(S[] args, Function<S, T> func) {
        return toList(args, func, obj -> true);
    }

    /**
     * Groups accepted elements by key, creating each list when its key first appears; order inside
     * a group follows the input, e.g. keying "a", "bb", "c" by length gives {1=[a, c], 2=[bb]}.
     */
    public static <S, T> void setMapList(Collection<T> c, Map<S, List<T>> map, Function<T, S> func, Predicate<T> predicate) {
        for (T obj : c) {
            if (!predicate.test(obj)) {
                continue;
            }
            S key = func.apply(obj);
            List<T> list = map.get(key);
            if (list == null) {
                list = list();
                map.put(key, list);
            }
            list.add(obj);
        }
    }

    public static <S, T> Map<S, List<T>> toMapList(Collection<T> c, Function<T, S> func, Predicate<T> predicate) {
        Map<S, List<T>> map = map();
        setMapList(c, map, func, predicate);
        return map;
    }

    public static <S, T> Map<S, List<T>> toMapList(Collection<T> c, Function<T, S> func) {
        return toMapList(c, func, obj -> true);
    }

    public static <S, T> void setMapList(T[] args, Map<S, List<T>> map, Function<T, S> func, Predicate<T> predicate) {
        setMapList(list(args), map, func, predicate);
    }

    public static <S, T> Map<S, List<T>> toMapList(T[] args, Function<T, S> func, Predicate<T> predicate) {
        return toMapList(list(args), func, predicate);
    }

    public static <S, T> Map<S, List<T>> toMapList(T[] args, Function<T, S> func) {
        return toMapList(args, func, obj -> true);
    }

    /**
     * Computes both keys for each accepted element and stores it through DoubleKeyMap.put(key1,
     * key2, obj).
     */
    public static <S, T, U> DoubleKeyMap<S, T, U> toDoubleKeyMap(Collection<U> c, Function<U, S> keyFunc1, Function<U, T> keyFunc2, Predicate<U> predicate) {
        DoubleKeyMap<S, T, U> map = new DoubleKeyMap<>();
        for (U obj : c) {
            if (!predicate.test(obj)) {
                continue;
            }

            S key1 = keyFunc1.apply(obj);
            T key2 = keyFunc2.apply(obj);

            map.put(key1, key2, obj);
        }
        return map;
    }

    public static <S, T, U> DoubleKeyMap<S, T, U> toDoubleKeyMap(Collection<U> c, Function<U, S> keyFunc1, Function<U, T> keyFunc2) {
        return toDoubleKeyMap(c, keyFunc1, keyFunc2, obj -> true);
    }

    /**
     * The array is copied into a list and handed to the collection variant.
     */
    public static <S, T, U> DoubleKeyMap<S, T, U> toDoubleKeyMap(U[] args, Function<U, S> keyFunc1, Function<U, T> keyFunc2, Predicate<U> predicate) {
        return toDoubleKeyMap(list(args), keyFunc1, keyFunc2, predicate);
    }

    public static <S, T, U> DoubleKeyMap<S, T, U> toDoubleKeyMap(U[] args, Function<U, S> keyFunc1, Function<U, T> keyFunc2) {
        return toDoubleKeyMap(args, keyFunc1, keyFunc2, obj -> true);
    }

}
