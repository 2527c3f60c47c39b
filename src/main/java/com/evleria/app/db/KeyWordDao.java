/*
 * Stores search-history keywords as rows of the single column key_words in the key_words table of
 * a SQLiteDatabase supplied by the caller. The add methods delete matching rows before inserting,
 * so they replace entries; every database error is caught and printed, so callers see an empty or
 * partial result rather than an exception. Methods other than removeOneKeywords synchronize on the
 * DAO instance.
 */
package com.evleria.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evleria.app.utils.CommTool;

import java.util.ArrayList;
import java.util.List;

public class KeyWordDao {
	private SQLiteDatabase db;
	public KeyWordDao(SQLiteDatabase db) {
		this.db=db;
	}
	
	/**
	 * 获取所有的历史搜索关键字
	 */
	public synchronized  List<String> getKeyWords(){
		List<String> keyWordsList=new ArrayList<String>();
		Cursor cursor=null;
		try {
			// Reads with no selection or ordering, so rows come back in whatever order SQLite
			// returns them; on an error midway the keywords read so far are still returned.
			cursor=db.query("key_words", null, null, null, null, null, null);
			int num=cursor.getCount();
			cursor.moveToFirst();
			for (int j = 0; j < num; j++) {
				String keyString=cursor.getString(cursor.getColumnIndex("key_words"));
				keyWordsList.add(keyString);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			System.out.println("error1"+CommTool.getErrorStack(e, -1));
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
		return keyWordsList;
	}
	/**
	 * 删除所有搜索关键字
	 */
	public synchronized    void removeAllKeywords(){

		try {
			db.delete("key_words", null, null);
		} catch (Exception e) {
			System.out.println("error2"+CommTool.getErrorStack(e, -1));
		}
	}
	/**
	 * 删除一个搜索关键字
	 * @param keyWords
	 */
	public    void removeOneKeywords(String keyWords) {
		try {
			String[] keyWord=new String[]{keyWords};
			db.delete("key_words", "key_words=?", keyWord);
		} catch (Exception e) {
			System.out.println("error3"+CommTool.getErrorStack(e, -1));
		}
	}

	/**
	 * 添加多个搜索关键字并已先删除所有历史关键字后在添加
	 * @param keyWordsList
	 */
	public synchronized   void addKeyWordsListDelete(List<String> keyWordsList){
		// Clears the table first, so afterwards it holds exactly one row per list entry;
		// duplicates inside the list stay as separate rows because nothing is removed per item.
		removeAllKeywords();
		int num = keyWordsList.size();
		for (int i = 0; i < num; i++) {
			try {
				String keyWords = keyWordsList.get(i);
				ContentValues initialValues = new ContentValues();
				initialValues.put("key_words", keyWords);
				db.insert("key_words", null, initialValues);
			} catch (Exception e) {
				System.out.println("error4"+ CommTool.getErrorStack(e, -1));
			}
		}

	}
	/**
	 * 添加多个搜索关键字
	 * @param keyWordsList
	 */
	public synchronized   void addKeyWordsList(List<String> keyWordsList){
		int num = keyWordsList.size();
		for (int i = 0; i < num; i++) {
			String keyWords = keyWordsList.get(i);
			try {
				// Deleting the keyword before inserting keeps it to one row: adding ["a","a"]
				// leaves a single "a". A failing item is logged and the loop goes on with the
				// next.
				removeOneKeywords(keyWords);
				ContentValues initialValues = new ContentValues();
				initialValues.put("key_words", keyWords);
				db.insert("key_words", null, initialValues);
			} catch (Exception e) {
				System.out.println("error"+CommTool.getErrorStack(e, -1));
			}
		}
	}
	/**
	 * 删除多个搜索关键字
	 * @param keyWordsList
	 */
	public synchronized   void removeKeyWordsList(List<String> keyWordsList){
		int num = keyWordsList.size();
		for (int i = 0; i < num; i++) {
			try {
				removeOneKeywords(keyWordsList.get(i));
			} catch (Exception e) {

				System.out.println("error5"+CommTool.getErrorStack(e, -1));
			}
		}
	}
}
