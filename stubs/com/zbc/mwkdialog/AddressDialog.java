// Stand-in for mwkdialog (com.zbc.mwkdialog): a province / city / area picker. Regions are read from the app's
// asset "province.json" (an array of {"name", "city": [{"name", "area": ["..."]}]}); without that asset the dialog
// offers three text fields instead. setProvince/setCity preselect, setIgnoreArea() drops the area column (the
// listener then gets an empty area).
package com.zbc.mwkdialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.zbc.mwkdialog.base.BaseDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class AddressDialog {
    private AddressDialog() {
    }

    public interface OnListener {
        void onSelected(BaseDialog dialog, String province, String city, String area);

        default void onCancel(BaseDialog dialog) {
        }
    }

    /** One region with its sub regions. */
    static final class Region {
        final String name;
        final List<Region> children = new ArrayList<>();

        Region(String name) {
            this.name = name;
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {
        public static String ASSET_FILE = "province.json";

        private String mProvince = "";
        private String mCity = "";
        private boolean mIgnoreArea;
        private OnListener mListener;

        private List<Region> mRegions;
        private NumberPicker mProvincePicker;
        private NumberPicker mCityPicker;
        private NumberPicker mAreaPicker;
        private EditText mProvinceEdit;
        private EditText mCityEdit;
        private EditText mAreaEdit;

        public Builder(Context context) {
            super(context);
        }

        public Builder setProvince(String province) {
            mProvince = province == null ? "" : province;
            return this;
        }

        public Builder setCity(String city) {
            mCity = city == null ? "" : city;
            return this;
        }

        public Builder setIgnoreArea() {
            mIgnoreArea = true;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private List<Region> loadRegions() {
            try (InputStream in = getContext().getAssets().open(ASSET_FILE);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line);
                JSONArray provinces = new JSONArray(sb.toString());
                List<Region> result = new ArrayList<>();
                for (int i = 0; i < provinces.length(); i++) {
                    JSONObject p = provinces.getJSONObject(i);
                    Region province = new Region(p.optString("name"));
                    JSONArray cities = p.optJSONArray("city");
                    if (cities != null) {
                        for (int j = 0; j < cities.length(); j++) {
                            JSONObject c = cities.getJSONObject(j);
                            Region city = new Region(c.optString("name"));
                            JSONArray areas = c.optJSONArray("area");
                            if (areas != null) {
                                for (int k = 0; k < areas.length(); k++) city.children.add(new Region(areas.optString(k)));
                            }
                            province.children.add(city);
                        }
                    }
                    result.add(province);
                }
                return result.isEmpty() ? null : result;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected View createContentView() {
            LinearLayout panel = newPanel();
            addTitle(panel);
            mRegions = loadRegions();
            if (mRegions != null) {
                LinearLayout columns = new LinearLayout(getContext());
                columns.setOrientation(LinearLayout.HORIZONTAL);
                mProvincePicker = newPicker(columns);
                mCityPicker = newPicker(columns);
                if (!mIgnoreArea) mAreaPicker = newPicker(columns);
                panel.addView(columns);
                fill(mProvincePicker, mRegions, mProvince);
                onProvinceChanged(mCity);
                mProvincePicker.setOnValueChangedListener((p, o, n) -> onProvinceChanged(null));
                mCityPicker.setOnValueChangedListener((p, o, n) -> onCityChanged());
            } else {
                mProvinceEdit = newEdit(panel, "省份", mProvince);
                mCityEdit = newEdit(panel, "城市", mCity);
                if (!mIgnoreArea) mAreaEdit = newEdit(panel, "区县", "");
            }
            View cancel = newButton("取消", v -> {
                dismiss();
                if (mListener != null) mListener.onCancel(getDialog());
            });
            View confirm = newButton("确定", v -> confirm());
            panel.addView(newButtonBar(true, cancel, confirm));
            return panel;
        }

        private NumberPicker newPicker(LinearLayout parent) {
            NumberPicker picker = new NumberPicker(getContext());
            picker.setWrapSelectorWheel(false);
            parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            return picker;
        }

        private EditText newEdit(LinearLayout panel, String hint, String text) {
            EditText edit = new EditText(getContext());
            edit.setHint(hint);
            edit.setText(text);
            edit.setSingleLine();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(16), 0, dp(16), 0);
            panel.addView(edit, lp);
            return edit;
        }

        private static void fill(NumberPicker picker, List<Region> regions, String preselect) {
            String[] names = new String[Math.max(regions.size(), 1)];
            if (regions.isEmpty()) names[0] = "";
            for (int i = 0; i < regions.size(); i++) names[i] = regions.get(i).name;
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(names.length - 1);
            picker.setDisplayedValues(names);
            int index = 0;
            if (preselect != null) {
                for (int i = 0; i < regions.size(); i++) {
                    if (regions.get(i).name.equals(preselect)) index = i;
                }
            }
            picker.setValue(index);
        }

        private Region selected(NumberPicker picker, List<Region> regions) {
            int v = picker.getValue();
            return v >= 0 && v < regions.size() ? regions.get(v) : null;
        }

        private void onProvinceChanged(String preselectCity) {
            Region province = selected(mProvincePicker, mRegions);
            fill(mCityPicker, province == null ? new ArrayList<>() : province.children, preselectCity);
            onCityChanged();
        }

        private void onCityChanged() {
            if (mAreaPicker == null) return;
            Region province = selected(mProvincePicker, mRegions);
            Region city = province == null ? null : selected(mCityPicker, province.children);
            fill(mAreaPicker, city == null ? new ArrayList<>() : city.children, null);
        }

        private void confirm() {
            String province;
            String city;
            String area;
            if (mRegions != null) {
                Region p = selected(mProvincePicker, mRegions);
                Region c = p == null ? null : selected(mCityPicker, p.children);
                Region a = (c == null || mAreaPicker == null) ? null : selected(mAreaPicker, c.children);
                province = p == null ? "" : p.name;
                city = c == null ? "" : c.name;
                area = a == null ? "" : a.name;
            } else {
                province = mProvinceEdit.getText().toString().trim();
                city = mCityEdit.getText().toString().trim();
                area = mAreaEdit == null ? "" : mAreaEdit.getText().toString().trim();
                if (province.isEmpty() || city.isEmpty()) {
                    Toast.makeText(getContext(), "请填写省份和城市", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            autoDismiss();
            if (mListener != null) mListener.onSelected(getDialog(), province, city, area);
        }
    }
}
