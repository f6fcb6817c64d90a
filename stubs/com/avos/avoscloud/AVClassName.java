/*
 * Stand-in for the LeanCloud SDK and its data service (no registry serves the SDK and the service
 * cannot be reached): a small working replacement backed by the in-process store in AVStore.
 */
package com.avos.avoscloud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the service class that an AVObject subclass stands for. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AVClassName {
    String value();
}
