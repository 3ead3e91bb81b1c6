/*
 * Static entry points that accept a context and role details (id, name, account, server and a
 * gameJson string), with a shared curContext field.
 */
package jp.co.zenledex.gateplugins;

import android.content.Context;

public class NetProtectWrapImpl {
    protected static Context curContext = null;

    public static void init(Context context){
    }

    public static void setRoleInfo(String roleId,String roleName,String roleAccount,String roleServer,String gameJson)
    {
        if(null == curContext){
        }
    }
}
