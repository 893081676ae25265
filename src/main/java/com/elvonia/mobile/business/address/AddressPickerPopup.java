/*
 * Shows a full-screen popup with three linked wheels: the top level lists the cityList entries
 * from the stored configuration, the middle lists that entry's regions, and the bottom lists the
 * chosen region's towns. The constructor loads the configuration, indexes regions and towns by
 * name, then fills each wheel in order and positions it at the remembered selection. Moving an
 * upper wheel refills the lists below it and resets them to their first item. The lists
 * currentRegions and currentTowns are refilled in place and shared with the adapters. The four
 * selected* fields hold the choice until confirm passes it to the listener.
 */
package com.elvonia.mobile.business.address;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.data.RegionInfo;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.widget.wheelview.OnWheelChangedListener;
import com.elvonia.mobile.widget.wheelview.OnWheelScrollListener;
import com.elvonia.mobile.widget.wheelview.WheelView;
import com.elvonia.mobile.widget.wheelview.adapter.WheelTextAdapter;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressPickerPopup extends PopupWindow implements View.OnClickListener {
    private Context context;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;
    private TextView confirmButton;
    private TextView cancelButton;
    private View container;
    private View contentView;

    /**
     * Holds the configuration only while the maps are built; buildRegionMaps reads it and then
     * clears it.
     */
    private Configuration config;

    private List<RegionInfoPlusCityIdAndName> allCities;

    /**
     * Keyed by each cityList entry's cityName; a repeated name replaces the earlier entry's
     * regions.
     */
    private Map<String, List<RegionInfo>> regionsByCity = new HashMap<>();
    /**
     * Keyed only by region name, so two regions with the same name under different entries share
     * one slot and the later one wins.
     */
    private Map<String, List<RegionInfo.ChildrenBean>> townsByRegion = new HashMap<>();

    private List<RegionInfoPlusCityIdAndName> provinces = new ArrayList<>();
    /**
     * The CityAdapter keeps this same list object, so updateRegions clears and refills it in place
     * instead of replacing it.
     */
    private List<RegionInfo> currentRegions = new ArrayList<>();
    /**
     * Shared with the AreaAdapter in the same way as currentRegions.
     */
    private List<RegionInfo.ChildrenBean> currentTowns = new ArrayList<>();

    /**
     * Starting selection; the wheels open on these names when they are found, and the indexOf*
     * fallbacks restore these values when they are not.
     */
    private String selectedProvince = "常州";
    private String selectedCity = "新北区";
    private String selectedArea = "三井";
    /**
     * Kept beside selectedArea because the listener receives both the town's name and its id.
     */
    private String selectedAreaId = "491";

    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private AreaAdapter areaAdapter;

    private OnAddressSelectedListener listener;

    /**
     * Text sizes passed to every adapter and used by setProvince, setCity and setArea to enlarge
     * the item that matches the selection.
     */
    private int selectedSize = 14;
    private int normalSize = 12;

    public AddressPickerPopup(Context context) {
        super(context);
        this.context = context;

        View view = View.inflate(context, R.layout.edit_changeaddress_pop_layout, null);

        provinceWheel = (WheelView) view.findViewById(R.id.wv_address_province);
        cityWheel = (WheelView) view.findViewById(R.id.wv_address_city);
        areaWheel = (WheelView) view.findViewById(R.id.wv_address_area);
        container = view.findViewById(R.id.ly_myinfo_changeaddress);
        contentView = view.findViewById(R.id.ly_myinfo_changeaddress_child);
        confirmButton = (TextView) view.findViewById(R.id.btn_myinfo_sure);
        cancelButton = (TextView) view.findViewById(R.id.btn_myinfo_cancel);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // ARGB colour: alpha 0xB0 (176 of 255) darkens the screen behind the panel.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);

        // Clicks on the inner panel are caught so that onClick can ignore them; without this
        // listener they would not reach onClick at all.
        contentView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Order matters: the maps need the configuration, and the province list needs the maps'
        // source list.
        loadConfiguration();
        buildRegionMaps();
        fillProvinces();

        provinceAdapter = this.new ProvinceAdapter(context, provinces, indexOfProvince(
                selectedProvince), selectedSize, normalSize);
        provinceWheel.setVisibleItems(5);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(indexOfProvince(selectedProvince));
        // Regions must be loaded before indexOfCity runs, since it searches currentRegions.
        updateRegions(regionsByCity.get(selectedProvince));

        cityAdapter = this.new CityAdapter(context, currentRegions, indexOfCity(selectedCity), selectedSize, normalSize);
        cityWheel.setVisibleItems(5);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(indexOfCity(selectedCity));
        // Looked up by the selected region's name, which updateRegions may have replaced with the
        // first region's name.
        updateTowns(townsByRegion.get(selectedCity));

        areaAdapter = this.new AreaAdapter(context, currentTowns, indexOfArea(selectedArea), selectedSize, normalSize);
        areaWheel.setVisibleItems(5);
        areaWheel.setViewAdapter(areaAdapter);
        areaWheel.setCurrentItem(indexOfArea(selectedArea));

        // A new province rebuilds both lower wheels at item 0; its towns come from the first
        // region of the new list.
        provinceWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) provinceAdapter.getItemText(wheel
                        .getCurrentItem());
                selectedProvince = currentText;

                setProvince(currentText, provinceAdapter);

                List<RegionInfo> regions1 = regionsByCity.get(currentText);
                updateRegions(regions1);

                cityAdapter = new CityAdapter(context, currentRegions, 0,
                        selectedSize, normalSize);
                cityWheel.setVisibleItems(5);
                cityWheel.setViewAdapter(cityAdapter);
                cityWheel.setCurrentItem(0);

                // Resets item sizes; only an item whose text is exactly "0" would be enlarged.
                setCity("0", cityAdapter);

                List<RegionInfo.ChildrenBean> towns = townsByRegion.get(regions1.get(0).regionName);
                updateTowns(towns);

                areaAdapter = new AreaAdapter(context, currentTowns, 0,
                        selectedSize, normalSize);
                areaWheel.setVisibleItems(5);
                areaWheel.setViewAdapter(areaAdapter);
                areaWheel.setCurrentItem(0);

                setArea("0", areaAdapter);

            }
        });
        // Re-applies the enlarged text once a fling settles, because the item views on screen can
        // change while scrolling.
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) provinceAdapter.getItemText(wheel
                        .getCurrentItem());

                setProvince(currentText, provinceAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });

        // A new city only rebuilds the town wheel; the province wheel and selectedProvince are
        // left unchanged.
        cityWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) cityAdapter.getItemText(wheel
                        .getCurrentItem());

                selectedCity = currentText;

                setCity(currentText, cityAdapter);

                List<RegionInfo.ChildrenBean> towns = townsByRegion.get(currentText);
                updateTowns(towns);

                areaAdapter = new AreaAdapter(context, currentTowns, 0,
                        selectedSize, normalSize);
                areaWheel.setVisibleItems(5);
                areaWheel.setViewAdapter(areaAdapter);
                areaWheel.setCurrentItem(0);

                setArea("0", areaAdapter);

            }
        });
        cityWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) cityAdapter.getItemText(wheel
                        .getCurrentItem());

                setCity(currentText, cityAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });

        // Changing the town is the only place both the town name and its id are read from the
        // adapter at the same index.
        areaWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) areaAdapter.getItemText(wheel
                        .getCurrentItem());
                selectedArea = currentText;
                selectedAreaId = areaAdapter.regionIdText(wheel
                        .getCurrentItem()).toString();

                setArea(currentText, areaAdapter);
            }
        });
        areaWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) areaAdapter.getItemText(wheel
                        .getCurrentItem());

                setArea(currentText, areaAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
    }

    /**
     * Walks the adapter's current item views, casting each to TextView, and sizes the one whose
     * text equals the given name at selectedSize and all others at normalSize.
     */
    public void setProvince(String province, ProvinceAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (province.equals(currentText)) {
                textvew.setTextSize(selectedSize);
            } else {
                textvew.setTextSize(normalSize);
            }
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Confirm notifies the listener (if set) and then dismisses; cancel only dismisses; a tap on
     * the inner panel returns without dismissing.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onAddressSelected(selectedProvince, selectedCity, selectedArea, selectedAreaId);
            }
        } else if (v == cancelButton) {
        } else if (v == contentView) {
            return;
        }
        dismiss();
    }

    /**
     * Leaves the config field untouched when the stored configuration is missing or has an empty
     * cityList.
     */
    private void loadConfiguration() {
        Configuration config = AppHelper.getConfigStore().getConfiguration();
        if (config == null || config.cityList == null || config.cityList.size() == 0) {
            return;
        }
        this.config = config;
    }

    /**
     * Copies every cityList entry into allCities, then indexes each entry's regions by cityName
     * and each region's towns by regionName.
     */
    private void buildRegionMaps() {
        List<RegionInfoPlusCityIdAndName> cityList = config.cityList;
        allCities = new ArrayList<>();
        for (RegionInfoPlusCityIdAndName city : cityList) {

            String cityName = city.cityName;

            allCities.add(city);

            List<RegionInfo> regionRowList;

            try {
                regionRowList = city.regionList;
            } catch (Exception e) {
                continue;
            }


            List<RegionInfo> regionList = new ArrayList<>();

            for (RegionInfo regionRow : regionRowList) {

                String regionName = regionRow.regionName;

                regionList.add(regionRow);

                List<RegionInfo.ChildrenBean> townList;
                try {
                    townList = regionRow.children;
                } catch (Exception e) {
                    continue;
                }

                List<RegionInfo.ChildrenBean> children = new ArrayList<>();
                for (RegionInfo.ChildrenBean townRow : townList) {

                    children.add(townRow);

                }

                townsByRegion.put(regionName, children);
            }

            regionsByCity.put(cityName, regionList);
        }
        // Releases the configuration once its lists have been copied into the maps.
        config = null;
    }

    /**
     * Appends to provinces, so calling it a second time would list each entry twice.
     */
    public void fillProvinces() {
        int provinceCount = allCities.size();
        for (int i = 0; i < provinceCount; i++) {
            provinces.add(allCities.get(i));
        }
    }

    /**
     * On null this falls back to the regions of the first city.
     */
    public void updateRegions(List<RegionInfo> values) {
        if (values != null) {
            currentRegions.clear();
            int regionCount = values.size();
            for (int i = 0; i < regionCount; i++) {
                currentRegions.add(values.get(i));
            }
        } else {
            List<RegionInfo> regions = regionsByCity.get(provinces.get(0).cityName);
            currentRegions.clear();
            int regionCount = regions.size();
            for (int i = 0; i < regionCount; i++) {
                currentRegions.add(regions.get(i));
            }
        }

        if (currentRegions != null && currentRegions.size() > 0 && !currentRegions.contains(selectedCity)) {
            selectedCity = currentRegions.get(0).regionName;
        }
    }

    /**
     * On null, falls back to the towns stored under the default region name; afterwards the first
     * town becomes the selection, setting both name and id.
     */
    public void updateTowns(List<RegionInfo.ChildrenBean> values) {

        if (values != null) {
            currentTowns.clear();
            int townCount = values.size();
            for (int i = 0; i < townCount; i++) {
                currentTowns.add(values.get(i));
            }
        } else {
            List<RegionInfo.ChildrenBean> areas = townsByRegion.get("新北区");
            currentTowns.clear();
            int areaCount = areas.size();
            for (int i = 0; i < areaCount; i++) {
                currentTowns.add(areas.get(i));
            }
        }

        if (currentTowns != null && currentTowns.size() > 0 && !currentTowns.contains(selectedArea)) {
            selectedArea = currentTowns.get(0).regionName;
            selectedAreaId = currentTowns.get(0).regionId;
        }
    }

    /**
     * Only stores the names; the wheels are positioned in the constructor, so this affects the
     * view only if it runs before they are built. selectedAreaId is not changed.
     */
    public void setSelection(String province, String city, String area) {
        if (province != null && province.length() > 0) {
            selectedProvince = province;
        }
        if (city != null && city.length() > 0) {
            selectedCity = city;
        }
        if (area != null && area.length() > 0) {
            selectedArea = area;
        }
    }

    /**
     * Returns the position of the first entry whose cityName equals the argument; index starts at
     * 0, so the result is simply i.
     */
    public int indexOfProvince(String province) {
        int index = 0;
        int count = provinces.size();
        for (int i = 0; i < count; i++) {
            RegionInfoPlusCityIdAndName cityInfo = provinces.get(i);
            String name = cityInfo.cityName;
            if (province.equals(name)) {
                index = index + i;
                return index;
            }
        }
        // When nothing matches, the default name is assigned; both sides of == are the same
        // literal and, being interned, the same object, so this always yields 18.
        return (selectedProvince = "常州") == "常州" ? 18 : 0;
    }

    public int indexOfCity(String cityName) {
        int index = 0;
        int count = currentRegions.size();
        for (int i = 0; i < count; i++) {
            RegionInfo regioninfo = currentRegions.get(i);
            String name = regioninfo.regionName;
            if (cityName.equals(name)) {
                index = index + i;
                return index;
            }
        }
        // As in indexOfProvince, the default region name is stored and the comparison always
        // holds, giving 2.
        return (selectedCity = "新北区") == "新北区" ? 2 : 0;
    }

    /**
     * Searches currentTowns by name; when nothing matches, it restores the default town name and
     * id and returns 1.
     */
    public int indexOfArea(String name) {
        int index = 0;
        int count = currentTowns.size();
        for (int i = 0; i < count; i++) {
            RegionInfo.ChildrenBean ChildrenBeaninfo = currentTowns.get(i);
            String itemname = ChildrenBeaninfo.regionName;
            if (name.equals(itemname)) {
                index = index + i;
                return index;
            }
        }
        (selectedArea = "三井").equals("三井");
        (selectedAreaId = "491").equals("491");
        return 1;
    }
    /**
     * Same sizing pass as setProvince, applied to the region wheel's item views.
     */
    public void setCity(String city, CityAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (city.equals(currentText)) {
                textvew.setTextSize(selectedSize);
            } else {
                textvew.setTextSize(normalSize);
            }
        }
    }

    /**
     * Same sizing pass, applied to the town wheel's item views.
     */
    public void setArea(String area, AreaAdapter adapter) {
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (area.equals(currentText)) {
                textvew.setTextSize(selectedSize);
            } else {
                textvew.setTextSize(normalSize);
            }
        }
    }

    /**
     * Receives the selection on confirm: entry name, region name, town name and town id as
     * strings.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city, String area, String areaId);
    }

    /**
     * Supplies town names to the bottom wheel from the shared currentTowns list; cycleid is the
     * starting index passed through to WheelTextAdapter.
     */
    private class AreaAdapter extends WheelTextAdapter {
        // Towns
        List<RegionInfo.ChildrenBean> areas;

        protected AreaAdapter(Context context, List<RegionInfo.ChildrenBean> areas, int cycleid, int selectedSize, int normalSize) {
            super(context, R.layout.item_birth_year, 0, cycleid, selectedSize, normalSize);
            this.areas = areas;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(final int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return areas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with "" turns the name into a String, so a null name shows as the text
            // "null".
            return "" + areas.get(index).regionName;
        }

        /**
         * Returns the id at the same index as getItemText, so the area listener reads a matching
         * name and id.
         */
        protected CharSequence regionIdText(int index) {
            return "" + areas.get(index).regionId;
        }
    }

    /**
     * Supplies region names to the middle wheel from the shared currentRegions list.
     */
    private class CityAdapter extends WheelTextAdapter {
        // Cities
        List<RegionInfo> regions;

        protected CityAdapter(Context context, List<RegionInfo> regions, int cycleid, int selectedSize, int normalSize) {
            super(context, R.layout.item_birth_year, 0, cycleid, selectedSize, normalSize);
            this.regions = regions;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(final int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return regions.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + regions.get(index).regionName;
        }
    }

    /**
     * Supplies cityName values from the provinces list to the top wheel.
     */
    private class ProvinceAdapter extends WheelTextAdapter {
        // Provinces
        List<RegionInfoPlusCityIdAndName> provinces;

        protected ProvinceAdapter(Context context, List<RegionInfoPlusCityIdAndName> provinces, int cycleid, int selectedSize, int normalSize) {
            super(context, R.layout.item_birth_year, 0, cycleid, selectedSize, normalSize);
            this.provinces = provinces;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(final int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return provinces.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "" + provinces.get(index).cityName;
        }
    }

}
