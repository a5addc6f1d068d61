package com.velralio.nsp.common.util.iterator;

import java.util.Iterator;

/**
 * The Iterable that the range factories of Iterators return around their iterator. iterator()
 * hands out that one iterator, so the range can be walked once.
 */
public class ObjectIterable<T> implements Iterable<T> {

	private final Iterator<T> iterator;

	public ObjectIterable(Iterator<T> iterator) {
		this.iterator = iterator;
	}

	@Override
	public Iterator<T> iterator() {
		return iterator;
	}
}
