package com.velralio.nsp.common.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * A class that carries the common process related to array and List.
 */
public final class ArrayUtils {

    /**
     * Constructor.
     */
    private ArrayUtils() {

    }

    /**
     * 指定した要素がarrayに含まれる場合にtrueが返る。
     * 要素の比較にはObjectのequalsを使用する。
     * @param array 配列
     * @param object オブジェクト
     * @return 含まれている場合true
     * @param <T> ジェネリクスオブジェクトタイプ
     */
    public static <T> boolean contains(final T[] array, final T object) {
        if (array == null || array.length == 0) {
            return false;
        }
        boolean returnFlg = false;
        
        if (object == null) {
            // 配列中に一つnullがあればtrue.
            for (final T element : array) {
                if (element == null) {
                    returnFlg = true;
                    break;
                }
            }
        } else {
            for (final T element : array) {
                if (object.equals(element)) {
                    returnFlg = true;
                    break;
                }
            }
        }
        return returnFlg;
    }

    /**
     * Split an array into two or more array.
     * 
     * @param array The object of the array
     * @param size Processing individual size
     * @param <T> Generic type
     * @return The array is divided
     */
    public static <T> List<T[]> splitArray(T[] array, int size) {

        @SuppressWarnings("unchecked")
        Class<T> arrayClass = (Class<T>) array.getClass().getComponentType();

        List<T[]> list = new ArrayList<T[]>();
        for (int i = 0; i < array.length; i += size) {
            int subArrayLength = (array.length - i) > size ? size : (array.length - i);
            T[] subArray = newArrayInstance(arrayClass, subArrayLength);
            System.arraycopy(array, i, subArray, 0, subArrayLength);
            list.add(subArray);
        }
        return list;
    }

    private static <T> T[] newArrayInstance(Class<T> arrayClass, int subArrayLength) {

        return (T[]) Array.newInstance(arrayClass, subArrayLength);
    }

    /**
     * Combine two types of element string.
     * 
     * @param array Object array to be elements of the combined
     * @param list List combined
     * @param <T> Generic type
     * @return Element of the combined
     */
    public static <T> T[] mergeArray(T[] array, List<T> list) {

        if (CommonUtils.isEmpty(list)) {
            return array;
        }

        Set<T> arraySet = new HashSet<T>(Arrays.asList(array));
        for (T listElement : list) {
            arraySet.add(listElement);
        }

        // Keep the component type of the given array
        @SuppressWarnings("unchecked")
        Class<T> arrayClass = (Class<T>) array.getClass().getComponentType();
        return arraySet.toArray(newArrayInstance(arrayClass, arraySet.size()));
    }

    /**
     * 配列が空かどうかを判断する.
     * <p>
     * nullまたは要素数がゼロの場合true、要素が存在する場合、falseを返す。
     * </p>
     * 
     * @param array 配列
     * @return 配列が空の場合は、trueを返す
     */
    public static boolean isEmpty(final Object[] array) {

        return array == null ? true : array.length == 0;
    }

    /**
     * 配列の要素が空かどうかを判断する.
     * <p>
     * nullまたは、全ての要素がnull or 空文字列の場合True.要素数がゼロの場合もTrue.
     * </p>
     * 
     * @param array 配列
     * @return 配列の要素が空の場合 or 配列の要素数がゼロの場合 はtrueを返す
     */
    public static boolean elementsAreEmpty(final String[] array) {

        if (isEmpty(array)) { //nullまたは要素数がゼロであればtrue
            return true;
        }
        for (final String element : array) { //空でない要素が一つでもあればfalse
            if (StringUtils.isNotEmpty(element)) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>
     * 配列をカンマで連結された文字列をを返却します。
     * </p>
     * <p>
     * 使用例：unionArray({"a", "b", "c"}) = "a,b,c"
     * </p>
     * <p>
     * 参照：{@link #unionArray(Object[], String)} <br>
     * </p>
     * 
     * @param array 対象配列
     * @return カンマで連結済みの文字列
     */
    public static String unionArray(final Object[] array) {

        return unionArray(array, ",");
    }

    /**
     * <p>
     * 配列を{@code separator}で連結された文字列をを返却します。
     * </p>
     * <p>
     * 使用例：unionArray({"a", "b", "c"}, "-") = "a-b-c"
     * </p>
     * <p>
     * 参照：{@link #unionArray(Object[])} <br>
     * </p>
     * 
     * @param array 対象配列
     * @param separator 配列要素同士を連結する文字列
     * @return 連結済みの文字列
     */
    public static String unionArray(final Object[] array, final String separator) {

        if (isEmpty(array)) {
            return StringUtils.EMPTY;
        }

        StringBuilder sb = new StringBuilder();
        String sp = separator;
        if (sp == null) {
            sp = StringUtils.EMPTY;
        }
        for (int i = 0; i < array.length; i++) {
            Object element = array[i];
            sb.append(element == null ? StringUtils.EMPTY : element.toString());
            if (i != (array.length - 1)) { //最後以外にはseparator
                sb.append(sp);
            }
        }
        return sb.toString();
    }
}
