/*
 * Implemented by types that expose one underlying value of type T through getValue.
 */
package com.velralio.nsp.io.test.converter;

public interface EnumConvertable<T> { 

    T getValue();
}
