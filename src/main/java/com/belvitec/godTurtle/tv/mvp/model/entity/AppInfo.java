/*
 * Holds the nested AppInfoData bean, the in-memory row the app picker builds for each installed
 * app; AppInfo itself has no members and is only its outer class. Unlike the stored entity of the
 * same simple name in this package, this bean keeps the icon as a Drawable and has no database id.
 * Its boolean getters use the is-prefix (isSystem, isIsgame, isSel), while the stored entities use
 * getIsSystem, getIsgame and getSel, so copying between them means mapping each accessor by hand.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity;

import android.graphics.drawable.Drawable;

public class AppInfo {

    /**
     * An installed app as the app picker shows it. position is its index in the full list of
     * installed apps, time ("yyyy-MM-dd HH:mm:ss") when it was picked, sel whether it is picked.
     */
    public static class AppInfoData {
        private String name;
        private String packageName;
        private String versionName;
        /**
         * Numeric version, compared as an int; versionName is the display string and the two are
         * set independently.
         */
        private int versionCode;
        /**
         * A loaded Drawable held with the row; the stored entity has no column for it, so it
         * exists only while this object lives.
         */
        private Drawable icon;
        /**
         * Kept as a plain string; nothing here checks that the path exists.
         */
        private String packagePath;
        private String time;
        private int position;
        /**
         * Primitive booleans default to false and position to 0 when never set, so an unset row
         * looks like a non-system, non-game, unpicked app at index 0.
         */
        private boolean system;
        private boolean isgame;
        private boolean sel;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getPackagePath() {
            return packagePath;
        }

        public void setPackagePath(String packagePath) {
            this.packagePath = packagePath;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isSystem() {
            return system;
        }

        public void setSystem(boolean system) {
            this.system = system;
        }

        public boolean isIsgame() {
            return isgame;
        }

        public void setIsgame(boolean isgame) {
            this.isgame = isgame;
        }

        public boolean isSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }
    }
}
