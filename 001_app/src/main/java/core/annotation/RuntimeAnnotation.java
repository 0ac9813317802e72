package core.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：注解——运行时
 */
@Retention(RetentionPolicy.RUNTIME)   //运行时注解
public @interface RuntimeAnnotation {    //注解类
}
