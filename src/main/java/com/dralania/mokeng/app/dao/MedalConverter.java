/*
 * Converts a list of strings to and from one JSON array string through Gson. Null passes through
 * unchanged, and unreadable text becomes null.
 */
package com.dralania.mokeng.app.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores UserInfo.medalUrls (a list of image URLs) as one JSON array TEXT column; used by
 * UserInfoDao.
 */
public class MedalConverter implements PropertyConverter<List<String>, String> {
    /**
     * The generic Type tells Gson to decode the array elements as Strings.
     */
    private static final Type TYPE = new TypeToken<List<String>>() {}.getType();
    private final Gson gson = new Gson();

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // A NULL column stays null rather than becoming an empty list.
        if (databaseValue == null) return null;
        try {
            return gson.fromJson(databaseValue, TYPE);
        } catch (RuntimeException e) {
            // Malformed JSON becomes null so that reading the row does not throw.
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        // A null list is stored as NULL, while an empty list is stored as "[]".
        return entityProperty == null ? null : gson.toJson(entityProperty, TYPE);
    }
}
