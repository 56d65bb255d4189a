/*
 * Method annotation kept at runtime for reflection; by default db 0, a 60-second lifetime, and no
 * regexes, which lets every key through notMatch.
 */
package shz.cache.redis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisCacheable {

    Jco operate();

    String key();

    int db() default 0;

    long time() default 60;

    TimeUnit unit() default TimeUnit.SECONDS;

    String[] regexes() default {};

    long timeout() default 1;
}
