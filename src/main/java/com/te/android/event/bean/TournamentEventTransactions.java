/*
 * Serializable holder for a purchase request's type, package, entity id and team ids. Three of its
 * four public fields also have setters.
 */
package com.te.android.event.bean;

import java.io.Serializable;

public class TournamentEventTransactions implements Serializable {

    public String type;

    public String packageID;

    public Long entityid;

    public String teamIds;

    // Setters used by HypeFragment for hype and subscription purchases.

    public void setType(String type) {
        this.type = type;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public void setEntityid(Long entityid) {
        this.entityid = entityid;
    }

}
