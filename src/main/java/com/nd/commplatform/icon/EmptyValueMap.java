package com.nd.commplatform.icon;

import java.util.HashMap;

/**
 * if key is not null , saved it as the not null value,else saved ""( empty
 * String)
 */
public class EmptyValueMap<K, V> extends HashMap<K, V> {
	/**
	 * A null key stores nothing and returns null. A null value is stored as "" through an
	 * unchecked cast, so V must accept a String.
	 */
	public V putNullAsEmpty(K key, V value) {
		if (key == null)
			return null;
		else if (value == null)
			return put(key, (V) "");
		else
			return put(key, value);
	}
}
