package com.velralio.nsp.common.util;

/**
 * <HR>
 * クラスを検索するSearcher。<br>
 * 
 */
public interface ClassSearcher extends Searcher<Class<?>> {

}
