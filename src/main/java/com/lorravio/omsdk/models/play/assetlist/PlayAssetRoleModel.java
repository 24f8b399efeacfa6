/*
 * Builds a role asset entry that carries actor, head and motion data on top of the common asset
 * fields. Type, ipmark, scale, companyName, size and ftype are fixed, and path is derived from
 * actorID.
 */
package com.lorravio.omsdk.models.play.assetlist;

import com.lorravio.omsdk.models.play.PlayAssetRoleMotionModel;

import java.util.Set;

public class PlayAssetRoleModel extends PlayAssetModel{
    public String actorID;
    public String postName;
    public String renwuName;
    public String scale;
    public String path;
    public String headID;
    /**
     * These "0" defaults are always overwritten by the constructor with whatever the caller
     * passes, null included.
     */
    public String headgear_face = "0";
    public String headgearID = "0";
    public String headmerge = "0";
    public String headurl;
    public String companyName;
    public String is_new= "0";
    public Set<PlayAssetRoleMotionModel> motions;

    public PlayAssetRoleModel(String id, String actorID, String url,
                              String postName, String renwuName,
                              Set<PlayAssetRoleMotionModel> motions, int isNewVersion,
                              String headUrl, String headID, String headgear_face, String headgearID, String headmerge) {
        super();
        this.id = id;
        this.url = url;
        this.size = "";

        this.type = "role";
        this.ipmark = "1";
        this.ftype = "";

        this.actorID = actorID;
        this.postName = postName;
        this.renwuName = renwuName;
        this.scale = "1,1";
        // Example: actorID 42 gives path /actor/42/, and a null actorID gives /actor/null/.
        this.path = "/actor/" + actorID + "/";
        this.headID = headID;
        this.headgear_face = headgear_face;
        this.headgearID = headgearID;
        this.headmerge = headmerge;
        this.headurl = headUrl;
        this.companyName = "";
        this.motions = motions;
        // Stored as text, so an isNewVersion of 1 becomes "1".
        this.is_new = String.valueOf(isNewVersion);
    }
}
