/*
 * Reads a text file from the app's assets into one string, for callers that parse JSON from it.
 */
package com.dralania.mokeng.app.utils.province;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                // readLine strips line terminators and nothing is added back, so the lines are
                // joined directly.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // On a missing asset or a read error the trace is printed and whatever was read so far
            // is returned, possibly an empty string.
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

}
