package app.tables;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;

import com.google.android.material.circularreveal.CircularRevealCompat;
import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.MaterialShapeUtils;
import com.google.android.material.shape.RoundedCornerTreatment;

import app.config.RetryConfig;
import app.database.AppDatabaseHelper;
import app.error.LoadException;
import app.error.SaveException;
import app.net.http.HttpRequest;
import app.model.CalendarDate;
import app.model.DateTime;
import app.model.TimeOfDay;

import lib.base.orm.annotations.Ignore;
import lib.base.orm.annotations.PrimaryKey;
import lib.base.orm.annotations.SkipZero;
import lib.base.orm.annotations.Unique;
import lib.base.orm.models.Model;
import lib.base.orm.models.QueryBuilder;
import lib.base.orm.models.RelatedList;
import lib.base.orm.dao.Dao;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

import okhttp3.HttpUrl;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import mg.startapps.helloiscam.R;
import mg.startapps.helloiscam.models.Publicite;
import mg.startapps.helloiscam.models.Vue;
import mg.startapps.helloiscam.receivers.AlarmReceiver;
import mg.startapps.helloiscam.receivers.BootCompletedReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

    /**
     * Returns null when either the tint list or the mode is missing, so a caller can pass the
     * result straight to setColorFilter to clear any tint.
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode tintMode) {
        if (colorStateList == null || tintMode == null) {
            return null;
        }
        // Picks the color matching the drawable's current state array, or 0 (fully transparent)
        // when no state in the list matches.
        final int color = colorStateList.getColorForState(drawable.getState(), 0);
        return new PorterDuffColorFilter(color, tintMode);
    }

    /**
     * The chained color call returns the same IconDrawable, so the drawable comes back already
     * colored.
     */
    public static IconDrawable createIconDrawable(Context context, Icon icon, int color) {
        return new IconDrawable(context, icon).color(color);
    }

    /**
     * A resource id is tried first through AppCompatResources, then the attribute's own value. Up to
     * API 15, a plain color is also tried before getColorStateList.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray theme, int index) {
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (theme.hasValue(index)) {
                // getResourceId gives 0 for an inline value such as a literal color, so only
                // references to a resource go through AppCompatResources, which can load color
                // selector files on old platforms.
                int value = theme.getResourceId(index, 0);
                if (value != 0) {
                    ColorStateList csl = AppCompatResources.getColorStateList(context, value);

                    if (csl != null) {
                        return csl;
                    }
                }
            }
            // -1 is the "no color" default here, and opaque white is also -1 as an int, so an
            // opaque white value skips this return and is read by getColorStateList instead.
            int res = theme.getColor(index, -1);
            if (res != -1) {
                return ColorStateList.valueOf(res);
            }
            return theme.getColorStateList(index);
        }
        else {
            if (theme.hasValue(index)) {
                int value = theme.getResourceId(index, 0);
                if (value != 0) {
                    ColorStateList csl = AppCompatResources.getColorStateList(context, value);

                    if (csl != null) {
                        return csl;
                    }
                }
            }
            return theme.getColorStateList(index);
        }
    }

    /**
     * Same lookup order as getColorStateList, read through a TintTypedArray.
     */
    public static ColorStateList getColorStateListFromAttr(Context context, TintTypedArray theme, int index) {
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (theme.hasValue(index)) {
                // Same order as getColorStateList: a resource reference first, then, on API 15 and
                // below only, a plain color, then the array's own getColorStateList.
                int value = theme.getResourceId(index, 0);
                if (value != 0) {
                    ColorStateList csl = AppCompatResources.getColorStateList(context, value);

                    if (csl != null) {
                        return csl;
                    }
                }
            }
            int res = theme.getColor(index, -1);
            if (res != -1) {
                return ColorStateList.valueOf(res);
            }
            return theme.getColorStateList(index);
        }
        else {
            // From API 16 the plain-color step is skipped and anything that is not a loadable
            // reference goes to getColorStateList.
            if (theme.hasValue(index)) {
                int value = theme.getResourceId(index, 0);
                if (value != 0) {
                    ColorStateList csl = AppCompatResources.getColorStateList(context, value);

                    if (csl != null) {
                        return csl;
                    }
                }
            }
            return theme.getColorStateList(index);
        }
    }

    /**
     * A resource id is tried first through AppCompatResources, then getDrawable.
     */
    public static Drawable getDrawableFromAttr(Context context, TypedArray theme, int index) {
        if (theme.hasValue(index)) {
            // An inline value gives id 0 and falls through to theme.getDrawable; a reference whose
            // AppCompatResources load returns null does too.
            int value = theme.getResourceId(index, 0);
            if (value != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, value);

                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return theme.getDrawable(index);
    }

    /**
     * Multiplies by the display density, so 8 dp on a screen with density 2.0 gives 16.0 px. The
     * result is a float and is not rounded.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Euclidean distance between the two points: (0,0) and (3,4) give 5.0.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float diffX = x1 - x2;
        float diffY = y1 - y2;
        return (float) Math.hypot(diffX, diffY);
    }

    /**
     * Chooses among three texts. A timestamp from an earlier day within the last six days gets
     * formatRelativeDate, and one from earlier today gets formatMinutesAgo. Everything else,
     * meaning seven or more days back, a future date or a later time today, reaches the catch
     * block and gets the full date plus the "at" label and the time.
     */
    public static String formatTimeAgo(Resources res, DateTime timestamp) {
        CalendarDate currentDate = new CalendarDate();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        try {
            // compareTo above 0 means today comes after the timestamp's date; 0 means it is the
            // same day.
            if (currentDate.compareTo(timestamp.date) > 0) {
                // Difference of day numbers: today at 1000 and a timestamp at 997 give 3, which is
                // under 7, so the weekday-name form is used.
                int diff = currentDate.getDayNumber() - timestamp.date.getDayNumber();
                if (diff < 7) {
                    return formatRelativeDate(res, diff, timestamp);
                } else {
                    // The exception carries no error; it only routes control to the shared
                    // full-date format in the catch block.
                    throw new SaveException();
                }
            } else if (currentDate.compareTo(timestamp.date) == 0) {
                // Minutes since midnight: 14:05 gives 14 * 60 + 5 = 845.
                int currentMinutes = hour * 60 + minute;
                if (currentMinutes >= timestamp.time.toTotalMinutes()) {
                    // Example: a timestamp at 13:50 (830) and now 845 give a difference of 15,
                    // which formatMinutesAgo turns into the "ago" label, 15 and the minutes label.
                    return formatMinutesAgo(res, currentMinutes - timestamp.time.toTotalMinutes());
                }
                throw new SaveException();
            } else {
                throw new SaveException();
            }
        } catch (SaveException ex) {
            // toDisplayString receives whether the timestamp is in the current year; the time part
            // prints through DateTime's time toString.
            return String.format("%s %s %s", timestamp.date.toDisplayString(currentDate.year == timestamp.date.year), res.getString(R.string.label_at), timestamp.time);
        }
    }

    public static String formatRelativeDate(Resources res, int dayDiff, DateTime timestamp) {
        // A difference of one day gets the "yesterday" label instead of a weekday name.
        if (dayDiff == 1) {
            return String.format("%s %s %s", res.getString(R.string.label_yesterday), res.getString(R.string.label_at), timestamp.time);
        }
        CalendarDate date = timestamp.date;
        // Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
        // hence the -1 when indexing below. The names are fixed strings and are not read from
        // resources.
        String[] days = {"Dimanche", "Lundi", "Mardi", "Mercredi", "Jeudi", "Vendredi", "Samedi"};
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so date.month is shifted down by one. The time-of-day
        // fields keep the current values, since only the weekday is read.
        calendar.set(Calendar.MONTH, date.month - 1);
        calendar.set(Calendar.YEAR, date.year);
        calendar.set(Calendar.DAY_OF_MONTH, date.day);
        return String.format("%s %s %s", days[calendar.get(Calendar.DAY_OF_WEEK) - 1], res.getString(R.string.label_at), timestamp.time);
    }

    public static String formatMinutesAgo(Resources res, int minuteDiff) {
        // Thresholds: under 3 minutes gives "just now", 3 to 59 gives the minute count, 60 to 119
        // gives a single hour, and 120 or more gives whole hours, truncated.
        if (minuteDiff < 3) {
            return res.getString(R.string.label_just_now);
        } else if (minuteDiff < 60) {
            return String.format("%s %s %s", res.getString(R.string.label_ago), minuteDiff, res.getString(R.string.label_minutes));
        } else if (minuteDiff < 120) {
            // The count is the literal word "une" here, paired with the singular hour label.
            return String.format("%s %s %s", res.getString(R.string.label_ago), "une", res.getString(R.string.label_hour));
        } else {
            // Integer division truncates: 185 minutes gives 3 with the plural hours label.
            return String.format("%s %s %s", res.getString(R.string.label_ago), minuteDiff / 60, res.getString(R.string.label_hours));
        }
    }

    public static boolean getThemeBoolean(Context context, int attr, boolean fallback) {
        TypedValue value = resolveThemeAttr(context, attr);
        boolean boolValue = fallback;
        // The fallback is kept when the attribute does not resolve or resolves to something other
        // than a boolean, such as an integer or a reference.
        if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            boolValue = value.data != 0;
        }
        return boolValue;
    }

    public static TypedValue resolveThemeAttr(Context context, int attrRes) {
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        // With resolveRefs true, chains of references are followed to the final value. Returning
        // null lets callers tell an unset attribute apart from a zero value.
        boolean resolved = theme.resolveAttribute(attrRes, tv, true);
        return resolved ? tv : null;
    }

    /**
     * Resets the preferences store if needed, then schedules a daily RTC_WAKEUP alarm that
     * broadcasts to AlarmReceiver and enables BootCompletedReceiver. The first trigger is at the
     * configured notification time, today or tomorrow.
     */
    public static void scheduleNotifications(Context context) {
        PackageManager mPm = context.getPackageManager();
        ComponentName mReceiver = new ComponentName(context, BootCompletedReceiver.class);
        Intent mAlarmIntent = new Intent(context, AlarmReceiver.class);
        // Request code 0 with an intent for the same receiver yields the same PendingIntent on
        // each call, so setRepeating below replaces the earlier alarm instead of adding a second
        // one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, mAlarmIntent, 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Every preference method in this class opens the store by this same name in private mode,
        // so they all see the same keys.
        SharedPreferences prefs = context.getSharedPreferences("hl_is", Context.MODE_PRIVATE);

        // "appversion" reads as -1 only on a fresh or cleared store. Then every preference is
        // wiped and the first-run defaults are seeded. The same block is repeated in
        // hasSavedLogin, getAuth, login and saveDateTime, so whichever of them runs first
        // does the reset, and later calls find 15 and skip it. The copies have to stay identical.
        int VERSION_CODE = -1;
        int COMPILE = 15;
        int lastVERSION_CODE = prefs.getInt("appversion", VERSION_CODE);
        if (lastVERSION_CODE == VERSION_CODE) {
            // The clear is committed synchronously before any defaults are written, so the seeded
            // values below are not removed by it.
            prefs.edit().clear().commit();

            SharedPreferences.Editor versionEditor = prefs.edit();
            versionEditor.putInt("appversion", COMPILE);
            versionEditor.apply();
            versionEditor.commit();

            SharedPreferences.Editor lastFetchEditor = prefs.edit();
            // "lf" is seeded with a fixed timestamp string; login and the version-change block
            // below write the same value.
            lastFetchEditor.putString("lf", "2018-09-05 08:00:00");
            lastFetchEditor.apply();
            lastFetchEditor.commit();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first_launch", true);
            editor.apply();
            editor.commit();

            // RESET LAST NOTIFICATION
            CalendarDate lastDefault = new CalendarDate(1, 1, 2019);
            SharedPreferences.Editor notifEditor = prefs.edit();
            notifEditor.putString("last_notification", lastDefault.toDateString());
            notifEditor.apply();
            notifEditor.commit();
        }

        // After a fresh reset the local lastVERSION_CODE is still -1, so this block also runs and
        // rewrites the same two values. A stored version other than -1 and 15 updates the version
        // and "lf" without clearing any other key.
        if (COMPILE != lastVERSION_CODE) {
            SharedPreferences.Editor versionEditor = prefs.edit();
            versionEditor.putInt("appversion", COMPILE);
            versionEditor.apply();
            versionEditor.commit();

            SharedPreferences.Editor editor3 = prefs.edit();
            editor3.putString("lf", "2018-09-05 08:00:00");
            editor3.apply();
            editor3.commit();
        }

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // A missing key gives null here. After a reset the key holds the seeded default date.
        String lastRaw = prefs.getString("last_notification", null);
        CalendarDate lastNotification = lastRaw != null ? new CalendarDate(lastRaw) : null;
        Calendar notificationTime = Calendar.getInstance();
        // The hour and minute come from RetryConfig.notificationTime, and seconds are set to 1.
        // Milliseconds keep the value from getInstance.
        notificationTime.set(Calendar.HOUR_OF_DAY, RetryConfig.notificationTime.hour);
        notificationTime.set(Calendar.MINUTE, RetryConfig.notificationTime.minute);
        notificationTime.set(Calendar.SECOND, 1);

        // The first trigger moves to tomorrow when today's notification was already posted
        // (isPast), or when now is more than 60 minutes after the notification time. Example: a
        // notification time of 09:30 (570 min) and a current time of 10:45 (645 min) give 75 > 60,
        // so the alarm first fires tomorrow at 09:30:01.
        if (lastNotification.isPast() || (hour * 60 + minute) - RetryConfig.notificationTime.toTotalMinutes() > 60) {
            notificationTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Without an AlarmManager no alarm is set, but the boot receiver is still enabled below.
        if (manager != null) {
            manager.setRepeating(AlarmManager.RTC_WAKEUP, notificationTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
        }

        // Enables the boot receiver component at runtime; DONT_KILL_APP keeps the process running
        // while the component state changes.
        mPm.setComponentEnabledSetting(mReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Runs the same first-run reset, then reports whether a login was stored. On a fresh store the
     * reset clears everything, so the answer is false.
     */
    public static boolean hasSavedLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hl_is", Context.MODE_PRIVATE);

        int VERSION_CODE = -1;
        int COMPILE = 15;
        int lastVERSION_CODE = sp.getInt("appversion", VERSION_CODE);
        if (lastVERSION_CODE == VERSION_CODE) {
            sp.edit().clear().commit();

            SharedPreferences.Editor versionEditor = sp.edit();
            versionEditor.putInt("appversion", COMPILE);
            versionEditor.apply();
            versionEditor.commit();

            SharedPreferences.Editor lastFetchEditor = sp.edit();
            lastFetchEditor.putString("lf", "2018-09-05 08:00:00");
            lastFetchEditor.apply();
            lastFetchEditor.commit();

            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("first_launch", true);
            editor.apply();
            editor.commit();

            // RESET LAST NOTIFICATION
            CalendarDate lastDefault = new CalendarDate(1, 1, 2019);
            SharedPreferences.Editor notifEditor = sp.edit();
            notifEditor.putString("last_notification", lastDefault.toDateString());
            notifEditor.apply();
            notifEditor.commit();
        }

        if (COMPILE != lastVERSION_CODE) {
            SharedPreferences.Editor versionEditor = sp.edit();
            versionEditor.putInt("appversion", COMPILE);
            versionEditor.apply();
            versionEditor.commit();

            SharedPreferences.Editor editor3 = sp.edit();
            editor3.putString("lf", "2018-09-05 08:00:00");
            editor3.apply();
            editor3.commit();
        }

        String username = sp.getString("username", null);
        String auth = sp.getString("auth", null);

        // Both values must pass isBlank, so an empty string or the text "null" in either one
        // counts as logged out.
        if (!AppUtils.isBlank(username) && !AppUtils.isBlank(auth)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the stored "auth" value, or null when it is absent. It is null right after a
     * first-run reset, because that reset clears every key.
     */
    public static String getAuth(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hl_is", Context.MODE_PRIVATE);

        int VERSION_CODE = -1;
        int COMPILE = 15;
        int lastVERSION_CODE = sp.getInt("appversion", VERSION_CODE);
        if (lastVERSION_CODE == VERSION_CODE) {
            sp.edit().clear().commit();

            SharedPreferences.Editor versionEditor = sp.edit();
            versionEditor.putInt("appversion", COMPILE);
            versionEditor.apply();
            versionEditor.commit();

            SharedPreferences.Editor lastFetchEditor = sp.edit();
            lastFetchEditor.putString("lf", "2018-09-05 08:00:00");
            lastFetchEditor.apply();
            lastFetchEditor.commit();

            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("first_launch", true);
            editor.apply();
            editor.commit();

            // RESET LAST NOTIFICATION
            CalendarDate lastDefault = new CalendarDate(1, 1, 2019);
            SharedPreferences.Editor notifEditor = sp.edit();
            notifEditor.putString("last_notification", lastDefault.toDateString());
            notifEditor.apply();
            notifEditor.commit();
        }

        if (COMPILE != lastVERSION_CODE) {
            SharedPreferences.Editor versionEditor = sp.edit();
            versionEditor.putInt("appversion", COMPILE);
            versionEditor.apply();
            versionEditor.commit();

            SharedPreferences.Editor editor3 = sp.edit();
            editor3.putString("lf", "2018-09-05 08:00:00");
            editor3.apply();
            editor3.commit();
        }

        return sp.getString("auth", null);
    }

    /**
     * Keys and values are parallel arrays read by index, so values needs at least as many entries
     * as keys. A null key array adds no extras.
     */
    public static void startActivityWithExtras(Context context, Class<? extends Activity> activity, String[] extrasKeys, Object[] extrasValues) {
        Intent intent = new Intent(context, activity);
        final int count = (extrasKeys == null) ? 0 : extrasKeys.length;
        for (int x = 0; x < count; x++) {
            // Only Integer, Short, String and Double values are copied; a value of any other type,
            // or a null value, leaves its key out of the intent.
            if ((extrasValues[x] instanceof Integer))
                intent.putExtra(extrasKeys[x], ((Integer) extrasValues[x]).intValue());
            else if ((extrasValues[x] instanceof Short))
                intent.putExtra(extrasKeys[x], ((Short) extrasValues[x]).shortValue());
            else if ((extrasValues[x] instanceof String))
                intent.putExtra(extrasKeys[x], extrasValues[x].toString());
            else if ((extrasValues[x] instanceof Double))
                intent.putExtra(extrasKeys[x], ((Double) extrasValues[x]).doubleValue());
        }

        context.startActivity(intent);
    }

    /**
     * Compares exact uppercase strings, so "post" returns false; GET, HEAD and any unknown verb
     * also return false.
     */
    public static boolean isWriteMethod(String method) {
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    /**
     * Every method other than exactly "GET" or "HEAD" counts as needing a body, including unknown
     * verbs.
     */
    public static boolean requiresBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    public static String buildColumnList(Class<? extends Model> classRef, List<Field> hasMany, boolean ignorePrimaryKey) {
        Field[] declaredFields = getAllFields(classRef);

        String columns = "";
        for (int i = 0; i < declaredFields.length; i++) {
            // A Model field is selected as id_<field name>; RelatedList fields contribute no
            // column of their own.
            if (isModelType(declaredFields[i].getType())) {
                columns += classRef.getSimpleName().toLowerCase() + ".id_" + declaredFields[i].getName().toLowerCase() + ", ";
            } else if (isListType(declaredFields[i].getType())) {
                //do nothing
            } else {
                // The primary-key column is added only when ignorePrimaryKey is true; other plain
                // fields are always added.
                if (!declaredFields[i].isAnnotationPresent(PrimaryKey.class)) {
                    columns += classRef.getSimpleName().toLowerCase() + "." + declaredFields[i].getName().toLowerCase() + ", ";
                } else if (ignorePrimaryKey) {
                    columns += classRef.getSimpleName().toLowerCase() + "." + declaredFields[i].getName().toLowerCase() + ", ";
                } else {
                    //do nothing
                }
            }
        }

        if (hasMany != null && !hasMany.isEmpty()) {
            // Each listed class is expanded one level deep: the recursive call passes no hasMany
            // list and leaves out that class's primary key.
            for (Field field : hasMany) {
                columns += buildColumnList((Class<? extends Model>) field.getType(), null, false) + ", ";
            }
        }

        // Removes the final ", " separator.
        return columns.substring(0, columns.length() - 2);
    }

    /**
     * Returns the element class of each RelatedList<T> field in getAllFields order; a raw
     * RelatedList field without a type argument is skipped.
     */
    public static List<Class<? extends Model>> getRelationClasses(Class<? extends Model> classRef) {
        List<Class<? extends Model>> relations = new ArrayList<>();
        Field[] declaredFields = AppUtils.getAllFields(classRef);
        for (int i = 0; i < declaredFields.length; i++) {
            if (declaredFields[i].getType().equals(RelatedList.class)) {
                Field field = declaredFields[i];
                Type type = field.getGenericType();
                if (type instanceof ParameterizedType) {
                    relations.add(AppUtils.getGenericClass(field));
                }
            }
        }
        return relations;
    }

    public static ContentValues buildJoinValues(Model a, Model b) {
        ContentValues values = new ContentValues();
        // Builds a join-table row with id_<table> for each model, for example id_item = 7 and
        // id_tag = 3. A model without a readable key stores null.
        values.put(String.format("id_%s", getTableName(a.getClass())), AppUtils.getPrimaryKeyValue(a));
        values.put(String.format("id_%s", getTableName(b.getClass())), AppUtils.getPrimaryKeyValue(b));

        return values;
    }

    /**
     * Only the exact RelatedList class matches; a subclass of it returns false.
     */
    public static boolean isListType(Class type) {
        if (!type.isPrimitive()) {
            return type.equals(RelatedList.class);
        }

        return false;
    }

    /**
     * Only direct subclasses of Model count; a class that extends a Model subclass, or String
     * (whose superclass is Object), returns false. Primitives are excluded first.
     */
    public static boolean isModelType(Class type) {
        if (!type.isPrimitive()) {
            return type.getSuperclass().equals(Model.class);
        }

        return false;
    }

    /**
     * The field must have a parameterized generic type, or the cast throws. RelatedList<Item>
     * gives Item.class, and a field with no type arguments gives null.
     */
    public static Class<? extends Model> getGenericClass(Field field) {
        ParameterizedType pType = (ParameterizedType) field.getGenericType();
        Type[] typeArguments = pType.getActualTypeArguments();
        if (typeArguments.length > 0) {
            return (Class<? extends Model>) typeArguments[0];
        }

        return null;
    }

    /**
     * Elements of array must be non-null, since equals is called on each; value may be null.
     */
    public static boolean containsObject(Object value, Object[] array) {
        for (Object obj : array)
            if (obj.equals(value)) return true;
        return false;
    }

    /**
     * amount 0 gives start and 1 gives stop; values outside 0..1 extrapolate. lerp(10, 20, 0.25) =
     * 0.25 * 20 + 0.75 * 10 = 12.5.
     */
    public static float lerp(float start, float stop, float amount) {
        return amount * stop + (1.0f - amount) * start;
    }

    /**
     * Builds a new instance of target's class through its public no-argument constructor; target
     * itself only supplies the class and is not filled. Each field is set through set<Field>,
     * using a column whose name is the lowercased field name. Field types other than int, String,
     * double, short, Model and RelatedList are left at their defaults. Any exception is logged and
     * null is returned.
     */
    public static <T extends Model> T fromCursor(Dao dao, T target, Cursor resultSet, boolean withRelations) {
        try {
            Model instance = target.getClass().getConstructor().newInstance();
            Field[] declaredFields = AppUtils.getAllFields(instance.getClass());
            for (int i = 0; i < declaredFields.length; i++) {
                // The setter must take exactly the field's declared type, and a missing setter
                // aborts the whole read through the catch block.
                Method setter = target.getClass().getMethod(AppUtils.buildSetterName(declaredFields[i].getName()), declaredFields[i].getType());
                // getColumnIndex returns -1 when the cursor has no column of that name.
                int index = resultSet.getColumnIndex(declaredFields[i].getName().toLowerCase());
                if ((declaredFields[i].getType()).equals(int.class)) {
                    if (declaredFields[i].isAnnotationPresent(PrimaryKey.class)) {
                        // For the primary key, an id_<table> column is preferred, which lets a
                        // joined query expose the key under that name; the field's own name is the
                        // fallback.
                        index = resultSet.getColumnIndex("id_" + AppUtils.getTableName(instance.getClass()));
                        if (index == -1) {
                            index = resultSet.getColumnIndex(declaredFields[i].getName().toLowerCase());
                        }
                    }
                    setter.invoke(instance, resultSet.getInt(index));
                } else if ((declaredFields[i].getType()).equals(String.class)) {
                    setter.invoke(instance, resultSet.getString(index));
                } else if ((declaredFields[i].getType()).equals(double.class)) {
                    setter.invoke(instance, resultSet.getDouble(index));
                } else if ((declaredFields[i].getType()).equals(short.class)) {
                    setter.invoke(instance, resultSet.getShort(index));
                } else if (AppUtils.isModelType(declaredFields[i].getType())) {
                    // A referenced model is read recursively from the same cursor row, with
                    // relations, so the query must also select that model's columns.
                    setter.invoke(instance, AppUtils.fromCursor(dao, (Model) declaredFields[i].getType().getConstructor().newInstance(), resultSet, true));
                } else if (AppUtils.isListType(declaredFields[i].getType())) {
                    List relations = new ArrayList<>();
                    Method relationSetter = instance.getClass().getMethod(AppUtils.buildSetterName(declaredFields[i].getName()), RelatedList.class);
                    // Without relations the list stays empty; it is still set below, so the field
                    // is not left null.
                    if (withRelations) {
                        // The primary-key column is found by the key field's lowercased name
                        // first, then by id_<table>.
                        int primaryIndex = resultSet.getColumnIndex(AppUtils.getPrimaryKeyName(instance.getClass()));
                        if (primaryIndex == -1) {
                            primaryIndex = resultSet.getColumnIndex(String.format("id_%s", AppUtils.getTableName(instance.getClass())));
                        }
                        int primaryValue = resultSet.getInt(primaryIndex);
                        Class<? extends Model> className = AppUtils.getGenericClass(declaredFields[i]);
                        // Issues a separate query for each row and each list field, filtering the
                        // related class by the id_<table> foreign key equal to this row's key.
                        relations = new QueryBuilder<>(dao, className, instance.getClass())
                                .whereForeignKey(String.format("id_%s", AppUtils.getTableName(instance.getClass())), primaryValue)
                                .findAll();
                    }
                    relationSetter.invoke(instance, new RelatedList<>(relations));
                }
            }

            return (T) instance;
        } catch (Exception ex) {
            // Errors are only logged, so callers must handle a null result.
            Log.e("attachFromCursor", "Error : " + ex.getMessage());
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Maps each model by the value its get<key> getter returns. The getter is resolved on the
     * first element's class, so all elements must have it. A later model with the same key
     * replaces an earlier one, and an empty list gives an empty map.
     */
    public static HashMap<Object, Model> toMapByKey(List<Model> list, String key) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        HashMap<Object, Model> results = new HashMap<>();
        if (list.size() > 0) {
            Method method = list.get(0).getClass().getMethod(AppUtils.buildGetterName(key));
            for (Model object : list) {
                Object mapKey = method.invoke(object);
                results.put(mapKey, object);
            }
        }
        return results;
    }

    // collects the value of the given field from each model of the list
    public static List getFieldValues(List list, String fieldName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (list.size() > 0) {
            ArrayList values = new ArrayList<>(list.size());
            String getterName = AppUtils.buildGetterName(fieldName);
            // The getter is resolved once from the first element's class and reused. The values
            // keep list order, and an empty input gives a new empty list.
            Method getter = ((Model) list.get(0)).getClass().getMethod(getterName);
            for (Model object : (List<Model>) list) {
                values.add(getter.invoke(object));
            }
            return values;
        }
        return new ArrayList<>();
    }

    /**
     * Flattens every RelatedList field's elements into one list, in field order. A missing or
     * failing getter is logged for that field, and the remaining fields are still read.
     */
    public static List<Model> extractRelatedListObjects(Model object) {
        ArrayList<Model> objects = new ArrayList<>();
        Field[] declaredFields = getAllFields(object.getClass());
        for (int i = 0; i < declaredFields.length; i++) {
            if (isListType(declaredFields[i].getType())) {
                try {
                    // The cast to ArrayList compiles because RelatedList is assigned to an
                    // ArrayList variable here; a null list is skipped.
                    ArrayList relatedList = (RelatedList) object.getClass().getMethod(AppUtils.buildFieldGetterName(declaredFields[i])).invoke(object);
                    if (relatedList != null) {
                        for (Model related : (ArrayList<Model>) relatedList) {
                            objects.add(related);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("extractKodeListObjects", "Error calling : " + AppUtils.buildFieldGetterName(declaredFields[i]));
                    ex.printStackTrace();
                }
            }
        }
        return objects;
    }

    /**
     * Collects the value of each direct Model-typed field through its getter. A null value is
     * added as null, and a failing getter is logged without a stack trace and skipped.
     */
    public static List<Model> extractModelObjects(Model object) {
        ArrayList<Model> objects = new ArrayList<>();
        Field[] declaredFields = getAllFields(object.getClass());
        for (int i = 0; i < declaredFields.length; i++) {
            if (isModelType(declaredFields[i].getType())) {
                try {
                    objects.add((Model) object.getClass().getMethod(AppUtils.buildFieldGetterName(declaredFields[i])).invoke(object));
                } catch (Exception ex) {
                    Log.e("extractKodeObjects", "Error calling : " + AppUtils.buildFieldGetterName(declaredFields[i]));
                }
            }
        }
        return objects;
    }

    /**
     * Joins the fixed base address with "/uploads/", the folder and the filename, without
     * encoding: folder "img" and file "a.png" end in "/uploads/img/a.png".
     */
    public static String buildUploadUrl(String folder, String filename) {
        return String.format("%s/uploads/%s/%s", "http://service.example", folder, filename);
    }

    /**
     * Linear scan that returns on the first match; an empty array gives false.
     */
    public static boolean containsInt(int key, int[] arr) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == key) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasLargeFont(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // A font scale of 1.5 counts as large but not as huge, which starts at 2.0.
        return configuration.fontScale >= 1.3f;
    }

    public static boolean hasHugeFont(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        return configuration.fontScale >= 2.0f;
    }

    /**
     * Returns only the encoded path and query, without scheme or host, for example
     * "/api/items?page=2". The query part is left out when the URL has none.
     */
    public static String buildUrl(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();

        return query != null ? (path + "?" + query) : path;
    }

    public static void playAllTogether(AnimatorSet animatorSet, List<Animator> items) {
        int size = items.size();

        long totalDuration = 0;
        for (int i = 0; i < size; i++) {
            Animator animation = items.get(i);
            long delay = animation.getStartDelay();
            // Each animator's end is its start delay plus its duration: delays 0 and 100 with
            // durations 300 and 250 give max(300, 350) = 350.
            totalDuration = Math.max(totalDuration, delay + animation.getDuration());
        }

        // Make a "zero" animation which will exist as long as the longest duration
        // animator in the set.
        Animator anim = ValueAnimator.ofInt(0, 0);
        anim.setDuration(totalDuration);
        // Inserting into items changes the caller's list, so the list must accept additions. Index
        // 0 puts the placeholder first in the set.
        items.add(0, anim);

        animatorSet.playTogether(items);
    }

    /**
     * Returns the raw data of the resolved attribute and throws IllegalArgumentException when the
     * theme lacks it. The message names the caller-supplied component and the attribute's resource
     * name.
     */
    public static int getThemeValue(Context context, int attr, String name) {
        TypedValue value = resolveThemeAttr(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app"
                                    + " theme. You can either set the attribute in your theme or update"
                                    + " your theme to inherit from Theme.MaterialComponents (or a"
                                    + " descendant).",
                            name, context.getResources().getResourceName(attr)));
        }
        return value.data;
    }

    /**
     * Returns the resolved data, or fallbackValue when the theme does not define the attribute.
     */
    public static int getThemeIntOr(Context context, int attr, int fallbackValue) {
        TypedValue value = resolveThemeAttr(context, attr);
        return value != null ? value.data : fallbackValue;
    }

    public static void setParentAbsoluteElevation(View view, MaterialShapeDrawable drawable) {
        MaterialShapeUtils.setParentAbsoluteElevation(view, drawable);
    }

    /**
     * Layers color over backgroundColor at the given alpha, where alpha scales color's own alpha,
     * and returns the composited color.
     */
    public static int blendColorAlpha(int backgroundColor, int color, float alpha) {
        return MaterialColors.layer(backgroundColor, color, alpha);
    }

    public static void setElevation(View view, float elevation) {
        MaterialShapeUtils.setElevation(view, elevation);
    }

    /**
     * Any value other than CornerFamily.CUT gives a RoundedCornerTreatment.
     */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        switch (cornerFamily) {
            case CornerFamily.ROUNDED:
                return new RoundedCornerTreatment();
            case CornerFamily.CUT:
                return new CutCornerTreatment();
            default:
                return new RoundedCornerTreatment();
        }
    }

    /**
     * Maps only the codes 3, 5, 9, 14, 15 and 16 to modes; any other value returns defaultMode
     * unchanged.
     */
    public static PorterDuff.Mode toPorterDuffMode(int tintIconMode, PorterDuff.Mode defaultMode) {
        switch (tintIconMode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    public static Animator createRevealAnimator(CircularRevealWidget view, float centerX, float centerY, float radius) {
        // From API 21, view must also be a View and must already hold reveal info.
        return CircularRevealCompat.createCircularReveal(view, centerX, centerY, radius);
    }

    /**
     * Uses the view's context theme. The view's canonical class name goes into the error message,
     * and for an anonymous view class that name is null.
     */
    public static int getThemeIntOrThrow(View v, int attr) {
        return getThemeValue(v.getContext(), attr, v.getClass().getCanonicalName());
    }

    /**
     * Posts the email and password as form fields "id" and "pw" and reads a JSON reply. A status
     * "s" of 0 stores the returned role, auth and username after the first-run reset. Any other
     * status throws LoadException, and a missing key throws JSONException.
     */
    public static void login(Context context, String email, String password) throws LoadException, IOException, JSONException {
        String url = String.format("%s/login", "https://service.example/api/v1");
        HttpRequest request = new HttpRequest(url);
        request.setMethod(HttpRequest.HttpMethod.POST);

        HashMap<String, String> form = new HashMap<>();
        form.put("id", email);
        form.put("pw", password);

        request.writeForm(form);

        JSONObject json = request.readJson();
        // only the status is logged, the response holds the auth token
        Log.d("LOGIN", "login: status " + json.opt("s"));
        // getInt throws when "s" is missing, whereas the opt call above tolerates a missing key.
        if (json.getInt("s") == 0) {
            String role = json.getString("r");
            String auth = json.getString("id");
            String username = json.getString("np");

            SharedPreferences sp = context.getSharedPreferences("hl_is", Context.MODE_PRIVATE);

            int VERSION_CODE = -1;
            int COMPILE = 15;
            int lastVERSION_CODE = sp.getInt("appversion", VERSION_CODE);
            // The first-run reset runs only after a successful reply, so a failed login leaves the
            // store untouched.
            if (lastVERSION_CODE == VERSION_CODE) {
                sp.edit().clear().commit();

                SharedPreferences.Editor versionEditor = sp.edit();
                versionEditor.putInt("appversion", COMPILE);
                versionEditor.apply();
                versionEditor.commit();

                SharedPreferences.Editor lastFetchEditor = sp.edit();
                lastFetchEditor.putString("lf", "2018-09-05 08:00:00");
                lastFetchEditor.apply();
                lastFetchEditor.commit();

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("first_launch", true);
                editor.apply();
                editor.commit();

                // RESET LAST NOTIFICATION
                CalendarDate lastDefault = new CalendarDate(1, 1, 2019);
                SharedPreferences.Editor notifEditor = sp.edit();
                notifEditor.putString("last_notification", lastDefault.toDateString());
                notifEditor.apply();
                notifEditor.commit();
            }

            if (COMPILE != lastVERSION_CODE) {
                SharedPreferences.Editor versionEditor = sp.edit();
                versionEditor.putInt("appversion", COMPILE);
                versionEditor.apply();
                versionEditor.commit();

                SharedPreferences.Editor editor3 = sp.edit();
                editor3.putString("lf", "2018-09-05 08:00:00");
                editor3.apply();
                editor3.commit();
            }

            // Written after the reset, so a first-run clear cannot wipe the new login values.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("role", role);
            editor.apply();
            editor.commit();


            SharedPreferences.Editor editor2 = sp.edit();
            editor2.putString("auth", auth);
            editor2.apply();
            editor2.commit();

            SharedPreferences.Editor editor4 = sp.edit();
            editor4.putString("username", username);
            editor4.apply();
            editor4.commit();

            // "lf" is set back to the same fixed string on each successful login.
            SharedPreferences.Editor editor6 = sp.edit();
            editor6.putString("lf", "2018-09-05 08:00:00");
            editor6.apply();
            editor6.commit();

        } else {
            throw new LoadException();
        }

    }

    public static Field[] getAllFields(Class<?> type) {
        int count = countFields(type, true);
        Field[] declaredFields = new Field[count];

        Class<?> current = type;
        int currIndex = 0;
        while (current != null) {
            for (Field f : current.getDeclaredFields()) {
                if (!f.isAnnotationPresent(Ignore.class)) {
                    declaredFields[currIndex] = f;
                    currIndex++;
                }
            }

            current = current.getSuperclass();
            // Model's own fields and Object's are never collected.
            if (current == null || current == Model.class || current == Object.class) {
                current = null;
            }
        }

        return declaredFields;
    }

    public static int countFields(Class<?> type, boolean checkSuper) {
        int c = 0;
        Field[] declaredFields = type.getDeclaredFields();
        c = declaredFields.length;

        for (int i = 0; i < declaredFields.length; i++) {
            if (declaredFields[i].isAnnotationPresent(Ignore.class)) {
                c--;
            }
        }
        if (checkSuper && type.getSuperclass() != null && type.getSuperclass() != Object.class && type.getSuperclass() != Model.class) {
            c += countFields(type.getSuperclass(), true);
        }

        return c;
    }

    public static void createTables(SQLiteDatabase db, Class<? extends Model> tableRef) {
        String createQuery = "CREATE TABLE IF NOT EXISTS %s(";

        Field[] declaredFields = getAllFields(tableRef);

        createQuery = String.format(createQuery, tableRef.getSimpleName().toLowerCase());
        for (int i = 0; i < declaredFields.length; i++) {
            if (isModelType(declaredFields[i].getType())) {
                // A Model field becomes id_<referenced class name> INTEGER, named after the
                // field's type, not the field.
                String columnName = String.format("id_%s INTEGER", declaredFields[i].getType().getSimpleName().toLowerCase());
                createQuery += columnName;
            } else if (declaredFields[i].getType().equals(RelatedList.class)) {
                // continue skips the comma step below, so a RelatedList field leaves no empty
                // entry in the column list.
                continue;
            } else {
                createQuery += declaredFields[i].getName().toLowerCase() + " ";
                // Uses the lowercased simple type name: int and short become INTEGER, double and
                // float become REAL, and String becomes TEXT. Other types such as long or boolean
                // get a column with no declared type.
                if (containsObject(declaredFields[i].getType().getSimpleName().toLowerCase(), new String[]{"int", "short"})) {
                    createQuery += "INTEGER";
                } else if (containsObject(declaredFields[i].getType().getSimpleName().toLowerCase(), new String[]{"double", "float"})) {
                    createQuery += "REAL";
                } else if (containsObject(declaredFields[i].getType().getSimpleName().toLowerCase(), new String[]{"string"})) {
                    createQuery += "TEXT";
                }

                if (declaredFields[i].isAnnotationPresent(PrimaryKey.class)) {
                    createQuery += " PRIMARY KEY";
                }

                if (declaredFields[i].isAnnotationPresent(Unique.class)) {
                    createQuery += " UNIQUE";
                }
            }

            createQuery += ",";
        }

        // Replaces the final comma with the closing parenthesis.
        createQuery = createQuery.substring(0, createQuery.length() - 1) + ");";

        db.execSQL(createQuery);

        //create join tables for one to many relations
        List<Class<? extends Model>> oneToManyRelations = getRelationClasses(tableRef);
        for (Class<? extends Model> relationRef : oneToManyRelations) {
            String joinTableQuery = "CREATE TABLE IF NOT EXISTS %s_%s(";

            joinTableQuery = String.format(joinTableQuery, tableRef.getSimpleName().toLowerCase(), relationRef.getSimpleName().toLowerCase());
            // The join table holds its own INTEGER PRIMARY KEY id plus the two id_ columns that
            // buildJoinValues fills, for example item_tag(id, id_item, id_tag).
            joinTableQuery += "id INTEGER PRIMARY KEY,";
            joinTableQuery += String.format("id_%s INTEGER,", tableRef.getSimpleName().toLowerCase());
            joinTableQuery += String.format("id_%s INTEGER", relationRef.getSimpleName().toLowerCase());
            joinTableQuery += ");";

            db.execSQL(joinTableQuery);
        }
    }

    /**
     * Drops the main table and then each join table named by getRelationClasses, mirroring the
     * names createTables uses.
     */
    public static void dropTables(SQLiteDatabase db, Class<? extends Model> tableRef) {
        String dropQuery = "DROP TABLE IF EXISTS %s";
        dropQuery = String.format(dropQuery, tableRef.getSimpleName().toLowerCase());

        db.execSQL(dropQuery);

        //drop join tables for one to many relations

        List<Class<? extends Model>> oneToManyRelations = getRelationClasses(tableRef);
        for (Class<? extends Model> relationRef : oneToManyRelations) {
            String dropJoinQuery = "DROP TABLE IF EXISTS %s_%s";
            dropJoinQuery = String.format(dropJoinQuery, tableRef.getSimpleName().toLowerCase(), relationRef.getSimpleName().toLowerCase());

            db.execSQL(dropJoinQuery);
        }
    }

    //generate ContentValues from a Model instance
    public static ContentValues toContentValues(Model object) {
        // Keys are lowercased field names. Values come from get<Field> getters, and fields without
        // a getter are logged and left out.
        ContentValues values = new ContentValues();
        Field[] declaredFields = getAllFields(object.getClass());

        for (int i = 0; i < declaredFields.length; i++) {
            try {
                Method getter = object.getClass().getMethod(AppUtils.buildFieldGetterName(declaredFields[i]));
                Object returnObj = getter.invoke(object);
                // A @SkipZero field that is not a Model is stored as an integer only when
                // non-zero. A @SkipZero primary key of 0 is thus omitted, and SQLite assigns an
                // INTEGER PRIMARY KEY column a value itself.
                if (declaredFields[i].isAnnotationPresent(SkipZero.class) && !isModelType(declaredFields[i].getType())) {
                    //skip if field is 0, except if it is a Model
                    if (declaredFields[i].isAnnotationPresent(SkipZero.class)) {
                        // The value is parsed from its text, so a @SkipZero field that is null or
                        // non-integral, such as 2.5, throws and is only logged.
                        int valueI = Integer.valueOf(returnObj.toString());
                        if (valueI != 0) {
                            values.put(declaredFields[i].getName().toLowerCase(), valueI);
                        }
                    }
                } else {
                    // Only Integer, Short, String, Double and Model values are stored; null values
                    // and other types such as Float, Long or Boolean are left out.
                    if (returnObj instanceof Integer) {
                        values.put(declaredFields[i].getName().toLowerCase(), Integer.valueOf(returnObj.toString()));
                    } else if (returnObj instanceof Short) {
                        values.put(declaredFields[i].getName().toLowerCase(), Short.valueOf(returnObj.toString()));
                    } else if (returnObj instanceof String) {
                        values.put(declaredFields[i].getName().toLowerCase(), returnObj.toString());
                    } else if (returnObj instanceof Double) {
                        values.put(declaredFields[i].getName().toLowerCase(), Double.valueOf(returnObj.toString()));
                    } else if (returnObj instanceof Model) {
                        Model model = (Model) returnObj;
                        // A referenced model is stored as id_<its class name> holding its
                        // primary-key value, read through a getter built from the lowercased key
                        // name.
                        Method primaryGetter = returnObj.getClass().getMethod(AppUtils.buildGetterName(getPrimaryKeyName(model.getClass())));

                        values.put(String.format("id_%s", returnObj.getClass().getSimpleName().toLowerCase()), Integer.parseInt(primaryGetter.invoke(returnObj).toString()));
                    }
                }
            } catch (NoSuchMethodException ex) {
                // Other fields are still processed after a missing getter; only this one is left
                // out.
                Log.e("fillContentValues", "Method " + AppUtils.buildFieldGetterName(declaredFields[i]) + " is not defined");
            } catch (Exception ex) {
                Log.e("fillContentValues", "Other exception " + ex.getMessage());
            }
        }

        return values;
    }

    /**
     * Argument order matters: (Item, Tag) gives "item_tag", matching the join table that
     * createTables makes for an Item holding a RelatedList<Tag>.
     */
    public static String getJoinTableName(Class<? extends Model> classA, Class<? extends Model> classB) {
        return String.format("%s_%s", classA.getSimpleName().toLowerCase(), classB.getSimpleName().toLowerCase());
    }

    public static String getTableName(Class<? extends Model> classRef) {
        return classRef.getSimpleName().toLowerCase();
    }

    public static String getPrimaryKeyName(Class<? extends Model> classRef) {
        String key = null;
        Field[] declaredFields = AppUtils.getAllFields(classRef);
        for (int i = 0; i < declaredFields.length; i++) {
            if (declaredFields[i].isAnnotationPresent(PrimaryKey.class)) {
                key = declaredFields[i].getName().toLowerCase();
                break;
            }
        }

        return key;
    }

    /**
     * Reads the key through get<lowercased key name>, so the getter is found only when the key
     * field's name is already all lowercase, such as id. Returns null when there is no key or the
     * call fails.
     */
    public static Integer getPrimaryKeyValue(Model instance) {
        String primaryKeyName = getPrimaryKeyName(instance.getClass());
        if (primaryKeyName != null) {
            try {
                Method getter = instance.getClass().getMethod(AppUtils.buildGetterName(primaryKeyName));
                // Parsing the value's text accepts int, short and Integer keys alike.
                return Integer.parseInt(getter.invoke(instance).toString());
            } catch (Exception ex) {
                Log.e("getPrimaryKeyValue", ex.getMessage());
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Capitalises only the first character: "dateviews" gives "setDateviews". The field name must
     * not be empty.
     */
    public static String buildSetterName(String fieldName) {
        return String.format("set%s%s", fieldName.substring(0, 1).toUpperCase(), fieldName.substring(1));
    }

    public static String buildGetterName(String fieldName) {
        return String.format("get%s%s", fieldName.substring(0, 1).toUpperCase(), fieldName.substring(1));
    }

    public static String buildFieldGetterName(Field field) {
        return buildGetterName(field.getName());
    }

    /**
     * Left-pads with zeros up to size characters: padZero(7, 3) gives "007". Values already that
     * long are returned unchanged.
     */
    public static String padZero(int value, int size) {
        String str = "" + value;
        for (int i = str.length(); i < size; i++) {
            str = "0" + str;
        }

        return str;
    }

    /**
     * Appends the separator after every element and then trims the last character. [1, 2, 3] with
     * "," gives "1,2,3"; a longer separator keeps all but its last character at the end.
     */
    public static String joinIntArray(int[] array, String separator) {
        String result = "";
        for (int i = 0; i < array.length; i++) {
            result += array[i] + separator;
        }

        return result.substring(0, result.length() - 1);
    }

    public static int randomInt(int min, int max) {
        // Both bounds are inclusive: randomInt(1, 6) scales Math.random(), which is below 1, to
        // 0..5 and adds 1.
        return min + (int) (Math.random() * ((max - min) + 1));
    }

    public static ProgressDialog createProgressDialog(Context context, int stringId, boolean cancelable) {
        String message = context.getResources().getString(stringId);

        ProgressDialog progress = new ProgressDialog(context);
        // The dialog is indeterminate and is returned without being shown; the caller decides when
        // to call show.
        progress.setIndeterminate(true);

        progress.setMessage(message);
        progress.setCancelable(cancelable);

        return progress;
    }

    public static boolean isBlank(String a) {
        // The text "null" in any case, such as "NULL", counts as blank; whitespace-only text does
        // not, since nothing is trimmed.
        if (a == null || a.equals("") || a.toLowerCase().equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds and shows the dialog immediately with a single "OK" button that runs callback.
     */
    public static void showOkDialog(Context context, int msgId, DialogInterface.OnClickListener callback) {
        AlertDialog.Builder basicAlert = new AlertDialog.Builder(context, R.style.DefaultAlertDialog);
        basicAlert.setPositiveButton("OK", callback);
        basicAlert.setMessage(msgId);
        basicAlert.show();
    }

    public static AlertDialog.Builder createConfirmDialog(Activity activity, int title, int msgId, DialogInterface.OnClickListener positiveCallback, DialogInterface.OnClickListener negativeCallback, int confirmButton, int cancelButton) {
        AlertDialog.Builder confirmAlert = new AlertDialog.Builder(activity, R.style.DefaultAlertDialog);

        // A title of 0 or -1 means no title. Any other id is shown through a custom TextView with
        // fixed size and padding.
        if (title != 0 && title != -1) {
            TextView viewTitle = new TextView(activity);
            viewTitle.setTextSize(20);
            viewTitle.setText(title);
            viewTitle.setPadding(20, 20, 10, 20);
            confirmAlert.setCustomTitle(viewTitle);
        }

        confirmAlert.setMessage(msgId);
        confirmAlert.setPositiveButton(confirmButton, positiveCallback);
        confirmAlert.setNegativeButton(cancelButton, negativeCallback);

        // The builder is returned without being shown, so the caller must call show.
        return confirmAlert;
    }

    /**
     * Requires both "publ" and "r_publ" arrays in result, or a JSONException is thrown before
     * anything is saved. Each Publicite in "publ" is saved through a write Dao, and each id in
     * "r_publ" is then deleted.
     */
    public static void syncPublicites(Context context, JSONObject result) throws JSONException {
        JSONArray publicites = result.getJSONArray("publ");
        JSONArray removedIds = result.getJSONArray("r_publ");

        //############### STORE NEW PUBLICITES #################//

        Dao dao = AppDatabaseHelper.openDatabase(context, Dao.AccessMode.DATABASE_WRITE);

        for (int i = 0; i < publicites.length(); i++) {
            //############ PARSE JSON DATA #####################//
            JSONObject publicite = publicites.getJSONObject(i);
            // Each JSON entry must carry id, de, link, type, desc and img; a missing key throws
            // and stops the sync, leaving earlier entries saved.
            Publicite p = new Publicite();
            p.setId(publicite.getInt("id"));
            p.setDateexp(publicite.getString("de"));
            p.setLien(publicite.getString("link"));
            p.setType(publicite.getInt("type"));
            p.setTexte(publicite.getString("desc"));
            p.setContenu(publicite.getString("img"));
            //############# END PARSE JSON DATA #################//

            //############# SAVE DATA TO LOCAL DATABASE ########//
            dao.save(p);
        }

        //############# ERASE LISTED PUBLICITES IN LOCAL DATABASE ############//
        for (int i = 0; i < removedIds.length(); i++) {
            // Deletes run after all saves, so an id present in both arrays ends up removed.
            dao.delete(Publicite.class).where("publicite.id", "=", removedIds.getInt(i)).execute();
        }
    }

    /**
     * After the shared first-run reset, stores dateTime under dateKey as "<date> <time>", using
     * toDateString and toSecondsString.
     */
    public static void saveDateTime(Context context, DateTime dateTime, String dateKey) {
        SharedPreferences sp = context.getSharedPreferences("hl_is", Context.MODE_PRIVATE);

        int VERSION_CODE = -1;
        int COMPILE = 15;
        int lastVERSION_CODE = sp.getInt("appversion", VERSION_CODE);
        if (lastVERSION_CODE == VERSION_CODE) {
            sp.edit().clear().commit();

            SharedPreferences.Editor versionEditor = sp.edit();
            versionEditor.putInt("appversion", COMPILE);
            versionEditor.apply();
            versionEditor.commit();

            SharedPreferences.Editor lastFetchEditor = sp.edit();
            lastFetchEditor.putString("lf", "2018-09-05 08:00:00");
            lastFetchEditor.apply();
            lastFetchEditor.commit();

            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("first_launch", true);
            editor.apply();
            editor.commit();

            // RESET LAST NOTIFICATION
            CalendarDate lastDefault = new CalendarDate(1, 1, 2019);
            SharedPreferences.Editor notifEditor = sp.edit();
            notifEditor.putString("last_notification", lastDefault.toDateString());
            notifEditor.apply();
            notifEditor.commit();
        }

        if (COMPILE != lastVERSION_CODE) {
            SharedPreferences.Editor versionEditor = sp.edit();
            versionEditor.putInt("appversion", COMPILE);
            versionEditor.apply();
            versionEditor.commit();

            SharedPreferences.Editor editor3 = sp.edit();
            editor3.putString("lf", "2018-09-05 08:00:00");
            editor3.apply();
            editor3.commit();
        }

        // Date and time are joined by one space.
        String date = String.format("%s %s", dateTime.date.toDateString(), dateTime.time.toSecondsString());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(dateKey, date);
        editor.apply();
        editor.commit();
    }

    public static JSONObject buildViewsJson(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        // Reads every Vue row, with no filter by date or by Publicite.
        List<Vue> content = AppDatabaseHelper.openReadDatabase(context).select(Vue.class).findAll();

        JSONArray uploadData = new JSONArray();
        // Each entry carries the Publicite id as "pid", the view date as "d" and the count as "t";
        // an empty table gives {"v":[]}.
        for (Vue vue : content) {
            JSONObject data = new JSONObject();
            data.put("pid", vue.getPublicite().getId());
            data.put("d", vue.getDateviews());
            data.put("t", vue.getTotal());

            uploadData.put(data);
        }

        json.put("v", uploadData);

        return json;
    }

    /**
     * Returns the stored Publicite rows whose type equals the given value.
     */
    public static List<Publicite> getPublicitesByType(Context context, int type) {
        return AppDatabaseHelper.openReadDatabase(context)
                .select(Publicite.class)
                .where("publicite.type", "=", type)
                .findAll();
    }

    public static void openUrl(Context context, String url, boolean forceSsl) {
        // Only text starting with "www" gets a scheme, https when forceSsl is set and http
        // otherwise; any other string is parsed as given.
        if (url.startsWith("www")) {
            url = (forceSsl ? "https://" : "http://") + url;
        }

        Log.d("OPEN URL", url);
        Intent openUrl = new Intent(Intent.ACTION_VIEW);
        openUrl.setData(Uri.parse(url));
        // The intent carries no chooser and no NEW_TASK flag, so the context should be an
        // Activity.
        context.startActivity(openUrl);
    }

    /**
     * Keeps one Vue counter row per day and Publicite pair, incrementing it when present and
     * inserting it with total 1 otherwise.
     */
    public static void recordView(Context context, CalendarDate day, Publicite publicite) {
        Dao dao = AppDatabaseHelper.openDatabase(context, Dao.AccessMode.DATABASE_WRITE);

        // The day is matched by its toDateString text, the same form the inserted row stores.
        Vue v = dao.select(Vue.class)
                .where("dateviews", "=", day.toDateString())
                .where("id_publicite", "=", publicite.getId())
                .findFirst();

        if (v != null) {
            v.setTotal(v.getTotal() + 1);

            dao.update(v);
        } else {
            v = new Vue(publicite, day.toDateString(), 1);

            dao.insert(v);
        }
    }
}
