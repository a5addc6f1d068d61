/*
 * Holds parsed command-line options as a map from option name to a list of values. Names keep the
 * order in which they were first added. CommandLineParser fills it through addOption, and callers
 * read it through the getters.
 */
package com.velralio.nsp.util.cli;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * オプション保存クラス.
 */
public class CommandLine {

    /**
     * A name with an empty list was added without a value.
     */
    private Map<String, List<String>> optionValues = new LinkedHashMap<String, List<String>>();

    /**
     * オプションが存在するかチェックする。
     * 
     * @param name
     *                 オプション名
     * @return 結果
     */
    public boolean hasOption(String name) {
        return optionValues.containsKey(name);
    }

    /**
     * 最初の値を返す。
     * 
     * @param name
     *                 オプション名
     * @return 最初の値(設定されていなければnull)
     */
    public String getOptionValue(String name) {
        // Returns null both for an unknown name and for a name that has no values.
        List<String> list = optionValues.get(name);
        if (list == null || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

    /**
     * オプションの値のリストを取得する.
     * 
     * @param name
     *                 指定したオプション名のものすべてを取得する
     * @return 値の一覧(取得されない場合は空)
     */
    public List<String> getOptionValues(String name) {

        // An existing list is returned itself, so changing it changes this CommandLine. For an
        // unknown name, a new empty list is returned and is not stored.
        List<String> list = optionValues.get(name);

        if (list == null) {
            list = new ArrayList<String>();
        }

        return list;
    }

    /**
     * The list is created on first use even when value is null, so hasOption becomes true while
     * getOptionValue still returns null.
     */
    protected void addOption(String name, String value) {
        List<String> list = optionValues.get(name);
        if (list == null) {
            list = new ArrayList<String>();
            optionValues.put(name, list);
        }
        if (value != null) {
            list.add(value);
        }
    }

    /**
     * オプション一覧の取得.
     * 
     * @return オプション一覧
     */
    public Map<String, List<String>> getOptionValues() {
        // Returns the internal map itself, not a copy.
        return optionValues;
    }

    /**
     * 最初のオプションの値の一覧を取得する.
     * 
     * @return 最初のオプションの一覧
     */
    public Map<String, String> getOptionValue() {

        Map<String, String> map = new LinkedHashMap<String, String>();

        for (Map.Entry<String, List<String>> entry : optionValues.entrySet()) {
            map.put(entry.getKey(), CommonUtils.first(entry.getValue()));
        }

        return map;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder(CommandLine.class.getSimpleName());
        builder.append("optionValues=");
        builder.append(optionValues);

        return builder.toString();
    }

}
