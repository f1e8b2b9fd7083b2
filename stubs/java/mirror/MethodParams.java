/* Stand-in for the clone engine's reflection-mirror annotation (mirror.MethodParams, not served here):
 * names the parameter types of the hidden method a mirror field stands for. See README. */
package mirror;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MethodParams {
    Class<?>[] value();
}
