package com.belvitec.godTurtle.tv.mvp.model.entity;

/**
 * A package name of the known games list; an installed app whose package name contains it counts
 * as a game.
 */
public class GamesListEntity {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
