/*
 * Lists top-level category names and opens a category's goods list on tap. The list comes from the
 * shared CategoryCache when it holds one; a null there starts a network request whose result is
 * stored back into the cache and then shown. The categories field backs both the adapter and the
 * click handler, so a list position maps straight to an entry. A failed request leaves the cache
 * empty, so the next created view requests again.
 */
package com.elvonia.mobile.business.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvonia.mobile.common.CategoryCache;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.Category;
import com.elvonia.mobile.intent.RouteIntent;
import com.elvonia.mobile.request.CategoryListRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;

import java.util.List;

/**
 * Top categories from CategoryCache, loaded (act=cateList) when the cache has expired; a tap opens
 * the category's goods list.
 */
public class CategoryListFragment extends LKBaseFragment {
    private ListView listView;
    private List<Category> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because showCategories adds the names in the same order as the categories
                // list.
                Category category = categories.get(position);
                startActivity(new RouteIntent("taocz://categorygoodslist?id=" + category.cateId
                        + "&name=" + category.cateName).getIntent());
            }
        });
        categories = CategoryCache.getInstance().getCategories();
        // Null is the cache's answer when it has nothing to offer, so only that case goes to the
        // network.
        if (categories == null) {
            loadCategories();
        } else {
            showCategories();
        }
        return listView;
    }

    private void loadCategories() {
        sendRequest(new CategoryListRequest(getActivity(), null, CategoryListRequest.Response.class),
                new RequestListener<CategoryListRequest.Response>() {
                    @Override
                    public void onSuccess(BaseRequest request, CategoryListRequest.Response response) {
                        // A reply without cateList changes nothing: the list stays empty and no
                        // error is shown.
                        if (response != null && response.cateList != null) {
                            categories = response.cateList;
                            CategoryCache.getInstance().setCategories(categories);
                            showCategories();
                        }
                    }

                    @Override
                    public void onError(BaseRequest request, int code, String message) {
                        // Only a toast; the cache stays null, so the next onCreateView tries the
                        // request again.
                        showToast(message);
                    }
                });
    }

    private void showCategories() {
        // A new adapter is built on every call, replacing any earlier one.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1);
        for (Category category : categories) {
            adapter.add(category.cateName);
        }
        listView.setAdapter(adapter);
    }
}
