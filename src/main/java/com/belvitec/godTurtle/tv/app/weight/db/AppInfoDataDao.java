/*
 * Maps AppInfoData entities to rows of one SQLite table for greenDAO: createTable and dropTable
 * manage the schema, the two bindValues methods write an entity into a statement, and the
 * readEntity methods rebuild an entity from a cursor row. The Properties indexes, the column order
 * in CREATE TABLE, the 1-based bind indexes and the cursor offsets must all agree, so adding or
 * moving a column means changing each of them together. After an insert the new row id comes back
 * into the entity through updateKeyAfterInsert.
 */
package com.belvitec.godTurtle.tv.app.weight.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfoData;

/**
 * DAO for table "APP_INFO_DATA", in greenDAO's generated form.
 */
public class AppInfoDataDao extends AbstractDao<AppInfoData, Long> {

    /**
     * Must match the quoted table name in the SQL below.
     */
    public static final String TABLENAME = "APP_INFO_DATA";

    /**
     * Properties of entity AppInfoData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is the primary key (true) and maps to _id; the first argument is the column
         * position, which equals the cursor offset readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property PackagePath = new Property(3, String.class, "packagePath", false, "PACKAGE_PATH");
        public final static Property VersionName = new Property(4, String.class, "versionName", false, "VERSION_NAME");
        /**
         * Primitive int and boolean fields cannot hold null, which is why their SQL columns are
         * NOT NULL.
         */
        public final static Property VersionCode = new Property(5, int.class, "versionCode", false, "VERSION_CODE");
        public final static Property IsSystem = new Property(6, boolean.class, "isSystem", false, "IS_SYSTEM");
        public final static Property Isgame = new Property(7, boolean.class, "isgame", false, "ISGAME");
        public final static Property Sel = new Property(8, boolean.class, "sel", false, "SEL");
        public final static Property Position = new Property(9, int.class, "position", false, "POSITION");
        public final static Property Time = new Property(10, String.class, "time", false, "TIME");
    }


    public AppInfoDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * Hands the owning session to AbstractDao together with the table config.
     */
    public AppInfoDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a database that already has the table keeps it instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INFO_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"NAME\" TEXT," + // 2: name
                "\"PACKAGE_PATH\" TEXT," + // 3: packagePath
                "\"VERSION_NAME\" TEXT," + // 4: versionName
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 5: versionCode
                "\"IS_SYSTEM\" INTEGER NOT NULL ," + // 6: isSystem
                "\"ISGAME\" INTEGER NOT NULL ," + // 7: isgame
                "\"SEL\" INTEGER NOT NULL ," + // 8: sel
                "\"POSITION\" INTEGER NOT NULL ," + // 9: position
                "\"TIME\" TEXT);"); // 10: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INFO_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppInfoData entity) {
        // The statement can be reused, and a null field skips its bind; clearing first makes that
        // column NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the property index: id is property 0 and
            // parameter 1.
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String packagePath = entity.getPackagePath();
        if (packagePath != null) {
            stmt.bindString(4, packagePath);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(5, versionName);
        }
        // Primitive columns are bound unconditionally; booleans become 1 or 0, so a system app
        // stores IS_SYSTEM = 1.
        stmt.bindLong(6, entity.getVersionCode());
        stmt.bindLong(7, entity.getIsSystem() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsgame() ? 1L : 0L);
        stmt.bindLong(9, entity.getSel() ? 1L : 0L);
        stmt.bindLong(10, entity.getPosition());

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppInfoData entity) {
        // Same bindings as the DatabaseStatement version above, for a plain SQLiteStatement; a
        // column change must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String packagePath = entity.getPackagePath();
        if (packagePath != null) {
            stmt.bindString(4, packagePath);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(5, versionName);
        }
        stmt.bindLong(6, entity.getVersionCode());
        stmt.bindLong(7, entity.getIsSystem() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsgame() ? 1L : 0L);
        stmt.bindLong(9, entity.getSel() ? 1L : 0L);
        stmt.bindLong(10, entity.getPosition());

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; offset + 0 is the _id
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppInfoData readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; a NULL TEXT stays null, and a 0/1 short becomes a
        // boolean, any non-zero value reading as true.
        AppInfoData entity = new AppInfoData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packagePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // versionName
            cursor.getInt(offset + 5), // versionCode
            cursor.getShort(offset + 6) != 0, // isSystem
            cursor.getShort(offset + 7) != 0, // isgame
            cursor.getShort(offset + 8) != 0, // sel
            cursor.getInt(offset + 9), // position
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppInfoData entity, int offset) {
        // Fills an existing entity in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackagePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersionName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersionCode(cursor.getInt(offset + 5));
        entity.setIsSystem(cursor.getShort(offset + 6) != 0);
        entity.setIsgame(cursor.getShort(offset + 7) != 0);
        entity.setSel(cursor.getShort(offset + 8) != 0);
        entity.setPosition(cursor.getInt(offset + 9));
        entity.setTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(AppInfoData entity, long rowId) {
        // Copies the row id SQLite assigned into the entity so later updates and deletes find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppInfoData entity) {
        // A null entity has no key, so null comes back instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppInfoData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }

}
