package com.te.android.event.bean;

import java.io.Serializable;

public class TournamentEventTransactions implements Serializable {

    public String type;

    public String packageID;

    /**
     * Boxed Long, so it can be null when unset.
     */
    public Long entityid;

    public String teamIds;

}
