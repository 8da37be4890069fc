package com.didichuxing.diface.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Every lookup uses getDeclared*, so only members declared on the given class itself are found,
 * not inherited ones. setAccessible allows private members. All failures propagate to the caller.
 */
public class ReflectUtils {

    /**
     * @param clazz          类对象
     * @param parameterTypes 构造函数参数类型
     * @param initArgs       构造函数初始化值
     * @return 对象实例
     * @throws Exception
     */
    public static Object newInstance(Class<?> clazz, Class[] parameterTypes, Object[] initArgs)
            throws Exception {
        Constructor<?> ctor = clazz.getDeclaredConstructor(parameterTypes);
        ctor.setAccessible(true);
        return ctor.newInstance(initArgs);
    }

    /**
     * 按类名获取字段值
     *
     * @param className 完整类名
     * @param propName  字段名
     * @param obj       对象实例
     * @return 字段值
     * @throws Exception
     */
    public static Object getStaticField(String className, String propName, Object obj)
            throws Exception {
        // Works for instance fields too: obj is the instance, and it is ignored for static fields.
        Class clazz = Class.forName(className);
        Field field = clazz.getDeclaredField(propName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * 获取对象字段值
     *
     * @param clazz    类对象
     * @param propType 字段名
     * @param obj      对象实例
     * @return 字段值
     * @throws Exception
     */
    public static Object getField(Class<?> clazz, String propType, Object obj)
            throws Exception {
        // propType is the field name.
        Field field = clazz.getDeclaredField(propType);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * 按类名设置字段值
     *
     * @param className 完整类名
     * @param propName  字段名
     * @param obj       对象实例
     * @param value     设置值
     * @throws Exception
     */
    public static void setStaticField(String className, String propName, Object obj,
                                      Object value) throws Exception {
        Class clazz = Class.forName(className);
        Field field = clazz.getDeclaredField(propName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * 执行对象方法
     *
     * @param clazz          类对象
     * @param object         对象实例
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     * @param args           参数值
     * @return 方法返回值
     * @throws Exception
     */
    public static Object invokeMethod(Class<?> clazz, Object object, String methodName,
                                      Class[] parameterTypes, Object[] args) throws Exception {
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        // An exception thrown by the target method arrives wrapped in InvocationTargetException.
        return method.invoke(object, args);
    }

}
