/*
 * Maps Chat objects to rows of the CHAT table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes an entity's fields into an insert or update statement, and readEntity
 * fills a Chat from a cursor row. Property ordinals, the SQL column order, bind indexes and cursor
 * offsets all follow one order, so adding or moving a column means changing all four together. The
 * primary key is the string id that the caller supplies, not a SQLite row id, and unreadCount has
 * no column, so it is never written or read here.
 */
package com.peltania.live.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peltania.live.model.Chat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT", keyed by the message id.
 */
public class ChatDao extends AbstractDao<Chat, String> {

    public static final String TABLENAME = "CHAT";

    /**
     * The columns of table "CHAT".
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and each ordinal equals the column's position in
         * createTable and its cursor offset from the start of the row.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property SenderId = new Property(2, String.class, "senderId", false, "SENDER_ID");
        public static final Property ReceiverId = new Property(3, String.class, "receiverId", false, "RECEIVER_ID");
        public static final Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public static final Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
        public static final Property Format = new Property(6, String.class, "format", false, "FORMAT");
        /**
         * Timestamp and IsRead map to primitive fields and NOT NULL columns, so a Chat whose
         * timestamp was never set stores 0 rather than NULL.
         */
        public static final Property Timestamp = new Property(7, long.class, "timestamp", false, "TIMESTAMP");
        public static final Property IsRead = new Property(8, int.class, "isRead", false, "IS_READ");
    }

    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // DevOpenHelper passes false, which is fine because it only calls this on a new or
        // just-dropped database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"TITLE\" TEXT," +
                "\"SENDER_ID\" TEXT," +
                "\"RECEIVER_ID\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"EXTRA\" TEXT," +
                "\"FORMAT\" TEXT," +
                "\"TIMESTAMP\" INTEGER NOT NULL ," +
                "\"IS_READ\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        // The statement is reused between rows, and null strings are skipped rather than bound, so
        // only this clearing leaves their slot NULL instead of holding the previous row's value.
        stmt.clearBindings();
        // SQL parameters count from 1, so the field at ordinal n binds to index n+1: content, at
        // ordinal 4, goes to index 5.
        bindString(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getTitle());
        bindString(stmt, 3, entity.getSenderId());
        bindString(stmt, 4, entity.getReceiverId());
        bindString(stmt, 5, entity.getContent());
        bindString(stmt, 6, entity.getExtra());
        bindString(stmt, 7, entity.getFormat());
        stmt.bindLong(8, entity.getTimestamp());
        stmt.bindLong(9, entity.getIsRead());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Leaves the slot untouched for null, relying on the clearBindings call before it to make that
     * slot NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        Chat entity = new Chat();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Columns are read relative to offset so that a joined query can place CHAT's columns
        // anywhere in the cursor; with offset 3, TITLE is read from column 4.
        entity.setId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSenderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReceiverId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFormat(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.getLong(offset + 7));
        entity.setIsRead(cursor.getInt(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(Chat entity, long rowId) {
        // The key is the id the caller set, so the rowId from the insert is ignored and the entity
        // needs no change.
        return entity.getId();
    }

    @Override
    public String getKey(Chat entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    public boolean hasKey(Chat entity) {
        // A Chat with a null id has no key, and inserting one breaks the NOT NULL primary key
        // constraint.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
