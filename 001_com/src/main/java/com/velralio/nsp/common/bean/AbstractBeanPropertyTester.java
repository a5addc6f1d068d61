/*
 * Tests JavaBean classes by reflection: a subclass names the target class, and testAll runs
 * equals, hashCode, toString, clone and compareTo checks. It then checks that changing each
 * property alone makes instances unequal, and finally calls the remaining public methods with
 * generated arguments. The getTest*Values methods build the test data. For a property type that is
 * itself a bean, they build a nested tester through the tester factory and run its testAll. All
 * testers in one run share classSet, so each bean type is tested once and cyclic property graphs
 * do not recurse forever. A failed check throws RuntimeException, while types that cannot be
 * instantiated are skipped without error.
 */
package com.velralio.nsp.common.bean;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.EnumUtils;
import org.apache.commons.lang3.ObjectUtils;
import com.velralio.nsp.common.util.SimpleBeanUtils;
import com.velralio.nsp.common.util.language.LanguageInfo;
import com.velralio.nsp.common.util.language.LanguageUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * プロパティ(JavaBeans)のテスタークラスです。
 * <p>
 * equals,hashCode,toStringメソッドを自動でテストします。
 * 指定したクラスが組み込み型であった場合は、自動で生成されたテストデータでテストします。
 * <pre>
 * new AbstractBeanPropertyTester() {
 *    protected Class<?> getTarget() {
 *       return 対象のクラス;
 *    }
 *    protected boolean isEqualsTargetProperty(String propertyName) {
 *        return (電話番号,画像ID,SVGのv開始日以外);
 *    }
 *
 * }.testAll();
 * </pre>
 * <h2>propertyの単体テスト</h2>
 * <p>
 * 以下の内容で単体テストを実行します。<br>
 * </p>
 *
 * equals(Object obj)<br>
 * 各型、各プロパティの様々なパターンのオブジェクトの生成。<br>
 * <br>
 * compareTo(Object obj)<br>
 * Comparable（認識のみ）の場合、以下のテストを実行します。<br>
 * 1. o1.compareTo(o1)==0であるか。<br>
 * 2. o1.compareTo(o2) = -(o2.compareTo(o1))であるか。<br>
 * 3. 個々のプロパティの値を変化させて2のテストを行う。<br>
 * <br>
 * hashCode()<br>
 * equalsと同じ特性であるか。<br>
 * <p>
 * 以下の用なテストを実行します。
 *
 * <pre>
 * public class A {
 *   List<String> name;
 * }
 * </pre>
 *
 * <p>
 * A#nameには要素数の異なるリストのいずれかの値を設定します。
 * これらのパターンを総当たりして、各パターンの単体で生成されるインスタンスAが等しいことを確認します。
 *
 * <br>
 * 1. a#equals(null)がfalse<br>
 * 2. a#equals("")がfalse<br>
 * 3. a#equals(a)がtrue<br>
 * 4. A#nameの値を設定したA#nameが等しいことを検証<br>
 * <br>
 *
 * <pre>
 * public class A {
 *   Map<String,String> items;
 * }
 * </pre>
 *
 * <p>
 * A#itemsには要素数の異なるMapのいずれかの値を設定します。
 * これらのパターンを総当たりして、各パターンの単体で生成されるインスタンスAが等しいことを確認します。
 *
 * [toStringメソッド]<br>
 * 単体テストでtoStringを実行。
 *
 * <h2>複数プロパティの単体テスト</h2>
 * <p>
 * プロパティを１つずつ変化させたテストデータを生成し、equalsメソッドのテストを行います。以下は一例です。<br>
 * A,Bは別々のテストデータを使用します。
 *
 * <pre>
 * public class A {
 *   int a;
 *   int b;
 *   int c;
 * }
 * A={0,0,0}, {1,0,0}, {0,1,0}, {0,0,1}
 * </pre>
 */
public abstract class AbstractBeanPropertyTester {

    /**
     * テストを行う型の一覧
     */
    private Set<Class<?>> classSet = new HashSet<>();

    /**
     * equalsのテストをします。
     */
    protected void testEquals() {

        // Abstract classes and interfaces cannot be instantiated, so equals is not tested for
        // them.
        if (Modifier.isAbstract(getTarget().getModifiers())) {
            return;
        }

        // Recording the target in the shared classSet makes getTestComplexValues treat it as
        // already tested, which stops a property of the same type from starting another nested
        // tester.
        classSet.add(getTarget());

        // newInstance returns null when the class cannot be built, and the test then ends quietly
        // instead of failing.
        Object obj1 = newInstance(getTarget());
        if (obj1 == null) {
            return;
        }

        // obj.equals(obj)
        boolean bool = obj1.equals(obj1);
        // Reflexivity: an instance must equal itself.
        if (!bool) {
            throw new RuntimeException(getTarget().getName() + " error obj.equals(obj).");
        }

        // obj.equals("")
        bool = obj1.equals("");
        // Comparing with an object of another type, here a String, must give false.
        if (bool) {
            throw new RuntimeException(getTarget().getName() + " error obj.equals(\"\").");
        }

        // obj.equals(null)
        bool = obj1.equals(null);
        // equals(null) must be false; the check would also catch an implementation that throws,
        // because the exception propagates.
        if (bool) {
            throw new RuntimeException(getTarget().getName() + " error obj.equals(null).");
        }

        // obj1!=obj2
        Object obj2 = newInstance(getTarget());
        // None of the objects that a subclass lists in equalsTestObjects may equal the default
        // instance; with the default empty array the loop does nothing.
        for (Object obj : equalsTestObjects()) {
            bool = obj1.equals(obj);
            if (bool) {
                throw new RuntimeException(getTarget().getName() + " error obj1.equals(obj). obj=" + obj);
            }
        }

        // obj2 receives obj1's current property values, except those excluded by
        // isEqualsTargetProperty, so the two must compare equal.
        Map<String, Object> map = SimpleBeanUtils.toMap(obj1);
        for (Entry<String, Object> entry : map.entrySet()) {
            String propertyName = entry.getKey();
            if (isEqualsTargetProperty(propertyName)) {
                SimpleBeanUtils.setValue(obj2, propertyName, entry.getValue());
            }
        }

        bool = false;
        // Arrays compare by identity with equals, so array targets use deepEquals, which compares
        // element by element.
        if (getTarget().isArray()) {
            if (deepEquals(obj1, obj2)) {
                bool = true;
            }
        } else {
            // obj1==obj2
            if (ObjectUtils.equals(obj1, obj2)) {
                bool = true;
            }
        }
        // obj1 and obj2 are put into the message so that a failure shows which property values
        // differed.
        if (!bool) {
            throw new RuntimeException(getTarget().getName() + " error obj1.equals(obj2). obj1=" + obj1 + ", obj2="
                    + obj2);
        }
    }

