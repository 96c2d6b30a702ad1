/*
 * Logged in only when the stored isLogin int is exactly 0; a missing key reads as -1, giving
 * false.
 */
package com.sytero.xsdcarmanage.h;

public class LoginUtils {

    public static boolean isLoggedIn(){
        int loginFlag = (Integer) PrefsUtils.getPreference(AppContext.getAppContext(),"isLogin",-1);

        return loginFlag==0?true:false;
    }

}
