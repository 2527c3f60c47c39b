/*
 * Reads, inserts, checks and deletes rows of the messages table, and maps rows to NotificationIQ
 * objects. It works through a database handle passed in at construction. Every read goes through
 * cursorToMessage. The paging query and the bulk delete both filter on type 50. insertMessage and
 * cursorToMessage agree on the spare columns field13, field11 and field21, which are used only for
 * that type. Most methods catch exceptions, print the stack and return an empty list, false or -1;
 * deleteOneMessage does not catch.
 */
package com.module.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.module.common.umeng.NotificationIQ;
import com.module.common.utils.CommTool;
import com.module.common.utils.StringUtils;
import com.module.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    /**
     * Connection owned by the caller; methods here close only the cursors they open, never the
     * database.
     */
    private SQLiteDatabase db;
    public MessageDao(SQLiteDatabase db) {
        this.db = db;
    }


    /**
     * 分页获取系统消息，每页20条
     * @param start 偏移量
     * @return 消息列表
     */
    public List<NotificationIQ> getSystemMessagePageByUid(int start) {
        ArrayList<NotificationIQ> list = new ArrayList<>();
        // The inner query takes 20 type-50 rows newest-first by k_id after skipping start rows,
        // and the outer query re-sorts that page ascending. Example: start 20 picks the 21st to
        // 40th newest rows and returns them oldest-first. start is concatenated as an int; only
        // the type is a bound argument.
        String sql = " select * from (" + "select  * from messages " + " where " + " type" + "=? order by k_id DESC LIMIT " + 20 + " Offset " + start + ")" + " order by k_id";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{"50"});
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            list = (ArrayList<NotificationIQ>) cursorToMessage(cursor);
            return list;
        } catch (Exception e) {
            System.out.println(CommTool.getErrorStack(e, -1));
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }


    /**
     * 判断消息记录是否存在
     *
     * @param messageid
     * @return
     */
    public boolean isExistMessage(String messageid) {
        String sql = null;
        Cursor cursor = null;
        sql = "select * from messages  where id=? ";
        // A blank id is reported as absent without querying, and a query error also gives false,
        // so false does not prove the row is missing.
        if (StringUtils.isBlank(messageid)) {
            return false;
        }
        try {
            cursor = db.rawQuery(sql, new String[]{messageid});
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            System.out.println(CommTool.getErrorStack(e, -1));
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * 判断指定系统消息id的记录是否存在
     *
     * @param sysmessageid
     * @return
     */
    public boolean isExistBySysId(String sysmessageid) {
        String sql = null;
        Cursor cursor = null;
        // Same check as isExistMessage, matched on systemId instead of id.
        sql = "select * from messages  where systemId=? ";
        if (StringUtils.isBlank(sysmessageid)) {
            return false;
        }
        try {
            cursor = db.rawQuery(sql, new String[]{sysmessageid});
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            System.out.println(CommTool.getErrorStack(e, -1));
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * 表转为实体
     */
    public List<NotificationIQ> cursorToMessage(Cursor cursor) {
        // Reads the row count first and starts from the first row, so every row is read wherever
        // the cursor was left. The cursor stays open for the caller to close. Columns are looked
        // up by name, so the query must return all of them, as select * does.
        int size = cursor.getCount();
        cursor.moveToFirst();
        List<NotificationIQ> list = new ArrayList<NotificationIQ>();
        for (int i = 0; i < size; i++) {
            NotificationIQ mes = new NotificationIQ();
            mes.setId(cursor.getString(cursor.getColumnIndex("id")));
            mes.setM_id(cursor.getString(cursor.getColumnIndex("m_id")));
            mes.setBody(cursor.getString(cursor.getColumnIndex("body")));
            mes.setDection(cursor.getInt(cursor.getColumnIndex("dection")));
            mes.setFromUsername(cursor.getString(cursor.getColumnIndex("fromUsername")));
            mes.setFromUid(cursor.getString(cursor.getColumnIndex("fromUid")));
            mes.setMsgType(cursor.getInt(cursor.getColumnIndex("type")));
            mes.setSendTime(TimeUtils.dateLongtoS(cursor.getLong(cursor.getColumnIndex("sendtime"))));
            mes.setToUid(cursor.getString(cursor.getColumnIndex("toUid")));
            mes.setHead(cursor.getString(cursor.getColumnIndex("head")));
            mes.setState(cursor.getInt(cursor.getColumnIndex("state")));
            mes.setSystemContent(cursor.getString(cursor.getColumnIndex("systemContent")));
            mes.setSystemUrl(cursor.getString(cursor.getColumnIndex("systemUrl")));
            mes.setSystemButton(cursor.getString(cursor.getColumnIndex("systemButton")));
            mes.setSystemId(cursor.getString(cursor.getColumnIndex("systemId")));
            mes.setSystemName(cursor.getString(cursor.getColumnIndex("systemName")));
            mes.setSystemTarget(cursor.getInt(cursor.getColumnIndex("systemTarget")));
            // For type 50, field11 is also copied into systemImg below, matching insertMessage,
            // which writes systemImg into field11.
            mes.setImageLarge(cursor.getString(cursor.getColumnIndex("field11")));
            mes.setImageSmall(cursor.getString(cursor.getColumnIndex("field12")));
            if (mes.getMsgType() == 50) {
                mes.setSystemTitle(cursor.getString(cursor.getColumnIndex("field13")));
                mes.setSystemImg(mes.getImageLarge());
                mes.setShareCode(cursor.getString(cursor.getColumnIndex("field21")));
            }
            list.add(mes);
            cursor.moveToNext();
        }
        return list;
    }


    /**
     * 删除系统消息
     *
     * @return
     */
    public int DeleteSystemMessage() {
        String[] select_sql = {"50"};
        try {
            // Returns the number of rows removed: 0 when none have type 50, or -1 if the delete
            // throws.
            return db.delete("messages", "type =?", select_sql);
        } catch (Exception e) {
            System.out.println(CommTool.getErrorStack(e, -1));
            return -1;
        }
    }

    /**
     * 插入一条新的消息
     *
     * @param message
     * @return
     */
    public long insertMessage(NotificationIQ message) {
        ContentValues values = new ContentValues();
        // A null id is stored as an empty string rather than SQL NULL; m_id gets the same
        // treatment below.
        values.put("id", message.getId() == null ? "" : message.getId());
        values.put("body", message.getBody());
        values.put("dection", message.getDection());
        values.put("fromUid", message.getFromUid());
        values.put("fromUsername", message.getFromUsername());
        values.put("type", message.getMsgType());

        // A null send time falls back to the current date string. If converting the string gives
        // 0, the string itself is parsed as a number, so a value already in numeric form is kept.
        // cursorToMessage turns the stored long back into a string.
        long sendtime = TimeUtils.dateStringtoLong(message.getSendTime() == null ? TimeUtils.getCurrentdate() : message.getSendTime());
        values.put("sendtime", sendtime == 0 ? Long.parseLong(message.getSendTime()) : sendtime);
        values.put("toUid", message.getToUid());
        values.put("head", message.getHead());
        values.put("state", message.getState());
        values.put("m_id", message.getM_id() != null ? message.getM_id() : "");
        values.put("systemContent", message.getSystemContent());
        values.put("systemUrl", message.getSystemUrl());
        values.put("systemButton", message.getSystemButton());
        values.put("systemTarget", message.getSystemTarget());
        values.put("systemId", message.getSystemId());
        values.put("systemName", message.getSystemName());

        // Only type 50 rows write these spare columns, which cursorToMessage reads back for that
        // type.
        if (message.getMsgType() == 50) {
            values.put("field13", message.getSystemTitle());
            values.put("field11", message.getSystemImg());
            values.put("field21", message.getShareCode());
        }
        try {
            // insert returns the new row id, or -1 on failure; an exception is mapped to -1 as
            // well.
            return db.insert("messages", null, values);
        } catch (Exception e) {
            System.out.println(CommTool.getErrorStack(e, -1));
            return -1;
        }
    }

    // 删除指定的某条消息
    public void deleteOneMessage(String messageId, String m_id) {
        // m_id takes precedence: when present, only rows with that m_id are deleted and messageId
        // is ignored. A blank value or the literal string "null" counts as absent. When both are
        // absent, nothing is deleted.
        if (!StringUtils.isBlank(m_id) && !m_id.equals("null")) {
            String[] sql = {m_id};
            db.delete("messages", "m_id=? ", sql);
        } else if (!StringUtils.isBlank(messageId) && !messageId.equals("null")) {
            String[] sql = {messageId};
            db.delete("messages", "id=?", sql);
        }
    }
}
