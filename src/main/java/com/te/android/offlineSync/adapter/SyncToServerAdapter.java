/*
 * Lists tournaments that are waiting to be uploaded. Each row says whether its tournament was
 * created, updated or deleted and how long ago it last changed, and, outside the normal sync
 * option, whether its upload succeeded. The adapter keeps its own copy of the list, filled by the
 * constructor and replaced by refill. Force-update selections live with the owner behind
 * SyncStatusCallBack: a row asks isForceUpdate when it is bound and reports checkbox clicks
 * through addForceUpdate and removeForceUpdate. The cancel button deletes the tournament from
 * storage, drops it from this copy, tells the owner through remove and redraws.
 */
package com.te.android.offlineSync.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.views.RelativeTimeTextView;
import com.te.android.offlineSync.callback.SyncStatusCallBack;
import com.te.android.player.beans.Tournament;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SyncToServerAdapter extends BaseAdapter
{
    /**
     * Holds copies of the elements given to the constructor or refill, so later changes to the
     * caller's list are not seen until refill is called again.
     */
    private List<Tournament> offlineSyncData = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Compared with Constants.Extras.SYNC_OPTION_NORMAL in getView; any other value makes each row
     * show its own sync result.
     */
    private String syncOption;
    private Activity activity;
    private SyncStatusCallBack syncStatusCallBack;
    /**
     * Loaded from assets once here, so each bind of the name span reuses it instead of reading the
     * font file again.
     */
    private Typeface tfBold;

    /**
     * The activity supplies the inflater, the font asset and the colour resource used while
     * binding, so it must be non-null, and so must data, since addAll on null throws.
     */
    public SyncToServerAdapter(Activity activity, List<Tournament> data, String syncOption, SyncStatusCallBack syncStatusCallBackArg)
    {
        this.offlineSyncData.clear();
        this.offlineSyncData.addAll(data);
        this.syncOption = syncOption;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.syncStatusCallBack = syncStatusCallBackArg;
        tfBold = Typeface.createFromAsset(this.activity.getAssets(),
                "fonts/arial_bold.ttf");

    }

    public int getCount()
    {
        return offlineSyncData.size();
    }

    public Object getItem(int position)
    {
        return offlineSyncData.get(position);
    }

    /**
     * The position serves as the id, so ids shift when a row before it is removed.
     */
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Caches one inflated row's child views so a recycled row can be rebound without calling
     * findViewById again.
     */
    public class ViewHolder
    {
        public ImageView cancelBtn = null;
        public TextView textMessage = null;
        public CheckBox checkButton = null;
        public TextView failText = null;
        public RelativeTimeTextView timeText = null;
        public RelativeLayout r1 = null;
        public ImageView check_right = null;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2)
    {
        final ViewHolder vh;

        // The created flag wins over updated, and a tournament with neither flag is shown as
        // deleted; created=true with updated=true gives "created".
        final Tournament swipeRowItem = offlineSyncData.get(position);
        final String status;
        if (swipeRowItem.created)
        {
            status = "created";
        } else if (swipeRowItem.updated)
        {
            status = "updated";
        } else
        {
            status = "deleted";
        }
        if (view == null)
        {
            vh = new ViewHolder();
            if (Utils.isTablet(activity)) {
                // Inflated with no parent, so the row is not attached here and the ListView adds
                // it itself.
                view = inflater.inflate(R.layout.tab_sync_to_server_list_row, null);
            } else {
                view = inflater.inflate(R.layout.sync_to_server_list_row, null);
            }
            vh.textMessage = (TextView) view.findViewById(R.id.textMessage);
            vh.cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
            vh.checkButton = (CheckBox) view.findViewById(R.id.checkButton);
            vh.failText = (TextView) view.findViewById(R.id.failText);
            vh.timeText = (RelativeTimeTextView) view.findViewById(R.id.timeText);
            vh.r1 = (RelativeLayout) view.findViewById(R.id.r1);
            vh.check_right = (ImageView) view.findViewById(R.id.check_right);


            // The tag stores the holder so the reuse branch below can fetch it from a recycled
            // view.
            view.setTag(vh);
        } else
        {
            vh = (ViewHolder) view.getTag();
        }
        // Recycled rows keep the checked state of the row they last showed, so the box is set
        // from the owner's selection before rebinding.
        vh.checkButton.setChecked(syncStatusCallBack.isForceUpdate(swipeRowItem));

        // This plain text is replaced at the end of getView by the spannable version of the same
        // message.
        vh.textMessage.setText("Tournament " + swipeRowItem.name + " was " + status);

        String myDate =
                swipeRowItem.lastUpdatedAt;
        // The trailing Z is quoted, so it is matched as a literal character and the timestamp is
        // parsed in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        // A null or unparseable lastUpdatedAt leaves d null, and the else branch below then clears
        // the time text.
        if (myDate != null)
        {
            try
            {
                d = sdf.parse(myDate);
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        if (d != null)
        {
            // The timestamp is already parsed as UTC, so no zone offset is added.
            long millis = d.getTime();

            // Converting to a string and back yields the same value as millis.
            long t = Long.parseLong(millis + "");
            vh.timeText.setReferenceTime(t);
            // setReferenceTime fills in the relative text, and the text is then edited: every
            // "ago" is removed and the exact phrase "In 0 min." becomes "Just Now", while any
            // other wording is kept.
            String text = vh.timeText.getText().toString();
            text = text.replace("ago", "");
            text = text.replace("In 0 min.", "Just Now");
            vh.timeText.setText(text);
        } else
        {
            // Clearing is needed because a recycled row would otherwise still show the time of the
            // item it last displayed.
            vh.timeText.setText("");
        }

        // Listeners are set again on every bind so they capture this row's item and position;
        // notifyDataSetChanged rebinds every row, which keeps the captured positions current after
        // a removal.
        vh.cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The record is deleted from storage by tournamentID first, then removed from this
                // list by index, and the removed object is passed on so the owner can drop it from
                // its own list and selection.
                TournamentMiniDao.getInstance().deleteDataFromBothTables(swipeRowItem.tournamentID);

                Tournament tour = offlineSyncData.remove(position);
                syncStatusCallBack.remove(tour);
                notifyDataSetChanged();
            }
        });
        vh.checkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // By the time the click listener runs, the box has already toggled, so isChecked
                // gives the new state.
                if (vh.checkButton.isChecked())
                {
                    syncStatusCallBack.addForceUpdate(swipeRowItem);
                } else
                {
                    syncStatusCallBack.removeForceUpdate(swipeRowItem);
                }
            }
        });

        // Visibilities are set only outside the normal option; in the normal option a row keeps
        // whatever its layout, or an earlier bind of a recycled view, left.
        if (!Constants.Extras.SYNC_OPTION_NORMAL.equals(syncOption))
        {
            // A synced row shows the tick and hides the cancel button and failure text; the
            // checkbox is INVISIBLE, not GONE, so its space stays, and resource 0 removes the
            // background.
            if (swipeRowItem.syncDone)
            {
                vh.check_right.setVisibility(View.VISIBLE);
                vh.cancelBtn.setVisibility(View.GONE);
                vh.checkButton.setVisibility(View.INVISIBLE);
                vh.failText.setVisibility(View.GONE);
                vh.r1.setBackgroundResource(0);

            } else
            {
                // A force update is offered only for these three error codes, compared ignoring
                // case; a null code matches none of them and hides the box.
                if ("ERR_1011".equalsIgnoreCase(swipeRowItem.syncErrorCode) || "ERR_1012".equalsIgnoreCase(swipeRowItem.syncErrorCode) ||
                        "ERR_1015".equalsIgnoreCase(swipeRowItem.syncErrorCode))
                {
                    vh.checkButton.setVisibility(View.VISIBLE);
                } else
                {
                    vh.checkButton.setVisibility(View.INVISIBLE);
                }
                vh.cancelBtn.setVisibility(View.VISIBLE);
                vh.failText.setVisibility(View.VISIBLE);
                vh.check_right.setVisibility(View.GONE);
                vh.r1.setBackgroundResource(R.drawable.sync_to_server_list_bg);
            }
        }


        String message = "Tournament " + swipeRowItem.name + " was " + status;
        SpannableStringBuilder builder = new SpannableStringBuilder(message);

        String clickString = swipeRowItem.name;
        // The name comes right after "Tournament ", so start is normally 11; for a name "Cup" the
        // span covers 11 to 14.
        int start = message.indexOf(clickString);
        int end = start + clickString.length();
        ClickableSpan clickableSpan = new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setUnderlineText(false);

                ds.setColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
                ds.setTypeface(tfBold);
                float textSize = vh.textMessage.getTextSize();
                // Shrinks the name by one sixth of the view's text size, so 36 px becomes 30 px.
                ds.setTextSize(textSize - (textSize / 6));

            }

            @Override
            public void onClick(View view)
            {


            }
        };

        // indexOf returns -1 when the name is not found, and setSpan would reject that range, so
        // no span is added in that case.
        if (start >= 0)
        {
            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod lets the TextView pass touches on to the ClickableSpan.
        vh.textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        vh.textMessage.setText(builder, TextView.BufferType.SPANNABLE);
        return view;
    }

    /**
     * Replaces the rows and the sync option and then redraws; the given list is copied element by
     * element, as in the constructor.
     */
    public void refill(List<Tournament> offlineSyncData, String syncOption)
    {
        this.offlineSyncData.clear();
        this.offlineSyncData.addAll(offlineSyncData);
        this.syncOption = syncOption;
        notifyDataSetChanged();
    }
}
