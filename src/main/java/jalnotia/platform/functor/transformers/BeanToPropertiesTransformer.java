/*
 * Turns a bean into Properties by asking the JavaBeans Introspector for its property descriptors
 * and calling each no-argument getter, storing the String.valueOf form of every non-null result
 * under the property name. A null bean gives an empty Properties. Any introspection or invocation
 * failure, including an exception thrown by a getter, is wrapped in a JalnotiaRuntimeException.
 * For example, a bean whose getName() returns "x" and whose getAge() returns 3 yields name=x and
 * age=3.
 */
package jalnotia.platform.functor.transformers;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.apache.commons.collections.Transformer;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

/**
 * Transformer that returns the readable JavaBean properties of a bean as a
 * {@link java.util.Properties} of String values. Properties whose value is
 * null are left out.
 */
public class BeanToPropertiesTransformer implements Transformer {
    private static final BeanToPropertiesTransformer instance = new BeanToPropertiesTransformer();

    public static BeanToPropertiesTransformer getInstance() {
        return instance;
    }

    public Object transform(Object bean) {
        return toProperties(bean);
    }

    public Properties toProperties(Object bean) {
        Properties result = new Properties();
        if (bean == null) {
            return result;
        }
        try {
            // Stopping introspection at Object leaves out getClass, so no "class" property appears
            // in the result.
            BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
            PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++) {
                Method getter = descriptors[i].getReadMethod();
                // Write-only properties have no getter and are skipped rather than failing.
                if (getter == null || getter.getParameterTypes().length != 0) {
                    continue;
                }
                Object value = getter.invoke(bean, (Object[]) null);
                if (value != null) {
                    result.setProperty(descriptors[i].getName(), String.valueOf(value));
                }
            }
        } catch (IntrospectionException e) {
            throw new JalnotiaRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new JalnotiaRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new JalnotiaRuntimeException(e);
        }
        return result;
    }
}
