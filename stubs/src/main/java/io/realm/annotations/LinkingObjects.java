package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Realm's io.realm.annotations.LinkingObjects (Realm's native core can't run on a
 * JVM; see io.realm.RealmStore): a RealmResults field that holds the objects whose field named
 * here (a list or link) points at this object. Kept at run time because the store finds it by
 * reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value() default "";
}
