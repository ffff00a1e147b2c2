package com.dralania.mokeng.app.dao;

import com.dralania.mokeng.app.socket.SocketInfo;
import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores SocketInfo.CustomMessage as one JSON TEXT column. The entity's field is non-null, so a
 * NULL or unreadable column comes back as an empty CustomMessage.
 */
public class CustomMessageConverter implements PropertyConverter<SocketInfo.CustomMessage, String> {
    private final Gson gson = new Gson();

    @Override
    public SocketInfo.CustomMessage convertToEntityProperty(String databaseValue) {
        if (databaseValue == null || databaseValue.isEmpty()) {
            return new SocketInfo.CustomMessage();
        }
        try {
            SocketInfo.CustomMessage message = gson.fromJson(databaseValue, SocketInfo.CustomMessage.class);
            return message != null ? message : new SocketInfo.CustomMessage();
        } catch (RuntimeException e) {
            return new SocketInfo.CustomMessage();
        }
    }

    @Override
    public String convertToDatabaseValue(SocketInfo.CustomMessage entityProperty) {
        return gson.toJson(entityProperty != null ? entityProperty : new SocketInfo.CustomMessage());
    }
}
