/*
 * Wraps the greenDAO access object for AppInfoData rows behind a shared instance and provides
 * insert, upsert, batch upsert, update, delete and query calls. Every method reaches the table
 * through getAppInfoDataDao(), which is looked up from the manager's session on each use. Failures
 * in the write methods are printed and returned as false. insertData is the exception: it lets its
 * exception propagate to the caller.
 */
package com.belvitec.godTurtle.tv.homeUI.home.dao;

import com.belvitec.godTurtle.tv.app.utils.GreenDaoManager;
import com.belvitec.godTurtle.tv.app.weight.db.AppInfoDataDao;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppInfoData;

import java.util.List;

public class AppinfoDao {
    private final GreenDaoManager daoManager ;

    public AppinfoDao(){
        daoManager = GreenDaoManager.getInstance();
    }

    private static AppinfoDao mAppinfoDao;
    /**
     * The first call builds the instance; every later call returns that same object.
     */
    public static AppinfoDao getInstance(){
        if(mAppinfoDao==null){
            mAppinfoDao = new AppinfoDao();
        }

        return mAppinfoDao;
    }

    /**
     * 插入一条记录，表里面要没有与这条记录主键值相同的记录
     * @param appInfoData
     * @return
     */
    public boolean insertData(AppInfoData appInfoData){
        boolean flag=false;
        // No try block, so an insert exception propagates; otherwise the result is true unless the
        // returned row id is -1.
        long result = getAppInfoDataDao().insert(appInfoData);
        flag = result != -1;

        return flag;
    }

    /**
     * 插入一条记录，表里面要是没有，就重新创建一条记录
     * @param appInfoData
     * @return
     */
    public boolean insertOrReplaceData(AppInfoData appInfoData){
        boolean flag = false;
        try {
            // Overwrites any row with the same key or adds one; a thrown exception is printed and
            // gives false.
            long result = getAppInfoDataDao().insertOrReplace(appInfoData);
            flag = result != -1;
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 插入多条数据，在事务中操作
     * @param list
     * @return
     */

    public boolean insertOrReplaceMultiData(final List<AppInfoData> list) {
        boolean flag = false;
        try {
            // Runs every upsert inside a single transaction: if any row fails, nothing is kept and
            // flag stays false, while an empty list commits nothing and yields true.
            getAppInfoDataDao().getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (AppInfoData appInfoData : list) {
                        daoManager.getDaoSession().insertOrReplace(appInfoData);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 修改一条数据
     * @param appInfoData
     * @return
     */
    public boolean updateData(AppInfoData appInfoData){
        boolean flag = false;
        try {
            // Returning true shows only that no exception occurred, not that a stored row was
            // changed.
            getAppInfoDataDao().update(appInfoData);
            flag = true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 删除单条记录
     * @param appInfoData
     * @return
     */
    public boolean deleteData(AppInfoData appInfoData){
        boolean flag=false;
        // Removes the row by the entity's key; true again only signals that nothing was thrown.
        try {
            //按照id删除
            getAppInfoDataDao().delete(appInfoData);
            flag=true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除所有数据
     * @return
     */
    public boolean deleteAllData(){
        boolean flag = false;
        try {
            // Clears every row of the table; true when the call completes without an exception.
            getAppInfoDataDao().deleteAll();
            flag = true;
        }catch(Exception e){
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 根据id查询一条记录
     * @return
     */
    public AppInfoData queryDataById(long id){
        // Gives null if no row carries this key.
        return getAppInfoDataDao().load(id);
    }


    /**
     * 查询所有记录
     * @return
     */
    public List<AppInfoData> queryAllData(){
        return getAppInfoDataDao().loadAll();
    }

    /**
     * 根据条件查询
     */
    public List<AppInfoData> queryByParams(String selection,String...params){
        // The selection text follows the select-all query, so it needs its own WHERE; each ? is
        // bound to params in order.
        return getAppInfoDataDao().queryRaw(selection,params);
    }

    /**
     * 根据条件查询
     */
    public List<AppInfoData> queryBySel(){
        // Matches Sel against the text "true", so rows with null or other text are excluded.
        List<AppInfoData> list = getAppInfoDataDao().queryBuilder().where(AppInfoDataDao.Properties.Sel.eq("true")).list();
        return list;
    }

    /**
     * AppInfoData的操作类
     * @return
     */
    public AppInfoDataDao getAppInfoDataDao(){
        // Looked up from the session on every call rather than kept in a field.
        return daoManager.getDaoSession().getAppInfoDataDao();
    }

}
