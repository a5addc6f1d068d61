/*
 * Parses arguments of the form -name value into a CommandLine, then checks that every required
 * option in the given Options has a value. The public parse creates a new CommandLine, and the
 * protected one fills an existing one. isName and getName decide what counts as an option name.
 */
package com.velralio.nsp.util.cli;

import java.util.Map;

/**
 * 起動時のパラメータ解析処理.
 */
public class CommandLineParser {

    /**
     * 解析処理.
     * 
     * @param options
     *                 設定項目
     * @param args
     *                 引数
     * @return 解析済みCommandLine
     */
    public CommandLine parse(Options options, String... args) {
        CommandLine commandLine = new CommandLine();

        parse(commandLine, options, args);

        return commandLine;
    }

    /**
     * 解析処理.
     * 
     * @param commandLine
     *                 オプション保存クラス(既存)
     * @param options
     *                 設定項目
     * @param args
     *                 引数
     */
    protected void parse(CommandLine commandLine, Options options, String... args) {
        if (commandLine == null) {
            throw new IllegalArgumentException("commandLine is null.");
        }

        if (options == null) {
            throw new IllegalArgumentException("options is null.");
        }

        // 単純解析

        int len = args.length;
        // A name is recorded only when a non-name follows it. For {"-f","a","-v","-o","b","c"} the
        // result is f=[a] and o=[b]: -v gets no entry and c is ignored. Names not declared in
        // Options are recorded too.
        for (int i = 0; i < len; i++) {
            String arg = args[i];
            if (isName(arg)) {
                if (i + 1 < len) {
                    String argNext = args[i + 1];
                    if (!isName(argNext)) {
                        commandLine.addOption(getName(arg), argNext);
                    }
                }
            }
        }

        // 必須の項目をチェック

        for (Map.Entry<String, Option> entry : options.getOptions().entrySet()) {
            Option option = entry.getValue();
            // A required option that got no value fails, for example with the message "-f is
            // required.".
            if (option.isRequired()) {
                String value = commandLine.getOptionValue(option.getName());
                if (value == null) {
                    throw new IllegalArgumentException("-" + option.getName() + " is required.");
                }
            }
        }
    }

    /**
     * 指定された値が名前か値かを判定する.
     * 
     * @param arg
     *                 判定対象
     * @return true：名前、false：値
     */
    protected boolean isName(String arg) {

        // Any argument starting with a hyphen counts as a name, so a value such as -1 cannot
        // follow an option.
        if (arg.startsWith("-")) {
            return true;
        }

        return false;
    }

    protected String getName(String arg) {
        if (arg.startsWith("-")) {
            return arg.substring(1);
        }
        return arg;
    }
}
