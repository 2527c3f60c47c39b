/*
 * Stores NotificationIQ messages in the messages table of a caller-supplied SQLiteDatabase and
 * reads them back. insertMessage and cursorToMessage map the same columns in opposite directions,
 * converting send time between a string and a long through TimeUtils; for type 50, the type the
 * system-message methods filter on, a title, image and share code also travel in the generic
 * columns field13, field11 and field21. Query and insert errors are printed and turned into an
 * empty list, false or -1.
 */
package com.evleria.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evleria.app.bean.NotificationIQ;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	private SQLiteDatabase db;
	public MessageDao(SQLiteDatabase db) {
		this.db=db;
	}
	
	/**
	 * Queries a page of up to 20 system messages, skipping the given number of newest ones
	 * @param offset
	 * @return
	 */
	public List<NotificationIQ> getSystemMessagePageByUid(int offset){	
		ArrayList<NotificationIQ> messages = new ArrayList<NotificationIQ>();
		 // The inner query takes the 20 newest type-50 rows by k_id after skipping offset of them,
		 // and the outer query puts that page back in ascending order. With k_id 1 to 45, offset 0
		 // gives 26..45 and offset 20 gives 6..25.
		 String sql=" select * from (select  * from messages  where type=? order by k_id DESC LIMIT 20 Offset "+offset+") order by k_id";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { "50" });
			if (cursor == null){
				return messages;
			}else if(cursor.getCount() == 0){
				return messages;
			}
			messages = (ArrayList<NotificationIQ>) cursorToMessage(cursor);
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}finally{
			if (cursor != null){
				// close cursor
				cursor.close();
			}
		}
		return messages;	
	}
	
	/**
	 * Judge whether this message is stored in the database
	 * @param message_id
	 * @return
	 */
	public boolean isExistMessage(String message_id){
		// Blank ids count as not stored without querying.
		if(StringUtils.isBlank(message_id)){
			return false;
		}
		Cursor cursor=null;
		int i=0;
		try {
			 String sql="select * from messages  where id=? ";
			 cursor=db.rawQuery(sql, new String[]{message_id});
			 if(cursor==null){
				 return false;
			 }
			i= cursor.getCount();
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
			// A failed query also reports false, so false does not prove the id is absent.
			return false;
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}
		if(i==0){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Converts every row of an already-open cursor, starting from the first, and leaves closing it
	 * to the caller; each column name read here must be in the cursor, since getColumnIndex gives
	 * -1 for a missing one and the read then fails.
	 */
	public List<NotificationIQ> cursorToMessage(Cursor c){
		int num = c.getCount();
		c.moveToFirst();
		List<NotificationIQ> NotificationIQList = new ArrayList<NotificationIQ>();
		for (int j = 0; j < num; j++) {
			NotificationIQ notificationIQ=new NotificationIQ();
			notificationIQ.setId(c.getString(c.getColumnIndex("id")));
			notificationIQ.setM_id(c.getString(c.getColumnIndex("m_id")));
			notificationIQ.setBody(c.getString(c.getColumnIndex("body")));
			notificationIQ.setDection(c.getInt(c.getColumnIndex("dection")));
			notificationIQ.setFromUsername(c.getString(c.getColumnIndex("fromUsername")));
			notificationIQ.setFromUid(c.getString(c.getColumnIndex("fromUid")));
			notificationIQ.setMsgType(c.getInt(c.getColumnIndex("type")));
			notificationIQ.setSendTime(TimeUtils.dateLongtoS(c.getLong(c.getColumnIndex("sendtime"))));
			notificationIQ.setToUid(c.getString(c.getColumnIndex("toUid")));
			notificationIQ.setHead(c.getString(c.getColumnIndex("head")));
			notificationIQ.setState(c.getInt(c.getColumnIndex("state")));
			notificationIQ.setSystemContent(c.getString(c.getColumnIndex("systemContent")));
			notificationIQ.setSystemUrl(c.getString(c.getColumnIndex("systemUrl")));
			notificationIQ.setSystemButton(c.getString(c.getColumnIndex("systemButton")));
			notificationIQ.setSystemId(c.getString(c.getColumnIndex("systemId")));
			notificationIQ.setSystemName(c.getString(c.getColumnIndex("systemName")));
			notificationIQ.setSystemTarget(c.getInt(c.getColumnIndex("systemTarget")));
			notificationIQ.setImageLarge(c.getString(c.getColumnIndex("field11")));
			notificationIQ.setImageSmall(c.getString(c.getColumnIndex("field12")));
			if(notificationIQ.getMsgType()==50){
				notificationIQ.setSystemTitle(c.getString(c.getColumnIndex("field13")));
				// field11 serves both roles: insertMessage writes the system image into it for
				// type 50, and here it comes back as both the large image and the system image.
				notificationIQ.setSystemImg(notificationIQ.getImageLarge());
				notificationIQ.setShareCode(c.getString(c.getColumnIndex("field21")));
			}
			NotificationIQList.add(notificationIQ);
			c.moveToNext();
		}
		return NotificationIQList;
	}
	

	
	
	/**
	 * Delete all system messages
	 * @return
	 */
	public int DeleteSystemMessage(){
		// Returns the number of deleted rows, or -1 when the delete throws.
		int rowID=-1;
		String[] where={"50"};
		try {
			rowID=db.delete("messages","type =?", where);
		} catch (Exception e) {
			System.out.println(CommTool.getErrorStack(e, -1));
		}
		return rowID;
	}
	
	
	/**
	 * Stores a message; returns the new row id, or -1 on failure
	 * @param message
	 * @return
	 */
	public long insertMessage(NotificationIQ message){
		ContentValues values = new ContentValues();
		
		values.put("id", message.getId()==null?"":message.getId());
		values.put("body", message.getBody());
		values.put("dection", message.getDection());
		values.put("fromUid",message.getFromUid());
		values.put("fromUsername", message.getFromUsername());
		values.put("type", message.getMsgType());
		// A null send time is replaced by the current date before conversion, so sendtime is
		// always filled from a real date string.
		values.put("sendtime", TimeUtils.dateStringtoLong(message.getSendTime()==null?TimeUtils.getCurrentdate():message.getSendTime()));
		values.put("toUid",message.getToUid());
		values.put("head", message.getHead());
		values.put("state",message.getState());
		values.put("m_id", message.getM_id()==null?"":message.getM_id());
		values.put("systemContent",message.getSystemContent());
		values.put("systemUrl", message.getSystemUrl());
		values.put("systemButton", message.getSystemButton());
		values.put("systemTarget", message.getSystemTarget());
		values.put("systemId", message.getSystemId());
		values.put("systemName",message.getSystemName());
		if(message.getMsgType()==50){
			values.put("field13", message.getSystemTitle());
			values.put("field11", message.getSystemImg());
            values.put("field21",message.getShareCode());
		}
		long rowID=-1;
		try {
			rowID=db.insert("messages", null, values);
		} catch (Exception e) {
		System.out.println(CommTool.getErrorStack(e, -1));
		}
		return rowID;
	}
	
	/**
	 * Delete a message, by m_id if present, otherwise by message id
	 * @param message_id
	 * @param m_id
	 */
	public void deleteOneMessage(String message_id ,String m_id){
		// m_id takes priority; either id counts as absent when blank or equal to the text "null",
		// and with both absent nothing is deleted. Errors from delete propagate to the caller
		// here.
		if(!StringUtils.isBlank(m_id) && !m_id.equals("null")){
			String[] where={m_id};
			db.delete("messages", "m_id=? ", where);
		}else if(!StringUtils.isBlank(message_id) && !message_id.equals("null")){
			String[] where={message_id};
			db.delete("messages", "id=?", where);
		}
	}
}