    /**
     * テスト対象クラスのインスタンスを生成します。
     *
     * @param clazz テスト対象クラス
     * @return テスト対象クラスのインスタンス
     */
    protected Object newInstance(Class<?> clazz) {
        // File has no usable no-argument constructor, so a File for the current directory is used
        // instead.
        if (File.class.isAssignableFrom(clazz)) {
            return new File(".");
        }
        // Any exception from SimpleBeanUtils.newInstance is swallowed, and null is returned, which
        // callers treat as a class to skip.
        try {
            Object obj = SimpleBeanUtils.newInstance(clazz);
            return obj;
        } catch (Exception e) {
            // インスタンスが生成できないクラスはテストできないため無視します。
        }
        return null;
    }

    /**
     * compareTo method.
     * <p>
     * Comparable（認識のみ）の場合、以下のテストを実行します。
     * <li>o1.compareTo(o1)==0であるか。
     * <li>o1.compareTo(o2) = -(o2.compareTo(o1))であるか。 3. 個々のプロパティの値を変化させて2のテストを行う。
     *
     */
    protected void testCompareTo() {

        if (Modifier.isAbstract(getTarget().getModifiers())) {
            return;
        }

        classSet.add(getTarget());

        Object obj1 = newInstance(getTarget());
        if (obj1 == null) {
            return;
        }

        // Only Comparable targets are checked; the casts below are raw, so compareTo receives the
        // argument unchecked.
        if (!(obj1 instanceof Comparable)) {
            return;
        }

        // obj.compareTo(obj)
        int ret = ((Comparable) obj1).compareTo(obj1);
        // compareTo of an instance with itself must be exactly 0.
        if (ret != 0) {
            throw new RuntimeException(getTarget().getName() + " error obj.compareTo(obj).");
        }

        // obj1!=obj2
        Object obj2 = newInstance(getTarget());
        int ret1 = ((Comparable) obj1).compareTo(obj2);
        int ret2 = ((Comparable) obj2).compareTo(obj1);
        // Antisymmetry is checked by exact negation: results 3 and -3 pass, but 3 and -1 fail even
        // though their signs are opposite.
        if (ret1 != -ret2) {
            throw new RuntimeException(getTarget().getName() + " error obj1.compareTo(obj2)!=-obj2.compareTo(obj1).");
        }

        // プロパティ単位で差異が出てくるか。
        Map<String, Object> map = SimpleBeanUtils.toMap(obj1);
        for (Entry<String, Object> entry : map.entrySet()) {
            String propertyName = entry.getKey();
            if (isEqualsTargetProperty(propertyName)) {
                // setValue reports whether the property could be written, and the antisymmetry
                // check is repeated only after a successful write.
                boolean bool = SimpleBeanUtils.setValue(obj2, propertyName, entry.getValue());
                if (bool) {
                    ret1 = ((Comparable) obj1).compareTo(obj2);
                    ret2 = ((Comparable) obj2).compareTo(obj1);
                    if (ret1 != -ret2) {
                        throw new RuntimeException(getTarget().getName()
                                + " error obj1.compareTo(obj2)!=-obj2.compareTo(obj1).");
                    }
                }
            }
        }

    }

    /**
     * プロパティ名を指定し、そのプロパティが等号試験の対象となるかを返します。<br>
     * フィールドをequals()メソッド等の試験対象外とする場合には、falseを返すようにオーバーライドしてください。
     *
     * @param propertyName プロパティ名
     * @return trueの場合のみ、その項目のみが等号試験の対象となります。
     */
    protected boolean isEqualsTargetProperty(String propertyName) {
        // By default every property takes part in equals testing; subclasses return false for
        // properties that equals ignores.
        return true;
    }

    /**
     * run method which is not checked.
     * <p>
     * メソッドの引数に有効になる値の最小限の組み合わせで実行する。
     * <p>
     * 対象クラスが以下の型の場合は実行しない。<br>
     * Map<br>
     * Collection<br>
     * getter、setter、toString、wait、clone、notify、notifyAll、hashCode、compareToは実行しない。
     */
    protected void testMethod() {
        // メソッドをすべて取得する。
        Object obj = newInstance(getTarget());
        // getMethods returns public methods only, including inherited ones such as those of
        // Object, which the name filter below must therefore exclude.
        Method[] methods = getTarget().getMethods();

        // Maps, collections and files are not exercised, because calling their mutators with
        // generated data is not meaningful.
        if (Map.class.isAssignableFrom(getTarget())) {
            return;
        }
        if (Collection.class.isAssignableFrom(getTarget())) {
            return;
        }
        if (File.class.isAssignableFrom(getTarget())) {
            return;
        }

        // Filtering is by name and parameter count only: any "get" method with no parameters
        // (getClass included) and any one-parameter "set" method are skipped. wait with up to two
        // parameters covers all three Object.wait overloads, and clone is skipped with any
        // parameters.
        for (Method method : methods) {
            String name = method.getName();
            Class<?>[] parameterTypes = method.getParameterTypes();
            Class<?> returnType = method.getReturnType();
            Type[] types = method.getGenericParameterTypes();

            // getter/setter、toString、wait、clone、notify、notifyAll、hashCode、compareToはテスト対象外とする。

            if (name.startsWith("get") && types.length == 0) {
            } else if (name.equals("toString") && types.length == 0) {
            } else if (name.equals("wait") && types.length <= 2) {
            } else if (name.equals("clone")) {
            } else if (name.equals("notify") && types.length == 0) {
            } else if (name.equals("notifyAll") && types.length == 0) {
            } else if (name.equals("hashCode") && types.length == 0) {
            } else if (name.equals("compareTo") && types.length == 1) {
            } else if (name.startsWith("set") && types.length == 1) {
            } else if (name.startsWith("is") && types.length == 0 && boolean.class.equals(returnType)) {
            } else {
                // Subclasses can veto single methods through testMethodTarget before any
                // invocation.
                if (!testMethodTarget(getTarget(), method)) {
                    // テストの対象外と判断された場合には試験しない。
                } else {
                    // The instance-level overload builds the argument combinations and invokes the
                    // method.
                    testMethod(obj, method, parameterTypes, types);
                }
            }

        }
    }

