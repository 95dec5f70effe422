/*
 * Plain holder for a free-hype request, with getters and setters only.
 * PaymentManager.consumeFreeHype serializes it with a default Gson, so the JSON keys are the field
 * names as written, including "entityid".
 */
package com.te.android.hype.beans;

public class FreeHypes {
    private String hypableType;
    /**
     * Boxed Long, so it may be null; a default Gson then leaves the key out of the JSON.
     */
    private Long entityid;
    private String hypeType;
    /**
     * A primitive int, so it is always written, as 0 when never set.
     */
    private int hypes;

    public String getHypableType() {
        return hypableType;
    }

    public void setHypableType(String hypableType) {
        this.hypableType = hypableType;
    }

    public Long getEntityid() {
        return entityid;
    }

    public void setEntityid(Long entityid) {
        this.entityid = entityid;
    }

    public String getHypeType() {
        return hypeType;
    }

    public void setHypeType(String hypeType) {
        this.hypeType = hypeType;
    }

    public int getHypes() {
        return hypes;
    }

    public void setHypes(int hypes) {
        this.hypes = hypes;
    }

}
