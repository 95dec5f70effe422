/*
 * Gathers stateless helpers and a few complete UI flows into one class that cannot be
 * instantiated. Every preference helper goes through preferences(), which opens a single private
 * file, and clearApplicationData empties that same file before deleting the app's data folders.
 * The network flows (export, report, end tournament, team info) follow one pattern. Each shows a
 * progress indicator through ProgressBarDialog and calls a manager with a NetworkEventListener. It
 * dismisses the indicator on success, on error and on a thrown exception, then reports through
 * ErrorDialog or VolleyErrorHandling. Ending a tournament chains into navigateUser, which picks
 * the next screen from the completed and started flags and the type name. getRandomNumber keeps
 * its last id in the atomic LAST_ID so concurrent callers never get the same value.
 */
package com.te.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.AppController;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.player.beans.ReportImagePojo;
import com.te.android.player.beans.Tournament;
import com.te.android.team.bean.Team;
import com.te.android.team.manager.TeamManager;
import com.te.android.team.ui.TeamDetailFragment;
import com.te.android.tournament.beans.BooleanResponse;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.tournament.manager.EndTournamentManager;
import com.te.android.tournament.manager.ReportImageManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.tournament.ui.DetailFragment;
import com.te.android.tournament.ui.PoolsListFragment;
import com.te.android.tournament.ui.RRBracketFragment;
import com.te.android.tournament.ui.SwissBracketFragment;
import com.te.android.tournament.ui.TourResultRoundRobinFragment;
import com.te.android.tournament.ui.TourResultSwissFragment;
import com.te.android.tournament.ui.TournamentResultFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The static helpers the whole app shares (blank checks, preferences in "my_app_settings", device
 * checks, dates, ids, reflection copy, keyboard and bitmap helpers) and the shared dialogs and
 * navigation used by the tournament screens.
 */
public final class Utils {

    /** The preferences file every read/save helper uses; ActionBarActivity.logout clears it. */
    private static final String PREFERENCES_FILE = "my_app_settings";

    /**
     * Prefix for the Logger.e messages written by the catch blocks below.
     */
    private static final String TAG = "Utils";

    /**
     * Parser for server timestamps (Constants.DateFormats.FROMSERVER, UTC), used by the list
     * sorts on lastUpdatedAt / notification dates.
     */
    public static final DateFormat dateFormat = utcFormat(Constants.DateFormats.FROMSERVER);

    /** Last id handed out by getRandomNumber, so ids stay unique within the process. */
    private static final AtomicLong LAST_ID = new AtomicLong();

    /** Folders of the app cache directory where web views keep their HTTP cache. */
    private static final String[] WEBVIEW_CACHE_DIRS = {"WebView", "org.chromium.android_webview", "webviewCache"};

    private Utils() {
    }

