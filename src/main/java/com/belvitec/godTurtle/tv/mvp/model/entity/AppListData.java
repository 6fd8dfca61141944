/*
 * greenDAO entity with exactly the columns and accessors of AppInfoData, but declared as its own
 * class with its own DAO, so it is stored in a separate table. A row saved through one DAO is not
 * visible through the other. The all-arguments constructor sets every column including id. The
 * empty one leaves id null and every primitive at 0 or false, ready for setters.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An app list row as stored in the database; same columns as AppInfoData.
 * greenDAO entity; its DAO is app.weight.db.AppListDataDao.
 */
@Entity
public class AppListData {
    /**
     * Null on insert means the database picks the next key; the boxed Long is needed for that
     * null.
     */
    @Id(autoincrement = true)
    private Long id;
    private String packageName;
    private String name;
    private String packagePath;
    private String versionName;
    private int versionCode;
    /**
     * Accessed as getIsSystem/setIsSystem; defaults to false.
     */
    private boolean isSystem;
    private boolean isgame;
    /**
     * Primitive flag stored per row; false unless set.
     */
    private boolean sel;
    /**
     * An int that reads 0 when never set, indistinguishable from a real first position.
     */
    private int position;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String time;

    /**
     * Column order matches AppInfoData's constructor, so rows can be copied across by passing the
     * same getter values in the same order.
     */
    public AppListData(Long id, String packageName, String name, String packagePath, String versionName,
            int versionCode, boolean isSystem, boolean isgame, boolean sel, int position, String time) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.packagePath = packagePath;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.isSystem = isSystem;
        this.isgame = isgame;
        this.sel = sel;
        this.position = position;
        this.time = time;
    }

    /**
     * Every field starts at null, 0 or false.
     */
    public AppListData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackagePath() {
        return this.packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean getIsSystem() {
        return this.isSystem;
    }

    public void setIsSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public boolean getIsgame() {
        return this.isgame;
    }

    public void setIsgame(boolean isgame) {
        this.isgame = isgame;
    }

    public boolean getSel() {
        return this.sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
