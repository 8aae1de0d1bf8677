/*
 * Stores User rows in the SQLite table user through a DBOpenHelper made from the constructor's
 * context. Every method opens its own database handle and closes it in finally, so no connection
 * outlives a call and the methods can be called in any order. Writes run inside a transaction that
 * commits only if setTransactionSuccessful is reached. Otherwise endTransaction rolls back, and
 * because errors are caught and printed, callers get no signal of the failure. Reads build User
 * objects from the id, uname, pwds and logindate columns.
 */
package com.example.u6u.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.u6u.data.DBOpenHelper;
import com.example.u6u.entity.User;
import com.example.u6u.service.Userservice;

import java.util.ArrayList;
import java.util.List;

public class UserserviceImpl implements Userservice {
	private DBOpenHelper dbOpenHelper;
	public UserserviceImpl(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	@Override
	public void save(User user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "insert into user(uname,pwds,logindate) values(?,?,?)";
			db.execSQL(sql, new Object[]{user.getUname(), user.getPwds(),user.getLogindate()});
			Log.e("", "添加"+user.getUname()+user.getLogindate());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", e+"");
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	@Override
	public void delete(Integer id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from user where id=?",
					new Object[]{id});
			db.setTransactionSuccessful();
			Log.e("", "删除");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}

	}
	@Override
	public void update(User user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		System.out.println("传进来的值:"+user.getUname());
		try {
			ContentValues values = new ContentValues();
			values.put("pwds", user.getPwds());
			values.put("logindate", user.getLogindate());
		  db.update("user", values, "id=?", new String[]{""+user.getId()});
			Log.e("", "修改"+user.getUname()+user.getLogindate());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
			// This reread runs after db.close. findByuser opens its own handle and only prints
			// what it finds, so it shows the row as stored after commit or rollback.
			User uu=findByuser(user.getUname());
			if (uu != null) {
				System.out.println(uu.getUname()+"^^^"+uu.getId()+uu.getLogindate());
			}
		}
	}
	@Override
	public User findone() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor;
		User lu = null;
		try {
			cursor = db.rawQuery("select * from user "+ 
	                    " order by logindate desc limit 0,1",null);
			     		
			while (cursor.moveToNext()) {
			Integer id = cursor.getInt(cursor.getColumnIndex("id"));
			String uname = cursor.getString(cursor.getColumnIndex("uname"));
			String pwds = cursor.getString(cursor.getColumnIndex("pwds"));
			String logindate = cursor.getString(cursor.getColumnIndex("logindate"));
			Log.e("SqlDite", uname+logindate);
			lu = new User(id,uname, pwds, logindate);
			}
			Log.e("", "查询"+lu.getUname()+lu.getLogindate());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return lu;
	}

	@Override
	public User findByuser(String uname) {
		Log.e("数据库用户名", uname);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor;
		User user = null;
		Integer id;
		String unames, pwds, logindate;

		try {
			// 按登录日期倒序，查到的是最近登录的记录
			cursor = db.rawQuery("select * from user where uname=? " + " order by logindate desc limit 0,1",
					new String[] { uname });

			while (cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
				unames = cursor.getString(cursor.getColumnIndex("uname"));
				pwds = cursor.getString(cursor.getColumnIndex("pwds"));
				logindate = cursor.getString(cursor.getColumnIndex("logindate"));
				user = new User(id, unames, pwds, logindate);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return user;
	}

	@Override
	public List<User> findAll() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		List<User> list = new ArrayList<User>();
		try {
			Cursor cursor = db.rawQuery("select * from user", null);
			while (cursor.moveToNext()) {
				Integer id = cursor.getInt(cursor.getColumnIndex("id"));
				String uname = cursor.getString(cursor.getColumnIndex("uname"));
				String pwd = cursor.getString(cursor.getColumnIndex("pwds"));
				String logindate = cursor.getString(cursor.getColumnIndex("logindate"));
				User lu = new User(id,uname,pwd, logindate);
				list.add(lu);
			}
			Log.e("", "查询");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return list;
	}
}