    /**
     * 各メソッドをテスト対象とするか否かを返します。<br>
     * デフォルトではすべてのメソッドに対してtrueを返します。
     *
     * @param clazz このクラスのメソッドがテスト対象とするかを決定します。
     * @param method メソッド
     * @return true : テスト対象、false : テスト対象外。
     */
    protected boolean testMethodTarget(Class<?> clazz, Method method) {
        return true;
    }

    /**
     * メソッドの引数に有効になる値の最小限の組み合わせで実行する。
     *
     * @param obj クラスのインスタンス
     * @param method テスト対象のメソッド
     * @param parameterTypes テスト対象のメソッドの引数の型リスト
     * @param types テスト対象のメソッドの引数の型リスト
     */
    protected void testMethod(Object obj, Method method, Class<?>[] parameterTypes, Type[] types) {

        // 引数の各値のバリエーションを取得する。
        List<List<?>> paramsList = CommonUtils.list();
        // The variation count is the product of the candidate counts of the parameters: for
        // example, 5 String values times 2 booleans gives 10 calls.
        int variationSize = 1;
        for (int i = 0; i < parameterTypes.length; i++) {
            List<?> params = getTestSimpleValues(parameterTypes[i], types[i]);
            // A parameter with no candidates does not multiply the count; getObject supplies null
            // for it.
            if (params.size() > 0) {
                variationSize *= params.size();
            }
            paramsList.add(params);
        }
        // The count is capped at 20, so methods with many parameters do not explode
        // combinatorially; for example, 5 × 10 = 50 becomes 20.
        if (variationSize > 20) {
            variationSize = 20;
        }

        // 各変数のバリエーションに対して検証する。
        List<List<Object>> paramsVariations = CommonUtils.list();
        // Variation j takes candidate j modulo the list size for each parameter. With sizes 5 and
        // 2, variation 3 uses the 4th value of the first parameter and the 2nd value of the
        // second.
        for (int j = 0; j < variationSize; j++) {
            List<Object> paramsVariation = CommonUtils.list();
            paramsVariations.add(paramsVariation);
            for (int i = 0; i < paramsList.size(); i++) {
                List<?> params = paramsList.get(i);
                Object val = getObject(params, j);
                paramsVariation.add(val);
            }
        }

        // メソッドを実行する。
        for (int i = 0; i < paramsVariations.size(); i++) {
            List<Object> paramsVariation = paramsVariations.get(i);
            try {
                // Every exception, including InvocationTargetException from the method body, is
                // printed and ignored, so this phase only shows that calls can be made and never
                // fails the test.
                method.invoke(obj, paramsVariation.toArray(new Object[0]));
            } catch (Exception e) {
                // エラーを無視します。
                e.printStackTrace();
            }
        }
    }

    /**
     * 指定したリストを順番が来るまで循環しながらオブジェクトを取得する。
     *
     * @param params リスト
     * @param i インデックス
     * @return リストの値
     */
    private Object getObject(List<?> params, int i) {
        // An empty candidate list yields null, so methods whose parameter types have no test data
        // still get called.
        if (params.size() == 0) {
            return null;
        }
        // The modulo makes the index wrap around: for a list of size 3, indexes 0,1,2,3,4 map to
        // 0,1,2,0,1.
        i = i % params.size();
        return params.get(i);
    }

    /**
     * equalsで比較するオブジェクトを返します。<br>
     * オーバーライドする場合には、すべてのオブジェクトがイコールでないことが望ましい。<br>
     *
     * @return equalsで比較する対象のオブジェクトです。
     */
    protected Object[] equalsTestObjects() {
        // The default has no extra objects, so the loop in testEquals adds no checks unless this
        // method is overridden.
        return new Object[0];
    }

