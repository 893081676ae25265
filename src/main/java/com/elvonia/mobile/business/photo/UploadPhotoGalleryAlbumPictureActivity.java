/*
 * Lets the user pick photos from the device's albums, up to a cap, and then returns them to the
 * caller or opens a preview/edit screen. A worker thread queries MediaStore and fills albumAdapter
 * and photoAdapter, then posts to handler so the adapters refresh on the main thread. Each album's
 * photo list is cached in bucketImages by bucket id. The selected flags on those cached objects
 * are the selection state, and collectSelected gathers them. Taking a new camera photo returns the
 * earlier selection plus the new shot at once.
 */
package com.elvonia.mobile.business.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonia.util.ImageUtils;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.TitleBarFactory;
import com.elvonia.taocz.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class UploadPhotoGalleryAlbumPictureActivity extends LKTitleBarActivity {

    /**
     * Request code for the preview/edit screen, matched in onActivityResult.
     */
    public static final int PHOTO_EDIT_REQUEST = 10086;

    GridView photoGrid;
    GalleryPhotoAdapter photoAdapter;
    private LinearLayout filterPanel;
    private ImageView arrowImage;
    private ListView filterList;
    private View albumTitleView;
    AlbumListAdapter albumAdapter;
    /**
     * Handler message codes: MSG_UPDATE_ALL refreshes both adapters and MSG_UPDATE_GRID refreshes
     * only the photo grid.
     */
    private static final int MSG_UPDATE_ALL = 0xa;
    private static final int MSG_UPDATE_GRID = 0x14;
    /**
     * Starts from the caller's SelectNum extra, which defaults to 0. Grid clicks add
     * getSelectState, the edit result subtracts one per photo it deselects, and a camera shot adds
     * one.
     */
    private int selectedCount;

    /**
     * Defaults to -1 when maxNum is absent, and the grid click treats -1 as no limit.
     */
    private int maxSelectCount;

    protected Animation slideInAnimation;
    protected Animation slideOutAnimation;

    /**
     * Cache of photo lists by bucket id. Reusing the same list objects keeps selection flags when
     * the user switches albums.
     */
    HashMap<Integer, ArrayList<GalleryPhoto>> bucketImages = new HashMap<Integer, ArrayList<GalleryPhoto>>();
    /**
     * The two lists are parallel. Index i of selectedShopImages is the image of entry i in
     * selectedImages, and onActivityResult relies on that order.
     */
    ArrayList<GalleryPhoto> selectedImages = new ArrayList<GalleryPhoto>();
    ArrayList<ShopImageData> selectedShopImages = new ArrayList<ShopImageData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_photo_picker);
        this.maxSelectCount = super.getIntParam("maxNum", -1);
        this.selectedCount = super.getIntParam("SelectNum",0);
        initTitleBar();
        // Builds the photo grid and its adapter; it must run before initAlbumFilter, whose
        // background thread writes into photoAdapter.
        initPhotoGrid();
        initAlbumFilter();
        initButtons();
    }

    private void initTitleBar() {
        // The custom title holds the album name and an arrow, and tapping the name toggles the
        // album panel.
        ViewGroup titleBar = (ViewGroup) getLayoutInflater().inflate(R.layout.title_filter_layout, null);

        getTitleBar().setCustomView(titleBar);

        this.albumTitleView = titleBar.findViewById(R.id.title_main);
        this.arrowImage = (ImageView) titleBar.findViewById(R.id.title_arrow);

        this.albumTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (filterPanel.getVisibility() == View.VISIBLE)
                    hideFilterPanel(true);
                else
                    showFilterPanel();
            }
        });

    }

    public void initAlbumFilter() {
        this.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out);

        this.filterPanel = ((LinearLayout) findViewById(R.id.filter_panel));
        this.filterList = ((ListView) findViewById(R.id.filter_list));

        this.filterPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UploadPhotoGalleryAlbumPictureActivity.this.hideFilterPanel(true);
            }
        });

        this.albumAdapter = new AlbumListAdapter(this.getApplicationContext());
        this.filterList.setAdapter(this.albumAdapter);

        this.filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                GalleryPhoto item = UploadPhotoGalleryAlbumPictureActivity.this.albumAdapter.getItemAt(position);
                UploadPhotoGalleryAlbumPictureActivity.this.loadBucket(item.bucketId);
                UploadPhotoGalleryAlbumPictureActivity.this.hideFilterPanel(true);
            }
        });

        // The loading indicator is dismissed inside loadAlbums and loadBucketPhotos, on both their
        // success and exception paths.
        showLoading("正在查找,请稍后...");

        // Queries run off the main thread, while the adapters are refreshed only through the
        // handler. The first album is Camera when one exists, because loadAlbums moves it to the
        // front. With no albums, the grid stays empty.
        new Thread() {
            public void run() {
                UploadPhotoGalleryAlbumPictureActivity.this.albumAdapter.setItems(loadAlbums());
                if (UploadPhotoGalleryAlbumPictureActivity.this.albumAdapter.getCount() > 0) {
                    GalleryPhoto first = UploadPhotoGalleryAlbumPictureActivity.this.albumAdapter.getItemAt(0);
                    UploadPhotoGalleryAlbumPictureActivity.this.photoAdapter.setItems(loadBucketPhotos(first.bucketId));
                }
                handler.sendEmptyMessage(MSG_UPDATE_ALL);
            }
        }.start();

    }

    public void initPhotoGrid() {
        // Created in onCreate, so the handler is bound to the main looper and its toasts are shown
        // on the main thread.
        final Handler toastHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(UploadPhotoGalleryAlbumPictureActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        };
        this.photoGrid = ((GridView) findViewById(R.id.gridGallery));
        this.photoGrid.setFastScrollEnabled(true);
        this.photoGrid.setSelector(android.R.color.transparent);
        this.photoAdapter = new GalleryPhotoAdapter(this.getApplicationContext());

        this.photoGrid.setAdapter(this.photoAdapter);
        this.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The cap is checked before the camera case, so the camera tile is also blocked
                // once the limit is reached. Example: with max 3 and selectedCount 3, a
                // getSelectState of 1 gives 4 > 3, and the toast shows with nothing changed.
                if (maxSelectCount != -1 && (photoAdapter.getSelectState(i) + selectedCount) > maxSelectCount) {
                    Message msg = Message.obtain();
                    msg.obj = "最多可以选择 " + maxSelectCount + " 张图片";
                    toastHandler.sendMessage(msg);
                    return;
                }
                // Position 0 is the camera tile, and photos are read from position 1 onward.
                if (i == 0) {
                    launchCamera();
                } else {
                    // A photo that fails ImageUtils.checkImageSize shows a toast and leaves both
                    // the selection and the count unchanged.
                    if (!ImageUtils.checkImageSize(photoAdapter.getPhoto(i).path)) {
                        Message msg = Message.obtain();
                        msg.obj = "图片尺寸太小，请重新选择";
                        toastHandler.sendMessage(msg);
                        return;
                    } else {
                        // The count uses the value getSelectState gives before toggleSelection
                        // changes that cell.
                        selectedCount += photoAdapter.getSelectState(i);
                        photoAdapter.toggleSelection(i, view);
                    }
                }
            }
        });
    }

    /**
     * A bucket already in bucketImages is served from the cache, with no new query.
     */
    public void loadBucket(final int id) {
        showLoading("正在查找,请稍后...");
        new Thread() {
            public void run() {
                photoAdapter.setItems(loadBucketPhotos(id));
                handler.sendEmptyMessage(MSG_UPDATE_GRID);
            }
        }.start();
    }
    
    /**
     * Saves the camera output as a .jpg in DCIM/Camera, named by the capture time to the second,
     * and creates the folder if it is missing.
     */
    private void launchCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String savePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String fileName = timeStamp + ".jpg";
        File path = new File(savePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(savePath, fileName);

        String filePath = savePath + fileName;
        SharedPreferences pre = getPreferences();
        // The full output path is committed to preferences under uploadImgPath before the camera
        // starts.
        pre.edit().putString("uploadImgPath", filePath).commit();

        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // onActivityResult checks this request code for the camera result.
        startActivityForResult(intentFromCapture, PhotoUtils.REQUEST_CAMERA);
    }
    /**
     * Built during field initialisation on the main thread, so the adapter refreshes run there.
     * The two checks are independent.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_UPDATE_ALL) {
                UploadPhotoGalleryAlbumPictureActivity.this.albumAdapter.notifyDataSetChanged();
                UploadPhotoGalleryAlbumPictureActivity.this.photoAdapter.notifyDataSetChanged();
            }
            if (msg.what == MSG_UPDATE_GRID) {
                UploadPhotoGalleryAlbumPictureActivity.this.photoAdapter.notifyDataSetChanged();
            }
        };
    };

    /**
     * Sets up two exits. The edit button opens the preview screen for the current selection, and
     * the title bar's next button returns the selection to the caller.
     */
    public void initButtons() {

        TextView btnDone = (TextView) findViewById(R.id.edit);
        btnDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                collectSelected();
                if (selectedShopImages.size() == 0) {
                    Toast.makeText(UploadPhotoGalleryAlbumPictureActivity.this, "还未选中图片喔", Toast.LENGTH_SHORT).show();
                } else {
                    // The preview starts at position 0 and receives the selected images as
                    // pageList, in collectSelected order.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dianping://photopreviewedit"));
                    intent.putExtra("position", 0);
                    intent.putParcelableArrayListExtra("pageList", selectedShopImages);
                    try {
                        startActivityForResult(intent, PHOTO_EDIT_REQUEST);
                    } catch (ActivityNotFoundException e) {
                        // No app answers the preview route: fail softly, as LKBaseActivity.startActivity does.
                        showToast("打开页面出错");
                    }
                }
            }
        });

        getTitleBar().setRightView(TitleBarFactory.createRightText(this, "下一步"), null, new OnClickListener() {
            public void onClick(View v) {
                collectSelected();
                // After the toast, an empty selection still finishes with RESULT_OK and an empty
                // arrayPhotos list.
                if (selectedShopImages.size() == 0) {
                    Toast.makeText(UploadPhotoGalleryAlbumPictureActivity.this, "还未选中图片喔", Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent().putParcelableArrayListExtra("arrayPhotos", selectedShopImages);
                UploadPhotoGalleryAlbumPictureActivity.this.setResult(Activity.RESULT_OK, intent);
                UploadPhotoGalleryAlbumPictureActivity.this.finish();
            }
        });
    }

    /**
     * Builds one entry per album, with one image path as its cover and "name (count)" as its
     * label. An empty cursor gives an empty list. An exception is printed and returns the entries
     * added so far.
     */
    private ArrayList<GalleryPhoto> loadAlbums() {
        ArrayList<GalleryPhoto> result = new ArrayList<GalleryPhoto>();

        try {
            String[] projection = { "bucket_id", MediaStore.Images.Media.DATA, "COUNT(bucket_id)", "bucket_display_name" };
            // This selection text is placed inside the provider's WHERE clause, giving "WHERE (1)
            // GROUP BY (1)". Rows are grouped by the first projected column, bucket_id, so column
            // 2 holds each album's photo count.
            String selection = "1) GROUP BY (1";

            String orderBy = "bucket_id DESC";
            Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, orderBy);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                while (cursor.moveToNext()) {
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                    int size = cursor.getInt(2);
                    int bucketId = cursor.getInt(bucketIdColumn);
                    GalleryPhoto gPhoto = new GalleryPhoto();
                    gPhoto.bucketId = bucketId;
                    gPhoto.displayName = cursor.getString(nameColumn) + " (" + size + ")";
                    gPhoto.path = cursor.getString(dataColumn);
                    // The Camera album, matched ignoring case, is inserted at index 0 so that it
                    // opens first.
                    if ("Camera".equalsIgnoreCase(cursor.getString(nameColumn)))
                        result.add(0, gPhoto);
                    else {
                        result.add(gPhoto);
                    }
                }
            }
            dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
        }

        return result;
    }

    /**
     * A cached bucket returns the very same list object. Otherwise the bucket's photos are queried
     * newest _ID first, each gets a ShopImageData with its path and processed path, and the result
     * is cached even when empty or when the query failed.
     */
    private ArrayList<GalleryPhoto> loadBucketPhotos(int bucketId) {
        ArrayList<GalleryPhoto> result = new ArrayList<GalleryPhoto>();
        if (bucketImages.get(bucketId) != null) {
            dismissLoading();
            return this.bucketImages.get(bucketId);
        } else {
            try {
                String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
                // The bucket id is an int joined into the selection text, for example
                // "bucket_id=42".
                String selection = "bucket_id=" + bucketId;
                String orderBy = MediaStore.Images.Media._ID + " DESC";
                Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, orderBy);

                if ((cursor != null) && (cursor.getCount() > 0)) {
                    while (cursor.moveToNext()) {
                        GalleryPhoto gPhoto = new GalleryPhoto();

                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        ShopImageData imageData = new ShopImageData();
                        imageData.path = path;
                        imageData.processedPath = ImageUtils.processPath(path);
                        gPhoto.path = path;
                        gPhoto.image = imageData;
                        result.add(gPhoto);
                    }
                }
                dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoading();
            }
            this.bucketImages.put(bucketId, result);
        }
        return result;
    }

    // 隐藏相册列表
    private void hideFilterPanel(boolean animate) {
        // The panel is set to GONE right after the slide-out animation is started.
        this.arrowImage.setImageResource(R.drawable.navibar_arrow_down);

        if (animate)
            this.filterPanel.startAnimation(this.slideOutAnimation);

        this.filterPanel.setVisibility(View.GONE);
    }

    /**
     * The panel is made visible before the slide-in starts, so the animation has a visible view to
     * play on.
     */
    private void showFilterPanel() {
        this.arrowImage.setImageResource(R.drawable.navibar_arrow_up);
        this.filterPanel.setVisibility(View.VISIBLE);
        this.filterPanel.startAnimation(this.slideInAnimation);
    }

    /**
     * Rebuilds both lists from scratch on every call. Their order follows HashMap iteration over
     * buckets, not the order in which photos were tapped.
     */
    public void collectSelected() {
        this.selectedImages.clear();
        this.selectedShopImages.clear();
        Iterator<Map.Entry<Integer, ArrayList<GalleryPhoto>>> i = this.bucketImages.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<Integer, ArrayList<GalleryPhoto>> entry = i.next();
            ArrayList<GalleryPhoto> photos = entry.getValue();
            for (GalleryPhoto item : photos)
                if (item.selected){
                    this.selectedImages.add(item);
                    this.selectedShopImages.add(item.image);
                }
        }
    }

    /**
     * For the edit result, entry i of photopageList is matched to selectedImages[i]. A selected
     * photo returned with selectedFlag 0 is deselected and lowers the count, and each returned
     * ShopImageData replaces that photo's image. For a camera result, the current selection plus
     * the new shot, flagged 1, is returned at once as arrayPhotos.
     */
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == PHOTO_EDIT_REQUEST) && (resultCode == Activity.RESULT_OK)) {
            ArrayList<ShopImageData> result = data.getParcelableArrayListExtra("photopageList");
            if (result != null) {
                for (int i = 0; i < this.selectedImages.size(); i++) {
                    if (this.selectedImages.get(i).selected && ((ShopImageData) result.get(i)).selectedFlag == 0)
                        this.selectedCount--;
                    this.selectedImages.get(i).selected = (((ShopImageData) result.get(i)).selectedFlag != 0);
                    this.selectedImages.get(i).image = ((ShopImageData) result.get(i));
                }
            }
            photoAdapter.notifyDataSetChanged();
        }
        if ((resultCode == Activity.RESULT_OK) && (requestCode == PhotoUtils.REQUEST_CAMERA)) {
            collectSelected();              
                // The loop runs exactly once, over the single path taken from the camera result.
                for (String itemPath : new String[]{PhotoUtils.getImagePathFromResult(UploadPhotoGalleryAlbumPictureActivity.this,requestCode,resultCode,data)}) {
                    ShopImageData imageData = new ShopImageData();
                    imageData.path = itemPath;
                    imageData.processedPath = ImageUtils.processPath(itemPath);
                    imageData.selectedFlag = 1;
                    selectedShopImages.add(imageData);
                }
            this.selectedCount++;
            Intent intent = new Intent().putParcelableArrayListExtra("arrayPhotos", selectedShopImages);
            UploadPhotoGalleryAlbumPictureActivity.this.setResult(Activity.RESULT_OK, intent);
            UploadPhotoGalleryAlbumPictureActivity.this.finish();
        }
    }
}
