/*
 * Gives read access to a city database shipped as an app asset. Building the object copies the
 * asset cityinfo.db over the app's database file and opens it into mdb. Each query joins
 * weather_area with weather_prov on provcode and maps the five selected columns, by position, into
 * CityData objects. The list queries order by pinyin, and the single lookups keep the first
 * matching row. If opening failed, mdb stays null: each query catches the resulting exception and
 * returns an empty list or an empty CityData, not null.
 */
package com.vellano.tao.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityDBUtil {
    private SQLiteDatabase mdb = null;
    /**
     * Shared instance handed out by getInstance; the public constructor can still make others.
     */
    private static CityDBUtil instance = null;
    /** 数据库的绝对路径 */
    public final static String DATABASE_PATH = "/data/data/com.gogo.taojia/databases";
    /** 数据库文件名 */
    public final static String DATABASE_FILENAME = "cityinfo.db";
    public final static String PACKAGE_NAME = "com.gogo.taojia";
    private Context mContext = null;

    public CityDBUtil(Context mContext) {
        super();
        this.mContext = mContext;
        initDB();
    }

    /**
     * Creates the instance lazily. The Context from the first call is kept, and Contexts passed
     * later are ignored.
     */
    public static CityDBUtil getInstance(Context mContext) {
        if (instance == null) {
            instance = new CityDBUtil(mContext);
        }

        return instance;
    }

    private void initDB() {
        // getDatabasePath resolves the name inside the app's own databases folder; mkdir then
        // creates only that last folder level.
        String databaseFilename = mContext.getDatabasePath(DATABASE_FILENAME).getPath();
        File dir = new File(databaseFilename).getParentFile();
        if (!dir.exists())// 判断文件夹是否存在，不存在就新建一个
            dir.mkdir();

        File dbFile = new File(databaseFilename);
        try {
            if (!dbFile.exists()) {
                dbFile.createNewFile();
            }

            // FileOutputStream truncates the file, so every initDB replaces the database with a
            // fresh copy of the asset, whatever it held before.
            InputStream is = this.mContext.getAssets().open(DATABASE_FILENAME);
            FileOutputStream fos = new FileOutputStream(dbFile);

            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the asset.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();

            // A null factory means cursors use the default type.
            mdb = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (Exception e) {
            // A failure at any step leaves mdb null, so later queries fail inside their own try
            // blocks.
            e.printStackTrace();
        }
    }

    /**
     * 获取全部的城市列表
     * 
     * @return
     */
    public List<CityData> getCities() {
        List<CityData> citys = null;
        String sql = "";
        try {
            citys = new ArrayList<CityDBUtil.CityData>();
            // Column order fixes the getString indexes below: 0 code, 1 name, 2 province code, 3
            // province name, 4 pinyin.
            sql = "select areacode,areaname,weather_area.provcode,weather_prov.provname"
                    + ",weather_area.pinyin from weather_area,weather_prov "
                    + "where weather_area.provcode=weather_prov.provcode order by weather_area.pinyin";
            Cursor cursor = mdb.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CityData data = new CityData();
                data.setCityCode(cursor.getString(0));
                data.setCityName(cursor.getString(1));
                data.setProvCode(cursor.getString(2));
                data.setProvName(cursor.getString(3));
                data.setCityPY(cursor.getString(4));

                citys.add(data);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return citys;
    }

    /**
     * 根据名称搜索城市列表
     * 
     * @return
     */
    public List<CityData> getCitiesBySearch(String key) {
        List<CityData> citys = null;
        String sql = "";
        try {
            citys = new ArrayList<CityDBUtil.CityData>();
            sql = "select areacode,areaname,weather_area.provcode,weather_prov.provname"
                    + ",weather_area.pinyin from weather_area,weather_prov "
                    + "where weather_area.provcode=weather_prov.provcode and areaname like ?"
                    + " order by weather_area.pinyin";
            // The key is bound as a parameter wrapped in %, so the key "an" matches any name
            // containing "an". A null key becomes the text "null".
            Cursor cursor = mdb.rawQuery(sql, new String[] { "%" + key + "%" });
            while (cursor.moveToNext()) {
                CityData data = new CityData();
                data.setCityCode(cursor.getString(0));
                data.setCityName(cursor.getString(1));
                data.setProvCode(cursor.getString(2));
                data.setProvName(cursor.getString(3));
                data.setCityPY(cursor.getString(4));

                citys.add(data);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return citys;
    }

    /**
     * 根据城市ID获取对象
     * 
     * @param id
     * @return
     */
    public CityData getCityByCode(String id) {
        CityData cityData = null;
        String sql = "";
        try {
            cityData = new CityData();
            sql = "select areacode,areaname,weather_area.provcode,weather_prov.provname"
                    + ",weather_area.pinyin from weather_area,weather_prov "
                    + "where weather_area.provcode=weather_prov.provcode and areacode = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] { id });
            // Only the first row is read. With no match, the returned CityData has every field
            // null.
            if (cursor.moveToNext()) {
                cityData.setCityCode(cursor.getString(0));
                cityData.setCityName(cursor.getString(1));
                cityData.setProvCode(cursor.getString(2));
                cityData.setProvName(cursor.getString(3));
                cityData.setCityPY(cursor.getString(4));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cityData;
    }

    /**
     * 根据城市名获取详细信息
     * 
     * @param name
     * @return
     */
    public CityData getCityByName(String name) {
        CityData cityData = null;
        String sql = "";
        try {
            cityData = new CityData();
            sql = "select areacode,areaname,weather_area.provcode,weather_prov.provname"
                    + ",weather_area.pinyin from weather_area,weather_prov "
                    + "where weather_area.provcode=weather_prov.provcode and areaname = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[] { name });
            // This query has no ORDER BY, so when several cities share a name, which one is
            // returned depends on the join's row order.
            if (cursor.moveToNext()) {
                cityData.setCityCode(cursor.getString(0));
                cityData.setCityName(cursor.getString(1));
                cityData.setProvCode(cursor.getString(2));
                cityData.setProvName(cursor.getString(3));
                cityData.setCityPY(cursor.getString(4));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cityData;
    }

    /**
     * A non-static inner class, so each CityData keeps a reference to the CityDBUtil that created
     * it.
     */
    public class CityData {
        private String cityCode;// 城市编号
        private String cityName;// 城市名
        private String provCode;// 省份编号
        private String provName;// 省份名称
        private String cityPY;// 城市拼音

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getProvCode() {
            return provCode;
        }

        public void setProvCode(String provCode) {
            this.provCode = provCode;
        }

        public String getProvName() {
            return provName;
        }

        public void setProvName(String provName) {
            this.provName = provName;
        }

        public String getCityPY() {
            return cityPY;
        }

        public void setCityPY(String cityPY) {
            this.cityPY = cityPY;
        }

    }
}
