/*
 * Creates implementation objects by reflection. It looks up a requested class's simple name in the
 * "dao.properties" classpath resource, which the static block loads once, and instantiates the
 * mapped class name.
 */
package com.ixlerix.xinge.affair.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DaoFactory {
    private static Properties properties = new Properties();
    static {
        try (InputStream is = DaoFactory.class.getClassLoader().getResourceAsStream(
                "dao.properties")) {
            properties.load(is);
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static <T> T getInstance(Class<T> clazz){
        T t = null;
        String clazzName = properties.getProperty(clazz
                .getSimpleName());
        try {
            Class dao;
            // A missing key gives a null name and makes this call throw; that and any failed
            // instantiation are printed and caught, and null is returned.
            dao = Class.forName(clazzName);
            t = (T) dao.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
