/*
 * Lets callers choose which classes and Gson-described fields to skip.
 */
package com.tencent.estvbc.http.gson;

import com.google.gson.FieldAttributes;

public interface ExclusionStrategy {

	boolean shouldSkipClass(Class<?> cls);
	
	boolean shouldSkipField(FieldAttributes fa);
}
