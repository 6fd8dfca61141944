/*
 * Keeps one process-wide holder for a database opened through DaoMaster and the session built on
 * it. Callers run one of the init overloads first, which opens a writable database and creates a
 * DaoMaster and a session from it; daoSession stays null until then. clear drops only the session,
 * while close also closes the open helper, so init must run again before the session is used.
 */
package com.belvitec.godTurtle.tv.app.weight.db.database

import android.content.Context

import com.belvitec.godTurtle.tv.app.weight.db.DaoMaster
import com.belvitec.godTurtle.tv.app.weight.db.DaoSession

class DbHelper private constructor() {
    companion object {
        private var instanceOrNull: DbHelper? = null
        /**
         * Used only by the one-argument init; the two-argument init opens the name it is given
         * instead.
         */
        private var DB_NAME = "god.db"

        val instance: DbHelper
            get() {
                if (instanceOrNull == null) {
                    synchronized(DbHelper::class.java) {
                        if (instanceOrNull == null) {
                            instanceOrNull = DbHelper()
                        }
                    }
                }
                return instanceOrNull!!
            }
    }

    var daoMaster: DaoMaster? = null
        private set

    var daoSession: DaoSession? = null
        private set

    private var mHelper: DaoMaster.DevOpenHelper? = null

    fun init(context: Context) {
        mHelper = DaoMaster.DevOpenHelper(context, DB_NAME, null)
        val db = mHelper!!.writableDatabase
        daoMaster = DaoMaster(db)
        daoSession = daoMaster!!.newSession()
    }

    fun init(context: Context, dbName: String) {
        mHelper = DaoMaster.DevOpenHelper(context, dbName, null)
        val db = mHelper!!.writableDatabase
        daoMaster = DaoMaster(db)
        daoSession = daoMaster!!.newSession()
    }

    fun clear() {
        if (daoSession != null) {
            daoSession!!.clear();
            daoSession = null;
        }
    }

    fun close() {
        clear()
        if (mHelper != null) {
            mHelper!!.close();
            mHelper = null;
        }
    }

}
