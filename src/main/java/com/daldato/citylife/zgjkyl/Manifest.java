/*
 * Holds the app's custom permission name as a string constant.
 */
package com.daldato.citylife.zgjkyl;

public final class Manifest {
    public final static class permission {
        public final static String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
