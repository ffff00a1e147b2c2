/*
 * Converts a list of KolInfo to and from one JSON string through Gson, using a fixed generic Type.
 * Null passes through unchanged in both directions.
 */
package com.dralania.mokeng.app.dao;

import com.dralania.mokeng.app.data.entity.KolInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores UserInfo.kolList as one JSON array TEXT column; used by UserInfoDao.
 */
public class KolConverter implements PropertyConverter<List<KolInfo>, String> {
    /**
     * The TypeToken keeps the element type, so Gson builds KolInfo objects rather than untyped
     * maps.
     */
    private static final Type TYPE = new TypeToken<List<KolInfo>>() {}.getType();
    private final Gson gson = new Gson();

    @Override
    public List<KolInfo> convertToEntityProperty(String databaseValue) {
        // A NULL column reads back as a null list, not an empty one.
        if (databaseValue == null) return null;
        try {
            return gson.fromJson(databaseValue, TYPE);
        } catch (RuntimeException e) {
            // Malformed JSON reads back as null instead of failing the row load.
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(List<KolInfo> entityProperty) {
        // A null list is stored as NULL, while an empty list is stored as "[]".
        return entityProperty == null ? null : gson.toJson(entityProperty, TYPE);
    }
}
