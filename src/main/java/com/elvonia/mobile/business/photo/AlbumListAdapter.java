/*
 * Backs the album filter list with one GalleryPhoto entry per album, showing its display name and
 * a thumbnail loaded from its path. setItems replaces the whole backing list, and the caller must
 * then call notifyDataSetChanged itself. getView inflates a row only when no recycled view is
 * given, and caches the row's views in an AlbumItemHolder stored as the view tag. The selection
 * queries scan every item's selected flag.
 */
package com.elvonia.mobile.business.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.taocz.R;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter 
{
/**
 * Holds a row's views so that findViewById runs only when the row is first inflated.
 */
public static class AlbumItemHolder
    {
        ImageView thumbnail;
        TextView nameText;
    }

    private LayoutInflater inflater;
    private ArrayList<GalleryPhoto> items = new ArrayList();

    public Object getItem(int i)
    {
        // Delegates to getItemAt, so an out-of-range position throws from ArrayList.get.
        return getItemAt(i);
    }

    public AlbumListAdapter(Context context)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        return items.size();
    }

    public GalleryPhoto getItemAt(int position)
    {
        return items.get(position);
    }

    public long getItemId(int i)
    {
        // The id is just the position, so ids do not follow an item after setItems reorders the
        // list.
        return i;
    }

    /**
     * Returns false at the first unselected item. An empty list returns true, because the loop
     * never runs.
     */
    public boolean isAllSelected()
    {
        boolean isAllSelected = false;
        for (int i = 0; i < items.size(); i++)
        {
            if (!((GalleryPhoto)items.get(i)).selected)
            {
                return isAllSelected;
            }
        }
        isAllSelected = true;
        return isAllSelected;
    }
    /**
     * Stops at the first selected item. An empty list gives false.
     */
    public boolean hasSelected()
    {
        boolean hasSelected = false;
        for (int i = 0; i < items.size(); i++)
        {
            if (((GalleryPhoto)items.get(i)).selected)
            {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }

    /**
     * Builds a new list in adapter order and leaves the backing list unchanged.
     */
    public ArrayList<GalleryPhoto> getSelectedItems()
    {
        ArrayList selectedItems = new ArrayList();
        for (int i = 0; i < items.size(); i++)
        {
            if (((GalleryPhoto)items.get(i)).selected)
            {
                selectedItems.add((GalleryPhoto)items.get(i));
            }
        }
        return selectedItems;
    }

    /**
     * Clears the list before copying. If items is null, addAll throws, the exception is printed,
     * and the adapter is left empty.
     */
    public void setItems(ArrayList<GalleryPhoto> items)
    {
        try{
        	this.items.clear();
            this.items.addAll(items);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // The picker fills this from its worker thread and refreshes the list on the main thread.
    }

    public View getView(int position, View view, ViewGroup vg)
    {
        AlbumItemHolder holder = null;
        if (view == null)
        {
            view = inflater.inflate(R.layout.gallery_album_item, null);
            holder = new AlbumItemHolder();
            holder.thumbnail = ((ImageView)view.findViewById(R.id.imgQueue));
            holder.nameText = ((TextView)view.findViewById(R.id.album_name));
            view.setTag(holder);
        }
        else
        {
            holder = (AlbumItemHolder)view.getTag();
            // A recycled row is reset to the default bucket image before the new URL is set, so
            // the previous album's picture is not shown while the new one loads.
            holder.thumbnail.setImageResource(R.drawable.bucket_default);
        }
        holder.nameText.setText(((GalleryPhoto)items.get(position)).displayName);

        try
        {
            // The thumbnail is cast to LKNetworkImageView. If that cast or setUrl throws, the
            // exception is printed and the row keeps the default bucket image.
            String path = items.get(position).path;
            ((LKNetworkImageView)holder.thumbnail).setUrl(path);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return view;
    }
}
