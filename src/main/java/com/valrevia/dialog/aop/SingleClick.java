package com.valrevia.dialog.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防重复点击: 标在 BaseDialog.Builder 子类的 onClick 上, 同一个 View 在 value 毫秒内的
 * 再次点击被忽略 (由 BaseDialog.Builder.setOnClickListener 设置的监听执行)。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    long value() default 1000;
}
