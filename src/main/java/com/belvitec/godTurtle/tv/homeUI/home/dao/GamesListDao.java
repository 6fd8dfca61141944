package com.belvitec.godTurtle.tv.homeUI.home.dao;

import com.belvitec.godTurtle.tv.mvp.model.entity.GamesListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages known to be games. Nothing in the app fills it yet, so it holds no entries.
 */
public class GamesListDao {

    private static GamesListDao mGamesListDao;
    private final List<GamesListEntity> games = new ArrayList<>();

    public static GamesListDao getInstance() {
        if (mGamesListDao == null) {
            mGamesListDao = new GamesListDao();
        }
        return mGamesListDao;
    }

    /**
     * A copy of the stored games, empty when none.
     */
    public List<GamesListEntity> queryAllData() {
        return new ArrayList<>(games);
    }
}
