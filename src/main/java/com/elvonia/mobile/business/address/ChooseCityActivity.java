/*
 * Shows the configured city list in a grid and returns the tapped city to the caller. onCreate
 * reads cityList once into cities, which the adapter and the click handler both index by position.
 * A tap puts that city under "DetailCity" on the launching Intent with RESULT_OK and finishes;
 * ChooseAddressActivity's onActivityResult reads that key.
 */
package com.elvonia.mobile.business.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.taocz.R;

import java.util.List;

public class ChooseCityActivity extends LKTitleBarActivity {


    

    private List<RegionInfoPlusCityIdAndName> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        setTitleText("选择城市");


        // Read once; getCount calls cities.size(), so a null list fails as soon as the grid asks
        // for its count.
        cities = AppHelper.getConfigStore().getConfiguration().cityList;

        

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new CityListAdapter());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Bundle extras = new Bundle();
                extras.putSerializable("DetailCity",
                        cities.get(arg2));
                setResult(RESULT_OK, getIntent().putExtras(extras));
                finish();
            }

        });

    }

    private class CityListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int arg0) {
            return cities.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every item reports id 0; the click handler uses the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            CityViewHolder viewHolder;
            RegionInfoPlusCityIdAndName city = cities.get(position);
            // Rows are inflated only when no recycled view is offered, and their three views are
            // cached in the tag.
            if (v == null) {
                viewHolder = new CityViewHolder();
                v = LayoutInflater.from(getApplication()).inflate(
                        R.layout.choose_cities_item, null);
                viewHolder.cityIconView = (LKNetworkImageView)v.findViewById(R.id.city_icon);
                viewHolder.cityNameView = (TextView)v.findViewById(R.id.city_name);
                viewHolder.citySpellView = (TextView)v.findViewById(R.id.city_spell);
                v.setTag(viewHolder);
            } else {
                viewHolder = (CityViewHolder) v.getTag();
            }
            
            // The icon loads from the city's cityImg URL and the second text line shows shortCode.
            viewHolder.cityIconView.setUrl(city.cityImg);
            viewHolder.cityNameView.setText(city.cityName);
            viewHolder.citySpellView.setText(city.shortCode);
            return v;
        }

        private class CityViewHolder {
            private TextView cityNameView;
            private TextView citySpellView;
            private LKNetworkImageView cityIconView;
        }
    }
}
