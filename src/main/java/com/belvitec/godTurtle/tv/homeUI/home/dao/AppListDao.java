/*
 * Wraps the greenDAO access object for AppListData rows behind a shared instance and offers single
 * inserts, upserts, a transactional batch upsert, update, delete and several queries. Every call
 * reaches the table through getAppListDataDao(), which asks the manager for its session each time.
 * Write methods print any exception and report the outcome as a boolean. The one exception is
 * insertData, which lets errors reach the caller.
 */
package com.belvitec.godTurtle.tv.homeUI.home.dao;

import com.belvitec.godTurtle.tv.app.utils.GreenDaoManager;
import com.belvitec.godTurtle.tv.app.weight.db.AppListDataDao;
import com.belvitec.godTurtle.tv.mvp.model.entity.AppListData;

import java.util.List;

public class AppListDao {
    private final GreenDaoManager daoManager ;

    public AppListDao(){
        daoManager = GreenDaoManager.getInstance();
    }

    private static AppListDao mAppListDao;
    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static AppListDao getInstance(){
        if(mAppListDao==null){
            mAppListDao = new AppListDao();
        }

        return mAppListDao;
    }

    /**
     * 插入一条记录，表里面要没有与这条记录主键值相同的记录
     * @param appListData
     * @return
     */
    public boolean insertData(AppListData appListData){
        boolean flag=false;
        // Nothing here catches an exception from the insert, so it reaches the caller; otherwise
        // success means the returned row id is not -1.
        long result = getAppListDataDao().insert(appListData);
        flag = result != -1;

        return flag;
    }

    /**
     * 插入一条记录，表里面要是没有，就重新创建一条记录
     * @param appListData
     * @return
     */
    public boolean insertOrReplaceData(AppListData appListData){
        boolean flag = false;
        try {
            // Replaces the row with the same key or adds a new one; an exception is printed and
            // reported as false.
            long result = getAppListDataDao().insertOrReplace(appListData);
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

    public boolean insertOrReplaceMultiData(final List<AppListData> list) {
        boolean flag = false;
        try {
            // All rows are written in one transaction, so a failure on any row rolls back the
            // batch and leaves flag false; an empty list writes nothing and returns true.
            getAppListDataDao().getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (AppListData appListData : list) {
                        daoManager.getDaoSession().insertOrReplace(appListData);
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
     * @param appListData
     * @return
     */
    public boolean updateData(AppListData appListData){
        boolean flag = false;
        try {
            // True only means the update threw nothing, not that a row matched.
            getAppListDataDao().update(appListData);
            flag = true;
        }catch (Exception e){
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 删除单条记录
     * @param appListData
     * @return
     */
    public boolean deleteData(AppListData appListData){
        boolean flag=false;
        // Deletes by the entity's key; as with update, true just means no exception was thrown.
        try {
            //按照id删除
            getAppListDataDao().delete(appListData);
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
            // Empties the table; true once the call returns without an exception.
            getAppListDataDao().deleteAll();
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
    public AppListData queryDataById(long id){
        // Returns null when no row has this key.
        return getAppListDataDao().load(id);
    }


    /**
     * 查询所有记录
     * @return
     */
    public List<AppListData> queryAllData(){
        return getAppListDataDao().loadAll();
    }

    /**
     * 根据条件查询
     */
    public List<AppListData> queryByParams(String selection,String...params){
        // The selection is appended to the table's select-all query, so it must start with its own
        // WHERE; params fill its ? placeholders in order.
        return getAppListDataDao().queryRaw(selection,params);
    }

    /**
     * 根据条件查询
     */
    public List<AppListData> queryBySel(){
        // Compares Sel with the text "true", so rows holding null or any other text are left out.
        List<AppListData> list = getAppListDataDao().queryBuilder().where(AppListDataDao.Properties.Sel.eq("true")).list();
        return list;
    }

    /**
     * AppListData的操作类
     * @return
     */
    public AppListDataDao getAppListDataDao(){
        // Fetches the access object from the session on each call instead of caching it.
        return daoManager.getDaoSession().getAppListDataDao();
    }

}
