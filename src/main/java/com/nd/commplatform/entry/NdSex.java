/*
 * Three sex values; NULL is declared first, so its ordinal is 0.
 */
package com.nd.commplatform.entry;

public enum NdSex {
	NULL, Male, Female
}