    /**
     * 指定したオブジェクトが配列でかつすべての要素が等しいことを検証するメソッドです。
     *
     * @param obj1 対象のオブジェクト
     * @param obj2 対象のオブジェクト
     * @return すべての要素が等しい場合にはtrue.
     */
    private boolean deepEquals(Object obj1, Object obj2) {
        // 両方とも配列の場合は要素ごとに検証する。
        if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
            // Arrays of different length are unequal before any element is compared.
            int size1 = Array.getLength(obj1);
            int size2 = Array.getLength(obj2);
            if (size1 != size2) {
                return false;
            }
            // 各要素が等しい場合には、同値とする。
            for (int i = 0; i < size1; i++) {
                // Elements are compared with ObjectUtils.equals, which handles null but compares
                // nested arrays by identity.
                if (!ObjectUtils.equals(Array.get(obj1, i), Array.get(obj2, i))) {
                    return false;
                }
            }
            return true;
        } else {
            // If either object is not an array, the result is false.
            return false;
        }
    }

    /**
     * hashCodeをテストする。
     * <p>
     * equalsの対象フィールドが等しい場合には、hashCodeも等しいことを検証します。 <br>
     * オーバーライドする場合には、すべてのフィールドがハッシュコードに寄与することが望ましい。<br>
     *
     * @throws RuntimeException エラーの場合
     */
    protected boolean testHashCode() {

        // Abstract targets pass immediately with true, matching the skip in testEquals.
        if (Modifier.isAbstract(getTarget().getModifiers())) {
            return true;
        }

        Object obj1 = newInstance(getTarget());

        if (obj1 == null) {
            // nop
            return true;
        }
        Object obj2 = newInstance(getTarget());

        boolean bool = false;
        if (getTarget().isArray()) {
            // Array targets are hashed by their elements through arrayHashCode, because array
            // hashCode depends on identity.
            bool = arrayHashCode(obj1) == arrayHashCode(obj2);
        } else {
            // The two fresh instances have their properties copied by
            // SimpleBeanUtils.copyProperties, so equal property values must give equal hashCode
            // values.
            SimpleBeanUtils.copyProperties(obj1, obj2);
            bool = obj1.hashCode() == obj2.hashCode();
        }
        if (!bool) {
            // Both instances are printed before the exception, so their state can be seen in the
            // output.
            System.out.println(obj1);
            System.out.println(obj2);
            throw new RuntimeException(getTarget().getName() + "#hashCode error. obj1.hashCode()=" + obj1.hashCode()
                    + ", obj2.hashCode()=" + obj2.hashCode());
        }

        return bool;
    }

    /**
     * 配列の要素からハッシュコードを計算します。
     *
     * @param obj 対象のオブジェクトです。
     * @return hashCode value of obj.
     */
    private int arrayHashCode(Object obj) {

        // HashCodeBuilder folds the elements in order, so arrays with equal elements in equal
        // order get the same value.
        HashCodeBuilder builder = new HashCodeBuilder();
        int size = Array.getLength(obj);
        for (int i = 0; i < size; i++) {
            builder.append(Array.get(obj, i));
        }
        return builder.toHashCode();
    }

    /**
     * bind equals,hashCode,toString,compareTo.
     * <p>
     * equals、hashCode、toString、clone、compareToのテストを行います。
     * </p>
     *
     */
    protected boolean testBasicAll() {

        // testEquals runs first and reports failure by throwing, so the later steps run only after
        // equals has passed.
        testEquals();

        if (!testHashCode()) {
            return false;
        }

        if (Modifier.isAbstract(getTarget().getModifiers())) {
            return true;
        }

        Object obj1 = newInstance(getTarget());
        if (obj1 != null) {
            // toString is only called and printed; any exception it throws ends the test.
            System.out.println(obj1.toString());

            // cloneを実装している場合にはテストを行う
            if (obj1 instanceof Cloneable) {
                try {
                    // getMethod finds only a public clone, so a Cloneable class that does not make
                    // clone public throws NoSuchMethodException, and the clone check is skipped.
                    Method method = obj1.getClass().getMethod("clone");
                    Object obj2 = method.invoke(obj1);
                    // A clone must equal its source; reflection failures other than a missing
                    // method are wrapped and rethrown.
                    if (!obj1.equals(obj2)) {
                        throw new RuntimeException(getTarget().getName() + ".clone error. obj1=" + obj1 + ", obj2="
                                + obj2);
                    }
                } catch (NoSuchMethodException e) {
                    // cloneメソッドが存在しない場合
                } catch (Exception e) {
                    // その他のエラーが発生した場合
                    throw new RuntimeException(e);
                }
            }
        }
        // compareTo runs last; for non-Comparable targets it returns at once.
        testCompareTo();

        return true;
    }

    /**
     * テスト対象のクラスを返します。
     *
     * @return テスト対象のクラス
     */
    protected abstract Class<?> getTarget();

    /**
     * all branch test.
     * <p>
     * はJavaBeansのコンポーネントに対し、テストを行います。
     * これらのコンポーネントは初期化方法の制約(コンストラクタ、セッターで初期化)が存在するため
     * デフォルトコンストラクタの生成とセッターによる初期化が可能であることが前提となります。
     * テスト方法は以下をテストします。 <br>
     * testBasicAll
     * <p>
     * プロパティを１つずつ変化させてequalsのテストを行い、最後にtestMethodを実行します。<br>
     *
     * @throws RuntimeException エラーの場合
     */
    public boolean testAll() {

        // The basic contract checks run first; if they throw, the property and method phases never
        // run.
        if (!testBasicAll()) {
            return false;
        }

        if (Modifier.isAbstract(getTarget().getModifiers())) {
            return true;
        }

        Object obj1 = newInstance(getTarget());

        // The property type maps give each property's raw class and generic type; the generic type
        // lets List, Set and Map properties get element-typed test data.
        Map<String, Class<?>> propMap = SimpleBeanUtils.getPropertyClassMap(getTarget());
        Map<String, Type> propGenericMap = SimpleBeanUtils.getPropertyGenericTypeMap(getTarget());

        // プロパティ単位でテストデータを生成 obj1
        Map<String, List<?>> valueSetMap = new LinkedHashMap<>();
        // Every property gets its own candidate list, and obj1 is given the first non-null
        // candidate, so its properties start non-null where data exists.
        for (Entry<String, Class<?>> entry : propMap.entrySet()) {
            Type type = propGenericMap.get(entry.getKey());
            List<?> set = getTestComplexValues(entry.getValue(), type);
            valueSetMap.put(entry.getKey(), set);
            SimpleBeanUtils.setValue(obj1, entry.getKey(), getNotNullValue(set, 0));
        }

        // プロパティ単位でテストデータを生成 obj2
        Object obj2 = newInstance(getTarget());
        // obj2 is made a property copy of obj1, so the two start equal before the properties are
        // varied one by one.
        SimpleBeanUtils.copyProperties(obj1, obj2);

        for (Entry<String, Class<?>> entry : propMap.entrySet()) {
            String propertyName = entry.getKey();

            // These are the first and second non-null candidates. For a list [null, "a", "ab",
            // ...], val0 is "a" and val1 is "ab".
            Object val0 = getNotNullValue(valueSetMap.get(propertyName), 0);
            Object val1 = getNotNullValue(valueSetMap.get(propertyName), 1);

            // Properties without two distinct non-null candidates, for example an empty list
            // giving null twice, cannot be varied and are skipped.
            if (!equals(val0, val1)) {
                boolean bool = SimpleBeanUtils.setValue(obj1, entry.getKey(), val0);
                // Only the result of the obj2 write decides whether to compare, and the obj1
                // result is overwritten.
                bool = SimpleBeanUtils.setValue(obj2, entry.getKey(), val1);
                if (bool) {
                    // If the instances are still equal although only this property differs, equals
                    // ignores the property, and that fails only when the property is marked as an
                    // equals target. Otherwise obj1 is set to val1, so both instances match again
                    // before the next property is varied.
                    if (equals(obj1, obj2)) {
                        if (isEqualsTargetProperty(propertyName)) {
                            throw new RuntimeException(getTarget().getName() + ".equals error. propertyName="
                                    + entry.getKey());
                        }
                    } else {
                        // 正しく相違が検出されたのでもとに戻す。
                        SimpleBeanUtils.setValue(obj1, entry.getKey(), val1);
                    }
                }
            }
        }

        // The public method calls run last; they log errors but never fail.
        testMethod();

        return true;
    }

    /**
     * 指定したオブジェクトが等しいかを比較します。
     *
     * @param obj1 対象のオブジェクト
     * @param obj2 対象のオブジェクト
     * @return 対象のオブジェクトが等しい場合にはtrue。
     */
    private boolean equals(Object obj1, Object obj2) {
        // Two nulls count as equal, and a single null is never equal to a non-null value.
        if (obj1 == null) {
            if (obj2 == null) {
                return true;
            }
            return false;
        }
        if (obj2 == null) {
            return false;
        }
        // 両方とも配列の場合は要素ごとに検証する。
        if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
            // Arrays are compared element by element; the recursion through arrayEquals also
            // handles nested arrays.
            return arrayEquals(obj1, obj2);
        }

        // Maps are compared entry by entry, so maps are equal by content whatever their
        // implementation classes.
        if (obj1 instanceof Map && obj2 instanceof Map) {
            return equals((Map) obj1, (Map) obj2);
        }

        // All other values use ObjectUtils.equals, which delegates to obj1.equals.
        return ObjectUtils.equals(obj1, obj2);
    }

    /**
     * 指定した配列の中身が等しいかを検証する。
     *
     * @param obj1 配列
     * @param obj2 配列
     * @return obj1のすべての要素とobj2のすべての要素が等しい場合にはtrue
     */
    private boolean arrayEquals(Object obj1, Object obj2) {
        int size1 = Array.getLength(obj1);
        int size2 = Array.getLength(obj2);
        // Different lengths mean the arrays are unequal, without any element being read.
        if (size1 != size2) {
            return false;
        }
        for (int i = 0; i < size1; i++) {
            Object val1 = Array.get(obj1, i);
            Object val2 = Array.get(obj2, i);
            // Elements go back through equals, so nested arrays and maps inside arrays are
            // compared by content too.
            if (!equals(val1, val2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定したMapの中身が等しいかを検証する。
     *
     * @param obj1 map
     * @param obj2 map
     * @return obj1のすべての要素とobj2のすべての要素が等しい場合にはtrue
     */
    private boolean equals(Map<?, ?> obj1, Map<?, ?> obj2) {
        // The size check comes first, so the loop only needs to look up the keys of obj1.
        if (obj1.size() != obj2.size()) {
            return false;
        }
        for (Entry<?, ?> entry : obj1.entrySet()) {
            // A key that obj2 lacks reads as null, so it matches an obj1 entry whose value is
            // null; values are compared with ObjectUtils.equals and are not recursed into.
            Object val2 = obj2.get(entry.getKey());
            if (!ObjectUtils.equals(entry.getValue(), val2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定したリストから非nullかつposition番目の値を返します。
     *
     * @param set セット
     * @param position 要素位置
     * @return オブジェクト
     */
    private Object getNotNullValue(List<?> set, int position) {
        int i = 0;
        // An empty candidate list yields null, which setValue then writes to the property.
        if (set.size() == 0) {
            return null;
        }

        // position is reduced modulo the full size, nulls included, and only non-null entries are
        // counted below. For [null, "a", "ab"], position 1 gives "ab", but position 2 finds only
        // two non-null entries and returns null.
        position = position % set.size();

        for (Object obj : set) {
            if (obj == null) {
                continue;
            }
            // i counts non-null entries only, so the element returned is the non-null entry with
            // index position.
            if (i >= position) {
                return obj;
            }
            i++;
        }
        return null;
    }

    /**
     * 指定したクラスに対して、全プロパティのテストデータを生成します。
     *
     * <ol>
     * <li>targetTypeが組み込みクラスであった場合は組み込みクラスのテストデータの生成メソッドより提供されるテストデータを返します。
     * <li>targetTypeが抽象クラスであった場合は空のリストを返します。
     * <li>targetTypeが組み込みクラスでない場合は、その型のtestAllメソッドを実行します。
     * 次に全プロパティのテストデータを生成し、デフォルトのインスタンスと、
     * プロパティ数分の各プロパティにi番目の値を設定したインスタンスを生成して返します。
     *
     * </ol>
     *
     * @param targetType 対象の型
     * @param type targetTypeの具体的な型が取得できるType
     * @return 指定の型の中でテストデータの生成可能な型の値のリスト
     */
    protected <T> List<T> getTestComplexValues(Class<T> targetType, Type type) {

        // 抽象クラスの場合
        if (Modifier.isAbstract(targetType.getModifiers()) && targetType.isArray() == false
                && !Converters.getDefault().isConvertable(targetType)
                && !targetType.isAssignableFrom(List.class) && !targetType.isAssignableFrom(Set.class)
                && !targetType.isAssignableFrom(Map.class)) {
            // Abstract or interface types that the converters cannot handle and that are not
            // supertypes of List, Set or Map get no data, because no instance can be built.
            return Collections.<T> emptyList();
        }

        // シンプルなクラスの場合
        if (Converters.getDefault().isConvertable(targetType)) {
            // Types handled by the default converter are checked before the collection branches,
            // so such a type always gets simple or array data.
            if (targetType.isArray()) {
                return getTestArrayValues(targetType);
            } else {
                return getTestSimpleValues(targetType);
            }
        }

        // その他（OBJECTクラス）のリスト型の場合
        if (targetType.isAssignableFrom(List.class)) {
            // isAssignableFrom(List.class) is true for List itself and for its supertypes such as
            // Collection, so those declared types all receive ArrayList data.
            return getTestListValues(targetType, type);
        }

        // その他（OBJECTクラス）のセット型の場合
        if (targetType.isAssignableFrom(Set.class)) {
            return getTestSetValues(targetType, type);
        }

        // その他（OBJECTクラス）のマップの場合
        if (targetType.isAssignableFrom(Map.class)) {
            return getTestMapValues(targetType, type);
        }

        // 既にテスト済みのクラスの場合（再帰防止）
        if (classSet.contains(targetType)) {
            // A type already in the shared classSet gets an empty list, which ends recursion for
            // self-referencing or mutually referencing beans.
            return new ArrayList<T>();
        }

        // 完全型の場合
        AbstractBeanPropertyTester tester = createBeanPropertyTester(targetType);
        // The nested type is fully tested with its own tester before its instances are used as
        // data, and it is recorded afterwards. Its own testEquals has already put it into the
        // shared classSet by that point.
        tester.testAll();
        classSet.add(targetType);

        Map<String, Class<?>> propMap = SimpleBeanUtils.getPropertyClassMap(targetType);
        Map<String, Type> propGenericMap = SimpleBeanUtils.getPropertyGenericTypeMap(targetType);
        Map<String, List<?>> valueSetMap = new LinkedHashMap<>();
        for (Entry<String, Class<?>> entry : propMap.entrySet()) {
            Type childType = propGenericMap.get(entry.getKey());
            // Data for each property of the nested bean is built recursively with the property's
            // generic type, just as testAll does for the top-level target.
            List<?> set = getTestComplexValues(entry.getValue(), childType);
            valueSetMap.put(entry.getKey(), set);
        }

        List<T> result = new ArrayList<>();

        // デフォルトの値のリストを格納。
        Object obj = newInstance(targetType);
        // The first element is a default instance with no properties set; it can be null if the
        // type cannot be instantiated.
        result.add((T) obj);

        // プロパティ数だけループ
        for (int i = 0; i < propMap.size(); i++) {
            // One extra instance is made per property. Instance i sets every property to its i-th
            // non-null candidate, so a bean with 3 properties yields 4 elements.
            obj = newInstance(targetType);
            for (Entry<String, Class<?>> entry : propMap.entrySet()) {
                List<?> set = valueSetMap.get(entry.getKey());
                // getNotNullValue wraps i by list size and may return null, which leaves that
                // property null in the instance.
                Object val = getNotNullValue(set, i);
                SimpleBeanUtils.setValue(obj, entry.getKey(), val);
            }
            result.add((T) obj);
        }

        return result;

    }

    /**
     * 指定した組み込み型のテストデータを取得します。
     *
     * @param targetType 対象の型
     * @param type targetTypeの具体的な型が取得できるType
     * @return 指定の型の中でテストデータの生成可能な型の値のリスト
     */
    protected <T> List<T> getTestSimpleValues(Class<T> targetType, Type type) {
        // 抽象クラスの場合
        if (Modifier.isAbstract(targetType.getModifiers()) && targetType.isArray() == false) {
            // Interfaces carry the abstract modifier too, so abstract and interface parameter
            // types, List, Set and Map included, get an empty list here, and testMethod passes
            // null for them.
            return Collections.<T> emptyList();
        }

        // シンプルなクラスの場合
        if (Converters.getDefault().isConvertable(targetType)) {
            // Unlike getTestComplexValues, this overload never starts nested bean testers, which
            // keeps method-argument generation free of side effects on classSet.
            if (targetType.isArray()) {
                return getTestArrayValues(targetType);
            } else {
                return getTestSimpleValues(targetType);
            }
        }

        // その他（OBJECTクラス）のリスト型の場合
        if (targetType.isAssignableFrom(List.class)) {
            return getTestListValues(targetType, type);
        }

        // その他（OBJECTクラス）のセット型の場合
        if (targetType.isAssignableFrom(Set.class)) {
            return getTestSetValues(targetType, type);
        }

        // その他（OBJECTクラス）のマップの場合
        if (targetType.isAssignableFrom(Map.class)) {
            return getTestMapValues(targetType, type);
        }

        // その他（OBJECTクラス）のFILE型の場合
        if (targetType.isAssignableFrom(File.class)) {
            // File is supported only here; the two relative directories come from getFileValues.
            return getFileValues(targetType, type);
        }

        // Any other type has no generated data, so the caller passes null for it.
        List<T> result = new ArrayList<>();
        return result;
    }

    /**
     * 指定した配列型のテストデータを取得します。
     *
     * @param targetType 対象の型
     * @return 指定の型の中でテストデータの生成可能な型の値のリスト
     */
    protected <T> List<T> getTestArrayValues(Class<T> targetType) {
        Class<?> componentType = targetType.getComponentType();

        // Component candidates come from getTestComplexValues without a generic type, so array
        // elements never get element-typed collections.
        List<T> c = getTestComplexValues((Class<T>) targetType.getComponentType(), null);
        List<T> result = new ArrayList<>();
        // For n candidates, the loops add arrays of length j for every j < i, giving n(n-1)/2
        // arrays with repeated lengths. For n = 3 they are lengths 0, 0 and 1, and element k is
        // always candidate k.
        for (int i = 0; i < c.size(); i++) {
            for (int j = 0; j < i; j++) {
                Object arr = Array.newInstance(componentType, j);
                for (int k = 0; k < j; k++) {
                    Array.set(arr, k, c.get(k));
                }
                result.add((T) arr);
            }
        }

        return result;
    }

    /**
     * 指定したList型のテストデータを取得します。
     *
     * @param targetType 対象の型
     * @param type targetTypeの具体的な型が取得できるType
     * @return 指定の型の中でテストデータの生成可能な型の値のリスト
     */
    protected <T> List<T> getTestListValues(Class<T> targetType, Type type) {

        List<T> result = new ArrayList<>();

        // 要素の型に応じてオブジェクトを生成する。
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            // Only the first type argument is used, and it is cast to Class, so the element type
            // must be a plain class such as List<String>.
            Type aType = pt.getActualTypeArguments()[0];
            Class<?> componentType = (Class<?>) aType;
            List<?> c = getTestComplexValues(componentType, null);
            // For n element candidates there are n lists, of sizes 0 to n-1, holding the first i
            // candidates. For String, with [null, "a", "ab", "abc", "abcd"], the lists are [],
            // [null], [null, a] and so on.
            for (int i = 0; i < c.size(); i++) {
                List<Object> vals = new ArrayList<>();
                for (int j = 0; j < i; j++) {
                    vals.add(c.get(j));
                }
                result.add((T) vals);
            }
        } else {
            // A raw or non-parameterized List falls back to String elements from
            // getTestSimpleValues.
            List<String> c = getTestSimpleValues(String.class);
            for (int i = 0; i < c.size(); i++) {
                List<Object> vals = new ArrayList<>();
                for (int j = 0; j < i; j++) {
                    vals.add(c.get(j));
                }
                result.add((T) vals);
            }
        }

        return result;
    }

    /**
     * 指定したSet型の要素数0~n-1のSetオブジェクトを生成します。
     *
     * @param targetType 対象の型
     * @param type targetTypeの具体的な型が取得できるType
     * @return 指定の型の中でテストデータの生成可能な型の値のリスト
     */
    protected <T> List<T> getTestSetValues(Class<T> targetType, Type type) {

        List<T> result = new ArrayList<>();

        // 要素の型に応じてオブジェクトを生成する。
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type aType = pt.getActualTypeArguments()[0];
            Class<?> componentType = (Class<?>) aType;
            // Element candidates are built like those of getTestListValues, but a HashSet drops
            // duplicates, so sets can be smaller than i when candidates repeat.
            List<?> c = getTestComplexValues(componentType, null);
            for (int i = 0; i < c.size(); i++) {
                Set<Object> vals = new HashSet<>();
                for (int j = 0; j < i; j++) {
                    vals.add(c.get(j));
                }
                result.add((T) vals);
            }
        } else {
            // A raw Set falls back to String elements; their null entry goes into the HashSet like
            // any other element.
            List<String> c = getTestSimpleValues(String.class);
            for (int i = 0; i < c.size(); i++) {
                Set<Object> vals = new HashSet<>();
                for (int j = 0; j < i; j++) {
                    vals.add(c.get(j));
                }
                result.add((T) vals);
            }
        }

        return result;
    }

    /**
     * BeanPropertyTesterを生成するファクトリです。
     */
    private Function<Class<?>, AbstractBeanPropertyTester> testerFactory = clazz -> {
        // The default factory makes an anonymous tester whose only override is getTarget, so
        // nested types are tested with all properties as equals targets and all methods invoked.
        AbstractBeanPropertyTester tester = new AbstractBeanPropertyTester() {
            @Override
            protected Class<?> getTarget() {
                return clazz;
            }
        };
       return tester;
    };

    /**
     * BeanPropertyTesterの生成関数を返します。
     * @return BeanPropertyTesterの生成関数
     */
    public Function<Class<?>, AbstractBeanPropertyTester> getTesterFactory() {
        // Callers can read and wrap the factory that createBeanPropertyTester uses for nested
        // types.
        return testerFactory;
    }

    /**
     * BeanPropertyTesterの生成関数を設定します。
     * @param testerFactory BeanPropertyTesterの生成関数
     */
    public void setTesterFactory(final Function<Class<?>, AbstractBeanPropertyTester> testerFactory) {
        // Replacing the factory changes how nested testers are configured;
        // createBeanPropertyTester passes it on to every nested tester.
        this.testerFactory = testerFactory;
    }

    /**
     * BeanPropertyTesterを生成します。
     * @param clazz クラス
     * @return BeanPropertyTester
     */
    protected AbstractBeanPropertyTester createBeanPropertyTester(Class<?> clazz) {
        // The new tester gets this tester's factory and the same classSet instance, so factory
        // settings and the record of tested types reach every level of nesting.
        final AbstractBeanPropertyTester tester = testerFactory.apply(clazz);
        tester.setTesterFactory(getTesterFactory());
        tester.classSet = classSet;
        return tester;
    }

    /**
     * 要素があるMap型のテストデータを生成します。
     *
     * @param targetType 対象の型
     * @param type targetTypeの具体的な型が取得できるType
     * @return 指定の型の中でテストデータの生成可能な型の値のリスト
     */
    protected <T> List<T> getTestMapValues(Class<T> targetType, Type type) {

        List<T> result = new ArrayList<>();

        // 要素の型に応じてオブジェクトを生成する。
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            // Type arguments 0 and 1 are the key and value types of the Map.
            Type type1 = pt.getActualTypeArguments()[0];
            Type type2 = pt.getActualTypeArguments()[1];

            List<?> c1;
            // A parameterized key or value type, such as Map<String, List<String>>, gets no
            // candidates, which yields no maps or only empty maps.
            if (type1 instanceof ParameterizedType) {
                c1 = CommonUtils.list();
            } else {
                c1 = getTestComplexValues((Class<?>) type1, null);
            }

            List<?> c2;
            if (type2 instanceof ParameterizedType) {
                c2 = CommonUtils.list();
            } else {
                c2 = getTestComplexValues((Class<?>) type2, null);
            }

            // Every put in the inner loop uses the same key c1.get(i), so each map ends up with at
            // most one entry, holding the last value candidate. One map is produced per key
            // candidate, and it is empty when c2 has no values.
            for (int i = 0; i < c1.size(); i++) {
                Map<Object, Object> vals = new LinkedHashMap<>();
                for (int j = 0; j < c2.size(); j++) {
                    vals.put(c1.get(i), c2.get(j));
                }
                result.add((T) vals);
            }
        } else {
            // A raw Map falls back to String data: map i holds the first i strings, each mapped to
            // itself, and the first key is null, which LinkedHashMap accepts.
            List<String> c = getTestSimpleValues(String.class);
            for (int i = 0; i < c.size(); i++) {
                Map<Object, Object> vals = new LinkedHashMap<>();
                for (int j = 0; j < i; j++) {
                    vals.put(c.get(j), c.get(j));
                }
                result.add((T) vals);
            }
        }

        return result;
    }

    /**
     * 指定したFile型のテストデータを作成します。
     *
     * @param targetType 対象の型
     * @param type targetTypeの具体的な型が取得できるType
     * @return 指定の型の中でテストデータの生成可能な型の値のリスト
     */
    protected <T> List<T> getFileValues(Class<T> targetType, Type type) {

        List<T> result = new ArrayList<>();

        // Two distinct relative paths give File properties different values, so the
        // property-variation phase can tell them apart.
        result.add((T) new File("./"));
        result.add((T) new File("../"));

        return result;
    }

    /**
     * 組み込み型のテストデータを返します。
     * <ol>
     * <li>Targetクラスがプリミティブでない場合null値を設定します。
     * <li>Stringの場合setStringを実行して、テストデータにStringのテストデータを設定します。
     * <li>Dateの場合setDateを実行して、テストデータにDateのテストデータを設定します。
     * <li>Booleanの場合trueとfalseを設定します。
     * <li>Numberの場合0~9の値を設定します。
     * <li>Numberのサブクラスの場合setNumberメソッドでテストデータを設定します。
     * <li>Localeの場合setLocaleメソッドの他にen_USのロケール情報を設定します。
     * <li>TimeZoneの場合setTimeZoneメソッドでテストデータを設定します。
     * <li>Enumの場合setEnumメソッドでテストデータを設定します。
     * </ol>
     *
     * @param <T> 対象の型
     * @param clazz targetType 対象の型
     * @return 指定の型の中でテストデータの生成可能な型の値のリスト
     */
    protected <T> List<T> getTestSimpleValues(Class<T> clazz) {

        List<T> result = new ArrayList<>();

        // プリミティブ型以外の場合にはNull値を設定します。
        if (clazz.isPrimitive() == false) {
            // Non-primitive types always start with null, so callers that need real values use
            // getNotNullValue to step past it.
            result.add(null);
        }

        if (String.class == clazz) {
            setString((List<String>) result);
        } else if (Date.class == clazz) {
            setDate((List<Date>) result);
        } else if (Boolean.class == clazz || boolean.class == clazz) {
            // Boolean and the primitive boolean share the same two values; for the primitive type
            // no null comes before them.
            result.add((T) Boolean.TRUE);
            result.add((T) Boolean.FALSE);
        } else if (clazz == Number.class) {
            for (int i = 0; i < 10; i++) {
                // Number itself is abstract, so Integer values 0 to 9 are produced through the
                // converter.
                result.add((T) Converters.getDefault().convertObject(i, Integer.class));
            }
        } else if (isNumber(clazz)) {
            // Integral primitives and Number subclasses get their values from setNumber. float,
            // double and char primitives match none of these branches and end up with an empty
            // list.
            setNumber(result, clazz);
        } else if (clazz == Locale.class) {
            setLocale((List<Locale>) result);
            // en_US is added through the converter after the system and LanguageUtils locales, so
            // it is present even if neither source lists it.
            result.add((T) Converters.getDefault().convertObject("en_US", Locale.class));
        } else if (TimeZone.class.isAssignableFrom(clazz)) {
            // isAssignableFrom also accepts TimeZone subclasses here.
            setTimeZone((List<TimeZone>) result);
        } else if (clazz.isEnum()) {
            // Enums get every constant, after the leading null.
            setEnum((List<Enum<?>>) result, (Class<? extends Enum<?>>) clazz);
        }

        return result;
    }

    /**
     * 指定したクラスがNumberのサブクラスまたは整数のプリミティブ型であるか判定します。
     *
     * @param clazz クラス
     * @return 対象のクラスがNumberのサブクラスまたは整数のプリミティブ型の場合はtrue, それ以外の場合はfalse。
     */
    private boolean isNumber(Class<?> clazz) {
        // Wrapper types match through Number; the primitive float and double are not treated as
        // numbers here.
        if (Number.class.isAssignableFrom(clazz)) {
            return true;
        } else if (clazz == byte.class || clazz == short.class || clazz == int.class || clazz == long.class) {
            return true;
        }
        return false;
    }

    /**
     * 指定したEnumクラスのテストデータを追加します。
     *
     * @param result 結果のリスト
     * @param clazz 指定クラス
     */
    private void setEnum(List<Enum<?>> result, Class<? extends Enum<?>> clazz) {
        // Constants are added in the order EnumUtils.getValues returns them.
        for (Enum<?> obj : EnumUtils.getValues(clazz)) {
            result.add(obj);
        }
    }

    /**
     * 指定した文字型のテストデータを追加します。 1~4文字の文字列で生成します。
     *
     * @param result 結果のリスト
     */
    protected void setString(List<String> result) {
        // Four distinct strings of increasing length; with the leading null, String types get five
        // candidates.
        result.add("a");
        result.add("ab");
        result.add("abc");
        result.add("abcd");
    }

    /**
     * 指定した数値型のテストデータを追加します。 9999から10008までの10通りを生成します。
     *
     * @param result 結果のリスト
     * @param targetType 対象の型
     */
    protected void setNumber(@SuppressWarnings("rawtypes") List result, Class targetType) {
        // Ten consecutive values from 9999 to 10008, each converted to the target type by the
        // default converter.
        for (int i = 9999; i < 10009; i++) {
            result.add(Converters.getDefault().convertObject(i, targetType));
        }
    }

    /**
     * 指定した日付型のテストデータを追加します。 2011-01-01 01:00:00を基準に月単位で12件、時間単位で24件生成します。
     *
     * @param result 結果のリスト
     */
    protected void setDate(List<Date> result) {
        // The base date is parsed by the default converter, and each addition makes a new Date
        // rather than changing the base.
        Date date = Converters.getDefault().convertObject("2011-01-01 01:00:00", Date.class);
        for (int i = 0; i < 12; i++) {
            // Month offsets 0 to 11 and hour offsets 0 to 23 both start at offset 0, so the base
            // date appears twice, giving 36 dates.
            result.add(org.apache.commons.lang3.time.DateUtils.addMonths(date, i));
        }
        for (int i = 0; i < 24; i++) {
            result.add(org.apache.commons.lang3.time.DateUtils.addHours(date, i));
        }
    }

    /**
     * 指定したロケール型のテストデータを追加します。 システムで利用可能なLocale情報で生成します。
     *
     * @param result 結果のリスト
     */
    protected void setLocale(List<Locale> result) {
        // The locales come from the running JVM, so the number and order of candidates depend on
        // the runtime.
        for (Locale locale : Locale.getAvailableLocales()) {
            result.add(locale);
        }

        // Locales from LanguageUtils are appended after the system locales and can repeat them.
        for (LanguageInfo info : LanguageUtils.getInstance().getAllLanguageInfo()) {
            result.add(info.getLocale());
        }
    }

    /**
     * 指定したタイムゾーン型のテストデータを追加します。 システムで利用可能なTimeZone情報で生成します。
     *
     * @param result 結果のリスト
     */
    protected void setTimeZone(List<TimeZone> result) {
        // There is one TimeZone per ID the JVM reports, which makes this a long list; testMethod's
        // cap of 20 calls limits how many are used as arguments.
        for (String id : TimeZone.getAvailableIDs()) {
            result.add(TimeZone.getTimeZone(id));
        }
    }

}
