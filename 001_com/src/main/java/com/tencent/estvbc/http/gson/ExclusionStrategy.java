package com.tencent.estvbc.http.gson;

/**
 * Implementations decide, per class and per field, whether it is skipped.
 */
public interface ExclusionStrategy {

	boolean shouldSkipClass(Class<?> cls);
	
	boolean shouldSkipField(FieldAttributes fa);
}
