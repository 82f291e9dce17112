// A stand-in for androidx.annotation.RecentlyNonNull: the annotation ships only inside the
// Android SDK's android.jar, which no served package holds. It marks, and does nothing else.
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
