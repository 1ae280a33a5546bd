package com.zalrilix.v2.db;

import android.database.sqlite.SQLiteDatabase;

public class ChinaAdmin {

    public final static String province_table = "hat_province";
    public final static String city_table = "hat_city";
    public final static String area_table = "hat_area";

    private static ChinaAdmin instance = null;

    private ChinaAdmin() {
    }

    public static ChinaAdmin getInstance() {
        if (instance == null) {
            instance = new ChinaAdmin();
        }
        return instance;
    }

    public static String hat_areaTable() {
        String sql = "CREATE TABLE if not exists " + area_table
                + " (id integer primary key autoincrement,"
                + "areaID varchar,"
                + "area varchar,"
                + "father varchar" + ")";
        return sql;
    }

    public static String hat_city_table() {
        String sql = "CREATE TABLE if not exists " + city_table
                + " (id integer primary key autoincrement,"
                + "cityID varchar,"
                + "city varchar,"
                + "father varchar" + ")";
        return sql;
    }

    public static String hat_province_table() {
        String sql = "CREATE TABLE if not exists " + province_table
                + " (id integer primary key autoincrement,"
                + "provinceID varchar,"
                + "province varchar" + ")";
        return sql;
    }

    public static void insert_province_table(SQLiteDatabase db) {
        db.execSQL("INSERT INTO hat_province VALUES (1,'110000','北京市')");
        db.execSQL("INSERT INTO hat_province VALUES (2,'120000','天津市')");
        db.execSQL("INSERT INTO hat_province VALUES (3,'130000','河北省')");
        db.execSQL("INSERT INTO hat_province VALUES (4,'140000','山西省')");
        db.execSQL("INSERT INTO hat_province VALUES (5,'150000','内蒙古自治区')");
        db.execSQL("INSERT INTO hat_province VALUES (6,'210000','辽宁省')");
        db.execSQL("INSERT INTO hat_province VALUES (7,'220000','吉林省')");
        db.execSQL("INSERT INTO hat_province VALUES (8,'230000','黑龙江省')");
        db.execSQL("INSERT INTO hat_province VALUES (9,'310000','上海市')");
        db.execSQL("INSERT INTO hat_province VALUES (10,'320000','江苏省')");
        db.execSQL("INSERT INTO hat_province VALUES (11,'330000','浙江省')");
        db.execSQL("INSERT INTO hat_province VALUES (12,'340000','安徽省')");
        db.execSQL("INSERT INTO hat_province VALUES (13,'350000','福建省')");
        db.execSQL("INSERT INTO hat_province VALUES (14,'360000','江西省')");
        db.execSQL("INSERT INTO hat_province VALUES (15,'370000','山东省')");
        db.execSQL("INSERT INTO hat_province VALUES (16,'410000','河南省')");
        db.execSQL("INSERT INTO hat_province VALUES (17,'420000','湖北省')");
        db.execSQL("INSERT INTO hat_province VALUES (18,'430000','湖南省')");
        db.execSQL("INSERT INTO hat_province VALUES (19,'440000','广东省')");
        db.execSQL("INSERT INTO hat_province VALUES (20,'450000','广西壮族自治区')");
        db.execSQL("INSERT INTO hat_province VALUES (21,'460000','海南省')");
        db.execSQL("INSERT INTO hat_province VALUES (22,'500000','重庆市')");
        db.execSQL("INSERT INTO hat_province VALUES (23,'510000','四川省')");
        db.execSQL("INSERT INTO hat_province VALUES (24,'520000','贵州省')");
        db.execSQL("INSERT INTO hat_province VALUES (25,'530000','云南省')");
        db.execSQL("INSERT INTO hat_province VALUES (26,'540000','西藏自治区')");
        db.execSQL("INSERT INTO hat_province VALUES (27,'610000','陕西省')");
        db.execSQL("INSERT INTO hat_province VALUES (28,'620000','甘肃省')");
        db.execSQL("INSERT INTO hat_province VALUES (29,'630000','青海省')");
        db.execSQL("INSERT INTO hat_province VALUES (30,'640000','宁夏回族自治区')");
        db.execSQL("INSERT INTO hat_province VALUES (31,'650000','新疆维吾尔自治区')");
        db.execSQL("INSERT INTO hat_province VALUES (32,'710000','台湾省')");
        db.execSQL("INSERT INTO hat_province VALUES (33,'810000','香港特别行政区')");
        db.execSQL("INSERT INTO hat_province VALUES (34,'820000','澳门特别行政区')");
    }

}
