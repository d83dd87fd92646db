/*
 * Reads the device's external image store and groups the image files that still exist by
 * MediaStore bucket. queryPhotos rebuilds the shared map mImageInfoList from one query, newest _id
 * first, and returns the matching images as one flat list. getBucketInfoList and getImageInfoList
 * only read that map, so they reflect the last query and are empty before the first. queryPhotos
 * runs under syncObj, so two queries never rebuild the map at the same time.
 */
package com.vellano.tao.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoUtils {

    /**
     * Created lazily by getInstance, so callers share one map of query results.
     */
    public static PhotoUtils mPhotoUtils = null;

    public static PhotoUtils getInstance() {
        if (mPhotoUtils == null)
            mPhotoUtils = new PhotoUtils();

        return mPhotoUtils;
    }

    public class ImageInfo {
        public int _id;
        public String _data;
        public String bucket_id;
        public String bucket_display_name;
        public long addDate;
        public long modifyDate;
        public int orientation;
        public double latitude;
        public double longitude;
        public long size;
    }

    public class BucketInfo {
        public String bucket_id;
        public String bucket_display_name;
    }

    private Object syncObj = new Object();
    /**
     * Maps bucket_id to that bucket's images, in the same newest-first order as the query.
     */
    HashMap<String, List<ImageInfo>> mImageInfoList = new HashMap<String, List<ImageInfo>>();

    /**
     * Bucket order follows HashMap iteration and is not sorted.
     */
    public ArrayList<BucketInfo> getBucketInfoList() {
        ArrayList<BucketInfo> list = new ArrayList<BucketInfo>();

        Map<String, List<ImageInfo>> _map = mImageInfoList;
        Iterator iter = _map.entrySet().iterator(); // 获得map的Iterator
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            List<ImageInfo> val = (List<ImageInfo>) entry.getValue();

            BucketInfo info = new BucketInfo();
            info.bucket_id = key.toString();
            // Each stored list holds at least one image, because queryPhotos creates a list only
            // when adding one; its first entry supplies the bucket name.
            info.bucket_display_name = val.get(0).bucket_display_name;
            list.add(info);
        }

        return list;
    }

    /**
     * Returns null for a bucket id not seen in the last query.
     */
    public List<ImageInfo> getImageInfoList(String id) {
        return mImageInfoList.get(id);
    }

    public List<ImageInfo> queryPhotos(Context context, boolean withSize) {
        synchronized (syncObj) {
            mImageInfoList.clear();

            Uri uri = Media.EXTERNAL_CONTENT_URI;

            String[] projection = new String[] { Media._ID, Media.DATA,
                    Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME,
                    Media.DATE_ADDED, Media.DATE_MODIFIED, Media.LATITUDE,
                    Media.LONGITUDE, Media.SIZE };

            // Descending _id puts the most recently inserted images first in both the flat list
            // and each bucket.
            String order = " " + Media._ID + " desc";
            List<ImageInfo> exitPathImage = new ArrayList<ImageInfo>();
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(uri, projection, null, null, order);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(1);
                        File f = new File(path);
                        // Rows whose DATA path no longer names an existing file are left out of
                        // both the map and the returned list.
                        if (f.exists()) {
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo._id = cursor.getInt(0);
                            imageInfo._data = cursor.getString(1);
                            imageInfo.bucket_id = cursor.getString(2);
                            imageInfo.bucket_display_name = cursor.getString(3);
                            imageInfo.latitude = cursor.getDouble(6);
                            imageInfo.longitude = cursor.getDouble(7);
                            imageInfo.size = cursor.getLong(8);
                            long add = cursor.getLong(4);
                            long modifed = cursor.getLong(5);
                            // modifyDate is in seconds. It is DATE_MODIFIED if nonzero, else
                            // DATE_ADDED, else the file's lastModified milliseconds divided by
                            // 1000, so 1500000000123 becomes 1500000000.
                            if (modifed != 0) {
                                imageInfo.modifyDate = modifed;
                            } else if (add != 0) {
                                imageInfo.modifyDate = add;
                            } else {
                                imageInfo.modifyDate = f.lastModified() / 1000;
                            }

                            if (mImageInfoList
                                    .containsKey(imageInfo.bucket_id)) {
                                List<ImageInfo> list = mImageInfoList
                                        .get(imageInfo.bucket_id);
                                list.add(imageInfo);
                            } else {
                                List<ImageInfo> list = new ArrayList<ImageInfo>();
                                list.add(imageInfo);
                                mImageInfoList.put(imageInfo.bucket_id, list);
                            }

                            exitPathImage.add(imageInfo);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            return exitPathImage;
        }

    }
}
