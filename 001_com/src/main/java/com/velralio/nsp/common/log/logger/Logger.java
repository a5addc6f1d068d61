package com.velralio.nsp.common.log.logger;

/**
 * ロガーであることを示すマーカーインターフェース。
 * 
 * 
 */
public interface Logger {

}
