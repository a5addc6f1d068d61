/*
 * Holds logging constants: four SLF4J markers named after log levels, the two components whose
 * loggers are kept apart, and the operations with their ID strings. The enum constants override
 * abstract getters in their own bodies, so each value returns its own string. LoggerManager builds
 * one logger of each kind per LoggerComponent value.
 */
package com.velralio.nsp.common.log;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public final class LoggerConstants {

    /**
     * Only static members are used, so instances are blocked.
     */
    private LoggerConstants() {
    }

    /** ログレベル:FATAL */
    public static final Marker FATAL = MarkerFactory.getMarker("FATAL");
    /** ログレベル:ERROR */
    public static final Marker ERROR = MarkerFactory.getMarker("ERROR");
    /** ログレベル:WARN */
    public static final Marker WARN = MarkerFactory.getMarker("WARN");
    /** ログレベル:INFO */
    public static final Marker INFO = MarkerFactory.getMarker("INFO");

    /**
     * Each component supplies a suffix for logger IDs and a prefix for property names. For
     * example, API returns "_API" from getId and "api." from getPropertyPrefix.
     */
    public enum LoggerComponent {

        /*
         * ログIDに付加する文字列：WEB のロガーを区別するための文字列。
         */
        WEB {
            @Override
            public String getId() {
                return ID_WEB;
            }

            @Override
            public String getPropertyPrefix() {
                return PROP_PREFIX_WEB;
            }
        },
        /*
         * ログIDに付加する文字列：API のロガーを区別するための文字列。
         */
        API {
            @Override
            public String getId() {
                return ID_API;
            }

            @Override
            public String getPropertyPrefix() {
                return PROP_PREFIX_API;
            }
        };

        /**
         * These constants are read only inside the constant-body methods, which run after the enum
         * is initialised, so they may be declared after the enum constants.
         */
        private static final String ID_WEB = "_WEB";
        private static final String PROP_PREFIX_WEB = "web.";

        private static final String ID_API = "_API";
        private static final String PROP_PREFIX_API = "api.";

        /**
         * ログIDに付加する文字列　ロガーを区別するための文字列。
         *
         * @return ログID
         */
        public abstract String getId();

        /***
         * Web、Apiコンポーネントに対応するプロパティの接頭辞
         *
         * @return プロパティの接頭辞
         */
        public abstract String getPropertyPrefix();
    }

    /** オペレーション */
    public enum Operation {
        /** OPEID：WEBリクエスト */
        WEB_REQUEST {
            @Override
            public String getId() {
                return OPEID_WEB_REQUEST;
            }
        },
        /** OPEID：WEBパラメータ */
        WEB_VALIDATE_ERROR {
            @Override
            public String getId() {
                return OPEID_VALIDATE_ERROR;
            }
        },
        /** OPEID：外部I/F呼出 */
        EXTERNAL_API_CALL {
            @Override
            public String getId() {
                return OPEID_EXTERNAL_API_CALL;
            }
        };

        /**
         * Each Operation constant returns one of these through its getId override. For example,
         * WEB_VALIDATE_ERROR returns "OP1002".
         */
        private static final String OPEID_WEB_REQUEST = "OP1001";
        private static final String OPEID_VALIDATE_ERROR = "OP1002";
        private static final String OPEID_EXTERNAL_API_CALL = "OP2001";

        public abstract String getId();
    }
}
