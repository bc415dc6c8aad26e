package com.volcengine.zeus.annotations;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数标记，被标记的参数不允许以包装类型传入
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
@Keep
public @interface ForbidWrapParam {
}
