/*
 * Binds a list of Notification items to list rows and turns each header into styled, tappable
 * text. For each row, getView appends the cleaned relative time to the header and prefixes
 * matching user names with "@". It then lays ClickableSpans over user, tournament, event and team
 * names found in that text, plus a grey span over the time. A tap on a name span reports the
 * linked id through ListCallBack. A tap elsewhere on the text either asks PaymentCallBack for an
 * invite dialog or opens GetMatchNotification, depending on notificationType. The adapter-wide
 * notifStatus flag is set by name-span taps, and the text's click listener reads it and then
 * clears it.
 */
package com.te.android.dashboards.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.views.RelativeTimeTextView;
import com.te.android.dashboards.bean.InfoPojo;
import com.te.android.dashboards.bean.Notification;
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.dashboards.callback.PaymentCallBack;
import com.te.android.notification.GetMatchNotification;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private Activity activity;
    private ListCallBack listCallBack;
    private PaymentCallBack payCallBack;

    /**
     * Replaced by reference in updateList, and getView mutates the items in place through
     * setHeader on every bind.
     */
    private List<Notification> notificationList = new ArrayList<Notification>();
    /**
     * Both faces are loaded from assets once per adapter. tfBold draws linked names and tfNormal
     * draws the time.
     */
    private Typeface tfNormal, tfBold;
    private LayoutInflater inflater;
    /**
     * Stays false unless Utils.isTablet() reported a tablet when the adapter was built. getView
     * uses it to choose the row layout.
     */
    private boolean isTablet;
    /**
     * One flag for the whole adapter, not one per row. A name-span click that calls listCallBack
     * sets it to 1. The text's click listener skips its own action while it is 1 and always resets
     * it to 0 at the end.
     */
    private int notifStatus = 0;

    public NotificationAdapter(Activity activity, List<Notification> notificationList, ListCallBack listCallBack, PaymentCallBack payCallBack) {
        this.activity = activity;
        this.tfNormal = Typeface.createFromAsset(this.activity.getAssets(), "fonts/arial_regular.ttf");
        this.tfBold = Typeface.createFromAsset(this.activity.getAssets(), "fonts/arial_bold.ttf");
        this.notificationList = notificationList;
        this.listCallBack = listCallBack;
        this.payCallBack = payCallBack;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (Utils.isTablet()) {
            this.isTablet = true;
        }
    }

    @Override
    public int getCount() {
        return this.notificationList.size();
    }

    /**
     * Returns the position itself as an Integer, not the Notification at that position. getItemId
     * likewise returns the position.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A row is inflated only when the ListView has none to recycle. The holder caches the view
        // lookups in the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (isTablet) {
                convertView = inflater.inflate(R.layout.tab_unseen_notification_adapter, null);
            } else {
                convertView = inflater.inflate(R.layout.unseen_notification_adapter, null);
            }
            viewHolder.TextNotification = (TextView) convertView.findViewById(R.id.Text_msg);
            viewHolder.Date = (RelativeTimeTextView) convertView.findViewById(R.id.Text_notification);

            viewHolder.notificationTime = (TextView) convertView.findViewById(R.id.notificationTime);
            viewHolder.dividerLine = convertView.findViewById(R.id.dividerLine);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.TextNotification.setText(this.notificationList.get(position).notificationHeader);

        //Set reference time for the relative time text
        long dateTime = Long.parseLong(this.notificationList.get(position).getDate());
        // getDate must hold a decimal number that Long.parseLong accepts, or binding throws
        // NumberFormatException. The view then renders its text relative to that time.
        viewHolder.Date.setReferenceTime(dateTime);

        //Drop "ago" and reword the relative time text
        String referenceTime = viewHolder.Date.getText().toString().replace("ago", "").replace("In 0 min.", "Just Now").replace("wk.", "week");
        // The replace chain turns a text like "3 wk. ago" into "3 week ", keeping the trailing
        // space, and "In 0 min." into "Just Now". This cleaned text is shown in notificationTime
        // and appended to the header. The time span further down locates it by searching for
        // exactly this string.
        viewHolder.notificationTime.setText(referenceTime);
        // Stays null until one of the branches below builds it from the stored header. Every span
        // set later in getView goes on this builder.
        SpannableStringBuilder SS = null;
        // With user info, each listed name that occurs in the raw header is prefixed with "@", and
        // String.replace prefixes every occurrence. appendHeader starts from notificationHeader
        // rather than the stored header, so rebinding a recycled row never stacks "@" signs or
        // times. Example: header "Sam invited you", name "Sam" and time "3 week " give "@Sam
        // invited you  3 week ".
        if (this.notificationList.get(position).mapPojo.userInfo != null && this.notificationList.get(position).mapPojo.userInfo.size() > 0) {
            String appendHeader = this.notificationList.get(position).notificationHeader;
            for (int i = 0; i < this.notificationList.get(position).mapPojo.userInfo.size(); i++) {
                if (Utils.isNotBlank(this.notificationList.get(position).notificationHeader) && Utils.isNotBlank(this.notificationList.get(position).mapPojo.userInfo.get(i).name) && this.notificationList.get(position).notificationHeader.contains(this.notificationList.get(position).mapPojo.userInfo.get(i).name)) {
                    String oldUserName = this.notificationList.get(position).mapPojo.userInfo.get(i).name;
                    String mentionUserName = "@" + oldUserName;
                    appendHeader = appendHeader.replace(oldUserName, mentionUserName);
                    // setHeader runs on every match with the accumulated text. After the loop, the
                    // stored header holds all replacements, then two spaces and the time.
                    this.notificationList.get(position).setHeader(appendHeader + "  " + referenceTime);
                    SS = new SpannableStringBuilder(this.notificationList.get(position).getHeader());
                }
            }
        } else {
            // Without user info, the stored header is the raw header followed by two spaces and
            // the time.
            String str = this.notificationList.get(position).notificationHeader;
            this.notificationList.get(position).setHeader(str + "  " + referenceTime);
            SS = new SpannableStringBuilder(this.notificationList.get(position).getHeader());
        }
        // Covers the case where user info exists but no name is found in the header, or the header
        // is blank, so neither branch built SS. The stored header then gets the time with no "@"
        // added.
        if (SS == null) {
            String str = this.notificationList.get(position).notificationHeader;
            this.notificationList.get(position).setHeader(str + "  " + referenceTime);
            SS = new SpannableStringBuilder(this.notificationList.get(position).getHeader());
        }
        //Set Head User name to redirect player activity
        if (this.notificationList.get(position).mapPojo.userInfo != null) {
            // The name test here ignores case, but a span is placed only where the exact "@" +
            // name occurs in the stored header. If the case differs, the earlier case-sensitive
            // loop inserted no "@", indexOf returns -1, and no span is set. For "@Sam invited you
            // 3 week ", startIndex is 0 and endIndex is 0 + 4 = 4.
            for (int counter = 0; counter < this.notificationList.get(position).mapPojo.userInfo.size(); counter++) {
                if (Utils.isNotBlank(this.notificationList.get(position).notificationHeader) && Utils.isNotBlank(this.notificationList.get(position).mapPojo.userInfo.get(counter).name)) {
                    String head = this.notificationList.get(position).notificationHeader.toUpperCase();
                    String user = this.notificationList.get(position).mapPojo.userInfo.get(counter).name.toUpperCase();
                    if (Utils.isNotBlank(user) && head.contains(user)) {
                        final String userID = this.notificationList.get(position).mapPojo.userInfo.get(counter).id;
                        String mentionSpan = "@" + this.notificationList.get(position).mapPojo.userInfo.get(counter).name;
                        int startIndex = this.notificationList.get(position).getHeader().indexOf("@" + this.notificationList.get(position).mapPojo.userInfo.get(counter).name);
                        int endIndex = startIndex + mentionSpan.length();

                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                // Name taps do nothing for NOTIFY_MATCH_PLAYER, which leaves
                                // notifStatus at 0. The text's own listener can then still open
                                // the match screen.
                                if (!notificationList.get(position).notificationType.equals("NOTIFY_MATCH_PLAYER")) {
                                    listCallBack.onChange(position, Constants.Pref.NOTIFICATIONPLAYER, null, userID);
                                    notifStatus = 1;
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Removes the default link underline and colour, and draws the
                                // name bold in the heading blue instead.
                                ds.setUnderlineText(false);
                                ds.setColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
                                ds.setTypeface(tfBold);
                                float textSizePixels = viewHolder.TextNotification.getTextSize();
                            }
                        };
                        // A negative index means the "@" name is not in the stored header, so no
                        // span is added.
                        if (startIndex >= 0) {
                            SS.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }

        //set Tournament Name
        if (this.notificationList.get(position).mapPojo.tournamentInfo != null) {
            // indexOf returns the earliest match, so only the first occurrence of each tournament
            // name is linked. The search falls back to notificationHeader only when the stored
            // header is blank.
            for (int counter = 0; counter < this.notificationList.get(position).mapPojo.tournamentInfo.size(); counter++) {
                String TmtName = this.notificationList.get(position).mapPojo.tournamentInfo.get(counter).name;
                final String TmtID = this.notificationList.get(position).mapPojo.tournamentInfo.get(counter).id;
                int startIndex = 0;
                if (Utils.isNotBlank(this.notificationList.get(position).getHeader())) {
                    startIndex = notificationList.get(position).getHeader().indexOf(TmtName);
                } else{
                    startIndex = notificationList.get(position).notificationHeader.indexOf(TmtName);
                }

                // The span covers the name's length from where it was found. For example, a
                // 10-character name at index 12 spans 12 to 22.
                int endIndex = startIndex + TmtName.length();

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (!notificationList.get(position).notificationType.equals("NOTIFY_MATCH_PLAYER")) {
                            // Reports the tournament id under the NOTIFICATIONTORNAMENT key. The
                            // event and team spans below follow the same pattern with their own
                            // keys.
                            listCallBack.onChange(position, Constants.Pref.NOTIFICATIONTORNAMENT, null, TmtID);
                            notifStatus = 1;
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
                        ds.setTypeface(tfBold);
                        float textSizePixels = viewHolder.TextNotification.getTextSize();
                    }
                };
                if (startIndex >= 0) {
                    SS.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        //Set Event Name
        if (this.notificationList.get(position).mapPojo.eventInfo != null) {
            // Event names are located and linked the same way as tournament names, reporting
            // EventID under NOTIFICATIONEVENT.
            for (int counter = 0; counter < this.notificationList.get(position).mapPojo.eventInfo.size(); counter++) {
                String EventName = this.notificationList.get(position).mapPojo.eventInfo.get(counter).name;
                final String EventID = this.notificationList.get(position).mapPojo.eventInfo.get(counter).id;
                int startIndex = 0;
                if (Utils.isNotBlank(this.notificationList.get(position).getHeader())) {
                    startIndex = notificationList.get(position).getHeader().indexOf(EventName);
                } else {
                    startIndex = notificationList.get(position).notificationHeader.indexOf(EventName);
                }

                int endIndex = startIndex + EventName.length();

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (!notificationList.get(position).notificationType.equals("NOTIFY_MATCH_PLAYER")) {
                            listCallBack.onChange(position, Constants.Pref.NOTIFICATIONEVENT, null, EventID);
                            notifStatus = 1;
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
                        ds.setTypeface(tfBold);
                        float textSizePixels = viewHolder.TextNotification.getTextSize();
                    }
                };
                if (startIndex >= 0) {
                    SS.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        //Set Team name
        if (this.notificationList.get(position).mapPojo.teamInfo != null) {
            // Team names are located and linked the same way, reporting TeamID under
            // NOTIFICATIONTEAM.
            for (int counter = 0; counter < this.notificationList.get(position).mapPojo.teamInfo.size(); counter++) {
                String TeamName = this.notificationList.get(position).mapPojo.teamInfo.get(counter).name;
                final String TeamID = this.notificationList.get(position).mapPojo.teamInfo.get(counter).id;
                int startIndex = 0;
                if (Utils.isNotBlank(this.notificationList.get(position).getHeader())) {
                    startIndex = notificationList.get(position).getHeader().indexOf(TeamName);
                } else {
                    startIndex = notificationList.get(position).notificationHeader.indexOf(TeamName);
                }

                int endIndex = startIndex + TeamName.length();

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (!notificationList.get(position).notificationType.equals("NOTIFY_MATCH_PLAYER")) {
                            listCallBack.onChange(position, Constants.Pref.NOTIFICATIONTEAM, null, TeamID);
                            notifStatus = 1;
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
                        ds.setTypeface(tfBold);
                        float textSizePixels = viewHolder.TextNotification.getTextSize();

                    }
                };
                if (startIndex >= 0) {
                    SS.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
//Set Dated
        int startTime;
        // Finds where the appended time text sits in the header so that it can be restyled.
        if (Utils.isNotBlank(this.notificationList.get(position).getHeader())) {
            startTime = this.notificationList.get(position).getHeader().indexOf(referenceTime);
        } else {
            startTime = this.notificationList.get(position).notificationHeader.indexOf(referenceTime);
        }

        int endTime = startTime + referenceTime.length();
        // This span has an empty onClick and exists only to draw the time in the hint colour with
        // the regular face. Tapping it leaves notifStatus unchanged.
        ClickableSpan timeclickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(activity.getResources().getColor(R.color.hintColor));
                ds.setTypeface(tfNormal);
                float textSizePixels = viewHolder.TextNotification.getTextSize();
            }
        };
        if (startTime >= 0) {
            SS.setSpan(timeclickableSpan, startTime, endTime, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Replaces the plain header set near the top of getView with the styled builder. The
        // LinkMovementMethod set next is what makes the ClickableSpans respond to taps.
        viewHolder.TextNotification.setText(SS);
        viewHolder.TextNotification.setMovementMethod(LinkMovementMethod.getInstance());
        // A new listener is attached on every bind and replaces the one from the row's previous
        // position, so it reads the item now shown in this row.
        viewHolder.TextNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For PLAYER_INVITED, the code collects the first tournament (or null), the first
                // user id and the first team id. A non-blank team id is sent instead of the user
                // id, and the final boolean tells the callback which one was sent.
                if (notificationList.get(position).notificationType.equals("PLAYER_INVITED")) {
                    if (notifStatus != 1){
                        InfoPojo infoPojo = null;
                        String userID = "";
                        String teamID = "";
                        if (notificationList.get(position).mapPojo.tournamentInfo != null && notificationList.get(position).mapPojo.tournamentInfo.size() >= 1){
                            infoPojo = notificationList.get(position).mapPojo.tournamentInfo.get(0);
                        }

                        if (notificationList.get(position).mapPojo.userInfo != null && notificationList.get(position).mapPojo.userInfo.size() >= 1){
                            userID = notificationList.get(position).mapPojo.userInfo.get(0).id;
                        }

                        if (notificationList.get(position).mapPojo.teamInfo != null && notificationList.get(position).mapPojo.teamInfo.size() >= 1){
                            teamID = notificationList.get(position).mapPojo.teamInfo.get(0).id;
                        }

                        payCallBack.onChange(position, Constants.Pref.INVITEDIALOG, Utils.isNotBlank(teamID) ? teamID : userID , infoPojo, Utils.isNotBlank(teamID));
                    }
                }else if(notificationList.get(position).notificationType.equals("NOTIFY_MATCH_PLAYER")){
                    if (notifStatus != 1){
                        // NOTIFY_MATCH_PLAYER items must carry at least two actions. Index 0
                        // supplies the ONMYWAY callback URL and index 1 the DISQUALIFYME one, and
                        // both are passed with the notification id and header.
                        Intent intent = new Intent(activity, GetMatchNotification.class);
                        intent.putExtra(Constants.Extras.NOTIFICATIONID, notificationList.get(position).notificationID);
                        intent.putExtra(Constants.Extras.NOTIFICATIONHEADER, notificationList.get(position).notificationHeader);
                        intent.putExtra(Constants.Extras.ONMYWAY, notificationList.get(position).actions.get(0).callbackURL);
                        intent.putExtra(Constants.Extras.DISQUALIFYME, notificationList.get(position).actions.get(1).callbackURL);
                        activity.startActivity(intent);
                    }
                }
                // Cleared after every tap of any type, so a name-span tap suppresses at most one
                // row action.
                notifStatus = 0;
            }
        });
        return convertView;
    }

    /**
     * Holds the views found once per inflated row. It is stored as the row's tag and read back
     * when the row is recycled.
     */
    public class ViewHolder {
        private TextView TextNotification = null;
        private RelativeTimeTextView Date = null;
        private TextView notificationTime = null;
        private View dividerLine = null;
    }

    /**
     * Swaps in the new list by reference and asks the list view to rebind, so getCount reports the
     * new size.
     */
    public void updateList(List<Notification> notificationList) {
        this.notificationList = notificationList;
        notifyDataSetChanged();
    }
}
