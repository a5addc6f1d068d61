/*
 * Declares the options a command line accepts, keyed by name in insertion order. CommandLineParser
 * reads getOptions to find the required ones.
 */
package com.velralio.nsp.util.cli;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * コンソール時に指定するオプション.
 */
public class Options implements Serializable {

    private static final long serialVersionUID = -381560454240283599L;

    private Map<String, Option> options = new LinkedHashMap<String, Option>();

    /**
     * 設定.
     * 
     * @param option
     *                 設定項目
     * @return このインスタンス(メソッドチェーン)
     */
    public Options add(Option option) {
        // Adding an existing name replaces its Option but keeps the name's original position in
        // the map.
        options.put(option.getName(), option);
        return this;
    }

    /**
     * 設定.
     * 
     * @param name
     *                 設定項目の名前
     * @return このインスタンス(メソッドチェーン)
     */
    public Options add(String name) {
        options.put(name, new Option(name));
        return this;
    }

    /**
     * @return options
     */
    public Map<String, Option> getOptions() {
        return options;
    }

}
