/*
 * Keeps the signed-in user's id, alliance id, server id and language in one lazily created
 * instance that callers share through getInstance.
 */
package com.obsatix.im.model;

import org.apache.commons.lang.StringUtils;

public class UserManager {
    private static UserManager instance;
    private String currentUserId;
    private String currentAllianceId;
    private int currentServerId;
    private String currentUserLang;

    private UserManager(){
        reset();
    }

    /**
     * Clears only the user and alliance ids to empty strings; server id and language keep their
     * values.
     */
    public void reset(){
        currentUserId = "";
        currentAllianceId = "";
    }

    public static UserManager getInstance() {
        if (UserManager.instance == null) {
            UserManager.instance = new UserManager();
        }
        return UserManager.instance;
    }

    public void setCurrentUserAllianceId(String allianceId){
        this.currentAllianceId = allianceId;
    }

    /**
     * A null or empty uid leaves the stored id unchanged, yet the server id is always replaced.
     */
    public void setCurrentUserId(String uid,int server_id){
        if (!StringUtils.isEmpty(uid)){
            this.currentUserId = uid;
        }

        this.currentServerId = server_id;
    }

    public String getCurrentUserId(){
        return this.currentUserId;
    }

    public String getCurrentUserLang(){
        return this.currentUserLang;
    }

    public void setCurrentUserLang(String lang){
        this.currentUserLang = lang;
    }

}
