/*
 * SQLite helper for the its.db file that creates eight tables: camera, office, information, oil,
 * weather, user, vehicle and license. Every column except the ids and the user and vehicle flag
 * columns is TEXT. A fresh database also gets three rows in vehicle. ITSProvider owns one instance
 * and opens the writable database through it.
 */
package com.cmcc.jx.ict.its.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ITSDatabaseHelper  extends SQLiteOpenHelper {
	
	

	public ITSDatabaseHelper(Context context) {
		// Schema version 6 with no cursor factory; opening a database stored under a lower version
		// makes SQLiteOpenHelper call onUpgrade.
		super(context, "its.db", null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY AUTOINCREMENT, _url TEXT, _address TEXT, _name TEXT, _lon TEXT, _lat TEXT);");
		db.execSQL("CREATE TABLE office (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT, _address TEXT, _code TEXT, _country TEXT, _phone TEXT);");
		db.execSQL("CREATE TABLE information (_id INTEGER PRIMARY KEY AUTOINCREMENT, _type TEXT, _pid TEXT, _title TEXT, _send_time TEXT, _data_url TEXT, _image_url TEXT, _induction TEXT, _is_top TEXT);");
		db.execSQL("CREATE TABLE oil (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT, _price TEXT);");
		db.execSQL("CREATE TABLE weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, _today_weather TEXT, _today_windy TEXT, _today_temperature TEXT, _today_current_temperature TEXT, _tomorrow_weather TEXT, _tomorrow_temperature TEXT, _thedayaftertomorrow_weather TEXT, _thedayaftertomorrow_temperature TEXT);");
		
		//用户信息表
		db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, _uid TEXT,_username TEXT,_real_name TEXT,_id_number TEXT,_is_real_name INTEGER,_is_vip INTEGER,_public_key TEXT);");
		
		//绑定车牌信息表
		db.execSQL("CREATE TABLE vehicle (_id INTEGER PRIMARY KEY AUTOINCREMENT, _bindID TEXT,_plate_type TEXT,_plate_number TEXT,_vehicle_master_name TEXT,_vehicle_check_date TEXT,_vehicle_status TEXT,_is_master INTEGER);");
		
		//绑定驾照信息表
		db.execSQL("CREATE TABLE license (_id INTEGER PRIMARY KEY AUTOINCREMENT, _lid TEXT,_driver_id TEXT,_bind_id TEXT,_name TEXT,_organ TEXT,_telephone TEXT,_address TEXT);");
		// Seed rows leave unlisted columns null, so the first vehicle has a null _is_master,
		// unlike the explicit 1 and 0 of the next two.
		db.execSQL("INSERT into vehicle( _plate_number, _plate_type) VALUES('赣MA1983','02');");
		db.execSQL("INSERT into vehicle( _plate_number, _plate_type,_is_master) VALUES('赣MA4433','02',1);");
		db.execSQL("INSERT into vehicle( _plate_number, _vehicle_master_name,_plate_type,_is_master) VALUES('赣AA5433','李三','02',0);");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade does not migrate anything: it drops all eight tables, losing stored data,
		// then rebuilds them through onCreate, which also re-inserts the seed vehicles.
		db.execSQL("DROP TABLE IF EXISTS camera");
		db.execSQL("DROP TABLE IF EXISTS office");
		db.execSQL("DROP TABLE IF EXISTS information");
		db.execSQL("DROP TABLE IF EXISTS oil");
		db.execSQL("DROP TABLE IF EXISTS weather");
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS vehicle");
		db.execSQL("DROP TABLE IF EXISTS license");
		onCreate(db);
	}

}
