package com.velralio.nsp.common.util;

import java.util.ArrayList;

/**
 * A list that returns null for indexes beyond its size and grows when setting such an index.
 * 
 * @param <T> type.
 * 
 */
public class FlexList<T> extends ArrayList<T> {

    /** serialVersionUID. */
    private static final long serialVersionUID = 6878843914817997856L;

    @Override
    public T get(int index) {
        if (size() > index) {
            return super.get(index);
        } else {
            return null;
        }
    }

    @Override
    public T set(int index, T val) {
        if (size() > index) {
            return super.set(index, val);
        } else { // 足りない場合作成してセットし直す

            for (int i = size(); i < index; i++) { // 足りない部分に補正。
                super.add(null);
            }
            // index#にセットする。
            super.add(val);
            return null;

        }
    }

}
