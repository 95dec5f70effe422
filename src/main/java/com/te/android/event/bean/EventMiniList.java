/*
 * Gson wrapper for a paged list of EventMini items under the key list.
 */
package com.te.android.event.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class EventMiniList {

    @Expose
    public List<EventMini> list = new ArrayList<>();

}
