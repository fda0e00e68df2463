// Stand-in for android.support.annotation.NonNull (Android support-annotations library): marks a value, parameter or return that is never null.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface NonNull {
}
