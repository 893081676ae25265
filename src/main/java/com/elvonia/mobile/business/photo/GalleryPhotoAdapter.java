/*
 * Backs a photo picker grid whose position 0 is a camera cell and whose positions 1 to n show the
 * photos held at list index position minus one. setItems copies photos into an internal list, and
 * each photo's own selected flag holds the selection state. toggleSelection flips that flag and
 * updates the indicators of the cell it is given, while getView redraws the indicators from the
 * same flag whenever a cell is bound or recycled. The selection queries read only the photos and
 * ignore the camera cell, so callers pass photo positions starting at 1.
 */
package com.elvonia.mobile.business.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.taocz.R;

import java.util.ArrayList;

public class GalleryPhotoAdapter extends BaseAdapter {

    /**
     * getViewTypeCount returns 2, so the list recycles camera and photo cells separately and a
     * convertView passed to getView always carries the holder of its own type.
     */
    private static final int VIEW_TYPE_CAMERA = 0;
    private static final int VIEW_TYPE_PHOTO = 1;

    private LayoutInflater inflater;
    private ArrayList<GalleryPhoto> items = new ArrayList<GalleryPhoto>();

    public GalleryPhotoAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_CAMERA : VIEW_TYPE_PHOTO;
    }

    // One extra leading cell for the camera entry
    @Override
    public int getCount() {
        // With three photos the grid shows four cells, positions 0 through 3.
        return this.items.size() + 1;

    }

    @Override
    public Object getItem(int i) {
        return getPhoto(i);
    }

    /**
     * Subtracts one for the camera cell, so position 1 returns the first photo; position 0 has no
     * photo.
     */
    public GalleryPhoto getPhoto(int i) {
        return (GalleryPhoto) this.items.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns false at the first unselected photo; an empty list returns true because the loop
     * never runs.
     */
    public boolean isAllSelected() {
        boolean isAllSelected = false;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).selected) {
                return isAllSelected;
            }
        }
        isAllSelected = true;
        return isAllSelected;
    }

    /**
     * Stops at the first selected photo; an empty list returns false.
     */
    public boolean hasSelected() {
        boolean hasSelected = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }

    /**
     * Builds a new list of the selected photo objects in their display order.
     */
    public ArrayList<GalleryPhoto> getSelectedItems() {
        ArrayList<GalleryPhoto> selectedItems = new ArrayList<GalleryPhoto>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                selectedItems.add(items.get(i));
            }
        }
        return selectedItems;
    }

    /**
     * Refills the existing list in place, so the list object never changes; it does not notify
     * observers, so a shown grid refreshes only after the caller calls notifyDataSetChanged.
     */
    public void setItems(ArrayList<GalleryPhoto> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 for the camera cell or an unselected photo and -1 for a selected one, so a
     * selected photo at position 2 gives -1.
     */
    public int getSelectState(int i) {
        if (i == 0) {
            return 1;
        } else if (items.get(i - 1).selected) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Takes a photo position from 1 upward and the cell view showing it; it sets the model flags
     * and both indicator views together, so the cell changes at once and matches what getView
     * draws on the next bind.
     */
    public void toggleSelection(int i, View view) {
        if (items.get(i - 1).selected) {
            items.get(i - 1).selected = false;
            items.get(i - 1).image.selectedFlag = 0;
            (((ImageView) view.findViewById(R.id.imgQueueMultiSelected))).setVisibility(View.GONE);
            view.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        } else {
            items.get(i - 1).selected = true;
            items.get(i - 1).image.selectedFlag = 1;
            (((ImageView) view.findViewById(R.id.imgQueueMultiSelected))).setVisibility(View.VISIBLE);
            view.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        PhotoHolder viewHolder = null;
        CameraHolder cahoder = null;

        // A fresh cell is inflated for its type and its holder stored as the tag, which the
        // recycled branch below reads back through getTag.
        if (convertView == null) {
            switch (type) {
                case VIEW_TYPE_CAMERA:
                    convertView = inflater.inflate(R.layout.gallery_picture_camera, null);
                    cahoder = new CameraHolder();
                    convertView.setTag(cahoder);
                    break;

                case VIEW_TYPE_PHOTO:
                    convertView = inflater.inflate(R.layout.gallery_picture_item, null);

                    viewHolder = new PhotoHolder();
                    viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.imgQueue);

                    viewHolder.selectedBadge = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
                    viewHolder.selectedMark = convertView.findViewById(R.id.imgSelected);

                    // Indicators start hidden and are set from the photo's flag during binding.
                    viewHolder.selectedBadge.setVisibility(View.GONE);
                    viewHolder.selectedMark.setVisibility(View.GONE);

                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            switch (type) {
                case VIEW_TYPE_CAMERA:
                    cahoder = (CameraHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_PHOTO:
                    viewHolder = (PhotoHolder) convertView.getTag();
                    break;
            }

        }

        // Only photo cells need binding; exceptions are logged and the cell is returned as far as
        // it got bound.
        if (type == VIEW_TYPE_PHOTO) {
            try {
                ((LKNetworkImageView) viewHolder.thumbnail).setUrl(getPhoto(position).path);
                // Both branches are needed because a recycled cell keeps the visibility left by
                // the photo it showed before.
                if (getPhoto(position).selected) {
                    viewHolder.selectedBadge.setVisibility(View.VISIBLE);
                    viewHolder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectedBadge.setVisibility(View.GONE);
                    viewHolder.selectedMark.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Caches the views found by id so recycled cells skip the lookups.
     */
    public class PhotoHolder {
        ImageView thumbnail;
        ImageView selectedBadge;
        View selectedMark;
    }

    public class CameraHolder {
    }
}