    // ------------------------------------------------------------------ text and collections

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        // The loop stops at the first non-whitespace character, and an empty string skips it and
        // counts as blank. Character.isWhitespace does not count the no-break space, so text
        // holding only U+00A0 is not blank.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Parses a double; null, blank or malformed text gives 0. */
    public static double safeParseDouble(String value) {
        // Blank text short-circuits before parsing, so "" and "   " give 0 without an exception
        // being thrown and caught.
        if (isBlank(value)) {
            return 0;
        }
        try {
            // Double.parseDouble also accepts "NaN", "Infinity" and exponent forms such as "1e3"
            // (giving 1000.0), so those are not turned into 0.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Drops trailing zeros of a number: "1.0" gives "1", "2.50" gives "2.5". Other text is returned as is. */
    public static String stripZeros(String number) {
        if (isBlank(number)) {
            return number;
        }
        try {
            // BigDecimal keeps the exact decimal digits. toPlainString avoids exponent notation,
            // so "100" stays "100" rather than 1E+2, and "1e3" gives "1000".
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** True when the age text is not a whole number between 1 and 120. */
    public static boolean checkAge(String age) {
        // The result is true for the error case, so callers show a message when it is true: "",
        // "0", "121" and "abc" all give true, while "30" and " 30 " give false.
        if (isBlank(age)) {
            return true;
        }
        try {
            int value = Integer.parseInt(age.trim());
            return value < 1 || value > 120;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    // ------------------------------------------------------------------ ids

    /**
     * A new positive id for locally created records (bracket ids). It is time based and strictly
     * increasing within the process, and stays below 2^53 so it survives JSON round trips.
     */
    public static long getRandomNumber() {
        // Multiplying the milliseconds by 1000 leaves three low decimal digits for a random draw
        // of 0 to 999. At 5,000 ms with a draw of 42, the candidate is 5,000,042.
        long candidate = System.currentTimeMillis() * 1000L + ThreadLocalRandom.current().nextInt(1000);
        while (true) {
            long last = LAST_ID.get();
            // If the clock value is not above the last id handed out, last + 1 is used instead.
            // Ids therefore strictly increase even when two calls land in the same millisecond or
            // the clock steps back.
            long next = Math.max(candidate, last + 1);
            // Compare-and-set loop: if another thread changed LAST_ID since it was read, the swap
            // fails and the step repeats with the fresh value, so no two callers receive the same
            // id.
            if (LAST_ID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /** A new negative id; negative ids mark records created locally (bracket spots). */
    public static long getNegativeRandomNumber() {
        // Negation keeps the uniqueness of getRandomNumber. Positive and negative ids come from
        // the same sequence, so a negative id never equals the negation of one already issued as
        // positive.
        return -getRandomNumber();
    }

    // ------------------------------------------------------------------ shared preferences

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE limits the file to this app. The platform returns the same
        // SharedPreferences object for a given file name, so opening it on every call is cheap and
        // all helpers see each other's writes.
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * If the key was stored with another type, for example an int saved through the int overload,
     * getString throws ClassCastException; defaultValue is returned instead of crashing.
     */
    public static String readSharedSetting(Context context, String key, String defaultValue) {
        try {
            return preferences(context).getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Same type-mismatch fallback as the String reader: a key saved as a String gives defaultValue
     * here.
     */
    public static int readSharedSetting(Context context, String key, int defaultValue) {
        try {
            return preferences(context).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void saveSharedSetting(Context context, String key, String value) {
        // apply() writes to disk asynchronously and reports no failure. The new value is visible
        // to the next read through preferences() at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void saveSharedSetting(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * A key saved as a String or int gives defaultValue rather than an exception.
     */
    public static boolean readSharedSettingBoolean(Context context, String key, boolean defaultValue) {
        try {
            return preferences(context).getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void saveSharedSettingBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    // ------------------------------------------------------------------ device

    /** True on devices whose smallest width is at least 600dp or whose screen is large or bigger. */
    public static boolean isTablet(Context context) {
        // A null context reads as a phone, not an error.
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp does not change with rotation, so a device whose smallest width is
        // 600dp counts as a tablet in both orientations. Only when that value is undefined does
        // the screenLayout size bucket decide.
        if (configuration.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED
                && configuration.smallestScreenWidthDp >= 600) {
            return true;
        }
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants are ordered small < normal < large < xlarge, so the >= test accepts
        // both large and xlarge.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** isTablet for callers without a Context (managers, adapters), using the application. */
    public static boolean isTablet() {
        // AppController.getInstance can be null before the application object exists; that case
        // reads as not a tablet.
        AppController app = AppController.getInstance();
        return app != null && isTablet(app.getApplicationContext());
    }

    /** The screen density in dpi. */
    public static int getDensity(Context context) {
        // Returns values such as 160 for mdpi or 480 for xxhdpi. The context must not be null,
        // since there is no guard here.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    // ------------------------------------------------------------------ dates

    private static SimpleDateFormat utcFormat(String pattern) {
        // Locale.US keeps digits and month names in ASCII whatever the device locale.
        // SimpleDateFormat is not thread safe, so each call builds its own instance.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Reformats a date. The text is read as UTC with fromPattern (falling back to the other server
     * patterns or epoch milliseconds) and written with toPattern in the device time zone.
     * Null, blank or unreadable text gives "".
     */
    public static String getStartDate(String date, String fromPattern, String toPattern) {
        // Blank input returns "" before any parsing, so callers can show the result directly in a
        // view.
        if (isBlank(date)) {
            return "";
        }
        Date parsed = parseServerDate(date.trim(), fromPattern);
        if (parsed == null) {
            return "";
        }
        // Only the output uses the device time zone. A UTC input of 23:30 formatted with a date
        // pattern shows the next day on a device at UTC+1.
        return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
    }

    private static Date parseServerDate(String date, String fromPattern) {
        // fromPattern is tried first, then the two server formats, and a null fromPattern is
        // skipped. DateFormat.parse may stop before the end of the text, so an earlier, shorter
        // pattern can match a longer string.
        String[] patterns = {fromPattern, Constants.DateFormats.FROMSERVER, Constants.DateFormats.FROMSERVEREVENT};
        for (String pattern : patterns) {
            if (pattern == null) {
                continue;
            }
            try {
                // IllegalArgumentException comes from an invalid pattern in the SimpleDateFormat
                // constructor inside utcFormat, so a bad pattern is skipped like a non-matching
                // one.
                return utcFormat(pattern).parse(date);
            } catch (ParseException | IllegalArgumentException e) {
                // try the next pattern
            }
        }
        // Only an optional minus sign and digits reach this step, read as epoch milliseconds. A
        // digit string beyond the long range, such as twenty digits, fails Long.parseLong and
        // gives null.
        if (date.matches("-?\\d+")) {
            try {
                return new Date(Long.parseLong(date));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The current time in the given pattern, in UTC (server timestamps are UTC). */
    public static String getCurrentDate(String pattern) {
        // Unlike getStartDate's output, the result is in UTC, so it matches the time zone the
        // server's timestamps use.
        return utcFormat(pattern).format(new Date());
    }

    /**
     * True when the picked day (month is zero based) is today or later. For a past day an error
     * dialog is shown and false is returned.
     */
    public static boolean validatePastDate(Context context, int day, int month, int year) {
        Calendar picked = Calendar.getInstance();
        // Both calendars are cleared and set to a day only, so the time of day drops out. Today
        // picked at any hour equals startOfToday and passes; yesterday is before it and fails.
        picked.clear();
        // Calendar is lenient by default, so out-of-range values roll over: day 32 of month 0
        // becomes day 1 of month 1 rather than an error.
        picked.set(year, month, day);
        Calendar today = Calendar.getInstance();
        Calendar startOfToday = Calendar.getInstance();
        startOfToday.clear();
        startOfToday.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        if (picked.before(startOfToday)) {
            // Without a context no dialog is shown, but a past day still returns false.
            if (context != null) {
                ErrorDialog.dialogMessage(context.getString(R.string.error), context,
                        "Please select today or a future date.").show();
            }
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ reflection

    /**
     * Copies every non-null instance field of src into dest (primitives always), walking the
     * declared fields of src's class and its superclasses. Fields whose class dest does not
     * share are skipped. The beans have public fields and no accessors, hence reflection.
     */
    public static void copyProperties(Object src, Object dest) {
        // Either argument null makes the call a no-op.
        if (src == null || dest == null) {
            return;
        }
        // Walks from the runtime class of src up to, but not including, Object. A level is copied
        // only when dest is an instance of that class. Copying a subclass object into a base-class
        // object therefore copies the base fields and skips the subclass's own.
        for (Class<?> type = src.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (!type.isInstance(dest)) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, final and synthetic fields (such as an inner class's reference to its
                // outer instance) are skipped. Final fields cannot be set reliably through
                // reflection.
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(src);
                    // A null reference in src never overwrites dest, so non-primitive fields are
                    // merged and dest keeps its value where src has none. A primitive 0 or false
                    // in src still replaces dest's value.
                    if (value != null || field.getType().isPrimitive()) {
                        field.set(dest, value);
                    }
                } catch (Exception e) {
                    // A failing field is only logged and the loop continues, so the remaining
                    // fields are still copied.
                    Logger.e(TAG, "copyProperties " + field.getName() + ": " + e.getMessage());
                }
            }
        }
    }

    // ------------------------------------------------------------------ files and caches

    /** Deletes a file or a directory tree. True when nothing is left. */
    public static boolean deleteDirectory(File file) {
        // A missing file counts as already deleted, which also ends the recursion for entries
        // removed meanwhile.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or missing permission. The children then
            // stay, and the final delete of the non-empty directory returns false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted depth first and their results are ignored. The parent's
                    // delete() reports the outcome, because it fails while anything is left
                    // inside.
                    deleteDirectory(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Wipes local user data on logout: the "my_app_settings" preferences and every folder of the
     * app's data directory (databases, files, caches, web view data) except lib and shared_prefs
     * (preference files are cleared through their editors by the callers).
     */
    public static void clearApplicationData(Context context) {
        if (context == null) {
            return;
        }
        // commit() writes synchronously, so the cleared preferences are on disk before the folders
        // are deleted.
        preferences(context).edit().clear().commit();
        File cacheDir = context.getCacheDir();
        // The app's data directory is taken as the parent of the cache directory; without a cache
        // directory nothing else is deleted.
        File appDir = cacheDir == null ? null : cacheDir.getParentFile();
        if (appDir == null || !appDir.exists()) {
            return;
        }
        String[] children = appDir.list();
        if (children == null) {
            return;
        }
        for (String name : children) {
            // Every other entry of the data directory, file or folder, is removed recursively, and
            // failures are not reported to the caller.
            if (!name.equals("lib") && !name.equals("shared_prefs")) {
                deleteDirectory(new File(appDir, name));
            }
        }
    }

    /**
     * Drops the session cookies, sets cookie on cookieUrl and then loads pageUrl in webView. On
     * Lollipop and later the removal is asynchronous, so the cookie is set and the page loaded only
     * once it has finished; before that, CookieSyncManager.createInstance must have been called.
     */
    public static void loadWithSessionCookie(final WebView webView, final String cookieUrl, final String cookie, final String pageUrl) {
        final CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The callback runs only after the old session cookies are gone, so the removal cannot
            // delete the new cookie. flush persists the cookie before the page request goes out.
            cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    cookieManager.setCookie(cookieUrl, cookie);
                    cookieManager.flush();
                    webView.loadUrl(pageUrl);
                }
            });
        } else {
            // On older platforms these calls are synchronous. sync pushes the cookie to storage so
            // the web view sees it when loading. CookieSyncManager.getInstance throws
            // IllegalStateException if no instance exists.
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(cookieUrl, cookie);
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(pageUrl);
        }
    }

    /**
     * Clears what a web view login leaves behind (cookies, web storage, the web view HTTP cache),
     * so the next social login starts from a fresh session.
     */
    public static void clearCache(Activity activity) {
        // A failure clearing cookies or web storage is logged and does not stop the cache folders
        // below from being deleted.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            Logger.e(TAG, "clearCache cookies: " + e.getMessage());
        }
        if (activity != null && activity.getCacheDir() != null) {
            // Each listed folder is deleted if present under the activity's cache directory;
            // absent ones count as done.
            for (String name : WEBVIEW_CACHE_DIRS) {
                deleteDirectory(new File(activity.getCacheDir(), name));
            }
        }
    }

    /** File path of a picked image, or the uri path when the media store has none. */
    public static String getRealPathFromURI(Uri contentUri, Activity activity) {
        if (contentUri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The DATA column can be absent (index -1) or hold null for some providers. The
                // uri's own path is then returned below.
                if (column >= 0 && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getRealPathFromURI: " + e.getMessage());
        } finally {
            // The finally block closes the cursor on every path, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        // For a file uri this is the file path. For a content uri it is the provider's path, which
        // need not be a file on disk.
        return contentUri.getPath();
    }

    // ------------------------------------------------------------------ views

    /** A copy of the bitmap with corners rounded by the given radius in pixels. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // ARGB_8888 keeps an alpha channel so the cut-away corners can be transparent; the source
        // bitmap is left unchanged.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        // The white rounded rectangle acts as a mask, and each corner uses the given radius in
        // pixels, e.g. 20 on a 100x100 bitmap.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN then draws the bitmap only where the mask is opaque, so pixels outside the
        // rounded corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** Tints a switch: color when checked, grey when not (the track at half strength). */
    public static void setSwitchColor(SwitchCompat switchCompat, int color) {
        if (switchCompat == null) {
            return;
        }
        // ColorStateList uses the first entry that matches. The empty state set matches
        // everything, so it must come after state_checked or the checked color would never apply.
        int[][] states = {{android.R.attr.state_checked}, {}};
        // Alpha 128 of 255 makes the checked track half-transparent in the same hue; 0xFF2196F3
        // gives 0x802196F3.
        int trackOn = Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
        ColorStateList thumb = new ColorStateList(states, new int[]{color, Color.LTGRAY});
        ColorStateList track = new ColorStateList(states, new int[]{trackOn, Color.argb(128, 128, 128, 128)});
        if (switchCompat.getThumbDrawable() != null) {
            // wrap then mutate gives a drawable whose tint does not spread to other views sharing
            // the resource. It is set back on the switch first, so the getter on the next line
            // returns the wrapper that gets tinted.
            switchCompat.setThumbDrawable(DrawableCompat.wrap(switchCompat.getThumbDrawable()).mutate());
            DrawableCompat.setTintList(switchCompat.getThumbDrawable(), thumb);
        }
        if (switchCompat.getTrackDrawable() != null) {
            switchCompat.setTrackDrawable(DrawableCompat.wrap(switchCompat.getTrackDrawable()).mutate());
            DrawableCompat.setTintList(switchCompat.getTrackDrawable(), track);
        }
    }

    /** Hides the soft keyboard opened for the given view (or the focused view). */
    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        // Falling back to the focused view covers callers that pass null; with neither there is
        // nothing to hide and the call does nothing.
        View target = view != null ? view : activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** Makes a touch on any non-text view of the tree hide the keyboard. */
    public static void setupUI(View view, final Activity activity) {
        if (view == null) {
            return;
        }
        // EditText views get no listener, so touching one still focuses it and opens the keyboard.
        // Every other view, containers included, hides the keyboard on touch.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The currently focused view is used, not the touched one, because the
                    // keyboard belongs to the focused field.
                    hideSoftKeyboard(activity, activity == null ? null : activity.getCurrentFocus());
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The recursion covers every descendant, but only those present now; views added
                // later get no listener.
                setupUI(group.getChildAt(i), activity);
            }
        }
    }

    // ------------------------------------------------------------------ dialogs

    /** A message dialog with one OK button; an empty title shows none. */
    public static void simpleDialogBox(Activity activity, String title, String message, boolean cancelable) {
        // A finishing activity gets no dialog, since showing one on a closing window can fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (isNotBlank(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Asks for Excel or XML and requests the export of a finished tournament's results
     * (TournamentManager.exportResult); the server's answer is shown.
     */
    public static void showExportDialog(final long tournamentId, final Activity activity, final ProgressBar progressBar) {
        if (activity == null) {
            return;
        }
        // Offline the connection alert is shown and no choice dialog opens.
        if (!NetworkUtil.isOnline()) {
            NetworkUtil.showAlert(activity);
            return;
        }
        final String excel = activity.getString(R.string.excel);
        // The chosen label itself is sent as the export type: the localized excel string or "XML".
        final String[] choices = {excel, "XML"};
        new AlertDialog.Builder(activity)
                .setTitle("Export results")
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exportResult(tournamentId, choices[which], activity, progressBar);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private static void exportResult(long tournamentId, String exportType, final Activity activity, final ProgressBar progressBar) {
        try {
            // The indicator is shown before the request and dismissed in both callbacks and in the
            // catch, so it never stays on screen.
            ProgressBarDialog.getInstance().addProgressDialog(activity, progressBar);
            new TournamentManager().exportResult(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
                    // A response of another type is handled like a failed one, falling back to the
                    // generic error text.
                    BooleanResponse response = object instanceof BooleanResponse ? (BooleanResponse) object : null;
                    if (response != null && response.response) {
                        ErrorDialog.dialogMessage(activity.getString(R.string.success), activity,
                                isNotBlank(response.message) ? response.message : "The results have been exported.").show();
                    } else {
                        ErrorDialog.dialogMessage(activity.getString(R.string.error), activity,
                                response != null && isNotBlank(response.message) ? response.message
                                        : activity.getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
                    VolleyErrorHandling.errorHandling(error, activity);
                }
            }, tournamentId, exportType, activity);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
            Logger.e(TAG, "exportResult: " + e.getMessage());
        }
    }

    /**
     * Asks for a reason and reports the content as inappropriate (POST AppConfig.REPORTIMAGE
     * through ReportImageManager). contentId is objectId, or imageKey when there is no id.
     */
    public static void reportContentDialog(final BaseFragment fragment, final ProgressBar progressBar, final String objectId,
                                           final String imageKey, final String contentType) {
        // A fragment no longer attached to an activity makes the call a no-op.
        final Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (!NetworkUtil.isOnline()) {
            NetworkUtil.showAlert(activity);
            return;
        }
        final EditText reasonText = new EditText(activity);
        reasonText.setHint("Reason");
        reasonText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        new AlertDialog.Builder(activity)
                .setTitle("Report inappropriate content")
                .setMessage("Tell us why this content is inappropriate.")
                .setView(reasonText)
                .setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideSoftKeyboard(activity, reasonText);
                        // AlertDialog closes itself after any button click. A blank reason
                        // therefore shows the error, and the user must open the report dialog
                        // again.
                        String reason = reasonText.getText().toString().trim();
                        if (isBlank(reason)) {
                            ErrorDialog.dialogMessage(activity.getString(R.string.error), activity,
                                    "Please enter a reason for the report.").show();
                            return;
                        }
                        // isNotBlank means a whitespace-only objectId also falls back to imageKey.
                        String contentId = isNotBlank(objectId) ? objectId : imageKey;
                        sendReport(activity, progressBar, contentId, contentType, reason);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideSoftKeyboard(activity, reasonText);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private static void sendReport(final Activity activity, final ProgressBar progressBar, String contentId,
                                   String contentType, String reason) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(activity, progressBar);
            new ReportImageManager().reportInAppropriate(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
                    // Same handling as the export response: a missing or unexpected type shows the
                    // generic error, and a false response shows the server's message if it sent
                    // one.
                    ReportImagePojo response = object instanceof ReportImagePojo ? (ReportImagePojo) object : null;
                    if (response != null && response.response) {
                        ErrorDialog.dialogMessage(activity.getString(R.string.success), activity,
                                isNotBlank(response.message) ? response.message : "Thank you. The content has been reported.").show();
                    } else {
                        ErrorDialog.dialogMessage(activity.getString(R.string.error), activity,
                                response != null && isNotBlank(response.message) ? response.message
                                        : activity.getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
                    VolleyErrorHandling.errorHandling(error, activity);
                }
            }, contentId, contentType, reason);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
            Logger.e(TAG, "reportContent: " + e.getMessage());
        }
    }

    /**
     * Shown when the last match of a tournament is scored: on "End" the tournament is marked
     * completed (EndTournamentManager; offline it is stored locally), the change is broadcast on
     * Extras.TOURNAMENT, and the user is taken to the result screen while the stale tournament
     * screens are removed, as EditBracketTournament does.
     */
    public static void showEndTournamentDialogue(final BaseFragment fragment, final ProgressBar progressBar, final String tournamentId) {
        final Activity activity = fragment == null ? null : fragment.getActivity();
        // A blank id ends the call before any dialog is shown.
        if (activity == null || isBlank(tournamentId)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("End Tournament")
                .setMessage(activity.getString(R.string.end_tounament_msg))
                .setCancelable(false)
                .setPositiveButton("End", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        endTournament(fragment, activity, progressBar, tournamentId);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    private static void endTournament(final BaseFragment fragment, final Activity activity, final ProgressBar progressBar,
                                      String tournamentId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(activity, progressBar);
            new EndTournamentManager().endtournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
                    // Any other result type shows an error with no broadcast and no navigation.
                    if (!(object instanceof TournamentPojo)) {
                        ErrorDialog.dialogMessage(activity.getString(R.string.error_text), activity,
                                activity.getString(R.string.data_not_available)).show();
                        return;
                    }
                    final TournamentPojo tournament = (TournamentPojo) object;
                    // The broadcast goes out before the confirmation dialog, so listening screens
                    // already hold the completed tournament when the user navigates.
                    Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                    intent.putExtra(Constants.Extras.OBJECT, tournament);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    new AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.tournament_end))
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // navigateUser runs first. The stale screens are removed 350
                                    // ms later through a Handler on the current thread's looper,
                                    // and the isFinishing check covers the activity closing during
                                    // that wait.
                                    navigateUser(fragment, tournament);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activity instanceof ActionBarActivity && !activity.isFinishing()) {
                                                ((ActionBarActivity) activity).removeFragments("EditBracketTournament",
                                                        "PoolsListFragment", "DoubleBracketsFragment", "DetailFragment",
                                                        "ShufflePlayerList", "CreatePoolFragment", "RRBracketFragment",
                                                        "SwissBracketFragment");
                                            }
                                        }
                                    }, 350);
                                }
                            })
                            .show();
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
                    VolleyErrorHandling.errorHandling(error, activity);
                }
            }, tournamentId);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
            Logger.e(TAG, "endTournament: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ navigation

    /**
     * Opens the screen that fits the tournament's state and type:
     * not started: DetailFragment;
     * started: PoolsListFragment (single/double elimination), RRBracketFragment or SwissBracketFragment;
     * completed: TournamentResultFragment (single/double), TourResultRoundRobinFragment or TourResultSwissFragment.
     */
    public static void navigateUser(BaseFragment fragment, TournamentPojo tournament) {
        // Any missing piece, including a detached fragment, makes the call a no-op.
        if (fragment == null || tournament == null || fragment.getActivity() == null) {
            return;
        }
        // A missing type object or name matches neither RR nor Swiss, so such tournaments go to
        // the elimination screens.
        String type = tournament.tournamentType == null ? null : tournament.tournamentType.tournamentTypeName;
        // Calling equalsIgnoreCase on the constant keeps the test null safe when type is null.
        boolean roundRobin = Constants.TournamentTypes.RR.equalsIgnoreCase(type);
        boolean swiss = Constants.TournamentTypes.SWISS.equalsIgnoreCase(type);

        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournament);
        BaseFragment target;
        String tag;
        // completed is checked before started, so a tournament with both flags set goes to a
        // result screen.
        if (tournament.completed) {
            // FLAG is true on the result screens and false on DetailFragment. The started branch
            // sets no FLAG at all.
            bundle.putBoolean(Constants.Extras.FLAG, true);
            if (roundRobin) {
                target = new TourResultRoundRobinFragment();
                tag = "TourResultRoundRobinFragment";
            } else if (swiss) {
                target = new TourResultSwissFragment();
                tag = "TourResultSwissFragment";
            } else {
                target = new TournamentResultFragment();
                tag = "TournamentResultFragment";
            }
        } else if (tournament.started) {
            if (roundRobin) {
                target = new RRBracketFragment();
                tag = "RRBracketFragment";
            } else if (swiss) {
                target = new SwissBracketFragment();
                tag = "SwissBracketFragment";
            } else {
                target = new PoolsListFragment();
                tag = "PoolsListFragment";
            }
        } else {
            bundle.putBoolean(Constants.Extras.FLAG, false);
            target = new DetailFragment();
            tag = "DetailFragment";
        }
        target.setArguments(bundle);
        // Every target is added with the same left-to-right animation; the tag matches the class
        // name, which removeFragments relies on.
        fragment.navigateFragment(target, true, tag, Constants.Pref.LeftToRight, false);
    }

    /**
     * Fetches a team by id (TeamManager.getTeamDetail) and opens TeamDetailFragment for it, in
     * tournament mode (no editing). Used for the entrants of team-based tournaments.
     */
    public static void getTeamInfo(long teamId, final Activity activity, final ProgressBar progressBar) {
        if (activity == null) {
            return;
        }
        if (!NetworkUtil.isOnline()) {
            NetworkUtil.showAlert(activity);
            return;
        }
        try {
            ProgressBarDialog.getInstance().addProgressDialog(activity, progressBar);
            new TeamManager().getTeamDetail(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
                    // Both checks must pass: a result that is not a Team, or an activity that is
                    // not an ActionBarActivity, both end in the warning dialog.
                    if (object instanceof Team && activity instanceof ActionBarActivity) {
                        TeamDetailFragment teamDetailFragment = new TeamDetailFragment();
                        Bundle bundle = new Bundle();
                        // This flag puts TeamDetailFragment in tournament mode.
                        bundle.putBoolean("isTournament", true);
                        bundle.putParcelable(Constants.Extras.TEAMPOJO, (Team) object);
                        teamDetailFragment.setArguments(bundle);
                        ((ActionBarActivity) activity).setNavigationFragment(teamDetailFragment, true,
                                "TeamDetailFragment", Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(activity.getString(R.string.warning_text), activity,
                                activity.getString(R.string.team_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
                    VolleyErrorHandling.errorHandling(error, activity);
                }
            }, teamId);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(activity, progressBar);
            Logger.e(TAG, "getTeamInfo: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------ offline tournaments

    /**
     * True when the tournament has local changes not yet synced (a row of
     * TournamentMiniDao.getTournamentDataForSync). Silent-push receivers then skip the refetch,
     * which would overwrite those changes.
     */
    public static boolean getOfflineTournamentsList(TournamentPojo tournament) {
        if (tournament == null) {
            return false;
        }
        try {
            // The pending list is read fresh on each call, so a tournament counts as pending until
            // its sync removes the row.
            List<Tournament> pending = TournamentMiniDao.getInstance().getTournamentDataForSync();
            if (pending != null) {
                for (Tournament t : pending) {
                    if (t != null && t.tournamentID == tournament.tournamentID) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // A DAO failure is logged and reads as no pending changes, so the caller's refetch
            // then goes ahead.
            Logger.e(TAG, "getOfflineTournamentsList: " + e.getMessage());
        }
        return false;
    }
}
