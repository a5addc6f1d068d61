/*
 * Keeps a single, eagerly built registry of languages, each pairing a display name with a Locale
 * and an mfpSupport flag. The private constructor runs initialize, which calls the lettered groups
 * in turn. Each group resolves two-letter tags through forLanguageTag and hands them to register,
 * which fills the name-keyed map and the locale set together and rejects a repeated name or
 * locale. Lookups then search that map by name or by Locale, and two methods copy its entries into
 * new sets. initializeFromLocal registers the language-only constants of java.util.Locale by
 * reflection.
 */
package com.velralio.nsp.common.util.language;

import com.velralio.nsp.common.util.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LanguageUtils {

    /*
     * 言語名 → 言語情報 (大文字小文字区別なし)
     */
    private Map<String, LanguageInfo> LanguageInfoMap = CommonUtils.caseInsensitiveLinkedMap();

    /*
     * 登録済みLocale
     */
    private Set<Locale> localeSet = new HashSet<>();

    /**
     * Built eagerly during class initialization. If register throws while initialize runs, the
     * error surfaces as ExceptionInInitializerError and the class cannot be used.
     */
    private static LanguageUtils INSTANCE = new LanguageUtils();

    private LanguageUtils() {
        initialize();
    }

    public static LanguageUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Localeフィールドから初期化
     */
    protected void initializeFromLocal() {
        // Scans Locale's own declared fields and keeps only the public static final fields of type
        // Locale, that is, its predefined constants.
        Field[] fields = Locale.class.getDeclaredFields();
        Locale locale = null;
        
        for (Field field : fields) {
            if ((field.getModifiers() & Modifier.PUBLIC) == 0) {
                continue;
            }
            if ((field.getModifiers() & Modifier.STATIC) == 0) {
                continue;
            }
            if ((field.getModifiers() & Modifier.FINAL) == 0) {
                continue;
            }
            if (!Locale.class.equals(field.getType())) {
                continue;
            }

            try {
                // Static fields are read with a null receiver. Reflection failures are rethrown
                // unchecked, which aborts the whole scan.
                locale = (Locale) field.get(null);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }

            // Constants that carry a country, such as Locale.US or Locale.JAPAN, are skipped,
            // leaving language-only ones such as Locale.ENGLISH.
            if (!CommonUtils.isEmpty(locale.getCountry())) {
                continue;
            }

            // ROOT has an empty country and so passes the check above; it is excluded by name
            // here.
            if ("ROOT".equalsIgnoreCase(field.getName())) {
                continue;
            }

            // The constant's field name, for example ENGLISH, becomes the language key, and each
            // entry registered this way is flagged with mfpSupport true.
            register(field.getName(), locale, true);
        }
    }

    /**
     * 言語を登録<br>
     * @param language
     * @param locale
     * @param mfpSupport
     */
    protected void register(String language, Locale locale, boolean mfpSupport) {
        // A null locale is dropped without error. If forLanguageTag returns null for a tag, that
        // language is simply not registered.
        if (locale == null) {
            return;
        }

        LanguageInfo languageInfo = new LanguageInfo(language, locale, mfpSupport);
        // Names must be unique in the map, compared without regard to case, so registering English
        // and then english throws here.
        if (LanguageInfoMap.containsKey(languageInfo.getLanguage())) {
            throw new RuntimeException("Duplicated language=" + language);
        }
        // The entry is stored before the locale check. When only the locale is repeated, the
        // exception is thrown with the new name already in the map.
        LanguageInfoMap.put(languageInfo.getLanguage(), languageInfo);

        // Each Locale may be registered only once. The locales for pt and pt-BR differ by country,
        // so both of those entries pass.
        if (localeSet.contains(locale)) {
            throw new RuntimeException("Duplicated locale=" + locale);
        }
        localeSet.add(locale);
    }

    /**
     * 言語タグからLocaleを取得
     * @param languageTag
     * @return
     */
    public static Locale forLanguageTag(String languageTag) {
        // Converts a tag by delegating to CommonUtils.getLocale; any null it returns is later
        // ignored by register.
        return CommonUtils.getLocale(languageTag);
    }

    /**
     * 言語を登録(MFP非対応)<br>
     * @param language
     * @param locale
     */
    protected void register(String language, Locale locale) {
        // Entries registered through this overload get mfpSupport false and are left out of
        // getMfpSupportedLanguageInfo.
        register(language, locale, false);
    }

    /**
     * 初期化
     */
    protected void initialize() {
        // 言語はISO 639-1の仕様に従っている

        initializeA();

        // Each group registers the languages whose tag begins with its letter, and the groups run
        // from A to Z. A name or locale repeated in a later group makes register throw, so all
        // groups taken together must stay free of duplicates.
        initializeB();

        initializeC();

        initializeD();

        initializeE();

        initializeF();

        initializeG();

        initializeH();

        initializeI();

        initializeJ();

        initializeK();

        initializeL();

        initializeM();

        initializeN();

        initializeO();

        initializeP();

        initializeQ();

        initializeR();

        initializeS();

        initializeT();

        initializeU();

        initializeV();

        initializeW();

        initializeX();

        initializeY();

        initializeZ();

    }

    /**
     * 初期化英字A
     */
    protected void initializeA() {
        // The display name becomes the key used by getLanguageInfo(String), and the tag is
        // resolved to the Locale used by getLanguageInfo(Locale).
        register("Abkhazian", forLanguageTag("ab"));
        register("Afrikaans", forLanguageTag("af"));
        register("Amharic", forLanguageTag("am"));
        register("Arabic", forLanguageTag("ar"));
        register("Assamese", forLanguageTag("as"));
        register("Aymara", forLanguageTag("ay"));
        register("Azerbaijani", forLanguageTag("az"));
    }

    /**
     * 初期化英字B
     */
    protected void initializeB() {
        register("Bashkir", forLanguageTag("ba"));
        register("Byelorussian", forLanguageTag("be"));
        register("Bulgarian", forLanguageTag("bg"));
        register("Bihari", forLanguageTag("bh"));
        register("Bislama", forLanguageTag("bi"));
        register("Bengali", forLanguageTag("bn"));
        register("Tibetan", forLanguageTag("bo"));
        register("Breton", forLanguageTag("br"));
    }

    /**
     * 初期化英字C
     */
    protected void initializeC() {
        register("Catalan", forLanguageTag("ca"));
        register("Corsican", forLanguageTag("co"));
        // The three-argument form sets mfpSupport; Czech is flagged as supported here.
        register("Czech", forLanguageTag("cs"), true);
        register("Welsh", forLanguageTag("cy"));
    }

    /**
     * 初期化英字D
     */
    protected void initializeD() {
        register("Danish", forLanguageTag("da"), true);
        register("German", forLanguageTag("de"), true);
        register("Bhutani", forLanguageTag("dz"));
    }

    /**
     * 初期化英字E
     */
    protected void initializeE() {
        register("Greek", forLanguageTag("el"));
        register("English", forLanguageTag("en"), true);
        register("Esperanto", forLanguageTag("eo"));
        register("Spanish", forLanguageTag("es"), true);
        register("Estonian", forLanguageTag("et"));
        register("Basque", forLanguageTag("eu"));
    }

    /**
     * 初期化英字F
     */
    protected void initializeF() {
        register("Farsi", forLanguageTag("fa"));
        register("Finnish", forLanguageTag("fi"), true);
        register("Fiji", forLanguageTag("fj"));
        register("Faeroese", forLanguageTag("fo"));
        register("French", forLanguageTag("fr"), true);
        register("Frisian", forLanguageTag("fy"));
    }

    /**
     * 初期化英字G
     */
    protected void initializeG() {
        register("Irish", forLanguageTag("ga"));
        // Keys may contain brackets, hyphens or mixed case, and a lookup by name must match them
        // exactly apart from letter case.
        register("Gaelic[Scottish]", forLanguageTag("gd"));
        register("Galician", forLanguageTag("gl"));
        register("Guarani", forLanguageTag("gn"));
        register("Gujarati", forLanguageTag("gu"));
        register("Gaelic[Manx]", forLanguageTag("gv"));
    }

    /**
     * 初期化英字H
     */
    protected void initializeH() {
        register("Hausa", forLanguageTag("ha"));
        register("Hebrew", forLanguageTag("he"));
        register("Hindi", forLanguageTag("hi"));
        register("Croatian", forLanguageTag("hr"));
        register("Hungarian", forLanguageTag("hu"), true);
        register("Armenian", forLanguageTag("hy"));
    }

    /**
     * 初期化英字I
     */
    protected void initializeI() {
        register("Interlingua", forLanguageTag("ia"));
        register("Indonesian", forLanguageTag("id"));
        register("Interlingue", forLanguageTag("ie"));
        register("Inupiak", forLanguageTag("ik"));
        register("Icelandic", forLanguageTag("is"));
        register("Italian", forLanguageTag("it"), true);
        register("Inuktitut", forLanguageTag("iu"));

    }

    /**
     * 初期化英字J
     */
    protected void initializeJ() {
        register("Japanese", forLanguageTag("ja"), true);
        register("Javanese", forLanguageTag("jv"));
    }

    /**
     * 初期化英字K
     */
    protected void initializeK() {
        register("Georgian", forLanguageTag("ka"));
        register("Kazakh", forLanguageTag("kk"));
        register("Greenlandic", forLanguageTag("kl"));
        register("Cambodian", forLanguageTag("km"));
        register("Kannada", forLanguageTag("kn"));
        register("Korean", forLanguageTag("ko"));
        register("Kashmiri", forLanguageTag("ks"));
        register("Kurdish", forLanguageTag("ku"));
        register("Kirghiz", forLanguageTag("ky"));
    }

    /**
     * 初期化英字L
     */
    protected void initializeL() {
        register("Latin", forLanguageTag("la"));
        register("Limburgish", forLanguageTag("li"));
        register("Lingala", forLanguageTag("ln"));
        register("Laotian", forLanguageTag("lo"));
        register("Lithuanian", forLanguageTag("lt"));
        register("Latvian", forLanguageTag("lv"));
    }

    /**
     * 初期化英字M
     */
    protected void initializeM() {
        register("Malagasy", forLanguageTag("mg"));
        register("Maori", forLanguageTag("mi"));
        register("Macedonian", forLanguageTag("mk"));
        register("Malayalam", forLanguageTag("ml"));
        register("Moldavian", forLanguageTag("mo"));
        register("Mongolian", forLanguageTag("mn"));
        register("Marathi", forLanguageTag("mr"));
        register("Malay", forLanguageTag("ms"));
        register("Maltese", forLanguageTag("mt"));
        register("Burmese", forLanguageTag("my"));
    }

    /**
     * 初期化英字N
     */
    protected void initializeN() {
        register("Nauru", forLanguageTag("na"));
        register("Nepali", forLanguageTag("ne"));
        register("Dutch", forLanguageTag("nl"), true);
        register("Norwegian", forLanguageTag("no"), true);
    }

    /**
     * 初期化英字O
     */
    protected void initializeO() {
        register("Occitan", forLanguageTag("oc"));
        register("Oromo", forLanguageTag("om"));
        register("Oriya", forLanguageTag("or"));
    }

    /**
     * 初期化英字P
     */
    protected void initializeP() {
        register("Punjabi", forLanguageTag("pa"));
        register("Polish", forLanguageTag("pl"), true);
        register("Pashto", forLanguageTag("ps"));
        // PortugueseStandard keeps the bare pt locale while PortugueseBrazilian below uses pt-BR.
        // A locale equal to the Brazilian one is found by exact match, and other Portuguese
        // locales fall back to the language-code search.
        register("PortugueseStandard", forLanguageTag("pt"), true);
        register("PortugueseBrazilian", forLanguageTag("pt-BR"), true);
    }

    /**
     * 初期化英字Q
     */
    protected void initializeQ() {
        register("Quechua", forLanguageTag("qu"));
    }

    /**
     * 初期化英字R
     */
    protected void initializeR() {
        register("Rhaeto-Romance", forLanguageTag("rm"));
        register("Kirundi", forLanguageTag("rn"));
        register("Romanian", forLanguageTag("ro"));
        register("Russian", forLanguageTag("ru"));
        register("Kinyarwanda", forLanguageTag("rw"));
    }

    /**
     * 初期化英字S
     */
    protected void initializeS() {
        register("Sanskrit", forLanguageTag("sa"));
        register("Sindhi", forLanguageTag("sd"));
        register("Sangro", forLanguageTag("sg"));
        register("Sinhalese", forLanguageTag("si"));
        register("Slovak", forLanguageTag("sk"));
        register("Slovenian", forLanguageTag("sl"));
        register("Samoan", forLanguageTag("sm"));
        register("Shona", forLanguageTag("sn"));
        register("Somali", forLanguageTag("so"));
        register("Albanian", forLanguageTag("sq"));
        register("Serbia", forLanguageTag("sr"));
        register("Siswati", forLanguageTag("ss"));
        register("Sesotho", forLanguageTag("st"));
        register("Sundanese", forLanguageTag("su"));
        register("Swedish", forLanguageTag("sv"), true);
        register("Swahili", forLanguageTag("sw"));
    }

    /**
     * 初期化英字T
     */
    protected void initializeT() {

        register("Tamil", forLanguageTag("ta"));
        register("Telugu", forLanguageTag("te"));
        register("Tajik", forLanguageTag("tg"));
        register("Thai", forLanguageTag("th"));
        register("Tigrinya", forLanguageTag("ti"));
        register("Turkmen", forLanguageTag("tk"));
        register("Tagalog", forLanguageTag("tl"));
        register("Setswana", forLanguageTag("tn"));
        register("Tonga", forLanguageTag("to"));
        register("Turkish", forLanguageTag("tr"));
        register("Tsonga", forLanguageTag("ts"));
        register("Tatar", forLanguageTag("tt"));
        register("Twi", forLanguageTag("tw"));
    }

    /**
     * 初期化英字U
     */
    protected void initializeU() {
        register("Uighur", forLanguageTag("ug"));
        register("Ukrainian", forLanguageTag("uk"));
        register("Urdu", forLanguageTag("ur"));
        register("Uzbek", forLanguageTag("uz"));
    }

    /**
     * 初期化英字V
     */
    protected void initializeV() {
        register("Vietnamese", forLanguageTag("vi"));
        register("Volapuk", forLanguageTag("vo"));
    }

    /**
     * 初期化英字W
     */
    protected void initializeW() {
        register("Wolof", forLanguageTag("wo"));
    }

    /**
     * 初期化英字X
     */
    protected void initializeX() {
        register("Xhosa", forLanguageTag("xh"));
    }

    /**
     * 初期化英字Y
     */
    protected void initializeY() {
        register("Yiddish", forLanguageTag("yi"));
        register("Yoruba", forLanguageTag("yo"));
    }

    /**
     * 初期化英字Z
     */
    protected void initializeZ() {
        // Chinese is the last entry flagged as supported in the A-to-Z group order.
        register("Chinese", forLanguageTag("zh"), true);
        register("Zulu", forLanguageTag("zu"));
    }

    /**
     * 取得すべての言語In<br>
     * @return
     */
    public Set<LanguageInfo> getAllLanguageInfo() {
        // Builds a new set on each call, sized to the map, so callers can change it without
        // touching the registry. Entries keep the map's iteration order, and none collapse,
        // because each has a distinct name and equals compares names.
        Set<LanguageInfo> set = new LinkedHashSet<LanguageInfo>(this.LanguageInfoMap.size());
        for (Map.Entry<String, LanguageInfo> entry : this.LanguageInfoMap.entrySet()) {
            set.add(entry.getValue());
        }
        return set;
    }

    /**
     * Mfpがサポートする言語In
     * @return
     */
    public Set<LanguageInfo> getMfpSupportedLanguageInfo() {
        // Filters the copy from getAllLanguageInfo down to entries flagged true, such as English
        // and Japanese, and keeps their relative order.
        Set<LanguageInfo> set = new LinkedHashSet<>();
        for (LanguageInfo languageInfo : getAllLanguageInfo()) {
            if (languageInfo.isMfpSupport()) {
                set.add(languageInfo);
            }
        }
        return set;
    }

    /**
     * 指定言語を取得<br>
     * @param language in
     * @return
     */
    public LanguageInfo getLanguageInfo(String language) {
        // The name is lower-cased and passed through initCap before the case-insensitive lookup. A
        // name with no entry gives null.
        return this.LanguageInfoMap.get(CommonUtils.initCap(CommonUtils.toLowerCase(language)));
    }

    /**
     * 指定Localeの言語を取得<br>
     * 完全一致がなければ言語コードのみで検索する<br>
     * @param locale
     * @return
     */
    public LanguageInfo getLanguageInfo(Locale locale) {
        // The first pass looks only for an exact Locale match. A locale equal to the registered
        // pt-BR one returns PortugueseBrazilian here, even though PortugueseStandard shares its
        // language code.
        for (Map.Entry<String, LanguageInfo> entry : this.LanguageInfoMap.entrySet()) {
            LanguageInfo languageInfo = entry.getValue();
            if (languageInfo.getLocale().equals(locale)) {
                return languageInfo;
            }
        }

        // The second pass runs only when no exact match exists and compares language codes. A
        // pt-PT locale has no exact entry, so it returns the first entry in map order whose
        // language is pt.
        for (Map.Entry<String, LanguageInfo> entry : this.LanguageInfoMap.entrySet()) {
            LanguageInfo languageInfo = entry.getValue();
            // A null locale falls through the first pass, because equals(null) is false, and then
            // throws NullPointerException at this line.
            if (languageInfo.getLocale().getLanguage().equals(locale.getLanguage())) {
                return languageInfo;
            }
        }

        // null means no registered entry shares even the language code, for example a locale whose
        // language is xx.
        return null;
    }

}
