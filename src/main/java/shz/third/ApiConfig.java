/*
 * Class-level API settings read at runtime; numbers are strings, timeouts default to 5000 and
 * 10000, and the empty proxyHost counts as blank for HttpHelp.
 */
package shz.third;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiConfig {

    String url();

    String method() default "GET";

    String proxyHost() default "";

    String proxyPort() default "0";

    String connectTimeoutMills() default "5000";

    String readTimeoutMills() default "10000";
}
