package core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：注解——源码
 */
@Retention(RetentionPolicy.SOURCE)  //源码注解
public @interface SourceAnnotation {   //注解类
}
