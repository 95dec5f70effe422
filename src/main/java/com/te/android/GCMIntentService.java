/*
 * Receives GCM callbacks and turns pushed messages into in-app screens, local broadcasts or
 * status-bar notifications. onMessage parses the "message" extra as JSON into a Notification and
 * branches on notificationType. Match-player and ordinary types run ForegroundCheckTask, then
 * either start an activity or call generateNotification; silent ones only send a local broadcast.
 * Nothing is handled unless a user id is stored in shared settings. generateNotification keeps a
 * running count in shared settings for the launcher badge, and shares the static
 * Dashboard.activity with onMessage. Registration forwards the registration id and ANDROID_ID
 * through Dashboard.RegIdOnServer, while the other callbacks only log.
 */
package com.te.android;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.Gson;
import com.te.android.base.ActionBarActivity;
import com.te.android.dashboards.bean.Notification;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.dashboards.ui.DashboardFragment;
import com.te.android.notification.CommonUtilities;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.List;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public class GCMIntentService extends GCMBaseIntentService
{
    private static final String TAG = "GCMIntentService";

    public GCMIntentService()
    {
        // Passes the sender ID this service registers for to the GCM base class.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId)
    {
        try
        {
            CommonUtilities.displayMessage(context, "Your device registred with GCM");
            // ANDROID_ID is read from secure settings so it travels to the server together with
            // the registration id; a failure here or in RegIdOnServer is only logged.
            String AndroidId = android.provider.Settings.Secure.getString(GCMIntentService.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            Dashboard dashBoard = new Dashboard();
            dashBoard.RegIdOnServer(registrationId, AndroidId);


        }
        catch (Exception e)
        {
            Logger.d(TAG, e.getMessage());
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId)
    {


        Logger.d(TAG, "Device unregistered");


    }

    @Override
    protected void onMessage(Context context, Intent intent)
    {
        try
        {
            String userid = "";
            // An empty default means no user is stored, and such messages are dropped before any
            // parsing.
            userid = Utils.readSharedSetting(getApplicationContext(), Constants.Pref.USERID, "");
            if (userid.isEmpty())
            {
                return;
            }
            // The payload is a JSON string in the "message" extra; a missing extra or malformed
            // JSON throws into the outer catch, so nothing is shown.
            String message = intent.getExtras().getString("message");

            Gson gson = new Gson();
            Notification notification = gson.fromJson(message, Notification.class);
            // notificationType is compared case-sensitively, and any value other than the two
            // named types falls through to the generic branch.
            if (notification.notificationType.equals("NOTIFY_MATCH_PLAYER"))
            {
                try
                {
                    // get() blocks this call until the background check returns its Boolean
                    // result.
                    boolean isAppForeground = new ForegroundCheckTask().execute(context).get();

                    // On a false result the match screen is started directly with both action
                    // callbacks; otherwise the header goes through displayMessage and a status-bar
                    // notification.
                    if (!isAppForeground)
                    {

                        Intent intent12 = new Intent();
                        intent12.putExtra(Constants.Extras.NOTIFICATIONID, notification.notificationID);
                        intent12.putExtra(Constants.Extras.NOTIFICATIONHEADER, notification.notificationHeader);
                        // Needs at least two entries in actions: with fewer, get(1) throws, the
                        // inner catch logs it and no activity is started.
                        intent12.putExtra(Constants.Extras.ONMYWAY, notification.actions.get(0).callbackURL);
                        intent12.putExtra(Constants.Extras.DISQUALIFYME, notification.actions.get(1).callbackURL);
                        intent12.setClassName(Constants.Extras.PACKAGENAME, "com.te.android.notification.GetMatchNotification");
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                        // service context rather than from an activity.
                        intent12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent12);


                    }
                    else
                    {


                        CommonUtilities.displayMessage(context, notification.notificationHeader);
                        generateNotification(context, notification.notificationHeader, message);

                    }
                }
                catch (Exception e)
                {
                    Logger.d(TAG, e.getMessage());
                }
            }
            else if (notification.notificationType.equals("SILENT_NOTIFICATION"))
            {
                // Silent messages never notify the user; without tournamentInfo they are ignored.
                if (notification.mapPojo.tournamentInfo != null)
                {
                    // Broadcasts only when the stored NavigationPosition is "1", or is "0" while
                    // TOURNAMENT_KEY is "1"; for example, position "0" with an empty key sends
                    // nothing.
                    if ((Utils.readSharedSetting(getApplicationContext(), Constants.Pref.NavigationPosition, "").equalsIgnoreCase("1"))
                            || (Utils.readSharedSetting(getApplicationContext(), Constants.Pref.NavigationPosition, "").equalsIgnoreCase("0")
                            && (Utils.readSharedSetting(getApplicationContext(), Constants.Pref.TOURNAMENT_KEY, "").equalsIgnoreCase("1"))))
                    {
                        Intent silentNotification = new Intent(Constants.Extras.SILENTNOTIFICATION);
                        // Only the id of the first tournament entry is sent, as a string; an empty
                        // list throws and is logged by the outer catch.
                        silentNotification.putExtra("id", "" + notification.mapPojo.tournamentInfo.get(0).id);

                        // LocalBroadcastManager keeps the broadcast inside this app's process, so
                        // only receivers registered with it for SILENTNOTIFICATION get it.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(silentNotification);
                    }
                }

            }
            else
            {


                try
                {
                    boolean isAppForeground = new ForegroundCheckTask().execute(context).get();

                    if (!isAppForeground)
                    {

                        Intent intent2 = new Intent();
                        intent2.putExtra(Constants.Extras.MESSAGE, notification.notificationHeader);
                        intent2.setClassName(Constants.Extras.PACKAGENAME, "com.te.android.notification.GetNotification");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                        try
                        {
                            // Dashboard.activity is a static reference that may be null, and the
                            // fragment lookup by tag can also return null; either case just skips
                            // the update.
                            if (Dashboard.activity != null)
                            {
                                DashboardFragment fragment = (DashboardFragment) ((ActionBarActivity) Dashboard.activity).getSupportFragmentManager().findFragmentByTag("DashboardFragment");

                                if (fragment != null)
                                {
                                    fragment.updateNotification(notification);
                                }
                            }

                        }
                        catch (Exception e)
                        {
                            Logger.e(TAG, e.getMessage());
                        }

                    }
                    else
                    {


                        CommonUtilities.displayMessage(context, notification.notificationHeader);
                        generateNotification(context, notification.notificationHeader, message);
                    }
                }
                catch (Exception e)
                {
                    Logger.d(TAG, e.getMessage());
                }
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, e.getMessage());
        }

    }

    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Context... params)
        {
            // Takes the application context of the first argument, so execute must be given at
            // least one Context.
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        // Returns true when the app is not in the foreground.
        private boolean isAppOnForeground(Context context)
        {
            boolean backGround = true;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // From Lollipop on, every process at IMPORTANCE_FOREGROUND is scanned and the flag
            // clears if any of them lists this package; older versions compare only the package of
            // the top activity in the most recent task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : appProcess.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                backGround = false;
                            }
                        }
                    }
                }
            }
            else
            {
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName()))
                    backGround =  false;
            }

            return  backGround;
        }



    }


    @Override
    protected void onDeletedMessages(Context context, int total)
    {
        Logger.d(TAG, "Received deleted messages notification");

    }

    @Override
    public void onError(Context context, String errorId)
    {
        Logger.d(TAG, "Received error: " + errorId);

    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId)
    {
        Logger.d(TAG, "Received recoverable error: " + errorId);
        // The base class's return value decides whether GCM retries the failed operation.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to inform the user that server has sent a message.
     */
    private static void generateNotification(Context context, String message, String messageWithJson)
    {
        try
        {

            // The count persists across messages in shared settings, starting from 0, and each
            // call adds one; for example, a stored 4 becomes 5 and the launcher badge shows 5.
            int count = Utils.readSharedSetting(context, Constants.Pref.notificationCount, 0);

            count = count + 1;
            Utils.saveSharedSetting(context, Constants.Pref.notificationCount, count);

            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            String title = context.getString(R.string.app_name);
            if (Dashboard.activity != null)
            {
                // Any open Dashboard is finished first, and NEW_TASK with CLEAR_TASK clears its
                // task, so tapping the notification opens a fresh Dashboard.
                Dashboard.activity.finish();
            }
            Intent notificationIntent = new Intent(context, Dashboard.class);
            // The raw JSON payload travels in the NotificationMessage extra of the launch intent.
            notificationIntent.putExtra("NotificationMessage", messageWithJson);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Random rand = new Random();
            // The code is in 1..999 and serves as request code, notification id and channel id. A
            // repeated code replaces the earlier notification, and the shared PendingIntent takes
            // the new extras.
            int notificationCode = rand.nextInt(999) + 1;

            // FLAG_UPDATE_CURRENT makes a PendingIntent that reuses a request code carry the new
            // extras; FLAG_IMMUTABLE is added only on API 23 and later, where it exists.
            int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent intent =
                    PendingIntent.getActivity(context, notificationCode, notificationIntent, pendingFlags);


            if (count > 0)
            {
                ShortcutBadger.applyCount(context, count);

            }

            // The default notification sound is set on the builder, but on API 26 and later the
            // channel's settings govern sound, lights and vibration instead.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mBuilder.setSmallIcon(R.drawable.te_app_icon);
            }
            else
            {
                mBuilder.setSmallIcon(R.drawable.te_app_icon);
            }

            mBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setLocalOnly(true)
                    .setSound(alarmSound)
                    .setContentIntent(intent);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // On API 26 and later each notification gets a high-importance channel named by
                // its code, so code 42 gives channel "42"; the channel is created before notify so
                // that it exists when posting.
                String NOTIFICATION_CHANNEL_ID = "" + notificationCode;

                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);

                mBuilder.setChannelId("" + notificationCode);

                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(notificationCode, mBuilder.build());

        }
        catch (Exception e)
        {
            Logger.d(TAG, e.getMessage());
        }
    }

}
