/*
 * Maps a reflected Java field to the name it should use.
 */
package com.tencent.estvbc.http.gson;

import java.lang.reflect.Field;

public interface FieldNamingStrategy {

	String translateName(Field f);
}
