/*
 * Describes one command-line option by its name and by whether it must be present. The flag starts
 * false, and setRequired returns the same object, so a required option can be declared in one
 * expression such as new Option("x").setRequired(true).
 */
package com.velralio.nsp.util.cli;

import java.io.Serializable;

/**
 * コンソール時に指定するオプションの設定項目.
 */
public class Option implements Serializable {

    private static final long serialVersionUID = 4113853032497215061L;

    private String name;

    /**
     * Optional unless setRequired(true) is called.
     */
    private boolean required = false;

    /**
     * コンストラクタ.
     * 
     * @param name
     *                 オプション名("-"は付けない)
     */
    public Option(String name) {
        this.name = name;
    }

    /**
     * @return オプション名
     */
    public String getName() {
        return name;
    }

    /**
     * @return 必須の場合true
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * 必須かどうかを設定する.
     * 
     * @param required
     *                 必須の場合true
     * @return このインスタンス(メソッドチェーン)
     */
    public Option setRequired(boolean required) {
        this.required = required;
        return this;
    }

}
